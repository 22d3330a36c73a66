/*
 * Shows a list of stock quotes held as string maps in a BaseList, one row per map, using the
 * layout id passed to the constructor. Each row shows code, name, price, rise ratio, change, open
 * and previous close. Price, ratio and change turn red for a positive ratio and green for a
 * negative one, and the open price is coloured against the previous close. The default text
 * colours are captured when a row is first inflated and restored on every bind, so a recycled row
 * never keeps a colour from another stock. release empties the map list and drops the reference.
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

public class StockCompositionListLayoutAdapter extends BaseAdapter{

	/**
	 * Set through setStockCompositionList. While it is null the list reports zero rows.
	 */
	private BaseList m_stockCompositionList = null;
	private LayoutInflater mInflater;
	private int resource;

	public StockCompositionListLayoutAdapter(Context context,int resouce) {
		resource = resouce;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Stores the data by reference. No change notification is sent from here.
	 */
	public void setStockCompositionList(BaseList data){
		m_stockCompositionList = data;
	}
	
	/**
	 * Returns null instead of throwing when there is no list or the position is out of range, for
	 * example -1 or size().
	 */
	public HashMap<String,String> getStockCompositionData(int nPosition){
		if(m_stockCompositionList != null && nPosition>=0 && nPosition < m_stockCompositionList.size()){
			return m_stockCompositionList.m_ay.get(nPosition);
		}
		return null;
	}

	@Override
	public int getCount() {
		return m_stockCompositionList!=null ? m_stockCompositionList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return m_stockCompositionList!=null ? m_stockCompositionList.m_ay.get(position):null;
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
			holder.m_stockCode = (TextView) convertView.findViewById(R.id.text_stockCode);
			holder.m_stockName = (TextView) convertView.findViewById(R.id.text_stockName);
			holder.m_stockPrice = (TextView) convertView.findViewById(R.id.text_stockPrice);
			holder.m_stockRiseRatio = (TextView) convertView.findViewById(R.id.text_riseRatio);
			holder.m_upDown=(TextView) convertView.findViewById(R.id.text_upDown);
			holder.m_openPrice = (TextView) convertView.findViewById(R.id.text_openPrice);
			holder.m_closePrice=(TextView) convertView.findViewById(R.id.text_closePrice);
			// Saves the layout's own colour lists before any red or green is applied, so each bind
			// can restore them.
			holder.m_stockPriceColors = holder.m_stockPrice.getTextColors();
			holder.m_riseRatioColors = holder.m_stockRiseRatio.getTextColors();
			holder.m_upDownColors = holder.m_upDown.getTextColors();
			holder.m_openPriceColors = holder.m_openPrice.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Values are read by fixed keys. A missing key gives null, and stockRiseRatio and
		// openPrice are then dereferenced by equals below, so every map needs those keys.
		String stockRiseRatio = m_stockCompositionList.m_ay.get(position).get("m_riseRatio");
		String openPrice=m_stockCompositionList.m_ay.get(position).get("m_nOpenPrice");
		String closePrice=m_stockCompositionList.m_ay.get(position).get("m_nPreClose");
		holder.m_stockCode.setText(m_stockCompositionList.m_ay.get(position).get("m_stockCode"));
		holder.m_stockName.setText(m_stockCompositionList.m_ay.get(position).get("m_stockName"));
		holder.m_stockPrice.setText(m_stockCompositionList.m_ay.get(position).get("m_stockPrice"));
		holder.m_stockRiseRatio.setText(stockRiseRatio);
		holder.m_upDown.setText(m_stockCompositionList.m_ay.get(position).get("m_upDown"));
		holder.m_openPrice.setText(openPrice);
		holder.m_closePrice.setText(closePrice);
		// Restores the defaults before any colouring. Otherwise a row reused from a rising stock
		// would stay red for a stock with "--" or a zero ratio.
		holder.m_stockPrice.setTextColor(holder.m_stockPriceColors);
		holder.m_stockRiseRatio.setTextColor(holder.m_riseRatioColors);
		holder.m_upDown.setTextColor(holder.m_upDownColors);
		holder.m_openPrice.setTextColor(holder.m_openPriceColors);
		//根据涨跌幅的大小设置显示的颜色
		if(!stockRiseRatio.equals("--")){
			// Any value other than "--" must parse as a double, or Double.valueOf throws. A ratio
			// of exactly 0 sets no colour, so the view keeps its default colour.
			if(Double.valueOf(stockRiseRatio)>0){
				holder.m_stockPrice.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfred));
				holder.m_stockRiseRatio.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfred));
				holder.m_upDown.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfred));
			}else if(Double.valueOf(stockRiseRatio)<0){
				holder.m_stockPrice.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
				holder.m_stockRiseRatio.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
				holder.m_upDown.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
			}
			
		}
		//根据开盘价与昨收对比，设定开盘价的颜色
		if(!openPrice.equals("--")){
			// closePrice is parsed as well, so it must also be numeric whenever openPrice is not
			// "--". Equal prices leave the default colour.
			if(Double.valueOf(openPrice)>Double.valueOf(closePrice)){
				// Example: an open of 10.50 against a previous close of 10.20 is red; through the
				// else-if, 10.00 against 10.20 is green.
				holder.m_openPrice.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfred));
			}else if(Double.valueOf(openPrice)<Double.valueOf(closePrice)){
				holder.m_openPrice.setTextColor(mInflater.getContext().getResources().getColor(R.color.hfgreen));
			}
			
		}
		return convertView;
	}

	/**
	 * Clears the map list inside the BaseList itself, not only this reference, so any other holder
	 * of the same BaseList sees it emptied.
	 */
	public void release(){
		if(m_stockCompositionList!=null&&m_stockCompositionList.m_ay!=null)
			m_stockCompositionList.m_ay.clear();
		m_stockCompositionList = null;
	}

	/**
	 * Holds the row's views along with their default colour lists, which are captured once at
	 * inflation.
	 */
	private static final class ViewHolder {
		public TextView m_stockCode;
		public TextView m_stockName;
		public TextView m_stockPrice;
		public TextView m_stockRiseRatio;
		public TextView m_upDown;
		public TextView m_openPrice;
		public TextView m_closePrice;
		public ColorStateList m_stockPriceColors;
		public ColorStateList m_riseRatioColors;
		public ColorStateList m_upDownColors;
		public ColorStateList m_openPriceColors;
	}
}
