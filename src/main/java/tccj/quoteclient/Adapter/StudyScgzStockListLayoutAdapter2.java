/*
 * Renders each map in a BaseList as a row of four TextViews filled from the keys m_price, m_jg,
 * m_pj and m_date. Data comes in through setData and goes out through getCount, getItem and
 * getView to the list widget, and release ends the binding by clearing the shared list. Views are
 * reused through a ViewHolder kept in each row's tag.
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

public class StudyScgzStockListLayoutAdapter2 extends BaseAdapter {
	private LayoutInflater mInflater;
	private int resource;
	private BaseList m_Data = null;
	
	public StudyScgzStockListLayoutAdapter2(Context context, int resouce) {
		resource = resouce;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(BaseList data) {
		// Only a non-null list replaces the current one, so calling setData(null) leaves the old
		// rows showing.
		if (data != null) {
			m_Data = data;
		}
	}
	
	public HashMap<String, String> getData(int nPosition) {
		if(m_Data != null) {
			// With 5 rows, indexes 0 to 4 return a map and anything else returns null, so callers
			// must check the result for null.
			if(nPosition >= 0 && nPosition < m_Data.size()) {
				return m_Data.m_ay.get(nPosition);
			}
		}
		return null;
	}

	public int getCount() {
		if (m_Data != null) {
			return m_Data.size();
		}
		return 0;
	}

	public Object getItem(int position) {
		if (m_Data != null) {
			return m_Data.m_ay.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	private static final class ViewHolder {
		public TextView m_price;
		public TextView m_jg;
		public TextView m_pj;
		public TextView m_date;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null root, the layout_ attributes on the row layout's own root are not
			// resolved against the parent list.
			convertView = mInflater.inflate(resource, null);
			holder.m_price = (TextView) convertView.findViewById(R.id.text_price);
			holder.m_jg = (TextView) convertView.findViewById(R.id.text_jg);
			holder.m_pj = (TextView) convertView.findViewById(R.id.text_pj);
			holder.m_date = (TextView) convertView.findViewById(R.id.text_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The fields are filled in a different order than they are declared, but each key still
		// goes to the TextView of the same name.
		holder.m_price.setText(m_Data.m_ay.get(position).get("m_price"));
		holder.m_pj.setText(m_Data.m_ay.get(position).get("m_pj"));
		holder.m_jg.setText(m_Data.m_ay.get(position).get("m_jg"));
		holder.m_date.setText(m_Data.m_ay.get(position).get("m_date"));
		
		return convertView;
	}

	public void release(){
		if(m_Data != null){
			if(m_Data.m_ay != null) {
				m_Data.m_ay.clear();
			}
		}
		// After this call getCount returns 0 until setData attaches a new list.
		m_Data = null;
	}
}
