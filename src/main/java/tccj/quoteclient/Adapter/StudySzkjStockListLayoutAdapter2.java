/*
 * Fills list rows from a BaseList of maps, with six TextViews per row taken from the keys m_price,
 * m_jg, m_pj, m_szkj, m_hy and m_date. A caller attaches the list with setData, the widget sizes
 * and draws rows through getCount and getView, and release clears and detaches it. Inflated rows
 * hold their views in a ViewHolder tag and are reused as the list scrolls.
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

public class StudySzkjStockListLayoutAdapter2 extends BaseAdapter {
	private LayoutInflater mInflater;
	private int resource;
	/**
	 * This is a shared reference to the caller's BaseList; release clears that list in place.
	 */
	private BaseList m_Data = null;
	
	public StudySzkjStockListLayoutAdapter2(Context context, int resouce) {
		resource = resouce;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(BaseList data) {
		if (data != null) {
			m_Data = data;
		}
	}
	
	public HashMap<String, String> getData(int nPosition) {
		if(m_Data != null) {
			// For a list of 4 rows, getData(3) is the last map and getData(4) returns null.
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
		public TextView m_szkj;
		public TextView m_hy;
		public TextView m_date;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and the six findViewById lookups happen only here; reused rows skip both.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			holder.m_price = (TextView) convertView.findViewById(R.id.text_price);
			holder.m_jg = (TextView) convertView.findViewById(R.id.text_jg);
			holder.m_pj = (TextView) convertView.findViewById(R.id.text_pj);
			holder.m_szkj = (TextView) convertView.findViewById(R.id.text_szkj);
			holder.m_hy = (TextView) convertView.findViewById(R.id.text_hy);
			holder.m_date = (TextView) convertView.findViewById(R.id.text_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each key has the same name as its holder field, for example "m_szkj" fills text_szkj; a
		// key not in the map gives null and an empty field.
		holder.m_price.setText(m_Data.m_ay.get(position).get("m_price"));
		holder.m_pj.setText(m_Data.m_ay.get(position).get("m_pj"));
		holder.m_jg.setText(m_Data.m_ay.get(position).get("m_jg"));
		holder.m_hy.setText(m_Data.m_ay.get(position).get("m_hy"));
		holder.m_szkj.setText(m_Data.m_ay.get(position).get("m_szkj"));
		holder.m_date.setText(m_Data.m_ay.get(position).get("m_date"));
		
		return convertView;
	}

	public void release(){
		if(m_Data != null){
			if(m_Data.m_ay != null) {
				m_Data.m_ay.clear();
			}
		}
		// Setting the field to null makes getCount report 0, so a refreshed list shows no rows.
		m_Data = null;
	}	
}
