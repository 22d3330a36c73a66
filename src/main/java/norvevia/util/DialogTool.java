package norvevia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The module's messages and dialogs. A message is a Toast, or, when the caller wants to know when
 * it goes, a popup that a touch closes. The tool keeps the dialog or popup it showed last so that
 * dismissDialog can close it.
 */
public class DialogTool {
	private Dialog dialog;
	private PopupWindow popup;

	public DialogTool(Context context) {
	}

	public void showMessage(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}

	public void showMessage(Context ctx, String msg, PopupWindow.OnDismissListener listener) {
		if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
			showMessage(ctx, msg);
			return;
		}
		dismissDialog();
		TextView text = new TextView(ctx);
		text.setText(msg);
		text.setPadding(24, 24, 24, 24);
		popup = new PopupWindow(text, -2, -2, true);
		popup.setBackgroundDrawable(new ColorDrawable(0xEE333333));
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(listener);
		popup.showAtLocation(((Activity) ctx).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Shows the tip as status-bar notification 1 and, 3 s later, hands the handler message 1 with
	 * the NotificationManager so that the screen takes the notification away.
	 */
	public void showTipWithHandler(Context ctx, String msg, Handler handler) {
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(ctx).setSmallIcon(android.R.drawable.stat_notify_sync)
				.setContentTitle(msg).setTicker(msg).build();
		manager.notify(1, notification);
		handler.sendMessageDelayed(handler.obtainMessage(1, manager), 3000);
	}

	public void showOneButtonDialog(Context ctx, String title, String msg, String button, DialogInterface.OnClickListener listener) {
		show(new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setPositiveButton(button, listener), null);
	}

	public void showTwoButtonDialog(Context ctx, String title, String msg, String button1, String button2,
			DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
		show(new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setPositiveButton(button1, listener1)
				.setNegativeButton(button2, listener2), null);
	}

	public void showConfirm(Activity activity, String title, String msg, String button1, String button2,
			DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2,
			DialogInterface.OnDismissListener dismissListener) {
		show(new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(button1, listener1)
				.setNegativeButton(button2, listener2), dismissListener);
	}

	public void showAlert(Activity activity, String title, String msg, String button, DialogInterface.OnDismissListener dismissListener) {
		show(new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(button, null), dismissListener);
	}

	private void show(AlertDialog.Builder builder, DialogInterface.OnDismissListener dismissListener) {
		dismissDialog();
		dialog = builder.create();
		dialog.setOnDismissListener(dismissListener);
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}
}
