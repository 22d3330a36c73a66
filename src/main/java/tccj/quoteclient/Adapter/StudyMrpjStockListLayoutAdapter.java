/*
 * Shows a BaseList of string maps as rows of stock code and name, using the layout id passed to
 * the constructor. setData ignores null, so once data is set only release can clear it. release
 * empties the map list inside the BaseList and drops the reference.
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

public class StudyMrpjStockListLayoutAdapter extends BaseAdapter {
	
	private BaseList m_Data = null;
	private LayoutInflater mInflater;
	private int resource;
	
	public StudyMrpjStockListLayoutAdapter(Context context, int resouce) {
		resource = resouce;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setData(BaseList data){
		if(data!=null)
			m_Data = data;
	}
	
	/**
	 * Returns null instead of throwing when there is no data or the position is out of range.
	 */
	public HashMap<String,String> getData(int nPosition){
		if(m_Data != null && nPosition>=0 && nPosition < m_Data.size())
			return m_Data.m_ay.get(nPosition);
		return null;
	}

	@Override
	public int getCount() {
		return m_Data!=null ? m_Data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return m_Data!=null ? m_Data.m_ay.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource,null);
			holder.m_stockCode = (TextView) convertView.findViewById(R.id.text_StockCode);
			holder.m_stockName = (TextView) convertView.findViewById(R.id.text_StockName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads the map at this position by fixed keys. A missing key gives null text.
		holder.m_stockCode.setText(m_Data.m_ay.get(position).get("m_stockCode"));
		holder.m_stockName.setText(m_Data.m_ay.get(position).get("m_stockName"));
		
		return convertView;
	}
	
	private static final class ViewHolder {
		public TextView m_stockCode;
		public TextView m_stockName;
	}
	
	public void release()
	{
		// Clears the shared map list itself, so any other holder of this BaseList sees it emptied,
		// and getCount then reports zero.
		if(m_Data!=null&&m_Data.m_ay!=null)
			m_Data.m_ay.clear();
		m_Data = null;
	}
}
