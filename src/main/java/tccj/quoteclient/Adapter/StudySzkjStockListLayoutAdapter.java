/*
 * Shows the stock code and stock name of each map held in a BaseList, one two-field row per map.
 * setData stores the list, the list widget calls getCount and getView, and release wipes and drops
 * it. Each recycled row carries a ViewHolder tag, so the two TextViews are looked up only when the
 * row is first inflated.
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

public class StudySzkjStockListLayoutAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int resource;
	/**
	 * This stays null until setData receives a non-null list, and becomes null again after
	 * release.
	 */
	private BaseList m_Data = null;
	
	public StudySzkjStockListLayoutAdapter(Context context, int resouce) {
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
			// Positions are checked against BaseList.size() before m_ay is indexed; out-of-range
			// positions give null instead of an exception.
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
		public TextView m_stockCode;
		public TextView m_stockName;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			holder.m_stockCode = (TextView) convertView.findViewById(R.id.text_StockCode);
			holder.m_stockName = (TextView) convertView.findViewById(R.id.text_StockName);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was first inflated, so the
			// cast gets the cached views.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The values come straight from the map under m_stockCode and m_stockName with no
		// formatting.
		holder.m_stockCode.setText(m_Data.m_ay.get(position).get("m_stockCode"));
		holder.m_stockName.setText(m_Data.m_ay.get(position).get("m_stockName"));
		
		return convertView;
	}

	public void release(){
		if(m_Data != null){
			if(m_Data.m_ay != null) {
				// Clearing here also empties the list the caller still holds, since setData kept
				// that reference.
				m_Data.m_ay.clear();
			}
		}
		m_Data = null;
	}
}
