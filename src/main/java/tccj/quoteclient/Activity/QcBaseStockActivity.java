/*
 * Base screen for stock lists shown in an expandable list, where at most one row is open at a time
 * and shows that stock's mini trend. Subclasses fill m_elvStockList and m_ayStock, then call
 * initStockListView to attach the adapter, listeners and gesture handling. Two kinds of data are
 * refreshed: type 3 fetches live quotes for every code in m_ayStock, and type 1 fetches the mini
 * trend of the selected row. Both are registered with QcRefreshServer and also returned by
 * getRequestData, and their results come back through onUpdateData into the adapter. The adapter's
 * current selection is the shared state that links expand and collapse events, task registration
 * and polling.
 */
package tccj.quoteclient.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import tccj.quoteclient.Adapter.StockListAdapter;
import tccj.quoteclient.Layout.QcMainToolbarLayout;
import tccj.quoteclient.Model.MiniTrendData;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.QcRefreshServer;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.R;

// 实时行情和股票列表界面基类，主要是包含的控件的值的设置和接口
public class QcBaseStockActivity extends QcBaseActivity 
{
	// 工具条
	protected QcMainToolbarLayout m_toolbarLayout;
	
	// 当前界面类型
	protected QcMainToolbarLayout.QcActivityType m_actType = QcMainToolbarLayout.QcActivityType.OtherActivity;
	
	// 股票列表
	protected ExpandableListView m_elvStockList;	
	// 股票列表适配器
	protected StockListAdapter m_adapterStock = null;
	
	// 请求的股票代码数组
	protected ArrayList<String> m_ayStock = null;
	
	// 请求的起始位置
	protected int m_nBeginPos = 0;

	// 分页大小，按可见区域高度计算
	protected int m_nPageSize = 10;
	/**
	 * 初始化toolbar
	 */
	public void initializeToolbar()
	{
		// The lookup only works after the content view is set. If the layout has no
		// linear_toolbar, the toolbar step is skipped without error. m_actType is passed in, so a
		// subclass must set it before calling this.
		m_toolbarLayout = (QcMainToolbarLayout)findViewById(R.id.linear_toolbar);
		if (m_toolbarLayout != null)
			m_toolbarLayout.initializeLayout(m_toolbarLayout, m_actType);
	}
	
	/**
	 * 取消注册定时的任务（实时行情、循环走势）
	 */
	@Override
	protected void unregisterRefreshTask()
	{		
		// The conditions mirror registerRefreshTask, so the tasks that were registered are the
		// ones removed. With no QcRefreshServer instance, nothing is unregistered.
		if (QcRefreshServer.m_This != null)
		{
			if (m_ayStock != null)
				QcRefreshServer.m_This.unregisterNormalTask(this, 3);
			if (m_elvStockList != null)
				QcRefreshServer.m_This.unregisterNormalTask(this, 1);
		}
	}
	
	/**
	 * 取消循环走势定时刷新
	 */
	protected void unregisterMiniTrendRefreshTask()
	{
		if (QcRefreshServer.m_This != null)
		{
			// Removes only the type 1 mini-trend task and leaves the type 3 quote task running; a
			// row collapse relies on this.
			QcRefreshServer.m_This.unregisterNormalTask(this, 1);
		}
	}
	
	/**
	 * 注册定时刷新的任务（实时行情、循环走势）
	 */
	@Override
	protected void registerRefreshTask()
	{
		if (QcRefreshServer.m_This != null)
		{
			// A single request string covers every code in m_ayStock.
			if (m_ayStock != null)
			{
				String strRequest = QcRequestHelper.getStockRealtimeDataRequest(m_ayStock);
	            QcRefreshServer.m_This.registerNormalTask(strRequest, this, 3, 5);
			}
			if (m_elvStockList != null)
			{
				// m_adapterStock is only assigned in initStockListView, so a subclass that sets
				// m_elvStockList must call that method first. A selection of -1 means no row is
				// open.
				int nSel = m_adapterStock.getCurSelection();
				if (nSel != -1)
				{
					// If nSel is past the end of m_ayStock, or the list is null, get throws. The
					// exception is printed and no mini-trend task is registered, while the quote
					// task above stays in place.
					try 
	            	{						
                        String strStock = (String)m_ayStock.get(nSel);
                        String strRequest = QcRequestHelper.getStockMiniTrendDataRequest(strStock);
                        QcRefreshServer.m_This.registerNormalTask(strRequest, this, 1, 5);
	            	}
	            	catch (Exception e) 
	            	{
	            		e.printStackTrace();
	            	}	
				}
			}
		}
	}
	
	/**
	 * 初始化股票列表
	 */
	void initStockListView(Context context)
	{
		// Hides the built-in expand arrow. registerForContextMenu lets long-presses on rows open
		// the activity's context menu.
		m_elvStockList.setGroupIndicator(null);
		registerForContextMenu(m_elvStockList);
		
		m_adapterStock = new StockListAdapter(this, this);
		m_elvStockList.setAdapter(m_adapterStock);
		// 去掉默认的分割线
		m_elvStockList.setDividerHeight(0);
		// 去掉ListView的默认背景
		m_elvStockList.setCacheColorHint(0);
		// 注册展开和关闭的事件
		m_elvStockList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{
				// Keeps at most one row open. Collapsing the previous row fires onGroupCollapse,
				// which drops the old mini-trend task before the selection moves. Example: opening
				// row 5 while row 2 is open collapses 2, selects 5, requests 5's trend once, then
				// registers refresh tasks for 5.
				int nCurSel = m_adapterStock.getCurSelection();
				if (nCurSel != -1 && nCurSel != groupPosition)
				{	
					m_elvStockList.collapseGroup(nCurSel);
				}
				m_adapterStock.setCurSelection(groupPosition);
				requestMiniTrend(groupPosition);
				// 注册定时器
				registerRefreshTask();
			}
		});
		m_elvStockList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
		{
			@Override
			public void onGroupCollapse(int groupPosition)
			{
				try 
				{
					// Turns the group index into a flat list position, then subtracts the first
					// visible position to find the on-screen row. An off-screen row yields null;
					// the exception is swallowed so the unregister below still runs.
					int nFlatPos = m_elvStockList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
					View viewStock = m_elvStockList.getChildAt(nFlatPos - m_elvStockList.getFirstVisiblePosition());
					viewStock.setBackgroundResource(R.drawable.stock_bg_item);					
				} catch (Exception e) 
				{
				}
				unregisterMiniTrendRefreshTask();
			}
		});
		m_elvStockList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id)
			{
				// Tapping the open row's child opens QcStockDetailActivity with that group's code
				// under "stock". Request code 4 identifies the result, and returning true marks
				// the click as handled.
				Intent newIntent = new Intent();
				newIntent.putExtra("stock", (String)m_ayStock.get(groupPosition));
				newIntent.setClass(context, QcStockDetailActivity.class);
				startActivityForResult(newIntent, 4);
				return true;
			}			
		});
		Rect frame = new Rect();
	    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		if (frame.height() != 0)
		{
			// Assumes roughly 42 px per row, drops 3 rows, then doubles. Example: an 800 px frame
			// gives 800/42=19, 19-3=16, ×2=32. A zero height, such as a window not yet laid out,
			// keeps the default of 10.
			m_nPageSize = (frame.height() / 42 - 3) * 2;
		}
		// 加入手势处理器
		initGestureHandler();
	}
	
	/**
	 * Sends a one-off type 1 request through QcRequestServer, separate from the timed refresh; the
	 * result arrives in onUpdateData. Positions past the end of the list, or a null list, send
	 * nothing.
	 */
	void requestMiniTrend(int nGroupPos)
	{
		if (m_ayStock != null && nGroupPos < m_ayStock.size())
		{						
			String strStock = m_ayStock.get(nGroupPos);
			String strReq = QcRequestHelper.getStockMiniTrendDataRequest(strStock);
			QcRequestServer.m_This.appendRequst(strReq, this, 1, false);
		}
	}
	
	/**
	 * 获取最新的数据
	 *	dataObj		数据
	 * @param iRequestType	[in]请求的数据类型
	 */
	@Override
	public void onUpdateData(Object dataObj, int iRequestType)
	{
		if (dataObj != null)
    	{
    		// Null data, and any type other than 3 or 1, are ignored.
    		switch (iRequestType)
    		{            		
            	case 3:
            	{
            		// The cast expects the type 3 payload to be a StockRealtimeData array.
            		// notifyDataSetChanged redraws the existing rows with the new quotes.
            		StockRealtimeData[] rtData = (StockRealtimeData[])dataObj;
            		// 模拟单个股票请求
    				m_adapterStock.SetStockData(rtData, 0);
    				// 列表更新
    				m_adapterStock.notifyDataSetChanged();
            		
            		break;
            	}			
	            case 1:
	            {
	            	// The instanceof check skips other payload types. notifyDataSetInvalidated
	            	// makes the list rebuild its views to show the new trend.
	            	if (dataObj instanceof MiniTrendData)
	            	{
	            		MiniTrendData minData = (MiniTrendData)dataObj;
	            		if (minData != null)
						{
							m_adapterStock.addStockMiniTrendData(minData);
							m_adapterStock.notifyDataSetInvalidated();
						}
	            	}		            	
	            	break;
	            }
    		}
    	}
	}
	
	// 添加手势处理
	@Override
	public void initGestureHandler()
	{
		// After the base setup, every touch on the stock list is also fed to m_gestureHandler.
		// Returning false leaves the event with the list, so scrolling, expanding and clicks still
		// work.
		super.initGestureHandler();
		// 对股票列表添加触碰事件（使用另一个手势处理）
		m_elvStockList.setOnTouchListener(new View.OnTouchListener() 
		{
		     @Override
		     public boolean onTouch(View v, MotionEvent event) 
		     {
		         m_gestureHandler.onTouchEvent(event);
		         return false;
		     }
		 });
	}
	
	// 获取需要在定时器里请求的需要定时刷新的数据（实时行情、循环走势）
	@Override
	public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType)
	{
		// The URL and type lists are parallel: each entry in one pairs with the entry at the same
		// index in the other. The quote request always goes first, the mini trend only for a valid
		// selection, then the base class's entries.
		String strRequest = QcRequestHelper.getStockRealtimeDataRequest(m_ayStock);
		ayRequestURL.add(strRequest);
		ayRequestType.add(3);
		
		if (m_elvStockList != null)
		{
			int nSel = m_adapterStock.getCurSelection();
			if (nSel != -1 && m_ayStock != null && nSel < m_ayStock.size())
			{
				String strStock = (String)m_ayStock.get(nSel);
				strRequest = QcRequestHelper.getStockMiniTrendDataRequest(strStock);
				ayRequestURL.add(strRequest);
				ayRequestType.add(1);
			}
		}	
		

		super.getRequestData(ayRequestURL, ayRequestType);
	}
	
	// 请求数据
	@Override
	public void requestData()
	{		
		// Adds nothing of its own; all work is done by the base class.
		super.requestData();
	}	
}
