/*
 * Routes the trade startup screen, FlashGridActv.instance, to the next Activity once attestation
 * or login replies arrive. handleAttestation either opens an auto-register or complete-login
 * screen through startCompleteActivity, or sends a saved-account login through sendLogin.
 * handleLoginResult then marks the login in TradeSettings and calls processIntent, which opens
 * FrameActiv or TradeLoginActiv, or hands an intent to requestMerchantInfo, according to the
 * TradeSettings flags. resumeLastActivity returns to the screen that was shown before startup. All
 * paths read and change the TradeSettings singleton and TradeState statics, and they need
 * FlashGridActv.instance to be set.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import lthj.exchangestock.FlashGridActv;

import norvevia.exch.protocol.CmdAttestation;
import norvevia.exch.protocol.CmdXCTUserLogin;
import norvevia.exch.ui.CompleteXCTUserAutoRegister;
import norvevia.exch.ui.CompleteXCTUserLogin;
import norvevia.exch.ui.EntrustActiv;
import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.MoreManageActiv;
import norvevia.exch.ui.MyAssetsActivity;
import norvevia.exch.ui.QueryActiv;
import norvevia.exch.ui.RevokeActiv;
import norvevia.exch.ui.SimpleMoreManageActiv;
import norvevia.exch.ui.TradeLoginActiv;
import norvevia.util.DialogTool;

public class LoginRouter {

	/**
	 * Account store that handleAttestation asks for saved trade credentials; handleLoginResult
	 * takes its own store parameter instead of this one.
	 */
	private TradeAccountStore session;
	private Context context;
	/**
	 * Used both as the SharedPreferences file name and as the boolean key that
	 * startCompleteActivity reads inside that file.
	 */
	public static String guidePrefName = "threeGuide";

	public LoginRouter(TradeAccountStore session, Context context) {
		super();
		this.session = session;
		this.context = context;
	}

	/**
	 * Finishes the startup screen when a message with what 0 arrives and ignores any other what.
	 * It is built with no Looper argument, so it binds to the thread that constructs the
	 * LoginRouter.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				FlashGridActv.instance.finish();
			}
		}
	};

	/**
	 * Builds a CmdXCTUserLogin from the phone and password, clears the status text and sends the
	 * command through ExchTaskLauncher with no progress dialog. The reply is delivered to
	 * callback, not returned.
	 */
	private void sendLogin(ExchCallback callback, DialogTool dialogTool,
			String loginPhone, String loginPWD) {
		CmdXCTUserLogin command = new CmdXCTUserLogin();// 发送现场交易登录请求
		command.loginPhone = loginPhone;// 登录手机号
		command.loginPWD = loginPWD;// 用户登录密码
		FlashGridActv.instance.showStatus(""); // 显示动态文字
		// 发送命令
		ExchTaskLauncher.send(FlashGridActv.instance, command, callback,
				ShowProgressDialog.NEVER, false);
	}

	/**
	 * True only when the pkgInfo preferences hold a version string equal to the app's
	 * xct_lthj_app_version string resource, which is looked up by name through
	 * FlashGridActv.getElementID.
	 */
	private boolean isVersionCurrent() {
		boolean result = false;
		SharedPreferences pkgInfoPre = context.getSharedPreferences("pkgInfo",
				Context.MODE_PRIVATE);
		if (pkgInfoPre != null) {
			String oriVersion = pkgInfoPre.getString("version", "");
			if (context
					.getString(FlashGridActv.getElementID("xct_lthj_app_version", "string"))
					.equals(oriVersion)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 恢复进入交易启动页前的那个Activity
	 */
	public void resumeLastActivity() {
		// When TradeState.currentIndex is 0, the screen saved in TradeSettings.loginActivity is
		// restored; otherwise TradeState.currentActivity is relaunched from its own intent, with
		// its extras left as they are.
		if (TradeState.currentIndex == 0) {

			if (TradeSettings.getInstance().loginActivity != null) {
				// Screens hosted in the frame are reopened through FrameActiv rather than through
				// their own intent.
				if (TradeSettings.getInstance().loginActivity instanceof MyAssetsActivity
						|| TradeSettings.getInstance().loginActivity instanceof EntrustActiv
						|| TradeSettings.getInstance().loginActivity instanceof MoreManageActiv
						|| TradeSettings.getInstance().loginActivity instanceof QueryActiv
						|| TradeSettings.getInstance().loginActivity instanceof SimpleMoreManageActiv
						|| TradeSettings.getInstance().loginActivity instanceof RevokeActiv
						|| TradeSettings.getInstance().loginActivity instanceof FrameActiv) {
					// Reuses the live FrameActiv intent when one exists. A new intent gets an
					// empty Bundle so that getExtras below returns a bundle rather than null.
					Intent intent = FrameActiv.instance != null ? FrameActiv.instance.getIntent()
							: new Intent(FlashGridActv.instance, FrameActiv.class).putExtras(new Bundle());
					// Type 1 writes buySellFlag newBuy and type 2 writes newSell, each with the
					// saved stockCode. Any other type writes empty strings, so flags left on a
					// reused intent are overwritten.
					if (TradeSettings.getInstance().buySellType == 1
							|| TradeSettings.getInstance().buySellType == 2) {
						Bundle bundle = intent.getExtras();
						if (TradeSettings.getInstance().buySellType == 1) {
							bundle.putString("buySellFlag", "newBuy");
						} else if (TradeSettings.getInstance().buySellType == 2) {
							bundle.putString("buySellFlag", "newSell");
						}
						bundle.putString("code",
								TradeSettings.getInstance().stockCode);
						// getExtras hands back a copy, so the edited bundle has to be put back
						// before the changes reach the intent.
						intent.putExtras(bundle);
					} else {
						Bundle bundle = intent.getExtras();
						bundle.putString("buySellFlag", "");
						bundle.putString("code", "");
						intent.putExtras(bundle);
					}
					// CLEAR_TOP brings an existing instance forward and closes the screens above
					// it, instead of stacking a duplicate.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					FlashGridActv.instance.startActivity(intent);
				} else {
					// Other screens are relaunched from their own stored intent, with the same
					// extras and flags.
					Intent intent = TradeSettings.getInstance().loginActivity
							.getIntent();
					if (TradeSettings.getInstance().buySellType == 1
							|| TradeSettings.getInstance().buySellType == 2) {
						Bundle bundle = intent.getExtras();
						if (TradeSettings.getInstance().buySellType == 1) {
							bundle.putString("buySellFlag", "newBuy");
						} else if (TradeSettings.getInstance().buySellType == 2) {
							bundle.putString("buySellFlag", "newSell");
						}
						bundle.putString("code",
								TradeSettings.getInstance().stockCode);
						intent.putExtras(bundle);
					} else {
						Bundle bundle = intent.getExtras();
						bundle.putString("buySellFlag", "");
						bundle.putString("code", "");
						intent.putExtras(bundle);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					FlashGridActv.instance.startActivity(intent);
				}
				// The startup screen is finished only after the target has been started.
				FlashGridActv.instance.showStatus("");
				FlashGridActv.instance.finish();
			} else {
				// With no saved screen to return to, the startup screen schedules its own exit.
				FlashGridActv.instance.scheduleExit();
			}
		} else {
			Intent intent = TradeState.currentActivity.getIntent();
			Log.i("info", "GlobalInfo.currentActivity "
					+ TradeState.currentActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			FlashGridActv.instance.startActivity(intent);
		}
	}

	/**
	 * Opens CompleteXCTUserAutoRegister when isAutoRegist is set, else CompleteXCTUserLogin, and
	 * passes xctAcc and xctPass as extras. A bundle is attached only if at least one of the two is
	 * non-null, and the startup screen is finished afterwards.
	 */
	public void startCompleteActivity(String xctAcc, String xctPass,
			boolean isAutoRegist) {

		SharedPreferences spf = context.getSharedPreferences(guidePrefName,
				Context.MODE_PRIVATE);
		boolean beThirdGuide = spf.getBoolean(guidePrefName, false);
		Bundle bundle = null;
		if (xctAcc != null) {
			bundle = new Bundle();
			bundle.putString("xctAcc", xctAcc);
		}
		if (xctPass != null) {
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putString("xctPass", xctPass);
		}
		// In both branches the target screen and the CLEAR_TOP flag depend on isAutoRegist alone.
		if (!isVersionCurrent()) {
			Intent intent = null;
			if (isAutoRegist) {
				intent = new Intent(context, CompleteXCTUserAutoRegister.class);
				if (bundle != null) {
					intent.putExtras(bundle);
				}
				context.startActivity(intent);
			} else {
				intent = new Intent(context, CompleteXCTUserLogin.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (bundle != null) {
					intent.putExtras(bundle);
				}
				context.startActivity(intent);
			}
		} else {
			Intent intent = null;
			if (isAutoRegist) {
				intent = new Intent(context, CompleteXCTUserAutoRegister.class);
				if (bundle != null) {
					intent.putExtras(bundle);
				}
			} else {
				intent = new Intent(context, CompleteXCTUserLogin.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (bundle != null) {
					intent.putExtras(bundle);
				}
			}
			context.startActivity(intent);
		}
		FlashGridActv.instance.finish();
	}

	/**
	 * An errorMessage is shown and the activity is finished 3000 ms later. Otherwise, result 0
	 * goes to auto-register with the returned credentials and result 1 logs in with saved ones.
	 * Any other result, compared case-insensitively, does nothing.
	 */
	public void handleAttestation(final FlashGridActv activity,
			DialogTool tool, CmdAttestation resp, ExchCallback callback) {
		if (resp.errorMessage != null) {
			tool.showMessage(activity, resp.errorMessage);
			// The finish runs on the Timer's own thread 3000 ms after scheduling, so the message
			// stays on screen until then.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					activity.finish();
				}
			}, 3000);
		} else {
			if ("0".equalsIgnoreCase(resp.result)) {
				FlashGridActv.instance.showStatus(""); // 显示动态文字
				startCompleteActivity(resp.xctAcc, resp.xctPass, true);
			} else if ("1".equalsIgnoreCase(resp.result)) {
				try {
					Map<String, String> account = session.getXctAccount();
					// With no saved account, the complete-login screen opens with
					// TradeState.sessionToken as the account and no password.
					if (account == null) {
						FlashGridActv.instance.showStatus("");
						startCompleteActivity(TradeState.sessionToken, null,
								false);
					} else {
						// With a saved account, the login is sent with its xctAcc and xctPass
						// entries, and the reply comes back through callback.
						this.sendLogin(callback, tool,
								account.get("xctAcc"),
								account.get("xctPass"));
					}
				} catch (Exception e) {
					// Failures from the store or from the send are printed and otherwise
					// swallowed, leaving the screen as it is.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A null reply is ignored. resCode 0 sets TradeSettings.loginSuccess and runs processIntent;
	 * any other code shows m_strErrMsg and finishes the activity after 3000 ms.
	 */
	public void handleLoginResult(final FlashGridActv activity, DialogTool tool,
			CmdXCTUserLogin resp, TradeAccountStore session) {
		if (resp != null) {
			try {
				if (resp.resCode == 0) {
					FlashGridActv.instance.showStatus(""); // 显示动态文字
					TradeSettings.getInstance().loginSuccess = true;

					processIntent();
				} else {
					tool.showMessage(activity, resp.m_strErrMsg);
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							activity.finish();
						}
					}, 3000);
				}
			} catch (Exception e) {
				// Exceptions are printed and passed to TradeLog, not rethrown.
				e.printStackTrace();
				TradeLog.logMessage("---CompleteXCTUserRegister-responseExchCallBack-e="
						+ e);
			}
		}
	}

	/**
	 * Returns false only when an exception is caught, and stays true even when no flag leads
	 * anywhere. Nothing happens unless TradeSettings.jumpToTrade is set.
	 */
	public boolean processIntent() {
		boolean result = true;
		try {

				if (TradeSettings.getInstance().jumpToTrade) {
					if (TradeSettings.getInstance().jumpToFrame) {
						TradeSettings.getInstance().pendingState = 0;
						// When logged in, opens FrameActiv with any buy or sell extras, then
						// clears jumpToFrame and stockCode so that a later call does not repeat
						// the jump.
						if (TradeSettings.getInstance().loggedIn) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							if (TradeSettings.getInstance().buySellType == 1
									|| TradeSettings.getInstance().buySellType == 2) {

								if (TradeSettings.getInstance().buySellType == 1) {
									bundle.putString("buySellFlag", "newBuy");
								} else if (TradeSettings.getInstance().buySellType == 2) {
									bundle.putString("buySellFlag", "newSell");
								}
								bundle.putString("code",
										TradeSettings.getInstance().stockCode);
							}
							intent.putExtras(bundle);
							intent.setClass(FlashGridActv.instance,
									FrameActiv.class);
							FlashGridActv.instance.startActivity(intent);
							TradeSettings.getInstance().jumpToFrame = false;

							TradeSettings.getInstance().stockCode = null;
						} else {
							TradeLog.logMessage("----no login");
							Intent intent = new Intent();
							// On the first time, the login fields and login step are reset and the
							// intent is marked isFirst. It is then handed to requestMerchantInfo
							// with the brokerId just cleared, instead of being started here.
							if (TradeSettings.getInstance().firstTime) {
								intent.putExtra("isFirst", true);
								Bundle bundle = new Bundle();
								bundle.putInt("LoginMode",
										TradeSettings.getInstance().repoAble);
								if (TradeSettings.getInstance().buySellType == 1
										|| TradeSettings.getInstance().buySellType == 2) {
									if (TradeSettings.getInstance().buySellType == 1) {
										bundle.putString("buySellFlag",
												"newBuy");
									} else if (TradeSettings.getInstance().buySellType == 2) {
										bundle.putString("buySellFlag",
												"newSell");
									}
									bundle.putString("code",
											TradeSettings.getInstance().stockCode);
								}
								// 首次登录前重置登录状态
								TradeSettings.getInstance().loginAccount = "";
								TradeSettings.getInstance().brokerId = "";
								TradeSettings.getInstance().loginType = "0";
								TradeSettings.getInstance().loginExtra = "";
								TradeSettings.getInstance().loginStep = 1;
								TradeSettings.getInstance().exchCode = "";
								intent.putExtras(bundle);
								FlashGridActv.instance
										.requestMerchantInfo(
												TradeSettings.getInstance().brokerId,
												intent);

							} else

							{
								// Otherwise opens TradeLoginActiv with LoginMode taken from
								// repoAble plus any buy or sell extras, then clears jumpToFrame
								// and stockCode.
								Bundle bundle = new Bundle();
								bundle.putInt("LoginMode",
										TradeSettings.getInstance().repoAble);
								if (TradeSettings.getInstance().buySellType == 1
										|| TradeSettings.getInstance().buySellType == 2) {

									if (TradeSettings.getInstance().buySellType == 1) {
										bundle.putString("buySellFlag",
												"newBuy");
									} else if (TradeSettings.getInstance().buySellType == 2) {
										bundle.putString("buySellFlag",
												"newSell");
									}
									bundle.putString("code",
											TradeSettings.getInstance().stockCode);
								}
								intent.putExtras(bundle);

								intent.setClass(FlashGridActv.instance,
										TradeLoginActiv.class);
								FlashGridActv.instance.startActivity(intent);
								TradeSettings.getInstance().jumpToFrame = false;
								TradeSettings.getInstance().stockCode = null;
							}
						}
					} else {
						// jumpToTrade without jumpToFrame acts only when not logged in. It uses
						// the same first-time and login-screen split, but adds no buy or sell
						// extras and leaves jumpToFrame and stockCode untouched.
						TradeSettings.getInstance().pendingState = 0;
						if (!TradeSettings.getInstance().loggedIn) {
							TradeLog.logMessage("----no login   222");

							if (TradeSettings.getInstance().firstTime) {
								Intent intent = new Intent();

								intent.putExtra("isFirst", true);
								Bundle bundle = new Bundle();
								bundle.putInt("LoginMode",
										TradeSettings.getInstance().repoAble);
								// 首次登录前重置登录状态
								TradeSettings.getInstance().loginAccount = "";
								TradeSettings.getInstance().brokerId = "";

								TradeSettings.getInstance().loginType = "0";
								TradeSettings.getInstance().loginExtra = "";
								TradeSettings.getInstance().loginStep = 1;
								TradeSettings.getInstance().exchCode = "";
								intent.putExtras(bundle);
								FlashGridActv.instance
										.requestMerchantInfo(
												TradeSettings.getInstance().brokerId,
												intent);

							} else {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putInt("LoginMode",
										TradeSettings.getInstance().repoAble);
								intent.putExtras(bundle);
								intent.setClass(FlashGridActv.instance,
										TradeLoginActiv.class);
								FlashGridActv.instance.startActivity(intent);
							}

						}
					}
				}
			
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
			TradeLog.logMessage("---NineGridAc--processIntent--e=" + e);
		}
		return result;
	}
}
