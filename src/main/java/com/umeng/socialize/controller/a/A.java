/*
 * Runs provider.f with the context off the UI thread and reports the outcome to an optional
 * listener. onPreExecute calls listener.onStart and doInBackground delegates to a(Void[]).
 * onPostExecute delegates to a(Integer), which branches on the result before passing it and the
 * controller's a_3 to listener.onComplete.
 */
package com.umeng.socialize.controller.a;

import android.content.Context;
import android.os.AsyncTask;

import com.umeng.socialize.controller.listener.SocializeListeners;

class A extends AsyncTask<Void, Void, Integer> {
	private final c provider;
	final e controller;
	private final Context context;
	private final SocializeListeners.SocializeClientListener listener;

	A(e controller, SocializeListeners.SocializeClientListener sociallistener,
			c provider, Context context) {
		this.controller = controller;
		this.listener = sociallistener;
		this.provider = provider;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (this.listener != null)
			this.listener.onStart();
	}

	protected Integer a(Void[] params) {
		return this.provider.f(this.context);
	}

	protected void a(Integer result) {
		super.onPostExecute(result);
		// Only a result equal to 200 takes the first branch; any other value is handed to
		// e.access$1600 with the controller and a null second argument.
		if (result.intValue() == 200) {
			com.umeng.socialize.a.c.a(this.context);
		} else {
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
