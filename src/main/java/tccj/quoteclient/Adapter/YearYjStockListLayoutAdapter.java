/*
 * Feeds a list view with rows of five text fields read from the string maps held in a BaseList,
 * under the keys m_stockCode, m_stockName, m_bl, m_type and m_date. The caller supplies the list
 * with setData, and getCount and getView then read it. getView inflates a row only when no
 * recycled view is given; otherwise it reuses the ViewHolder stored in the view's tag. release
 * clears and drops the list.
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

public class YearYjStockListLayoutAdapter extends BaseAdapter {
	private int resource;
	private LayoutInflater mInflater;
	private BaseList m_Data = null;

	public YearYjStockListLayoutAdapter(Context context, int resouce) {
		resource = resouce;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Null is ignored and leaves the previous list in place; only release sets the field back to
	 * null.
	 */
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use of this row view, inflate the layout and cache the five TextViews in a
		// holder stored as the tag, so recycled rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			holder.m_stockCode = (TextView) convertView
					.findViewById(R.id.text_StockCode);
			holder.m_stockName = (TextView) convertView
					.findViewById(R.id.text_StockName);
			holder.m_bl = (TextView) convertView.findViewById(R.id.text_bl);
			holder.m_type = (TextView) convertView.findViewById(R.id.text_type);
			holder.m_date = (TextView) convertView.findViewById(R.id.text_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.m_stockCode.setText(m_Data.m_ay.get(position).get("m_stockCode"));
		holder.m_stockName.setText(m_Data.m_ay.get(position).get("m_stockName"));
		holder.m_bl.setText(m_Data.m_ay.get(position).get("m_bl"));
		holder.m_type.setText(m_Data.m_ay.get(position).get("m_type"));
		holder.m_date.setText(m_Data.m_ay.get(position).get("m_date"));
		return convertView;
	}

	public void release() {
		if (m_Data != null && m_Data.m_ay != null) {
			m_Data.m_ay.clear();
		}
		m_Data = null;
	}

	private static final class ViewHolder {
		public TextView m_stockCode;
		public TextView m_stockName;
		public TextView m_bl;
		public TextView m_type;
		public TextView m_date;
	}
}
