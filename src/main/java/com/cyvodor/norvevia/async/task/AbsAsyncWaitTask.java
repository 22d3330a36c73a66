package com.cyvodor.norvevia.async.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvodor.stock.trade.TaskResult;

/**
 * Base of the module's waiting tasks. doInBackground asks handleException for the state of the
 * work, starting with no exception, and asks again while it answers TRY_AGAIN, pausing between
 * tries (the pause starts at a hundredth of the time limit and grows by the given factor) until
 * the time limit is spent. The result is handed to onTaskFinished on the main thread.
 */
public abstract class AbsAsyncWaitTask extends AsyncTask {

	public enum ShowProgressDialog {
		NEVER, AT_START
	}

	public enum TaskState {
		SUCCESSFUL, TRY_AGAIN, UNEXPECTED_FAILUR
	}

	protected Context context;
	/** The failure cause the last try left, handed to handleError and showError. */
	protected Exception exception;
	protected boolean networkFlag = true;
	private final long timeLimit;
	private final float pauseFactor;
	private final ShowProgressDialog showProgressDialog;

	public AbsAsyncWaitTask(long timeLimit, float pauseFactor, Context context, ShowProgressDialog showProgressDialog) {
		this.timeLimit = timeLimit;
		this.pauseFactor = pauseFactor;
		this.context = context;
		this.showProgressDialog = showProgressDialog;
	}

	protected abstract TaskState handleException(Exception exception);

	protected void showDialog() {
	}

	public void showError(Exception exception) {
	}

	public void cancelTask() {
		cancel(true);
	}

	protected void handleResponse() {
	}

	protected void handleError(Exception exception) {
	}

	protected void onCancel() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (showProgressDialog == ShowProgressDialog.AT_START) {
			publishProgress((Object[]) new Void[0]);
		}
		long start = System.currentTimeMillis();
		long pause = timeLimit / 100;
		TaskState state = handleException(exception);
		while (state == TaskState.TRY_AGAIN) {
			if (isCancelled()) {
				return TaskResult.CANCELED;
			}
			if (System.currentTimeMillis() - start > timeLimit) {
				return TaskResult.TIME_UP;
			}
			try {
				Thread.sleep(pause);
			} catch (InterruptedException e) {
				return TaskResult.CANCELED;
			}
			pause = (long) (pause * pauseFactor);
			state = handleException(exception);
		}
		return state == TaskState.SUCCESSFUL ? TaskResult.SUCCESSFUL : TaskResult.UNEXPECTED_FAILUR;
	}

	protected void onTaskFinished(TaskResult taskResult) {
		if (taskResult == TaskResult.SUCCESSFUL) {
			handleResponse();
		} else if (taskResult == TaskResult.CANCELED) {
			onCancel();
		} else {
			handleError(exception);
			showError(exception);
		}
	}

	@Override
	protected void onCancelled() {
		onTaskFinished(TaskResult.CANCELED);
	}
}
