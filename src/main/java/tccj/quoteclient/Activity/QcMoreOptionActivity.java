/*
 * Builds the "more options" screen: a toolbar, a pay button, a block of account buttons that
 * depends on login state, fixed help/about/guide/feedback/service entries and, for logged-in
 * users, a user centre of three panels. The login-dependent block and the user centre are rebuilt
 * by calling setContentView, loadOptionButtons, initializeToolbar and initUserCenter in that
 * order, whenever the login state changes through the login screen or logout. The
 * retrieve-password and change-password dialogs send their request synchronously through
 * QcRequestHelper and branch on the integer "state" in the JSON reply. User-centre panels supply
 * request URLs and receive results through getRequestData and onUpdateData, which fan out over
 * m_userLayouts.
 */
package tccj.quoteclient.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.util.ArrayList;

import org.json.JSONObject;

import tccj.quoteclient.Layout.QcMainToolbarLayout;
import tccj.quoteclient.Layout.QcNormalRelativeLayout;
import tccj.quoteclient.QcArithHelper;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public class QcMoreOptionActivity extends QcBaseActivity
{
	/**
	 * Assigned by initializeToolbar; stays null if the current content view has no linear_toolbar,
	 * and the mncg click uses it to clear the toolbar badge.
	 */
	protected QcMainToolbarLayout m_toolbarLayout=null;
	protected TextView m_userTitle=null;
	protected Button m_btnLogin=null;
	protected Button m_btnRegister=null;
	protected Button m_btnGetPsw=null;
	protected Button m_btnPay=null;
	protected Button m_btnRecommend=null;
	protected Button m_btnWarning=null;
	protected Button m_btnModPsw=null;
	protected Button m_btnLogout=null;
	protected Button m_btnReturninfo=null;
	protected Button m_btnHelp=null;
	protected Button m_btnAbout=null;
	protected Button m_btnService=null;
	protected Button m_btnGuide=null;
	protected RelativeLayout m_btnMncg;
	/**
	 * Set in onCreate; doModifyPassword inflates its dialog view through it, so that method needs
	 * onCreate to have run.
	 */
	protected LayoutInflater m_Inflater;
	
	/**
	 * Passed to the toolbar so it can tell which activity it is shown in.
	 */
	protected QcMainToolbarLayout.QcActivityType m_actType=QcMainToolbarLayout.QcActivityType.MoreOptionActivity;
	

	protected final int REQUEST_CONTACTS = 1;
	
	protected void doCommitFriendTel(String strTel)
	{
		new AlertDialog.Builder(this)
		.setTitle("推荐好友")
		.setMessage("该功能尚未开放，敬请期待")
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		})
		.show();				
	}
	
	/**
	 * Sends a retrieve-password request for strTel and returns the server state: 0 shows a
	 * confirmation dialog, and any other value shows msgStr as a toast. A reply that parses to an
	 * empty JSON object leaves state at 0, so it is treated as success. A reply that cannot be
	 * parsed, or lacks either key, gives Integer.MIN_VALUE and a generic retry message. For
	 * example, {"state":-2,"result":"..."} shows that result text and returns -2.
	 */
	protected int doCommitGetPas(String strTel)
	{

		String url=QcRequestHelper.getPasswordRequest(strTel);
		String jsonStr=QcRequestHelper.requestWithNet(url, QcRequestHelper.REQUEST_STRING);
		int state=0;
		String msgStr="请输入您的手机号";
		try
		{
			JSONObject object=new JSONObject(jsonStr);
			if(object.length()>0)
			{
				state=object.getInt("state");
				msgStr=object.getString("result");
			}
		}catch (Exception e) {
			state=Integer.MIN_VALUE;
			msgStr="请求失败，请稍后重试";
			
		}
		switch(state)
		{
			case 0:
				new AlertDialog.Builder(this)
				.setTitle(R.string.button_getpsw)
				.setMessage("获取密码请求已提交\n您将会收到短信验证码\n请使用您的手机号和短信验证码登录")
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
	
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				})
				.show();
				break;
			case -2:
				Toast.makeText(this, msgStr, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(this, msgStr, Toast.LENGTH_SHORT).show();
				break;
		}
		return state;	
	}
	
	protected void doCommitTelNumber(String strTel)
	{
		new AlertDialog.Builder(this)
		.setTitle("用户注册")
		.setMessage("注册信息已提交\n您将会收到短信验证码\n请使用您的手机号和短信验证码登录")
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		})
		.show();
	}
	
	protected void doGetPassword()
	{
		// Created in code rather than inflated, so the dialog holds a single phone-number field.
		final EditText editTemp=new EditText(this);
		editTemp.setHint("请输入您的手机号");
		final AlertDialog alertDialog=new AlertDialog.Builder(this)
			.setTitle(R.string.button_getpsw)
			.setView(editTemp)
			.setPositiveButton(R.string.button_getpsw, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					String strTel=editTemp.getText().toString();
					if(strTel.equals(""))
					{
						Toast.makeText(QcMoreOptionActivity.this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
						editTemp.findFocus();
					}else
					{
						// Accepts only 11-character input starting with "1". For example,
						// "12345678901" is sent, while "2345678901" (10 characters) only gets the
						// error toast.
						if(strTel.startsWith("1")&&strTel.length()==11)
						{
							// The request runs on the calling (UI) thread inside the click
							// handler, and its result decides where focus goes.
							int state=doCommitGetPas(strTel);
							if(state==0)
							{
								QcConfigHelper.setDialogShow(dialog, true);
							}else
							{
								editTemp.findFocus();
							}
							QcConfigHelper.setDialogShow(dialog, true);
						}else
						{
							Toast.makeText(QcMoreOptionActivity.this, "您输入的手机号有误，请重新输入", Toast.LENGTH_SHORT).show();
							editTemp.findFocus();
						}
					}
					
				}
			}).create();
        alertDialog.show();       
	}
	
	protected void doRecommend()
	{
		doCommitFriendTel("");
	}
	
	protected void doRegister()
	{
		// The positive button opens the messaging app with a pre-filled text. The neutral button
		// only passes the dialog to QcConfigHelper.setDialogShow.
		new AlertDialog.Builder(this)
		.setTitle("用户注册")
		.setMessage("按“确定”发送短信“8866#a”到12114注册成为免费用户（不收取服务费只收取基本通信费由移动或联通收取）如果您已经获取密码，可选取“取消”后从系统功能进行登录")
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				Intent sendIntent = new Intent(Intent.ACTION_VIEW,    
						Uri.parse("sms:12114"));
						sendIntent.putExtra("sms_body", "8866#a");  
						sendIntent.putExtra("address", "12114");	
						// Intent.setType clears the data Uri given in the constructor, so the
						// recipient reaches the SMS app only through the "address" extra.
						sendIntent.setType("vnd.android-dir/mms-sms");    
						startActivity(sendIntent);    
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				QcConfigHelper.setDialogShow(dialog, true);
			}
		})
		.show();
		
	}
	
	/**
	 * Wires every button on the current content view, so it must run after each setContentView.
	 * The pay button is always present. Either loginoption_layout (login, register, forgotten
	 * password) or useroption_layout (recommend, warnings, change password, logout, user name) is
	 * inflated into linear_useroption, depending on QcRequestHelper.isLogined.
	 */
	protected void loadOptionButtons()
	{
		LinearLayout layout=(LinearLayout)findViewById(R.id.linear_useroption);
		LayoutInflater inflater=LayoutInflater.from(this);
		m_btnPay=(Button)findViewById(R.id.button_pay);
		m_btnPay.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				MobclickAgent.onEvent(QcMoreOptionActivity.this,"zgsc");
				Intent intent = new Intent();
				intent.setClass(QcMoreOptionActivity.this, QcPayActivity.class);
				startActivity(intent);			
			}
		});
		if(!QcRequestHelper.isLogined())
		{
			View convertView=inflater.inflate(R.layout.loginoption_layout, null);
			layout.addView(convertView);
			// findViewById on the activity finds these buttons only because the inflated view was
			// just added to the hierarchy.
			m_btnLogin=(Button)findViewById(R.id.button_login);
			m_btnLogin.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(QcMoreOptionActivity.this, QcLoginActivity.class);
					// Request code 5 makes onActivityResult rebuild the page, whatever the login
					// screen returns.
					startActivityForResult(intent,5);			
				}
			});
			
			m_btnRegister=(Button)findViewById(R.id.button_register);
			m_btnRegister.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					doRegister();
				}
			});
			
			m_btnGetPsw=(Button)findViewById(R.id.button_forgetpsw);
			m_btnGetPsw.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					doGetPassword();
				}
			});
		}else
		{
			View convertView=inflater.inflate(R.layout.useroption_layout, null);
			layout.addView(convertView);
			// Restyles the pay button so it sits above the inflated user options. 8dp is converted
			// to pixels with the screen density; at density 2.0 this gives 16px of horizontal
			// padding.
			m_btnPay.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.transborder_bottom_notop));
			int valueIndip=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
			m_btnPay.setPadding(valueIndip, 0, valueIndip, 0);
			
			m_btnRecommend=(Button)findViewById(R.id.button_recommend);
			m_btnRecommend.setVisibility(View.VISIBLE);
			m_btnRecommend.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(QcMoreOptionActivity.this, QcRecommendFriendActivity.class);
					startActivity(intent);
				}
			});
			
			
			m_btnWarning=(Button)findViewById(R.id.button_warning);
			m_btnWarning.setVisibility(View.VISIBLE);
			m_btnWarning.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(QcMoreOptionActivity.this, QcWarningListActiviy.class);
					startActivity(intent);
				}
			});
			

			
			m_btnModPsw=(Button)findViewById(R.id.button_modpsw);
			m_btnModPsw.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					doModifyPassword();
				}
			});
			
			m_btnLogout=(Button)findViewById(R.id.button_logout);
			m_btnLogout.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					// Clears the session and stops push before rebuilding the page, so
					// loadOptionButtons sees the logged-out state and inflates the login buttons.
					QcRequestHelper.logout();
					
					QcConfigHelper.stopApns(QcMoreOptionActivity.this);
					
					setContentView(R.layout.moreoption_layout);
					loadOptionButtons();
					initializeToolbar();	
					
					//手机端清空本地自选股列表
					QcConfigHelper.saveSelfStock(new ArrayList<String>(),null);
				}
			});
			m_userTitle=(TextView)findViewById(R.id.text_userTitle);
			m_userTitle.setText(QcRequestHelper.m_strUsername);
		}
		m_btnMncg=(RelativeLayout)findViewById(R.id.button_mncg);
		m_btnMncg.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				//埋点
				MobclickAgent.onEvent(QcMoreOptionActivity.this, "likeStock");
				
				// Mock trading needs a login; when logged out, a notice is shown and no activity
				// is started.
				if(!QcRequestHelper.isLogined())
				{
					new AlertDialog.Builder(QcMoreOptionActivity.this)
					.setTitle("操作提示")
					.setMessage("请登录后使用本功能")
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
		
						}
					}).show();
					return;
				}
				
				//账户入口提示消息
				QcConfigHelper.saveBtnMsg("MoreMsg", "0");
				// Clears both the saved "MoreMsg" flag and the badge on this activity's toolbar
				// tab before opening the web page.
				m_toolbarLayout.setTabBtnMsg(QcMainToolbarLayout.QcActivityType.MoreOptionActivity, "");
				
				Intent intent=new Intent();
				intent.setClass(QcMoreOptionActivity.this, QcMncgWebActivity.class);
				startActivity(intent);
			}
		});
		m_btnReturninfo=(Button)findViewById(R.id.button_returninfo);
		m_btnReturninfo.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				UMFeedbackService.openUmengFeedbackSDK(QcMoreOptionActivity.this);
			}
		});
		m_btnHelp=(Button)findViewById(R.id.button_help);
		m_btnHelp.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent intent = new Intent();
		        intent.setClass(QcMoreOptionActivity.this, QcHelpActivity.class);
		        startActivityForResult(intent, 12);
			}
		});
		
		m_btnAbout=(Button)findViewById(R.id.button_about);
		m_btnAbout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent newIntent = new Intent();
				newIntent.setClass(QcMoreOptionActivity.this, QcAboutActivity.class);
				newIntent.putExtra("acttitle","关于");
				startActivity(newIntent);
			}
		});
		
		m_btnGuide=(Button)findViewById(R.id.button_guide);
		m_btnGuide.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent newIntent = new Intent();
				newIntent.setClass(QcMoreOptionActivity.this, QcGuideActivity.class);
				startActivity(newIntent);
			}
		});

		m_btnService = (Button) findViewById(R.id.btnMoreservice);
		String showText ="服务热线:" + this.getResources().getString(R.string.service_num);
		SpannableString sp =new SpannableString(showText);
		// Colours only the number: index 5 is the length of the five-character "服务热线:" prefix, so
		// the span runs from just after the colon to the end.
		sp.setSpan(new ForegroundColorSpan(Color.rgb(215,20,64)), 5, showText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		m_btnService.setText(sp);
		m_btnService.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials directly. Any exception from starting it, such as no dialer or
				// a denied call permission, becomes a toast instead of a crash.
				try {
					 Intent callIntent = new Intent(Intent.ACTION_CALL,
					 Uri.parse("tel:4000000000"));
					 startActivity(callIntent);
				} catch (Exception e) {
					Toast toast = Toast.makeText(QcMoreOptionActivity.this,
							"您的设备无法呼出电话", Toast.LENGTH_SHORT);
					toast.show();
				}
			
			}
		});
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Has to come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moreoption_layout);
		m_Inflater=LayoutInflater.from(this);
		loadOptionButtons();
		initializeToolbar();		
		//Android开启反馈提醒
		
		Thread t = new Thread(new Runnable() {  
            @Override  
            public void run() {  
            	initHandler.sendEmptyMessage(0);
            }  
        });  
        t.start();
  
		// Called after loadOptionButtons so that, when logged in, useroption_layout and its
		// user-centre panels are already in the hierarchy.
		ViewGroup group=(ViewGroup) findViewById(R.id.rootId);	
		initUserCenter(group);
	}
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and handleMessage runs there.
	 */
	private Handler initHandler=new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			UMFeedbackService.enableNewReplyNotification(QcMoreOptionActivity.this, NotificationType.AlertDialog);
		}	
	};
	public void initializeToolbar()
	{
		m_toolbarLayout=(QcMainToolbarLayout) findViewById(R.id.linear_toolbar);
		if(m_toolbarLayout!=null)
		{
			m_toolbarLayout.initializeLayout(m_toolbarLayout, m_actType);
		}
	}
	
	/**
	 * The user centre of a logged-in user (useroption_layout): account, paid features and gold log,
	 * each built on the page and fed with its own requests.
	 */
	protected ArrayList<QcNormalRelativeLayout> m_userLayouts=new ArrayList<QcNormalRelativeLayout>();
	
	/**
	 * Rebuilds m_userLayouts from the current view tree. The list is cleared first so repeated
	 * rebuilds do not keep stale or duplicate panels, and it stays empty when logged out. Each of
	 * the three ids must resolve to a QcNormalRelativeLayout in group, or the cast or call fails.
	 * requestData comes last because getRequestData and onUpdateData iterate the filled list.
	 */
	protected void initUserCenter(ViewGroup group)
	{
		m_userLayouts.clear();
		if(!QcRequestHelper.isLogined())
			return;
		for(int id : new int[]{R.id.layout_myaccount, R.id.layout_openauth, R.id.layout_costlog})
		{
			QcNormalRelativeLayout layout=(QcNormalRelativeLayout)group.findViewById(id);
			layout.initializeLayout(group);
			m_userLayouts.add(layout);
		}
		requestData();
	}
	
	/**
	 * Each panel appends its entries to the two shared lists in turn, in list order.
	 */
	public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType)
	{
		for(QcNormalRelativeLayout layout : m_userLayouts)
			layout.getRequestData(ayRequestURL, ayRequestType);
	}
	
	/**
	 * Every panel receives every result along with its request type.
	 */
	public void onUpdateData(Object data, int nRequestType)
	{
		for(QcNormalRelativeLayout layout : m_userLayouts)
			layout.onUpdateData(data, nRequestType);
	}
	
	/**
	 * Opens the self-stock screen before handing over to the base exit handling.
	 */
	public void onExitActivity()
	{
		Intent newIntent = new Intent();
		newIntent.setClass(this, QcSelfStockActivity.class);
		startActivity(newIntent);
		super.onExitActivity();
	}
	
	protected void doPay()
	{
		Intent intent = new Intent();
		intent.setClass(this, QcPayActivity.class);
		// Request code 13 has no branch of its own; a result code of 10 shows the payment-success
		// dialog.
		startActivityForResult(intent,13);
	}
	
	/**
	 * Checks run in order: empty new password after trimming, empty confirmation after trimming,
	 * then exact equality of the untrimmed strings. For example, "abc " and "abc" are both
	 * non-empty but are rejected as different. Only when all checks pass is the request sent.
	 */
	protected void doModifyPassword()
	{
    	View convertView=m_Inflater.inflate(R.layout.modifypassword_layout, null);
    	final EditText editNew=(EditText)convertView.findViewById(R.id.edit_new);
    	final EditText editCheck=(EditText)convertView.findViewById(R.id.edit_check);
		new AlertDialog.Builder(this)
				.setTitle("修改密码")
				.setView(convertView)
				.setPositiveButton("确定修改", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						String strNew=editNew.getText().toString();
						String strCheck=editCheck.getText().toString();							

						if(strNew.trim().equals(""))
						{
							Toast.makeText(QcMoreOptionActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
							editNew.findFocus();
						}
						else if(strCheck.trim().equals(""))
						{
							Toast.makeText(QcMoreOptionActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
							editCheck.findFocus();
						}
						else if(!strCheck.equals(strNew))
						{
							Toast.makeText(QcMoreOptionActivity.this, "您输入的新密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
							editCheck.findFocus();
						}
						else
						{
							doCommitModifyPsw(strNew,strCheck);
							QcConfigHelper.setDialogShow(dialog, true);
						}						
					}
				}).show();
	}
	
	protected int doCommitModifyPsw(String strNew,String strCheck)
	{
		// Sends the stored user name and current password together with the new password; the
		// confirmation has already been compared in the dialog.
		String url=QcRequestHelper.modifyPasswordRequest(QcRequestHelper.m_strUsername, QcRequestHelper.m_strPassword, strNew);
		String jsonStr=QcRequestHelper.requestWithNet(url, QcRequestHelper.REQUEST_STRING);
		int state=0;
		String msgStr="";
		try
		{
			JSONObject object=new JSONObject(jsonStr);
			if(object.length()>0)
			{
				state=object.getInt("state");
				msgStr=object.getString("result");
			}
		}catch (Exception e) {
			state=Integer.MIN_VALUE;
			msgStr="请求失败，请稍后重试";
			
		}
		switch(state)
		{
			case 0:
				// On success the MD5 of the new password is saved, and the in-memory credentials
				// are reloaded from config so later requests use the stored values.
				QcConfigHelper.saveUserInfo(QcRequestHelper.m_strUsername, QcArithHelper.getMD5Str(strNew));
				QcRequestHelper.m_strUsername=QcConfigHelper.getLastUserName();
				QcRequestHelper.m_strPassword=QcConfigHelper.getLastPassword();
				new AlertDialog.Builder(this)
				.setTitle("密码修改")
				.setMessage("密码修改成功\n下次登录请使用新的密码")
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
	
					}
				}).show();
				break;
			// -3 reports a failed check of the current password, and -2 and -1 share one message.
			// A reply that cannot be parsed gives Integer.MIN_VALUE and falls through to the
			// generic message. An empty JSON object leaves state at 0 and takes the success path.
			case -3:
				Toast.makeText(this, "当前密码验证失败，请重新输入", Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(this, "新密码不符合要求，请重新输入", Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(this, "新密码不符合要求，请重新输入", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(this, msgStr, Toast.LENGTH_SHORT).show();
				break;
		}
		return state;
	}			
	
	//上面为密码功能相关
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Login (request 5) rebuilds the whole page and user centre with the same steps as
		// onCreate, whatever the result code. Otherwise, result code 10 from any request shows the
		// payment-success dialog.
		if(requestCode==5)
		{
			setContentView(R.layout.moreoption_layout);
			loadOptionButtons();
			initializeToolbar();		
			ViewGroup group=(ViewGroup) findViewById(R.id.rootId);	
			initUserCenter(group);
		}else if(resultCode==10)
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.app_name)
			.setMessage(R.string.content_pay_success)
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{

				}
			}).show();
		}
	}	
	
}
