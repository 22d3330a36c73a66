/*
 * Drives a themed-event screen that starts in list mode and switches to detail mode when a news
 * row is tapped. getRequestData builds requests according to m_switchLayout, and onUpdateData
 * routes each response by the same type codes into the news list, the cached all-stock quotes, the
 * detail text or the event's stock rows. Quote fields fetched in list mode are merged into the
 * stock rows fetched in detail mode. Those rows are bound only when the user is logged in and
 * entry 3 of QcRequestHelper.m_authCode equals 1. Otherwise a dialog offers login, SMS
 * registration or a phone call, and a successful login re-checks that entry and refreshes the
 * view.
 */
package tccj.quoteclient.Layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tccj.quoteclient.Activity.QcNewsDetailActivity;
import tccj.quoteclient.Activity.QcStockDetailActivity;
import tccj.quoteclient.Activity.QcThemeInvestActivity;
import tccj.quoteclient.Adapter.EventStockListLayoutAdapter;
import tccj.quoteclient.Adapter.ListLayoutAdapter;
import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.QcArithHelper;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public class QcEventThematicLayout extends QcBaseThemeIncidentLayout 
{
	protected RelativeLayout m_detailLayout;
	protected RelativeLayout m_authLayout;
	protected RelativeLayout m_stockLayout;
	protected TextView m_contentTv;
	protected TextView m_keywordsTv;
	protected TextView m_readTv;
	protected Button m_btnBuy;
	protected Button m_btnStock;
	protected Button m_btnDetail;
	public ListLayoutAdapter m_adapterNews;
	public EventStockListLayoutAdapter m_adapterStock;
	public QcListLayout m_listStockNews;
	public QcBaseListLayout m_listEventStock;
	protected LayoutInflater m_inflaterLayout;
	/**
	 * Both ids come from the tapped news row: m_contentid goes with the type 39 request and
	 * m_detailId with the type 25 request.
	 */
	protected String m_contentid = null;
	protected String m_detailId = null;
	protected String m_keywords = null;
	/**
	 * 0 selects the list-mode requests and 1 the detail-mode requests; within this class it
	 * changes only through updateOptionButtons.
	 */
	protected int m_switchLayout = 0;
	/**
	 * Parsed detail array: index 0 is the HTML body, index 1 is sent as "time" and index 2 as
	 * "title" to the detail activity.
	 */
	protected String[] eventDetailContent;
	/**
	 * stockDataList is filled by type 39 responses and m_eventAllStock by type 20 responses;
	 * refreshView binds rows only when both are non-null.
	 */
	protected BaseList stockDataList = null;
	protected List<HashMap<String,String>> m_eventAllStock = null;
	
	public QcEventThematicLayout(Context context) 
	{
		super(context);
	}

	public QcEventThematicLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public QcEventThematicLayout(Context context, AttributeSet attrs,
			int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void initializeLayout(View convertView, boolean flag, int loaction) 
	{
		m_vConvertView = convertView;
		m_inflaterLayout = LayoutInflater.from(m_Context);
		
		// Views are looked up only for a non-null convertView, and the other methods use these
		// fields without null checks, so a real view is expected here.
		if ( null != m_vConvertView )
		{
			m_adapterNews = new ListLayoutAdapter(m_Context,R.layout.newsitem_layout);
			
			m_detailLayout = ( RelativeLayout ) m_vConvertView.findViewById(R.id.relative_eventdetail);
			m_authLayout = ( RelativeLayout ) m_vConvertView.findViewById(R.id.relative_basicinfo3);
			m_stockLayout = ( RelativeLayout ) m_vConvertView.findViewById(R.id.relative_eventstock);
			
			m_contentTv = (TextView)m_vConvertView.findViewById(R.id.text_eventcontent);
			m_keywordsTv = (TextView)m_vConvertView.findViewById(R.id.text_eventkeywords);
			m_readTv = (TextView)m_vConvertView.findViewById(R.id.text_contentread);
			
			m_btnBuy = (Button)m_vConvertView.findViewById(R.id.button_buy);
			// Not logged in opens the dialog with login and register choices; logged in without
			// auth entry 3 equal to 1 opens it without them; otherwise the tap does nothing.
			m_btnBuy.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if ( !QcRequestHelper.isLogined() )
						showAuthAlert(false);
					else {
						if ( QcRequestHelper.m_authCode[3] != 1 )
							showAuthAlert( true );
					}
				}
			});
			
			
			m_listStockNews = (QcListLayout) m_vConvertView.findViewById(R.id.list_news);
			m_listStockNews.setOnclickLinstener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The row position comes from the clicked view's tag, so each row must carry
					// an Integer tag.
					int nPosition = (Integer) v.getTag();
					HashMap<String, String> item = m_adapterNews.getNewsData(nPosition);
					
					// Hides the list and shows the detail panel in place of it.
					m_listStockNews.setVisibility(View.GONE);
					m_detailLayout.setVisibility(View.VISIBLE);
					
					// The paywall panel is hidden only for a logged-in user whose auth entry 3 is
					// 1; otherwise its button text depends on whether the user is logged in.
					if ( QcRequestHelper.isLogined() && 
							QcRequestHelper.m_authCode[3] == 1 )
						m_authLayout.setVisibility( View.GONE );
					else {
						if ( QcRequestHelper.isLogined() )
							m_btnBuy.setText("我要开通");
						else
							m_btnBuy.setText("我要查看");
						
						m_authLayout.setVisibility( View.VISIBLE );
					}
					m_detailId = item.get("m_strDetailId");
					m_contentid = item.get("m_strContendId");
					m_keywords = item.get("m_strContent");
					
					// Switching to mode 1 and requesting is what loads the stock rows and detail
					// text for the chosen event.
					updateOptionButtons( 1 );
				}
			});
			m_listStockNews.setAdapter(m_adapterNews);
			
			m_listEventStock = (QcBaseListLayout) m_vConvertView.findViewById(R.id.list_eventstock);
			m_adapterStock = new EventStockListLayoutAdapter(m_Context,R.layout.eventstockitem_layout);
			m_listEventStock.setOnclickLinstener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int nPosition = (Integer) v.getTag();
					HashMap<String, String> item = m_adapterStock.getData(nPosition);
					
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					// Codes starting with 0 or 3 get an SZ prefix and all others SH; for example
					// "000001" becomes "SZ000001" and "600000" becomes "SH600000".
					if ( item.get("m_stockCode").startsWith("0") || item.get("m_stockCode").startsWith("3") )
						code.append("SZ").append(item.get("m_stockCode"));
					else
						code.append("SH").append(item.get("m_stockCode"));

					newIntent.putExtra("stock", code.toString());
					
					// Precondition: the context must be a QcThemeInvestActivity, or this cast
					// throws; the stock detail screen starts with request code 4.
					QcThemeInvestActivity act = (QcThemeInvestActivity)m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}
			});
			m_listEventStock.setAdapter(m_adapterStock);
		}
	}

	@Override
	public void onUpdateData( Object data, int nDataType )
	{
		// Null responses are ignored, so every field keeps its previous content.
		if ( null == data )
			return;
		
		switch ( nDataType )
		{
		case 19:
		{
			try {
				// On a parse error the exception is only logged, and the adapter keeps whatever
				// news data it had.
				BaseList newsData = QcDataHelper.extractHfLibEventListData( (String)data );
				
				m_adapterNews.setNewsData(newsData);
				m_listStockNews.bindLinearLayout();	
			}
			catch ( Exception e )
			{
				Log.e("QcEventThematicLayout", "event list parse failed", e);
				
			}
		} break;
		case 20:
		{
			try {
				// Cached only for the price merge in type 39 and for the check in refreshView; it
				// is not bound to any view directly.
				m_eventAllStock = QcDataHelper.extractHfLibEventAllStockData( (String)data );
			}
			catch ( Exception e )
			{
				Log.e("QcEventThematicLayout", "event all stock parse failed", e);
				
			}
		} break;
		case 25:
		{
			try {
				eventDetailContent = QcDataHelper.extractHfLibEventDetailData( (String)data );
				if ( null != eventDetailContent ) {
					// Shows at most 70 characters of the rendered HTML plus "......"; a
					// 100-character body shows characters 0 to 69, and a 40-character body shows
					// all 40 followed by the dots.
					CharSequence content = Html.fromHtml(eventDetailContent[0]);
					m_contentTv.setText(content.subSequence(0,Math.min(70, content.length()))+"......");
					// The keywords view shows the title (index 2), a newline and then the time
					// (index 1).
					m_keywordsTv.setText( new StringBuilder(String.valueOf(eventDetailContent[2])).append("\n").append(eventDetailContent[1]).toString() );
					m_keywordsTv.setTextColor(Color.rgb(255, 128,0));
					
					// The listener is set again on every detail response and reads
					// eventDetailContent when clicked, so it opens the most recently parsed detail
					// with request code 16.
					m_readTv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							Intent newIntent = new Intent();
							newIntent.setClass(m_Context, QcNewsDetailActivity.class);
							Bundle data = new Bundle();
							data.putString("acttitle", "近期重要事件");
							data.putString("title", eventDetailContent[2]);
							data.putString("time", eventDetailContent[1]);
							data.putString("nr", eventDetailContent[0]);
							data.putInt("type", 4);
							newIntent.putExtras(data);
							((Activity)m_Context).startActivityForResult(newIntent, 16);
						}
					});
				}
			}
			catch ( Exception e )
			{
				Log.e("QcEventThematicLayout", "event detail parse failed", e);
			}
		} break;
		
		case 39:
		{
			try {
				stockDataList = QcDataHelper.extractHfLibEventStockData( (String)data );
				// Without a cached all-stock list the rows keep only their parsed fields, because
				// no merge takes place.
				if ( null != m_eventAllStock ) {
					
					// For each event row, every all-stock entry with the same m_stockCode copies
					// its price, rise and m_fiveMoney onto the row; with duplicate codes the last
					// match wins. A row with no match keeps its own values.
					for ( int i = 0 ; i < stockDataList.m_ay.size() ; i++ ) {
						HashMap<String, String> stockItem = stockDataList.m_ay.get(i);
						
						for ( int j = 0 ; j < m_eventAllStock.size() ; j++ ) {
							HashMap<String,String> stockItem2 = m_eventAllStock.get(j);
							if ( stockItem.get("m_stockCode").equals(stockItem2.get("m_stockCode")) ) {
								stockDataList.m_ay.get(i).put("m_stockPrice", stockItem2.get("m_stockPrice"));
								stockDataList.m_ay.get(i).put("m_stockRise", stockItem2.get("m_stockRise"));
								stockDataList.m_ay.get(i).put("m_fiveMoney", stockItem2.get("m_fiveMoney"));
							}
						}
					}
				}
				// Rows are parsed and merged even for users without access, so refreshView can
				// bind them later once access is granted.
				if ( QcRequestHelper.isLogined() &&
						QcRequestHelper.m_authCode[3] == 1 ) {
					m_adapterStock.setData(stockDataList);
					m_listEventStock.bindLinearLayout();	
				}
			}
			catch ( Exception e )
			{
				Log.e("QcEventThematicLayout", "event stock parse failed", e);
			}
		} break;
		}
	}
	
	@Override
	public void getRequestData( ArrayList<String> ayRequest, ArrayList<Integer> ayRequestType )
	{
		if ( null == ayRequest || null == ayRequestType )
			return;
 		
		String strRaw = null;
		
		// Mode 0 queues the event list (19) and then all stock quotes (20). Mode 1 queues the
		// stock rows (39) before the detail (25); each type is added at the same index as its
		// request string.
		switch ( m_switchLayout )
		{
		case 0:
		{	
			strRaw = QcRequestHelper.getEventListDataRequest();
			ayRequestType.add( 19 );
			ayRequest.add(strRaw);
			
			strRaw = QcRequestHelper.getEventAllStockDataRequest();
			ayRequestType.add( 20 );
			ayRequest.add(strRaw);	
		} break;
			
		case 1:
		{	
			strRaw = QcRequestHelper.getEventDetailDataRequest( 0, m_contentid );
			ayRequestType.add( 39 );
			ayRequest.add(strRaw);
			
			strRaw = QcRequestHelper.getEventDetailDataRequest( 1, m_detailId );
			ayRequestType.add( 25 );
			ayRequest.add(strRaw);
		} break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A first back press in detail mode returns false; every other key or repeat returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
			if ( m_switchLayout != 0 )
				return false;
		}
		return true;
	}

	@Override
	public void release() {
		// Each adapter is released only if present and then set to null, so a second call does
		// nothing.
		if ( null != m_adapterNews )
		{
			m_adapterNews.release();
		}
		m_adapterNews = null;
		
		if ( null != m_adapterStock )
		{
			m_adapterStock.release();
		}
		m_adapterStock = null;
	}
	
	@Override
	public void setCurStatus(int nStatus) {
	}
	
	protected void updateOptionButtons( int layoutType )
	{	
		// The mode must be set before requestData so that getRequestData builds the requests for
		// the new mode.
		m_switchLayout = layoutType;
		requestData();
	}
	
	@Override
	protected void  showAuthAlert( boolean isLogin )
	{
		// A custom dialog with its buy button always hidden; what else it shows depends on
		// isLogin.
		final Dialog dialog = new Dialog(m_Context, R.style.auth_alert_bg);
		dialog.setContentView(R.layout.authalert_layout);
		TextView title = ( TextView ) dialog.findViewById(R.id.text_auth_title);
		title.setText("主题投资库");
		dialog.findViewById(R.id.button_buy).setVisibility(View.GONE);
		TextView text = ( TextView ) dialog.findViewById(R.id.text_auth_content);
		text.setText("主题投资库一事件主题、研报主题、年报主题、公告主题、价值主题等全套股票池，助您投资步步为赢");
		
		// For a user who is already logged in, the login and register buttons are hidden, leaving
		// only the service and cancel buttons.
		if ( isLogin ) {
			Button login = ( Button ) dialog.findViewById(R.id.button_login);
			Button register = ( Button ) dialog.findViewById(R.id.button_register);
			
			login.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
		} else {
			Button login = ( Button ) dialog.findViewById(R.id.button_login);
			login.setOnClickListener(new OnClickListener() 
			{	
				@Override
				public void onClick(View v)
				{
					// Logs an analytics event and closes this dialog before opening the login
					// form.
					MobclickAgent.onEvent(m_Context, "login");
					dialog.cancel();
					LayoutInflater mInflater = LayoutInflater.from(m_Context);  
					View dialogView = mInflater.inflate(R.layout.login_dialog_layout, null);
					final EditText editUser = (EditText)(dialogView.findViewById(R.id.edit_username));
					final EditText editPass = (EditText)(dialogView.findViewById(R.id.edit_password));

					
					new AlertDialog.Builder( m_Context )
					.setView(dialogView)
					.setTitle("用户登录")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{
						public void onClick(final DialogInterface dialog, int whichButton) 
						{
							final String user = editUser.getText().toString();
							final String password = editPass.getText().toString();
							
							// Checks run in order: forbidden punctuation in the user name, then in
							// the password, then an empty user name, then an empty password. Only
							// the first failure is reported, and focus moves to the field at
							// fault.
							String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
							Pattern p = Pattern.compile(regEx);
							Pattern p_2 = Pattern.compile(regEx);
							Matcher m = p.matcher(user);
							Matcher m2 = p_2.matcher(password);
							if ( m.find() ) {
								QcConfigHelper.setDialogShow(dialog, false);
								Toast.makeText(m_Context, "您输入的账号有误",Toast.LENGTH_SHORT).show();
								editUser.requestFocus();
							} else if ( m2.find() ) {
								QcConfigHelper.setDialogShow(dialog, false);
								Toast.makeText(m_Context, "您输入的密码有误",Toast.LENGTH_SHORT).show();
								editPass.requestFocus();
							} else if ( user.trim().equals("") ) {
								QcConfigHelper.setDialogShow(dialog, false);
								Toast.makeText(m_Context, "请输入用户名", Toast.LENGTH_SHORT).show();
								editUser.requestFocus();
							} else if ( password.trim().equals("") ) {
								QcConfigHelper.setDialogShow(dialog, false);
								Toast.makeText(m_Context, "请输入密码", Toast.LENGTH_SHORT).show();
								editPass.requestFocus();
							} else {
								QcConfigHelper.setDialogShow(dialog, false);
								// The login runs on a worker thread because doLogin makes a
								// network request; its result is handled back on the UI thread.
								new Thread(new Runnable() {
									public void run() {
								final String result = doLogin(user, password);
								((Activity) m_Context).runOnUiThread(new Runnable() {
									public void run() {
								// An empty result means success: the dialog is flagged with true
								// and the auth check runs again.
								if (result.equals("")) {
									QcConfigHelper.setDialogShow(dialog, true);
									Toast.makeText(m_Context, "您已成功登录", Toast.LENGTH_SHORT).show();
									refreshAuthCheck();
								} else {
									QcConfigHelper.setDialogShow(dialog, false);
									Toast.makeText(m_Context, result, Toast.LENGTH_SHORT).show();
								}
									}
								});
									}
								}).start();
							}
						}
					})						
					.setNeutralButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton){
							QcConfigHelper.setDialogShow(dialog, true);
						}
					})
					.show();
				}
			});
			
			Button register = ( Button ) dialog.findViewById(R.id.button_register);
			register.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					MobclickAgent.onEvent(m_Context, "registerHint");
					dialog.cancel();
					
					
					new AlertDialog.Builder(m_Context)
					.setTitle("软件注册")
					.setMessage("按“确定”发送短信“8866#a”到12114注册成为免费用户（不收取服务费只收取基本通信费由移动或联通收取）如果您已经获取密码，可选取“取消”后从系统功能进行登录")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							MobclickAgent.onEvent(m_Context, "register");
							// Opens an SMS composer with a preset recipient and body; no message
							// is sent without the user.
							Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:12114"));
							sendIntent.putExtra("sms_body", "8866#a");
							sendIntent.putExtra("address", "12114"); 
							sendIntent.setType("vnd.android-dir/mms-sms");
							m_Context.startActivity(sendIntent);
						}

					})							
					.setNeutralButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton){
							QcConfigHelper.setDialogShow(dialog, true);
						}
					})
					.show();
				}
			});
		}
		
		Button service = ( Button ) dialog.findViewById(R.id.button_service);
		service.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialog.cancel();
				
				try {
					// Any exception from placing the call, such as a device that cannot dial, is
					// caught and shown as a toast.
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
					m_Context.startActivity(callIntent);
				} catch (Exception e) {
					Toast.makeText(m_Context, "您的设备无法呼出电话",Toast.LENGTH_SHORT).show();
				}

			}
		});
		
		Button cancel = ( Button ) dialog.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialog.cancel();
			}
		});
		
		dialog.show();
	}
	
	@Override
	protected String doLogin(String username, String pass)
	{
		String strUser = username;
		String strPass = pass;
		String strLogin = null;
		
		// A password equal to the last saved one is sent unchanged; any other is replaced by its
		// MD5 string. The value actually sent is the one stored on success.
		if ( !strPass.equals(QcConfigHelper.getLastPassword()) )
			strPass = QcArithHelper.getMD5Str( strPass );
		
		strLogin = QcRequestHelper.getLoginRequest( strUser, strPass, m_Context );
		String strResult = QcRequestHelper.requestWithNet(strLogin, QcRequestHelper.REQUEST_GZIP);
		StringBuffer msg = new StringBuffer();
		
		String retString = "";
		// Returns one of three outcomes: a fixed error for an empty or null response, the parser's
		// message when user info extraction fails, or "" on success.
		if ( null == strResult || strResult.length() <=0 ) {
			retString = "帐号密码有误或者网络连接失败";
		} else if ( !QcDataHelper.extractUserInfo(strResult, msg)) {
			retString = msg.toString();
		} else {
			// The credentials are kept in QcRequestHelper's static fields before the save is
			// attempted, so a failed save still leaves the session logged in.
			QcRequestHelper.m_strUsername = strUser;
			QcRequestHelper.m_strPassword = strPass;
			
			if(!QcConfigHelper.saveUserInfo(strUser, strPass)){
				((Activity) m_Context).runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(m_Context, "保存用户信息失败",Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		
		return retString;
	}
	
	protected void refreshAuthCheck() 
	{
		// Reached after a successful login: without auth entry 3 equal to 1 the dialog reopens
		// without login choices; otherwise the view refreshes.
		if ( QcRequestHelper.m_authCode[3] != 1 )
			showAuthAlert( true );
		else {
			Log.e("refreshAuthCheck","refreshAuthCheck");
			refreshView();
		}
	}
	
	@Override
	protected void refreshView ()
	{
		// The stock rows are bound only when both the event rows and the all-stock quotes have
		// arrived; the paywall panel is hidden either way.
		if ( null != stockDataList && null != m_eventAllStock ) {
			Log.e("refreshView","refreshView");
			m_adapterStock.setData(stockDataList);
			m_listEventStock.bindLinearLayout();	
		}
		
		m_authLayout.setVisibility( View.GONE );
	}
}
