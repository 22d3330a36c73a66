/*
 * Runs the login screen: it pre-fills the saved account, checks the typed values locally, and
 * sends the login request on a worker thread. The worker posts the raw response to loginHandler,
 * which runs on the UI thread and decides the outcome. On success the credentials go into
 * QcRequestHelper's static fields and are saved through QcConfigHelper. Any locally held
 * self-selected stock codes are then uploaded before the screen closes. The register button offers
 * registration by SMS instead.
 */
package tccj.quoteclient.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tccj.quoteclient.QcArithHelper;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.CommonUtils;

public class QcLoginActivity extends QcBaseActivity{
	/**
	 * Set by the login click just before the worker thread starts, then read by that thread and by
	 * loginHandler; m_strPwd holds the MD5 digest rather than the typed text whenever the typed
	 * text was new.
	 */
	protected String m_strUser = null;
	protected String m_strPwd = null;
	
	protected EditText m_editUsername = null;
	protected EditText m_editPassword = null;
	
	protected Button m_btnLogin = null;
	protected Button m_btnRegister = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			
		setContentView(R.layout.login_layout);
		m_editUsername = (EditText) this.findViewById(R.id.edit_username);
		// Any edit to either field re-enables the login button.
		m_editUsername.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable arg0) {
				m_btnLogin.setEnabled(true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
		});
		m_editPassword = (EditText) this.findViewById(R.id.edit_password);
		m_editPassword.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable arg0) {
				m_btnLogin.setEnabled(true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
		});
		
		// Must be assigned before the setText calls below, because setText fires afterTextChanged,
		// which dereferences m_btnLogin.
		m_btnLogin = (Button) this.findViewById(R.id.button_login);
		// If reading the saved account throws, the exception is swallowed and the fields keep
		// whatever text they already had.
		try{
			m_editUsername.setText(QcConfigHelper.getLastUserName());
			m_editPassword.setText(QcConfigHelper.getLastPassword());
		}catch(Exception e){}
		
		m_btnLogin.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The progress dialog opens before validation, so each rejection dialog's OK
				// button has to dismiss it.
				showCloseProgressDialog("正在登录，请稍候……");
				String strUser = m_editUsername.getText().toString();
				String strPass = m_editPassword.getText().toString();
				
				// Trimming makes a whitespace-only entry count as empty, but the untrimmed text is
				// what gets checked and sent.
				if(strUser.trim().equals("")){
					new AlertDialog.Builder(QcLoginActivity.this)
					.setTitle("掌股专家")
					.setMessage("请输入您的帐号")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dismissProgressDialog();							
						}
					})						
					.show();
				}
				else if(strPass.trim().equals("")){
					new AlertDialog.Builder(QcLoginActivity.this)
					.setTitle("掌股专家")
					.setMessage("请输入您的帐号密码")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dismissProgressDialog();							
						}
					})						
					.show();
				}
				else{
					// 检查参数是否存在非法字符
					String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; 
					// find() rejects the input if any single character belongs to the class, which
					// covers ASCII and full-width punctuation; for example "abc@1" is rejected
					// while "user_01" passes.
					Pattern p=Pattern.compile(regEx);
					Matcher m=p.matcher(strUser); 
					if(m.find()) {
						new AlertDialog.Builder(QcLoginActivity.this)
						.setTitle("掌股专家")
						.setMessage("您输入的帐号有误")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dismissProgressDialog();							
							}
						})						
						.show();
					}
					else {
						m=p.matcher(strPass);
						if(m.find()) {
							new AlertDialog.Builder(QcLoginActivity.this)
							.setTitle("掌股专家")
							.setMessage("您输入的密码有误")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dismissProgressDialog();							
								}
							})						
							.show();
						}
						else {
							// 保存的密码已是摘要，只对新输入的密码求MD5
							if(!(strPass.equals(QcConfigHelper.getLastPassword()))){
								strPass = QcArithHelper.getMD5Str(strPass);
							}
							m_strUser = strUser;
							m_strPwd = strPass;
							
							// The network request runs off the UI thread, and its result travels
							// back in a Bundle under the key "strResult".
							Thread t = new Thread(new Runnable(){
								@Override
								public void run() {
									String strLogin = QcRequestHelper.getLoginRequest(m_strUser, m_strPwd,QcLoginActivity.this);
									String strResult = QcRequestHelper.requestWithNet(strLogin,QcRequestHelper.REQUEST_GZIP);
									
									Bundle data = new Bundle();
									data.putString("strResult", strResult);
									Message msgHandle = Message.obtain();
									msgHandle.setData(data);
									loginHandler.sendMessage(msgHandle);
								}});
							t.start();
						}
					}
				}
			}
		});
		
		m_btnRegister = (Button) this.findViewById(R.id.button_register);
		m_btnRegister.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 使用友盟统计
				MobclickAgent.onEvent(QcLoginActivity.this, "registerHint");
				
				doRegister();
			}
		});
	}
	
	/**
	 * Created in a field initializer, so it binds to the Looper of the thread that constructs the
	 * activity, which is the UI thread; this lets it touch dialogs and views safely.
	 */
	private Handler loginHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs first so the progress dialog closes on every outcome, including a message
			// without data.
			QcLoginActivity.this.dismissProgressDialog();
			
			if( msg.getData()!=null ){
				String strResult = msg.getData().getString("strResult");
				StringBuffer buff = new StringBuffer();
				// A null or empty response is treated as a failed login or a failed connection.
				if( strResult!=null && strResult.length()>0 ){
					// On failure, extractUserInfo leaves its message in buff, and that text is
					// shown to the user.
					if( QcDataHelper.extractUserInfo(QcLoginActivity.this ,strResult, buff) ){
						// Later requests read these static fields, so they now carry the logged-in
						// account.
						QcRequestHelper.m_strUsername = QcLoginActivity.this.m_strUser;
						QcRequestHelper.m_strPassword = QcLoginActivity.this.m_strPwd;
						boolean saved = QcConfigHelper.saveUserInfo(QcLoginActivity.this.m_strUser, QcLoginActivity.this.m_strPwd);
						if(!saved)
							Toast.makeText(QcLoginActivity.this, "保存用户信息失败", Toast.LENGTH_SHORT).show();
						
						// Marks the self-selected stock list as changed before the upload starts.
						QcConfigHelper.m_bSelfStockUpdated = true;
						// The upload runs on another thread; finish() is called from that thread
						// once the request returns, or right away when there are no codes.
						Thread t = new Thread(new Runnable(){
							@Override
							public void run() {
								String ay ;
								ay = CommonUtils.getSelfStockCodes(QcConfigHelper.m_aySelfStock);// 获取自选股集合
								// A null or empty code string means there is nothing to upload.
								if(ay == null || ay.length()<1){
									// 没有自选股，继续
									finish();
								}else{
									// 将本地自选股批量添加到用户账户
									String str = QcRequestHelper
											.batchOperateUserStockRequest(
													"add", ay);
									QcRequestHelper
											.requestWithNet(
													str,
													QcRequestHelper.REQUEST_STRING);
									finish();		// 结束登陆界面
								}
							}});
						t.start();
					}else{
						new AlertDialog.Builder(QcLoginActivity.this)
						.setTitle("掌股专家")
						.setMessage(buff.toString())
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {					
							}
						})						
						.show();
					}
				}else{
					new AlertDialog.Builder(QcLoginActivity.this)
					.setTitle("掌股专家")
					.setMessage("帐号密码有误或者网络连接失败")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {						
						}
					})						
					.show();
				}
			}
		}
	};
	
	/**
	 * Shows the SMS registration offer: confirming logs a "register" event and opens the messaging
	 * app, while cancelling hands the dialog to QcConfigHelper.setDialogShow.
	 */
	protected void doRegister(){
		new AlertDialog.Builder(QcLoginActivity.this)
		.setTitle("软件注册")
		.setMessage("按“确定”发送短信“8866#a”到12114注册成为免费用户（不收取服务费只收取基本通信费由移动或联通收取）" +
				"如果您已经获取密码，可选取“取消”后从系统功能进行登录")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				MobclickAgent.onEvent(QcLoginActivity.this, "register");
				
				// send SMS from phone.
				Intent sendIntent=new Intent(Intent.ACTION_VIEW,Uri.parse("sms:12114"));   
				// The body and recipient are passed both as extras and through the sms: URI, along
				// with the messaging MIME type.
				sendIntent.putExtra("sms_body", "8866#a");   
				sendIntent.putExtra("address", "12114"); 
				sendIntent.setType("vnd.android-dir/mms-sms");  
				QcLoginActivity.this.startActivity(sendIntent); 
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {  
		         @Override
				public void onClick(DialogInterface dialog, int whichButton) {  
		        	QcConfigHelper.setDialogShow(dialog,true);
		         }   
		     })  
		
		.show();  
	}
	
	/**
	 * Shows a fixed confirmation that registration was submitted; its OK button only closes the
	 * dialog.
	 */
	protected void doCommitTelNumber(String strTel){
		new AlertDialog.Builder(QcLoginActivity.this)
		.setTitle("用户注册")
		.setMessage("注册信息已提交\n您将会收到短信验证码\n请使用您的手机号和短信验证码登录")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {						
			}
		})	 		 
		.show();
		
	}

	/**
	 * Left empty: this screen receives its login result through loginHandler rather than through
	 * this callback.
	 */
	@Override
	public void onUpdateData(Object data, int nRequestType) {
		
	}
}
