// Stand-in for the Umeng share SDK (com.umeng.socialize.controller.UMServiceFactory), an outside
// service that posts to weibo: the stand-in hands the text to Android's own share chooser
// (Intent.ACTION_SEND), whatever the platform.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMServiceFactory {

	public static void shareTo(Activity activity, SHARE_MEDIA media, String content, byte[] image) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(send, null));
	}
}
