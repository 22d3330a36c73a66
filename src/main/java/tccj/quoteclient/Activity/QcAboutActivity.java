/*
 * Shows the about screen without a title bar, turns two string resources into tappable links (one
 * to a web address, one to a phone number), and reports resume and pause to the Umeng analytics
 * agent.
 */
package tccj.quoteclient.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Window;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import tccj.quoteclient.R;

public class QcAboutActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_layout);

		String showText = getResources().getString(R.string.label_about1);
		SpannableString ss = new SpannableString(showText);
		ss.setSpan(new URLSpan("http://www.quote-vendor.example"), 0, showText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView urlText = (TextView)findViewById(R.id.text_content1);
  		urlText.setText(ss);
  		// The span covers the whole label, so tapping any character opens the link; without
  		// LinkMovementMethod the TextView would not pass taps to the URLSpan.
  		urlText.setMovementMethod(LinkMovementMethod.getInstance());
  		
  		showText = getResources().getString(R.string.label_about4);
		SpannableString ss1 = new SpannableString(showText);
		ss1.setSpan(new URLSpan("tel:4000000000"), 0, showText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		TextView phoneText = (TextView)findViewById(R.id.text_content4);
		phoneText.setText(ss1); 
		phoneText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
