/*
 * Shows a promotion page in a WebView with JavaScript enabled and intercepts its navigations. One
 * exact URL places a call and another starts a purchase flow. shouldOverrideUrlLoading returns
 * true for every URL, so the WebView never follows a link itself. The purchase flow logs an
 * analytics event and fetches price info once into the shared static QcConfigHelper.m_priceFlag on
 * a worker thread. It then either shows the login/register dialog or fills the current price
 * fields and opens QcPayTypeActivity. A login from that dialog runs doLogin off the UI thread and
 * continues to the pay screen on success.
 */
package tccj.quoteclient.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tccj.quoteclient.QcArithHelper;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public class QcSalesPromotionActivity extends QcBaseActivity {
	private WebView webView;
	private TextView textView_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
  		requestWindowFeature(Window.FEATURE_NO_TITLE);
  		setContentView(R.layout.sales_promotion_layout);
  		
  		textView_title =(TextView)findViewById(R.id.text_title);
  		textView_title.setText("促销抢购");
  		
  		webView = (WebView)findViewById(R.id.webview_sales_promotion);
  		webView.getSettings().setJavaScriptEnabled(true);
  		webView.loadUrl(QcRequestHelper.sales_promotion_url+"index_android.html");
  		webView.setWebViewClient(new WebViewClient(){
  			@Override
  			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
  				webView.goBack();
  				Toast.makeText(QcSalesPromotionActivity.this, "您的网络出现异常!" + description, Toast.LENGTH_SHORT).show();
  			}
  			
  			@Override
  			public void onLoadResource(WebView view, String url) {		
				super.onLoadResource(view, url); 			
  			}
  			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both links are matched by exact string equality against the promotion base URL
				// plus a fixed suffix; any other URL is silently consumed.
				if(url.equals(QcRequestHelper.sales_promotion_url+"_:callTel:4001234567")){	
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4001234567"));
					startActivity(intent);							
				} else if(url.equals(QcRequestHelper.sales_promotion_url+"_:buyProduce:com.handystock.authThree")){			
					// The analytics event name depends on login state, so the flow is counted
					// separately for logged-out and logged-in users.
					if(!QcRequestHelper.isLogined()){							
						MobclickAgent.onEvent(QcSalesPromotionActivity.this, "nologin_sales_promotion");							
					}else {
						MobclickAgent.onEvent(QcSalesPromotionActivity.this, "sales_promotion_button");						
					}
					// m_priceFlag is static and shared: once a fetch succeeds, later taps skip the
					// network and go straight to the login check.
					if(QcConfigHelper.m_priceFlag==false) {
						showProgressDialog("正在处理，请稍候......");
						new Thread(new Runnable() {
							
							@Override							
							public void run() {
								QcConfigHelper.m_priceFlag = QcRequestHelper.getPayPriceInfo();
								// getPayPriceInfo blocks on the network, so it runs on the worker;
								// the dialog and toast work is posted back to the UI thread.
								QcSalesPromotionActivity.this.runOnUiThread(new Runnable() {
	
									@Override
									public void run() {
										dismissProgressDialog(); // 关闭取消对话框
										if (QcConfigHelper.m_priceFlag==false) {
											Toast.makeText(QcSalesPromotionActivity.this,"获取价格数据失败", Toast.LENGTH_SHORT).show();
										}else {											
											if(!QcRequestHelper.isLogined()){							
												showAuthAlert(false);
											}else {
												goPayTypeActivity();
											}				
										}
									}							
								});										
							}
						}).start();						
					}else {
						if(!QcRequestHelper.isLogined()){							
							showAuthAlert(false);
						}else {
							goPayTypeActivity();
						}				
					}										
				}
				return true;
			}  			
		});	
	}	
	
	public void onUpdateData(Object data, int nRequestType) {
		
	}
	
	/**
	 * Fills the shared static price, type label and day fields before doPay, so they are already
	 * set when the pay screen starts.
	 */
	private void goPayTypeActivity(){
		QcConfigHelper.m_curPrice = QcRequestHelper.getAuthPrices(4);
		QcConfigHelper.m_curType = "Level2数据1+1";
		QcConfigHelper.m_curDay = QcRequestHelper.getAuthPrices(5);		
		doPay();
	}
	
	//显示权限的对话框
	protected void showAuthAlert(boolean isLogin)
	{
		//自定义的对话框布局
		final Dialog dialog = new Dialog(this,R.style.auth_alert_bg);		
		dialog.setContentView(R.layout.authalert_layout);
		//标题
		TextView textView_title = (TextView)dialog.findViewById(R.id.text_auth_title);
		textView_title.setText("促销抢购");
		//描述内容
		TextView textView_content = (TextView)dialog.findViewById(R.id.text_auth_content);
		textView_content.setText("参加促销前，请登录");
		//购买
		Button button_buy = (Button)dialog.findViewById(R.id.button_buy);
		button_buy.setVisibility(View.GONE);		
		//登录
		Button button_login = (Button)dialog.findViewById(R.id.button_login);
		button_login.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(QcSalesPromotionActivity.this, "login");
				dialog.cancel();
				LayoutInflater factory = LayoutInflater.from(QcSalesPromotionActivity.this);
				final View textEntryView = factory.inflate(R.layout.login_dialog_layout, null);	
				final EditText editUser = (EditText)textEntryView.findViewById(R.id.edit_username);
				final EditText editPass = (EditText)textEntryView.findViewById(R.id.edit_password);
				new AlertDialog.Builder(QcSalesPromotionActivity.this) 
		        .setView(textEntryView)
		        .setTitle("用户登录")
		        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		        	public void onClick(final DialogInterface dialog, int whichButton) 
		        	{
		        		final String user = editUser.getText().toString();
		        		final String password = editPass.getText().toString();
		        		//过滤特殊字符
		        		String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		        		Pattern p = Pattern.compile(regEx);
		        		Pattern p_check= Pattern.compile(regEx);
		        		Matcher m= p.matcher(user);
		        		Matcher m_check= p_check.matcher(password);	        		      			        	
		        		if(m.find()	){		        			
		        			// setDialogShow is called with false on every path of the confirm
		        			// button and with true only after a successful login or on cancel.
		        			QcConfigHelper.setDialogShow(dialog, false);
		        			Toast.makeText(QcSalesPromotionActivity.this, "您输入的账号有误", Toast.LENGTH_SHORT).show();	        			
		        			editUser.requestFocus();
		        		}else if(m_check.find()){
		        			QcConfigHelper.setDialogShow(dialog, false);
				        	Toast.makeText(QcSalesPromotionActivity.this,"您输入的密码有误", Toast.LENGTH_SHORT).show();
				        	editPass.requestFocus();
				        		
				        }else if(user.trim().equals("")){
				        	QcConfigHelper.setDialogShow(dialog, false);
				        	Toast.makeText(QcSalesPromotionActivity.this,"请输入用户名", Toast.LENGTH_SHORT).show();
				        	editUser.requestFocus();
				        }else if(password.trim().equals("")){
				        	QcConfigHelper.setDialogShow(dialog, false);
				        	Toast.makeText(QcSalesPromotionActivity.this,"请输入密码", Toast.LENGTH_SHORT).show(); 
				        	editPass.requestFocus();		        		
				        }else {
				        	QcConfigHelper.setDialogShow(dialog, false);
				        	showProgressDialog("正在处理，请稍候......");
				        	new Thread(new Runnable() {
				        		@Override
				        		public void run() {
				        			// doLogin performs a blocking network request, so it runs
				        			// here; its result is read on the UI thread below.
				        			final String result = doLogin(user, password);
				        			QcSalesPromotionActivity.this.runOnUiThread(new Runnable() {
				        				@Override
				        				public void run() {
				        					dismissProgressDialog();
				        					// doLogin returns "" only on success; any other string
				        					// is an error message to show.
				        					if(result.equals("")){
				        						QcConfigHelper.setDialogShow(dialog, true);
				        						dialog.dismiss();
				        						Toast.makeText(QcSalesPromotionActivity.this,"您已成功登录", Toast.LENGTH_SHORT).show();
				        						goPayTypeActivity();
				        					}else{
				        						Toast.makeText(QcSalesPromotionActivity.this,result, Toast.LENGTH_SHORT).show();
				        					}
				        				}
				        			});
				        		}
				        	}).start();
				        }
		        	}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {		        	
				     public void onClick(DialogInterface dialog, int whichButton)
				     {		  
				    	 QcConfigHelper.setDialogShow(dialog, true);  
				    }
				}).show();
			}
		});		
		//注册 
		Button button_register = (Button)dialog.findViewById(R.id.button_register);
		button_register.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(QcSalesPromotionActivity.this, "registerHint");
				dialog.cancel();
				new AlertDialog.Builder(QcSalesPromotionActivity.this)
				.setTitle("软件注册")
				.setMessage("按“确定”发送短信“8866#a”到12114注册成为免费用户（不收取服务费只收取基本通信费由移动或联通收取）如果您已经获取密码，可选取“取消”后从系统功能进行登录")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) 
					{
						MobclickAgent.onEvent(QcSalesPromotionActivity.this, "register");
						// Opens the SMS composer with the address and body filled in; the user
						// still has to press send.
						Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:12114"));  
						sendIntent.putExtra("sms_body", "8866#a");     
						sendIntent.putExtra("address", "12114");
						sendIntent.setType("vnd.android-dir/mms-sms");
						startActivity(sendIntent);  
					}
				})
				.setNeutralButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) 
					{   
						QcConfigHelper.setDialogShow(dialog, true);   
					}
				}).show();
			}
		});		
		//客服
		Button button_service = (Button)dialog.findViewById(R.id.button_service);
		button_service.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				dialog.cancel();
				try
				{
					Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4001234567"));
					startActivity(callIntent);
				}catch(Exception ex)
				{
					Toast.makeText(QcSalesPromotionActivity.this, "您的设备无法呼出电话", Toast.LENGTH_SHORT).show();
				}
			}
		});	
		//取消
		Button button_cancel = (Button)dialog.findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});		
		dialog.show();		
	}
	
	

	//登录
	protected String doLogin(String username,String pass)
	{
		String strLogin = "";
		String strResult= "";
		StringBuffer msg = new StringBuffer();
					
		String strUser = username;
		String strPass = pass;
		if( !(strPass.equals(QcConfigHelper.getLastPassword())))
			strPass = QcArithHelper.getMD5Str(strPass);
		strLogin = QcRequestHelper.getLoginRequest(strUser, strPass,QcSalesPromotionActivity.this);
		strResult = QcRequestHelper.requestWithNet(strLogin,QcRequestHelper.REQUEST_GZIP);
		
		// A null or empty reply produces a fixed message covering both wrong credentials and a
		// failed connection.
		if (strResult!=null && strResult.length()>0 )
		{
			// When extraction fails, extractUserInfo's message collected in msg is returned as the
			// error text.
			if( !QcDataHelper.extractUserInfo(QcSalesPromotionActivity.this, strResult, msg))
			{
				return msg.toString();
			}else{
				QcRequestHelper.m_strUsername = strUser;
				QcRequestHelper.m_strPassword = strPass;
				if( QcConfigHelper.saveUserInfo(strUser, strPass) == false )
				{
					// This method runs on a worker thread, so the save-failure toast is posted to
					// the UI thread; the login still counts as successful.
					QcSalesPromotionActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(QcSalesPromotionActivity.this, "保存用户信息失败", Toast.LENGTH_SHORT).show();
						}
					});
				}				
				return "";
			}
		}
		else
		{
			return "帐号密码有误或者网络连接失败";
		}	
	}	
	
	/********* 处理支付参数 *****/
	protected void doPay()
	{		
		Intent intent = new Intent();
		intent.setClass(QcSalesPromotionActivity.this, QcPayTypeActivity.class);
		startActivity(intent);		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 is passed back unchanged to this activity's caller, and the screen
		// closes; other codes leave it open.
		if( resultCode == 10){
	 		Intent retIntent = new Intent();
			setResult(resultCode, retIntent);
			finish();
			return;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	 
	
}
