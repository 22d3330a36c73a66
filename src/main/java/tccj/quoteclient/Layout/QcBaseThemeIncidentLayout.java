/*
 * Abstract base for theme panels shown inside a QcThemeInvestActivity, which is the context every
 * constructor stores in m_Context. Data loading goes back to that activity through requestData,
 * while subclasses supply setCurStatus, onUpdateData and usually refreshView. authCheck and
 * showAuthAlert gate features on the login state in QcRequestHelper. doLogin sends the
 * credentials, parses the reply and stores them in shared static fields. payHandler closes the
 * host's progress dialog and, on message 1, redraws the panel.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import tccj.quoteclient.Activity.QcBaseActivity;
import tccj.quoteclient.Activity.QcThemeInvestActivity;
import tccj.quoteclient.QcArithHelper;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;

public abstract class QcBaseThemeIncidentLayout extends RelativeLayout implements
		QcINoopsycheBaseLayout {
	/**
	 * Every constructor keeps the context, because later casts to QcThemeInvestActivity and
	 * QcBaseActivity depend on it.
	 */
	public QcBaseThemeIncidentLayout(Context context) {
		super(context);
		m_Context = context;
	}

	/**
	 * m_layoutType starts at 0 and changes only when a subclass assigns it, typically in
	 * setCurStatus.
	 */
	public int getCurStatus() {
		return m_layoutType;
	}

	public abstract void setCurStatus(int nStatus);

	public QcBaseThemeIncidentLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		m_Context = context;
	}

	public QcBaseThemeIncidentLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
		m_Context = context;
	}

	/**
	 * By default this adds no URL and no type to the two lists.
	 */
	public void getRequestData(ArrayList<String> ayRequestURL,
			ArrayList<Integer> ayRequestType) {

	};

	/**
	 * The cast throws ClassCastException if the context is any other kind of activity, so the null
	 * check guards only against a missing context.
	 */
	public void requestData() {
		QcThemeInvestActivity act = (QcThemeInvestActivity) m_Context;
		if (act != null) {
			act.requestData();
		}
	}

	public abstract void onUpdateData(Object data, int nDataType);

	public void switchLayout(int nNewType, boolean bForce, int i) {

	}

	public void switchLayout(int nNewType, boolean bForce) {

	}

	public void onParentChangeContentView() {

	}

	public void release() {

	}

	protected int m_layoutType = 0;
	protected View m_vConvertView = null;
	protected Context m_Context = null;
	protected View m_vMainView = null;

	/**
	 * This does nothing once logged in. After the alert, the view is redrawn only if
	 * QcConfigHelper.login has become true.
	 */
	protected void showAuthAlert(boolean isLogin) {
		if (!QcRequestHelper.isLogined()) {
			QcConfigHelper.showAuthAlert(m_Context, isLogin);
			if (QcConfigHelper.login) {
				refreshView();
			}
		}
	}

	/**
	 * Returns 1 only when logged in and m_authCode[3] equals 1. Otherwise it shows the alert and
	 * returns 0: with false when not logged in, and with true when logged in without that code.
	 * Because it calls QcConfigHelper directly, refreshView is never triggered here.
	 */
	protected int authCheck() {
		int i = 0;

		if (!QcRequestHelper.isLogined()) {
			QcConfigHelper.showAuthAlert(m_Context, false);
		} else {
			if (QcRequestHelper.m_authCode[3].intValue() != 1) {
				QcConfigHelper.showAuthAlert(m_Context, true);
			} else {
				i = 1;
			}
		}
		;

		return i;

	}

	/**
	 * No-op hook; subclasses override it to redraw after a login or payment result.
	 */
	protected void refreshView() {
		return;
	}

	/**
	 * Returns "" on success, or else a message to show. Input equal to
	 * QcConfigHelper.getLastPassword() is sent unchanged, and any other input is MD5-hashed first.
	 */
	protected String doLogin(String username, String pass) {

		String strUser = username;
		String strPass = pass;
		if (!strPass.equals(QcConfigHelper.getLastPassword())) {
			strPass = QcArithHelper.getMD5Str(strPass);
		}

		String strLogin = QcRequestHelper.getLoginRequest(strUser, strPass,
				m_Context);
		String strResult = QcRequestHelper.requestWithNet(strLogin,
				QcRequestHelper.REQUEST_GZIP);

		StringBuffer msg = new StringBuffer();
		// A null or empty reply gives a fixed error text, with no parsing.
		if (strResult == null || strResult.length() <= 0) {
			return "帐号密码有误或者网络连接失败";
		} else {
			// On failure, extractUserInfo leaves its reason in msg, and that reason is returned.
			if (!QcDataHelper.extractUserInfo(strResult, msg)) {
				return msg.toString();
			} else {
				// On success the credentials go into static fields shared app-wide. A failed save
				// only shows a toast; the login still counts as successful.
				QcRequestHelper.m_strUsername = strUser;
				QcRequestHelper.m_strPassword = strPass;
				if (!QcConfigHelper.saveUserInfo(strUser, strPass)) {
					Toast.makeText(m_Context, "保存用户信息失败", Toast.LENGTH_SHORT)
							.show();
				}
				return "";
			}
		}
	}

	// 1: success, refresh the view; 2: failure
	private Handler payHandler = new Handler() {
		// Message values other than 1 and 2 are ignored. The no-argument Handler runs on the
		// looper of the thread that built this layout.
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 1:
					((QcBaseActivity) m_Context).dismissProgressDialog();
					refreshView();
					break;
				case 2:
					((QcBaseActivity) m_Context).dismissProgressDialog();
					break;
				}
			}
		};
	};
}
