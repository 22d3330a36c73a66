/*
 * Lists the stock code and stock name from each map in a BaseList, reading the keys m_stockCode
 * and m_stockName into two TextViews per row. setData attaches the list, getCount and getView
 * serve the list widget, and release clears and detaches it. Recycled rows keep their two
 * looked-up views in a ViewHolder tag, so they are not searched again.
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

public class StudyScgzStockListLayoutAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int resource;
	private BaseList m_Data = null;
	
	public StudyScgzStockListLayoutAdapter(Context context, int resouce) {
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
			if(nPosition >= 0 && nPosition < m_Data.size()) {
				return m_Data.m_ay.get(nPosition);
			}
		}
		return null;
	}

	public int getCount() {
		if (m_Data != null) {
			// The size comes from BaseList.size(); with no data attached the count is 0, so the
			// widget asks for no rows.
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
		// The ID is only the row index, so a record gets a new ID when rows before it are removed.
		return position;
	}

	private static final class ViewHolder {
		public TextView m_stockCode;
		public TextView m_stockName;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row to reuse, so one is inflated and its
		// holder is attached as the tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			holder.m_stockCode = (TextView) convertView.findViewById(R.id.text_StockCode);
			holder.m_stockName = (TextView) convertView.findViewById(R.id.text_StockName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A key missing from the row map yields null, which TextView displays as empty text.
		holder.m_stockCode.setText(m_Data.m_ay.get(position).get("m_stockCode"));
		holder.m_stockName.setText(m_Data.m_ay.get(position).get("m_stockName"));
		
		return convertView;
	}

	public void release(){
		if(m_Data != null){
			if(m_Data.m_ay != null) {
				// Clearing m_ay empties the same BaseList object the caller passed to setData.
				m_Data.m_ay.clear();
			}
		}
		m_Data = null;
	}
}
