/*
 * Binds rows of string-valued fields to a list, showing a price, a rise ratio and four net-buy
 * amounts per row. setHfRedData stores the caller's list object. getView fills a new or recycled
 * row and colors price and ratio by the sign of the rise ratio. release empties that same list and
 * drops it.
 */
package tccj.quoteclient.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.R;

public class HfRedListLayoutAdapter extends BaseAdapter
{
	private LayoutInflater	mInflater = null;
	private int				resource = 0;
	/**
	 * Null until setHfRedData gets a non-null list, so getCount reports 0 and no row is bound
	 * before then.
	 */
	private BaseList	m_hfRedData = null;

	public HfRedListLayoutAdapter(Context context, int resouce)
	{
		resource = resouce;
		mInflater = LayoutInflater.from(context);
		m_hfRedData = null;
	}

	/**
	 * Keeps the given object itself, not a copy made here, so later changes the caller makes to it
	 * show on the next bind; null is ignored and the old list stays. The caller still has to call
	 * notifyDataSetChanged.
	 */
	public void setHfRedData(BaseList data)
	{
		if (data != null)
		{
			m_hfRedData = data;
		}
	}

	/**
	 * Returns the row map at nPosition, or null when the position is negative or not below
	 * getCount.
	 */
	public HashMap<String, String> getHfRedData(int nPosition)
	{
		HashMap<String, String> hmRet = null;

		if (m_hfRedData != null && nPosition >= 0 && nPosition < m_hfRedData.size())
		{
			hmRet = m_hfRedData.m_ay.get(nPosition);
		}

		return hmRet;
	}

	@Override
	public int getCount()
	{
		return m_hfRedData != null ? m_hfRedData.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return m_hfRedData != null ? m_hfRedData.m_ay.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, null);
			holder.m_stockPrice = (TextView)convertView.findViewById(R.id.text_StockPrice);		// 股票价格
			holder.m_stockRiseRatio = (TextView)convertView.findViewById(R.id.text_RiseRatio);	// 股票涨跌幅
			holder.m_jglh = (TextView)convertView.findViewById(R.id.text_jglh);	// 机构净买入额
			holder.m_dhlh = (TextView)convertView.findViewById(R.id.text_dhlh);	// 大户净买入额
			holder.m_zhlv = (TextView)convertView.findViewById(R.id.text_zhlv);	// 中户净买入额
			holder.m_shlv = (TextView)convertView.findViewById(R.id.text_shlv);	// 散户净买入额
			// Saved from the freshly inflated layout so the zero branch below can undo the red or
			// green a reused view carries from its previous row.
			holder.m_defaultPriceColor = holder.m_stockPrice.getTextColors();
			holder.m_defaultRatioColor = holder.m_stockRiseRatio.getTextColors();
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		holder.m_stockPrice.setText(m_hfRedData.m_ay.get(position).get("m_stockPrice"));
		
		String riseRatio = m_hfRedData.m_ay.get(position).get("m_riseRatio");
		holder.m_stockRiseRatio.setText(riseRatio);
		
		holder.m_jglh.setText(m_hfRedData.m_ay.get(position).get("m_jglh"));
		holder.m_dhlh.setText(m_hfRedData.m_ay.get(position).get("m_dhlh"));
		holder.m_zhlv.setText(m_hfRedData.m_ay.get(position).get("m_zhlv"));
		holder.m_shlv.setText(m_hfRedData.m_ay.get(position).get("m_shlv"));
		// riseRatio must parse as a Double, or this throws. Its sign colors both the price and the
		// ratio. Zero restores the layout's default colors.
		if (Double.valueOf(riseRatio) > 0)
		{
		    holder.m_stockPrice.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfred));
			holder.m_stockRiseRatio.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfred));
		}
		else if (Double.valueOf(riseRatio) < 0)
		{
			holder.m_stockPrice.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
			holder.m_stockRiseRatio.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
		}
		else
		{
			holder.m_stockPrice.setTextColor(holder.m_defaultPriceColor);
			holder.m_stockRiseRatio.setTextColor(holder.m_defaultRatioColor);
		}

		return convertView;
	}
	
	/**
	 * m_hfRedData is the caller's own object, so clearing m_ay here also empties the list the
	 * caller passed in; afterwards getCount is 0 until new data is set.
	 */
	public void release()
	{
		if (m_hfRedData != null && m_hfRedData.m_ay != null)
		{
			m_hfRedData.m_ay.clear();
		}
		m_hfRedData = null;
	}

	private static final class ViewHolder
	{
		public ColorStateList m_defaultPriceColor;
		public ColorStateList m_defaultRatioColor;
		public TextView m_stockPrice;	// 股票价格
		public TextView m_stockRiseRatio;	// 股票涨跌幅
		
		public TextView m_jglh;	// 机构净买入额
		public TextView m_dhlh;	// 大户净买入额
		public TextView m_zhlv;	// 中户净买入额
		public TextView m_shlv;	// 散户净买入额
	}
}
