/*
 * Binds a list of per-stock string maps to rows of the given layout, showing code, name and the
 * m_jsfd and m_lastcount values. setData provides the list, getCount and getView read it by
 * position, and release clears the list's entries and detaches it. While no list is held getCount
 * is zero, so getView is not asked for rows; if setData is given null the previously set list
 * stays in use.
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

public class YearGdsjsStockListLayoutAdapter extends BaseAdapter{

	/**
	 * The caller's list itself, not a copy, so release's clear reaches the caller.
	 */
	private BaseList m_Data = null;
	private LayoutInflater mInflater;
	private int resource;
	
	public YearGdsjsStockListLayoutAdapter(Context context,
			int resouce) {
		resource = resouce;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setData(BaseList data) {
		if (data != null) {
			m_Data = data;
		}
	}

	/**
	 * Guards the index and returns null for any position outside 0 to size() - 1.
	 */
	public HashMap<String, String> getData(int nPosition) {
		if (m_Data != null && nPosition >= 0 && nPosition < m_Data.size()) {
			return m_Data.m_ay.get(nPosition);
		}
		return null;
	}
	
	@Override
	public int getCount() {
		return m_Data != null ? m_Data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return m_Data != null ? m_Data.m_ay.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions and change when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// The four TextViews are found only for newly inflated rows and cached in the holder tag
		// for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);

			holder.m_stockCode = (TextView) convertView.findViewById(R.id.text_StockCode);
			holder.m_stockName = (TextView) convertView.findViewById(R.id.text_StockName);
			holder.m_jsfd = (TextView) convertView.findViewById(R.id.text_jsfd);
			holder.m_lastcount = (TextView) convertView.findViewById(R.id.text_lastcount);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each row's map must hold these keys; an absent key gives null for that field.
		holder.m_stockCode.setText(m_Data.m_ay.get(position).get("m_stockCode"));
		holder.m_stockName.setText(m_Data.m_ay.get(position).get("m_stockName"));
		holder.m_jsfd.setText(m_Data.m_ay.get(position).get("m_jsfd"));
		holder.m_lastcount.setText(m_Data.m_ay.get(position).get("m_lastcount"));
		

		return convertView;
	}
	
	public void release()
	{
		// No list returns at once, a list without m_ay is only dropped, otherwise its entries are
		// cleared before the reference is released.
		if(null == m_Data)
		{
			return;
		}
		else if(null == m_Data.m_ay)
		{
			m_Data = null;
			return;
		}
		else
		{
			m_Data.m_ay.clear();
			m_Data = null;
		}
		
		return;
	}

	private static final class ViewHolder {
		public TextView m_stockCode;
		public TextView m_stockName;
		public TextView m_jsfd;
		public TextView m_lastcount;
	}
}
