/*
 * Shows the start screen, sets up shared configuration and device info, starts the request and
 * refresh servers and picks the trade server, then runs the login and the stock-list download on a
 * worker thread. The worker reports each stage to m_hMessageHandler as message 1 with an action
 * code, which the UI thread turns into progress text. When the worker ends it sends message 2.
 * Message 2 counts m_nStartWaits down, so the next page opens only after the worker, and any login
 * dialog, are done; then this screen finishes itself.
 */
package tccj.quoteclient.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.xp.common.ExchangeConstants;

import java.util.HashMap;
import java.util.Map;

import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcDeviceHelper;
import tccj.quoteclient.QcRefreshServer;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.R;
import tccj.quoteclient.TradeUtils.QcLthjStockTrade;
import tccj.quoteclient.TradeUtils.QcTradeServerManager;
import tccj.quoteclient.Util.CommonUtils;
import tccj.quoteclient.Util.DataBaseUtil;
import tccj.quoteclient.Util.LogFactory;

/*
 * 启动界面 
 * 该界面负责配置初始化和数据预拉取
 */
public class QcSplashActivity extends QcBaseActivity {
	/**
	 * Milliseconds taken in initActivity just before doInitialize starts the worker.
	 */
	private long m_lTime;   // 记录splash界面启动时间
	
	private static final String AppID = "YOUR_APP_ID";
	private static final String AppSecretKey = "YOUR_APP_SECRET_KEY";
	
	/**
	 * Same object as this; the update agent and the error toast in initActivity use it.
	 */
	private Context m_context;

	/**
	 * The worker calls the network directly rather than through the request server, so no data
	 * arrives here to handle.
	 */
	@Override
	public void onUpdateData(Object data, int nRequestType) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires the window feature to be requested before setContentView; requesting it
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_layout);
		m_context = this;
		
		MobclickAgent.onError(this);
		// 检测更新
		QcRequestHelper.m_bVersionUpdated = false;
		UmengUpdateAgent.update(m_context);

		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		

		// 设置意见反馈界面只有"返回"按钮
		UMFeedbackService.setGoBackButtonVisible();

		ExchangeConstants.handler_auto_expand = false;

		// The username is read when feedback is submitted, not when the listener is built, so it
		// reflects the login the worker does later.
		FeedBackListener fListener = new FeedBackListener() {
			@Override
			public void onSubmitFB(Activity activity) {
				Map<String, String> m = new HashMap<String, String>();
				m.put("phone", QcRequestHelper.m_strUsername);
				UMFeedbackService.setContactMap(m);
			}

			// Resetting the feedback form needs no extra work here.
			@Override
			public void onResetFB(Activity activity,
					Map<String, String> contactMap, Map<String, String> remarkMap) {
			}
		};
		
		UMFeedbackService.setFeedBackListener(fListener);
		
		// An empty message means no toast is shown.
		initActivity("");
	}
	
	/**
	 * strErrorMsg must not be null, because equals is called on it. A non-empty message is toasted
	 * first. The push id, device info and exit flag are then set before doInitialize starts the
	 * worker.
	 */
	protected void initActivity(String strErrorMsg) {
		if (!strErrorMsg.equals("")) {
			Toast.makeText(m_context, strErrorMsg, Toast.LENGTH_SHORT).show();
		}
		
		QcConfigHelper.m_pushPctId = QcConfigHelper.getManifestString("PUSH_PCT_ID", this);
			
		QcConfigHelper.m_deviceHelper = new QcDeviceHelper();
		QcConfigHelper.m_deviceHelper.initializeDeviceInfo(this);
		QcConfigHelper.saveExitFlag(false);
		m_lTime = System.currentTimeMillis();
		doInitialize();
	}
	
	/**
	 * Runs on the worker thread started by doInitialize, never on the UI thread. Steps run in
	 * order: login, first-use service info, clearing the current price, type and day, one login
	 * attempt with stored credentials, then fetching and inserting the stock list. An exception in
	 * any step skips the rest and jumps to the action 11 branch.
	 */
	public void initData() {
		try {
			// 登录
			{
				Message m = new Message();
				m.what = 1;
				Bundle data = new Bundle();
				data.putInt("action", 15);
				m.setData(data);
				// Action codes match the branches of m_hMessageHandler; 15 shows the login text.
				m_hMessageHandler.sendMessage(m);
				
				boolean bFirstUse = QcConfigHelper.getFirstUse(CommonUtils
						.getVersionCode(this));
				// The first-use flag is keyed by the app's version code, so service info is
				// fetched on the first run of each new version.
				if (bFirstUse) {
					QcRequestHelper.getServiceInfo();
				}
				
				QcConfigHelper.m_curPrice="";
				QcConfigHelper.m_curType="";
				QcConfigHelper.m_curDay="";
				QcConfigHelper.m_priceFlag=QcRequestHelper.getPayPriceInfo();
				// 密度
				QcConfigHelper.m_scale = QcSplashActivity.this.getResources().getDisplayMetrics().density;

				String strLastUsername = QcConfigHelper.getLastUserName();
				String strLastPassword = QcConfigHelper.getLastPassword();					
				// A login is tried only when both a username and a password were stored; otherwise
				// the start goes on with no user set.
				if (!"".equals(strLastUsername) && !"".equals(strLastPassword)) {
					
					String l_strLoginPage = QcRequestHelper.getLoginRequest(
							QcConfigHelper.getLastUserName(),
							QcConfigHelper.getLastPassword(),
							QcSplashActivity.this);
					// One try: an accepted login sets the user. An empty reply or a refused login is told
					// in a dialog on the UI thread; it, or an exception, ends the loop with no user. The
					// start goes on to the main page after that dialog's OK.
					while (true) {
						try{
							String l_strResult = QcRequestHelper
									.requestWithNet(l_strLoginPage,
											QcRequestHelper.REQUEST_GZIP);
							StringBuffer strMsg = new StringBuffer();
							// A null or empty reply is treated as a failed login.
							if (l_strResult == null || l_strResult.length() <= 0) {
								runOnUiThread(new Runnable() { public void run() {
								new AlertDialog.Builder(QcSplashActivity.this)
									.setTitle("掌股专家")
									.setMessage("帐号密码有误或者网络连接失败")
									.setCancelable(false)
									.setPositiveButton(R.string.button_ok,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													m_hMessageHandler.sendEmptyMessage(2);
												}
									})
									.show();
								// This runnable is queued on the main thread before the worker's
								// message 2, so the count is 2 when that message is handled. The
								// worker's message brings it to 1, and the dialog's OK brings it
								// to 0.
								m_nStartWaits++;
								}});
								break;
							} else if (QcDataHelper.extractUserInfo(
									QcSplashActivity.this, l_strResult,
									strMsg)) {
								// extractUserInfo returned true, so the stored credentials become
								// the current user.
								QcRequestHelper.m_strUsername = QcConfigHelper.getLastUserName();
								QcRequestHelper.m_strPassword = QcConfigHelper.getLastPassword();
								break;
							} else {
								runOnUiThread(new Runnable() { public void run() {
								new AlertDialog.Builder(QcSplashActivity.this).setTitle(
										"掌股专家").setMessage(strMsg.toString()).setCancelable(false).setPositiveButton(
										R.string.button_ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												m_hMessageHandler.sendEmptyMessage(2);
											}
										}).show();
								m_nStartWaits++;
								}});
								break;
							}
						}catch(Exception e){
							// An exception ends the attempt without a dialog, so only the worker's
							// message 2 is awaited.
							break;
						}
					}
					
				}
			}
			
			// 拉取股票列表
			{
				Message m = new Message();
				m.what = 1;
				Bundle data = new Bundle();
				data.putInt("action", 8);
				m.setData(data);
				m_hMessageHandler.sendMessage(m);
				
				DataBaseUtil.openDatabase();
				String strBootUpTime = DataBaseUtil.getLastStockTimeStamp();
				LogFactory.d(null, strBootUpTime);
				DataBaseUtil.openDatabase();
				String strStockList = QcRequestHelper.requestStockList(strBootUpTime);

				m = new Message();
				m.what = 1;
				data = new Bundle();
				data.putInt("action", 9);
				m.setData(data);
				m_hMessageHandler.sendMessage(m);
				// A null reply means the download failed (action 12). The worker still sends
				// message 2 afterwards.
				if (strStockList == null) {
					m = new Message();
					m.what = 1;
					data = new Bundle();
					data.putInt("action", 12);
					m.setData(data);
					m_hMessageHandler.sendMessage(m);
				}else{
					// Any reply shorter than 10 characters is treated as "0", meaning nothing to
					// insert. For example, a 3-character reply stores no stocks and sends no
					// action 10.
					if(strStockList.length()<10)
						strStockList = "0";
					if(!strStockList.equals("0")){
						// Action 10 has no branch in m_hMessageHandler, so the progress text stays
						// at the loading message.
						DataBaseUtil.insertStocks(QcDataHelper.extractStockList(strStockList));
						m = new Message();
						m.what = 1;
						data = new Bundle();
						data.putInt("action", 10);
						m.setData(data);
						m_hMessageHandler.sendMessage(m);
					}
				}
			}
		} catch (Exception e) {
			// Action 11 shows the failure text and a long toast. The thread's own message 2 still
			// follows once initData returns.
			Message m = new Message();
			m.what = 1;
			Bundle data = new Bundle();
			data.putInt("action", 11);
			m.setData(data);
			m_hMessageHandler.sendMessage(m);
		}
	}

	/**
	 * The first run of a version opens the guide; later runs open the self-selected stock list.
	 * finish() takes the splash screen off the back stack.
	 */
	public void startMainPage() {
		boolean bFirstUse = QcConfigHelper.getFirstUse(CommonUtils
				.getVersionCode(this));

		Intent mainIntent = new Intent();
		if (bFirstUse) {
			mainIntent.setClass(QcSplashActivity.this, QcGuideActivity.class);
		} else {
			mainIntent.setClass(QcSplashActivity.this, QcSelfStockActivity.class);
		}
		startActivity(mainIntent);
		finish();
	}

	/** Message 2 starts the main page once the worker is done and the refused login's dialog, if shown, has its OK. */
	int m_nStartWaits = 1;

	/**
	 * Built as a field while the activity is constructed on the main thread, so every case runs on
	 * the UI thread and may touch views.
	 */
	Handler m_hMessageHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: {
				int nAction = msg.getData().getInt("action");
				if (nAction == 8) {
					setProgressMessage("正在下载股票列表……");
				} else if (nAction == 9) {
					setProgressMessage("正在加载股票列表……");
				} else if(nAction == 11){
					setProgressMessage("加载股票列表失败……");
					Toast.makeText(QcSplashActivity.this, "加载股票列表失败\n请检查您的网络连接", Toast.LENGTH_LONG).show();
				}else if(nAction == 12){
					setProgressMessage("下载股票列表失败……");
				}else if(nAction == 15){
					setProgressMessage("正在登录服务器……");
				}
				break;
			}
			case 2: {
				// Only the last of the awaited signals gets past this check. Earlier ones just
				// lower the count.
				if (--m_nStartWaits > 0) {
					break;
				}
				setProgressMessage("正在启动主界面……");

				// The progress dialog is closed and push is started before the next page opens and
				// this screen finishes.
				dismissProgressDialog();
				// 开启推送服务
				QcConfigHelper.startApns(QcSplashActivity.this);
				// 开启主界面
				startMainPage();
				break;
			}
			}

			super.handleMessage(msg);
		}

	};
	
	/**
	 * The configuration handler is built from the "tccjcfg" preferences before the worker starts,
	 * because the worker reads stored login and first-use data through QcConfigHelper.
	 */
	protected void doInitialize() {
		SharedPreferences sp = getSharedPreferences("tccjcfg", MODE_PRIVATE);
		QcConfigHelper.initializeConfigHandler(sp);
		
		// Each start replaces the static server instances with fresh ones and starts them.
		QcRequestServer.m_This = new QcRequestServer();
		QcRequestServer.m_This.startRequestServer();
		
		QcRefreshServer.m_This = new QcRefreshServer();
		QcRefreshServer.m_This.startRefreshServer();
		
		QcTradeServerManager.m_tradeServer = new QcLthjStockTrade();
		
		// 登录并拉取股票列表
		Thread td = new Thread() {
			public void run() {
				initData();
				// initData catches its own exceptions, so message 2 is sent whether loading
				// succeeded or failed.
				Message m = new Message();
				m.what = 2;
				m_hMessageHandler.sendMessage(m);
			}

		};

		td.start();
	}
	
	@Override
	public void onExitActivity() {
	}
}
