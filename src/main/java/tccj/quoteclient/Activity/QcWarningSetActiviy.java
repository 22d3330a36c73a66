/*
 * Lets a user set or edit a price alert on one stock and pays for or logs into the alert feature
 * when needed. onCreate reads the stock from the launching Intent and queries the live quote and
 * any saved alert on a worker thread. Only after that does it bind the views and wire the
 * listeners on the UI thread. The price wheel popup reports its choice back through a Handler
 * message. Saving first checks login and permission, then adds or updates the alert off the UI
 * thread and opens the alert list on success. showAuthAlert and doLogin handle the login, register
 * and purchase branches.
 */
package tccj.quoteclient.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tccj.quoteclient.Components.wheel.StockWarningWheelPopup;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.Model.StockWarningRecordItem;
import tccj.quoteclient.QcArithHelper;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public class QcWarningSetActiviy extends QcBaseActivity {

	private Activity m_Context;
	private String m_strStockName;
	private String m_strStockCode;
	/**
	 * Latest price in thousandths of a unit, as the division by 1000 in onCreate shows;
	 * m_nPreClose uses the same scale.
	 */
	private int m_nNewPrice;
	private int m_nPreClose;
	private TextView text_title, text_title2;
	private TextView zxjvalue;
	private TextView zfvalue;
	private TextView ztvalue;
	private TextView dtvalue;
	private Button completeBtn;
	private Button btn_date;
	/**
	 * Id of the alert already saved for this stock; it stays empty when none exists, and that
	 * makes saving add rather than update.
	 */
	private String cur_id = "";
	private String cur_price = "";
	private String cur_ZF = "";
	/**
	 * Validity of the alert, either the one-day or the one-week label; the date button toggles it,
	 * and saving turns it into range 0 or 1.
	 */
	private String cur_YXQ = "当日";
	private TextView jgdd_tv;
	private TextView zfdd_tv;
	private StockWarningWheelPopup wp;

	/**
	 * 外部接口，按传入的Intent打开页面
	 * 
	 * @param context
	 *            父窗口
	 * @param intent
	 *            跳转Intent
	 */
	public static void launch(Context context, Intent intent) {
		context.startActivity(intent);
	}
	
	/**
	 * Message 1 hides the progress dialog and refreshes; message 2 hides it and shows an
	 * insufficient-balance dialog.
	 */
	private Handler payHandler = new Handler(){
		@Override
	       public void handleMessage(Message msg){
			if (msg != null) {
	            switch (msg.what) {
	            
	                case 1:
	                	dismissProgressDialog();
	                	refreshView();
	                    break;
	                case 2:
	                	dismissProgressDialog();
	                	new AlertDialog.Builder(QcWarningSetActiviy.this).setTitle("掌股专家").setMessage("您的金币余额不足，请充值开通功能！").setPositiveButton(
	                    	"以后再说", new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog, int whichButton) {
	                                }
	                            }).setNegativeButton("金币充值", new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int whichButton) {
	                            	Intent intent = new Intent();
	                            	intent.setClass(QcWarningSetActiviy.this, QcWarningSetActiviy.class);
	            					startActivity(intent);
	                            }}).show();
	                	
	                    break;
	                	
	            }
			}
	    }
	};
	
	@Override
	public void onUpdateData(Object data, int nRequestType) {
		
	}
	
	protected void refreshView() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Context = this;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warning_set_layout);
		
		// Intent values are read first so the worker thread has a stock code to query; getInitData
		// needs the launching Intent to carry extras, or getExtras returns null.
		getInitData();
		showProgressDialog("正在加载数据……");
		new Thread(new Runnable() {
			public void run() {
				//查询  当前前股票价格，张跌，涨跌停信息。
				ArrayList<String> temp = new ArrayList<String>();
				temp.add(m_strStockCode);
				StockRealtimeData data = QcDataHelper.extractSinglRealtimeData(QcRequestHelper.requestWithNet(QcRequestHelper.getStockRealtimeDataRequest(temp),
						QcRequestHelper.REQUEST_STRING));
				// When the quote request fails, the prices passed in the Intent stay in use.
				if (data != null) {
					m_nNewPrice = data.m_nNewPrice;
					m_nPreClose = data.m_nPreClose;
				}
				//查询  当前股票是否已经设置了预警信息
				StockWarningRecordItem item = QcRequestHelper.getsingleStockWarning(m_strStockCode);
				if(item != null) {
					cur_id = item.id;
					cur_price = item.price;
					// A stored range of "0" is read as one day and anything else as one week, the
					// reverse of the 0/1 mapping used when saving.
					cur_YXQ = item.range.equals("0") ? "当日" : "一周";
					// The rise is the gap between the saved alert price and the latest price as a
					// whole percent, truncated toward zero. For example, 14.00 against 13400 gives
					// (14 − 13.4) / 13.4 × 100 = 4.47, which becomes "4", and 13.00 gives −2.98,
					// which becomes "-2". It is skipped when the price is 0 to avoid dividing by
					// zero, and cur_price must parse as a number.
					if (m_nNewPrice != 0) {
						cur_ZF = String.valueOf((int)((Double.parseDouble(cur_price) - m_nNewPrice*1.0/1000) / (m_nNewPrice*1.0/1000) *100));
					}
				}
				// Views are found and listeners registered only here, after the fields above are
				// filled, because findAllViews copies those fields into the views and
				// registerEvevts needs the buttons it binds.
				m_Context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						findAllViews();
						registerEvevts();
					}
				});
			}
		}).start();
	}

	/**
	 * 从上一页获取股票名称、代号和价格
	 */
	private void getInitData() {
		// 从行情页面获取股票名称和代号
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Bundle.getInt returns 0 for a missing key whether or not a default is given, so both
		// prices fall back to 0.
		m_nNewPrice = bundle.getInt("m_nNewPrice", 0);
		m_nPreClose = bundle.getInt("m_nPreClose");
		m_strStockCode = bundle.getString("m_strStockCode");
		m_strStockName = bundle.getString("m_strStockName");
	}

	private void findAllViews() {
		//显示股票信息
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(m_strStockName);
		text_title2 = (TextView) findViewById(R.id.text_title2);
		text_title2.setText(m_strStockCode);
		zxjvalue = (TextView) findViewById(R.id.zxjvalue);
		zxjvalue.setText("" + QcDataHelper.integer2String((m_nNewPrice+5), 3, 2));
		zfvalue = (TextView) findViewById(R.id.zfvalue);
		// Rounded to two decimals as the lists show it: 13400 against a close of 13560 gives "-1.18%";
		// with no prices (no quote, none passed) "0.00%".
		zfvalue.setText(QcDataHelper.formatDataNull(QcDataHelper.double2String((m_nNewPrice - m_nPreClose) * 100.0 / m_nPreClose, 2)
				+ "%", 2));
		zfvalue.setTextColor(QcGraphicHelper.getTextColor(m_nNewPrice
				- m_nPreClose));
		ztvalue = (TextView) findViewById(R.id.ztvalue);
		// Limit-up and limit-down are 110% and 90% of the previous close in thousandths, plus 5
		// before formatting. For example, a close of 13560 gives (int)14916.0 + 5 = 14921 and
		// (int)12204.0 + 5 = 12209.
		ztvalue.setText("" + QcDataHelper.integer2String((int) (m_nPreClose * 1.1)+5, 3, 2));
		dtvalue = (TextView) findViewById(R.id.dtvalue);
		dtvalue.setText("" + QcDataHelper.integer2String((int) (m_nPreClose * 0.9)+5, 3, 2));		
		dtvalue.setTextColor(Color.rgb(84, 145, 95));
		completeBtn = (Button) findViewById(R.id.complete_btn);
		btn_date = (Button) findViewById(R.id.btn_date);
		// The button background follows the validity loaded from any saved alert; otherwise it
		// shows the one-day default.
		if("当日".equals(cur_YXQ)) {
			btn_date.setBackgroundResource(R.drawable.today);
		} else {
			btn_date.setBackgroundResource(R.drawable.one_week);
		}
		
		jgdd_tv = (TextView) findViewById(R.id.jgdd_et);
		zfdd_tv = (TextView) findViewById(R.id.zfdd_et);
		jgdd_tv.setText(cur_price);
		zfdd_tv.setText(cur_ZF);
		/**
		 * 预警价格选择弹窗
		 */
		wp = new StockWarningWheelPopup(this, findViewById(R.id.hqhqrank), -2, -2, handler);
		View convertView = LayoutInflater.from(this).inflate(R.layout.stock_warning_wheel_layout, null);
		wp.setContentView(convertView);
	}

	/**
	 * Flips the validity between one day and one week and swaps the button image to match. Any
	 * other value of cur_YXQ is left unchanged.
	 */
	private void setDateBtnBackground(){
		if ("当日".equals(cur_YXQ)) {
			cur_YXQ = "一周";
			btn_date.setBackgroundResource(R.drawable.one_week);
		} else if ("一周".equals(cur_YXQ)) {
			cur_YXQ = "当日";
			btn_date.setBackgroundResource(R.drawable.today);
		}
	}
	private void registerEvevts() {
		btn_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setDateBtnBackground();
			}
		});
		
		completeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final QcWarningSetActiviy context = QcWarningSetActiviy.this;
				// Order of checks: not logged in opens the login/register alert, while logged in
				// without m_authCode[1] opens the buy alert; only after both pass is the price
				// read.
				if (!QcRequestHelper.isLogined()) {
					// 没有登录
					context.showAuthAlert(false);
				} else if (QcRequestHelper.m_authCode[1] == 0) {
					// 无权限
					context.showAuthAlert(true);
				} else {
					final String price = (String)jgdd_tv.getText();
					// One day is sent as 0 and one week as 1.
					final int i1 = "当日".equals(cur_YXQ) ? 0 : 1;
					if (price == null || price.equals("")) {
						Toast.makeText(context, "请先设置价格", Toast.LENGTH_SHORT).show();
					} else {
						showProgressDialog("正在加载数据……");
						new Thread(new Runnable(){
							@Override
							public void run(){
								String result = "";
								// With no saved alert id a new alert is added, otherwise the alert
								// with cur_id is updated; in both cases the server answers "1" on
								// success.
								if (cur_id == null || cur_id.equals("")) {
									result = QcRequestHelper.addStockWarning(m_strStockCode, price, i1, 101);
								} else {
									result = QcRequestHelper.updateStockWarning(m_strStockCode, price, i1, cur_id);
								}
								// Any answer other than "1", including null, is treated as failure
								// and the screen stays open.
								if (!"1".equals(result)) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											dismissProgressDialog();
											Toast.makeText(QcWarningSetActiviy.this, "预警设置失败", Toast.LENGTH_SHORT).show();
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											dismissProgressDialog();
											// On success the alert list opens and this screen
											// finishes, so going back does not return to the
											// edited form.
											Intent i = new Intent(m_Context, QcWarningListActiviy.class);
											QcWarningListActiviy.launch(m_Context, i);
											finish();
										}
									});
								}
							}
						}).start();
					}
				}
			}
		});
	
		jgdd_tv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				showWarningWheelPopup();
			}
		});
		
		zfdd_tv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				showWarningWheelPopup();
			}
		});

	}
	
	/**
	 * The empty BitmapDrawable background lets the popup react to outside touches. The popup
	 * starts at the saved alert price, or at the shown latest price when none is set, and at a
	 * rise of "0" when the rise field is empty.
	 */
	private void showWarningWheelPopup() {
		wp.setFocusable(true);
		wp.setBackgroundDrawable(new BitmapDrawable());
		wp.setOutsideTouchable(true);
		String price = (String)jgdd_tv.getText();
		String riseRatio = (String)zfdd_tv.getText();
		if (price == null || price.equals("")) {
			price = (String)zxjvalue.getText();
		}
		if (riseRatio == null || riseRatio.equals("")) {
			riseRatio = "0";
		}
		wp.setValue(price, riseRatio);
		wp.showAtLocation((View) findViewById(R.id.hqhqrank), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Receives the value chosen in the wheel popup and writes it into the price and rise fields
	 * that saving reads.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				// 弹窗选定的预警价格与涨幅
				case 1201:
					int[] data = (int[])msg.obj;
					// data[0] is the whole part and data[1], data[2] are appended as-is after the
					// point, so {14, 0, 5, 3} shows price "14.05" and rise "3".
					jgdd_tv.setText(data[0] + "." + data[1] + data[2]);
					zfdd_tv.setText(data[3] + "");
					break;
			}
		}
	};
	
	/**
	 * Runs on a worker thread and returns an empty string on success or a message to show on
	 * failure.
	 */
	protected String doLogin(String username, String pass) {
		// 登录
		String strDigest;
		// A password equal to the last saved one is already a digest, since only digests are saved
		// below, so it is sent as-is; any other input is MD5-hashed first.
		if (pass.equals(QcConfigHelper.getLastPassword())) {
			strDigest = pass;
		} else {
			strDigest = QcArithHelper.getMD5Str(pass);
		}

		String strLogin = QcRequestHelper.getLoginRequest(username, strDigest,
				this);
		String strResult = QcRequestHelper.requestWithNet(strLogin,
				QcRequestHelper.REQUEST_GZIP);

		String temp="";
		StringBuffer msg = new StringBuffer();
		if (strResult != null && strResult.length() > 0) {
			// extractUserInfo fills msg with the reason when it reports failure.
			boolean success = QcDataHelper.extractUserInfo(this, strResult, msg);
			if (!success) {
				temp=msg.toString();
			} else {
				QcRequestHelper.m_strUsername = username;
				QcRequestHelper.m_strPassword = strDigest;
				// The save-failure toast is posted to the UI thread because this method runs off
				// it.
				if (!QcConfigHelper.saveUserInfo(username, strDigest))
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(QcWarningSetActiviy.this, "保存用户信息失败", Toast.LENGTH_SHORT).show();
						}
					});
			}
		} else {
			temp="帐号密码有误或者网络连接失败";
		}
		return temp;
	}
	
	/**
	 * isLogin true means the user is logged in but lacks the alert permission, so only the buy
	 * button is shown. False hides buy and offers login and register instead. The service and
	 * cancel buttons are wired in both cases.
	 */
	protected void showAuthAlert(boolean isLogin) {
		final Dialog dialog = new Dialog(this, R.style.auth_alert_bg);
		dialog.setContentView(R.layout.authalert_layout);

		TextView textTitle = (TextView) dialog
				.findViewById(R.id.text_auth_title);
		textTitle.setText("预警设置");
		
		TextView textContent = (TextView) dialog.findViewById(R.id.text_auth_content);
		textContent.setText(
				"随时设置预警价格，到达条件自动提醒，离线也能盯盘，股价动态一目了然"+"  购买功能仅需："
						+ QcRequestHelper.getAuthPrices(6) + "元/月"
				);
		
		Button service = (Button) dialog
				.findViewById(R.id.button_service);
		service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Starting a call can throw, for example when the device has no dialer or the call
				// is not allowed; the toast then replaces the call.
				try {
				Intent callIntent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));   
						startActivity(callIntent); 
				}catch(Exception e) {
					Toast.makeText(QcWarningSetActiviy.this, "您的设备无法呼出电话", Toast.LENGTH_SHORT).show();
				}
			}
		});
								
		if (isLogin) {
			Button login = (Button) dialog.findViewById(R.id.button_login);
			Button register = (Button) dialog.findViewById(R.id.button_register);
			login.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
			Button btnBuy = (Button) dialog.findViewById(R.id.button_buy);
			btnBuy.setVisibility(View.VISIBLE);
			btnBuy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// m_priceFlag records whether price info was already fetched. If it was not,
					// the info is fetched on a worker thread and the same login check follows on
					// the UI thread. A failed fetch closes the dialog with a toast.
					if(!QcConfigHelper.m_priceFlag){
						showProgressDialog("正在处理，请稍候......");
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								QcConfigHelper.m_priceFlag = QcRequestHelper.getPayPriceInfo();
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										dismissProgressDialog();
										if(!QcConfigHelper.m_priceFlag){
											Toast.makeText(QcWarningSetActiviy.this, "获取价格数据失败", Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}else{
											// A user who is not logged in gets the login variant
											// of the alert stacked on this one instead of the pay
											// screen.
											if(!QcRequestHelper.isLogined()){
												showAuthAlert(false);
											}else{
												dialog.dismiss();
												goPayTypeActivity();
											}
										}
									}
								});
							}
						}).start();
						
					}else{
						if(!QcRequestHelper.isLogined()){
							showAuthAlert(false);
						}else{
							dialog.dismiss();
							goPayTypeActivity();
						}
					}
										
				}
			});
		} else {
			Button btnBuy = (Button) dialog.findViewById(R.id.button_buy);
			btnBuy.setVisibility(View.GONE);
			Button login = (Button) dialog.findViewById(R.id.button_login);
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(QcWarningSetActiviy.this, "login");
				dialog.cancel();
				
				View loginView = LayoutInflater.from(QcWarningSetActiviy.this).inflate(R.layout.login_dialog_layout, null);
				final EditText editUser = (EditText) loginView.findViewById(R.id.edit_username);
				final EditText editPass = (EditText) loginView.findViewById(R.id.edit_password);
				new AlertDialog.Builder(QcWarningSetActiviy.this).setView(loginView).setTitle("用户登录").setPositiveButton(
					"确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            	String user=editUser.getText().toString();
                            	String password=editPass.getText().toString();
                            	
                            	// Any one of these ASCII or full-width punctuation characters
                            	// anywhere in the user name or password rejects the input before
                            	// the empty checks run.
                            	String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                            	Pattern p = Pattern.compile(regEx);
                            	Pattern p2 = Pattern.compile(regEx);
                            	Matcher m = p.matcher(user);
                            	Matcher m2 = p2.matcher(password);
                            	if(m.find()) {
                            		QcConfigHelper.setDialogShow(dialog, false);
                                	Toast.makeText(QcWarningSetActiviy.this, "您输入的账号有误", Toast.LENGTH_SHORT).show();
                                	editUser.requestFocus();
                            	} else if(m2.find()) {
                            		QcConfigHelper.setDialogShow(dialog, false);
                                	Toast.makeText(QcWarningSetActiviy.this, "您输入的密码有误", Toast.LENGTH_SHORT).show();
                            		editPass.requestFocus();
                            	} else if (user.trim().equals("")) {
									QcConfigHelper.setDialogShow(dialog, false);
									Toast.makeText(QcWarningSetActiviy.this, "请输入用户名",
											Toast.LENGTH_SHORT).show();
									editUser.requestFocus();
								} else	if (password.trim().equals("")) {
									QcConfigHelper.setDialogShow(dialog, false);
									Toast.makeText(QcWarningSetActiviy.this, "请输入密码",
											Toast.LENGTH_SHORT).show();
									editPass.requestFocus();
								} else {
                    						// The login request runs on a worker thread because
                    						// doLogin does network I/O. The dialog and credentials
                    						// are copied into final locals so the inner Runnables
                    						// can use them.
                    						QcConfigHelper.setDialogShow(dialog, false);
                    						final DialogInterface loginDialog = dialog;
                    						final String loginUser = user;
                    						final String loginPassword = password;
                    						showProgressDialog("正在处理，请稍候......");
                    						new Thread(new Runnable() {
                    							@Override
                    							public void run() {
                    						final String result =doLogin(loginUser,loginPassword);
                    						runOnUiThread(new Runnable() {
                    							@Override
                    							public void run() {
                    						dismissProgressDialog();
                    						
                    						// Only an empty result means success; in that case the
                    						// login dialog is dismissed, otherwise it stays open
                    						// and shows the returned message.
                    						if(result.equals("")){
                    							QcConfigHelper.setDialogShow(loginDialog, true);
                    							loginDialog.dismiss();
                    							Toast.makeText(QcWarningSetActiviy.this, "您已成功登录", Toast.LENGTH_SHORT).show();
                    							refreshView();
                    						}else{
                    							Toast.makeText(QcWarningSetActiviy.this, result, Toast.LENGTH_SHORT).show();
                    						}
                    							}
                    						});
                    							}
                    						}).start();
				}}}).
			setNeutralButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                QcConfigHelper.setDialogShow(dialog, true);
                            }
                        }).show();
			}
			});
			Button register = (Button) dialog.findViewById(R.id.button_register);
			register.setVisibility(View.VISIBLE);
			register.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				MobclickAgent.onEvent(QcWarningSetActiviy.this, "registerHint");
				dialog.cancel();
				
				new AlertDialog.Builder(QcWarningSetActiviy.this).setTitle("软件注册").setMessage(
						"按“确定”发送短信“8866#a”到12114注册成为免费用户（不收取服务费只收取基本通信费由移动或联通收取）如果您已经获取密码，可选取“取消”后从系统功能进行登录").setPositiveButton(
					"确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            	MobclickAgent.onEvent(QcWarningSetActiviy.this, "register");
        						// Opens the messaging app with the registration text and number
        						// filled in; the user still has to send it.
        						Intent sendIntent = new  Intent("android.intent.action.VIEW",Uri.parse("sms:12114")); 
        						sendIntent.putExtra("sms_body", "8866#a"); 
        						sendIntent.putExtra("address", "12114"); 
        						sendIntent.setType("vnd.android-dir/mms-sms"); 
        						startActivity(sendIntent);
                            }
                        }).
			setNeutralButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                QcConfigHelper.setDialogShow(dialog, true);
                            }
                        }).show();
				}
			});
		}

		Button cancel = (Button) dialog.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * 设置购买项目和价格后，开始充值。
	 */
	private void goPayTypeActivity(){
		// The price (auth price 6), the item name and the period (auth price 7) are stored in the
		// shared config fields before the pay screen starts.
		QcConfigHelper.m_curPrice = QcRequestHelper.getAuthPrices(6);
		QcConfigHelper.m_curType = "个股预警";
		QcConfigHelper.m_curDay = QcRequestHelper.getAuthPrices(7);
		doPay();
	}
	
	/**
	 * 跳转支付界面
	 */
	protected void doPay(){
		// Opens the payment-type screen; it passes no extras, only the config fields set just
		// before.
		Intent intent = new Intent();
		intent.setClass(this, QcPayTypeActivity.class);
		
		startActivity(intent);
	}
	
}
