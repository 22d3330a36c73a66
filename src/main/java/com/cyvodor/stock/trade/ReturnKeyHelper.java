/*
 * Handles a return-key press by scheduling a ReturnKeyTask, given this helper and the stored
 * activity, on a new Timer to run once after 500 ms; scheduling errors are printed and ignored.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;

import java.util.Timer;

import norvevia.util.DialogTool;
import norvevia.util.ReturnKeyTask;

public class ReturnKeyHelper {
	Activity activity;
	DialogTool dialog;

	public ReturnKeyHelper(Activity mainActiv, DialogTool dialog) {
		this.activity = mainActiv;
		this.dialog = dialog;
	}

	private void scheduleReturnKey(final Activity mainActiv) {
		Timer timer;
		try {
			timer = new Timer();
			timer.schedule(new ReturnKeyTask(this, mainActiv), 500L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleReturnKey() {
			scheduleReturnKey(activity);
	}
}
