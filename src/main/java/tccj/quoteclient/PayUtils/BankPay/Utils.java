/*
 * Static helpers for the bank-pay code: an MD5 digest of a byte array and a one-button message
 * dialog.
 */
package tccj.quoteclient.PayUtils.BankPay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/**
	 * Returns the 16-byte MD5 digest of in. If the MD5 algorithm is unavailable, the exception is
	 * printed and null is returned.
	 */
	public static byte[] md5(byte in[]) {
		MessageDigest messageDigest = null;
		byte[] bt = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(in);
			bt = messageDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return bt;
	}

	public static byte[] decodeBASE64(String s) throws Exception {
		return null;
	}

	// 信息提示框
	public static void showAlertDialog(Context ctx, String msg) {
		// The button's listener is empty, so pressing it only closes the dialog. The dialog is
		// built and shown in one chain.
		new AlertDialog.Builder(ctx).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

}
