package tccj.quoteclient.Util;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;

import tccj.quoteclient.QcRequestHelper;

public class CommonUtils {
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return "";
		}
	}

	/** The codes joined with ',' for the self-stock server's stock=; "" for none. */
	public static String getSelfStockCodes(ArrayList<String> ayStock) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; ayStock != null && i < ayStock.size(); i++) {
			sb.append(i > 0 ? "," : "").append(ayStock.get(i));
		}
		return sb.toString();
	}

	public static byte[] readStream(InputStream is) throws Exception {
		return QcRequestHelper.readStream(is);
	}
}
