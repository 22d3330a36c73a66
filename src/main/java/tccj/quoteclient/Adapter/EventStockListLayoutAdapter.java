/*
 * Feeds a ListView with one row per event entry. Each entry is a string map held in a BaseList,
 * and getView copies its code, name, price, rise and five-money values into a recycled row. Price
 * and rise are coloured red when the rise is positive and green when it is negative. setData must
 * supply the list before any row is drawn, and release empties that list and drops it.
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
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.R;

public class EventStockListLayoutAdapter extends BaseAdapter {

	/**
	 * Caches the row's text views and their original text colours, so a recycled row can be reset
	 * to the layout's colours when a value is zero.
	 */
	private static final  class ViewHolder{
		public TextView m_stockCode;
		public TextView m_stockName;
		public TextView m_type;
		public TextView m_stockPrice;
		public TextView m_stockRise;	
		public TextView m_fiveMoney;
		public ColorStateList m_priceColors;
		public ColorStateList m_riseColors;
		public ColorStateList m_fiveColors;
	}
	
	/**
	 * Holds the caller's list object itself, not a copy, so release empties the caller's entries
	 * too.
	 */
	private BaseList m_Data = null;
	private LayoutInflater mInflater;
	private int resource;
	
	public EventStockListLayoutAdapter(Context context, int resouce)
	{
		resource = resouce;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setData(BaseList data)
	{
		// A null argument is ignored and the list set earlier stays in place.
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
		// Returning 0 with no data keeps the ListView from calling getView, which reads m_Data
		// without a null check.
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
			
			holder.m_stockCode = (TextView)convertView.findViewById(R.id.text_StockCode);
			holder.m_stockName = (TextView)convertView.findViewById(R.id.text_StockName);
			holder.m_type = (TextView)convertView.findViewById(R.id.text_type);
			
			holder.m_stockPrice = (TextView)convertView.findViewById(R.id.text_StockPrice);
			holder.m_stockRise = (TextView)convertView.findViewById(R.id.text_StockRise);			
			holder.m_fiveMoney = (TextView)convertView.findViewById(R.id.text_FiveMoney);
			// Read once for each new row, before any setTextColor call, so these hold the layout's
			// default colours.
			holder.m_priceColors = holder.m_stockPrice.getTextColors();
			holder.m_riseColors = holder.m_stockRise.getTextColors();
			holder.m_fiveColors = holder.m_fiveMoney.getTextColors();
			
			convertView.setTag(holder);
		}
		else
		{
			holder =(ViewHolder)convertView.getTag();
		}
		
		String tempInfo = null;	
		
		holder.m_stockCode.setText(m_Data.m_ay.get(position).get("m_stockCode"));
		
		holder.m_stockName.setText(m_Data.m_ay.get(position).get("m_stockName"));
		
		//股票价格
		holder.m_stockPrice.setText(QcDataHelper.double2String(Double.valueOf(m_Data.m_ay.get(position).get("m_stockPrice")).doubleValue(), 2));
	    
		//股票涨幅
		Double riseD = Double.valueOf(m_Data.m_ay.get(position).get("m_stockRise"));
		// Price and rise must be numeric strings: a missing key gives null and Double.valueOf
		// throws, and non-numeric text throws NumberFormatException.
		String riseRatio = QcDataHelper.double2String(riseD, 2);
		holder.m_stockRise.setText(riseRatio);
		
		// Every branch sets both colours, because a recycled row may still be red or green from an
		// earlier entry; for example, a rise of 0 restores the cached defaults.
		if(riseD > 0)
		{
			holder.m_stockPrice.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfred));
			holder.m_stockRise.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfred));
		}
		else if(Double.valueOf(riseRatio) < 0)
		{
			holder.m_stockPrice.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
			holder.m_stockRise.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
		}
		else
		{
			holder.m_stockPrice.setTextColor(holder.m_priceColors);
			holder.m_stockRise.setTextColor(holder.m_riseColors);
		}
		
		tempInfo = m_Data.m_ay.get(position).get("m_fiveMoney");
		holder.m_fiveMoney.setText(tempInfo);
		
		// Five-money is shown as received but coloured by its sign in the same way: 3.5 turns red,
		// -1.2 turns green and 0 gets the default colour.
		if(Double.valueOf(tempInfo) > 0)
		{
			holder.m_fiveMoney.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfred));
		}
		else if(Double.valueOf(tempInfo) < 0)
		{
			holder.m_fiveMoney.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
		}
		else
		{
			holder.m_fiveMoney.setTextColor(holder.m_fiveColors);
		}
		
		tempInfo = m_Data.m_ay.get(position).get("m_type");
		
		// Only 0 and 1 map to labels. Any other value sets no text, so a recycled row keeps the
		// label of the entry it showed before, and a missing key throws here.
		if(tempInfo.equals("0"))
		{
			holder.m_type.setText("利空");
		}
		else if(tempInfo.equals("1"))
		{
			holder.m_type.setText("利好");
		}
		
		return convertView;
	}
	
	public void release()
	{
		// Clears the entries of the list passed to setData, then drops the reference so getCount
		// returns 0.
		if (m_Data != null && m_Data.m_ay != null)
		{
			m_Data.m_ay.clear();
		}
		m_Data = null;
	}

}
