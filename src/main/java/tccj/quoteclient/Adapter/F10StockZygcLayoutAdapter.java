/*
 * Backs a ListView of four-column rows: getView copies each entry's m_xmmc, m_yysr, m_mll and
 * m_yyzb values from the BaseList of string maps into the row's text views. Rows are recycled
 * through a ViewHolder kept in the view tag. setData must supply the list before rows are drawn,
 * and release empties that list and drops it.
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

public class F10StockZygcLayoutAdapter extends BaseAdapter {

	/**
	 * Holds the four text views found once when a row is inflated, so later reuse of the row skips
	 * findViewById.
	 */
	private static final  class ViewHolder{
		public TextView m_xmmc;
		public TextView m_yysr;		
		public TextView m_mll;
		public TextView m_yyzb;
	}
	
	private BaseList m_Data = null;
	private LayoutInflater mInflater;
	private int resource;
	
	public F10StockZygcLayoutAdapter(Context context, int resouce)
	{
		resource = resouce;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setData(BaseList data)
	{
		// Null is ignored, and the stored list is the caller's own object, not a copy.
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
		// With no data the adapter reports zero rows, so getView is not asked for any row.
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
			// Inflated with no parent, so the root's layout attributes are not turned into layout
			// parameters here.
			convertView = mInflater.inflate(resource, null);

			holder.m_xmmc = (TextView)convertView.findViewById(R.id.text_xmmc);
			holder.m_yysr = (TextView)convertView.findViewById(R.id.text_yysr);
			holder.m_mll = (TextView)convertView.findViewById(R.id.text_mll);
			holder.m_yyzb = (TextView)convertView.findViewById(R.id.text_yyzb);
			convertView.setTag(holder);
		}
		else
		{
			holder =(ViewHolder)convertView.getTag();
		}

		// Every view is reset on each call, so a recycled row never shows a previous entry's
		// values; a missing key shows as empty text.
		holder.m_xmmc.setText(m_Data.m_ay.get(position).get("m_xmmc"));
		holder.m_yysr.setText(m_Data.m_ay.get(position).get("m_yysr"));
		holder.m_mll.setText(m_Data.m_ay.get(position).get("m_mll"));
		holder.m_yyzb.setText(m_Data.m_ay.get(position).get("m_yyzb"));

		return convertView;
	}
	
	public void release()
	{
		// Clears the entries of the list given to setData, then drops the reference so getCount
		// returns 0.
		if (m_Data != null && m_Data.m_ay != null)
		{
			m_Data.m_ay.clear();
		}
		m_Data = null;
	}

}
