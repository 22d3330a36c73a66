/*
 * Shows a BaseList of string-keyed row maps in a list widget, one row per map, with five text
 * fields filled by the keys m_price, m_jg, m_pj, m_tzfx and m_date. The caller attaches data with
 * setData, the widget sizes itself through getCount and builds rows through getView, and release
 * empties and detaches the data. Row views are recycled, and each keeps its looked-up TextViews in
 * a ViewHolder stored as the view's tag.
 */
package tccj.quoteclient.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.R;

public class StudyMrpjStockListLayoutAdapter2 extends BaseAdapter {
	private LayoutInflater mInflater;
	private int resource;
	/**
	 * Holds the caller's BaseList by reference, not as a copy, so later changes to that list show
	 * here once the widget is notified, and release clears the caller's list too.
	 */
	private BaseList m_Data = null;
	
	public StudyMrpjStockListLayoutAdapter2(Context context, int resouce) {
		resource = resouce;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(BaseList data) {
		// A null argument is ignored and the previous data stays attached; release is the way to
		// detach.
		if (data != null) {
			m_Data = data;
		}
	}
	
	public HashMap<String, String> getData(int nPosition) {
		if(m_Data != null) {
			// The bounds check uses BaseList.size(): with 3 rows, getData(2) returns the last map,
			// while getData(3) or getData(-1) returns null.
			if(nPosition >= 0 && nPosition < m_Data.size()) {
				return m_Data.m_ay.get(nPosition);
			}
		}
		return null;
	}

	public int getCount() {
		if (m_Data != null) {
			return m_Data.size();
		}
		return 0;
	}

	public Object getItem(int position) {
		if (m_Data != null) {
			return m_Data.m_ay.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	private static final class ViewHolder {
		public TextView m_price;
		public TextView m_jg;
		public TextView m_pj;
		public TextView m_tzfx;
		public TextView m_date;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// On the first use of a row, the layout is inflated once and its five TextViews are cached
		// in the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			holder.m_price = (TextView) convertView.findViewById(R.id.text_price);
			holder.m_jg = (TextView) convertView.findViewById(R.id.text_jg);
			holder.m_pj = (TextView) convertView.findViewById(R.id.text_pj);
			holder.m_tzfx = (TextView) convertView.findViewById(R.id.text_tzfx);
			holder.m_date = (TextView) convertView.findViewById(R.id.text_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each key matches a holder field by name, for example "m_price" fills text_price; a
		// missing key gives null, which TextView shows as empty.
		holder.m_price.setText(m_Data.m_ay.get(position).get("m_price"));
		holder.m_pj.setText(m_Data.m_ay.get(position).get("m_pj"));
		holder.m_jg.setText(m_Data.m_ay.get(position).get("m_jg"));
		holder.m_tzfx.setText(m_Data.m_ay.get(position).get("m_tzfx"));
		holder.m_date.setText(m_Data.m_ay.get(position).get("m_date"));
		
		return convertView;
	}

	public void release(){
		if(m_Data != null){
			if(m_Data.m_ay != null) {
				m_Data.m_ay.clear();
			}
		}
		m_Data = null;
	}
}
