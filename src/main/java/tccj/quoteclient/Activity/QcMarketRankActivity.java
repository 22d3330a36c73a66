/*
 * Shows a paged ranking of stocks for one market, sorted by a chosen column and direction, and
 * lets the user change market by swiping a ViewPager, through a wheel popup, or through another
 * activity's result. Every change of market, sort column, direction or page offset ends in
 * initStockList. That method loads the ranked codes on a background thread, stores them in
 * m_ayStock and asks for realtime quotes through requestData. Quotes come back through
 * handleRawData and onUpdateData, which fill the shared adapter and the title, while an empty
 * reply switches to the next rank server and reloads. A load sequence number under m_loadLock lets
 * only the newest load publish results, and the refresh task is unregistered while the condition
 * changes and registered again afterward.
 */
package tccj.quoteclient.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tccj.quoteclient.Components.wheel.HqWheelPopup;
import tccj.quoteclient.Layout.QcMainToolbarLayout;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcStockUtils;
import tccj.quoteclient.QcStructDefiner;
import tccj.quoteclient.R;
import tccj.quoteclient.View.PullToRefreshView;

public class QcMarketRankActivity extends QcBaseStockActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener
{
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private View cur_RankView;
	/**
	 * Current market, sort column and direction; read from config by initStockList(true), replaced
	 * by a default when none is stored, and saved back whenever refresh or onActivityResult
	 * changes it.
	 */
	QcStructDefiner.RankCondition m_rRankCondition;
	private LinearLayout pointLinear;
	private PullToRefreshView mPullToRefreshView;
	private HqWheelPopup wp;
	private int[] listMarket;
	private TextView m_textTitle;
	private ImageButton m_btnSwitch;
	private ArrayList<String> hqRefresh;
	/**
	 * Starting pager position, far from 0 so the user can swipe left many times; 300 % 5 == 0
	 * keeps it on page view 0, matching initCurView(0).
	 */
	private final int INIT_POSITION=300;
	/**
	 * True until the first quote update arrives, when onUpdateData restarts the refresh task once.
	 */
	private boolean bFirst=true;
	/**
	 * Rank server hosts tried in turn after an empty reply; entry i pairs with
	 * marketRankServicesPort[i].
	 */
	String[] marketRankServicesIP={
			"203.0.113.1",
			"203.0.113.2",
			"203.0.113.3"
	};
	int[] marketRankServicesPort={
			9999,
			80,
			8888
	};
	/**
	 * Index into both server arrays, cycling 0, 1, 2, 0 in onUpdateData.
	 */
	int serverIndex=0;
	/**
	 * Index of the indicator dot currently drawn as selected.
	 */
	private int positon=0;
	private final Object m_loadLock = new Object();
	/**
	 * Incremented by every initStockList call; a background load whose captured number no longer
	 * equals this value is stale and drops its results.
	 */
	private int m_nLoadSeq = 0;
	/**
	 * Runs on the UI thread and receives both initStockList's failure message and messages from
	 * the wheel popup, which is given this handler.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			// An empty message, such as sendEmptyMessage(0) after a failed load, carries no object
			// and is shown as a connection failure.
			if(msg.obj==null){
				dismissProgressDialog();
				Toast.makeText(QcMarketRankActivity.this, "连接网络失败，请重新刷新！", Toast.LENGTH_SHORT).show();
			}
			else{
				switch(msg.what){
				case 1201:
					// Message 1201 carries [market, sort column, order text], which refresh parses
					// and applies.
					hqRefresh=(ArrayList<String>)msg.obj;
					refresh(hqRefresh);
					break;
				}
			}
		}
	};

	public QcMarketRankActivity()
	{
		m_actType = QcMainToolbarLayout.QcActivityType.MarketRankActivity;
	}

	public QcStructDefiner.RankCondition getM_rRankCondition()
	{
		return m_rRankCondition;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.marketrank_layout);
		LayoutInflater inflater = getLayoutInflater();
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		pageViews = new ArrayList<View>();
		// Five identical page views are inflated; the adapter reuses them modulo 5 for its endless
		// positions.
		pageViews.add(inflater.inflate(R.layout.rank_item, null));
		pageViews.add(inflater.inflate(R.layout.rank_item, null));
		pageViews.add(inflater.inflate(R.layout.rank_item, null));		
		pageViews.add(inflater.inflate(R.layout.rank_item, null));
		pageViews.add(inflater.inflate(R.layout.rank_item, null));
		viewPager.setAdapter(new RankPageAdapter());
		viewPager.setOnPageChangeListener(new RankPageChangeListener());
		// Binds the list and pull-to-refresh fields to page view 0 before the pager moves, since
		// INIT_POSITION maps to that view.
		initCurView(0);
		viewPager.setCurrentItem(INIT_POSITION);
		bFirst=true;
		m_textTitle=(TextView)findViewById(R.id.text_title);
		m_textTitle.setText("股票行情");
		initializeSearchButton();
		initializeReturnButton();
		wp=new HqWheelPopup(this, findViewById(R.id.marketrank), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, handler);
		listMarket=wp.getListMarket();
		View convertView=LayoutInflater.from(this).inflate(R.layout.hq_wheel_layout, null);
		wp.setContentView(convertView);
		wp.setAnimationStyle(R.style.wheel_anim_style);
		m_btnSwitch=(ImageButton) findViewById(R.id.ib_switch);
		m_btnSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wp.setFocusable(true);
	            wp.setBackgroundDrawable(new BitmapDrawable());
	            wp.setOutsideTouchable(true);	            
	            wp.showAtLocation((View) findViewById(R.id.marketrank), Gravity.TOP, 0, 30);
			}
		});
		pointLinear=(LinearLayout)findViewById(R.id.point_linear);
		// One dot per market the wheel popup offers, with dot 0 selected until initStockList
		// selects the dot for the stored market.
		pointLinear.removeAllViews();
		pointLinear.setBackgroundColor(Color.argb(200, 97, 97, 111));
		for (int i = 0; i < listMarket.length; i++)
		{
			ImageView pointView = new ImageView(this);
			if (i == 0) {
				pointView.setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				pointView.setBackgroundResource(R.drawable.feature_point);
			}
			pointLinear.addView(pointView);
		}
		initializeToolbar();
		initStockListView(this);
		initStockList(true);
	}
	/**
	 * Points m_elvStockList and mPullToRefreshView at the chosen page view, so later list updates
	 * and pull events work on the visible page.
	 */
	private void initCurView(int index){
		cur_RankView=pageViews.get(index);
		m_elvStockList=(ExpandableListView)cur_RankView.findViewById(R.id.elv_selfstock);
		mPullToRefreshView=(PullToRefreshView)cur_RankView.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	/**
	 * Moves the selected look from dot positon to dot cur; if either child is missing nothing
	 * changes and positon keeps its old value.
	 */
	private void changePointView(int cur){
		View view=(View)pointLinear.getChildAt(positon);
		View curView=(View)pointLinear.getChildAt(cur);
		if(view!=null && curView!=null){
			ImageView pointView=(ImageView)view;
			ImageView curPointView=(ImageView)curView;
			pointView.setBackgroundResource(R.drawable.feature_point);
			curPointView.setBackgroundResource(R.drawable.feature_point_cur);
			positon=cur;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The refresh task is paused while a new condition may be applied and resumed at the end
		// whatever the outcome.
		unregisterRefreshTask();
		// Request 2 with result 3 brings a new market, column and direction in the extras and
		// reloads from offset 0 only if one differs; request 5 reloads from offset 0 with the
		// condition stored in config.
		if (requestCode == 2)
		{
			if (resultCode == 3) 
			{
				Bundle bData = data.getExtras();
				if (bData != null) 
				{
					int nMarket = bData.getInt("market");
					int nColumn = bData.getInt("column");
					boolean bDecrease = bData.getBoolean("direct");
					if (nMarket != m_rRankCondition.m_nMarket || nColumn != m_rRankCondition.m_nSortID || bDecrease != m_rRankCondition.m_bDecrease) 
					{
						m_rRankCondition.m_nMarket = nMarket;
						m_rRankCondition.m_nSortID = nColumn;
						m_rRankCondition.m_bDecrease = bDecrease;
						m_nBeginPos = 0;
						QcConfigHelper.saveRankCondition(m_rRankCondition);
						initStockList(false);
					}
				}
			}
		}
		else if(requestCode == 5){
			m_nBeginPos =0;
			initStockList(true);
		}
		    
		registerRefreshTask();
	}
    /**
     * Applies a [market, column, order] list; for example ["1205", "3", "降序"] sets market 1205,
     * sort column 3 and descending order, and reloads from offset 0 only when something changed.
     * Non-numeric first entries make Integer.parseInt throw.
     */
    private void refresh(ArrayList<String> hqRefresh){
    	unregisterRefreshTask();
		if (hqRefresh != null) 
		{
			int nMarket = Integer.parseInt(hqRefresh.get(0));
			int nColumn = Integer.parseInt(hqRefresh.get(1));
			// Any order text other than "降序" counts as ascending.
			boolean bDecrease = "降序".equals(hqRefresh.get(2))?true:false;
			if (nMarket != m_rRankCondition.m_nMarket || nColumn != m_rRankCondition.m_nSortID || bDecrease != m_rRankCondition.m_bDecrease) 
			{
				m_rRankCondition.m_nMarket = nMarket;
				m_rRankCondition.m_nSortID = nColumn;
				m_rRankCondition.m_bDecrease = bDecrease;
				m_nBeginPos = 0;
				QcConfigHelper.saveRankCondition(m_rRankCondition);
				initStockList(false);
			}
		}
		
		registerRefreshTask();
    }
	/**
	 * Loads the page at m_nBeginPos; with bGetConditionFromCfg true the condition is first read
	 * from config.
	 */
	protected void initStockList(boolean bGetConditionFromCfg)
	{
		showProgressDialog("正在加载数据……");
		m_adapterStock.clearStockMiniTrendData();
		if (bGetConditionFromCfg) 
		{
			m_rRankCondition = QcConfigHelper.getLastRankCondition();
		}

		if (m_rRankCondition == null) 
		{
			m_rRankCondition = new QcStructDefiner.RankCondition();
		}
		// Selects the dot whose market code matches the condition; if none matches, the dots stay
		// as they were.
		for(int i=0;i<listMarket.length;i++){
			if(m_rRankCondition.m_nMarket==listMarket[i]){
				changePointView(i);			
			}
		}		
		// The offset is copied before the thread starts, so a later page change cannot alter the
		// range this load requests.
		final int nBeginPos = m_nBeginPos;
		final int nLoadSeq;
		synchronized (m_loadLock)
		{
			// Taking a number under the lock marks this load as newest; earlier loads still
			// running will see a mismatch.
			nLoadSeq = ++m_nLoadSeq;
		}
		new Thread()
		{
			@Override
			public void run()
			{
				// Requests rows nBeginPos to nBeginPos + m_nPageSize; for example offset 40 with a
				// page size of 20 asks for rows 40 to 60.
				String strResult = QcRequestHelper.requestStockRank(m_rRankCondition, nBeginPos, nBeginPos + m_nPageSize, QcMarketRankActivity.this);
				final ArrayList<String> stocks = strResult == null ? null : QcDataHelper.extractStockList(strResult, nBeginPos, nBeginPos + m_nPageSize);
				// A failed request or unparsable reply reports failure through the handler, but
				// only if no newer load has started since.
				if (stocks == null)
				{
					runOnUiThread(new Runnable(){
						@Override
						public void run()
						{
							if (nLoadSeq == m_nLoadSeq)
							{
								registerRefreshTask();
								handler.sendEmptyMessage(0);
							}
						}
					});
					return;
				}
				if (strResult != null)
				{
					if (stocks != null)
					{
						synchronized (m_loadLock)
						{
							// The sequence check and the assignment of m_ayStock share one lock,
							// so a stale load cannot overwrite a newer load's list.
							if (nLoadSeq != m_nLoadSeq)
							{
								return;
							}
							m_ayStock = stocks;
							if(m_ayStock!=null){
								requestData();
							}
						}
						runOnUiThread(new Runnable(){
							@Override
							public void run() 
							{
								registerRefreshTask();
								// The paging footer is removed when the list is missing or shorter
								// than a page, since there are no more rows to page into.
								if(m_ayStock==null){
									m_elvStockList.removeFooterView(findViewById(R.id.stockpages_layout));	
									dismissProgressDialog();	
								}
								else if(m_ayStock.size()<m_nPageSize){
									m_elvStockList.removeFooterView(findViewById(R.id.stockpages_layout));									
								}								
							}							
						});
					}
					
				}
				
			}
		}.start();

	}
	@Override
	public void pageDown()
	{
		// Advances only when the current page is full; a short page means the ranking has ended.
		if(m_ayStock==null || m_ayStock.size()<m_nPageSize){
			Toast.makeText(QcMarketRankActivity.this, "没有更多数据",Toast.LENGTH_SHORT).show();			
		}
		else{
			m_nBeginPos += m_nPageSize;
			initStockList(false);
			m_elvStockList.setSelection(0);
		}
	}

	@Override
	public void pageUp()
	{
		// Steps back one page, clamped at 0; offset 10 with page size 20 gives -10, clamped to 0,
		// which differs and reloads, while at offset 0 only the toast appears.
		int nBeginPos = m_nBeginPos - m_nPageSize;
		if (nBeginPos < 0)
		{
			nBeginPos = 0;
		}
		if(nBeginPos!=m_nBeginPos){
			m_nBeginPos = nBeginPos;
			initStockList(false);
		}
		else{
			Toast.makeText(QcMarketRankActivity.this, "没有更多数据",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void pageLeft()
	{
		super.pageLeft();
		int temp=0;
		ArrayList<String> hqArrayList=new ArrayList<String>();
		// Steps the market through the cycle 1101 → 1763 → 1205 → 1206 → 1770 → 1101, keeping
		// column and direction; an unlisted market leaves temp at 0.
		switch(m_rRankCondition.m_nMarket){
		case 1101:
			temp=1763;
			break;
		case 1205:
			temp=1206;
			break;
		case 1206:
			temp=1770;
			break;
		case 1763:
			temp=1205;
			break;
		case 1770:
			temp=1101;
			break;
		}
		hqArrayList.add(temp+"");
		hqArrayList.add(m_rRankCondition.m_nSortID+"");
		if(m_rRankCondition.m_bDecrease){
			hqArrayList.add("降序");
		}
		else{
			hqArrayList.add("升序");
		}
		refresh(hqArrayList);
	}

	@Override
	public void pageRight()
	{
		super.pageRight();
		int temp=0;
		ArrayList<String> hqArrayList=new ArrayList<String>();
		// Walks the same market cycle as pageLeft, in reverse.
		switch(m_rRankCondition.m_nMarket){
		case 1101:
			temp=1770;
			break;
		case 1205:
			temp=1763;
			break;
		case 1206:
			temp=1205;
			break;
		case 1763:
			temp=1101;
			break;
		case 1770:
			temp=1206;
			break;
		}
		hqArrayList.add(temp+"");
		hqArrayList.add(m_rRankCondition.m_nSortID+"");
		if(m_rRankCondition.m_bDecrease){
			hqArrayList.add("降序");
		}
		else{
			hqArrayList.add("升序");
		}
		refresh(hqArrayList);
	}

	@Override
	public void onExitActivity()
	{
		Intent newIntent = new Intent();
		newIntent.setClass(this, QcSelfStockActivity.class);
		
		startActivity(newIntent);
	    super.onExitActivity();
	}

	@Override
	public void onUpdateData(Object data, int nRequestType)
	{
		if (data != null && !"".equals(data)) 
		{
			// Request type 3 carries realtime quotes for the current rank page; other types go to
			// the base class.
			if (nRequestType == 3) 
			{
				if (m_rRankCondition == null) 
				{
					m_rRankCondition = new QcStructDefiner.RankCondition();
				}

				StockRealtimeData[] rtData = (StockRealtimeData[]) data;
				m_adapterStock.SetStockData(rtData, m_rRankCondition.m_nSortID);
				m_adapterStock.notifyDataSetChanged();
				if(m_ayStock!=null){
					String str=String.format("%s", QcStockUtils.getMarketName(m_rRankCondition.m_nMarket));
					m_textTitle.setText(str);
				}
				
				// Only the first update restarts the refresh task; bFirst stays false across later
				// reloads.
				if(bFirst){
					unregisterRefreshTask();
					registerRefreshTask();
					bFirst=false;
				}
			} 
			else 
			{
				super.onUpdateData(data, nRequestType);
			}
		}
		else
		{
			// no data: switch to the next rank server in turn
			int nextIndex;
			// Null or empty data advances serverIndex, for example 2 to 0 or 0 to 1, points the
			// shared QcRequestHelper server fields at that host and port, and reloads the current
			// page.
			if(serverIndex>1){
				nextIndex=0;
			}
			else{
				nextIndex=serverIndex+1;
				serverIndex=nextIndex;
			}
			serverIndex=nextIndex;
			QcRequestHelper.m_strServerAdd=marketRankServicesIP[serverIndex];
			QcRequestHelper.m_nServerPort=marketRankServicesPort[serverIndex];
			initStockList(false);
			registerRefreshTask();
		}
	}

	@Override
	public void handleRawData(String strRawData, int nRequestType)
	{
		if (nRequestType == 3) 
		{
			// Quotes are parsed against the current stock list and offset before reaching
			// onUpdateData.
			StockRealtimeData[] rtData = QcDataHelper.extractRealtimeData(strRawData, m_ayStock, m_nBeginPos);
			onUpdateData(rtData, nRequestType);
			
			checkUnReceivedCount(-1);
		} 
		else 
		{
			super.handleRawData(strRawData, nRequestType);
		}
	}

	// ViewPager的PagerAdapter(负责提供views)
	class RankPageAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			// Integer.MAX_VALUE makes the pager effectively endless; each position maps to
			// pageViews.get(position % 5).
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object)
		{
			return super.getItemPosition(object);
		}
	
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(pageViews.get(position % pageViews.size()));
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			// addView throws if the reused view still has a parent; the exception is printed and
			// the same view is returned anyway.
			try
			{
				((ViewPager) container).addView(pageViews.get(position % pageViews.size()), 0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return pageViews.get(position % pageViews.size());
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
		}

		@Override
		public Parcelable saveState()
		{
			// Returning null and ignoring restoreState means no pager state is kept across
			// recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0)
		{
		}

		@Override
		public void finishUpdate(View arg0)
		{
		}
	}

	// ViewPager的OnPageChangeListener(监听页面切换)
	class RankPageChangeListener implements ViewPager.OnPageChangeListener
	{
		private int oldPosition = INIT_POSITION;

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			// A lower position calls pageRight and a higher one pageLeft after rebinding the list
			// fields; for example 300 to 301 binds view 1 and runs pageLeft.
			if (oldPosition > position)
			{
				initCurView(position % pageViews.size());				
				initStockListView(QcMarketRankActivity.this);
				pageRight();
			}
			else if (oldPosition < position)
			{
				initCurView(position % pageViews.size());
				initStockListView(QcMarketRankActivity.this);
				pageLeft();
			}
			oldPosition = position;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		// The indicator completes at once while the load continues on its background thread.
		pageDown();
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		pageUp();
		mPullToRefreshView.onHeaderRefreshComplete();
	}


}
