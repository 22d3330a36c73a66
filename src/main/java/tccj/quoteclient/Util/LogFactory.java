/*
 * Thin wrappers over android.util.Log that do nothing while isLog is false. The two-argument calls
 * replace a null tag with TAG_FXW, and the one-argument calls always use TAG_LB.
 */
package tccj.quoteclient.Util;

import android.util.Log;

public class LogFactory {
	public static final String TAG = "zgzj";
	public static final String TAG_FXW = "devtag_one";
	public static final String TAG_LB = "devtag_two";
	/**
	 * Public and mutable, so setting it to false at runtime silences every method here.
	 */
	public static boolean isLog = true;

	private static String verifyTag(String str) {
		return  str==null ? TAG_FXW: str;
	}
	
	public static void d(String tag, String str) {
		if (isLog) {
			Log.d(verifyTag(tag), str);
		}
	}

	public static void e(String tag, String str) {
		if (isLog) {
			Log.e(verifyTag(tag), str);
		}
	}

	public static void v(String tag, String str) {
		if (isLog) {
			Log.v(verifyTag(tag), str);
		}
	}

	public static void e(String str) {
		if (isLog) {
			Log.e(TAG_LB, str);
		}
	}
	
	public static void d(String str) {
		if (isLog) {
			Log.d(TAG_LB, str);
		}
	}
}
