/*
 * Shows trade records grouped by month in a sectioned list. months is a JSONArray of per-month
 * summaries, and recordsByMonth maps each summary's TitleMonth string to a JSONArray of that
 * month's records. Section counts come from months; row counts come from the matching record array
 * through getRecordCount. A header shows either the month with its profit or, when summaryMode is
 * set, a startDate–endDate range whose label and amount depend on filterType. Colors come from the
 * activity held by SkinManagerObservable, and TradeSettings decides whether profit and record
 * counts appear.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;

public class MonthlyRecordAdapter extends SectionedListAdapter {
	/**
	 * Per-month summaries read by the keys TitleMonth, TotalProfit, TotalBuy and TotalSell.
	 */
	public JSONArray months;
	/** key为月份，value为交易记录列表 */
	public  HashMap recordsByMonth;
	
	/** 是否以交易记录总数的形式显示标题行信息、fasle为按月显示数据 */
	
	public boolean summaryMode=false;
	/**
	 * In summary mode, "0" shows the profit and labels it as profit; any other value labels the
	 * amount as a total. "1" then shows TotalBuy in red and "2" shows TotalSell in green.
	 */
	public String  filterType;
	
	/**用于显示查询记录的开始/截止日期*/
	public String startDate;
	public String endDate;

	public MonthlyRecordAdapter(JSONArray months,HashMap records)
	{
		this.recordsByMonth = records;
		this.months = months;
	}
	
	/**
	 * Looks up the TitleMonth of the month at groupIndex in recordsByMonth and returns that
	 * array's length. It returns 0 when months or the map is null, when no records are mapped, or
	 * when reading TitleMonth fails.
	 */
	private int getRecordCount(int groupIndex )
	{
		if(this.months !=null
				&& this.recordsByMonth != null)
		{
			
			JSONObject month = this.months.optJSONObject(groupIndex);
			JSONArray records;
			try {
				String titlemonth;
				titlemonth = (String) month.get("TitleMonth");
				records = (JSONArray)this.recordsByMonth.get(titlemonth);
				if(records != null)
				{
					Log.i("info", ""+records.length());
					return records.length();
				}
				else
				{
					new IllegalArgumentException("更新数据失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return 0;
	}
	
	@Override
	public int getSectionRowCount(int nSection) {
		
		return getRecordCount(nSection);
	}

	@Override
	public int getSectionCount() {
		
		if(months!=null)
		{
			return months.length();
		}
		else
		{
			return 0;
		}
	}
	
	
	/**
	 * Takes characters 4–5 as the month and everything from index 6 on as the day, joined by "-".
	 * For example, "12345678" gives "56-78". Input shorter than eight characters gives null.
	 */
	public String formatDate(String date)
	{
		if(date.length()>=8)
		{
			String month = date.substring(4,6);
			date = date.substring(6, date.length());
			String rect= month+"-"+date;
			return rect;
		}
		return null;
	}
	
	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		
		LinearLayout ownView = null;
		// Without month data no header is built, and null is returned.
		if(this.months==null )
		{
			return ownView;
		}
		// Reuses a recycled header row when the list supplies one; otherwise it inflates the
		// header layout.
		if (convertView == null) 
		{
	        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        ownView = (LinearLayout)inflater.inflate(MainActivity.getElementID("xct_lthj_new_function_foundation_exch_record_header_item","layout"), null);
		}
		else
		{
			ownView = (LinearLayout)convertView;
		}
		String income=null;
		String expenditure=null;
		String month=null;
		String amount=null;
		try {
			JSONObject monthData = null;
			
			// A missing key stops reading at that point. Amount, expenditure and income then fall
			// back to "0.00", but month stays null.
			monthData = (JSONObject)months.get(section);
			month = monthData.getString("TitleMonth");
			income = monthData.getString("TotalProfit");
			expenditure = monthData.getString("TotalBuy");
			amount = monthData.getString("TotalSell");
			if(amount==null)
			{
				amount="0.00";
			}
			if(expenditure==null)
			{
				expenditure="0.00";
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			if(income==null)
			{
				income="0.00";
			}
			if(amount==null)
			{
				amount="0.00";
			}
			if(expenditure==null)
			{
				expenditure="0.00";
			}
		}
		
		// A single-digit month gets a leading zero, for example "3" becomes "03".
		if(month!= null && month.trim().length() == 1)
		{
			month = "0"+month;
		}
		//显示标题
		TextView monthView = (TextView)ownView.findViewById(MainActivity.getElementID("xct_lthj_new_function_foundation_exch_record_item_title_monthIndex", "id"));
	    monthView.setText(month);
	    
	    //显示收益值
		TextView incomeView = (TextView)ownView.findViewById(MainActivity.getElementID("xct_lthj_new_function_foundation_exch_record_item_title_profit", "id"));
		
		// Colors are resolved through the activity that SkinManagerObservable holds, not through
		// the parent's context.
		final SkinManagerObservable skinMgr = SkinManagerObservable.getInstance();
		final Activity activity = skinMgr.getActivity();
		final Resources resources = activity.getResources();
		
		// A plus sign is stripped before display; a negative value keeps its minus sign and is shown in green, others in red.
		if(income.contains("+"))
		{
			incomeView.setText("￥ "+ income.replace("+", ""));
			incomeView.setTextColor(resources.getColor(MainActivity.getElementID("xct_lthj_color_font_red", "color")));
		}
		else if(income.contains("-"))
		{
			incomeView.setText("￥ "+ income);
			incomeView.setTextColor(resources.getColor(MainActivity.getElementID("xct_lthj_color_font_green", "color")));
		}
		else
		{
			incomeView.setText("￥ "+ income);
			incomeView.setTextColor(resources.getColor(MainActivity.getElementID("xct_lthj_color_font_red", "color")));
		}
		
		// When stock trading is allowed, the monthly header shows the profit. Otherwise it hides
		// the profit, and the summary header for filter "0" appends a record count.
		final boolean isStockTradeAllowd = TradeSettings.getInstance().isStockTradeAllowed();
		
		// The label and range TextViews are found by position inside the income view's
		// RelativeLayout parent: child 1 holds the date range or the "月" unit, and child 2 holds
		// the amount label. The header layout must keep that child order.
		RelativeLayout allLayout = (RelativeLayout)incomeView.getParent();
	    TextView tv = (TextView)allLayout.getChildAt(2);
	    TextView tvinform;
	    if(summaryMode)
	    {
	    	monthView.setVisibility(View.GONE);
	    	if("0".equals(filterType))
	    	{
	    		tv.setText("收益");
	    		
	    		tvinform= (TextView)allLayout.getChildAt(1);
	    		if(isStockTradeAllowd)
	    		{
	    			tvinform.setText(formatDate(this.startDate) + "至"+formatDate(this.endDate));
	    		}
	    		else
	    		{
	    			// The count comes from this section's month, so 12 records produce text ending
	    			// in "共12条记录".
	    			String cnt = ""+getRecordCount(section);
	    			tvinform.setText(formatDate(this.startDate) + "至"+formatDate(this.endDate) +"共"+cnt+"条记录");
	    		}
	    		
	    	}
	    	else 
	    	{
	    		tv.setVisibility(View.VISIBLE);
	    		tv.setText("总金额");
	    		tvinform= (TextView)allLayout.getChildAt(1);
	    		tvinform.setText(formatDate(this.startDate) + "至"+formatDate(this.endDate));
	    	}
	    	
	    	// Any filterType other than "1" or "2" keeps the profit text and the color chosen
	    	// above.
	    	if("1".equals(filterType))
	    	{
	    		incomeView.setVisibility(View.VISIBLE);
	    		incomeView.setTextColor(resources.getColor(MainActivity.getElementID("xct_lthj_color_font_red", "color")));
	    		incomeView.setText("￥ "+expenditure);
	    	}
		    else if("2".equals(filterType))
		    {
		    	incomeView.setVisibility(View.VISIBLE);
		    	incomeView.setTextColor(resources.getColor(MainActivity.getElementID("xct_lthj_color_font_green", "color")));
		    	incomeView.setText("￥"+amount);
		    }
	    }
	    else
	    {
	    	//显示月份
	    	
	    	monthView.setVisibility(View.VISIBLE);
			
			if(!isStockTradeAllowd)
			{
				//隐藏总收益的标签及金额
				tv.setVisibility(View.INVISIBLE);
				incomeView.setVisibility(View.INVISIBLE);
			}
			else   //否则显示金额
			{
				incomeView.setVisibility(View.VISIBLE);
				//显示总收益字样
				tv.setText("收益");
			}
	    	
	    	// Monthly mode writes "月" into child 1 each time, which replaces any date range left
	    	// there by an earlier summary-mode use of this recycled view.
	    	tvinform = (TextView)allLayout.getChildAt(1);
			tvinform.setText("月");
	    }
	    

        
        return ownView;
	}

	/**
	 * Always null; getChildView reads its record straight from months and recordsByMonth.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			View convertView, ViewGroup parent) {
		
		View retView = null;
		// Without the record map no row is built, and null is returned.
		if(this.recordsByMonth==null)
		{
			return null;
		}
	
		if (convertView == null) 
		{
	        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        LinearLayout ownView = (LinearLayout)inflater.inflate(MainActivity.getElementID("xct_lthj_new_function_foundation_exch_record_list_item","layout"), null);
	         retView = ownView;
	         
		}
		else
		{
			retView = convertView;
		}
		
		JSONObject record = null;
		JSONObject month = null;
		JSONArray records=null;
		try 
		{
			// Finds this section's records by its TitleMonth. If none are mapped, the row view is
			// returned unchanged, keeping text from any earlier use.
			month = (JSONObject)months.get(groupPosition);
			records = (JSONArray)this.recordsByMonth.get(month.get("TitleMonth"));
			if(records==null)
			{
				return retView;
			}
		} 
		catch (JSONException e1) 
		{
			e1.printStackTrace();
		}
		
		String typeValue = null;
		String date = null;
		String stockName = null;
		String stockAmout = null;
		
		try {
			// The date shown is DealDate and DealTime joined by a space. optString turns a missing
			// DealMoney into an empty string.
			record = (JSONObject)records.get(childPosition);
			stockName = (String) record.get("StkName");
			typeValue = (String)record.get("IncomeType");
			date = record.get("DealDate") +" "+ record.get("DealTime");
			stockAmout = record.optString("DealMoney");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LinearLayout ownView = (LinearLayout)retView;
		
		TextView operatorView = (TextView)ownView.findViewById(MainActivity.getElementID("xct_lthj_new_function_foundation_exch_record_item_body_type", "id"));
		
		TextView stockView  = (TextView)ownView.findViewById(MainActivity.getElementID("xct_lthj_new_function_foundation_exch_record_item_body_name", "id"));
		TextView dateView = (TextView)ownView.findViewById(MainActivity.getElementID("xct_lthj_new_function_foundation_exch_record_item_body_date", "id"));
		TextView IncomeView = (TextView)ownView.findViewById(MainActivity.getElementID("xct_lthj_new_function_foundation_exch_record_item_body_profit", "id"));
		
		final SkinManagerObservable skinMgr = SkinManagerObservable.getInstance();
		final Activity activity = skinMgr.getActivity();
		Resources resources = activity.getResources();
		
		dateView.setText(date);
		stockView.setText(stockName);
		operatorView.setText(typeValue);
		IncomeView.setText(stockAmout);
		// A minus sign anywhere in the amount colors it green and a plus sign colors it red. An
		// unsigned amount leaves the current text color unchanged.
		if(stockAmout.contains("-"))
		{
			IncomeView.setTextColor(resources.getColor(MainActivity.getElementID("xct_lthj_color_font_green", "color")));
		}else if(stockAmout.contains("+"))
		{
			IncomeView.setTextColor(resources.getColor(MainActivity.getElementID("xct_lthj_color_font_red", "color")));
		}

		return retView;
	}

}
