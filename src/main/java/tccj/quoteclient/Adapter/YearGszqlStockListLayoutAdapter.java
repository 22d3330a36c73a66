/*
 * Feeds a list view with rows that show two text fields, taken from the string maps held in a
 * BaseList. setData supplies the list, and getCount and getView read it. getView fills the row's
 * two TextViews from the keys m_stockCode and m_stockName and reuses recycled rows through a
 * ViewHolder kept in the view tag.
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

public class YearGszqlStockListLayoutAdapter extends BaseAdapter {
	private int resource;
	private LayoutInflater mInflater;
	private BaseList m_Data = null;

	public YearGszqlStockListLayoutAdapter(Context context, int resouce) {
		resource = resouce;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(BaseList list) {
		if (list != null) {
			m_Data = list;
		}
	}

	public HashMap<String, String> getData(int nPosition) {
		if (m_Data == null || nPosition < 0 || nPosition >= m_Data.size())
			return null;
		return m_Data.m_ay.get(nPosition);
	}

	@Override
	public int getCount() {
		return (m_Data != null ? m_Data.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (m_Data != null ? m_Data.m_ay.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes whenever rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			holder.m_stockCode = (TextView) convertView
					.findViewById(R.id.text_StockCode);
			holder.m_stockName = (TextView) convertView
					.findViewById(R.id.text_StockName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.m_stockCode.setText(m_Data.m_ay.get(position).get("m_stockCode"));
		holder.m_stockName.setText(m_Data.m_ay.get(position).get("m_stockName"));
		return convertView;
	}

	/**
	 * Clears the entries of the list given to setData, so any other holder of the same BaseList
	 * sees it emptied. It then drops the reference, so getCount returns zero.
	 */
	public void release() {
		if (m_Data != null && m_Data.m_ay != null) {
			m_Data.m_ay.clear();
		}
		m_Data = null;
	}

	private static final class ViewHolder {
		public TextView m_stockCode;
		public TextView m_stockName;
	}
}
