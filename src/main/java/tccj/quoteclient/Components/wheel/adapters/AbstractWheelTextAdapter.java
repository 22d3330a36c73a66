package tccj.quoteclient.Components.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the wheel adapters that show one text a row: each row is inflated from itemResource,
 * and getItemText(index) is shown in its TextView itemTextResource (the row itself when that is
 * 0). Subclasses give getItemsCount and getItemText.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResource;
	protected int itemTextResource;

	/** In pixels; 0 keeps the size the row layout gives. */
	private float textSize = 0;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = inflater.inflate(itemResource, parent, false);
		}
		TextView text = (TextView) (itemTextResource == 0 ? convertView
				: convertView.findViewById(itemTextResource));
		if (text != null) {
			CharSequence s = getItemText(index);
			text.setText(s == null ? "" : s);
			if (textSize > 0) {
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * The text of row i, as the popups compare it with their lists.
	 */
	@Override
	public String getItemUserName(int i) {
		CharSequence s = getItemText(i);
		return s == null ? null : s.toString();
	}

	/**
	 * Nothing is announced: the wheel reads the texts again each time it draws.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
