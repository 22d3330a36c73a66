// Stand-in for the Umeng feedback SDK's listener (com.umeng.fb.util.FeedBackListener), which the app
// implements: UMFeedbackService calls onSubmitFB when the user sends, then onResetFB with the contact
// map and the sent text.
package com.umeng.fb.util;

import android.app.Activity;

import java.util.Map;

public interface FeedBackListener {

	void onSubmitFB(Activity activity);

	void onResetFB(Activity activity, Map<String, String> contactMap, Map<String, String> remarkMap);
}
