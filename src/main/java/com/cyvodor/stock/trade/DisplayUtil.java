/*
 * Converts dp to pixels using a context's display density; adding 0.5 makes the int cast round,
 * e.g. 10 dp at density 2.75 gives 28.
 */
package com.cyvodor.stock.trade;

import android.content.Context;

public class DisplayUtil {

	private Context context;

	public DisplayUtil(Context context) {
		this.context = context;
	}

	public  float convertDpToPx(Context context, float dp) {
		return (float) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public  int dpToPxInt(float dp) {
		return (int) convertDpToPx(context, dp);
	}

	public  float dpToPxFloat(float dp) {
		return convertDpToPx(context, dp);
	}
}
