/*
 * Shows bank transfer instructions for the current price in QcConfigHelper, plus a service hotline
 * button that starts a phone call, with colored spans marking the price and the number.
 */
package tccj.quoteclient.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.R;

public class QcBankTransferActivity extends QcBaseActivity{
	protected TextView m_txtPay;
	protected int value = 0;
	protected Button m_btnService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_transfer_layout);
		m_txtPay = (TextView) findViewById(R.id.text_paytext);
		
		// The price starts at index 14: six characters of greeting and colon, a newline, five
		// spaces and two more characters come before it. For a price of "100" the highlight runs
		// from 14 to 18 (exclusive), covering "100元".
		final String paytext = "尊敬的用户：\n     请将" + QcConfigHelper.m_curPrice + "元充值费汇入下列银行账户\n\n开户行：交通银行长宁支行\n账    号：000000000000000000000\n账户名：示例公司\n\n温馨提示：为了您让你的汇款得到及时处理，请您汇款完成后拨打客服电话确认！";
		SpannableString ss = new SpannableString(paytext); 
		// Highlight the price together with the following unit character
		ss.setSpan(new ForegroundColorSpan(Color.BLUE), 14, QcConfigHelper.m_curPrice.length()+15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		m_txtPay.setText(ss);
		m_btnService = (Button)this.findViewById(R.id.btnHfservice);
		
		final String showText = "服务热线:"+getResources().getString(R.string.service_num);  
		SpannableString sp = new SpannableString(showText);
		// Index 5 skips the five-character "服务热线:" prefix, so only the number from the service_num
		// resource is colored.
		sp.setSpan(new ForegroundColorSpan(Color.rgb(215, 20, 64)), 5, showText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		m_btnService.setText(sp);
		m_btnService.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any exception thrown while starting the call is shown as a short toast instead
				// of being left to end the app.
				try {
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
					startActivity(callIntent);
				} catch(Exception e){
					Toast.makeText(QcBankTransferActivity.this, "您的设备无法呼出电话", Toast.LENGTH_SHORT).show();	
				}
			}
		});  
	}

	@Override
	public void onUpdateData(Object data, int nRequestType) {
		
	}
	
	@Override
	public void onExitActivity() {
		super.onExitActivity();
	}
	
}
