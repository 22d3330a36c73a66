/*
 * Shows a stock's news headlines as a paged list, with a "more" link that loads the next page.
 * getRequestData queues the first page only while the list is empty. requestData fetches later
 * pages straight through QcRequestServer. Both show the host activity's progress dialog, and
 * onUpdateData appends each type 8 response and dismisses that dialog. Page size is 10 for codes
 * starting with SH00 or SZ39, ignoring case, and 5 for every other code. A partial page hides the
 * "more" link, because it means no further pages exist.
 */
package tccj.quoteclient.Layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tccj.quoteclient.Activity.QcNewsDetailActivity;
import tccj.quoteclient.Activity.QcStockDetailActivity;
import tccj.quoteclient.Adapter.ListLayoutAdapter;
import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.R;

public class QcVerticalTrendListViewLayout extends QcBaseRelativeLayout {
	protected static int TRADE_BUY = 1;
	protected static int TRADE_SELL= 2;
	private QcVerticalTrendLayout superLayout;
	//新闻
	protected RelativeLayout m_svContent;
	/**
	 * Hidden once a response leaves a partial page, and made visible again by setStockInfo for a
	 * new stock.
	 */
	public TextView m_tvMore;
	public QcBaseListLayout m_listStockNews;
	public ListLayoutAdapter m_adapterNews;
	protected ScrollView m_scrollview;
	protected String m_stockCode;
	protected int tradeStatus = TRADE_BUY;
	/**
	 * Cast to QcStockDetailActivity for the progress dialog, so this layout only works when hosted
	 * by that activity.
	 */
	private Context context;
	
	public QcVerticalTrendListViewLayout(Context context) {
		super(context);
		this.context = context;
	}

	public QcVerticalTrendListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public QcVerticalTrendListViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setSuperLayout(QcVerticalTrendLayout superLayout) {
		this.superLayout = superLayout;
	}

	/**
	 * m_tvMore is looked up on this layout, while the news list is looked up on convertView.
	 */
	public void initializeLayout(View convertView)
	{
		m_vConvertView = convertView;
		if (m_vConvertView != null)
		{
			m_tvMore= (TextView)findViewById(R.id.tv_more);

			m_tvMore.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					requestData();
				}
			});	
			///////////// 新闻
			m_listStockNews = (QcBaseListLayout)m_vConvertView.findViewById(R.id.trend_news_list);
			m_adapterNews = new ListLayoutAdapter(m_Context, R.layout.newsitem_layout);
			
			m_listStockNews.setOnclickLinstener(new OnClickListener() {
				
					@Override
					public void onClick(View v) {
						// The row position comes from the clicked view's tag, which must be an
						// Integer. It selects the headline whose title, time and content id are
						// passed to the detail screen.
						int nPosition = (Integer)(v.getTag());
						HashMap<String,String> newsMap = m_adapterNews.getNewsData(nPosition);
						Intent newIntent = new Intent();			
						newIntent.setClass(m_Context, QcNewsDetailActivity.class);	
						Bundle bundle = new Bundle();
						// SH00/SZ39 codes get the market-headlines screen title, and every other
						// code gets the stock-news title.
						if(m_siStockInfo.m_strCode.toUpperCase().startsWith("SH00") || m_siStockInfo.m_strCode.toUpperCase().startsWith("SZ39"))
							bundle.putString("acttitle", "股市头条");
						else
							bundle.putString("acttitle", "个股资讯");
						bundle.putInt("type", 0);
						bundle.putString("title", newsMap.get("m_strTitle"));						
						bundle.putString("time", newsMap.get("m_strTime"));
						bundle.putString("contentId", newsMap.get("m_strContendId"));
						newIntent.putExtras(bundle);
						Activity ac = (Activity)m_Context;
						ac.startActivity(newIntent);							
					}
			});
			m_listStockNews.setAdapter(m_adapterNews);	
		}	

	}
	
	/**
	 * Appends type 8 news and rebinds the list. The progress dialog is dismissed for any non-null
	 * data, whatever its type, while null data leaves it showing.
	 */
	public void onUpdateData(Object dataObj, int nDataType)
	{
		if (dataObj != null) {
			int tmptype = nDataType;
			switch(tmptype)
			{
			//个股新闻
			case 8:
			{
				try {
					m_adapterNews.addNewsData((BaseList)dataObj);
					m_listStockNews.bindLinearLayout();
					int count=5;
					if(m_siStockInfo.m_strCode.toUpperCase().startsWith("SH00")||m_siStockInfo.m_strCode.toUpperCase().startsWith("SZ39")){
						count=10;
					}
					// With a page size of 5, a total of 7 leaves 7 % 5 = 2, so the link hides. A
					// total of 10 leaves it visible for one more request.
					if(m_adapterNews.getCount()==0||m_adapterNews.getCount()%count!=0)
						m_tvMore.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			default:
				break;
			}
			((QcStockDetailActivity)context).dismissProgressDialog();
		}
	}
	/**
	 * Clears the previous stock's headlines and shows the "more" link again, so getRequestData
	 * sees an empty list and queues page one for the new stock.
	 */
	public boolean setStockInfo(QcStockInfo si)
	{
		boolean bRet = false;
		if (super.setStockInfo(si))
		{
            m_adapterNews.setNewsData(null);
			m_tvMore.setVisibility(View.VISIBLE);
			m_listStockNews.bindLinearLayout();
			bRet = true;

		}
		return bRet;
	}
	/**
	 * Runs only when the count is an exact multiple of the page size. The next page number is
	 * count / pageSize + 1: with 10 items and a page size of 5, it asks for page 3. The request
	 * goes straight to QcRequestServer rather than through getRequestData's lists.
	 */
	public void requestData(){
		ArrayList<String> ayRequestURL = new ArrayList<String>();
		ArrayList<Integer> ayRequestType = new ArrayList<Integer>();
		int count=5;
		if(m_siStockInfo.m_strCode.toUpperCase().startsWith("SH00")||m_siStockInfo.m_strCode.toUpperCase().startsWith("SZ39")){
			count=10;
		}
		if(m_adapterNews.getCount()%count==0)
		{
			String strNews = QcRequestHelper.getStockNewDataRequest(m_adapterNews.getCount()/count+1, m_siStockInfo.m_strCode);						
			ayRequestURL.add(strNews);
			ayRequestType.add(8);
			if(ayRequestType.size() > 0) 
				((QcStockDetailActivity)context).showProgressDialog("正在加载数据……");
			for(int i = 0;i < ayRequestType.size();i++){				
					QcRequestServer.m_This.appendRequst(ayRequestURL.get(i), context, ayRequestType.get(i),false);		
			}
		}
	}
	/**
	 * Adds the first-page news request only while the adapter is empty. A null m_siStockInfo adds
	 * nothing.
	 */
	public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType) {
		if (ayRequestURL != null && ayRequestType != null && m_siStockInfo != null) {
			
			if (m_adapterNews != null && m_adapterNews.getCount() <= 0)
			{
				String strNews = QcRequestHelper.getStockNewDataRequest(m_siStockInfo.m_strCode);						
				ayRequestURL.add(strNews);
				ayRequestType.add(8);
			}	
			// The lists are shared with other layouts, so the dialog is also shown when only their
			// requests are queued.
			if(ayRequestType.size() > 0) 
				((QcStockDetailActivity)context).showProgressDialog("正在加载数据……");
		}
	}

	//无定时刷新
	public void getRefreshTask(ArrayList<String> ayRequest, ArrayList<Integer> ayRequestType) {
	}

	/**
	 * Releases only the news adapter; the views and the stock code are kept.
	 */
	public void release()
	{		
		if (m_adapterNews != null)
			m_adapterNews.release();
	}
	public void setStockCode(String mStockCode) {
		this.m_stockCode  = mStockCode;
	}

}
