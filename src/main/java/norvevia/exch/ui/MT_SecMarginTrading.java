/*
 * Drives the margin-trading login screen. onCreate inflates the layout, initViews binds the form
 * and the secure keyboard, and setTraderNameS fills the broker, department, account-type and
 * auth-type rows from the TradeSettings singleton. Every edit runs inputWatcher, which sets the
 * confirm button for the current auth type; confirm calls login(), which checks the captcha and
 * selections, builds the server address list, derives the market flag and hands off to
 * ExchLogin_Request. Replies land in responseExchCallBack, which shows an error or the electronic
 * agreement, or stores the session and opens MT_FrameActivity, or stores broker lists and broker
 * info. State is shared through TradeSettings, TradeState and the static instance field, so
 * onCreate must run before any callback.
 */
package norvevia.exch.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.AccountRecordStore;
import com.cyvodor.stock.trade.AuthTypeHelper;
import com.cyvodor.stock.trade.CaptchaGenerator;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchTaskLauncher;
import com.cyvodor.stock.trade.LoginAuthListener;
import com.cyvodor.stock.trade.LoginFlowHelper;
import com.cyvodor.stock.trade.ReturnKeyHelper;
import com.cyvodor.stock.trade.SecureKeyboardDialog;
import com.cyvodor.stock.trade.StockerListStore;
import com.cyvodor.stock.trade.StringUtils;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeMessageStore;
import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeState;
import com.cyvodor.stock.trade.TraderStateHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdSecMTLogin;
import norvevia.exch.protocol.CmdStockMer;
import norvevia.exch.protocol.CmdStockMerInfo;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

/**
 * Acts as its own click handler and exchange callback. Every request sent here passes this as both
 * context and callback, so all replies come back to responseExchCallBack or errorExchCallBack.
 */
public class MT_SecMarginTrading extends MainActivity implements View.OnClickListener,ExchCallback,
												TradeLoginActiv.OnTabActivityResultListener
{
	/**
	 * Key and value read from a selection screen's result bundle in onActivityResult; only a value
	 * equal to LOGIN_STATE_SUCCESS refreshes the form.
	 */
	public final static String LOGIN_STATE_KEY = "State";

	public final static String LOGIN_STATE_SUCCESS = "Success";

	public final static String LOGIN_STATE_FAIL = "Fail";

	private LinearLayout loginEditLayout;

	private ImageView logoImage;

	// stored account records
	private AccountRecordStore accountHelper;

	// stored broker list
	private StockerListStore traderHelper;

	/**
	 * Intent extras captured in onCreate and forwarded unchanged to MT_FrameActivity when
	 * afterLoginAction is 0.
	 */
	private Bundle extras;

	/**
	 * Account number read from the input in login(). ExchLogin_Request copies it into the command,
	 * and the success path stores it as stockTradeBillno.
	 */
	private String moneyBillNo;

	private String tradePwd;

	/**
	 * Request code for every selection screen started from onClick. onActivityResult handles only
	 * this request code, with result codes 100 or 200.
	 */
	public static final int Request_History_100 = 100;

	/**
	 * Set to the newest screen in onCreate. Dialogs, intents, the activity stack and
	 * TradeSettings.frameActivity all use it as their context.
	 */
	public static MT_SecMarginTrading instance = null;

	/**
	 * Created in initViews. isAgreeExceptionsY writes the agreement flag through it, so that
	 * listener needs initViews to have run first.
	 */
	TradeMessageStore settingStore;

	/**
	 * Taken from the launching intent's isSelect extra, false when the extra is absent.
	 */
	public boolean isSelectTrader = false;

	private ImageView accNameArrow;

	private RelativeLayout rootLayout;

	private LinearLayout traderInfoLayout;

	private RelativeLayout tradeNameLayout;

	private RelativeLayout departNameLayout;

	private RelativeLayout accNameLayout;

	private TextView dividerLine;

	private TextView dividerLine2;

	private ImageView securityCodeImage;

	private AlertDialog.Builder alertBuilder;

	/**
	 * Holds the last notice dialog built by showNoticeIfAny.
	 */
	Dialog noticeDialog;

	EditText accEdit;

	EditText pwdEdit;

	public TextView eState;

	EditText commPwdEdit;

	EditText dynamicPwdEdit;

	EditText smsPwdEdit;

	EditText securityCodeEdit;

	/**
	 * Created in onCreate. It saves the session and login state at each stage of the login reply:
	 * type 2 after a failure, type 3 after a success.
	 */
	public LoginFlowHelper initTraderInfo;

	RelativeLayout commPwdLayout;

	RelativeLayout dynamicLayout;

	LinearLayout authTypeInputLayout;

	String commPwd;

	String dynamicPwd;

	String authCode;

	String smsPwd;

	public DialogTool dialogTool;

	Button confirmButton;

	/**
	 * Reset on every keystroke and set again only when the auth type asks for the captcha. login()
	 * compares the captcha only while this is true.
	 */
	boolean authCodeRequired = false;

	/**
	 * Third colon-separated field of the chosen account-type string, set in login() before the
	 * request. It is sent as the market code and stored again on success.
	 */
	public String m_cAcntFlag;

	public Resources res;

	private LinearLayout accountSetLayout;

	private ImageView accountSetArrow;

	private TextView accountSetText;

	private TextView accountAccSetText;

	private LinearLayout accountSetHideLayout;

	private TextView traderNameText;

	private ImageView traderNameArrow;

	private TextView departNameText;

	private ImageView departNameArrow;

	private TextView accNameText;

	RelativeLayout authTypeLayout;

	private TextView authTypeText;

	/**
	 * Drives the collapsible broker section. onCreate and setTraderNameS set it true, and the
	 * section is hidden while it is true; a click in onClick shows the section and flips the flag
	 * to false.
	 */
	private boolean accountSetExpanded = false;

	/**
	 * Set true only in ExchLogin_MsgCallBack, once a login reply has succeeded.
	 */
	public boolean login = false;

	private TextView versionText;

	// preferences file holding the stored app version
	private String versionPrefsName = "betaVersion_pre";

	// key of the stored app version
	private String versionPrefsKey = "versionsSec";

	/**
	 * Marks agreement in the singleton, persists it under isAgreeExceptions as a one-element
	 * array, and then retries login() with the inputs as they are now. ElectronicTreatyListener
	 * calls it for the positive button.
	 */
	public DialogInterface.OnClickListener isAgreeExceptionsY = new DialogInterface.OnClickListener()
	{

		public void onClick(DialogInterface dialog, int which)
		{
			TradeSettings.getInstance().agreeExceptions = true;
			Object[] agreeExceptions =
			{ TradeSettings.getInstance().agreeExceptions };
			settingStore.updateCommInfo("isAgreeExceptions", agreeExceptions);
			login();
		}
	};

	/**
	 * Negative answer. It changes no state, so the dialog just closes.
	 */
	public DialogInterface.OnClickListener isAgreeExceptionsN = new DialogInterface.OnClickListener()
	{

		public void onClick(DialogInterface input, int xx)
		{
			return;
		}
	};

	// enables the confirm button only when every input required by the auth type is filled
	private TextWatcher inputWatcher = new TextWatcher()
	{

		// Each keystroke starts from a disabled button and authCodeRequired false, so both are
		// recomputed from scratch for the current auth type. The first branch looks only at the
		// changed text; the other inputs are checked through the listener callbacks.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			confirmButton.setEnabled(false);
			authCodeRequired = false;
			if ("".equals(s) || null == s)
			{
				confirmButton.setEnabled(false);

			} else
			{
				// verifyAuth receives the stored authType and calls back into this listener. Each
				// callback checks the input field that matches one part of that auth type.
				AuthTypeHelper authHelper = new AuthTypeHelper();
				authHelper.verifyAuth(TradeSettings.getInstance().authType, new LoginAuthListener()
				{

					@Override
					public boolean onSmsPass()
					{
						return canLogin(smsPwdEdit);
					}

					@Override
					public boolean onAuthCode()
					{
						// Marks the captcha as needed before checking its field, so that login()
						// will compare the typed code with the generated one.
						authCodeRequired = true;
						return canLogin(securityCodeEdit);
					}

					@Override
					public boolean onCommPass()
					{
						return canLogin(commPwdEdit);
					}

					// At the end of the helper's pass, the button is enabled and login() is called
					// from here, so a login can start from typing without pressing confirm.
					@Override
					public void onFinish()
					{
						confirmButton.setEnabled(true);
						login();
					}

					@Override
					public boolean onDynamicPass()
					{
						return canLogin(dynamicPwdEdit);
					}

					@Override
					public boolean onExchPass()
					{
						// The account field is checked first. canLogin on the password runs only
						// when the account call returns false, that is, when the account already
						// has text.
						return canLogin(accEdit) || canLogin(pwdEdit);
					}
				});

			}
		}

		// Enables the button when the field has text and disables it when the field is empty. It
		// returns true only for an empty field: text "123" enables the button and returns false.
		// Because each call sets the button, the last field checked decides its final state.
		private boolean canLogin(EditText editText)
		{

			boolean isEditIsEmpty = false;
			if (TextUtils.isEmpty(editText.getText().toString()))
			{
				confirmButton.setEnabled(false);
			} else
			{
				confirmButton.setEnabled(true);
				isEditIsEmpty = true;
			}
			return !isEditIsEmpty;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}

	};

	/**
	 * Removes the static instance from the shared activity stack before the framework teardown
	 * runs.
	 */
	@Override
	protected void onDestroy()
	{

		ActivityStack.getActivityStack().popActivity(instance);
		super.onDestroy();

	}

	/**
	 * Looks up the views of the login form and wires their listeners.
	 */
	private void initViews()
	{

		// All lookups sit in one try block. A missing view or a logo encoding error is logged, and
		// the rest of the setup is skipped, including the stores and guideAfter.
		try
		{
			TradeLog.logMessage("--init--");
			// Resource ids are resolved by name through getElementID, so renaming an id in the
			// layout means changing the matching string here too.
			accNameLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_id_tradelogin_tradeinfo_accname_llayout", "id"));
			departNameLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_id_tradelogin_tradeinfo_departname_llayout", "id"));
			tradeNameLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_id_tradelogin_tradeinfo_tradename_llayout", "id"));
			authTypeLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_id_tradelogin_tradeinfo_authtype_llayout", "id"));
			authTypeLayout.setOnClickListener(this);
			dividerLine = (TextView) findViewById(getElementID("xct_lthj_line", "id"));
			dividerLine2 = (TextView) findViewById(getElementID("xct_lthj_line2", "id"));
			traderInfoLayout = (LinearLayout) findViewById(getElementID("xct_lthj_id_tradelogin_tradeinfo_llayout", "id"));
			rootLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_id_tradelogin_rootrlayout", "id"));
			loginEditLayout = (LinearLayout) findViewById(getElementID("xct_lthj_loginEdtLayout", "id"));
			loginEditLayout.setVisibility(View.VISIBLE);

			accountSetText = (TextView) findViewById(getElementID("xct_lthj_accountSet", "id"));
			accountAccSetText = (TextView) findViewById(getElementID("xct_lthj_accountAccSet", "id"));
			eState = (TextView) findViewById(getElementID("xct_lthj_id_login_estate", "id"));

			logoImage = (ImageView) findViewById(getElementID("xct_lthj_qsSpash", "id"));
			// broker logo is kept as an ISO-8859-1 encoded image
			if (!"".equals(TradeSettings.getInstance().traderInfo) && null != TradeSettings.getInstance().traderInfo)
			{
				byte[] buff;
				// Under ISO-8859-1 each char of traderInfo becomes one byte, which turns the
				// stored string back into the raw image bytes that BitmapFactory decodes.
				buff = TradeSettings.getInstance().traderInfo.getBytes("ISO-8859-1");
				Bitmap bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length);
				logoImage.setImageBitmap(bitmap);
			}

			accountSetArrow = (ImageView) findViewById(getElementID("xct_lthj_accountSetArrows", "id"));
			// onCreate sets accountSetExpanded true before this runs, so the screen opens with the
			// down arrow.
			accountSetArrow.setImageResource(accountSetExpanded ? getElementID("xct_lthj_arrows_below", "drawable") : getElementID(
				"xct_lthj_arrows_right", "drawable"));

			accountSetHideLayout = (LinearLayout) findViewById(getElementID("xct_lthj_accountSetHide", "id"));
			// The broker section starts hidden, whatever arrow is shown.
			accountSetHideLayout.setVisibility(View.GONE);

			accountSetLayout = (LinearLayout) findViewById(getElementID("xct_lthj_accountSetLayout", "id"));

			traderNameText = (TextView) findViewById(getElementID("xct_lthj_traderName", "id"));
			((View) traderNameText.getParent()).setOnClickListener(MT_SecMarginTrading.this);

			traderNameArrow = (ImageView) findViewById(getElementID("xct_lthj_traderName_direction", "id"));
			traderNameArrow.setOnClickListener(MT_SecMarginTrading.this);

			departNameText = (TextView) findViewById(getElementID("xct_lthj_departName", "id"));
			((View) departNameText.getParent()).setOnClickListener(MT_SecMarginTrading.this);

			departNameArrow = (ImageView) findViewById(getElementID("xct_lthj_departName_direction", "id"));
			departNameArrow.setOnClickListener(MT_SecMarginTrading.this);

			accNameText = (TextView) findViewById(getElementID("xct_lthj_AccName", "id"));
			((View) accNameText.getParent()).setOnClickListener(MT_SecMarginTrading.this);
			authTypeText = (TextView) findViewById(getElementID("xct_lthj_id_tradelogin_tview_authtype", "id"));

			accNameArrow = (ImageView) findViewById(getElementID("xct_lthj_AccName_direction", "id"));
			accNameArrow.setOnClickListener(MT_SecMarginTrading.this);

			accEdit = (EditText) findViewById(getElementID("xct_lthj_accEditText", "id"));
			// The account and password inputs are capped at 30 characters; the communication,
			// dynamic and SMS inputs are capped at 20.
			accEdit.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(30) });
			// The visible-password variation shows the account as typed, unlike the masked secret
			// fields below.
			accEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

			pwdEdit = (EditText) findViewById(getElementID("xct_lthj_userPwdET", "id"));
			pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			pwdEdit.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(30) });

			commPwdEdit = (EditText) findViewById(getElementID("xct_lthj_commPwdET", "id"));
			commPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			commPwdEdit.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(20) });

			dynamicPwdEdit = (EditText) findViewById(getElementID("xct_lthj_dynamicPW", "id"));
			dynamicPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			dynamicPwdEdit.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(20) });

			smsPwdEdit = (EditText) findViewById(getElementID("xct_lthj_id_tradelogin_smsPW", "id"));
			smsPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			smsPwdEdit.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(20) });

			// The captcha input gets no length filter or input type here; its listeners come from
			// guideAfter.
			securityCodeEdit = (EditText) findViewById(getElementID("xct_lthj_id_tradelogin_securitycode", "id"));

			commPwdLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_commPwd", "id"));
			dynamicLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_dynamic", "id"));
			smsLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_id_tradelogin_sms", "id"));
			authTypeInputLayout = (LinearLayout) findViewById(getElementID("xct_lthj_id_tradelogin_authTypeLLayout", "id"));
			securityCodeImage = (ImageView) findViewById(getElementID("xct_lthj_id_securitycode", "id"));
			securityCodeImage.setOnClickListener(this);

			confirmButton = (Button) findViewById(getElementID("xct_lthj_confirmexch", "id"));

			// All six inputs share one watcher, so any edit re-evaluates the whole form for the
			// current auth type.
			accEdit.addTextChangedListener(inputWatcher);
			pwdEdit.addTextChangedListener(inputWatcher);
			commPwdEdit.addTextChangedListener(inputWatcher);
			dynamicPwdEdit.addTextChangedListener(inputWatcher);
			smsPwdEdit.addTextChangedListener(inputWatcher);
			securityCodeEdit.addTextChangedListener(inputWatcher);
			confirmButton.setBackgroundResource(getElementID("xct_lthj_skin_draw_myassets_assetsinfo_btnbg", "drawable"));
			// Stays disabled until the watcher finds enough input.
			confirmButton.setEnabled(false);

			versionText = (TextView) findViewById(getElementID("xct_lthj_vensionText", "id"));

			// Newlines are stripped from the version name before it is shown.
			String versions = TradeState.appVersionName.replace("\n", "");
			versionText.setText(versions);

			// The stores are built after the views. checkBrokerVersion, the broker-info reply and
			// the agreement listener rely on traderHelper, accountHelper and settingStore.
			accountHelper = new AccountRecordStore(MT_SecMarginTrading.this);
			traderHelper = new StockerListStore(MT_SecMarginTrading.this);
			settingStore = new TradeMessageStore(MT_SecMarginTrading.this);
			guideBackLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_guide_back", "id"));
			// Wires the remaining listeners and the secure keyboard, so it needs confirmButton and
			// every input found above.
			guideAfter();
		} catch (Exception e)
		{
			TradeLog.logMessage("----TradeLoginActv-exception=" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Keyboard dialog reused by showKeyboard. A touch replaces it with a new dialog whenever none
	 * is showing.
	 */
	SecureKeyboardDialog keyboardDialog;

	RelativeLayout guideBackLayout;

	RelativeLayout smsLayout;

	// input goes through the secure keyboard instead of the system one
	private void bindKeyboardTouch(final EditText editText)
	{

		// Only ACTION_DOWN opens the keyboard, and only when none is showing. Returning true
		// consumes every touch, so the EditText's own touch handling never runs and input comes
		// only through the dialog.
		editText.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if (keyboardDialog == null || !keyboardDialog.isShowing())
					{
						editText.requestFocus(View.FOCUS_BACKWARD);
						// A new dialog is built on each press. It is attached to the parent
						// activity when this screen is embedded in one, and to this screen
						// otherwise.
						keyboardDialog = new SecureKeyboardDialog(getParent() != null ? getParent() : MT_SecMarginTrading.this, getElementID("xct_lthj_keyboard_dialog", "style"));
						showKeyboard((EditText) v);
					}

				}
				return true;
			}
		});

	}

	/**
	 * Shows msg through dialogTool with no dismiss listener; instance must already be set.
	 */
	private void showMessage(String msg)
	{
		dialogTool.showMessage((Context) instance, msg, (PopupWindow.OnDismissListener) null);
	}

	/**
	 * Shows the secure keyboard for the given input.
	 */
	final void showKeyboard(EditText editText)
	{

		// Creates the dialog lazily, using the same parent rule as bindKeyboardTouch, then points
		// it at the field that was touched.
		if (keyboardDialog == null)
		{
			keyboardDialog = new SecureKeyboardDialog(getParent() != null ? getParent() : this, getElementID("xct_lthj_keyboard_dialog", "style"));
		}

		keyboardDialog.setTarget(editText);
		keyboardDialog.show();
	}

	/**
	 * Checks the typed verification code against the generated one.
	 */
	private boolean isSecurityCodeMatched()
	{

		// Uses an exact, case-sensitive String.equals against the code CaptchaGenerator holds now.
		// A null field or null text returns false.
		if (securityCodeEdit != null)
		{
			Editable editable = securityCodeEdit.getText();
			if (editable != null)
			{
				String code = editable.toString();
				if (code != null && code.equals(CaptchaGenerator.getInstance().getCode()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Shows the latest notice, if any, otherwise checks the broker list version.
	 */
	private void showNoticeIfAny()
	{

		// Only the last notice in the vector is shown. The vector is set to null before the dialog
		// opens, so the notices appear once per process.
		if (TradeSettings.getInstance().noticeList != null && TradeSettings.getInstance().noticeList.size() > 0)
		{
			String tempAdd = (String) TradeSettings.getInstance().noticeList.elementAt(TradeSettings.getInstance().noticeList.size() - 1);
			TradeSettings.getInstance().noticeList = null;
			alertBuilder = new AlertDialog.Builder(instance).setTitle("\u516c\u544a");

			alertBuilder.setMessage(tempAdd);

			alertBuilder.setPositiveButton("\u5173\u95ed", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// With a notice, the broker-version check waits until the close button is
					// pressed, and it still runs only when acntName is set.
					if (TradeSettings.getInstance().acntName != null)
					{
						checkBrokerVersion();
					}
					setResult(RESULT_OK);
				}
			});

			noticeDialog = alertBuilder.create();
			noticeDialog.show();
			noticeDialog.setOnKeyListener(new alertKeyListener());
		} else
		{
			// Without a notice, the version check runs at once, again only when acntName is set.
			if (TradeSettings.getInstance().acntName != null)
			{
				checkBrokerVersion();
			}
		}
	}

	/**
	 * Requests the broker list when the stored version is outdated.
	 */
	final void checkBrokerVersion()
	{
		// The stored version defaults to "1" when none is kept, and it is compared with acntName.
		// Any difference, including against that default, sends a new broker-list request.
		String brokerVersion = traderHelper.queryVersion("brodersVer", "1");
		if (!brokerVersion.equals(TradeSettings.getInstance().acntName))
		{
			requestBrokerList();
		}
	}

	/**
	 * Sends the broker list request.
	 */
	private void requestBrokerList()
	{
		try
		{
			// With no session token, no request is sent; a message is shown instead.
			if (TradeState.sessionToken == null)
			{
				showMessage("\u624b\u673a\u53f7\u4e3a\u7a7a\uff0c\u4e0d\u80fd\u8fdb\u884c\u4ea4\u6613!");
			} else
			{
				CmdStockMer cmdStockMer = new CmdStockMer();
				// The command is filled from the shared settings and sent with a progress dialog
				// at start. Its reply returns to responseExchCallBack as a CmdStockMer.
				TradeSettings.getInstance().fillCommand(cmdStockMer);
				ExchTaskLauncher.send(this, cmdStockMer, this, ShowProgressDialog.AT_START, false);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			TradeLog.logMessage("\u53d1\u9001\u5238\u5546\u5217\u8868\u4fe1\u606f\u51fa\u9519" + e);
		}
	}

	/**
	 * Offers the electronic agreement or shows the login error.
	 */
	public void ElectronicSign(CmdSecMTLogin cmdLogin)
	{
		// The server's error text is saved first so the one-button path can show it. When
		// eleopenwtRight is set, a two-button dialog appears whose first button opens the
		// agreement through NeedElectronicTreatyListener; otherwise only the error is shown.
		try
		{
			TradeSettings.getInstance().loginErrMsg = cmdLogin.m_strErrMsg;
			if (TradeSettings.getInstance().eleopenwtRight)
			{
				dialogTool.showTwoButtonDialog(instance, "\u6e29\u99a8\u63d0\u793a", TradeState.mobilenotOpen, "\u7b7e\u7ea6", "\u8fd4\u56de", new NeedElectronicTreatyListener(), null);
			} else
			{
				dialogTool.showOneButtonDialog((Context) instance, "\u6e29\u99a8\u63d0\u793a", TradeSettings.getInstance().loginErrMsg, "\u786e\u5b9a", (DialogInterface.OnClickListener) null);
			}
		} catch (Exception e)
		{

			e.printStackTrace();
		}
	}

	/**
	 * Handles a successful login.
	 */
	public void ExchLogin_MsgCallBack()
	{
		// Saves the session to the database and marks the login before moving on. AccManageActiv
		// is finished through its static instance when it exists.
		Intent intent;

		initTraderInfo.saveSessionToDb(instance);
		login = true;

		if (AccManageActiv.instance != null)
		{
			AccManageActiv.instance.finish();
		}
		// Only afterLoginAction 0 starts another screen: MT_FrameActivity, with this screen's own
		// extras. Cases 1 and 2 only fill a local intent with buySellFlag 1 or 2. Every case ends
		// by finishing this screen.
		switch (TradeSettings.getInstance().afterLoginAction)
		{
		case 0:
			intent = new Intent();
			intent.putExtras(extras);
			intent.setClass(instance, MT_FrameActivity.class);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putInt("buySellFlag", 1);
			bundle1.putString("code", "");
			intent.putExtras(bundle1);
			break;
		case 2:
			intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("buySellFlag", 2);
			intent.putExtras(bundle);
			break;
		default:
			break;
		}
		this.finish();
	}

	/**
	 * Sends the login request.
	 */
	public void ExchLogin_Request()
	{
		try
		{

			// 0x06A5 is the same command type that responseExchCallBack checks to recognise this
			// reply.
			final CmdSecMTLogin cmdLogin = new CmdSecMTLogin(0x06A5);
			cmdLogin.strStockMoneyBillno = moneyBillNo;
			cmdLogin.strStockTradePwd = tradePwd;

			AuthTypeHelper authHelper = new AuthTypeHelper();
			// Each callback copies the matching typed secret into the command and returns false.
			// Which secrets get copied depends on what the helper finds in authType.
			authHelper.verifyAuth(TradeSettings.getInstance().authType, new LoginAuthListener()
			{

				@Override
				public boolean onSmsPass()
				{
					cmdLogin.smsPswd = smsPwd;
					return false;
				}

				@Override
				public boolean onAuthCode()
				{
					cmdLogin.authCode = authCode;
					return false;
				}

				@Override
				public boolean onCommPass()
				{
					cmdLogin.m_CommPswd = commPwd;
					return false;
				}

				@Override
				public void onFinish()
				{

				}

				@Override
				public boolean onDynamicPass()
				{
					cmdLogin.m_DynPswd = dynamicPwd;
					return false;
				}

				@Override
				public boolean onExchPass()
				{
					return false;
				}
			});
			// getAuthTypeCode is read only after verifyAuth has run on the same helper.
			cmdLogin.authWay = authHelper.getAuthTypeCode();
			cmdLogin.bMarketCode = m_cAcntFlag;
			// A fresh 10-byte array, all zeros, fills m_bYybVer.
			cmdLogin.m_bYybVer = new byte[10];

			// The account, password and market flag go into the shared settings before sending, so
			// they are set even when the request later fails.
			TradeSettings.getInstance().stockMoneyBillno = cmdLogin.strStockMoneyBillno;
			TradeSettings.getInstance().stockTradePwd = cmdLogin.strStockTradePwd;
			TradeSettings.getInstance().marketCode = cmdLogin.bMarketCode;
			// The reply reaches responseExchCallBack on success or errorExchCallBack on error.
			ExchTaskLauncher.send(this, cmdLogin, this, ShowProgressDialog.AT_START, true);
		} catch (Exception ex)
		{
			ex.printStackTrace();
			TradeLog.logMessage("---TradeLoginAc-ExchLogin_Request-e=" + ex);
		}

	}

	/**
	 * Picks the dialog from the message text. Any text containing "408" gets the popup message,
	 * one fixed message ending in "[400]" gets a one-button dialog, and anything else gets the
	 * plain message. TradeState.isSelected is set true after every path, even when showing a
	 * dialog throws.
	 */
	@Override
	public void errorExchCallBack(String errorMsg, ExchCmd cmd)
	{
		try
		{

			if (errorMsg.contains("408"))
			{
				showMessage(errorMsg);
			} else if (errorMsg.contains("\u670d\u52a1\u5668\u6b63\u5fd9\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5\u3002[400]"))
			{
				dialogTool.showOneButtonDialog(this, "", errorMsg, "\u786e\u5b9a", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						TradeState.isSelected = true;
					}
				});
			} else
			{
				dialogTool.showMessage(instance, errorMsg);
			}

		} catch (Exception e)
		{
			TradeLog.logMessage("---TradeLoginActv-errorExchCallBack-e=" + e);
		}
		TradeState.isSelected = true;
	}

	/**
	 * Reads the version that saveVersions stored, or "0" when none was saved. If reading throws,
	 * the result is an empty string.
	 */
	public String getVersions()
	{
		String versions = "";
		try
		{
			SharedPreferences prefer = getSharedPreferences(versionPrefsName, Context.MODE_PRIVATE);
			versions = prefer.getString(versionPrefsKey, "0");
		} catch (Exception e)
		{

			e.printStackTrace();
		}
		return versions;
	}

	/**
	 * Runs from initViews and again from the guide layout and the history button. Each call
	 * replaces the earlier click and touch listeners instead of adding more.
	 */
	public void guideAfter()
	{
		accountSetLayout.setOnClickListener(MT_SecMarginTrading.instance);
		confirmButton.setOnClickListener(this);

		accEdit.setEnabled(true);
		pwdEdit.setEnabled(true);
		commPwdEdit.setEnabled(true);
		dynamicPwdEdit.setEnabled(true);
		smsPwdEdit.setEnabled(true);
		securityCodeEdit.setEnabled(true);

		bindKeyboardTouch(accEdit);
		bindKeyboardTouch(pwdEdit);
		bindKeyboardTouch(commPwdEdit);
		bindKeyboardTouch(dynamicPwdEdit);
		bindKeyboardTouch(smsPwdEdit);
		bindKeyboardTouch(securityCodeEdit);
	}

	/**
	 * Builds the list of selectable account types.
	 */
	public void initAccTypeList()
	{

		// Parses accountList, a comma-separated list of colon-separated entries, into
		// loginAccounts. Each entry is trimmed, and its first colon field becomes the display
		// item. The list of maps is filled, but only its size is used afterwards.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		TradeSettings.getInstance().loginAccounts = new Vector<String>();
		String accTypes = TradeSettings.getInstance().accountList;
		TradeLog.logMessage("********accTypeList****" + accTypes);

		Vector<String> aTypeList = StringUtils.splitString(accTypes, ',');
		String aType;

		String aTypeDetail;
		int aTypeDetailLen;

		for (int i = 0; i < aTypeList.size(); i++)
		{
			aTypeDetail = (String) aTypeList.elementAt(i);
			aTypeDetail = aTypeDetail.trim();

			aType = (String) StringUtils.splitString(aTypeDetail, ':').elementAt(0);

			aTypeDetailLen = aTypeDetail.length();
			// second to last character flags whether the type is offered
			String safe = aTypeDetail.substring(aTypeDetailLen - 2, aTypeDetailLen - 1);
			if ("1".equals(safe))
			{
				Map<String, String> itemMap = new HashMap<String, String>();
				itemMap.put("items", aType);
				list.add(itemMap);
				TradeSettings.getInstance().loginAccounts.add(aTypeDetail);
			}
		}
		// When no entry qualifies, a fixed default account type is stored in acntInfo and becomes
		// the only entry in loginAccounts.
		if (list.size() < 1)
		{
			TradeSettings.getInstance().acntInfo = "\u8d44\u91d1\u5e10\u6237:\u8d44\u91d1:Z:1:2";
			TradeSettings.getInstance().loginAccounts.add(TradeSettings.getInstance().acntInfo);
		}

	}

	/**
	 * Clears the login state and then saves the account state through LoginFlowHelper. Failures
	 * are only logged.
	 */
	public void initLoginUIandData()
	{
		try
		{
			initTraderInfo.clearLoginState();
			initTraderInfo.saveAccountState(instance);
		} catch (Exception e)
		{
			TradeLog.logMessage("--Exception-zhangsan--e=" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * The captcha is checked only when the watcher marked it as required. A mismatch disables the
	 * button, draws a new image, shows an error and stops here.
	 */
	public void login()
	{
		if (authCodeRequired)
		{
			if (!isSecurityCodeMatched())
			{

				confirmButton.setEnabled(false);

				securityCodeImage.setImageBitmap(CaptchaGenerator.getInstance().createImage());
				dialogTool.showMessage(this, "\u9a8c\u8bc1\u7801\u9519\u8bef");
				return;
			}
		}

		// server address list as JSON
		String[] server = TradeSettings.serverSetting(this);
		TradeSettings.getInstance().exchCode = server == null ? "[{\"port\":\"7302\",\"ip\":\"10.0.3.51\"}]"
				: "[{\"port\":\"" + server[2] + "\",\"ip\":\"" + server[0] + "\"}]";
		String qqinfo = TradeSettings.getInstance().exchCode;
		Log.i("info", "ipinfos" + qqinfo);

		if (null != qqinfo)
		{

			Log.i("info", "onresume \uff1a" + qqinfo);

			JSONArray jsonArray;
			try
			{
				// The list is parsed into parallel arrays, hosts into selectedStockCode and ports
				// into selectedIndexes, each sized to the entry count (one here). A parse error is
				// only printed, and login carries on.
				jsonArray = new JSONArray(qqinfo);
				TradeState.selectedStockCode = new String[jsonArray.length()];
				TradeState.selectedIndexes = new Integer[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					TradeState.selectedStockCode[i] = (String) jsonObject.get("ip");
					TradeState.selectedIndexes[i] = jsonObject.getInt("port");
				}
			} catch (JSONException e1)
			{
				e1.printStackTrace();
			}

		}

		if (TradeState.sessionToken == null)
		{
			showMessage("\u624b\u673a\u53f7\u4e3a\u7a7a\uff0c\u4e0d\u80fd\u8fdb\u884c\u4ea4\u6613!");
		} else
		{
			try
			{
				// All inputs are read, even those the auth type does not use; ExchLogin_Request
				// copies only the ones the helper asks for.
				moneyBillNo = accEdit.getText().toString();
				tradePwd = pwdEdit.getText().toString();
				commPwd = commPwdEdit.getText().toString();
				dynamicPwd = dynamicPwdEdit.getText().toString();
				smsPwd = smsPwdEdit.getText().toString();
				authCode = securityCodeEdit.getText().toString();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			// A broker must be chosen; an empty broker name shows a message and stops the login.
			String currentStr = traderNameText.getText().toString();
			if (currentStr == null || "".equalsIgnoreCase(currentStr))
			{
				dialogTool.showMessage(instance, "\u8bf7\u9009\u62e9\u5238\u5546");
			} else
			{
				String stkbrokenText = departNameText.getText().toString();
				// The department check fails when the text is empty or equals the same placeholder
				// literal that setTraderNameS writes when deptFlag is 1.
				if ((null == stkbrokenText || "".equalsIgnoreCase(stkbrokenText)) || "\u8bf7\u9009\u62e9\u8425\u4e1a\u90e8".equalsIgnoreCase(stkbrokenText))
				{
					dialogTool.showMessage(instance, "\u8bf7\u9009\u62e9\u8425\u4e1a\u90e8");
				} else
				{
					// account type format: name:kind:flag:...; the third field is the market flag
					String cAcntFlag = "";
					if (TradeSettings.getInstance().loginAccounts != null && TradeSettings.getInstance().loginAccounts.size() > 0)
					{
						String accString;
						int accIndex = 0;

						// The loop keeps the last index whose entry equals acntInfo, and falls
						// back to index 0 when none matches. With loginAccounts [a, b] and
						// acntInfo b the index is 1; with acntInfo c, acntInfo becomes a.
						for (int i = 0; i < TradeSettings.getInstance().loginAccounts.size(); i++)
						{
							if (TradeSettings.getInstance().acntInfo.equals(TradeSettings.getInstance().loginAccounts.get(i)))
							{
								accIndex = i;
							}
						}
						accString = (String) TradeSettings.getInstance().loginAccounts.elementAt(accIndex);
						TradeSettings.getInstance().acntInfo = accString;
						Vector<String> element = StringUtils.splitString(TradeSettings.getInstance().acntInfo, ':');

						// elementAt(2) needs at least three colon fields; for the default entry
						// the flag is Z.
						cAcntFlag = (String) element.elementAt(2);
					} else
					{
						String accountText = TradeSettings.getInstance().acntInfo;
						if (accountText != null && !"".equals(accountText))
						{
							Vector<String> element = StringUtils.splitString(accountText, ':');

							cAcntFlag = (String) element.elementAt(2);

						}

					}

					// The account is stored before the request, and setAccEdit later refills the
					// account field from it.
					TradeSettings.getInstance().moneyBillNo = moneyBillNo;
					TradeSettings.getInstance().stockTradePwd = pwdEdit.getText().toString();

					m_cAcntFlag = cAcntFlag;
					// collect the accounts whose broker list contains the current broker
					TradeSettings.getInstance().merAccountList = new Vector<String>();
					// Each acntVector entry has the form account$id1,id2,... and its account part
					// is added once for each id equal to brokerId, so an id listed twice adds the
					// account twice. An entry with no $ logs a format message and stops the scan,
					// keeping the accounts found so far.
					if (TradeSettings.getInstance().acntVector != null && TradeSettings.getInstance().acntVector.size() > 0)
					{
						int vecSize = TradeSettings.getInstance().acntVector.size();
						String[] vectAccCd;
						String vecList;
						int ii;
						for (int xi = 0; xi < vecSize; xi++)
						{
							ii = 0;
							if (((String) TradeSettings.getInstance().acntVector.elementAt(xi)).indexOf("$") != -1)
							{
								vectAccCd = ((String) TradeSettings.getInstance().acntVector.elementAt(xi)).split("\\$");
								if (vectAccCd.length >= 2)
								{
									vecList = vectAccCd[1];
									ii = 0;
									String[] xList = vecList.split("\\,");
									for (; ii < xList.length; ii++)
									{
										if (xList[ii].equals(TradeSettings.getInstance().brokerId))
										{
											TradeSettings.getInstance().merAccountList.addElement(vectAccCd[0]);
										}
									}
								}
							} else
							{
								TradeLog.logMessage("\u6570\u636e\u4f20\u8f93\u683c\u5f0f\u9519\u8bef");
								break;
							}

						}
					}

					// Reached only after every check above has passed.
					ExchLogin_Request();

				}
			}
		}
	}

	// shows only the inputs needed by the selected auth type
	public void loginType()
	{
		// Every optional row is hidden first, so changing the auth type never leaves an old input
		// showing. Each callback then reveals its own input together with the auth-type row.
		authTypeInputLayout.setVisibility(View.GONE);
		authTypeLayout.setVisibility(View.GONE);
		dynamicLayout.setVisibility(View.GONE);
		smsLayout.setVisibility(View.GONE);
		commPwdLayout.setVisibility(View.GONE);

		AuthTypeHelper authHelper = new AuthTypeHelper();
		authHelper.verifyAuth(TradeSettings.getInstance().authType, new LoginAuthListener()
		{

			@Override
			public boolean onSmsPass()
			{
				smsLayout.setVisibility(View.VISIBLE);
				authTypeLayout.setVisibility(View.VISIBLE);
				return false;
			}

			@Override
			public boolean onAuthCode()
			{
				authTypeInputLayout.setVisibility(View.VISIBLE);
				authTypeLayout.setVisibility(View.VISIBLE);
				return false;
			}

			@Override
			public boolean onCommPass()
			{
				commPwdLayout.setVisibility(View.VISIBLE);
				authTypeLayout.setVisibility(View.VISIBLE);
				return false;
			}

			@Override
			public void onFinish()
			{

			}

			@Override
			public boolean onDynamicPass()
			{
				dynamicLayout.setVisibility(View.VISIBLE);
				authTypeLayout.setVisibility(View.VISIBLE);
				return false;
			}

			@Override
			public boolean onExchPass()
			{
				return false;
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 100 with non-null data is handled. Result codes 100 and 200 both
		// refresh the form when the bundle reports success.
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null)
		{
			switch (requestCode)
			{
			case Request_History_100:
				if (Request_History_100 == resultCode)
				{

					Bundle mBundle = data.getExtras();
					if (mBundle != null)
					{
						String loginState = mBundle.getString(LOGIN_STATE_KEY);
						if (!TextUtils.isEmpty(loginState) && LOGIN_STATE_SUCCESS.equals(loginState))
						{
							dialogTool.showMessage(this, "\u6dfb\u52a0\u5238\u5546\u6210\u529f");
							setTraderNameS();
							setAccEdit();
						}
					}

				} else if (200 == resultCode)
				{
					Bundle bundle = data.getExtras();
					if (bundle != null)
					{

						String loginFlag = bundle.getString(LOGIN_STATE_KEY);
						if (!TextUtils.isEmpty(loginFlag) && LOGIN_STATE_SUCCESS.equals(loginFlag))
						{
							dialogTool.showMessage(this, "\u6dfb\u52a0\u5238\u5546\u6210\u529f");
							setTraderNameS();
							setAccEdit();
						}
					}

					// Result 200 also requests broker info whenever loginConfig is null or empty,
					// even without a success flag.
					if (TradeSettings.getInstance().loginConfig == null || "".equals(TradeSettings.getInstance().loginConfig))
					{
						sendMerStock(TradeSettings.getInstance().brokerId);

					}

				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v)
	{
		// Views are matched by identity first and then by resource id; the first matching branch
		// wins.
		try
		{
			// refresh the verification code
			if (v == securityCodeImage)
			{
				Bitmap img = CaptchaGenerator.getInstance().createImage();
				securityCodeImage.setImageBitmap(img);
			}
			else if (v == accountSetText)
			{
			}
			else if (v == (View) traderNameText.getParent())
			{
				// All four selection screens share request code 100, so onActivityResult cannot
				// tell which one returned, and each success refreshes the whole form.
				startActivityForResult(new Intent(MT_SecMarginTrading.this, TraderSelectActiv.class), Request_History_100);
			}
			else if (v == (View) departNameText.getParent())
			{
				startActivityForResult(new Intent(MT_SecMarginTrading.this, DepartSelectActiv.class), Request_History_100);
			}
			else if (v == (View) accNameText.getParent())
			{
				startActivityForResult(new Intent(MT_SecMarginTrading.this, AccTypeSelectActiv.class), Request_History_100);
			} else if (v == authTypeLayout)
			{

				startActivityForResult(new Intent(MT_SecMarginTrading.this, AuthTypeSelectActiv.class), Request_History_100);

			}

			else if (v == guideBackLayout)
			{
				guideAfter();
			}
			// toggles the broker/department/account section
			else if (v == accountSetLayout)
			{
				// The arrow is set from the old value and the flag flipped afterwards; deptFlag
				// 2 (deptFlag) hides the department arrow.
				if (!accountSetExpanded)
				{
					accountSetHideLayout.setVisibility(View.GONE);
					accountSetLayout.setSelected(false);
				} else
				{
					accountSetHideLayout.setVisibility(View.VISIBLE);
					accountSetLayout.setSelected(true);
					if (TradeSettings.getInstance().deptFlag == 2)
					{
						departNameArrow.setVisibility(View.GONE);
					} else
					{
						departNameArrow.setVisibility(View.VISIBLE);
					}

				}
				accountSetArrow.setImageResource(accountSetExpanded ? getElementID("xct_lthj_arrows_below", "drawable") : getElementID(
					"xct_lthj_arrows_above", "drawable"));
				accountSetExpanded = !accountSetExpanded;
			} else if (v.getId() == getElementID("xct_lthj_historyUsers", "id"))
			{
				// While the guide overlay is visible, this button only reruns guideAfter instead
				// of opening the account list.
				if (guideBackLayout.getVisibility() == View.VISIBLE)
				{
					guideAfter();
				} else
				{
					Intent historyUsers = new Intent();
					historyUsers.setClass(MT_SecMarginTrading.instance, AccManageActiv.class);
					historyUsers.putExtra("key", "historyUsers");
					startActivity(historyUsers);
				}

			}
			else if (v.getId() == getElementID("xct_lthj_confirmexch", "id"))
			{
				login();
			} else if (v.getId() == getElementID("xct_lthj_backQuotButton", "id"))

			{
				// The intent action comes from TradeState.pendingAccount, with action_cmd set to
				// cmd_run_stock; this screen then finishes.
				Intent intent = new Intent(TradeState.pendingAccount);
				intent.putExtra("action_cmd", "cmd_run_stock");
				startActivity(intent);
				this.finish();
			}
		} catch (Exception e)
		{
			TradeLog.logMessage("---TradeLoginActv-onclick-e=" + e);
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The order matters here. instance and dialogTool must exist before initViews, because
		// guideAfter uses the static instance. The skin update needs the views found by initViews,
		// and showNoticeIfAny, setTraderNameS and setAccEdit need the stores and inputs.
		// getIntent().getExtras() is dereferenced directly, so the launching intent must carry
		// extras.
		super.onCreate(savedInstanceState);
		TradeLog.logMessage("cre");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getElementID("xct_lthj_tradelogin_portrait", "layout"));

		instance = this;
		ActivityStack.getActivityStack().pushActivity(instance);
		TradeSettings.getInstance().frameActivity = MT_SecMarginTrading.instance;

		dialogTool = new DialogTool(instance);
		initTraderInfo = new LoginFlowHelper();
		res = SkinManagerObservable.getInstance().getSkinContext().getResources();

		extras = getIntent().getExtras();

		isSelectTrader = getIntent().getExtras().getBoolean("isSelect", false);
		// Set before initViews so that the arrow and the section start in the hidden state.
		accountSetExpanded = true;

		initViews();

		updateUI(SkinManagerObservable.getInstance().getSkinContext());

		showNoticeIfAny();

		setTraderNameS();

		setAccEdit();
	}

	/** Handles the back key. */
	public Handler handler = new Handler()
	{
		// Runs ReturnKeyHelper for any message, whatever its what value. onKeyDown posts message
		// 100, so the back handling runs after the key event has returned.
		@Override
		public void handleMessage(Message msg)
		{

			new ReturnKeyHelper(instance, dialogTool).handleReturnKey();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Back is consumed and handed to the handler, search is consumed and ignored, and every
		// other key goes to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			handler.sendEmptyMessage(100);
			return true;
		}
		if (KeyEvent.KEYCODE_SEARCH == keyCode)
		{
			return true;
		}
		if (KeyEvent.KEYCODE_HOME == keyCode)
		{
			super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Passed to dialogTool's tips. A message with what 1 must carry a NotificationManager in obj,
	 * and it cancels notification id 1.
	 */
	Handler notificationHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				NotificationManager notificationManager = (NotificationManager) msg.obj;
				notificationManager.cancel(1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume()
	{
		// A new captcha image is drawn on every resume. The screen then becomes
		// TradeState.currentActivity and frameActivity, and margin state is checked for the
		// current brokerId.
		securityCodeImage.setImageBitmap(CaptchaGenerator.getInstance().createImage());
		TradeState.currentActivity = this;
		super.onResume();

		TradeSettings.getInstance().frameActivity = instance;
		TraderStateHelper test = new TraderStateHelper(instance);
		test.checkMarginState(TradeSettings.getInstance().traderStateList, TradeSettings.getInstance().brokerId);
	}

	/**
	 * Only logs; selection results are handled in onActivityResult.
	 */
	@Override
	public void onTabActivityResult(int resultCode, int resultCode1, Intent intent)
	{
		TradeLog.logMessage("----onTabActivityResult---");
	}

	@Override
	public void responseExchCallBack(ExchCmd returnCmd)
	{
		// Dispatches by reply class. A CmdSecMTLogin of type 0x06A5 either fails (non-zero
		// resCode) or succeeds, a CmdStockMer carries the broker list, and a CmdStockMerInfo
		// carries one broker's info. Any exception is only printed.
		try
		{
			if (returnCmd != null)
			{
				if (returnCmd instanceof CmdSecMTLogin)
				{
					CmdSecMTLogin cmdLogin = (CmdSecMTLogin) returnCmd;
					if (returnCmd.cmdType == 0x06A5)
					{
						if (returnCmd.resCode != 0)
						{
							// Code 9777, or any error whose text contains one of
							// MARGIN_TRADE_ACCESSES, opens the agreement dialog instead of the error
							// dialog.
							if (returnCmd.resCode == 9777)
							{
								ElectronicSign(cmdLogin);
							} else
							{
								// some errors still lead to the agreement dialog
								boolean isLimit = false;
								// Uses a substring match: the first MARGIN_TRADE_ACCESSES entry
								// found anywhere in the error text ends the scan.
								for (int j = 0; j < TradeState.MARGIN_TRADE_ACCESSES.length; j++)
								{
									if (returnCmd.m_strErrMsg.indexOf(TradeState.MARGIN_TRADE_ACCESSES[j]) != -1)
									{
										isLimit = true;
										break;
									}
								}
								if (!isLimit)
								{
									errorExchCallBack(returnCmd.m_strErrMsg, returnCmd);
								} else
								{
									ElectronicSign(cmdLogin);
								}
							}
							// Failure state 2 is saved after whichever dialog was chosen.
							initTraderInfo.saveStateForType(instance, 2);
						} else
						{

							// On success, the shared settings receive the echoed account and
							// password, the typed account, the market flag, and the server's
							// market type, account count, department, bank data and account list.
							// Login state 3 is saved before the next screen opens.
							TradeSettings.getInstance().stockMoneyBillno = returnCmd.strStockMoneyBillno;
							TradeSettings.getInstance().stockTradePwd = returnCmd.strStockTradePwd;

							TradeSettings.getInstance().stockTradeBillno = moneyBillNo;

							TradeSettings.getInstance().marketCode = m_cAcntFlag;

							TradeSettings.getInstance().bMarketCode = cmdLogin.m_MktType;
							TradeSettings.getInstance().loggedIn = true;

							TradeSettings.getInstance().acntCount = cmdLogin.m_sAccountNum;
							TradeSettings.getInstance().departId = cmdLogin.m_departNo;
							if (cmdLogin.cmdType == 0x06A5)
								TradeSettings.getInstance().bankDataList = cmdLogin.m_vecBankData;
							TradeSettings.getInstance().acntList = cmdLogin.m_billnoInfoVector;

							initTraderInfo.saveStateForType(instance, 3);
							ExchLogin_MsgCallBack();

						}
					}

				}
				else if (returnCmd instanceof CmdStockMer)
				{
					dialogTool.showTipWithHandler(instance, "\u5238\u5546\u5217\u8868\u66f4\u65b0\u6210\u529f", notificationHandler);
					CmdStockMer cmdStockMer = (CmdStockMer) returnCmd;
					// Nothing is saved when the record count is zero or the data list is empty.
					// The count also bounds the loop that reads each map's value entry, and the
					// full list is saved under acntName.
					if (cmdStockMer.m_sRecordNum != 0)
					{
						String[] brokers = null;
						List transcationList = cmdStockMer.m_vecData;
						if (transcationList != null && transcationList.size() > 0)
						{
							brokers = new String[cmdStockMer.m_sRecordNum];
							for (int i = 0; i < cmdStockMer.m_sRecordNum; i++)
							{
								brokers[i] = (String) ((Map) transcationList.get(i)).get("value");

							}
						}
						if (brokers != null)
							TradeSettings.getInstance().saveStockerList(instance, transcationList, TradeSettings.getInstance().acntName);
					}
				}
				else if (returnCmd instanceof CmdStockMerInfo)
				{
					dialogTool.showTipWithHandler(instance, "\u5238\u5546\u4fe1\u606f\u66f4\u65b0\u6210\u529f", notificationHandler);
					// Broker info resets authType to an empty string, so the next setTraderNameS
					// shows its empty-auth-type text.
					TradeSettings.getInstance().authType = "";

					TraderStateHelper test = new TraderStateHelper(instance);
					initTraderInfo.markLoginTime(test);
					initTraderInfo.saveAccountState(instance);
					initTraderInfo.refreshAccountList();

					List list = accountHelper.getAllRecords();

					int size = list.size();
					// Each record's accText is split at the first colon, so "A:123" yields "123".
					// When that part equals moneyBillNo the session is saved again, once per
					// matching record. With no colon, indexOf returns -1 and the whole text is
					// compared.
					for (int i = 0; i < size; i++)
					{
						String strAccTdPass = (String) ((Map) list.get(i)).get("accText");
						String str = strAccTdPass.substring(strAccTdPass.indexOf(":") + 1);
						if (TradeSettings.getInstance().moneyBillNo.equals(str))
						{
							initTraderInfo.saveSessionToDb(instance);
						}
					}

					// Uses the brokerId that sendMerStock stored before sending.
					test.checkMarginState(TradeSettings.getInstance().traderStateList, TradeSettings.getInstance().brokerId);

				}

			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void saveVersions()
	{
		// Writes the skin's app version string under the same file and key that getVersions reads;
		// commit writes synchronously.
		SharedPreferences prefer = getSharedPreferences(versionPrefsName, Context.MODE_PRIVATE);
		prefer.edit().putString(versionPrefsKey, res.getString(getElementID("xct_lthj_app_version", "string"))).commit();
	}

	/**
	 * Requests the information of the given broker.
	 * 
	 * @param stkbroken
	 */
	public void sendMerStock(String stkbroken)
	{
		try
		{
			CmdStockMerInfo cmdStockMerInfo = new CmdStockMerInfo();
			cmdStockMerInfo.merId = stkbroken;
			// brokerId is stored before sending, so it already names the new broker when the reply
			// arrives.
			TradeSettings.getInstance().brokerId = stkbroken;
			TradeSettings.getInstance().fillCommand(cmdStockMerInfo);
			ExchTaskLauncher.send(this, cmdStockMerInfo, this, ShowProgressDialog.AT_START, false);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clears the password inputs and fills in the last account.
	 */
	public void setAccEdit()
	{
		// Every secret field is cleared on each call, so any successful selection wipes the typed
		// passwords and the captcha. Each setText also fires inputWatcher.
		if (pwdEdit != null)
		{
			pwdEdit.setText("");
		}

		if (commPwdEdit != null)
		{
			commPwdEdit.setText("");
		}

		if (dynamicPwdEdit != null)
		{
			dynamicPwdEdit.setText("");
		}

		if (smsPwdEdit != null)
		{
			smsPwdEdit.setText("");
		}

		if (securityCodeEdit != null)
		{
			securityCodeEdit.setText("");
		}

		if (accEdit != null)
		{
			// With no stored account, focus goes to the account field, and its hint uses the first
			// colon field of acntInfo. Otherwise the account is filled in and focus moves to the
			// password.
			if (null == TradeSettings.getInstance().moneyBillNo || "".equals(TradeSettings.getInstance().moneyBillNo))
			{
				accEdit.setText("");
				accEdit.setFocusable(true);
				accEdit.requestFocus();
				if (TradeSettings.getInstance().acntInfo != null && !"".equals(TradeSettings.getInstance().acntInfo))
				{
					accEdit.setHint("\u8bf7\u8f93\u5165" + TradeSettings.getInstance().acntInfo.split(":")[0]);
				}
			} else
			{
				accEdit.setText(TradeSettings.getInstance().moneyBillNo);
				pwdEdit.setFocusable(true);
				pwdEdit.requestFocus();
			}
		}
	}

	/**
	 * Shows the selected broker, department, account type and auth type.
	 */
	public void setTraderNameS()
	{

		// Runs in one try block, so a parsing failure skips everything after it, including
		// loginType and the auth-type text.
		try
		{

			if (accountSetText != null && accountAccSetText != null)
			{
				// A non-empty brokerName fills both the row and the summary text. Without one,
				// every row is cleared and the department and account rows are disabled.
				if (TradeSettings.getInstance().brokerName != null && !"".equals(TradeSettings.getInstance().brokerName))
				{
					traderNameText.setText(TradeSettings.getInstance().brokerName);

					accountSetText.setText(TradeSettings.getInstance().brokerName);

					if (TradeSettings.getInstance().departName != null && !"".equals(TradeSettings.getInstance().departName))
					{
						departNameText.setText(TradeSettings.getInstance().departName);
						accountAccSetText.setText(TradeSettings.getInstance().departName);
						View departlayout = (View) departNameText.getParent();
						// The literal is the placeholder set below for deptFlag other than 1;
						// that row is disabled since there is nothing to choose.
						if (TradeSettings.getInstance().departName.equals("\u65e0\u9700\u9009\u62e9\u8425\u4e1a\u90e8"))
						{
							departlayout.setEnabled(false);
						} else
						{
							departlayout.setEnabled(true);
						}

					} else
					{
						View departlayout = (View) departNameText.getParent();
						// deptFlag 1 requires a department, so its row stays enabled.
						if (TradeSettings.getInstance().deptFlag == 1)
						{
							departNameText.setText("\u8bf7\u9009\u62e9\u8425\u4e1a\u90e8");
							accountAccSetText.setText("\u8bf7\u9009\u62e9\u8425\u4e1a\u90e8");
							departlayout.setEnabled(true);
						} else
						{
							departNameText.setText("\u65e0\u9700\u9009\u62e9\u8425\u4e1a\u90e8");
							accountAccSetText.setText("\u65e0\u9700\u9009\u62e9\u8425\u4e1a\u90e8");
							departlayout.setEnabled(false);
						}

					}
					// A null accountList leaves loginAccounts null, which the next branch treats
					// like an empty list, falling back to the default type.
					if (TradeSettings.getInstance().accountList != null)
					{
						initAccTypeList();
					} else
					{
						TradeSettings.getInstance().loginAccounts = null;
					}
					// the account type can only be chosen when there is more than one
					if (null != TradeSettings.getInstance().loginAccounts && TradeSettings.getInstance().loginAccounts.size() > 1)
					{

						// With more than one type, the row stays selectable, and an unset acntInfo
						// takes the first type. Only the part before the first colon is shown, so
						// "X:Y:Z:1:2" displays X.
						if (TradeSettings.getInstance().acntInfo != null && !"".equals(TradeSettings.getInstance().acntInfo))
						{
							((View) accNameText.getParent()).setEnabled(true);
						} else
						{
							TradeSettings.getInstance().acntInfo = (String) TradeSettings.getInstance().loginAccounts.get(0);

							((View) accNameText.getParent()).setEnabled(true);
						}

						accNameText.setText(TradeSettings.getInstance().acntInfo.split(":")[0]);
					} else
					{
						// A single type is used as it is, and no type falls back to the same
						// default as initAccTypeList. Either way the row is disabled.
						if (TradeSettings.getInstance().loginAccounts != null && TradeSettings.getInstance().loginAccounts.size() == 1)
						{
							TradeSettings.getInstance().acntInfo = (String) TradeSettings.getInstance().loginAccounts.get(0);
						} else
						{
							TradeSettings.getInstance().acntInfo = "\u8d44\u91d1\u5e10\u6237:\u8d44\u91d1:Z:1:2";
						}
						accNameText.setText(TradeSettings.getInstance().acntInfo.split(":")[0]);
						((View) accNameText.getParent()).setEnabled(false);
					}

					if (null != TradeSettings.getInstance().traderInfo && !"".equals(TradeSettings.getInstance().traderInfo))
					{
						byte[] buff;
						buff = TradeSettings.getInstance().traderInfo.getBytes("ISO-8859-1");
						Bitmap bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length);
						logoImage.setImageBitmap(bitmap);
					} else
					{
						// Without a stored logo the default drawable is shown.
						logoImage.setImageResource(getElementID("xct_lthj_about", "drawable"));
					}
				} else
				{
					// no broker selected yet
					traderNameText.setText("");
					accountSetText.setText("");
					departNameText.setText("");
					accountAccSetText.setText("");
					accNameText.setText("");
					logoImage.setImageResource(getElementID("xct_lthj_about", "drawable"));
					((View) departNameText.getParent()).setEnabled(false);
					((View) accNameText.getParent()).setEnabled(false);
				}

			}
			// accountSetExpanded is forced true here, so the check below takes its first branch,
			// and the section stays hidden with the down arrow.
			accountSetHideLayout.setVisibility(View.GONE);
			accountSetLayout.setSelected(false);
			accountSetExpanded = true;
			accountSetArrow.setImageResource(accountSetExpanded ? getElementID("xct_lthj_arrows_below", "drawable") : getElementID(
				"xct_lthj_arrows_above", "drawable"));

			if (accountSetExpanded)
			{
				accountSetHideLayout.setVisibility(View.GONE);
				accountSetLayout.setSelected(false);
			} else
			{
				accountSetHideLayout.setVisibility(View.VISIBLE);
				accountSetLayout.setSelected(true);
				if (TradeSettings.getInstance().deptFlag == 2)
				{
					departNameArrow.setVisibility(View.GONE);
				} else
				{
					departNameArrow.setVisibility(View.VISIBLE);
				}
			}
			accountSetArrow.setImageResource(accountSetExpanded ? getElementID("xct_lthj_arrows_below", "drawable") : getElementID(
				"xct_lthj_arrows_above", "drawable"));

			// loginType runs after the broker rows, so the visible inputs match the current
			// authType.
			loginType();
			if (TextUtils.isEmpty(TradeSettings.getInstance().authType))
			{
				authTypeText.setText("\u8bf7\u9009\u62e9\u767b\u5f55\u9a8c\u8bc1\u7c7b\u578b");
			} else
			{

				// authType is expected in the form code:label, and only a two-part value shows its
				// label: "3:Label" shows Label, anything else shows the placeholder.
				String[] authStr = TradeSettings.getInstance().authType.split(":");
				if (authStr.length == 2)
				{
					authTypeText.setText(authStr[1]);

				} else
				{
					authTypeText.setText("\u8bf7\u9009\u62e9\u767b\u5f55\u9a8c\u8bc1\u7c7b\u578b");
				}

			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void updateUI(Context context)
	{

		// Applies skin colours and drawables by resource name from the given context. Only the
		// white font on accountSetText passes 1; every other call passes 0.
		setElementSkin(context, rootLayout, "xct_lthj_skin_color_background", "color", 0);

		setElementSkin(context, traderInfoLayout, "xct_lthj_skin_draw_accountsethide_back", "drawable", 0);
		setElementSkin(context, accountSetLayout, "xct_lthj_skin_draw_login_bname_bg", "drawable", 0);
		setElementSkin(context, dividerLine, "xct_lthj_skin_color_lineColor", "color", 0);
		setElementSkin(context, dividerLine2, "xct_lthj_skin_color_lineColor2", "color", 0);

		setElementSkin(context, tradeNameLayout, "xct_lthj_skin_draw_accountsethide_items_back", "drawable", 0);
		setElementSkin(context, departNameLayout, "xct_lthj_skin_draw_accountsethide_items_back", "drawable", 0);
		setElementSkin(context, accNameLayout, "xct_lthj_skin_draw_accountsethide_items_back", "drawable", 0);
		setElementSkin(context, authTypeLayout, "xct_lthj_skin_draw_accountsethide_items_back", "drawable", 0);

		setElementSkin(context, accountSetText, "xct_lthj_skin_color_font_white", "color", 1);
		setElementSkin(context, confirmButton, "xct_lthj_skin_draw_myassets_assetsinfo_btnbg", "drawable", 0);

	}

	// opens the electronic agreement dialog
	public class NeedElectronicTreatyListener implements DialogInterface.OnClickListener
	{

		@Override
		public void onClick(DialogInterface arg0, int arg1)
		{
			// Ignores which button was pressed. It shows the agreement text from electronicTreaty
			// and routes the answer to ElectronicTreatyListener.
			dialogTool.showTwoButtonDialog(MT_SecMarginTrading.instance, "电子签约协议", TradeSettings.getInstance().electronicTreaty, "同意", "拒绝", new ElectronicTreatyListener(), null);
		}

	}

	/** Only the notice's "关闭" closes it: search and back are consumed. */
	class alertKeyListener implements DialogInterface.OnKeyListener
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			// Returning true marks these keys as handled, so the dialog stays open.
			return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
		}
	}

	/** "同意" accepts the electronic agreement, keeps that choice and logs in again; "拒绝" closes. */
	class ElectronicTreatyListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				// Reuses the store-and-login steps of isAgreeExceptionsY, so the retry uses
				// whatever the inputs hold at that moment.
				isAgreeExceptionsY.onClick(dialog, which);
			}
		}
	}
}
