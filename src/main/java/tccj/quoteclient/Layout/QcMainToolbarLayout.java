/*
 * Builds the bottom tab bar shared by the main screens and routes its taps. initializeLayout
 * styles each of the six tab buttons, marking the one that matches the host screen as selected and
 * unclickable, and sends every click to handleButtonClick. That method replaces the current
 * Activity with the chosen screen, except for the trade tab, which first checks login and a
 * permission flag. When a check fails, showAuthAlert offers login, SMS registration, purchase, a
 * service call or cancel; a successful login or purchase ends in refreshView, which repeats the
 * trade check. The host Context is cast to Activity throughout, and to QcBaseActivity on the
 * purchase path.
 */
package tccj.quoteclient.Layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tccj.quoteclient.Activity.QcBaseActivity;
import tccj.quoteclient.Activity.QcHfMoneyActivity;
import tccj.quoteclient.Activity.QcMarketNewsActivity;
import tccj.quoteclient.Activity.QcMarketRankActivity;
import tccj.quoteclient.Activity.QcMoreOptionActivity;
import tccj.quoteclient.Activity.QcPayActivity;
import tccj.quoteclient.Activity.QcPayTypeActivity;
import tccj.quoteclient.Activity.QcSelfStockActivity;
import tccj.quoteclient.Components.TabButton;
import tccj.quoteclient.QcArithHelper;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRefreshServer;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.TradeUtils.QcTradeServerManager;

/**
 * The tab buttons are children found with findViewById on this layout, so they must already be
 * inflated before initializeLayout runs.
 */
public class QcMainToolbarLayout extends LinearLayout
{
	/**
	 * Identifies the screen that hosts the toolbar; OtherActivity matches no tab, so every button
	 * stays unselected and clickable and every click navigates.
	 */
	public enum QcActivityType
	{
		SelfStockActivity,		// 自选股
		MarketRankActivity,		// 行情排行
		MarketNewsActivity,		// 资讯
		HfMoneyActivity,
		StockTradeActivity,		// 股票交易
		MoreOptionActivity,		// 更多选项
		OtherActivity
	};
	/**
	 * Assigned only in initializeLayout, so they are null until it runs.
	 */
	protected Button m_btnSelfStock, m_btnMarketRank, m_btnStockNews, m_btnMoney, m_btnTrade;
	protected TabButton m_btnMore;
	/**
	 * handleButtonClick compares against this to ignore a tap on the tab of the current screen; it
	 * keeps this default until initializeLayout overwrites it.
	 */
	protected QcActivityType m_actType = QcActivityType.SelfStockActivity;
	/**
	 * Kept from construction and cast to Activity for navigation and UI-thread posting, and to
	 * QcBaseActivity for the progress dialog.
	 */
	protected Context m_contextParent;

	public QcMainToolbarLayout(Context context)
	{
		super(context);
		m_contextParent = context;
	}

	public QcMainToolbarLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_contextParent = context;
	}

	/**
	 * Every tab follows the same steps: if aType names its screen it gets the hover icon, the
	 * select background and setClickable(false), otherwise the plain icon; then the icon is sized
	 * and placed on top, and the click is forwarded with the button's id.
	 */
	public void initializeLayout(View convertView, QcActivityType aType)
	{
		m_actType = aType;
		// Vertical gradient from dark grey (60,60,60) at the top to black at the bottom.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				Color.rgb(60, 60, 60), Color.rgb(0, 0, 0) });
		setBackgroundDrawable(gd);
		m_btnSelfStock = (Button) findViewById(R.id.button_selfstock);
		// Reused for each tab in turn; each branch below reassigns it before use.
		Drawable img_off;
		if (aType == QcActivityType.SelfStockActivity)
		{

			img_off = getResources().getDrawable(R.drawable.body_nav_optional_hover);
			m_btnSelfStock.setBackgroundDrawable(getResources().getDrawable(R.drawable.body_nva_select));
			m_btnSelfStock.setClickable(false);
		}
		else
		{
			img_off = getResources().getDrawable(R.drawable.body_nav_optional);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so without this the icon
		// would have zero size and not appear.
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		// Only the top slot is filled, so the icon sits above the button label.
		m_btnSelfStock.setCompoundDrawables(null, img_off, null, null);
		m_btnSelfStock.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleButtonClick(R.id.button_selfstock);
			}
		});
		m_btnMarketRank = (Button) findViewById(R.id.button_marketrank);
		if (aType == QcActivityType.MarketRankActivity)
		{
			m_btnMarketRank.setBackgroundDrawable(getResources().getDrawable(R.drawable.body_nva_select));
			img_off = getResources().getDrawable(R.drawable.body_nav_price_hover);
			m_btnMarketRank.setClickable(false);
		}
		else
		{
			img_off = getResources().getDrawable(R.drawable.body_nav_price);
		}
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		m_btnMarketRank.setCompoundDrawables(null, img_off, null, null);
		m_btnMarketRank.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleButtonClick(R.id.button_marketrank);
			}
		});
		m_btnStockNews = (Button) findViewById(R.id.button_news);
		if (aType == QcActivityType.MarketNewsActivity)
		{
			m_btnStockNews.setBackgroundDrawable(getResources().getDrawable(R.drawable.body_nva_select));
			img_off = getResources().getDrawable(R.drawable.body_nav_information_hover);
			m_btnStockNews.setClickable(false);
		}
		else
		{
			img_off = getResources().getDrawable(R.drawable.body_nav_information);
		}
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		m_btnStockNews.setCompoundDrawables(null, img_off, null, null);
		m_btnStockNews.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleButtonClick(R.id.button_news);
			}
		});
		m_btnMoney = (Button) findViewById(R.id.button_money);
		if (aType == QcActivityType.HfMoneyActivity)
		{
			m_btnMoney.setBackgroundDrawable(getResources().getDrawable(R.drawable.body_nva_select));
			img_off = getResources().getDrawable(R.drawable.body_nav_heng_fu_hover);
			m_btnMoney.setClickable(false);
		}
		else
		{
			img_off = getResources().getDrawable(R.drawable.body_nav_heng_fu);
		}
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		m_btnMoney.setCompoundDrawables(null, img_off, null, null);
		m_btnMoney.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleButtonClick(R.id.button_money);
			}
		});
		m_btnTrade = (Button) findViewById(R.id.button_trade);
		if (aType == QcActivityType.StockTradeActivity)
		{
			m_btnTrade.setBackgroundDrawable(getResources().getDrawable(R.drawable.body_nva_select));
			img_off = getResources().getDrawable(R.drawable.body_nav_transaction_hover);
			m_btnTrade.setClickable(false);
		}
		else
		{
			img_off = getResources().getDrawable(R.drawable.body_nav_transaction);
		}
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		m_btnTrade.setCompoundDrawables(null, img_off, null, null);
		m_btnTrade.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleButtonClick(R.id.button_trade);
			}
		});
		m_btnMore = (TabButton) findViewById(R.id.button_more);
		if (aType == QcActivityType.MoreOptionActivity)
		{
			m_btnMore.setBackgroundDrawable(getResources().getDrawable(R.drawable.body_nva_select));
			img_off = getResources().getDrawable(R.drawable.body_nav_more_hover);
			m_btnMore.setClickable(false);
		}
		else
		{
			img_off = getResources().getDrawable(R.drawable.body_nav_more);
		}
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		m_btnMore.setCompoundDrawables(null, img_off, null, null);
		// The badge starts from the config entry "MoreMsg"; setTabBtnMsg can change it later.
		m_btnMore.setBadgeValue(QcConfigHelper.getBtnMsg("MoreMsg"));
		m_btnMore.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleButtonClick(R.id.button_more);
			}
		});
	}

	/**
	 * Navigation for the tab bar: each tab except trade starts its screen and finishes the current
	 * one, but only when that tab is not the current screen.
	 */
	public void handleButtonClick(int nButtonID)
	{
		// Requires the host Context to be an Activity; otherwise this cast throws.
		Activity curActivity = (Activity) m_contextParent;
		// Runs before the switch, so the normal refresh task for this context is unregistered for
		// every id passed in, including the current tab's.
		if (QcRefreshServer.m_This != null)
			QcRefreshServer.m_This.unregisterNormalTask(m_contextParent);
		Intent newIntent = null;
		switch (nButtonID)
		{
		case R.id.button_money:
			if (m_actType != QcActivityType.HfMoneyActivity)
			{
				MobclickAgent.onEvent(curActivity, "hf");
				newIntent = new Intent();
				newIntent.setClass(m_contextParent, QcHfMoneyActivity.class);
				curActivity.startActivity(newIntent);
				// Finishing after starting the new screen keeps tabs from stacking, so Back does
				// not return to the previous tab.
				curActivity.finish();
			}
			break;
		case R.id.button_selfstock:
			if (m_actType != QcActivityType.SelfStockActivity)
			{
				newIntent = new Intent();
				newIntent.setClass(m_contextParent, QcSelfStockActivity.class);
				curActivity.startActivity(newIntent);
				curActivity.finish();
			}
			break;
		case R.id.button_marketrank:
			if (m_actType != QcActivityType.MarketRankActivity)
			{
				MobclickAgent.onEvent(curActivity, "marketPrice");
				newIntent = new Intent();
				newIntent.setClass(m_contextParent, QcMarketRankActivity.class);
				curActivity.startActivity(newIntent);
				curActivity.finish();
			}
			break;
		case R.id.button_news:
			if (m_actType != QcActivityType.MarketNewsActivity)
			{
				MobclickAgent.onEvent(curActivity, "news");
				newIntent = new Intent();
				newIntent.setClass(m_contextParent, QcMarketNewsActivity.class);
				curActivity.startActivity(newIntent);
				curActivity.finish();
			}
			break;
		case R.id.button_trade:
			if (m_actType != QcActivityType.StockTradeActivity)
			{
				MobclickAgent.onEvent(curActivity, "tradeFault");
				// Not logged in: the dialog opens in login mode (isLogin false) with login and
				// register buttons.
				if (!QcRequestHelper.isLogined())
				{
					showAuthAlert(false, "为确保您交易的安全性,请登录后使用本功能!");
				}
				else
				{
					// Level-2权限
					if (!"".equals(QcConfigHelper.m_bTradeMobile) && QcRequestHelper.m_authCode[0] == 1)
						QcTradeServerManager.startTade((Activity) m_contextParent);
					else
					{
						showAuthAlert(true, "level-2十档、主力资金线、机构、大户、中户、散户、持仓博弈、资金动能指标更有闪电交易功能助你把握决策先机，开通功能包仅需：" + QcRequestHelper.getAuthPrices(0) + "元/月");
					}
				}
			}
			break;
		case R.id.button_more:
			if (m_actType != QcActivityType.MoreOptionActivity)
			{
				newIntent = new Intent();
				newIntent.setClass(m_contextParent, QcMoreOptionActivity.class);
				curActivity.startActivityForResult(newIntent, 6);
				curActivity.finish();
			}
			break;
		}
	}

	/**
	 * Runs on a worker thread started from the login dialog and performs a blocking network
	 * request. It returns an empty string on success, the message filled in by extractUserInfo
	 * when the server rejects the login, or a fixed error text when the response is null or empty.
	 * The caller treats only an empty result as success.
	 */
	protected String doLogin(String username, String pass)
	{
		String strUser = username;
		String strPass = pass;
		// A value equal to the stored last password is sent unchanged; any other value is hashed
		// with getMD5Str, and that hashed form is what gets stored below.
		if (!strPass.equals(QcConfigHelper.getLastPassword()))
			strPass = QcArithHelper.getMD5Str(strPass);
		String strLogin = QcRequestHelper.getLoginRequest(strUser, strPass, m_contextParent);
		String strResult = QcRequestHelper.requestWithNet(strLogin, QcRequestHelper.REQUEST_GZIP);
		StringBuffer msg = new StringBuffer();
		String s = "";
		if ((strResult != null) && (strResult.length() > 0))
		{
			if (!QcDataHelper.extractUserInfo(m_contextParent, strResult, msg))
				return msg.toString();
			else
			{
				QcRequestHelper.m_strUsername = strUser;
				QcRequestHelper.m_strPassword = strPass;
				// A failed save only shows a toast; s stays empty, so the login still counts as
				// successful.
				if (!QcConfigHelper.saveUserInfo(strUser, strPass))
				{
					((Activity) m_contextParent).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(m_contextParent, "保存用户信息失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
		else
		{
			// Covers both a failed request and an empty reply, which the caller cannot tell apart.
			s = "帐号密码有误或者网络连接失败";
		}
		return s;
	}

	/**
	 * 显示LEVEL-2数据包提示对话框
	 */
	protected void showAuthAlert(boolean isLogin, String title)
	{
		final Dialog dialog = new Dialog(m_contextParent, R.style.auth_alert_bg);
		dialog.setContentView(R.layout.authalert_layout);
		((TextView) dialog.findViewById(R.id.text_auth_title)).setText("LEVEL-2数据包");
		final TextView textContent = (TextView) dialog.findViewById(R.id.text_auth_content);
		textContent.setText(title);
		if (isLogin)
		{
			Button login = (Button) dialog.findViewById(R.id.button_login);
			Button register = (Button) dialog.findViewById(R.id.button_register);
			login.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
			Button btnBuy = (Button) dialog.findViewById(R.id.button_buy);
			btnBuy.setVisibility(View.VISIBLE);
			btnBuy.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 点击开通Auth
					dialog.cancel();
					((QcBaseActivity) m_contextParent).showCloseProgressDialog("正在处理，请稍候......");
					// The purchase request is blocking, so it runs on its own thread and reports
					// through payHandler: what 1 means granted, what 2 means the payment screen
					// should open.
					Thread t = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							String url = QcRequestHelper.getCrmBuyRequest("10047");
							String strResult = QcRequestHelper.requestWithNet(url, QcRequestHelper.REQUEST_GZIP);
							boolean autoPayFlag = QcDataHelper.extractCrmBuyData(strResult);
							Message msg = Message.obtain();
							if (autoPayFlag)
							{
								msg.what = 1;
								// 设置权限标志
								QcRequestHelper.m_authCode[0] = 1;
							}
							else
								msg.what = 2;
							payHandler.sendMessage(msg);
						}
					});
					t.start();
				}
			});
		}
		else
		{
			Button btnBuy = (Button) dialog.findViewById(R.id.button_buy);
			btnBuy.setVisibility(View.GONE);
			Button login = (Button) dialog.findViewById(R.id.button_login);
			login.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 弹出登录对话框
					MobclickAgent.onEvent(m_contextParent, "login");
					dialog.cancel();
					LayoutInflater inflater = LayoutInflater.from(m_contextParent);
					View loginView = inflater.inflate(R.layout.login_dialog_layout, null);
					final EditText editUser = (EditText) loginView.findViewById(R.id.edit_username);
					final EditText editPass = (EditText) loginView.findViewById(R.id.edit_password);
					new AlertDialog.Builder(m_contextParent).setView(loginView).setTitle("用户登录").setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							final String user = editUser.getText().toString();
							final String password = editPass.getText().toString();
							// Character class of ASCII and full-width punctuation; one such
							// character anywhere in the user name or password rejects the input.
							// The checks run in order: user punctuation, password punctuation,
							// blank user, blank password. For example "ab#1" as user fails the
							// first, and "   " as user passes it but fails the third.
							String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
							Pattern p = Pattern.compile(regEx);
							Pattern pass = Pattern.compile(regEx);
							Matcher m = p.matcher(user);
							Matcher mpass = pass.matcher(password);
							if (m.find())
							{
								// Called with false on every validation failure and while login
								// runs, and with true only after a successful login or on cancel.
								QcConfigHelper.setDialogShow(dialog, false);
								Toast.makeText(m_contextParent, "您输入的账号有误", Toast.LENGTH_SHORT).show();
								editUser.requestFocus();
							}
							else if (mpass.find())
							{
								QcConfigHelper.setDialogShow(dialog, false);
								Toast.makeText(m_contextParent, "您输入的密码有误", Toast.LENGTH_SHORT).show();
								editPass.requestFocus();
							}
							else if (user.trim().equals(""))
							{
								QcConfigHelper.setDialogShow(dialog, false);
								Toast.makeText(m_contextParent, "请输入用户名", Toast.LENGTH_SHORT).show();
								editUser.requestFocus();
							}
							else if (password.trim().equals(""))
							{
								QcConfigHelper.setDialogShow(dialog, false);
								Toast.makeText(m_contextParent, "请输入密码", Toast.LENGTH_SHORT).show();
								editPass.requestFocus();
							}
							else
							{
								QcConfigHelper.setDialogShow(dialog, false);
								final DialogInterface loginDialog = dialog;
								// doLogin does network work, so it runs here and its result
								// returns to the UI thread through runOnUiThread.
								new Thread(new Runnable()
								{
									@Override
									public void run()
									{
										final String result = doLogin(user, password);
										((Activity) m_contextParent).runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												// An empty string is doLogin's success result.
												if (result.equals(""))
												{
													QcConfigHelper.setDialogShow(loginDialog, true);
													loginDialog.dismiss();
													Toast.makeText(m_contextParent, "您已成功登录", Toast.LENGTH_SHORT).show();
													// 登陆成功，重新调用交易接口
													refreshView();
												}
												else
												{
													QcConfigHelper.setDialogShow(loginDialog, false);
													Toast.makeText(m_contextParent, result, Toast.LENGTH_SHORT).show();
												}
											}
										});
									}
								}).start();
							}
						}
					}).setNeutralButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							QcConfigHelper.setDialogShow(dialog, true);
						}
					}).show();
				}
			});
			Button register = (Button) dialog.findViewById(R.id.button_register);
			register.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 免费注册
					MobclickAgent.onEvent(m_contextParent, "registerHint");
					dialog.cancel();
					new AlertDialog.Builder(m_contextParent).setTitle("软件注册").setMessage("按“确定”发送短信“8866#a”到10690000注册成为免费用户（不收取服务费只收取基本通信费由移动或联通收取）如果您已经获取密码，可选取“取消”后从系统功能进行登录").setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							MobclickAgent.onEvent(m_contextParent, "register");
							// Opens the messaging app with the registration text filled in; if no
							// app handles it, startActivity throws and the catch below shows a
							// toast.
							Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:10690000"));
							sendIntent.putExtra("sms_body", "8866#a");
							sendIntent.putExtra("address", "10690000");
							sendIntent.setType("vnd.android-dir/mms-sms");
							try
							{
								m_contextParent.startActivity(sendIntent);
							}
							catch (Exception e)
							{
								Toast.makeText(m_contextParent, "您的设备无法呼出电话", Toast.LENGTH_SHORT).show();
							}
						}
					}).setNeutralButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							QcConfigHelper.setDialogShow(dialog, true);
						}
					}).show();
				}
			});
		}
		Button service = (Button) dialog.findViewById(R.id.button_service);
		service.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 联系客服
				dialog.cancel();
				try
				{
					// ACTION_CALL needs the call permission and a dialer; if either is missing the
					// exception is caught and a toast is shown.
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
					m_contextParent.startActivity(callIntent);
				}
				catch (Exception e)
				{
					Toast.makeText(m_contextParent, "您的设备无法呼出电话", Toast.LENGTH_SHORT).show();
				}
			}

		});
		Button cancel = (Button) dialog.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 取消该次操作
				dialog.cancel();
			}
		});
		// Shown only after every listener is attached, in either mode.
		dialog.show();
	}

	// 进入支付方式选择
	protected void doPay()
	{
		// Opens payment type selection without finishing the current screen.
		Intent intent = new Intent();
		intent.setClass(m_contextParent, QcPayTypeActivity.class);
		m_contextParent.startActivity(intent);
	}

	// 处理开通结果
	private Handler payHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg != null)
			{
				((QcBaseActivity) m_contextParent).dismissProgressDialog();
				switch (msg.what)
				{
				case 1: // 开通成功
					refreshView();
					break;
				case 2: // 开通失败，进入支付
					Intent intent = new Intent();
					// what 2 means the purchase request did not grant access, so the payment
					// screen opens on top of the current one.
					intent.setClass(m_contextParent, QcPayActivity.class);
					m_contextParent.startActivity(intent);
					break;
				}
			}
		}
	};

	/**
	 * Repeats the trade-tab permission check; it is reached after a successful login or a granted
	 * purchase.
	 */
	protected void refreshView()
	{
		// Level-2权限
		if (!QcConfigHelper.m_bTradeMobile.equals("") && QcRequestHelper.m_authCode[0] == 1)
		{
			QcTradeServerManager.startTade((Activity) m_contextParent);
		}
		else
		{
			showAuthAlert(true, "level-2十档、主力资金线、机构、大户、中户、散户、持仓博弈、资金动能指标更有闪电交易功能助你把握决策先机，开通功能包仅需：" + QcRequestHelper.getAuthPrices(0) + "元/月");
		}
	}

	/**
	 * Only the More tab has a badge; any other type is ignored. initializeLayout must run first so
	 * that m_btnMore is set.
	 */
	public void setTabBtnMsg(QcActivityType type, String value)
	{
		if (type == QcActivityType.MoreOptionActivity)
			m_btnMore.setBadgeValue(value);
	}
}
