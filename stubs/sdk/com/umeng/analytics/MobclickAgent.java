// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), an outside analytics
// service: it records nothing and sends nothing outside the app.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
