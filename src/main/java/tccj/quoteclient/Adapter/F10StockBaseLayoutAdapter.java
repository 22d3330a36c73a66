/*
 * Backs a ListView of single-text rows: the m_text value of each string map in the BaseList fills
 * the row's one text view. Rows are recycled through a ViewHolder kept in the view tag. setData
 * must supply data before rows are drawn, and release empties that list and drops it.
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

public class F10StockBaseLayoutAdapter extends BaseAdapter {

	private static final  class ViewHolder{
		public TextView text_f10Text;
	}
	
	private BaseList m_Data = null;
	private LayoutInflater mInflater;
	private int resource;
	
	public F10StockBaseLayoutAdapter(Context context, int resouce)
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
		// No data means zero rows, so getView, which has no null check, never runs without data.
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
			
			holder.text_f10Text = (TextView)convertView.findViewById(R.id.text_f10Text);
			// Storing the holder in the tag lets recycled rows skip findViewById.
			convertView.setTag(holder);
		}
		else
		{
			holder =(ViewHolder)convertView.getTag();
		}
		
		// A missing m_text key yields null, which TextView shows as empty text.
		holder.text_f10Text.setText(m_Data.m_ay.get(position).get("m_text"));
		
		return convertView;
	}
	
	public void release()
	{
		if (m_Data != null && m_Data.m_ay != null)
		{
			// Empties the caller's list itself before dropping the reference.
			m_Data.m_ay.clear();
		}
		m_Data = null;
	}

}
