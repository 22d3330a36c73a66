/*
 * Base for background network tasks on AbsAsyncWaitTask that manage a progress dialog and how
 * failures are reported. onPreExecute runs the subclass's beforeStart and prepares a dialog
 * without showing it; progress updates show it with a progress layout, and onTaskFinished
 * dismisses it. handleException lets the subclass pick a state while a network is up, retries once
 * when it is not, and otherwise stores a TradeBaseException that showError turns into a
 * network-error message. Cancelling the dialog, by the back key among other ways, clears
 * networkFlag and cancels the task.
 */
package com.cyvodor.stock.trade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;

import java.util.Map;

import norvevia.adapter.LthjSimpleAdapter;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.skin.MainActivity;
import norvevia.util.DialogTool;

public abstract class NetworkWaitTask extends AbsAsyncWaitTask {
    /**
     * Shared by every task, so a new error message first dismisses the one shown before it.
     */
    private static DialogTool dialogTool = null;
    public static Handler handler;
    protected AlertDialog progressDialog;
    protected PullDownView pullDownView;
    /**
     * Counts consecutive offline failures and is only ever 0 or 1; it resets once a failure is
     * reported or the network is back.
     */
    private int retryCount = 0;
    /**
     * Attached to the progress dialog each time showProgress shows it.
     */
    public DialogInterface.OnKeyListener keyListener = new ProgressKeyListener(this);

    protected abstract void beforeStart();

    protected abstract Dialog buildDialog();

    protected abstract AbsAsyncWaitTask.TaskState resolveFailureState(Exception exception);

    /**
     * Gives the cancel listener static access to the base class's networkFlag; returns the value
     * it set.
     */
    public static boolean setNetworkFlag(NetworkWaitTask netWorkWaitTask, boolean networkFlag) {
        netWorkWaitTask.networkFlag = networkFlag;
        return networkFlag;
    }

    protected AlertDialog createDialog(Context context) {
        AlertDialog dailog = new AlertDialog.Builder(context).create();
        // Touches outside the dialog do not dismiss it; the back key cancels it through
        // keyListener.
        dailog.setCanceledOnTouchOutside(false);
        return dailog;
    }

    public NetworkWaitTask(Context context, AbsAsyncWaitTask.ShowProgressDialog showProgressDialog, PullDownView pullDownView) {
        super(10000L, 2.0f, context, showProgressDialog);
        this.pullDownView = pullDownView;
    }

    @Override
    protected void showDialog() {
        // When the subclass returns a null dialog, nothing is shown.
        Dialog dialog = buildDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected AbsAsyncWaitTask.TaskState handleException(Exception exception) {
        AbsAsyncWaitTask.TaskState taskState = null;
        // Example: offline on the first failure gives TRY_AGAIN with retryCount 1; offline again
        // gives UNEXPECTED_FAILUR and resets retryCount to 0. Any failure while online also resets
        // the count and lets resolveFailureState decide.
        if (isNetworkAvailable()) {
            this.retryCount = 0;
            taskState = resolveFailureState(exception);
        } else if (this.retryCount == 0) {
            // No connection: try once more before reporting a network failure
            this.retryCount++;
            taskState = AbsAsyncWaitTask.TaskState.TRY_AGAIN;
        } else {
            this.retryCount = 0;
            // Replacing the stored exception with a TradeBaseException is what makes showError
            // show the network message.
            this.exception = new TradeBaseException("");
            taskState = AbsAsyncWaitTask.TaskState.UNEXPECTED_FAILUR;
        }
        return taskState;
    }

    @Override
    public void showError(Exception exception) {
        // Exceptions of other types show nothing here.
        if (exception != null && (exception instanceof TradeBaseException)) {
            if (dialogTool != null) {
                dialogTool.dismissDialog();
            }
            dialogTool = new DialogTool(this.context);
            dialogTool.showMessage(this.context, "网络错误，请检查手机网络设置或尝试重启手机。", (PopupWindow.OnDismissListener) null);
        }
    }

    @Override
    public void cancelTask() {
        // hideProgress only ends the pull-down refresh; the progress dialog is dismissed in
        // onTaskFinished.
        hideProgress();
        cancel(true);
    }

    @Override
    protected void onTaskFinished(TaskResult taskResult) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        super.onTaskFinished(taskResult);
    }

    @Override
    protected void onPreExecute() {
        beforeStart();
        // The dialog is created here but not shown; showProgress shows it on the first progress
        // update.
        this.progressDialog = createDialog(this.context);
        if (this.progressDialog != null) {
            this.progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The background result must be a TaskResult, or the cast throws.
        onTaskFinished((TaskResult) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        showProgress((Void[]) values);
    }

    protected void showToast(String msg) {
        // Tips appear only when pullDownView exists and its list has no view, no adapter or no
        // rows, or exactly one LthjSimpleAdapter row whose map holds only a String under
        // "content". Two or more rows, or one ordinary row, suppress them.
        boolean needTips = true;
        if (this.pullDownView != null) {
            // Tips are shown only when the list is empty or holds a single "content" row
            boolean z;
            ListView listView = this.pullDownView.getListView();
            if (listView == null) {
                z = true;
            } else {
                Adapter adapter = listView.getAdapter();
                if (adapter == null) {
                    z = true;
                } else {
                    int count = adapter.getCount();
                    if (count > 1) {
                        z = false;
                    } else if (count <= 0) {
                        z = true;
                    } else if (count == 1) {
                        z = false;
                        if (adapter instanceof LthjSimpleAdapter) {
                            Map map = (Map) ((LthjSimpleAdapter) adapter).getData().get(0);
                            if (map != null) {
                                if (map.size() == 1) {
                                    Object value0 = map.get("content");
                                    if (value0 instanceof String) {
                                        String str = (String) value0;
                                        if (str != null) {
                                            z = true;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        z = true;
                    }
                }
            }
            if (!z) {
                needTips = false;
            }
            if (needTips) {
                this.pullDownView.showTips(this.context, msg);
            }
        }
    }

    protected void showProgress(Void... values) {
        // Checking isShowing keeps repeated progress updates from inflating the layout again.
        if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            try {
                this.progressDialog.show();
                View view = LayoutInflater.from(this.context).inflate(MainActivity.getElementID("xct_lthj_layout_dialog_progressbar", "layout"), null);
                Window window = this.progressDialog.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.alpha = 1.0f;
                // Makes the window opaque and leaves the screen behind it undimmed.
                layoutParams.dimAmount = 0.0f;
                layoutParams.gravity = 17;
                window.setAttributes(layoutParams);
                window.setContentView(view);
                this.progressDialog.setOnKeyListener(this.keyListener);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    protected void hideProgress() {
        if (this.pullDownView != null) {
            this.pullDownView.finishRefresh();
        }
    }

    public boolean isNetworkAvailable() {
        // "connectivity" is the connectivity service name; a network that is still connecting
        // counts as available.
        NetworkInfo networkInfo = ((ConnectivityManager) this.context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    /**
     * Cancelling the progress dialog cancels the task.
     */
    static class ProgressCancelListener implements DialogInterface.OnCancelListener {
        private final NetworkWaitTask task;

        ProgressCancelListener(NetworkWaitTask task) {
            this.task = task;
        }

        public void onCancel(DialogInterface dialog) {
            // The flag is cleared before cancelTask, so it is already false when the task is
            // cancelled.
            setNetworkFlag(task, false);
            task.cancelTask();
        }
    }

    /**
     * The back key on the progress dialog cancels it, and with it the task.
     */
    static class ProgressKeyListener implements DialogInterface.OnKeyListener {

        /**
         * The task argument is not kept.
         */
        ProgressKeyListener(NetworkWaitTask task) {
        }

        public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
            // Other keys return false and get the default handling. Back is consumed on both press
            // and release but cancels only on release, so one press cancels once.
            if (keyCode != android.view.KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == android.view.KeyEvent.ACTION_UP) {
                dialog.cancel();
            }
            return true;
        }
    }
}
