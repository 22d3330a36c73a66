/*
 * Launch and login activity for the trading module. processIntent reads an "action_cmd" extra,
 * checks the JSON start parameters and any stock code, and records device and network details in
 * TradeState and TradeSettings. It then either shows a splash screen and triggers a login request
 * through LoginHandler, or resumes an active session. Command results come back through the
 * ExchCallback methods: attestation and login results go to LoginRouter, and the merchant-info
 * result is forwarded to DepartSelectActiv. Most failures show a message and call scheduleExit,
 * which kills the process three seconds later. onCreate must run first, since it sets instance,
 * dialogTool and telephonyManager, which the later steps use.
 */
package lthj.exchangestock;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchTaskLauncher;
import com.cyvodor.stock.trade.AccountRecordStore;
import com.cyvodor.stock.trade.LoginFlowHelper;
import com.cyvodor.stock.trade.LoginRouter;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeState;
import com.cyvodor.stock.trade.TradeMessageStore;
import com.cyvodor.stock.trade.TradeAccountStore;
import com.cyvodor.stock.trade.TraderStateHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import org.json.JSONObject;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdAttestation;
import norvevia.exch.protocol.CmdStockMerInfo;
import norvevia.exch.protocol.CmdXCTUserLogin;
import norvevia.exch.ui.DepartSelectActiv;
import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.TradeLoginActiv;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.tradeProxy;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

public class FlashGridActv extends MainActivity implements ExchCallback{
	
	/**
	 * Buy/sell direction taken from the "action_param_direction" extra and mirrored into
	 * TradeSettings.buySellType.
	 */
	private static int direction;
	/**
	 * Set in onCreate to the most recently created activity; ExitTimerTask finishes it and the
	 * dialogs in this class are shown on it.
	 */
	public static FlashGridActv instance = null;
	public TextView promptView;
	public ProgressBar progressBar;
	TelephonyManager telephonyManager;	
	private SignalStrengthListener signalListener;
	/**
	 * Which third of the progress bar ProgressHandler fills next; it starts at 1 and
	 * ProgressHandler increments it on each status message.
	 */
	public int progressStep = 1;//遍历进度条句柄的次数
	/**
	 * Next value ProgressHandler writes to the bar; it only grows, so each update continues from
	 * where the last one stopped.
	 */
	int progressValue = 0;//进度条的值
	private int activityCount;
	/**
	 * Text that ProgressHandler copies into promptView; showStatus sets it before posting the
	 * message.
	 */
	String statusText;
	public  DialogTool dialogTool;
	private static boolean hasStockParam = false;
	private static String stockCode;
	private static boolean tradeStarted = false;
	//首选APN的内容地址
	private static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
	/**
	 * Set in processIntent from the JSON "invokeType"; a missing value or any other value leaves
	 * it false.
	 */
	public boolean invokeTypeFlag;//invoketype为1时值为true
	private int screenWidth;//屏幕宽度
	private int screenHeight;	
	public LoginFlowHelper tradeHelper;
	private TradeAccountStore tradeSession;
	private AccountRecordStore sessionManager;
	private TradeMessageStore merInfoHelper;
	public Handler handler;
	private  LoginRouter loginProcessor;
	/**
	 * Both handlers are built as the activity is constructed, so they bind to that thread's looper
	 * and their messages run there.
	 */
	public Handler progressHandler = new ProgressHandler(this);
	Handler loginHandler = new LoginHandler(this);
	
	
	
	//为没有action的intent补上默认action
	final Intent resolveAction(Intent intentNew) {
		String action = intentNew.getAction();
		
		if (action == null){
			action = "android.intent.action.MAIN";
			TradeState.appVersionCode = "0";				
				
			activityCount--;
				intentNew.setAction("android.intent.action.MAIN");
				System.out.println("***********************************************************");
		}
		TradeSettings.getInstance().launchAction = action;
		TradeState.appVersionCode = "0";
		return intentNew;		
	}		
	
	// 获取网络类型   wifi  和4g/3g
	private String getNetworkType() {
		String strNetworkType = null;
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			strNetworkType = "无网络连接";
		} else {
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

			if (networkInfo != null) {
				// wifi
				if (networkInfo.getTypeName().trim().equals("WIFI")) {
					return "WIFI";
				} else // 不是wifi
				{
					if (networkInfo.getTypeName().trim().equalsIgnoreCase("mobile")) {
						return describeNetworkType(networkInfo,
								telephonyManager.getNetworkType());
					}
				}
			} else {
				return null;
			}

		}
		return strNetworkType;
	}
	/**
	 * Reloads the shared TradeSettings; any exception is logged and swallowed, so the caller
	 * carries on.
	 */
	final void initiateTrade(){
		try {
			TradeSettings settings = TradeSettings.getInstance();
			settings.reload();
		} catch (Exception e) {
			TradeLog.logMessage("---initiate "+ e);
			e.printStackTrace();
		}

	}
	//加载C++的so文件
	private void loadNativeLibrary(){
        try {
            File file = new File("/data/data/" + this.getPackageName()
                    + "/lib/libXCT220121204.so");
            if (file.exists()) {
                System.load("/data/data/" + this.getPackageName()
                        + "/lib/libXCT220121204.so");
            } else {
                System.loadLibrary("XCT220121204");
            }
        } catch (Exception e) {
            System.loadLibrary("XCT220121204");
        }

	}
	/**
	 * Number of activities held by the shared ActivityStack; onCreate stores it in activityCount.
	 */
	public int getActivityCount(){
		return ActivityStack.getActivityStack().getCountStack();
	}
	//convert networkType to networkTypeName
	public String describeNetworkType(NetworkInfo networkInfo, int networkType){
		String strNetworkType = "";
		switch (networkType) {
	    case 1:
	        strNetworkType = "GPRS(2.5G)";
	        break;
	    case 2:
	        strNetworkType = "EDGE(2.7G)";
	        break;
	    case 3:
	        strNetworkType = "UMTS(3G)";
	        break;
	    case 4:
	        strNetworkType = "CDMA(2G)";
	        break;
	    case 5:
	        strNetworkType = "EVDO-O(3G)";
	        break;
	    case 6:
	        strNetworkType = "EVDO-A(3G)";
	        break;
	    case 8:
	        strNetworkType = "HSDPA(3G)";
	        break;
	    case 9:
	        strNetworkType = "HSUPA(3G)";
	        break;
	    case 10:
	        strNetworkType = "HSPA(3G)";
	        break;
	    case 11:
	        strNetworkType = "iDen(2G)";
	        break;
	    case 0:
	    	strNetworkType = "unknown(未知)";
			break;
	    default:
	        strNetworkType = "参数无效或未知网络类型";
	        break;
	    }
		
		return strNetworkType;
	}

	/**
	 * Clears the first-run flag, so a later processIntent no longer copies the database. It then
	 * opens TradeLoginActiv with the login type in the "LoginMode" extra.
	 */
	public void openTradeLogin(int loginType) {
		if (TradeSettings.getInstance().firstTime) {
			TradeSettings.getInstance().firstTime = false;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("LoginMode", loginType);
		intent.putExtras(bundle);
		intent.setClass(this, TradeLoginActiv.class);
		startActivity(intent);
	}
	/**
	 * The text is stored before the empty message is posted, because ProgressHandler reads
	 * statusText when it runs rather than the message contents.
	 */
	public void showStatus(String text){//状态
		statusText = text;
		Message message = new Message();
		progressHandler.sendMessage(message);
	}
	/**
	 * The caller's intent travels on the command and comes back in responseExchCallBack, where it
	 * is redirected to DepartSelectActiv. The broker id is saved in TradeSettings, and the command
	 * passes through fillCommand before being sent with a progress dialog at start. Exceptions are
	 * only printed.
	 */
	public void requestMerchantInfo(String cmpId,Intent i) {
				try {
					CmdStockMerInfo merInfoCmd = new CmdStockMerInfo();//公司信息请求
					merInfoCmd.i=i;
					merInfoCmd.merId = cmpId;
					TradeSettings.getInstance().brokerId = cmpId;
					TradeSettings.getInstance().fillCommand(merInfoCmd);
					ExchTaskLauncher.send(this, merInfoCmd, this,
							ShowProgressDialog.AT_START, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
	}
	/**
	 * Always false here, so onCreate always takes the normal setup path.
	 */
	public boolean shouldFinishOnStart(Intent intent) {
		return false;
	}
	/**
	 * Calls super.finish because this class's own finish override is empty.
	 */
	public void finishApp() {
		TradeLog.logMessage("----finish---");
			super.finish();
			
	}	

	//处理intent消息的再处理
	public void processIntent(Intent intent) {
		try {
			if(intent !=null ){
				if(intent.hasExtra("action_cmd")){
					String actionCmd = intent.getStringExtra("action_cmd");
					if( actionCmd.equals("cmd_run_trade")){
						// The session store and router are created here, so the LoginRouter calls
						// in responseExchCallBack depend on this branch having run first.
						tradeSession = new TradeAccountStore(instance);
						loginProcessor = new LoginRouter(tradeSession,instance);
						tradeStarted = true;
						TradeSettings.getInstance().jumpToTrade=tradeStarted;
						Bundle bundle = intent.getExtras();
						// A missing or malformed JSON string ends up in the catch below, which
						// shows a format message and schedules exit.
						String jsonString = bundle.getString("action_param_standard");//启动参数json字符串
						TradeState.pendingAccount = bundle.getString("action");
						try {
			                JSONObject jsObject;
			                jsObject = new JSONObject(jsonString);
			                // The phone number "Mdn" is required: if it is absent, null or empty,
			                // a message is shown, exit is scheduled and the method returns.
			                if(jsObject.isNull("Mdn")){
			                	dialogTool.showMessage(instance, "没有传入手机号码");
			                	scheduleExit();
			                	return;
			                }
			                String sdkPhoneNum = jsObject.getString("Mdn");
			                if(TextUtils.isEmpty(sdkPhoneNum)){
			                	dialogTool.showMessage(instance, "没有传入手机号码");
			                	scheduleExit();
			                	return;
			                }
			                TradeState.sessionToken = sdkPhoneNum;
			                // Reset before parsing so a value from an earlier launch does not
			                // carry over; only the exact string "1" sets it.
			                invokeTypeFlag = false;
			                if(!jsObject.isNull("invokeType")){
			                	String invokeType = jsObject.getString("invokeType");
			                	if(!TextUtils.isEmpty(invokeType)&&"1".equals(invokeType)){
			                		invokeTypeFlag = true;
			                	}
			                }
			            } catch (Exception e) {
			            	dialogTool.showMessage(instance, "参数格式有误");
			                e.printStackTrace();
			                scheduleExit();
			                return;
			            }
						//设备型号
						TradeState.currentNetworkType = Build.MODEL;
						//获取设备信息
						initDeviceInfo();
						//监听信号强度
						if (signalListener != null) {
							telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
						}
						// Any earlier listener has just been set to LISTEN_NONE, so repeated run
						// commands leave only this one registered.
						SignalStrengthListener mylistener = new SignalStrengthListener(this);
						signalListener = mylistener;
						telephonyManager.listen(mylistener,PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
						// The bundled database is copied only while firstTime is still set;
						// openTradeLogin clears that flag.
						if (TradeSettings.getInstance().firstTime) {
							copyDatabase();
						}
						// A stock code extra marks a direct jump to a trade; without it,
						// buySellType is set to -1.
						if((bundle != null)&&bundle.containsKey("action_param_stockcode")){
							hasStockParam = true;
							TradeSettings.getInstance().jumpToFrame=hasStockParam;
							TradeLog.logMessage("----have param");
							String stockCodeTemp = bundle.getString("action_param_stockcode");
	                   	 // An empty code shows a message and returns before the login step,
	                   	 // without scheduling an exit.
	                   	 if(TextUtils.isEmpty(stockCodeTemp)){
	                   		dialogTool.showMessage(instance, "没有传入股票代码");
	                   		return;
	                   	 }
	                   	 // Keeps the first space-separated token and left-pads it with zeros to
	                   	 // six characters. For example, " 600 ABC" trims to "600 ABC", gives "600"
	                   	 // and becomes "000600". A code of six or more characters is kept
	                   	 // unchanged.
	                   	 stockCodeTemp = stockCodeTemp.trim().split(" ")[0];//"代码 名称"
	                   	 if(stockCodeTemp.length()!=6){
	                   		 int num = 6 - stockCodeTemp.length();
	                   		 for(int k=0;k<num;k++){
	                   			stockCodeTemp = "0"+stockCodeTemp; 
	                   		 }
	                   	 }
	                   	 stockCode = stockCodeTemp;
	                   	 TradeSettings.getInstance().stockCode = stockCode;
	                   	 try {
							// Bundle.getInt returns 0 for a missing key, so an absent direction is
							// stored as 0.
							direction = bundle.getInt("action_param_direction");
							TradeSettings.getInstance().buySellType=direction;
						} catch (Exception e) {
							dialogTool.showMessage(instance, "没有传入股票代码");
							return;
						}
                   	 }else{
                   		TradeSettings.getInstance().buySellType=-1;
                   	 }
						TradeLog.logMessage("-------");
                   	 //处于登出过状态
                   	 if(!TradeSettings.getInstance().sessionActive){
                   		 	// Both branches show the same splash layout and first status. The
                   		 	// non-invoke branch also records the intent action as launchAction,
                   		 	// while the invoke branch resets appVersionCode.
                   		 	if(!invokeTypeFlag){
								 setContentView(getElementID("xct_lthj_splash_portrait", "layout"));
								 final String act = intent.getAction();//获取intent的action
								 TradeSettings.getInstance().launchAction = act;
								 
								 progressBar = (ProgressBar) findViewById(getElementID("xct_lthj_seekbar", "id"));	
								 progressBar.setMax(100);		
								 promptView = (TextView) findViewById(getElementID("xct_lthj_splash_prompt", "id"));
								 statusText = "测网络...";
								 showStatus(statusText);
							 }else{
								 //更新状态
								 setContentView(getElementID("xct_lthj_splash_portrait", "layout"));
								 progressBar = (ProgressBar) findViewById(getElementID("xct_lthj_seekbar", "id"));	
								 progressBar.setMax(100);		
								 promptView = (TextView) findViewById(getElementID("xct_lthj_splash_prompt", "id"));
								 statusText = "测网络...";
								 showStatus(statusText);
								 TradeState.appVersionCode = "0";
							 }
							 // The status message from showStatus is already queued on the same
							 // looper, so it is handled before this delayed message makes
							 // LoginHandler send the login command.
							 loginHandler.sendEmptyMessageDelayed(0, 500);
						 }else{//服务激活
							 	loginProcessor.resumeLastActivity();
							 	 
							 }
					}else if( actionCmd.equals("cmd_stop_trade")){
							// The stop command releases the proxy resources, closes FrameActiv if
							// it exists, then finishes this activity.
							tradeProxy traderProxy = new tradeProxy();
							traderProxy.releaseResource();
							if(FrameActiv.instance!=null){
								FrameActiv.instance.closeApp();
							}
							finishApp();
						}
					}else{
						finishApp();
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
			TradeLog.logMessage("---NineGridAc--processIntent--e="+e);
		}
	}
	

	/**
	 * Initialises resources through a new tradeProxy; failures are only logged.
	 */
	public void initResource2(){
		try {
			tradeProxy traderProxy = new tradeProxy();
			traderProxy.initResource();
		} catch (Exception e) {
			TradeLog.logMessage("---NineGridAc-initData-e="+e);
		}
	}

	/**
	 * Writes device facts into TradeState: the OS release in brokerCode, the resolution as width
	 * "X" height (for example 720X1280) in brokerAddress, the network type, the operator name,
	 * roaming as "y" or "n", and the model. It needs telephonyManager, so it only works after
	 * onCreate.
	 */
	public void initDeviceInfo() {
		TradeState.brokerCode = android.os.Build.VERSION.RELEASE; //操作系统版本
		//分辨率
		
		DisplayMetrics metrics = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(metrics);  
        TradeState.brokerAddress = metrics.widthPixels + "X" + metrics.heightPixels ; 

        
		TradeState.currentClass = getNetworkType();
		TradeState.exchangeCode = telephonyManager
				.getNetworkOperatorName();
		TradeState.clientCode = telephonyManager
				.isNetworkRoaming() ? "y" : "n";// 是否漫游
		TradeState.currentNetworkType = android.os.Build.MODEL; // 设备型号

	}

	/**
	 * Reads the version string resource found through getElementID; on any exception a fixed
	 * fallback string is stored instead.
	 */
	public void loadAppVersion() {
		try {
			//获取应用版本号资源
			Resources resources = getWindow().getContext().getResources();
			TradeState.appVersionName = resources.getString(getElementID("xct_lthj_app_version", "string"));
        } catch (Exception e){ 
        	TradeState.appVersionName = "V2.9.0 Build：20140716";
              TradeLog.logMessage("--getAppProperty-=" + e); 
        }
	}

	@Override
	public void errorExchCallBack(String content, ExchCmd cmd) {
		Log.i("info", "content:" + content);
		if(cmd instanceof CmdXCTUserLogin){
			if(content.contains("408")){
				dialogTool.showMessage((Context) instance, content, (PopupWindow.OnDismissListener) null);
			}else{
				dialogTool.showMessage(instance, content);
				scheduleExit();
			}
		}else{
			//request error  
			if(content.contains("NetErrorPrompt")){
				int endPosition = content.indexOf("NetErrorPrompt") - 1;
				String sub = content.substring(0, endPosition);
				// Both branches exit; the "408" case differs only in passing a null dismiss
				// listener.
				if(sub.contains("408")){
					dialogTool.showMessage((Context) instance, sub, (PopupWindow.OnDismissListener) null);
					scheduleExit();
				}else{
					dialogTool.showMessage(instance, sub);
					scheduleExit();
				}
			}else{
				dialogTool.showMessage(instance, content);
				scheduleExit();
			}
		}
		
	}

	/**
	 * Copies the bundled "st_rms.db" asset over the app database file of the same name in
	 * 1024-byte chunks, creating the parent directory first. An IOException is only printed.
	 */
	public void copyDatabase() {
		try {
			InputStream dbInputStream = this.getAssets().open("st_rms.db");
			File dbFile = getDatabasePath("st_rms.db");
			dbFile.getParentFile().mkdirs();
			FileOutputStream dbOutputStream = new FileOutputStream(dbFile);
			byte[] buffer = new byte[1024];
			int length;

			while ((length = dbInputStream.read(buffer)) != -1) {
				dbOutputStream.write(buffer, 0, length);
			}
			dbOutputStream.flush();
			dbOutputStream.close();
			dbInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Left empty, so calls to finish on this activity, including the one from ExitTimerTask, do
	 * not close it; finishApp and onCreate call super.finish instead.
	 */
	@Override
	public void finish() {
	}
	/**
	 * Returns at once. Three seconds later ExitTimerTask runs on the Timer's own thread and kills
	 * the process, so a message shown just before stays up until then.
	 */
	public void scheduleExit() {
		Timer timer = new Timer();
		timer.schedule(new ExitTimerTask(this), 3000);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		TradeLog.logMessage("----onCreate---");
		super.onCreate(savedInstanceState);
		 

		merInfoHelper = new TradeMessageStore(this);
		tradeHelper = new LoginFlowHelper();
		sessionManager = new AccountRecordStore(this);
		TradeState.settingsKey = getPackageName();
		requestWindowFeature(1);	
		SkinManagerObservable.getInstance().refreshSkin();
		handler = new Handler();
		instance = this;
		activityCount = getActivityCount();
	    dialogTool = new DialogTool(this);
		// 获取应用版本号
	    loadAppVersion();
		// If shouldFinishOnStart returns true, the open trade screens are closed and the process
		// exits through System.exit.
		if(shouldFinishOnStart(getIntent())){
			if(FrameActiv.instance!=null){
				FrameActiv.instance.closeApp();
			}
			if(TradeLoginActiv.instance!=null){
				TradeLoginActiv.instance.finish();
			}
			super.finish();
			System.exit(0);
		}else{	
			//	 获取分辨率
			Window wd = this.getWindow(); 
			screenWidth = wd.getWindowManager().getDefaultDisplay().getWidth(); 
			TradeSettings.getInstance().screenWidth=screenWidth;
			screenHeight = wd.getWindowManager().getDefaultDisplay().getHeight(); 
			TradeSettings.getInstance().screenHeight=screenHeight;
	        // Height bucket: up to 480 gives 1, up to 960 gives 2, and anything larger gives 3. A
	        // height of 800 stores "2" in TradeState.settingsValue.
	        int flager = 1 ;
                    if(screenHeight <= 480 ){
                        flager = 1;
                    }else if(screenHeight <= 960 ){
                        flager = 2;
                    }else{
                        flager = 3;
                    }
	        TradeState.settingsValue = flager+"";
			
			String exchLoginNumberInfo = wd.getContext().getResources().getString(getElementID("xct_lthj_app_version", "string"));
			
			TradeSettings.getInstance().mtExchLoginNumber = exchLoginNumberInfo;
			
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);	
			//获取imei号码
			TradeState.imei = telephonyManager.getDeviceId();
			TradeState.imsi = telephonyManager.getSubscriberId();//imsi号码
			TradeSettings.getInstance().subscriberId = TradeState.imsi;
			// A missing subscriber id is replaced by a fixed marker string, so this setting is not
			// left null.
			if(TradeSettings.getInstance().subscriberId==null){
				TradeSettings.getInstance().subscriberId = "DEVICEIDISNULL";
			}
			loadNativeLibrary();
			
		}
		
	}
	
	@Override 
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		return true;
	 }
	
	@Override
	protected void onNewIntent(Intent newIntent) {
		TradeLog.logMessage("---onNewIntent---");
		super.onNewIntent(newIntent);
		setIntent(newIntent);
		loadNativeLibrary();
		SkinManagerObservable.getInstance().refreshSkin();
	}
	@Override
	protected void onResume() {
		// Any dialog left showing is dismissed when the activity returns to the front; onStop does
		// the same.
		dialogTool.dismissDialog();
		super.onResume();			
	}
	@Override
	protected void onStart() {
		// Each start posts a new StartDelayRunnable to run 400 ms later on this thread's looper.
		super.onStart();
        final Handler handler = new Handler();
        handler.postDelayed(new StartDelayRunnable(this), 400);
	}
	
	@Override
	protected void onStop() {	
		TradeLog.logMessage("--onStop-=");
		dialogTool.dismissDialog();
		super.onStop();			
	}

	@Override
	protected void onDestroy() {
		// Unregisters the signal listener so it stops writing to TradeState once the activity is
		// gone.
		if (signalListener != null && telephonyManager != null) {
			telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
			signalListener = null;
		}
		super.onDestroy();
	}

	
	@Override
	public void responseExchCallBack(ExchCmd cmd) {
		if(cmd==null){
			dialogTool.showMessage(instance, TradeSettings.getInstance().isIdleList);
			scheduleExit();
		}else if (cmd instanceof CmdAttestation) {
			CmdAttestation cat = (CmdAttestation) cmd;
			loginProcessor.handleAttestation(instance,dialogTool,cat,this);
		}else if( cmd instanceof CmdXCTUserLogin){
			CmdXCTUserLogin cmdLogin = (CmdXCTUserLogin)cmd;
			if(cmd.resCode!=0){
				dialogTool.showMessage(instance, cmd.m_strErrMsg);
			}else{
				loginProcessor.handleLoginResult(this,dialogTool,cmdLogin, tradeSession);
			}
		}else if (cmd instanceof CmdStockMerInfo) {
			CmdStockMerInfo cmdMerInfo = (CmdStockMerInfo) cmd;
			
			// Clears the cached merchant and account strings, records the login time, saves the
			// account state, marks TradeState for refresh and stores a single "false" entry before
			// moving on.
			final TraderStateHelper attrobute = new TraderStateHelper();
			TradeSettings.getInstance().cachedMerchantData="";
			TradeSettings.getInstance().cachedMerchantInfo="";
			TradeSettings.getInstance().cachedMerchantState="";
			TradeSettings.getInstance().accountCache = "";
			tradeHelper.markLoginTime(attrobute);
			tradeHelper.saveAccountState(this);

				TradeState.needRefresh=true;	
			
				String companyData[] = new String[1];
				companyData[0] = String.valueOf(false);
				merInfoHelper.insertCommInfo(companyData);
			// Reuses the intent attached in requestMerchantInfo, so its extras reach
			// DepartSelectActiv.
			Intent intent = cmdMerInfo.i;
			intent.setClass(this, DepartSelectActiv.class);
			this.startActivity(intent);

		}
		else {
			scheduleExit();
		}		
	}

	
	@Override
	public void updateUI(Context context) {
		
	}
	

}
