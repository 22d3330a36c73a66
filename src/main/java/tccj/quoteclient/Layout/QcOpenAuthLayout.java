/*
 * Shows a price and an on/off state for each paid-feature slot, and lets the user buy a feature or
 * switch its auto-pay. getRequestData queues one request of type 40. When its reply arrives,
 * onUpdateData parses it into the shared QcRequestHelper.m_payAuth map and calls initView, which
 * fills the price texts, sets the button backgrounds and attaches click listeners. A click runs
 * payClick, which shows a progress dialog and does the network call on a worker thread, then posts
 * the result code to handle. handle runs on the UI thread, closes the dialog, and restyles the
 * clicked button or offers a recharge dialog.
 */
package tccj.quoteclient.Layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import tccj.quoteclient.Activity.QcBaseActivity;
import tccj.quoteclient.Activity.QcPayActivity;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public class QcOpenAuthLayout extends QcNormalRelativeLayout
{
	/**
	 * Set by initializeLayout; initView looks up its views through this field, so initializeLayout
	 * must run before initView.
	 */
	private View m_convertView=null;
	
	/**
	 * The button from the most recent click; handle changes its background once the worker thread
	 * reports back.
	 */
	private View m_selV;
	
	/**
	 * Slot index of the most recent click, or -1 before any click; the worker thread reads it
	 * after payClick has returned.
	 */
	private int m_authSel = -1;
	
	public QcOpenAuthLayout(Context context)
	{
		super(context);
		// Later code casts m_Context to QcBaseActivity, so the context passed in must be such an
		// activity.
		this.m_Context=context;
	}
	
	public QcOpenAuthLayout(Context context, AttributeSet attr)
	{
		super(context, attr);
		this.m_Context=context;
	}
	
	public QcOpenAuthLayout(Context context, AttributeSet attr, int style)
	{
		super(context, attr, style);
		this.m_Context=context;
	}
	
	@Override
	public void initializeLayout(View convertView) {
		m_convertView = convertView;
	
	}
	
	/**
	 * Runs only when m_payAuth has exactly six entries. Slots 1 and 5 have no views here, so they
	 * are skipped, as are all slots until authPrices holds the eight entries of the price list.
	 */
	public void initView(){
		if( QcRequestHelper.m_payAuth == null ||
				QcRequestHelper.m_payAuth.size() != 6){
			return;
		}
		for(int i = 0; i < QcRequestHelper.m_payAuth.size(); i++){
			TextView authText = null;
			Button authBtn = null;
			switch (i) {
			case 0:
				authText = (TextView)m_convertView.findViewById(R.id.text_l2gold);
				authBtn =  (Button)m_convertView.findViewById(R.id.btn_l2);
				break;
			case 2:
				authText = (TextView)m_convertView.findViewById(R.id.text_redgold);
				authBtn =  (Button)m_convertView.findViewById(R.id.btn_red);
				break;
			case 3:
				authText = (TextView)m_convertView.findViewById(R.id.text_libgold);
				authBtn =  (Button)m_convertView.findViewById(R.id.btn_lib);
				break;
			case 4:
				authText = (TextView)m_convertView.findViewById(R.id.text_nrgpgold);
				authBtn =  (Button)m_convertView.findViewById(R.id.btn_nrgp);
				break;
			default:
				break;
			}
			if( authText == null || authBtn == null || 
					QcRequestHelper.authPrices.size() != 8){
				continue;
			}
			authText.setText(QcRequestHelper.getAuthPrices(i) + "元/月");
			authText.setTextColor(this.getContext().getResources().getColor(R.color.hfred));
			authBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button's tag, parsed as an integer, is the slot index payClick uses; a
					// tag that is not numeric throws NumberFormatException here.
					Integer index = Integer.parseInt(v.getTag().toString());
					payClick(index, v);
				}});
			// A state of 1 selects open_auth_btn_1 and any other value selects open_auth_btn_2,
			// the same mapping handle uses for result codes 1 and 0.
			if( 1 == QcRequestHelper.m_payAuth.get(i)){
				authBtn.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.open_auth_btn_1));
			} else {
				authBtn.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.open_auth_btn_2));
			}
		}
	}
	
	private void payClick(int index, View v){
		m_authSel = index;
		if( - 1 != m_authSel){
			m_selV = v;
			((QcBaseActivity)m_Context).showCloseProgressDialog("正在提交数据，请稍候……");
			Thread t = new Thread(new Runnable(){
				@Override
				public void run() {
					String url;
					String strResult;
					Message msg = Message.obtain();
					// The buy request is chosen only when both m_authCode and m_payAuth are 0 for
					// the slot; a successful buy sets m_authCode to 1, so later clicks on that
					// slot take the auto-pay branch.
					if( 0 == QcRequestHelper.m_authCode[m_authSel] && 
							0 == QcRequestHelper.m_payAuth.get(m_authSel)){
						url = QcRequestHelper.getCrmBuyRequest(QcRequestHelper.m_authName[m_authSel]);
						strResult = QcRequestHelper.requestWithNet(url, QcRequestHelper.REQUEST_GZIP);
						if(QcDataHelper.extractCrmBuyData(strResult)){
							QcRequestHelper.m_authCode[m_authSel] = 1;
							msg.what = 1;
						} else {
							msg.what = 2;
						}
					} else {
						url = QcRequestHelper.getModifyAutoPayRequest(QcRequestHelper.m_authName[m_authSel]);
						strResult = QcRequestHelper.requestWithNet(url, QcRequestHelper.REQUEST_GZIP);
						String auto = QcDataHelper.extractAuthPayData(strResult);
						// The returned flag is inverted before it is stored: a reply of "1" stores
						// 0 and sends code 0 (open_auth_btn_2), and "0" stores 1 and sends code 1.
						// Any other number is stored unchanged and only closes the dialog in
						// handle. An empty result sends code 2.
						if( ! "".equals(auto)){
							int autoInt = Integer.parseInt(auto);
							if(autoInt == 0){
								autoInt = 1;
							} else if(autoInt == 1){
								autoInt = 0;
							}
							QcRequestHelper.m_payAuth.put(m_authSel, autoInt);
							msg.what = autoInt;
						} else {
							msg.what = 2;
						}
					}
					// handle was created on the thread that built this layout, so the reply is
					// processed on that thread rather than on the worker.
					handle.sendMessage(msg);
				}});
			t.start();
		}
	}

	private Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			((QcBaseActivity)m_Context).dismissProgressDialog();
			// Code 0 shows the off style and code 1 the on style; code 2 opens a dialog whose
			// negative button starts QcPayActivity and whose positive button only closes it.
			switch (msg.what) {
			case 0:
				m_selV.setBackgroundDrawable(QcOpenAuthLayout.this.getResources().getDrawable(R.drawable.open_auth_btn_2));
				break;
			case 1:
				m_selV.setBackgroundDrawable(QcOpenAuthLayout.this.getResources().getDrawable(R.drawable.open_auth_btn_1));
				break;
			case 2:
				new AlertDialog.Builder(m_Context)
					.setTitle("掌股专家")
					.setMessage("您的金币余额不足，请充值开通功能！")
					.setPositiveButton("以后再说",
		    		new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}})
					.setNegativeButton("金币充值",
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent intent=new Intent();
				            intent.setClass(m_Context, QcPayActivity.class);
				            m_Context.startActivity(intent);
						}})
		    		.show();
				break;
			default:
				break;
			}
		}};
	
	@Override
	public void onUpdateData(Object data, int nDataType){
		if (null == data)
			return;
		switch (nDataType) {
		case 40:
			try {
				// If parsing throws, the exception is swallowed, m_payAuth keeps its old value and
				// initView is not called.
				QcRequestHelper.m_payAuth = QcDataHelper.extractAutoPayData((String)data);
				initView();
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType) {
		if (null == ayRequestURL)
			return;
		if (null == ayRequestType)
			return;
		String strRequest = QcRequestHelper.getAutoPayRequest();
		ayRequestURL.add(strRequest);
		// Type 40 is the value onUpdateData matches to route this reply.
		ayRequestType.add(40);
	}
}
