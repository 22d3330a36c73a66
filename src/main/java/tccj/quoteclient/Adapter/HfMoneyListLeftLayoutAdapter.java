/*
 * Feeds a list of code-and-name rows from the adapter's own BaseList. setData empties that list
 * and adds the given entries, and getView shows each entry's code without its first two characters
 * beside its name. Rows are recycled through a ViewHolder kept in the view tag, and release does
 * nothing.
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

public class HfMoneyListLeftLayoutAdapter extends BaseAdapter {

	private static final  class ViewHolder{
		public TextView m_stockCode;
		public TextView m_stockName;
	}
	
	private BaseList m_hfData;
	private LayoutInflater mInflater;
	private int resource;
	
    public HfMoneyListLeftLayoutAdapter(Context context, int resouce)
	{
		resource = resouce;
		mInflater = LayoutInflater.from(context);
		
		// Created up front so the list is never null and getCount works before any setData call.
		m_hfData = new BaseList();
	}

	public void setData(BaseList data)
	{
		if (data != null)
		{			
			// Refills the adapter's own list rather than swapping the reference; a null argument
			// leaves the current entries untouched.
			m_hfData.clear();
			m_hfData.addAll(data.m_ay);
		}
	}
	
	public HashMap<String, String> getData(int nPosition)
	{
		// Returns null rather than throwing when the position is out of range.
		if (m_hfData != null && nPosition >= 0 && nPosition < m_hfData.size())
		{
			return m_hfData.m_ay.get(nPosition);
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public int getCount() {
		if(m_hfData != null)
			return m_hfData.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(m_hfData != null)
			return m_hfData.m_ay.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			
			holder.m_stockCode = (TextView)convertView.findViewById(R.id.text_StockCode);
			holder.m_stockName = (TextView)convertView.findViewById(R.id.text_StockName);
			
			convertView.setTag(holder);
		}
		else
		{
			// A recycled row already carries its holder in the tag from the first inflation.
			holder =(ViewHolder)convertView.getTag();
		}
		
		// substring(2) drops the first two characters, so "AB123" shows "123". A code shorter than
		// two characters throws, and a missing key throws too.
		holder.m_stockCode.setText(m_hfData.m_ay.get(position).get("m_stockCode").substring(2));
		holder.m_stockName.setText(m_hfData.m_ay.get(position).get("m_stockName"));
		
		return convertView;
	}

	public void release()
	{
	}
}
