/*
 * Shows a BaseList of maps as rows of three TextViews filled from the keys m_stockCode,
 * m_stockName and m_sjl. The caller's list is set through setData, served to the list widget by
 * getCount and getView, and cleared and detached by release. Row views are inflated once, tagged
 * with a ViewHolder that caches their fields, and reused on scrolling.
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

public class ValueDsjlStockListLayoutAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int resource;
	/**
	 * Holds the caller's BaseList by reference, so clearing it in release is seen by the caller
	 * too.
	 */
	private BaseList m_Data = null;
	
	public ValueDsjlStockListLayoutAdapter(Context context, int resouce) {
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
			// The index is checked against size() first; with 3 rows only 0, 1 and 2 return a map.
			if(nPosition >= 0 && nPosition < m_Data.size()) {
				return m_Data.m_ay.get(nPosition);
			}
		}
		return null;
	}

	public int getCount() {
		// Reports 0 while no list is attached or after release, so the widget draws an empty list.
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
		public TextView m_stockCode;
		public TextView m_stockName;
		public TextView m_sjl;
 
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and searched for its three TextViews; recycled rows take the
		// holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			holder.m_stockCode = (TextView) convertView.findViewById(R.id.text_StockCode);
			holder.m_stockName = (TextView) convertView.findViewById(R.id.text_StockName);
			holder.m_sjl = (TextView) convertView.findViewById(R.id.text_sjl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The strings are shown as they are stored in the map; a missing key gives null, which
		// TextView shows as empty.
		holder.m_stockCode.setText(m_Data.m_ay.get(position).get("m_stockCode"));
		holder.m_stockName.setText(m_Data.m_ay.get(position).get("m_stockName"));
		holder.m_sjl.setText(m_Data.m_ay.get(position).get("m_sjl"));
		
		return convertView;
	}
	
	
	public void release(){
		if(m_Data != null){
			if(m_Data.m_ay != null) {
				m_Data.m_ay.clear();
			}
		}
		// Drops the reference after clearing, so getData returns null for every position.
		m_Data = null;
	}
}
