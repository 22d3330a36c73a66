/*
 * Shared base for the quote screens. It wires the search and buy buttons, and when the screen
 * comes back from saved state it rebuilds the global request, refresh and trade services. It also
 * routes network replies to subclasses. A subclass fills getRequestData, and requestData queues
 * those URLs on QcRequestServer. Replies arrive on m_hMessageHandler as message 3 (data) or 4
 * (failure), and handleRawData parses each one by request type and calls the abstract
 * onUpdateData. m_nUnReceivedCount counts pending replies so the progress dialog closes once all
 * have arrived or failed.
 */
package tccj.quoteclient.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import tccj.quoteclient.App;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcDeviceHelper;
import tccj.quoteclient.QcRefreshServer;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.R;
import tccj.quoteclient.TradeUtils.QcLthjStockTrade;
import tccj.quoteclient.TradeUtils.QcTradeServerManager;

public abstract class QcBaseActivity extends QcBaseGestureActivity {
	
	/**
	 * Created by initializeMessageHandler at the end of onCreate; the no-argument Handler binds to
	 * the looper of the creating thread, so messages posted here from worker threads run
	 * onHandleMessage on that thread.
	 */
	public Handler 	m_hMessageHandler 	= null;
	
	public ImageButton m_iBtnSearch = null;//查询
	
	protected Button m_btnFeedBack;
	
	protected ProgressDialog m_pDialog 	= null;
	
	
	/**
	 * Number of queued requests whose reply or failure has not been handled yet; requestData
	 * raises it, each reply or failure lowers it by one, and checkUnReceivedCount never leaves it
	 * below zero.
	 */
	protected int m_nUnReceivedCount = 0;
	
	/**
	 * Removes this screen from the refresh server's tasks and from App.allActivities, then
	 * finishes it; a first press of the back key also ends up here.
	 */
	public void onExitActivity(){
		//将窗口的Listener从刷新线程中删除
		if( QcRefreshServer.m_This != null )
		{
			QcRefreshServer.m_This.unregisterNormalTask(this);
		}

		App.allActivities.remove(this);
		finish();
	}
	
	/**
	 * Looks up ib_search in the current layout, so setContentView must come first; a layout
	 * without that view simply gets no listener.
	 */
	public void initializeSearchButton(){
		//注册搜索
        m_iBtnSearch = (ImageButton)this.findViewById(R.id.ib_search);
        if (m_iBtnSearch != null) {
        	m_iBtnSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchStock();
				}
			});
        }
	}
	
	
	/**
	 * The ib_feedback button logs a buy_button analytics event and opens QcPayActivity; it needs
	 * setContentView first and does nothing if the layout lacks the view.
	 */
	public void initializeReturnButton(){
		m_btnFeedBack = (Button)this.findViewById(R.id.ib_feedback);
		if (m_btnFeedBack != null) {
			m_btnFeedBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					MobclickAgent.onEvent(QcBaseActivity.this, "buy_button"); //用户点击购买
					
					Intent intent = new Intent();
					intent.setClass(QcBaseActivity.this, QcPayActivity.class);
					QcBaseActivity.this.startActivity(intent);
				}
			});
        }
		
	}
	
	
	/**
	 * 搜索所有股票
	 */
	protected void searchStock(){
		// Action 14 tells the search screen which flow this is; request code 1 brings the pick
		// back through onActivityResult, which hands it to handleSearchResult.
		Intent search = new Intent();
		search.setClass(this,QcStockSearchActivity.class);
		search.putExtra("title", "搜索股票");
		search.putExtra("action", 14);
		this.startActivityForResult(search, 1);
	}
	
	
	
	/**
	 * Only action 14 is handled here: the picked stock string opens QcStockDetailActivity under
	 * request code 4; other actions are ignored unless a subclass overrides this.
	 */
	protected void handleSearchResult(String strResult,int nAction){
		//搜索股票
		if(nAction == 14){
			Intent newIntent = new Intent();
	        newIntent.putExtra("stock", strResult);
	        
	        newIntent.setClass(this,QcStockDetailActivity.class);
	        this.startActivityForResult(newIntent, 4);
		}
	}

	/**
	 * A first press of back (repeat count 0) closes the screen through onExitActivity and reports
	 * the key as unhandled; held-down repeats and all other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ){
			onExitActivity();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	
	/**
	 * Only request code 1 with result code 1 counts as a search result; action defaults to 2 when
	 * the extra is missing, which handleSearchResult ignores.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if( requestCode == 1 && resultCode == 1 ){
        	String strResult = data.getStringExtra("key");
 	    	int nAction = data.getIntExtra("action", 2);
 	    	handleSearchResult(strResult,nAction);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.allActivities.add(this);
        // isStop is only written by onSaveInstanceState, so this branch runs only when the screen
        // is recreated from saved state; it rebuilds device info and config from the tccjcfg
        // preferences and starts whichever request, refresh or trade service is missing.
        if( savedInstanceState != null && savedInstanceState.getBoolean("isStop", false) )
		{
			QcConfigHelper.m_deviceHelper = new QcDeviceHelper();
			QcConfigHelper.m_deviceHelper.initializeDeviceInfo(this);
			
			SharedPreferences sp = this.getSharedPreferences("tccjcfg", 0);
			QcConfigHelper.initializeConfigHandler(sp);
			
			if( QcRequestServer.m_This == null ){
				QcRequestServer.m_This = new QcRequestServer();
				QcRequestServer.m_This.startRequestServer();
			}

			if(QcRefreshServer.m_This == null){
				QcRefreshServer.m_This = new QcRefreshServer();
				QcRefreshServer.m_This.startRefreshServer();
			}
			
			if(QcTradeServerManager.m_tradeServer == null){
				//委托交易
				QcTradeServerManager.m_tradeServer = new QcLthjStockTrade();
			}

			// Uses the login flag saved by onSaveInstanceState, falling back to the current login
			// state; if set, the last stored user name and password are sent again, an empty reply
			// or one extractUserInfo rejects shows an alert, and an accepted reply restores them
			// into QcRequestHelper.
			boolean isLogin = savedInstanceState.getBoolean("isLogin", QcRequestHelper.isLogined() );
			if( isLogin ){
				String strLogin = QcRequestHelper.getLoginRequest( QcConfigHelper.getLastUserName(),QcConfigHelper.getLastPassword(),this);
				// The login request is sent directly with gzip on the thread running onCreate, not
				// through the queued request server.
				String strResult = QcRequestHelper.requestWithNet( strLogin, QcRequestHelper.REQUEST_GZIP );
				StringBuffer msg = new StringBuffer();
				if( strResult != null && strResult.length() > 0 ){

					if(!QcDataHelper.extractUserInfo(this, strResult, msg) ){
						new AlertDialog.Builder(this).setTitle("掌股专家").setMessage(msg.toString()).setPositiveButton("确定",
								new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog,int whichButton ){
									}
								}).show();
					}else{
						QcRequestHelper.m_strUsername = QcConfigHelper.getLastUserName();
						QcRequestHelper.m_strPassword = QcConfigHelper.getLastPassword();
					}
				}else{
					new AlertDialog.Builder(this).setTitle("掌股专家").setMessage("帐号密码有误或者网络连接失败").setPositiveButton("确定",
							new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,int whichButton ){
								}
							}).show();
				}
			}
		}
		// Runs after the restore block on every path, so m_hMessageHandler stays null until
		// onCreate ends.
		initializeMessageHandler();
	}

	/**
	 * 因为http连接是在工作线程中进程的，而android不能在非主线程中操作UI界面
	 * 所以，需要为主线程做一个消息循环系统。
	  */
	protected void onHandleMessage(Message msg) {
		// Message 3 carries a reply under the data and requestType bundle keys; message 4 carries
		// only the requestType of a failed request; any other code is ignored.
		switch (msg.what) {
		case 3:
			Bundle bMsg 				= msg.getData();
			String strResult 			= bMsg.getString("data");
			int nReqType 				= bMsg.getInt("requestType");

			this.handleRawData(strResult, nReqType);
			break;
		case 4:
			int nReqType2 = msg.getData().getInt("requestType");
			handleRequestFail(nReqType2);
			break;
		}
	}

	/**
	 * Every request type is treated alike: a network toast, then the counter drops by one just as
	 * a reply would.
	 */
	protected void handleRequestFail(int nRequestType) {
		switch (nRequestType) {
		default:
			String str = "您的网络出现异常，请检查网络链接！";
			Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
			toast.show();
			this.checkUnReceivedCount(-1);
		}
	}
	
	protected void initializeMessageHandler() {
		
		m_hMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				QcBaseActivity.this.onHandleMessage(msg);
				
			}
		};
	}

	/**
	 * 按请求类型解析原始数据并交给界面更新
	 */
	public void handleRawData( String strRawData, int nRequestType  ){
		Object Data	= null;
		
		// Each request type picks its own QcDataHelper parser, for example 7 and 50 both use
		// extractStockKlineData and 18 passes the raw string through; an unknown type, or a parser
		// exception (which is printed), leaves Data null.
		try {
			if( nRequestType == 1 ){
				Data = QcDataHelper.extractMiniTrendData(strRawData);
			}else if( nRequestType == 2 ){
				Data = QcDataHelper.extractStockTrendData(strRawData);
			}else if( nRequestType == 3 ){
				Data = QcDataHelper.extractSinglRealtimeData(strRawData);
			}else if( nRequestType == 7 || nRequestType == 50 ){
				Data = QcDataHelper.extractStockKlineData(strRawData);
			}else if( nRequestType == 49 ){
				Data = QcDataHelper.extractStockTimeKlineData(strRawData);
			}else if( nRequestType == 4 ){
				Data = QcDataHelper.extractPriceData(strRawData);
			}else if( nRequestType == 6 ){
				Data = QcDataHelper.extractStockOrderData(strRawData);
			}else if( nRequestType == 5 ){
				Data = QcDataHelper.extractStockHFMoneyData(strRawData);
			}else if( nRequestType == 11 ){
				Data = QcDataHelper.extractStockEvaluateData(strRawData);
			}else if( nRequestType == 8 ){
				Data = QcDataHelper.extractStockNewsData(strRawData);
			}else if( nRequestType == 13 ){
				Data = QcDataHelper.extractStockNewsDataDetail(strRawData);
			}else if( nRequestType == 29 ){
				Data = QcDataHelper.extractMarketImageNewsDetail(strRawData);
			}else if( nRequestType == 38 ){
				Data = QcDataHelper.extractF10ZxtsNewsDetail(strRawData);
			}else if( nRequestType == 10 ){
				Data = QcDataHelper.extractMarketNewsDetail(strRawData);
			}else if( nRequestType == 12 ){
				Data = QcDataHelper.extractStockFinanceData(strRawData);
			}else if( nRequestType == 14 ){
				Data = QcDataHelper.extractStockMoneyHoldingsData(strRawData);
			}else if( nRequestType == 18 ){
				Data = strRawData;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// When parsing gives nothing, a non-empty raw string is still handed to onUpdateData, so
		// subclasses must check the type of Data; type 5 gets nothing in that case. The counter
		// drops by one in every case.
		if (Data != null ){
			this.onUpdateData(Data, nRequestType);
		}else if(Data == null && strRawData != null && !strRawData.equals("") &&nRequestType!=5){
			this.onUpdateData(strRawData, nRequestType);
		}
		
		this.checkUnReceivedCount(-1);
	}
	
	/**
	 * The two lists are parallel, one URL and one type per index. The counter is raised by the
	 * request count before any request is queued, so an early reply cannot drop it to zero while
	 * others are pending; without a request server nothing is queued and the counter stays raised.
	 */
	public void requestData() {
		
		ArrayList<String> ayRequestURL 				= new ArrayList<String>();
		ArrayList<Integer> ayRequestType 			= new ArrayList<Integer>();
		this.getRequestData(ayRequestURL, ayRequestType);
		
		this.checkUnReceivedCount(ayRequestType.size());
		
		if( QcRequestServer.m_This != null ){
			for (int i = 0; i < ayRequestType.size(); i++) {
				QcRequestServer.m_This.appendRequst(ayRequestURL.get(i), this, ayRequestType.get(i), false);
			}
		}
		
	}
	
	/**
	 * Adds no requests by default, so requestData adds zero to the counter, which still closes the
	 * progress dialog if no reply is pending.
	 */
	public void getRequestData( ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType ){
		
	}	
	
	/**
	 * Exceptions from dismiss are swallowed so the field is cleared regardless.
	 */
	public void dismissProgressDialog(){
		
		if( m_pDialog != null ){			
			try{
				m_pDialog.dismiss();
			}catch( Exception ex ){
				
			}
			m_pDialog = null;
		}
	}
	
	/**
	 * Replaces any dialog already shown; the new one is cancelable, so the user can close it with
	 * back before all replies arrive.
	 */
	public void showProgressDialog( String strTip ){
		
		if( m_pDialog != null ){
			m_pDialog.dismiss();
		}
		m_pDialog = ProgressDialog.show(this, null, strTip, false, true);
		
	}
	
	public void showCloseProgressDialog( String strTip ){
		
		showProgressDialog(strTip);
		
	}
	
	/**
	 * Changes the text of the open dialog, or opens a new one with the default flags if none is
	 * shown.
	 */
	protected void setProgressMessage( String strTip ){
		
		if( m_pDialog != null ){
			m_pDialog.setMessage(strTip);
		}else{
			m_pDialog = ProgressDialog.show(this, null, strTip);
		}		
	}
	
	/**
	 * Example: requestData with two requests takes the counter from 0 to 2; one reply gives 1; a
	 * failure then gives 0 and dismisses the dialog; a stray extra reply giving -1 is reset to 0.
	 */
	protected void checkUnReceivedCount( int nCount ){		
		m_nUnReceivedCount += nCount;
		if( m_nUnReceivedCount <= 0 ){
			this.dismissProgressDialog();
			m_nUnReceivedCount =0;
		}
	}

	@Override
	protected void onResume() {
		// Every screen except the splash screen resumes both worker threads and recreates device
		// info if it is missing.
		if( !(this instanceof QcSplashActivity ) ){
			if( QcRequestServer.m_This != null ){
				QcRequestServer.m_This.resumeThread();
			}

			if( QcRefreshServer.m_This != null){
				QcRefreshServer.m_This.resumeThread();
			}

			if( QcConfigHelper.m_deviceHelper == null )
			{
				QcConfigHelper.m_deviceHelper = new QcDeviceHelper();
				QcConfigHelper.m_deviceHelper.initializeDeviceInfo(this);

			}
		}
		
		  MobclickAgent.onResume(this);
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// The matching suspend, again skipped for the splash screen, so the worker threads pause
		// when such a screen leaves the foreground.
		if( !(this instanceof QcSplashActivity ) ){

			if( QcRequestServer.m_This != null ){
				QcRequestServer.m_This.suspendThread();
			}
			if( QcRefreshServer.m_This != null){
				QcRefreshServer.m_This.suspendThread();
			}
		}
		
		 MobclickAgent.onPause(this);
		
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onSaveInstanceState( Bundle outState )
	{
		// These two flags drive the restore branch in onCreate.
		outState.putBoolean("isLogin", QcRequestHelper.isLogined() );
		outState.putBoolean("isStop", true);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	/**
	 * Empty hooks here; QcBaseSelfStockActivity overrides both.
	 */
	protected void registerRefreshTask(){	
		
	}
	
	protected void unregisterRefreshTask(){
		
	}
	
	/**
	 * Receives the parsed object, or the raw reply string when parsing gave nothing, together with
	 * the request type that chose the parser.
	 */
	public abstract void onUpdateData( Object Data, int nRequestType );
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
	}

}
