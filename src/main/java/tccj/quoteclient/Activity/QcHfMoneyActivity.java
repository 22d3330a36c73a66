/*
 * Runs a menu screen whose buttons open related screens with startActivityForResult, and one of
 * them only opens when the third entry of QcRequestHelper.m_authCode is 1. When that check fails,
 * showAuthAlert offers login and registration to a user who is not logged in, or a purchase to one
 * who is. Login runs doLogin on a worker thread, and the purchase runs a CRM buy request whose
 * outcome reaches payHandler on the main thread. Both paths end in refreshView, which opens the
 * gated screen once the flag is 1 or shows the purchase alert again. Coming back from request
 * codes 8 or 9 rebuilds the whole layout.
 */
package tccj.quoteclient.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tccj.quoteclient.Layout.QcMainToolbarLayout;
import tccj.quoteclient.QcArithHelper;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public class QcHfMoneyActivity extends QcBaseActivity {

	/**
	 * Passed to the toolbar's initializeLayout in initializeToolbar so the shared toolbar is set
	 * up for this screen type.
	 */
	protected QcMainToolbarLayout.QcActivityType m_actType = QcMainToolbarLayout.QcActivityType.HfMoneyActivity;

	protected QcMainToolbarLayout m_toolbarLayout;

	protected Button m_btnPlate;

	protected LayoutInflater m_Inflater;

	protected Button m_btnSJXG;

	protected Button m_btnZNXG;

	protected Button m_btnService;

	protected Button m_btnWithred;
	
	private ImageView image_sales_promotion_banner;

	/**
	 * Shows the alert in its not-logged-in form: login and register buttons, no buy button.
	 */
	protected void loginMessage() {
		showAuthAlert(false);
	}

	/**
	 * Shows the alert in its purchase form: buy button, with login and register hidden.
	 */
	protected void authMessage() {
		showAuthAlert(true);
	}

	protected void loadOptionButtons() {
		String showText = getResources().getString(R.string.text_hfmoneyPlate);
		SpannableString sp = new SpannableString(showText);
		sp.setSpan(new ForegroundColorSpan(Color.rgb(215, 20, 64)), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.rgb(75, 75, 75)), 5, showText
				.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		m_btnPlate = (Button) findViewById(R.id.button_hfplate);
		m_btnPlate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showHfPlateAct();
			}
		});

		m_btnWithred = (Button) findViewById(R.id.button_hfwithred);
		m_btnWithred.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Only a value of exactly 1 opens the screen. Any other value logs an analytics
				// event and then shows the purchase alert if the user is logged in, or the login
				// alert if not.
				if (QcRequestHelper.m_authCode[2] == 1) {
					showHfRedAct();
				} else {
					if (QcRequestHelper.isLogined()) {
						MobclickAgent.onEvent(QcHfMoneyActivity.this,
								"hfRedFault");
						authMessage();
					} else {
						MobclickAgent.onEvent(QcHfMoneyActivity.this,
								"hfRedFault");
						loginMessage();
					}
				}
			}
		});

		// Request code 10 is also used by showHfLibAct, and onActivityResult does not rebuild the
		// layout for it.
		m_btnSJXG = (Button) findViewById(R.id.button_sjxg);
		m_btnSJXG.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				if (QcRequestHelper.isLogined()) {
					intent.setClass(QcHfMoneyActivity.this,
							QcThemeInvestActivity.class);
					startActivityForResult(intent, 10);
				} else {
					intent.setClass(QcHfMoneyActivity.this,
							QcThemeInvestActivity.class);
					startActivityForResult(intent, 10);
				}
			}
		});

		m_btnZNXG = (Button) findViewById(R.id.button_znxg);
		m_btnZNXG.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showHfLibAct();
			}
		});

		m_btnService = (Button) findViewById(R.id.btnHfservice);
		showText = "服务热线:"+getResources().getString(R.string.service_num);
		SpannableString sp1 = new SpannableString(showText);
		// The fixed prefix before the number is five characters long, so the span from index 5 to
		// the end colours only the number text from the resource.
		sp1.setSpan(new ForegroundColorSpan(Color.rgb(215, 20, 64)), 5, showText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		m_btnService.setText(sp1);
		m_btnService.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Placing a call can throw, for example when the device has no phone or the call
				// permission is not granted. The catch turns any exception into a short toast
				// instead of a crash.
				try {
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
					startActivity(callIntent);
				} catch (Exception e) {
					Toast.makeText(QcHfMoneyActivity.this, "您的设备无法呼出电话", Toast.LENGTH_SHORT).show();
				}
			}
		});
		(image_sales_promotion_banner  = (ImageView) findViewById(R.id.image_sales_promotion_banner)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(QcHfMoneyActivity.this, QcSalesPromotionActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Request code 8 makes onActivityResult rebuild the layout when this screen returns.
	 */
	protected void showHfPlateAct() {
		MobclickAgent.onEvent(this, "hfBoard");
		Intent intent = new Intent();
		intent.setClass(this, QcHfMoneyPlateActivity.class);
		startActivityForResult(intent, 8);
	}

	/**
	 * Request code 9 also triggers a rebuild on return. The callers shown here check the auth flag
	 * before calling this.
	 */
	protected void showHfRedAct() {
		MobclickAgent.onEvent(this, "hfRed");
		Intent intent = new Intent();
		intent.setClass(this, QcHfMoneyWithRedActivity.class);
		startActivityForResult(intent, 9);
	}

	/**
	 * Request code 10 is not handled in onActivityResult, so no rebuild follows.
	 */
	protected void showHfLibAct() {
		MobclickAgent.onEvent(this, "hfTheme");
		Intent intent = new Intent();
		intent.setClass(this, QcNoopsycheStockActivity.class);
		startActivityForResult(intent, 10);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before the initialise calls below, because they all look up views
		// with findViewById.
		setContentView(R.layout.hfmoney_layout);

		m_Inflater = LayoutInflater.from(this);

		initializeSearchButton();
		initializeReturnButton();
		loadOptionButtons();
		initializeToolbar();
	}

	// 下方控制条的设置
	public void initializeToolbar() {
		// 初始化工具面板
		m_toolbarLayout = (QcMainToolbarLayout) findViewById(R.id.linear_toolbar);
		// If the layout has no linear_toolbar view, the toolbar setup is skipped instead of
		// failing.
		if (m_toolbarLayout != null) {
			m_toolbarLayout.initializeLayout(m_toolbarLayout, m_actType);
		}
	}

	public void onUpdateData(Object data, int nRequestType) {

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// setContentView replaces every view, so each button and listener is looked up and wired
		// again. Results for any other request code leave the current views untouched.
		if (requestCode == 8 || requestCode == 9) {
			setContentView(R.layout.hfmoney_layout);

			m_Inflater = LayoutInflater.from(this);
			initializeSearchButton();
			loadOptionButtons();
			initializeReturnButton();
			initializeToolbar();
		}
	}

	/**
	 * Starts the self-stock screen first, then lets the base class do its own exit handling.
	 */
	public void onExitActivity() {
		Intent newIntent = new Intent();
		newIntent.setClass(this, QcSelfStockActivity.class);
		startActivity(newIntent);
		super.onExitActivity();
	}

	/**
	 * Returns an empty string on success and an error message otherwise. It blocks on the network,
	 * so callers run it off the main thread.
	 */
	protected String doLogin(String username, String pass) {
		String strUser = username;
		String strPass = pass;
		// A password equal to the last saved one is sent unchanged; any other input is hashed with
		// MD5 first. The saved value is the string stored after a successful login below.
		if (!strPass.equals(QcConfigHelper.getLastPassword()))
			strPass = QcArithHelper.getMD5Str(strPass);
		String strLogin = QcRequestHelper.getLoginRequest(strUser, strPass,
				this);
		String strResult = QcRequestHelper.requestWithNet(strLogin,
				QcRequestHelper.REQUEST_GZIP);

		StringBuffer msg = new StringBuffer();
		String s = "";
		// A null or empty response gives the generic error text. A response that extractUserInfo
		// rejects gives the message it wrote into msg.
		if (strResult != null && strResult.length() > 0) {
			if (!QcDataHelper.extractUserInfo(this, strResult, msg))
				s = msg.toString();
			else {
				// Credentials are kept in static fields on QcRequestHelper so later requests from
				// any screen can use them.
				QcRequestHelper.m_strUsername = strUser;
				QcRequestHelper.m_strPassword = strPass;
				// This method runs on a worker thread, so the toast is posted to the UI thread.
				if (!QcConfigHelper.saveUserInfo(strUser, strPass))
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(QcHfMoneyActivity.this, "保存用户信息失败", Toast.LENGTH_SHORT).show();
						}
					});
			}
		} else {
			s = "帐号密码有误或者网络连接失败";
		}
		return s;
	}

	/**
	 * isLogin true means the user is logged in but lacks access, so only the buy path is offered.
	 * False offers login and registration instead.
	 */
	protected void showAuthAlert(boolean isLogin) {
		final Dialog dialog = new Dialog(this, R.style.auth_alert_bg);
		dialog.setContentView(R.layout.authalert_layout);
		((TextView) dialog.findViewById(R.id.text_auth_title)).setText("主力连红");
		((TextView) dialog.findViewById(R.id.text_auth_content))
				.setText("追踪主力建仓，揭密主力底，助您捕捉黑马。");
		if (isLogin) {
			Button login = (Button) dialog.findViewById(R.id.button_login);
			Button register = (Button) dialog.findViewById(R.id.button_register);
			login.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
			Button btnBuy = (Button) dialog.findViewById(R.id.button_buy);
			btnBuy.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();

					showProgressDialog("正在处理，请稍候......");
					// The buy request runs on its own thread. Its result reaches payHandler as
					// message 1 (auto-pay succeeded) or message 2 (anything else, including a null
					// response).
					Thread t = new Thread(new Runnable() {
						public void run() {
							String url = QcRequestHelper
									.getCrmBuyRequest("10049");
							String strResult = QcRequestHelper.requestWithNet(
									url, QcRequestHelper.REQUEST_GZIP);
							boolean autoPayFlag = QcDataHelper
									.extractCrmBuyData(strResult);
							Message msg = Message.obtain();
							if (autoPayFlag) {
								msg.what = 1;
								// The flag is set before the message is sent, so refreshView in
								// case 1 sees 1 and opens the screen.
								QcRequestHelper.m_authCode[2] = 1;
							} else
								msg.what = 2;
							payHandler.sendMessage(msg);
						}
					});
					t.start();
				}
			});
		} else {
			Button btnBuy = (Button) dialog.findViewById(R.id.button_buy);
			btnBuy.setVisibility(View.GONE);
			final Button login = (Button) dialog.findViewById(R.id.button_login);
			login.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MobclickAgent.onEvent(QcHfMoneyActivity.this, "login");
					dialog.cancel();
					final View loginView = LayoutInflater.from(
							QcHfMoneyActivity.this).inflate(
							R.layout.login_dialog_layout, null);
					final EditText editUser = (EditText) loginView
							.findViewById(R.id.edit_username);
					final EditText editPass = (EditText) loginView
							.findViewById(R.id.edit_password);
					new AlertDialog.Builder(QcHfMoneyActivity.this).setView(
							loginView).setTitle("用户登录").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										int whichButton) {
									// 正则表达式判断输入合法性
									final String user = editUser.getText().toString();
									final String password = editPass.getText()
											.toString();

									// Matches any single character from this set of ASCII and
									// full-width punctuation, and find reports a match anywhere in
									// the string. Spaces, underscores and hyphens are not in the
									// set.
									String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
									Pattern p = Pattern.compile(regEx);
									Pattern p2 = Pattern.compile(regEx);
									Matcher m = p.matcher(user);
									Matcher m2 = p2.matcher(password);
									// Checks run in a fixed order: punctuation in the username,
									// punctuation in the password, empty username, then empty
									// password. For example, user "abc" with password "  " passes
									// the pattern but trims to empty, so the password prompt is
									// shown.
									if (m.find()) {
										QcConfigHelper.setDialogShow(dialog,
												false);
										Toast.makeText(QcHfMoneyActivity.this,
												"您输入的账号有误",
												Toast.LENGTH_SHORT).show();
										editUser.requestFocus();
									} else if (m2.find()) {
										QcConfigHelper.setDialogShow(dialog,
												false);
										Toast.makeText(QcHfMoneyActivity.this,
												"您输入的密码有误",
												Toast.LENGTH_SHORT).show();
										editPass.requestFocus();
									} else {
										if (user.trim().equals("")) {
											QcConfigHelper.setDialogShow(
													dialog, false);
											Toast.makeText(
													QcHfMoneyActivity.this,
													"请输入用户名",
													Toast.LENGTH_SHORT).show();
											editUser.requestFocus();
										} else if (password.trim().equals("")) {
											QcConfigHelper.setDialogShow(
													dialog, false);
											Toast.makeText(
													QcHfMoneyActivity.this,
													"请输入密码",
													Toast.LENGTH_SHORT).show();
											editPass.requestFocus();
										} else {
											// setDialogShow is called with false on each rejected
											// input and here before the request, and with true
											// only on success or cancel.
											QcConfigHelper.setDialogShow(
													dialog, false);
											// The login request runs on a new thread, and its
											// result comes back through runOnUiThread so toasts
											// and refreshView run on the main thread.
											new Thread(new Runnable() {
												public void run() {
											final String result = doLogin(user,
													password);
											runOnUiThread(new Runnable() {
												public void run() {
											if (result.equals("")) {
												QcConfigHelper.setDialogShow(
														dialog, true);
												Toast.makeText(
														QcHfMoneyActivity.this,
														"您已成功登录",
														Toast.LENGTH_SHORT)
														.show();
												// After login, refreshView opens the gated screen if
												// the account already has the flag, or otherwise
												// shows the purchase alert.
												refreshView();
											} else {
												QcConfigHelper.setDialogShow(
														dialog, false);
												Toast.makeText(
														QcHfMoneyActivity.this,
														result,
														Toast.LENGTH_SHORT)
														.show();
											}
												}
											});
												}
											}).start();
										}
									}
								}
							}).setNeutralButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									QcConfigHelper.setDialogShow(dialog, true);
								}
							}).show();
				}
			});
			final Button register = (Button) dialog.findViewById(R.id.button_register);
			register.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MobclickAgent.onEvent(QcHfMoneyActivity.this,
							"registerHint");
					dialog.cancel();
					// The register prompt's confirm button opens the SMS composer, filled in with
					// the body and recipient from the prompt text.
					new AlertDialog.Builder(QcHfMoneyActivity.this).setTitle(
							"软件注册").setMessage(
							"按“确定”发送短信“8866#a”到12114注册成为免费用户（不收取服务费只收取基本通信费由移动或联通收取）如果您已经获取密码，可选取“取消”后从系统功能进行登录")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											MobclickAgent.onEvent(
													QcHfMoneyActivity.this,
													"register");
											Intent sendIntent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse("sms:" + "12114"));
											// 设置短信分享默认的内容
											sendIntent.putExtra("sms_body",
													"8866#a");
											sendIntent.putExtra("address",
													"12114");
											sendIntent
													.setType("vnd.android-dir/mms-sms");
											// 传入Intent对象
											startActivity(sendIntent);
										}
									}).setNeutralButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											QcConfigHelper.setDialogShow(
													dialog, true);
										}
									}).show();
				}
			});
		}
		// The service and cancel buttons are wired the same way in both forms of the alert.
		Button service = (Button) dialog.findViewById(R.id.button_service);
		service.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				try {
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
					startActivity(callIntent);
				} catch (Exception e) {
					Toast.makeText(QcHfMoneyActivity.this, "您的设备无法呼出电话",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. That is why handleMessage can dismiss dialogs and start activities.
	 */
	private Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 1:
					dismissProgressDialog();
					refreshView();
					break;
				// Any outcome other than a successful auto-pay sends the user to the payment
				// screen.
				case 2:
					dismissProgressDialog();
					Intent intent = new Intent();
					intent.setClass(QcHfMoneyActivity.this, QcPayActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		};
	};

	protected void refreshView() {
		// With the flag at 1 the gated screen opens. Any other value brings back the purchase
		// alert, which can repeat after each failed or cancelled purchase.
		if (QcRequestHelper.m_authCode[2] != 1) {
			showAuthAlert(true);
		} else {
			showHfRedAct();
		}
	}
}
