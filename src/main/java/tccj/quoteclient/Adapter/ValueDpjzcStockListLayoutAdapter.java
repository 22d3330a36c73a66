/*
 * Lists rows from a BaseList of maps with five TextViews each, filled from the keys m_stockCode,
 * m_stockName, m_cp, m_mgjzc and m_zjl. setData attaches the caller's list, the list widget reads
 * it through getCount and getView, and release clears and detaches it. Rows are recycled, with
 * their looked-up views kept in a ViewHolder tag so only a new row pays for findViewById.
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

public class ValueDpjzcStockListLayoutAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int resource;
	/**
	 * This is the caller's list by reference, null until the first non-null setData.
	 */
	private BaseList m_Data = null;
	
	public ValueDpjzcStockListLayoutAdapter(Context context, int resouce) {
		resource = resouce;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(BaseList data) {
		// Passing null keeps the current rows; only release clears the adapter.
		if (data != null) {
			m_Data = data;
		}
	}
	
	public HashMap<String, String> getData(int nPosition) {
		if(m_Data != null) {
			// Out-of-range positions return null: with 10 rows, getData(10) gives null while
			// getData(9) gives the last map.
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
		// IDs follow the row index, so they change whenever rows shift.
		return position;
	}

	private static final class ViewHolder {
		public TextView m_stockCode;
		public TextView m_stockName;
		public TextView m_cp;
		public TextView m_mgjzc; 
		public TextView m_zjl;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row layout must contain all five ids looked up below, or the matching holder
			// field is left null.
			convertView = mInflater.inflate(resource, null);
			holder.m_stockCode = (TextView) convertView.findViewById(R.id.text_StockCode);
			holder.m_stockName = (TextView) convertView.findViewById(R.id.text_StockName);
			holder.m_cp = (TextView) convertView.findViewById(R.id.text_cp);
			holder.m_mgjzc = (TextView) convertView.findViewById(R.id.text_mgjzc);
			holder.m_zjl = (TextView) convertView.findViewById(R.id.text_zjl);	
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each key has the same name as its holder field, for example "m_mgjzc" fills text_mgjzc;
		// a missing key leaves that field empty.
		holder.m_stockCode.setText(m_Data.m_ay.get(position).get("m_stockCode"));
		holder.m_stockName.setText(m_Data.m_ay.get(position).get("m_stockName"));
		holder.m_cp.setText(m_Data.m_ay.get(position).get("m_cp"));
		holder.m_mgjzc.setText(m_Data.m_ay.get(position).get("m_mgjzc"));
		holder.m_zjl.setText(m_Data.m_ay.get(position).get("m_zjl"));
		
		return convertView;
	}

	public void release(){
		if(m_Data != null){
			if(m_Data.m_ay != null) {
				m_Data.m_ay.clear();
			}
		}
		
		// After this call getCount returns 0 and the shared list has been emptied.
		m_Data = null;
	}
}
