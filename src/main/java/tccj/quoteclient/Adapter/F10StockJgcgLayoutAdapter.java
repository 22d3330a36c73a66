/*
 * Fills a ListView of three-column rows from a BaseList of string maps, copying each entry's m_jg,
 * m_cg and m_bh values into the row's text views. Rows are recycled through a ViewHolder stored in
 * the view tag. The entry's m_rq value is kept on the holder rather than shown. setData must come
 * before rows are drawn, and release clears the list's entries and drops it.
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

public class F10StockJgcgLayoutAdapter extends BaseAdapter {

	private static final  class ViewHolder{
		/**
		 * Bound to no view; getView refreshes it on each call, so it matches the entry the row
		 * currently shows.
		 */
		public String m_rq;
		public TextView m_jg;
		public TextView m_cg;		
		public TextView m_bh;
	}
	
	private BaseList m_Data = null;
	private LayoutInflater mInflater;
	private int resource;
	
	public F10StockJgcgLayoutAdapter(Context context, int resouce)
	{
		resource = resouce;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setData(BaseList data)
	{
		// Keeps a reference to the caller's list, and a null argument leaves the old data in
		// place.
		if (data != null)
		{
			m_Data = data;
		}
	}
	
	public HashMap<String, String> getData(int nPosition)
	{
		// Returns null rather than throwing when no data is set or the position is out of range.
		if (m_Data != null && nPosition >= 0 && nPosition < m_Data.size())
		{
			return m_Data.m_ay.get(nPosition);
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public int getCount() {
		if(m_Data != null)
			return m_Data.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getData, this indexes the list without a range check.
		if(m_Data != null)
			return m_Data.m_ay.get(position);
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

			holder.m_jg = (TextView)convertView.findViewById(R.id.text_jg);
			holder.m_cg = (TextView)convertView.findViewById(R.id.text_cg);
			holder.m_bh = (TextView)convertView.findViewById(R.id.text_bh);
			convertView.setTag(holder);
		}
		else
		{
			holder =(ViewHolder)convertView.getTag();
		}

		// Each value is rewritten on every call, so a recycled row never keeps text from an
		// earlier entry.
		holder.m_jg.setText(m_Data.m_ay.get(position).get("m_jg"));
		holder.m_cg.setText(m_Data.m_ay.get(position).get("m_cg"));
		holder.m_bh.setText(m_Data.m_ay.get(position).get("m_bh"));
		
		holder.m_rq = m_Data.m_ay.get(position).get("m_rq");

		return convertView;
	}
	
	public void release()
	{
		// Empties the shared list itself, so the caller's list is cleared too.
		if (m_Data != null && m_Data.m_ay != null)
		{
			m_Data.m_ay.clear();
		}
		m_Data = null;
	}

}
