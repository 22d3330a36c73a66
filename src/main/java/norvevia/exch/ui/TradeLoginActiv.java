package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.AuthTypeHelper;
import com.cyvodor.stock.trade.CaptchaGenerator;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchTaskLauncher;
import com.cyvodor.stock.trade.LoginAuthListener;
import com.cyvodor.stock.trade.LoginFlowHelper;
import com.cyvodor.stock.trade.ReturnKeyHelper;
import com.cyvodor.stock.trade.SecureKeyboardDialog;
import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeState;
import com.cyvodor.stock.trade.TraderStateHelper;

import java.util.Vector;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdLogin;
import norvevia.exch.protocol.CmdStockMerInfo;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

/**
 * 股票账户登录: the login tabs. The stock-account tab is this screen's own form, the same form and
 * flow as the margin login, with CmdLogin over the trade server and the trade frame (FrameActiv)
 * after it; the margin tab opens the margin login MT_SecMarginTrading over this screen. The tab
 * shown first is the stored login type (TradeSettings.loginType: "0" stock, "1" margin).
 */
public class TradeLoginActiv extends MainActivity implements ExchCallback, View.OnClickListener,
		View.OnTouchListener, TextWatcher {
	public static TradeLoginActiv instance = null;

	/** The broker's state label (update or maintenance). */
	public TextView eState;

	public DialogTool dialogTool;

	private Bundle extras;
	private LoginFlowHelper flowHelper = new LoginFlowHelper();
	private TextView accountSetText, accountAccSetText, traderNameText, departNameText, accNameText, authTypeText;
	private EditText accEdit, pwdEdit, commPwdEdit, dynamicPwdEdit, smsPwdEdit, securityCodeEdit;
	private View accountSetLayout, accountSetHideLayout, authTypeLayout, commPwdLayout, dynamicLayout, smsLayout, authCodeLayout;
	private ImageView logoImage, accountSetArrow, securityCodeImage;
	private Button confirmButton;
	private SecureKeyboardDialog keyboardDialog;
	/** Set while checking the inputs when the auth type asks for the captcha; login() checks it then. */
	private boolean authCodeRequired;

	/** A tab of the login screen that wants the results of the screens it starts. */
	public interface OnTabActivityResultListener {
		void onTabActivityResult(int requestCode, int resultCode, Intent data);
	}

	private View find(String name) {
		return findViewById(getElementID(name, "id"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getElementID("xct_lthj_tradelogin_tabs", "layout"));
		instance = this;
		ActivityStack.getActivityStack().pushActivity(this);
		dialogTool = new DialogTool(this);
		extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

		accountSetLayout = find("xct_lthj_accountSetLayout");
		accountSetHideLayout = find("xct_lthj_accountSetHide");
		accountSetArrow = (ImageView) find("xct_lthj_accountSetArrows");
		accountSetText = (TextView) find("xct_lthj_accountSet");
		accountAccSetText = (TextView) find("xct_lthj_accountAccSet");
		eState = (TextView) find("xct_lthj_id_login_estate");
		logoImage = (ImageView) find("xct_lthj_qsSpash");
		traderNameText = (TextView) find("xct_lthj_traderName");
		departNameText = (TextView) find("xct_lthj_departName");
		accNameText = (TextView) find("xct_lthj_AccName");
		authTypeLayout = find("xct_lthj_id_tradelogin_tradeinfo_authtype_llayout");
		authTypeText = (TextView) find("xct_lthj_id_tradelogin_tview_authtype");
		commPwdLayout = find("xct_lthj_commPwd");
		dynamicLayout = find("xct_lthj_dynamic");
		smsLayout = find("xct_lthj_id_tradelogin_sms");
		authCodeLayout = find("xct_lthj_id_tradelogin_authTypeLLayout");
		securityCodeImage = (ImageView) find("xct_lthj_id_securitycode");
		confirmButton = (Button) find("xct_lthj_confirmexch");
		accEdit = (EditText) find("xct_lthj_accEditText");
		pwdEdit = (EditText) find("xct_lthj_userPwdET");
		commPwdEdit = (EditText) find("xct_lthj_commPwdET");
		dynamicPwdEdit = (EditText) find("xct_lthj_dynamicPW");
		smsPwdEdit = (EditText) find("xct_lthj_id_tradelogin_smsPW");
		securityCodeEdit = (EditText) find("xct_lthj_id_tradelogin_securitycode");
		View[] clickable = { accountSetLayout, (View) traderNameText.getParent(), (View) departNameText.getParent(),
				(View) accNameText.getParent(), authTypeLayout, securityCodeImage, confirmButton };
		for (int i = 0; i < clickable.length; i++) {
			clickable[i].setOnClickListener(this);
		}
		EditText[] edits = { accEdit, pwdEdit, commPwdEdit, dynamicPwdEdit, smsPwdEdit, securityCodeEdit };
		for (int i = 0; i < edits.length; i++) {
			edits[i].addTextChangedListener(this);
			edits[i].setOnTouchListener(this);
		}
		((TextView) find("xct_lthj_vensionText")).setText(TradeState.appVersionName);
		accountSetHideLayout.setVisibility(View.GONE);
		accountSetArrow.setImageResource(getElementID("xct_lthj_arrows_below", "drawable"));
		updateUI(SkinManagerObservable.getInstance().getSkinContext());
		showBroker();
		setAccEdit();
		if ("1".equals(TradeSettings.getInstance().loginType)) {
			startMargin();
		}
	}

	/** The margin tab: the margin login, with this screen's extras. */
	private void startMargin() {
		TradeSettings.getInstance().loginType = "1";
		startActivity(new Intent(this, MT_SecMarginTrading.class).putExtras(extras));
	}

	@Override
	protected void onResume() {
		super.onResume();
		TradeState.currentActivity = this;
		securityCodeImage.setImageBitmap(CaptchaGenerator.getInstance().createImage());
		new TraderStateHelper(this).checkLoginState(TradeSettings.getInstance().traderStateList, TradeSettings.getInstance().brokerId);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getActivityStack().popActivity(this);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** Shows the chosen broker, department, account type and login check, and the inputs the check needs. */
	private void showBroker() {
		TradeSettings s = TradeSettings.getInstance();
		String broker = s.brokerName == null ? "" : s.brokerName;
		traderNameText.setText(broker);
		accountSetText.setText(broker);
		String depart = !TextUtils.isEmpty(s.departName) ? s.departName
				: s.deptFlag == 1 ? "\u8bf7\u9009\u62e9\u8425\u4e1a\u90e8" : "\u65e0\u9700\u9009\u62e9\u8425\u4e1a\u90e8";
		departNameText.setText(depart);
		accountAccSetText.setText(depart);
		((View) departNameText.getParent()).setEnabled(s.deptFlag == 1);
		flowHelper.refreshAccountList();
		Vector<String> accounts = s.loginAccounts;
		if (accounts != null && accounts.size() > 0 && !accounts.contains(s.acntInfo)) {
			s.acntInfo = accounts.get(0);
		}
		if (TextUtils.isEmpty(s.acntInfo)) {
			s.acntInfo = "\u8d44\u91d1\u5e10\u6237:\u8d44\u91d1:Z:1:2";
		}
		accNameText.setText(s.acntInfo.split(":")[0]);
		((View) accNameText.getParent()).setEnabled(accounts != null && accounts.size() > 1);
		Bitmap logo = null;
		if (!TextUtils.isEmpty(s.traderInfo)) {
			try {
				byte[] buff = s.traderInfo.getBytes("ISO-8859-1");
				logo = BitmapFactory.decodeByteArray(buff, 0, buff.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (logo != null) {
			logoImage.setImageBitmap(logo);
		} else {
			logoImage.setImageResource(getElementID("xct_lthj_about", "drawable"));
		}
		String[] auth = TextUtils.isEmpty(s.authType) ? new String[0] : s.authType.split(":");
		authTypeText.setText(auth.length == 2 ? auth[1] : "\u8bf7\u9009\u62e9\u767b\u5f55\u9a8c\u8bc1\u7c7b\u578b");
		View[] rows = { authTypeLayout, commPwdLayout, dynamicLayout, smsLayout, authCodeLayout };
		for (int i = 0; i < rows.length; i++) {
			rows[i].setVisibility(View.GONE);
		}
		new AuthTypeHelper().verifyAuth(s.authType, new LoginAuthListener() {
			public boolean onExchPass() {
				return false;
			}

			public boolean onAuthCode() {
				return show(authCodeLayout);
			}

			public boolean onDynamicPass() {
				return show(dynamicLayout);
			}

			public boolean onSmsPass() {
				return show(smsLayout);
			}

			public boolean onCommPass() {
				return show(commPwdLayout);
			}

			public void onFinish() {
			}

			private boolean show(View row) {
				row.setVisibility(View.VISIBLE);
				authTypeLayout.setVisibility(View.VISIBLE);
				return false;
			}
		});
	}

	/** Clears the passwords and fills in the stored account. */
	private void setAccEdit() {
		EditText[] secrets = { pwdEdit, commPwdEdit, dynamicPwdEdit, smsPwdEdit, securityCodeEdit };
		for (int i = 0; i < secrets.length; i++) {
			secrets[i].setText("");
		}
		TradeSettings s = TradeSettings.getInstance();
		accEdit.setText(s.moneyBillNo == null ? "" : s.moneyBillNo);
		accEdit.setHint("\u8bf7\u8f93\u5165" + s.acntInfo.split(":")[0]);
	}

	private static boolean isEmpty(EditText edit) {
		return TextUtils.isEmpty(edit.getText().toString());
	}

	/** The button is enabled, and the login sent, once every input the login check needs is filled. */
	public void afterTextChanged(Editable e) {
		confirmButton.setEnabled(false);
		authCodeRequired = false;
		new AuthTypeHelper().verifyAuth(TradeSettings.getInstance().authType, new LoginAuthListener() {
			public boolean onExchPass() {
				return isEmpty(accEdit) || isEmpty(pwdEdit);
			}

			public boolean onAuthCode() {
				authCodeRequired = true;
				return isEmpty(securityCodeEdit);
			}

			public boolean onDynamicPass() {
				return isEmpty(dynamicPwdEdit);
			}

			public boolean onSmsPass() {
				return isEmpty(smsPwdEdit);
			}

			public boolean onCommPass() {
				return isEmpty(commPwdEdit);
			}

			public void onFinish() {
				confirmButton.setEnabled(true);
				login();
			}
		});
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/** The inputs are typed on the secure keyboard, never the system one. */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && (keyboardDialog == null || !keyboardDialog.isShowing())) {
			v.requestFocus();
			keyboardDialog = new SecureKeyboardDialog(this, getElementID("xct_lthj_keyboard_dialog", "style"));
			keyboardDialog.setTarget((EditText) v);
			keyboardDialog.show();
		}
		return true;
	}

	/** Sends the stock-account login: the account, the password, the account type's market flag and the login check's passwords. */
	public void login() {
		if (authCodeRequired && !securityCodeEdit.getText().toString().equals(CaptchaGenerator.getInstance().getCode())) {
			confirmButton.setEnabled(false);
			securityCodeImage.setImageBitmap(CaptchaGenerator.getInstance().createImage());
			dialogTool.showMessage(this, "\u9a8c\u8bc1\u7801\u9519\u8bef");
		} else if (TradeState.sessionToken == null) {
			dialogTool.showMessage(this, "\u624b\u673a\u53f7\u4e3a\u7a7a\uff0c\u4e0d\u80fd\u8fdb\u884c\u4ea4\u6613!");
		} else if (TextUtils.isEmpty(traderNameText.getText())) {
			dialogTool.showMessage(this, "\u8bf7\u9009\u62e9\u5238\u5546");
		} else {
			TradeSettings s = TradeSettings.getInstance();
			String[] acnt = s.acntInfo.split(":");
			CmdLogin cmd = new CmdLogin();
			s.moneyBillNo = accEdit.getText().toString();
			cmd.strStockTradePwd = pwdEdit.getText().toString();
			cmd.bMarketCode = acnt.length > 2 ? acnt[2] : "";
			cmd.authWay = new AuthTypeHelper().getAuthTypeCode();
			cmd.m_CommPswd = commPwdEdit.getText().toString();
			cmd.m_DynPswd = dynamicPwdEdit.getText().toString();
			cmd.smsPswd = smsPwdEdit.getText().toString();
			ExchTaskLauncher.send(this, cmd, this, ShowProgressDialog.AT_START, true);
		}
	}

	public void responseExchCallBack(ExchCmd cmd) {
		TradeSettings s = TradeSettings.getInstance();
		if (cmd instanceof CmdLogin) {
			if (cmd.resCode != 0) {
				securityCodeImage.setImageBitmap(CaptchaGenerator.getInstance().createImage());
				dialogTool.showMessage(this, cmd.m_strErrMsg);
				return;
			}
			s.stockMoneyBillno = s.moneyBillNo;
			s.stockTradeBillno = s.moneyBillNo;
			s.stockTradePwd = cmd.strStockTradePwd;
			s.bMarketCode = cmd.bMarketCode;
			s.marketCode = cmd.bMarketCode;
			s.acntList = new Vector(((CmdLogin) cmd).m_vecData);
			s.acntCount = s.acntList.size();
			s.bankDataList = ((CmdLogin) cmd).m_vecBankData;
			s.loggedIn = true;
			s.sessionActive = true;
			flowHelper.saveSessionToDb(this);
			if (AccManageActiv.instance != null) {
				AccManageActiv.instance.finish();
			}
			startActivity(new Intent(this, FrameActiv.class).putExtras(extras));
			finish();
		} else if (cmd instanceof CmdStockMerInfo) {
			flowHelper.markLoginTime(new TraderStateHelper(this));
			flowHelper.saveAccountState(this);
			showBroker();
			new TraderStateHelper(this).checkLoginState(s.traderStateList, s.brokerId);
		}
	}

	public void errorExchCallBack(String content, ExchCmd cmd) {
		dialogTool.showMessage(this, content);
	}

	/** The app version the broker information was last fetched for; "0" when never. */
	public String getVersions() {
		return getSharedPreferences("betaVersion_pre", Context.MODE_PRIVATE).getString("versions", "0");
	}

	public void saveVersions() {
		getSharedPreferences("betaVersion_pre", Context.MODE_PRIVATE).edit()
				.putString("versions", getString(getElementID("xct_lthj_app_version", "string"))).commit();
	}

	/** Fetches the broker's information again. */
	public void sendMerStock(String merId) {
		CmdStockMerInfo cmd = new CmdStockMerInfo();
		cmd.merId = merId;
		TradeSettings.getInstance().brokerId = merId;
		TradeSettings.getInstance().fillCommand(cmd);
		ExchTaskLauncher.send(this, cmd, this, ShowProgressDialog.AT_START, false);
	}

	public void onClick(View v) {
		int id = v.getId();
		Class next = null;
		if (v == securityCodeImage) {
			securityCodeImage.setImageBitmap(CaptchaGenerator.getInstance().createImage());
		} else if (v == accountSetLayout) {
			boolean open = accountSetHideLayout.getVisibility() != View.VISIBLE;
			accountSetHideLayout.setVisibility(open ? View.VISIBLE : View.GONE);
			accountSetLayout.setSelected(open);
			accountSetArrow.setImageResource(getElementID(open ? "xct_lthj_arrows_above" : "xct_lthj_arrows_below", "drawable"));
		} else if (v == traderNameText.getParent()) {
			next = TraderSelectActiv.class;
		} else if (v == departNameText.getParent()) {
			next = DepartSelectActiv.class;
		} else if (v == accNameText.getParent()) {
			next = AccTypeSelectActiv.class;
		} else if (v == authTypeLayout) {
			next = AuthTypeSelectActiv.class;
		} else if (v == confirmButton) {
			login();
		} else if (id == getElementID("xct_lthj_tab_margin", "id")) {
			startMargin();
		} else if (id == getElementID("xct_lthj_historyUsers", "id")) {
			startActivity(new Intent(this, AccManageActiv.class).putExtra("key", "historyUsers"));
		} else if (id == getElementID("xct_lthj_backQuotButton", "id")) {
			startActivity(new Intent(TradeState.pendingAccount).putExtra("action_cmd", "cmd_run_stock"));
			finish();
		}
		if (next != null) {
			startActivityForResult(new Intent(this, next), MT_SecMarginTrading.Request_History_100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && MT_SecMarginTrading.LOGIN_STATE_SUCCESS.equals(data.getStringExtra(MT_SecMarginTrading.LOGIN_STATE_KEY))) {
			showBroker();
			setAccEdit();
			if (resultCode == 200 && TextUtils.isEmpty(TradeSettings.getInstance().loginConfig)) {
				sendMerStock(TradeSettings.getInstance().brokerId);
			}
		}
	}

	/** The back key leads back to the quotes. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ReturnKeyHelper(this, dialogTool).handleReturnKey();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void updateUI(Context context) {
		setElementSkin(context, find("xct_lthj_id_tradelogin_rootrlayout"), "xct_lthj_skin_color_background", "color", 0);
		setElementSkin(context, find("xct_lthj_id_tradelogin_tradeinfo_llayout"), "xct_lthj_skin_draw_accountsethide_back", "drawable", 0);
		setElementSkin(context, accountSetLayout, "xct_lthj_skin_draw_login_bname_bg", "drawable", 0);
		setElementSkin(context, accountSetText, "xct_lthj_skin_color_font_white", "color", 1);
		setElementSkin(context, confirmButton, "xct_lthj_skin_draw_myassets_assetsinfo_btnbg", "drawable", 0);
	}
}
