/*
 * Hosts a QcThemeInvestLayout as the whole screen and passes data, request building and the back
 * key on to it. requestData asks the layout for URLs and types, shows a loading dialog when there
 * are any, and queues each pair on QcRequestServer.m_This with this activity as the receiver.
 * Replies come back through onUpdateData, which drops null data.
 */
package tccj.quoteclient.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

import tccj.quoteclient.Layout.QcThemeInvestLayout;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.R;

public class QcThemeInvestActivity extends QcBaseActivity {
	protected QcThemeInvestLayout m_layout = null;
	protected LayoutInflater m_Inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		m_Inflater = LayoutInflater.from(this);
		View convertView = m_Inflater.inflate(R.layout.theme_invest_layout, null);
		m_layout = (QcThemeInvestLayout)convertView.findViewById(R.id.theme_invest);
		m_layout.initializeLayout(convertView, true, 0);
		setContentView(m_layout);
	
		initializeSearchButton();
		initializeReturnButton();
	}

	@Override
	public void onUpdateData(Object data, int nRequestType) {
		if(null!=data && null!=m_layout) {
			m_layout.onUpdateData(data, nRequestType);
		}
	}

	@Override
	public void getRequestData(ArrayList<String> ayRequestURL,
			ArrayList<Integer> ayRequestType) {
		if (null!=m_layout) {
			m_layout.getRequestData(ayRequestURL, ayRequestType);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (null!=m_layout) {
				// When the layout returns false for back, the activity returns false too and the
				// base class's handling of that key press is skipped; a true return lets it
				// proceed.
				if(false == m_layout.onKeyDown(keyCode, event) ) {
					return false;
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void requestData() {
		ArrayList<String> ayRequestURL = new ArrayList<String>();
		ArrayList<Integer> ayRequestType = new ArrayList<Integer>();
		getRequestData(ayRequestURL, ayRequestType);

		// The expected reply count is recorded before the requests are queued. With no requests,
		// no dialog is shown, and if m_This is null nothing is sent.
		checkUnReceivedCount(ayRequestType.size());

		if(ayRequestType.size() > 0) {
			showProgressDialog("正在加载数据……");
		}
		if(QcRequestServer.m_This!=null) {
			for (int i = (int) 0; i < ayRequestType.size(); i++) {
				QcRequestServer.m_This.appendRequst(ayRequestURL.get(i), this, (int) (ayRequestType.get(i)), true);
			}
		}
	}
	
	/**
	 * Give outside code public calls to the base class's dialog helpers.
	 */
	public void showProgressDialogForLayout() {
		showProgressDialog("正在加载数据……");
	}

	public void dismissProgressDialogForLayout() {
		dismissProgressDialog();
	}
}
