/*
 * Shows a server-hosted web page in a WebView, opened with the stored web token, and hands special
 * links to native screens. Every load goes through loadurl, which first shows a spinner dialog;
 * the handler hides it at progress 100 only after the first load is marked done, which happens
 * when the home image resource loads. URLs equal to the server address plus "_:backHome",
 * "_:gotoPayPages" or "_:gotoUserCenter" close the screen or open QcPayActivity. The back key
 * walks the web history before closing, and analytics sessions follow onResume and onPause.
 */
package tccj.quoteclient.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public class QcMncgWebActivity extends Activity
{
	WebView wv;
	ProgressDialog pd;
	/**
	 * Message 0 shows the dialog, 1 hides it once isfirst is false, and 2 clears isfirst and hides
	 * it.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg){
			if(!Thread.currentThread().isInterrupted()){
				switch(msg.what){
				case 0:
					if(pd!=null){
						pd.show();
					}
					break;
				case 1:
					if((!isfirst)&&pd!=null){
						if(pd.isShowing()){
							pd.hide();
						}
					}
					break;
				case 2:
					isfirst=false;
					if(pd!=null && pd.isShowing()){
						pd.hide();
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
		
	};
    
	
    
	/**
	 * Server base address read when the activity is constructed; every special URL is compared
	 * against it.
	 */
	String locahost=QcRequestHelper.m_strMncgServerAdd;
	/**
	 * Stays true until the home image loads, so progress-100 events during the first load leave
	 * the dialog showing.
	 */
	boolean isfirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mncg_web_layout);
		init();
		// The token is URL-encoded because it travels as a query parameter.
		String  url=locahost+"index.php?r=mobile&f=grsy&token="+ URLEncoder.encode(QcRequestHelper.m_strWebToken);
		wv.setBackgroundColor(0); // 透明背景
		isfirst = true;
		loadurl(wv, url);
	}
	
	public void init()
	{
		wv = (WebView)findViewById(R.id.wv);
		
		WebSettings mWebSettings = wv.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebSettings.setLightTouchEnabled(false);
		mWebSettings.setNeedInitialFocus(false);

		wv.setWebViewClient(new WebViewClient()
		{
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl)
			{
				// On a load error the view returns to the previous page and a toast shows the
				// error description.
				wv.goBack(); // 返回上一个页面
				Toast.makeText(QcMncgWebActivity.this, "您的网络出现异常!" + description, Toast.LENGTH_SHORT)
						.show(); // 提示错误信息
			}
			
			@Override
			public void onLoadResource(WebView view, String url)
			{
				if (isfirst && (locahost+"public/PhoneImages/home.png").equals(url))
				{
					handler.sendEmptyMessage(2);
				}
				else if(url.startsWith(locahost+"public/PhoneImages/"))
				{
					url.replace(locahost+"public/PhoneImages/", "file:///android_asset/phoneimages/");
				}
				// The user-center link opens QcPayActivity and steps the web view back.
				if (url.equals(locahost+"_:gotoUserCenter"))
				{
					Intent intent = new Intent();
					intent.setClass(QcMncgWebActivity.this, QcPayActivity.class);
					startActivity(intent);
					wv.goBack();
				}
				else
				{
					super.onLoadResource(view, url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (url.equals(locahost+"_:backHome"))
				{
					QcMncgWebActivity.this.finish();
				}
				else if (url.equals(locahost+"_:gotoPayPages"))
				{
					Intent intent = new Intent();
					intent.setClass(QcMncgWebActivity.this, QcPayActivity.class);
					startActivity(intent);					
				}
				else
				{
					loadurl(view, url);
				}
				// Returning true stops the WebView loading by itself; ordinary URLs go through
				// loadurl so the dialog shows for each navigation.
				return true;
			}
		});
		wv.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				if (newProgress == 100)
				{
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		if(pd==null){
			pd=new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("数据载入中，请稍候！");			
		}
	}
	@Override  
	protected void onResume()  
	{  
	 super.onResume();  
	 MobclickAgent.onResume(this);  
	}  
	@Override  
	protected void onPause()  
	{  
	 super.onPause();  
	 MobclickAgent.onPause(this);  
	} 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;
	 	// Back navigates web history while possible, otherwise closes the activity; either way the
	 	// key counts as handled.
	 	if(keyCode==KeyEvent.KEYCODE_BACK && wv.canGoBack())
		{
			wv.goBack(); // goBack()表示返回WebView的上一页面
		}
		else if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	public void loadurl(final WebView view,final String url){
		
		handler.sendEmptyMessage(0);
		view.loadUrl(url);
		
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed and the reference cleared, so later handler messages find pd
		// null and skip it.
		if(pd!=null){
			pd.dismiss();
		}
		pd=null;
		super.onDestroy();
	}
}
