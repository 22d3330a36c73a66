/*
 * Activity that runs one payment. onCreate builds and signs the order text with AlixOrder,
 * registers the order with the app's server, then calls AliPay.pay on a background thread. The
 * result comes back through mHandler, which puts an "alipay" extra in the result intent with code
 * 10 and closes the activity. Any failure before the thread starts shows a toast and closes the
 * activity instead.
 */
package tccj.quoteclient.PayUtils.AliPay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;

import java.net.URLEncoder;

import tccj.quoteclient.Activity.QcBaseActivity;
import tccj.quoteclient.Activity.QcPayTypeActivity;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public class Alix extends QcBaseActivity {

    /**
     * called when alipay return.
     */
    Handler    mHandler = new Handler() {

                            // Runs on the thread that created mHandler, which is the activity's
                            // main thread, so it can call setResult and finish.
                            public void handleMessage(Message msg) {
                                Result result = new Result((String) msg.obj);
                                switch (msg.what) {
                                    case RQF_PAY:
                                        
                                        Intent intent = new Intent();
                                        intent.setClass(Alix.this, QcPayTypeActivity.class);
                                        // Only resultCode "9000" reports "ok"; any other code
                                        // passes resultStatus back instead.
                                        if(result.resultCode.equals("9000")){
                                        	intent.putExtra("alipay", "ok");
                                        } else {
                                        	intent.putExtra("alipay", result.resultStatus);
                                        }
                                        // The calling activity receives result code 10 together
                                        // with this intent in onActivityResult.
                                        setResult(10,intent);     
                                        Alix.this.finish();
                                        break;
                                    case RQF_LOGIN:
                                        
                                        break;
                                }

                            }
                        };
    public static final String TAG      = "alipay-sdk";

    private static final int   RQF_PAY   = 1;

    private static final int   RQF_LOGIN = 2;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_service_binding);

        TextView mTitleName = (TextView) findViewById(R.id.AlipayTitleItemName);
        mTitleName.setText(getString(R.string.app_name));
        try {
            // getInstance(null) keeps the product set earlier. If none was set, getOrderInfo
            // throws NullPointerException, and the catch below turns that into the toast.
            String orderInfo = AlixOrder.getInstance(null).getOrderInfo();
            String signType = AlixOrder.getInstance(null).getSignType();
            String strsign = AlixOrder.getInstance(null).sign(signType, orderInfo);
            strsign = URLEncoder.encode(strsign);
            // The final text is the order fields, then &sign= with the URL-encoded signature in
            // quotes, then sign_type="RSA".
            final String info = orderInfo + "&sign=\"" + strsign + "\"&"+ signType;
            
            // getOrderXml must run after getOrderInfo, because getOrderInfo creates the outTradeNo
            // that this server request carries.
            String str = AlixOrder.getInstance(null).getOrderXml(QcRequestHelper.m_strUsername);
            String result = QcRequestHelper.requestWithNet(QcRequestHelper.m_strAlixOrder+str, QcRequestHelper.REQUEST_STRING);
            // The server must answer exactly "1"; any other answer aborts before payment starts.
            if(!result.equals("1")){
            	throw new Exception();
            }

            // AliPay.pay returns its result string directly, so it runs on its own thread and
            // hands the result to mHandler as an RQF_PAY message.
            new Thread() {
                public void run() {
                    AliPay alipay = new AliPay(Alix.this, mHandler);
                    String result = alipay.pay(info);
                    Log.i(TAG, "result = " + result);
                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "无法连接服务器，请稍候再试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


	/**
	 * Overrides the base callback with an empty body, so data updates delivered to this activity
	 * are ignored.
	 */
	@Override
	public void onUpdateData(Object obj, int nRequestType) {
		
	}
}
