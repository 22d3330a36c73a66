/*
 * Works like the context-only task but passes a chosen SHARE_MEDIA platform to provider.a in the
 * background step. The platform's string form goes to com.umeng.socialize.a.c.a on a result of
 * 200. onStart fires before the work when a listener is set, and onComplete receives the result
 * and the controller's a_3 after it.
 */
package com.umeng.socialize.controller.a;

import android.content.Context;
import android.os.AsyncTask;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

class B extends AsyncTask<Void, Void, Integer> {
	private final c provider;
	final e controller;
	private final Context context;
	private final SHARE_MEDIA platform;
	private final SocializeListeners.SocializeClientListener listener;

	B(e controller, SocializeListeners.SocializeClientListener sociallistener,
			c provider, Context context, SHARE_MEDIA platform) {
		this.controller = controller;
		this.listener = sociallistener;
		this.provider = provider;
		this.context = context;
		this.platform = platform;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (this.listener != null)
			this.listener.onStart();
	}

	protected Integer a(Void[] params) {
		return this.provider.a(this.context, this.platform);
	}

	protected void a(Integer result) {
		super.onPostExecute(result);
		if (result.intValue() == 200)
			com.umeng.socialize.a.c.a(this.context, this.platform.toString());
		else {
			// Every result other than 200 takes this path, with the controller, null and the
			// result passed to e.access$1600.
			e.access$1600(this.controller, null, result);
		}
		if (this.listener != null)
			this.listener.onComplete(result, this.controller.a_3);
	}

	protected Integer doInBackground(Void[] params) {
		return a(params);
	}

	protected void onPostExecute(Integer result) {
		a(result);
	}
}
