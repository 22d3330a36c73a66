/*
 * Feeds a list view with rows of four text fields read from the string maps held in a BaseList,
 * under the keys m_sy, m_jj, m_wfplr and m_ltp. setData supplies the list, and getView binds each
 * row, reusing recycled rows through a ViewHolder kept in the view tag. The row layout needs only
 * these four TextView ids.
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

public class YearGszqlStockListLayoutAdapter2 extends BaseAdapter {
	private int resource;
	private LayoutInflater mInflater;
	private BaseList m_Data = null;

	public YearGszqlStockListLayoutAdapter2(Context context, int resouce) {
		resource = resouce;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(BaseList list) {
		if (list != null) {
			m_Data = list;
		}
	}

	/**
	 * Gives callers bounds-checked access: it returns null when no list is set or the position is
	 * outside the list, whereas getItem passes the index straight to the list.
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			holder.m_sy = (TextView) convertView.findViewById(R.id.text_sy);
			holder.m_jj = (TextView) convertView.findViewById(R.id.text_jj);
			holder.m_wfplr = (TextView) convertView.findViewById(R.id.text_wfplr);
			holder.m_ltp = (TextView) convertView.findViewById(R.id.text_ltp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A key missing from the row map yields null, which TextView shows as empty text.
		holder.m_sy.setText(m_Data.m_ay.get(position).get("m_sy"));
		holder.m_jj.setText(m_Data.m_ay.get(position).get("m_jj"));
		holder.m_wfplr.setText(m_Data.m_ay.get(position).get("m_wfplr"));
		holder.m_ltp.setText(m_Data.m_ay.get(position).get("m_ltp"));
		return convertView;
	}

	public void release() {
		if (m_Data != null && m_Data.m_ay != null) {
			m_Data.m_ay.clear();
		}
		m_Data = null;
	}

	private static final class ViewHolder {
		public TextView m_sy;
		public TextView m_jj;
		public TextView m_wfplr;
		public TextView m_ltp;
	}
}
