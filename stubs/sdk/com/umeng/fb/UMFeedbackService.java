// Stand-in for the Umeng feedback SDK (com.umeng.fb.UMFeedbackService), an outside user-feedback
// service. openUmengFeedbackSDK shows a plain input dialog; on send it calls the registered
// listener's onSubmitFB (which attaches the contact map) and hands the text to the listener's
// onResetFB under "content". There is no feedback server, so no reply ever comes; the other calls
// keep what they are given.
package com.umeng.fb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.umeng.fb.util.FeedBackListener;

import java.util.HashMap;
import java.util.Map;

public class UMFeedbackService {

	private static boolean goBackButtonVisible;
	private static Map<String, String> contactMap;
	private static FeedBackListener feedBackListener;
	private static NotificationType notificationType;

	public static void setGoBackButtonVisible() {
		goBackButtonVisible = true;
	}

	public static void setContactMap(Map<String, String> map) {
		contactMap = map;
	}

	public static void setFeedBackListener(FeedBackListener listener) {
		feedBackListener = listener;
	}

	public static void enableNewReplyNotification(Context context, NotificationType type) {
		notificationType = type;
	}

	public static void openUmengFeedbackSDK(final Activity activity) {
		final EditText input = new EditText(activity);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("意见反馈").setView(input)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (feedBackListener == null) {
							return;
						}
						feedBackListener.onSubmitFB(activity);
						Map<String, String> remark = new HashMap<String, String>();
						remark.put("content", input.getText().toString());
						feedBackListener.onResetFB(activity, contactMap, remark);
					}
				});
		if (goBackButtonVisible) {
			builder.setNegativeButton("返回", null);
		}
		builder.show();
	}
}
