/*
 * Base for screens that list the user's own stocks in an expandable list, where opening a row
 * shows a small trend chart. m_ayStock holds the stock codes in row order, and the adapter's
 * current selection marks the open row. Both feed the one-off requests in getRequestData and the
 * periodic tasks in registerRefreshTask. Realtime quotes travel as request type 3 and the trend as
 * type 1, and onUpdateData pushes each into StockListAdapter. Expanding a row collapses the
 * previous one, fetches its trend at once and re-registers the tasks, while collapsing drops the
 * trend task.
 */
package tccj.quoteclient.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tccj.quoteclient.Adapter.StockListAdapter;
import tccj.quoteclient.Layout.QcMainToolbarLayout;
import tccj.quoteclient.Model.MiniTrendData;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.QcRefreshServer;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.R;

public class QcBaseSelfStockActivity extends QcBaseActivity {

	protected ExpandableListView m_elvStockList;
	protected QcMainToolbarLayout m_toolbarLayout; //窗口底部按钮界面

	protected QcMainToolbarLayout.QcActivityType m_actType = QcMainToolbarLayout.QcActivityType.OtherActivity; //界面类型

	protected StockListAdapter m_adapterStock = null;
	/**
	 * Stock codes in list order; the adapter's row positions index into this list.
	 */
	protected ArrayList<String> m_ayStock = null;
	protected int m_nBeginPos = 0;
	
	/**
	 * Needs setContentView first; the toolbar is set up for m_actType, which a subclass can change
	 * before calling.
	 */
	public void initializeToolbar(){
		m_toolbarLayout = (QcMainToolbarLayout) this.findViewById(R.id.linear_toolbar);
		
		if( m_toolbarLayout != null ){
			m_toolbarLayout.initializeLayout(m_toolbarLayout, m_actType);
		}
	}
	
	/**
	 * Mirrors registerRefreshTask: drops the realtime task (type 3) when a stock list exists and
	 * the trend task (type 1) when the list view exists.
	 */
	@Override
	protected void unregisterRefreshTask() {
		if( QcRefreshServer.m_This != null ){
			if( m_ayStock != null )
			{
				QcRefreshServer.m_This.unregisterNormalTask(this, 3);
			}		
			if( m_elvStockList != null )
			{
				QcRefreshServer.m_This.unregisterNormalTask(this, 1);
			}
		}
	}
	
	protected void unregisterMiniTrendRefreshTask(){
		if( QcRefreshServer.m_This != null ){
			QcRefreshServer.m_This.unregisterNormalTask(this, 1);
		}
	}
	
	@Override
	protected void registerRefreshTask(){
		// Both tasks pass 5 as the last argument; the trend task is added only while a row is
		// open, and a failing lookup of the selected stock is caught and printed so the realtime
		// task still stands.
		if( QcRefreshServer.m_This != null ){
			if( m_ayStock != null )
			{
				String strRequest = QcRequestHelper.getStockRealtimeDataRequest(m_ayStock);
				QcRefreshServer.m_This.registerNormalTask(strRequest, this, 3,
			    		5); 
			}
			
			if( m_elvStockList != null ){
				int nSel = m_adapterStock.getCurSelection();
				if( nSel != -1 )
				{
					try{
						String strStock = m_ayStock.get(nSel);
						String strRequest = QcRequestHelper.getStockMiniTrendDataRequest(strStock);
						QcRefreshServer.m_This.registerNormalTask(strRequest, this, 1, 
								5);
					}catch(Exception ex ){
						ex.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 添加股票到自选股
	 */
	public void addStock(){
		// The search screen with action 2 adds the picked stock itself; onActivityResult reloads.
		Intent search = new Intent();
		search.setClass(this, QcStockSearchActivity.class);
		search.putExtra("title", "添加自选股");
		search.putExtra("action", 2);
		// Request code 1 routes the result through QcBaseActivity.onActivityResult, whose
		// handleSearchResult acts only on action 14.
		this.startActivityForResult(search, 1);
	}
	
	/**
	 * m_elvStockList must be set before this is called; it adds the add-stock footer, context
	 * menu, adapter and listeners, then sets up gestures.
	 */
	void initStockListView( final Context context ){
		m_elvStockList.setGroupIndicator(null); //去掉组提示图标
		
		View convertView = LayoutInflater.from(this).inflate(R.layout.stockadd_layout, null);
		LinearLayout ibAdd = (LinearLayout)convertView.findViewById(R.id.ib_add);
		ibAdd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				addStock();
			}			
		});
		m_elvStockList.addFooterView(convertView);
		
		registerForContextMenu(m_elvStockList);

		m_adapterStock = new StockListAdapter(this, this);	
		m_elvStockList.setAdapter(m_adapterStock);	
		
		//设置间距为0
		m_elvStockList.setDividerHeight(0);
		m_elvStockList.setCacheColorHint(0); //将组列表ListView背景色设置为透明	



		m_elvStockList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps at most one row open: the old selection is collapsed before the new one is
				// stored, then the trend is fetched at once instead of waiting for the refresh
				// cycle.
				int nCurSel = m_adapterStock.getCurSelection();
				if( nCurSel != -1  ){
					if( nCurSel != groupPosition )
						m_elvStockList.collapseGroup(nCurSel);
				}
				m_adapterStock.setCurSelection(groupPosition);
				requestMiniTrend(groupPosition);
				registerRefreshTask();
			}

		});

		m_elvStockList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener(){

			@Override
			public void onGroupCollapse(int groupPosition) {
				try{
					// Maps the group to its index among the visible rows to reset its background;
					// a row scrolled out of view gives null or throws, and both cases are ignored.
					int nFlatPos = m_elvStockList.getFlatListPosition(
							ExpandableListView.getPackedPositionForGroup(groupPosition));
					View groupView = m_elvStockList.getChildAt(nFlatPos - m_elvStockList.getFirstVisiblePosition());
					if( groupView != null )
						groupView.setBackgroundResource(R.drawable.stock_bg_item);
				}catch(Exception ex ){

				}

				unregisterMiniTrendRefreshTask();
			}

		});

		m_elvStockList.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				//点击小分时图进入股票详情
				Intent newIntent = new Intent();
				// isSelf marks the detail screen as opened from the own-stock list; request code 4
				// matches the one used by handleSearchResult.
				newIntent.putExtra("stock", m_ayStock.get(groupPosition));
				newIntent.putExtra("isSelf", "1");
				newIntent.setClass(context,QcStockDetailActivity.class);
				startActivityForResult(newIntent, 4);
				return true;
			}

		});

		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		
		this.initGestureHandler();
	}
	
	void requestMiniTrend( int nGroupPos ){
		//请求小分时图 
		if( m_ayStock != null && nGroupPos < m_ayStock.size() ){
			String strStock = m_ayStock.get(nGroupPos);
			String strReq = QcRequestHelper.getStockMiniTrendDataRequest(strStock);
			QcRequestServer.m_This.appendRequst(strReq, this, 1, false);
		}
	}
	
	@Override
	public void onUpdateData(Object Data, int nRequestType) {
		if( Data != null ){
			switch( nRequestType ){
			case 3:
				// Type 3 data is cast straight to StockRealtimeData[] and written starting at
				// index 0.
				StockRealtimeData[] rtData = (StockRealtimeData[])Data;
				m_adapterStock.SetStockData(rtData, 0);
				m_adapterStock.notifyDataSetChanged();
				break;
			case 1:
				// The instanceof check skips the raw reply string that handleRawData passes on
				// when parsing gives nothing.
				if( Data instanceof MiniTrendData ){
					MiniTrendData minData = (MiniTrendData)Data;
					if( minData != null ){
						m_adapterStock.addStockMiniTrendData(minData);
						m_adapterStock.notifyDataSetInvalidated();
					}
				}
				break;				
			}
		}

	}
	@Override
	public void initGestureHandler() {
		super.initGestureHandler();
	}	
	
	@Override
	public void getRequestData(ArrayList<String> ayRequestURL,
							   ArrayList<Integer> ayRequestType) {
		// The realtime request is always added and the trend request only for a valid open row;
		// for example, three stocks with row 1 open give two requests, types 3 and 1.
		String strRequest = QcRequestHelper.getStockRealtimeDataRequest(m_ayStock); //实时动态数据
		ayRequestURL.add(strRequest);
		ayRequestType.add(3);

		if( m_elvStockList != null ){
			int nSel = m_adapterStock.getCurSelection();
			if( nSel != -1 && m_ayStock != null && nSel < m_ayStock.size() ){
				String strStock = m_ayStock.get(nSel);
				strRequest = QcRequestHelper.getStockMiniTrendDataRequest(strStock);
				ayRequestURL.add(strRequest);
				ayRequestType.add(1);
			}
		}

		super.getRequestData(ayRequestURL, ayRequestType);
	}
	@Override
	public void requestData() {
		super.requestData();
	}
	
}
