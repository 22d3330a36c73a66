/*
 * Displays a BaseList of maps as list rows with four TextViews taken from the keys m_price, m_jg,
 * m_lastPrice and m_date. setData supplies the list, the widget pulls rows through getCount and
 * getView, and release empties and detaches it. Each row view is inflated once and later reused,
 * with its views held in a ViewHolder tag.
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

public class StudyYctgStockListLayoutAdapter2 extends BaseAdapter {
	private LayoutInflater mInflater;
	private int resource;
	/**
	 * This is the caller's BaseList itself; release clears it for every holder of that reference.
	 */
	private BaseList m_Data = null;
	
	public StudyYctgStockListLayoutAdapter2(Context context, int resouce) {
		resource = resouce;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(BaseList data) {
		if (data != null) {
			m_Data = data;
		}
	}
	
	public HashMap<String, String> getData(int nPosition) {
		if(m_Data != null) {
			// With 2 rows, getData(1) returns the second map and getData(2) returns null.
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
		public TextView m_lastPrice;
		public TextView m_date;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			holder.m_price = (TextView) convertView.findViewById(R.id.text_price);
			holder.m_jg = (TextView) convertView.findViewById(R.id.text_jg);
			// The view id is text_lastprice in lower case while the map key below is m_lastPrice
			// in camel case; both must keep these exact spellings.
			holder.m_lastPrice = (TextView) convertView.findViewById(R.id.text_lastprice);
			holder.m_date = (TextView) convertView.findViewById(R.id.text_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every call rewrites all four fields, so recycled rows show only the current position's
		// data.
		holder.m_price.setText(m_Data.m_ay.get(position).get("m_price"));
		holder.m_jg.setText(m_Data.m_ay.get(position).get("m_jg"));
		holder.m_lastPrice.setText(m_Data.m_ay.get(position).get("m_lastPrice"));
		holder.m_date.setText(m_Data.m_ay.get(position).get("m_date"));


		return convertView;
	}
	
	public void release(){
		if(m_Data != null){
			if(m_Data.m_ay != null) {
				m_Data.m_ay.clear();
			}
		}
		// Until setData is called again, getCount reports 0 rows.
		m_Data = null;
	}
}
