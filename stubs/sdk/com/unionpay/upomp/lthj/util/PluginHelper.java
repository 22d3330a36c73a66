// Stand-in for the UnionPay UPOMP payment plugin (com.unionpay.upomp.lthj.util.PluginHelper), an
// outside billing service. LaunchPlugin starts PayActivity for a result; it answers at once with the
// "xml" extra the caller reads, whose respCode is not 0000 (unpaid). Only a test's own call to
// setRespCode may set another code.
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PluginHelper {

	private static final String UNPAID = "9999";

	private static String respCode = UNPAID;

	public static void LaunchPlugin(Activity activity, Bundle bundle) {
		activity.startActivityForResult(new Intent(activity, PayActivity.class).putExtras(bundle), 0);
	}

	/** For tests only: the respCode the next payments answer with; null sets unpaid again. */
	public static void setRespCode(String code) {
		respCode = code == null ? UNPAID : code;
	}

	/** The plugin's screen; declared in the manifest. */
	public static class PayActivity extends Activity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><upomp><respCode>" + respCode
					+ "</respCode></upomp>";
			setResult(RESULT_OK, new Intent().putExtra("xml", xml.getBytes()));
			finish();
		}
	}
}
