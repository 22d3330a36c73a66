package norvevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvodor.stock.trade.ViewStyleHelper;

import java.util.List;
import java.util.Map;

/**
 * A list adapter over rows of maps: each row's value under from[i] goes into the view to[i] of the
 * item layout (checked state, text or image), and the skin helper styles every item.
 */
public class LthjSimpleAdapter extends BaseAdapter {
	private final List data;
	private final int layout;
	private final String[] from;
	private final int[] to;
	private final LayoutInflater inflater;
	private final ViewStyleHelper skinHelper = new ViewStyleHelper();

	public LthjSimpleAdapter(Context context, List data, int layout, String[] from, int[] to) {
		this.data = data;
		this.layout = layout;
		this.from = from;
		this.to = to;
		this.inflater = LayoutInflater.from(context);
	}

	public List getData() {
		return data;
	}

	public ViewStyleHelper getSkinHelper() {
		return skinHelper;
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
		Map row = (Map) data.get(position);
		for (int i = 0; i < to.length && i < from.length; i++) {
			View v = view.findViewById(to[i]);
			Object value = row.get(from[i]);
			if (v instanceof Checkable && value instanceof Boolean) {
				((Checkable) v).setChecked((Boolean) value);
			} else if (v instanceof TextView) {
				((TextView) v).setText(value == null ? "" : value.toString());
			} else if (v instanceof ImageView && value instanceof Integer) {
				((ImageView) v).setImageResource((Integer) value);
			}
		}
		skinHelper.applyStyles(0, view);
		return view;
	}
}
