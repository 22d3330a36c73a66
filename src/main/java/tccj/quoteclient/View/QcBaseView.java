/*
 * Abstract base for the quote views. It holds the parent context, the current stock, an
 * authorization flag, and a design width (m_rawWidth) that scales drawing sizes to the real view
 * width. Subclasses declare their requests through getRequestData and receive results through
 * onUpdateData. It also runs the upgrade flow: showAuthAlert builds a dialog that offers a
 * purchase when isLogin is true, or login and registration when it is false. Network work in that
 * flow runs on worker threads and returns to the UI thread through payHandler or runOnUiThread,
 * which then calls refreshView. m_contextParent is cast to QcBaseActivity on several of these
 * paths, so the context must be that activity type.
 */
package tccj.quoteclient.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tccj.quoteclient.Activity.QcBaseActivity;
import tccj.quoteclient.Activity.QcPayActivity;
import tccj.quoteclient.Activity.QcPayTypeActivity;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.QcArithHelper;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public abstract class QcBaseView extends View
{
	protected Context				m_contextParent;	// 父上下文
        protected QcStockInfo           m_curStock = null;
	
	// 是否有权限
	protected boolean	m_bAuthorited;
	/**
	 * Design width that subclasses set (320 in the stock area view). While it is 0, every scale
	 * method returns a factor of 1.
	 */
	protected float		m_rawWidth;
	protected float		m_rawHeight;
	
	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public QcBaseView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        m_bAuthorited = false;
        m_rawWidth = 0; 
        m_rawHeight = 0;
        
        m_contextParent = context;
    }
	
	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 */
	public QcBaseView(Context context, AttributeSet attrs){
            super(context, attrs);
            m_bAuthorited = false;
            m_rawWidth = 0; 
            m_rawHeight = 0;

            m_contextParent = context;
	}
	
	/**
	 * 构造方法
	 * @param context
	 */
	public QcBaseView(Context context)
    {
        super(context);
        m_bAuthorited = false;
        m_rawWidth = 0; 
        m_rawHeight = 0;

        m_contextParent = context;
    }

    public abstract void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType);
    
    public abstract void onUpdateData(Object objData, int nRequestType);
    
    public void onUpdateData(Object objData, int nRequestType, TextView label, String strPrice){
    }
    
    /**
     * Both the height and the width scale use the width ratio, so scaling is uniform. For example,
     * m_rawWidth 320 with a real width of 480 gives 1.5.
     */
    protected float getViewHeightScale(){
        return m_rawWidth != 0 ? getWidth()/m_rawWidth : 1;
    }
    
    protected float getViewWidthScale(){
        return m_rawWidth != 0 ? getWidth()/m_rawWidth : 1;
    }
    
    /**
     * Scales a design size: 14 at 480/320 gives 21.0. While m_rawWidth is 0, the value comes back
     * unchanged.
     */
    protected float getViewHeightScale(int value){
    	return m_rawWidth != 0 ? getWidth()/m_rawWidth*value : 1*value;
    }
    
    protected float getViewWidthScale(int value){
    	return m_rawWidth != 0 ? getWidth()/m_rawWidth*value : 1*value;
    }

    /**
     * -1 is the default when a view has no selection; this public method can be overridden.
     */
    public int getCurSelect(){
        return -1;
    }

    public void setStockInfo( QcStockInfo stockInfo ){
        m_curStock = stockInfo;
    }

    public QcStockInfo getStockInfo(){
        return m_curStock;
    }
    
    /**
     * 参数：boolean
     * <br>返回值：无
     * <br>功能：设置认证是否成功 
     */
    public void setViewAuthorited(boolean bAuthorited)
    {
        m_bAuthorited = bAuthorited;
    }
    
    /**
     * 参数：无
     * <br>返回值：boolean
     * <br>功能：判断是否已经认证
     */
    public boolean isViewAuthorited()
    {
        return m_bAuthorited;
    }
    
    /**
     * 参数：无
     * <br>返回值：boolean
     * <br>功能：判断是否需要弹出认证 
     */
    public boolean checkAuthority()
    {
    	// Returns false only when the view is authorized and QcRequestHelper.m_authCode[0] is not
    	// 1. A successful auto-purchase sets that entry to 1.
    	return !m_bAuthorited || QcRequestHelper.m_authCode[0] == 1;
    }
    
    /**
     * 参数：无
     * <br>返回值：无
     * <br>功能：释放对象占用的内存
     */
    public void release()
    {
    }
    
    /**
     * 参数：String， String
     * <br>返回值：无
     * <br>功能：显示广告提示框用户
     */
    //定义广告Ad框
    protected void showAdAlert(String strTitle, String strAd)
    {
    	// The OK listener does nothing; the builder's default click handling closes the dialog.
    	new AlertDialog.Builder(m_contextParent)
    	.setTitle(strTitle)
    	.setMessage(strAd)
    	.setPositiveButton("确定", new DialogInterface.OnClickListener()
    	{
    		public void onClick(DialogInterface dialog, int whichButton)
    		{
              
    		}
    	})
    	.show();
    }
	
	/**
     * 参数：boolean 是否登录提示认证
     * <br>返回值：无
     * <br>功能：弹出认证alert提示框
     */
    protected void showAuthAlert(boolean isLogin){
    	// Both branches forward the same flag, so this is equivalent to showAuthAlert2(isLogin).
    	if(isLogin)
    		this.showAuthAlert2(true);
    	else
    		this.showAuthAlert2(false);
    }
    
    /**
     * Builds the upgrade dialog from authalert_layout. When isLogin is true, it hides login and
     * register and wires buy. When false, it hides buy and wires login and register. The service
     * and cancel buttons are wired in both cases.
     */
    protected  void showAuthAlert2(boolean isLogin){
    	
    	//Layout setting
    	final Dialog dialog = new Dialog(m_contextParent, R.style.auth_alert_bg);
    	dialog.setContentView(R.layout.authalert_layout);
    	
    	//dialog title
    	TextView textTitle = (TextView)dialog.findViewById(R.id.text_auth_title);
    	textTitle.setText("LEVEL-2数据包");
    	
    	//dialog content
    	TextView textContent = (TextView)dialog.findViewById(R.id.text_auth_content);
    	// The monthly price comes from QcRequestHelper.getAuthPrices(0) each time the dialog is
    	// built.
    	textContent.setText("level-2十档、主力资金线、机构、大户、中户、散户、持仓博弈、资金动能指标更有闪电交易功能助你把握决策先机，开通功能包仅需：" + QcRequestHelper.getAuthPrices(0) + "元/月");
    	
    	//Click listener
    	if(isLogin){
    		
    		Button login = (Button)dialog.findViewById(R.id.button_login);
        	Button register = (Button)dialog.findViewById(R.id.button_register);
        	login.setVisibility(View.GONE);
        	register.setVisibility(View.GONE);
        	
    		Button buy = (Button)dialog.findViewById(R.id.button_buy);
        	buy.setVisibility(View.VISIBLE);
        	buy.setOnClickListener(new View.OnClickListener() {
    			
    			public void onClick(View v) {
    				// Closes the dialog, shows a progress dialog, and then runs the purchase
    				// request on a worker thread because it is a network call.
    				dialog.cancel();
                    	    ((QcBaseActivity)m_contextParent).showCloseProgressDialog("正在处理，请稍候......");
                    	    Thread t = new Thread(new Runnable(){

    							public void run() {
    								// Requests a purchase with a fixed id. The reply is parsed by
    								// extractCrmBuyData into a success flag.
    								String url = QcRequestHelper.getCrmBuyRequest("10047");
    			    			    String strResult = QcRequestHelper.requestWithNet(url,QcRequestHelper.REQUEST_GZIP);
    			    			    boolean autoPayFlag = QcDataHelper.extractCrmBuyData(strResult);
    			    			    Message msg = Message.obtain();
    			    			    // On success, m_authCode[0] is set on this worker thread
    			    			    // before the message is posted. payHandler then handles what 1
    			    			    // (refresh) or what 2 (manual payment screen).
    			    			    if(autoPayFlag){
    			    			    	//自动购买成功
    			    			    	msg.what = 1;
                                                        QcRequestHelper.m_authCode[0] = 1;
    			    			    }else{
    			    			    	//自动购买失败，进入手工购买流程
    			    			    	msg.what = 2;
    			    			    }
    			    			    payHandler.sendMessage(msg);
    							}
                    	    	
                    	    });
                    	    t.start();

    			}
    		});
    	}else{
    		Button buy = (Button)dialog.findViewById(R.id.button_buy);
        	buy.setVisibility(View.GONE);
    		
    		Button login = (Button)dialog.findViewById(R.id.button_login);
        	login.setOnClickListener(new View.OnClickListener() {
    			
    			public void onClick(View v) {
    				// Records an analytics event before the login form opens.
    				MobclickAgent.onEvent(m_contextParent, "login");
    				
    				dialog.cancel();
    	    		
    				// 取得登录框
    	    		LayoutInflater factory = LayoutInflater.from(m_contextParent);
    	    		final View loginView = factory.inflate(R.layout.login_dialog_layout, null);

    	    		final EditText editUser = (EditText) loginView.findViewById(R.id.edit_username);
    	    		final EditText editPass = (EditText) loginView.findViewById(R.id.edit_password);
    	    		
    	    		new AlertDialog.Builder(m_contextParent).setView(loginView).setTitle("用户登录")
    	    		.setPositiveButton("确定",
    	    				new DialogInterface.OnClickListener()
    	    				{
    	    					public void onClick(final DialogInterface dialog, int whichButton)
    	    					{
    	    					    // 认证用户
    	    					    final String user = editUser.getText().toString();
    	    				        final String password = editPass.getText().toString();
    	    				        
    	    					    //  正则表达式用来判断用户输入数据
    	    					    String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
    	    					    Pattern p = Pattern.compile(regEx);
    	    					    Pattern p2 = Pattern.compile(regEx);
    	    					    Matcher m = p.matcher(user);
    	    					    Matcher m2 =p2.matcher(password);
    	    					    
    	    					    // Checks run in order: bad user characters, bad password
    	    					    // characters, blank user, blank password. Spaces are not in
    	    					    // the class, so "  " passes the regex and is caught by the
    	    					    // trim checks.
    	    					    if(m.find()){
								    // 阻止弹出框消失
								    QcConfigHelper.setDialogShow(dialog, false);
								    Toast.makeText(m_contextParent, "您输入的账号有误", Toast.LENGTH_SHORT).show();
								    editUser.requestFocus();
    	    					    }else if(m2.find()){
								    // 阻止弹出框消失
								    QcConfigHelper.setDialogShow(dialog, false);
								    Toast.makeText(m_contextParent, "您输入的密码有误", Toast.LENGTH_SHORT).show();
								    editPass.requestFocus();
    	    					    }else{
    	    					        if( user.trim().equals("") )
    	    					        {
    	    					            // 阻止弹出框消失
    	    					            QcConfigHelper.setDialogShow(dialog, false);
    	    					            Toast.makeText(m_contextParent, "请输入用户名", Toast.LENGTH_SHORT).show();
    	    					            editUser.requestFocus();
    	    					        }
    	    					        else if( password.trim().equals("") )
    	    					        {
    	    					            // 阻止弹出框消失
    	    					            QcConfigHelper.setDialogShow(dialog, false);
    	    					            Toast.makeText(m_contextParent, "请输入密码", Toast.LENGTH_SHORT).show();
    	    					            editPass.requestFocus();
    	    					        }
    	    					        else
    	    					        {
    	    					            // The dialog is held open while doLogin runs off the
    	    					            // UI thread. The result is handled on the UI thread:
    	    					            // an empty string means success, so the dialog may
    	    					            // close, a toast shows and refreshView runs. Any other
    	    					            // string is shown as the error and the dialog stays
    	    					            // open.
    	    					            QcConfigHelper.setDialogShow(dialog, false);
    	    					            new Thread(new Runnable() {
    	    					            	public void run() {
    	    					            final String result = doLogin(user, password);
    	    					            ((QcBaseActivity)m_contextParent).runOnUiThread(new Runnable() {
    	    					            	public void run() {
    	    					            if( result.equals("") ){
    		    					            // 允许提示框消失
    		    					            QcConfigHelper.setDialogShow(dialog, true);
    	    					            	Toast.makeText(m_contextParent, "您已成功登录", Toast.LENGTH_SHORT).show();
                                                                    refreshView();
    	    					            }else{
    		    					      
    		    					           // 阻止弹出框消失
    	    					               QcConfigHelper.setDialogShow(dialog, false);
    	    					               Toast.makeText(m_contextParent, result, Toast.LENGTH_SHORT).show();
    	    					            }
    	    					            	}
    	    					            });
    	    					            	}
    	    					            }).start();
    	    					        }
    	    					    }
    	    					}
    	    				}).setNeutralButton("取消", new DialogInterface.OnClickListener()
    	    				{
    	    					// Cancel only allows the dialog to close again; nothing else is
    	    					// reset.
    	    					public void onClick(DialogInterface dialog, int whichButton)
    	    					{
    	    					    // 允许提示框消失
    	    					    QcConfigHelper.setDialogShow(dialog, true);
    	    					}
    	    				}).show();

    			}
    		});
        	Button register = (Button)dialog.findViewById(R.id.button_register);
        	register.setOnClickListener(new View.OnClickListener() {
    			
    			public void onClick(View v) {
    				// Logs a registration-hint event, then closes the upgrade dialog before
    				// showing the registration prompt.
    				MobclickAgent.onEvent(m_contextParent, "registerHint");
    				dialog.cancel();
    				new AlertDialog.Builder(m_contextParent)
    						.setTitle("软件注册")
                            .setMessage("按“确定”发送短信“8866#a”到12114注册成为免费用户（不收取服务费只收取基本通信费由移动或联通收取）如果您已经获取密码，可选取“取消”后从系统功能进行登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener()
    						{
    							@Override
    							public void onClick(DialogInterface dialog, int which)
    							{
        							MobclickAgent.onEvent(m_contextParent, "register");
    								  // Opens the messaging app with the message body prefilled
    								  // rather than sending the SMS itself. A separate "register"
    								  // event is logged first.
    								  Intent sendIntent = new Intent("android.intent.action.VIEW",Uri.parse("sms:12114"));
    				                sendIntent.putExtra("sms_body", "8866#a");
    				                sendIntent.putExtra("address","12114");
    				                sendIntent.setType("vnd.android-dir/mms-sms");
    				                m_contextParent.startActivity(sendIntent); 
    							}
    						}).setNeutralButton("取消", new DialogInterface.OnClickListener(){
    							@Override
    							public void onClick(DialogInterface dialog, int which)
    							{
    							    // 允许提示框消失
    							    QcConfigHelper.setDialogShow(dialog, true);
    							}
    						}).show();
    			}
    		});
    	}
    	Button service = (Button)dialog.findViewById(R.id.button_service);
    	service.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.cancel();
				try
				{
                                    // Any exception from starting the call is caught and reported
                                    // with a toast instead of crashing.
                                    Intent callIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:4000000000"));
                                    m_contextParent.startActivity(callIntent);
				}
				catch(Exception e)
				{
					Toast.makeText(m_contextParent, "您的设备无法呼出电话", Toast.LENGTH_SHORT).show();
				}
			}
		});
    	Button cancel = (Button)dialog.findViewById(R.id.button_cancel);
    	cancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.cancel();
		
			}
		});
    	dialog.show();
    }
    
    /**
     * Opens QcPayTypeActivity from the parent context.
     */
    protected void doPay(){
    	Intent intent = new Intent();
    	intent.setClass(m_contextParent, QcPayTypeActivity.class);
    	m_contextParent.startActivity(intent); 
    }
    
    /**
     * Created when the view is constructed, so it runs messages on that thread's looper. what 1
     * dismisses the progress dialog and refreshes; what 2 opens QcPayActivity; any other value is
     * ignored.
     */
    private Handler payHandler = new Handler(){
    	public void handleMessage(Message msg){
    		if(msg != null){
    			switch(msg.what){
    			case 1:
                                    ((QcBaseActivity)m_contextParent).dismissProgressDialog();
    				refreshView();
    				break;
    			case 2:
    				Intent intent = new Intent();
    				intent.setClass(m_contextParent, QcPayActivity.class);
    				m_contextParent.startActivity(intent); 
    				break;
    			}
    		}
    	}
    };
    
    /**
     * Hook for subclasses to reload or redraw after a successful login or purchase; the default
     * does nothing.
     */
    protected void refreshView(){
		
    }
	
    /**
	 * 参数：string用户名 string密码
	 * <br>返回值：string
	 * <br>功能：登录，成功返回空串，失败返回错误信息
	 */
	protected String doLogin(String username, String pass)
	{
                // Runs on a worker thread and returns "" on success or an error message on
                // failure. The password is MD5-hashed unless it equals
                // QcConfigHelper.getLastPassword(). That value is the already-hashed password
                // saved on a previous success, so it is sent as is.
                String strUser = username;
                String strPass = pass;
	    	// MD5加密
	        if(!strPass.equals(QcConfigHelper.getLastPassword())){
                    strPass = QcArithHelper.getMD5Str(strPass);
                }

	    	//拼接地址MD5加密过的
	    	String strLogin = QcRequestHelper.getLoginRequest(strUser, strPass,m_contextParent);
	    	String strResult = QcRequestHelper.requestWithNet(strLogin, QcRequestHelper.REQUEST_GZIP);

                    StringBuffer msg = new StringBuffer();
                    // A null or empty reply gives one generic message that covers both wrong
                    // credentials and network failure.
                    if( strResult==null || strResult.length()<=0 ){
                        return "帐号密码有误或者网络连接失败";
                    }else{
                        // extractUserInfo writes its failure reason into msg, and that text
                        // becomes the error shown in the login dialog.
                        if( QcDataHelper.extractUserInfo(m_contextParent, strResult ,msg)==false ){
                            return msg.toString();
                        }else{
                            //保存用户名密码
                            QcRequestHelper.m_strUsername = strUser;
                            QcRequestHelper.m_strPassword = strPass;
                            if (!QcConfigHelper.saveUserInfo(strUser, strPass)){
                                ((QcBaseActivity)m_contextParent).runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(m_contextParent, "保存用户信息失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            return "";
                        }
                    }
	}
	
}
