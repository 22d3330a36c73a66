/*
 * Fills a ListView of four-column rows from a BaseList of string maps, copying each entry's
 * m_gdmc, m_cg, m_bh and m_zjqk values into the row's text views. Rows are recycled through a
 * ViewHolder stored in the view tag, and the entry's m_rq value is kept on the holder rather than
 * shown. setData must come before rows are drawn, and release clears the list's entries and drops
 * it.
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

public class F10StockSdgdLayoutAdapter extends BaseAdapter {

	private static final  class ViewHolder{
		/**
		 * Bound to no view; it is overwritten on every getView call with the current entry's
		 * value.
		 */
		public String m_rq;
		public TextView m_gdmc;
		public TextView m_cg;		
		public TextView m_bh;
		public TextView m_zjqk;
	}
	
	private BaseList m_Data = null;
	private LayoutInflater mInflater;
	private int resource;
	
	public F10StockSdgdLayoutAdapter(Context context, int resouce)
	{
		resource = resouce;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setData(BaseList data)
	{
		// Stores the caller's list by reference, and a null argument leaves the earlier data in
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
		// Zero rows with no data keeps getView, which dereferences m_Data directly, from being
		// called.
		if(m_Data != null)
			return m_Data.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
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

			holder.m_gdmc = (TextView)convertView.findViewById(R.id.text_gdmc);
			holder.m_cg = (TextView)convertView.findViewById(R.id.text_cg);
			// The holder's m_bh field is bound to the text_zzgb view, and the map key written into
			// it below is m_bh.
			holder.m_bh = (TextView)convertView.findViewById(R.id.text_zzgb);
			holder.m_zjqk = (TextView)convertView.findViewById(R.id.text_zjqk);
			convertView.setTag(holder);
		}
		else
		{
			holder =(ViewHolder)convertView.getTag();
		}

		// All four views are rewritten on every call, so recycled rows never show a previous
		// entry's values; a missing key shows as empty text.
		holder.m_gdmc.setText(m_Data.m_ay.get(position).get("m_gdmc"));
		holder.m_cg.setText(m_Data.m_ay.get(position).get("m_cg"));
		holder.m_bh.setText(m_Data.m_ay.get(position).get("m_bh"));
		holder.m_zjqk.setText(m_Data.m_ay.get(position).get("m_zjqk"));
		
		holder.m_rq = m_Data.m_ay.get(position).get("m_rq");

		return convertView;
	}
	
	public void release()
	{
		// Clears the caller's list entries too, because setData kept the reference rather than a
		// copy.
		if (m_Data != null && m_Data.m_ay != null)
		{
			m_Data.m_ay.clear();
		}
		m_Data = null;
	}

}
