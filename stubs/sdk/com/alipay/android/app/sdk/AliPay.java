// Stand-in for the Alipay payment SDK (com.alipay.android.app.sdk.AliPay), an outside billing
// service. pay answers unpaid: a result whose resultStatus is not 9000, the only status the app
// treats as paid. Only a test's own call to setResultStatus may set another status.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	private static final String UNPAID = "0";

	private static String resultStatus = UNPAID;

	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={" + resultStatus + "};memo={" + (UNPAID.equals(resultStatus) ? "未支付" : "")
				+ "};result={}";
	}

	/** For tests only: the status the next payments answer with; null sets unpaid again. */
	public static void setResultStatus(String status) {
		resultStatus = status == null ? UNPAID : status;
	}
}
