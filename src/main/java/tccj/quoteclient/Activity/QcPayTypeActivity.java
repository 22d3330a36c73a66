/*
 * Lets the user pay for the feature named in QcConfigHelper.m_curType, at price m_curPrice,
 * through one of three routes: an Alipay order screen, a bank-card payment plugin, or a
 * bank-transfer screen. For the bank-card route, the order XML is fetched from a sign URL on a
 * worker thread before the plugin is launched. All three buttons show a notice instead of paying
 * while the parsed price is 0. Results come back through onActivityResult, where a success dialog
 * calls resetValues to update the cached purchase and authorization state before finishing.
 * onResume rebuilds the CoreProcess used by the bank route, and the show and stop methods share a
 * static progress dialog.
 */
package tccj.quoteclient.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.unionpay.upomp.lthj.util.PluginHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

import tccj.quoteclient.PayUtils.AliPay.AliPayProduct;
import tccj.quoteclient.PayUtils.AliPay.Alix;
import tccj.quoteclient.PayUtils.AliPay.AlixOrder;
import tccj.quoteclient.PayUtils.BankPay.CoreProcess;
import tccj.quoteclient.PayUtils.BankPay.GlobalInfo;
import tccj.quoteclient.PayUtils.BankPay.Utils;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.LogFactory;

public class QcPayTypeActivity extends QcBaseActivity {
	protected TextView m_txtPay;
	protected Button m_btnAlipay;
	protected Button m_btnBank;
	protected Button m_btnTransfer;
	protected Button m_btnService;
	static String TAG = "alipayApp";
	public static Bundle bundle = null;
	
	/**
	 * Price parsed as an integer in onCreate; 0, whether from a zero price or a failed parse,
	 * makes every pay button show the authorization notice instead of paying.
	 */
	protected int value = 0;
	
	/*
	 * 银联
	 */
	private CoreProcess process;
	
	/**
	 * Static, so one dialog slot is shared across instances; showProgressDialog dismisses any
	 * previous dialog before replacing it.
	 */
	private static ProgressDialog progressDialog;
	public static final String CMD_PAY_PLUGIN = "cmd_pay_plugin";	// 运行支付插件
	public static final String CMD_USERS_PLUGIN = "cmd_user_plugin";

	/**
	 * Handles a response string on the UI thread: closes the progress dialog, copies respCode and
	 * respDesc into process via parseXml, and shows respDesc when the code is anything but "0000";
	 * a null obj only closes the dialog.
	 */
	private Handler distributionHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			if(msg.obj != null){
				String din = (String) msg.obj;
				parseXml(din);
				if("0000".equals(process.respCode)){
					
				}else{
					Utils.showAlertDialog(QcPayTypeActivity.this, process.respDesc);
				}
			}
		}
	};
	
	/**
	 * Closes the progress dialog and, when obj holds text, shows that text as an alert.
	 */
	private Handler errorDistributionHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			if(msg.obj != null){
				String content = (String) msg.obj;
				Utils.showAlertDialog(QcPayTypeActivity.this, content);
			}
		}
	};
	
	/**
	 * Receives the bank thread's result. what 1 carries the order response bytes, which go to the
	 * payment plugin under "xml" with the pay-plugin command. what 2 means the order request came
	 * back null or empty, and shows a network failure alert.
	 */
	private Handler payHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(msg != null){
				switch (msg.what) {
				case 1:
					byte[] data = (byte[]) msg.obj;
					Bundle mbundle = new Bundle();
					mbundle.putByteArray("xml", data);
					mbundle.putString("action_cmd", GlobalInfo.CMD_PAY_PLUGIN);
					// true=测试环境 false=生产环境
					mbundle.putBoolean("test", false);

					PluginHelper.LaunchPlugin(QcPayTypeActivity.this, mbundle);
					stopProgressDialog();
					break;
				case 2:
					stopProgressDialog();
					Utils.showAlertDialog(QcPayTypeActivity.this, "支付失败，请检查您的网络连接后重新支付");
					break;
				default:
					break;
				}
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.pay_type_layout);
		
		m_txtPay = (TextView)findViewById(R.id.text_paytext);
		// paytext ends exactly where the price begins, so its length is the start offset of the
		// red span below.
		String paytext = "开通功能：" + QcConfigHelper.m_curType  + "\n支付金额：";
		String paytext1 = paytext + QcConfigHelper.m_curPrice + "元";
		SpannableString ss = new SpannableString(paytext1);
		
		// Offset 5 is the length of the five-character label "开通功能："; the blue span covers the
		// type name plus the following newline, e.g. a 4-character type colours offsets 5 to 10.
		ss.setSpan(new ForegroundColorSpan(Color.BLUE), 5, 5 + QcConfigHelper.m_curType.length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.RED), paytext.length(), paytext1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		m_txtPay.setText(ss);
		
		// A non-integer price such as "9.9" throws here and is ignored, leaving value at 0 and so
		// blocking every payment route.
		try {
			value = Integer.valueOf(QcConfigHelper.m_curPrice);
			
		} catch (Exception e) {
		}
		
		m_btnAlipay = (Button)findViewById(R.id.button_alipay);
		m_btnAlipay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (value == 0) {
					new AlertDialog.Builder(QcPayTypeActivity.this).setTitle(R.string.button_pay).setMessage(
							R.string.content_pay_auth_msg).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
				} else {
					try {
						AliPayProduct alixproduct = new AliPayProduct();
						alixproduct.subject = "掌股专家" + QcConfigHelper.m_curType;
						alixproduct.price = "支付金额:" + QcConfigHelper.m_curPrice;
						alixproduct.body = "开通功能:" + QcConfigHelper.m_curType;
						alixproduct.payPrice = QcConfigHelper.m_curPrice;
						
						// The payType code depends only on the feature name; any name not matched
						// here gets "3".
						if(QcConfigHelper.m_curType.equals("Level2数据包年服务")){
							alixproduct.payType = "2";
						}else if(QcConfigHelper.m_curType.equals("Level2数据包月服务")){
							alixproduct.payType = "1";
						}else if(QcConfigHelper.m_curType.equals("个股预警")){
							alixproduct.payType = "4";
						}else{
							alixproduct.payType = "3";
						}
						alixproduct.resId = 30;
						
						// The product is handed to AlixOrder before Alix starts; onActivityResult
						// does not check request code 13 and tells results apart by result code
						// and extras instead.
						AlixOrder.getInstance(alixproduct);
						Intent intent = new Intent();
						intent.setClass(QcPayTypeActivity.this, Alix.class);
						startActivityForResult(intent, 13);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		m_btnBank = (Button)findViewById(R.id.button_bank);
		m_btnBank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (value == 0) {
					new AlertDialog.Builder(QcPayTypeActivity.this).setTitle(R.string.button_pay).setMessage(
							R.string.content_pay_auth_msg).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
				}else{
					showProgressDialog();
					// The order request is network I/O, so it runs off the UI thread and reports
					// back only through payHandler.
					Thread t = new Thread(new Runnable() {
						
						@Override
						public void run() {
							// 获得定单号
							String xmlstr = process.getOrderXml(QcRequestHelper.m_strUsername);
							LogFactory.d(null, "xmlstr:" + xmlstr);
							
							String orderRet = null;
							LogFactory.d(null, "类型：" + process.merchantType);
							
							try {
								// If URL encoding throws, orderRet stays null and the flow falls
								// through to the failure message (what 2).
								orderRet = QcRequestHelper.requestWithNetForXml(QcRequestHelper.m_strPaySignUrl,
										QcRequestHelper.REQUEST_XML, URLEncoder.encode(xmlstr, "utf-8"));
								LogFactory.d(null, "orderRet:" + orderRet);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
							Message msg = Message.obtain();
							if (orderRet != null && !"".equals(orderRet)) {
								// The response is passed to the plugin as bytes in the platform
								// default charset.
								byte[] data = orderRet.getBytes();
								
								msg.what = 1;
								msg.obj = data;
							} else {
								msg.what = 2;
							}
							payHandler.sendMessage(msg);
						}
					});
					t.start();
				}
			}
		});
		
		m_btnTransfer = (Button)findViewById(R.id.button_bank_transfer);
		m_btnTransfer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (value == 0) {
					new AlertDialog.Builder(QcPayTypeActivity.this).setTitle(R.string.button_pay).setMessage(
							R.string.content_pay_auth_msg).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
				}else{
					Intent intent = new Intent();
					intent.setClass(QcPayTypeActivity.this, QcBankTransferActivity.class);
					startActivity(intent);
				}
			}
		});
		
		m_btnService = (Button)findViewById(R.id.btnHfservice);
		String showText = "服务热线:"+getResources().getString(R.string.service_num);
		SpannableString sp = new SpannableString(showText);
		// Colours everything after the five-character "服务热线:" label.
		sp.setSpan(new ForegroundColorSpan(Color.rgb(215, 20, 64)), 5, showText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		m_btnService.setText(sp);
		m_btnService.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If starting the call throws, a toast tells the user the device cannot place
				// calls.
				try {
				Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+"4001230000"));
				startActivity(callIntent);
				} catch (Exception e) {
					Toast.makeText(QcPayTypeActivity.this, "您的设备无法呼出电话", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Bundle bundle;
		
		if (intent != null) {
			if ((bundle = intent.getExtras()) != null&&resultCode ==10) {
				String alipay = bundle.getString("alipay");
				if(alipay!=null&&alipay.equals("ok")){
					new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(
						  R.string.content_pay_success).setPositiveButton("确定",
						  new DialogInterface.OnClickListener() {
							   @Override
							   public void onClick(DialogInterface dialog, int whichButton) {
								   resetValues();
									Intent retIntent = new Intent();
									retIntent.setClass(QcPayTypeActivity.this,QcPayActivity.class);
									retIntent.putExtra("pay", true);
									// Returns result code 10 with pay=true to the activity that
									// started this one.
									setResult(10, retIntent);
								   finish();
							   }
						  }).show();
				}else if(alipay != null){
					Utils.showAlertDialog(this, alipay);
				}
			}else if((bundle = intent.getExtras()) != null){
				// Expects the extras to hold an "xml" byte array whenever the result is not the
				// Alipay one.
				byte[] xml = bundle.getByteArray("xml");
				LogFactory.e(new String(xml));
				
				// 解析交易状态是否成功  0000 为成功
				String respCode = parseUnionPayBackData(xml);
				// Any other code, or a reply with no respCode element, shows nothing.
				if(respCode != null && "0000".equals(respCode)){
					new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(
							QcConfigHelper.m_curType + "支付成功").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {

									resetValues();
									// This bank-plugin success path finishes without setting a
									// result, unlike the Alipay path.
									finish();
								}
							}).show();
				}
			}
		}
	}
	
	@Override
	public void onUpdateData(Object data, int nRequestType) {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including when the Alipay screen or the payment plugin opens on top
		// of this one.
		GlobalInfo.isShopButtonChecked = true;
	}
	
	/*
	 * 开通功能后，重置变量
	 */
	private void resetValues(){
		QcConfigHelper.m_buyItemsFlag = false;
		QcRequestHelper.buyItemInfos.clear();
		
		if (QcConfigHelper.m_curType.equals("个股预警")) {
			QcRequestHelper.m_authCode[1] = 1;
		}else if(QcConfigHelper.m_curType.equals("Level2数据包年服务") || QcConfigHelper.m_curType.equals("Level2数据包月服务") || QcConfigHelper.m_curType.equals("Level2数据1+1")) {
			QcRequestHelper.m_authCode[0] = 1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// This mapping differs from the one in the Alipay handler: here "Level2数据1+1" gives "3",
		// and every unmatched name gives "4".
		String payType = null;
		if(QcConfigHelper.m_curType.equals("Level2数据包年服务")){
			payType = "2";
		}else if(QcConfigHelper.m_curType.equals("Level2数据包月服务")){
			payType = "1";
		}else if(QcConfigHelper.m_curType.equals("Level2数据1+1")){
			payType = "3";
		}else{
			payType = "4";
		}
		
		// A fresh CoreProcess replaces the previous one each time the screen resumes, before any
		// bank payment can start.
		process = new CoreProcess(QcPayTypeActivity.this, payType);
	}
	
	/**
	 * Returns the trimmed text of the first respCode element, matched case-insensitively, or null
	 * when there is none or parsing fails.
	 */
	private String parseUnionPayBackData(byte[] xml) {
		try {
			InputStream inStream = new ByteArrayInputStream(xml);
			// 创建XmlPullParser解析器
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, "UTF-8");// 设置输入流编码格式
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("respCode")) {
						return parser.nextText().trim();
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Not cancelable, so the user cannot back out while the order request runs; only
	 * stopProgressDialog, called from the handlers, closes it.
	 */
	public void showProgressDialog(){
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在处理，请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	/**
	 * Nulling the field makes repeated calls from several handlers harmless no-ops.
	 */
	public void stopProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * 解析返回报文中的respCode和respDesc
	 * 
	 * @param buffer -- 返回报文
	 */
	public void parseXml(String buffer) {
		try {
			ByteArrayInputStream inStream = new ByteArrayInputStream(buffer.getBytes());
			// 创建XmlPullParser解析器
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, "UTF-8");// 设置输入流编码格式
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("respCode")) {
						process.respCode = parser.nextText();
					}
					if (tagName.equalsIgnoreCase("respDesc")) {
						process.respDesc = parser.nextText();
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
