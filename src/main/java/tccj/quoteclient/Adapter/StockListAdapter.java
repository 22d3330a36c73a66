/*
 * Drives an expandable list of realtime quotes in which each group is one stock row with exactly
 * one child, a detail panel. Group views hand the stock, sort id, self-stock flag and expanded
 * state to QcStockItemView. Child views show high, low, previous close, volume or turnover, net
 * main-fund flow, and a mini trend chart looked up by stock code in a map filled by
 * addStockMiniTrendData. SetStockData replaces the whole list, while addStockData and
 * removeStockData change one entry at a time. After release the list is null, so the adapter must
 * not be bound again.
 */
package tccj.quoteclient.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import tccj.quoteclient.Activity.QcBaseActivity;
import tccj.quoteclient.Activity.QcWarningSetActiviy;
import tccj.quoteclient.Model.MiniTrendData;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.View.QcStockItemView;
import tccj.quoteclient.View.QcStockMiniTrendView;

public class StockListAdapter extends BaseExpandableListAdapter {
	
	private Context m_Context;
	private LayoutInflater m_Inflater;
	/**
	 * The group index is the index into this list.
	 */
	public ArrayList<StockRealtimeData> m_arrayStockData;
	/**
	 * Keyed by stock code, so a later entry for the same code replaces the earlier one.
	 */
	private HashMap<String, MiniTrendData> m_mapStockTrendData = new HashMap<String, MiniTrendData>();
	
	private boolean isSelfStock = false;
	
	/**
	 * -1 means no selection. The value is only stored and returned here.
	 */
	private int m_nCurSelection = -1;
	private int m_sortId = 0;
	
	public StockListAdapter(Context context, QcBaseActivity activity) {
		m_Inflater = LayoutInflater.from(context);
		m_Context = context;
		m_arrayStockData = new ArrayList<StockRealtimeData>();
	}
	
	//重新设置股票数据
	public void SetStockData(StockRealtimeData[] data, int sortId) {

		// A null array leaves both the current data and the sort id unchanged. Otherwise the list
		// is rebuilt in the array's order.
		if (data != null) {
			m_arrayStockData.clear();
			m_sortId = sortId;
			for (int i = 0; i < data.length; i++)
				m_arrayStockData.add(data[i]);
		}
	}
	
	public void setSelfStock(boolean isSelfStock){
		this.isSelfStock = isSelfStock;
	}
	
	public void addStockMiniTrendData(MiniTrendData minData)
	{
		m_mapStockTrendData.put(minData.m_strStock, minData);
	}
	
	public void clearStockMiniTrendData()
	{
		m_mapStockTrendData.clear();
	}
	
	public void setCurSelection(int nCurSel) {
		m_nCurSelection = nCurSel;
	}
	
	public int getCurSelection() {
		return m_nCurSelection;
	}
	
	public void addStockData(StockRealtimeData data){
		m_arrayStockData.add(data);
	}
	
	/**
	 * Removes the first element that equals data.
	 */
	public void removeStockData(StockRealtimeData data){
		m_arrayStockData.remove(data);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		return createChildView(groupPosition, childPosition, isLastChild, convertView, parent);
	}
	
	/**
	 * Builds the single detail panel for groupPosition. childPosition plays no part, because each
	 * group has one child.
	 */
	public View createChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		// 当选中此条仓位记录时，统计业务
		MobclickAgent.onEvent(m_Context, "miniMinute");

		StockMiniTrendView item;
		if (convertView == null) {
			item = new StockMiniTrendView();
			convertView = m_Inflater.inflate(R.layout.minitrend_layout, null);
			item.m_txtHiPrice = (TextView) convertView.findViewById(R.id.text_value_hiprice);
			item.m_txtLoPrice = (TextView) convertView.findViewById(R.id.text_value_loprice);
			item.m_txtPreClose = (TextView) convertView.findViewById(R.id.text_value_preclose);
			item.m_txtTotalVolumn = (TextView) convertView.findViewById(R.id.text_value_totalvolumn);
			item.m_labelTotal = (TextView) convertView.findViewById(R.id.text_label_totalvolumn);
			item.m_lLayoutTrend = (LinearLayout) convertView.findViewById(R.id.linear_minitrend);
			// The trend view and its layout params are created once per inflated panel and then
			// reused. They are attached to m_lLayoutTrend below, only when trend data exists.
			item.m_viewMiniTrend = new QcStockMiniTrendView(m_Context);
			item.m_lpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			item.m_lpParams.leftMargin = 16;
			item.m_lpParams.rightMargin = 8;
			item.m_lpParams.gravity = Gravity.CENTER;
			convertView.setTag(item);
		} else {
			item = (StockMiniTrendView) convertView.getTag();
		}
		
		//每次重新加载资金流视图
		LinearLayout lLayout = (LinearLayout) convertView.findViewById(R.id.linear_stocklevel2);
		// Clearing first stops a recycled panel from stacking a second hfdata view. Because this
		// subview is new on every bind, its warning and flow views are looked up again below
		// rather than cached.
		lLayout.removeAllViews();
		View viewTemp = m_Inflater.inflate(R.layout.stockitem_hfdata_layout, null);
		lLayout.addView(viewTemp);
		
		final StockRealtimeData data = m_arrayStockData.get(groupPosition);
		
		item.m_txtHFOrg = (TextView)viewTemp.findViewById(R.id.text_hforg);
		item.m_warningText = (TextView) viewTemp.findViewById(R.id.warning_text);
		item.m_warningImg = (ImageView) viewTemp.findViewById(R.id.warning);
		// Captures this bind's data, so the warning screen receives the stock shown now, with
		// prices as the raw scaled ints under these keys.
		item.m_warningImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(m_Context,QcWarningSetActiviy .class);
				Bundle bundle = new Bundle();
				bundle.putInt("m_nNewPrice", data.m_nNewPrice);
				bundle.putInt("m_nPreClose", data.m_nPreClose);
				bundle.putString("m_strStockCode", data.m_strStockCode);
				bundle.putString("m_strStockName", data.m_strStockName);
				i.putExtras(bundle);
				QcWarningSetActiviy.launch(m_Context,i);
			}
		});
		
		//最高价
		item.m_txtHiPrice.setText(QcDataHelper.double2String(data.m_nHiPrice/1000.0,2));
		// Prices are ints scaled by 1000, so 12345 becomes 12.345 before two-decimal formatting.
		// The high is red when at or above the previous close and green when below.
		if(data.m_nHiPrice >= data.m_nPreClose)
			item.m_txtHiPrice.setTextColor(Color.RED);
		else
			item.m_txtHiPrice.setTextColor(Color.rgb(84, 145, 95));
		
		//最低价
		item.m_txtLoPrice.setText(QcDataHelper.double2String(data.m_nLoPrice/1000.0,2));
		if(data.m_nLoPrice >= data.m_nPreClose)
			item.m_txtLoPrice.setTextColor(Color.RED);
		else
			item.m_txtLoPrice.setTextColor(Color.rgb(84, 145, 95));
		
		//昨收
		item.m_txtPreClose.setText(QcDataHelper.double2String(data.m_nPreClose/1000.0,2));
		
		// The label and value depend on the code prefix. "BK" shows the raw volume. "SH00" or
		// "SZ39" shows turnover divided by 1,000,000 with two decimals, so 250000000 shows
		// "250.00亿". Any other code shows volume divided by 100, so 123456 becomes 1234 by integer
		// division.
		String totalVolumn = "";
		if(data.m_strStockCode.startsWith("BK"))
		{
			totalVolumn = String.valueOf(data.m_nTotalVolumn);
			item.m_labelTotal.setText("总量");
		}else if(data.m_strStockCode.startsWith("SH00")||data.m_strStockCode.startsWith("SZ39")){
			//综合指数显示成交额
			totalVolumn = String.format("%.2f亿", data.m_fTotalMoney/1000000.0);
			item.m_labelTotal.setText("总额");
		}else{
			// The warning views come from the freshly inflated hfdata layout, so they start with
			// that layout's visibility. Only stocks outside the prefixes above make them visible.
			item.m_warningImg.setVisibility(View.VISIBLE);
			item.m_warningText.setVisibility(View.VISIBLE);
			
			totalVolumn = String.valueOf(data.m_nTotalVolumn/100);
			item.m_labelTotal.setText("总量");
		}
		
		//总量
		item.m_txtTotalVolumn.setText(totalVolumn);
		
		//主力流入或流出(按后台给的数据计算)
		int intoMinusOutNum = data.m_hfData.m_nOrgOrder + data.m_hfData.m_nBigOrder - (data.m_hfData.m_nOrgMoney + data.m_hfData.m_nBigMoney);
		// Example: orders 300 and 200 against money 150 and 100 give 250, shown as "主力流入250万" in
		// red; -250 shows "主力流出250万" in green. A result of 0 leaves the text empty with the
		// layout's colour.
		String resultStr = "";
		if(intoMinusOutNum < 0){
			resultStr = String.format("主力流出%d万", Math.abs(intoMinusOutNum));
			item.m_txtHFOrg.setTextColor(Color.rgb(84, 145, 95));
		}		
		else if(intoMinusOutNum > 0){
			resultStr = String.format("主力流入%d万", Math.abs(intoMinusOutNum));
			item.m_txtHFOrg.setTextColor(Color.RED);
		}		
		
		item.m_txtHFOrg.setText(resultStr);
		
		// With data, the chart is shown. Without it, an indeterminate ProgressBar holds the space
		// and the chart's old data is cleared, so a reused panel cannot show another stock's
		// trend.
		MiniTrendData minData = m_mapStockTrendData.get(data.m_strStockCode);
		if(minData!=null){
			item.m_viewMiniTrend.setMiniTrendData(minData);
			
			//防止添加两次，先移除再添加
			item.m_lLayoutTrend.removeAllViews();
			item.m_lLayoutTrend.addView(item.m_viewMiniTrend, item.m_lpParams);
			item.m_viewMiniTrend.invalidate();
		}
		else
		{
			item.m_lLayoutTrend.removeAllViews();
			ProgressBar pb = new ProgressBar(m_Context);
			pb.setMax(100);
			pb.setIndeterminate(true);
			item.m_lLayoutTrend.addView(pb, item.m_lpParams);
			
			item.m_viewMiniTrend.clearMiniTrendData();
		}
			
		item.m_viewMiniTrend.postInvalidate();
		
		return convertView;
	}

	public View createParentView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		// An out-of-range groupPosition throws here from ArrayList.get.
		StockRealtimeData data = m_arrayStockData.get(groupPosition);
		StockItemView item;
		if (convertView == null) {
			item = new StockItemView();
			convertView = m_Inflater.inflate(R.layout.stockitem_layout, null);
			item.m_viewStockItem = (QcStockItemView) convertView.findViewById(R.id.view_stockitem);
			convertView.setTag(item);
		} else {
			item = (StockItemView) convertView.getTag();
		}

		// Every bind pushes the flag, expanded state, data and m_sortId from the last SetStockData
		// to the item view, and passes this adapter as its parent.
		item.m_viewStockItem.setSelfStock(isSelfStock);
		item.m_viewStockItem.setExpanded(isExpanded);
		item.m_viewStockItem.setData(data, m_sortId);
		item.m_viewStockItem.setParent(this);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, which is the detail panel built by createChildView.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return m_arrayStockData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		return createParentView(groupPosition, isExpanded, convertView, parent);
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, and they are reported as stable.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public final class StockItemView {
		public QcStockItemView m_viewStockItem;
	}

	public final class StockMiniTrendView {
		public TextView m_txtHFOrg;			//主力流入流出
		public TextView m_txtHiPrice;
		public TextView m_txtLoPrice;
		public TextView m_txtPreClose;
		public TextView m_txtTotalVolumn;
		public TextView m_warningText;		//warning text
		public QcStockMiniTrendView m_viewMiniTrend;
		public LinearLayout m_lLayoutTrend;
		public LinearLayout.LayoutParams m_lpParams;
		public ImageView m_warningImg;		//warning image
		public TextView m_labelTotal;		//成交量还是成交额
	}

	/**
	 * Leaves m_arrayStockData null, so a later getGroupCount, SetStockData or addStockData call
	 * would throw.
	 */
	public void release() {
		if(m_arrayStockData!=null)
			m_arrayStockData.clear();
		m_arrayStockData = null;
		
		m_mapStockTrendData.clear();
	}
}
