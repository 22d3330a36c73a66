/*
 * Feeds a list view with rows of five text fields, each row a string map held in a BaseList. The
 * caller supplies the list with setData, and getCount, getItem and getView then read it. getView
 * copies the values stored under the keys m_stockCode, m_stockName, m_sy, m_fa and m_date into the
 * TextViews of the row layout. release empties that list and drops it, after which getCount
 * returns zero.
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

public class YearGszfaStockListLayoutAdapter extends BaseAdapter {
	private int resource;
	private LayoutInflater mInflater;
	private BaseList m_Data = null;

	public YearGszfaStockListLayoutAdapter(Context context, int resouce) {
		resource = resouce;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * A null argument is ignored, so the previous list stays. The reference is kept as it is, so
	 * later edits by the caller appear after the view refreshes.
	 */
	public void setData(BaseList list) {
		if (list != null) {
			m_Data = list;
		}
	}

	/**
	 * Returns null rather than throwing when no list is set or the position falls outside 0 to
	 * size minus one.
	 */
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
		// A recycled row already holds its ViewHolder in its tag, so the five findViewById lookups
		// run only once for each inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			holder.m_stockCode = (TextView) convertView
					.findViewById(R.id.text_StockCode);
			holder.m_stockName = (TextView) convertView
					.findViewById(R.id.text_StockName);
			holder.m_sy = (TextView) convertView.findViewById(R.id.text_sy);
			holder.m_fa = (TextView) convertView.findViewById(R.id.text_fa);
			holder.m_date = (TextView) convertView.findViewById(R.id.text_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.m_stockCode.setText(m_Data.m_ay.get(position).get("m_stockCode"));
		holder.m_stockName.setText(m_Data.m_ay.get(position).get("m_stockName"));
		holder.m_sy.setText(m_Data.m_ay.get(position).get("m_sy"));
		holder.m_fa.setText(m_Data.m_ay.get(position).get("m_fa"));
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
		public TextView m_sy;
		public TextView m_fa;
		public TextView m_date;
	}
}
