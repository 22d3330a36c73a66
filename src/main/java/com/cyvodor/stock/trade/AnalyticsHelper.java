/*
 * Static pass-throughs to the MobclickAgent analytics calls, so screens report resume, pause and
 * named events, with or without a label, through one class.
 */
package com.cyvodor.stock.trade;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsHelper {
	
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }
    
    public static void onEvent(Context context,String eventId) {
    	MobclickAgent.onEvent(context,eventId);
    }
    /**
     * The label goes to MobclickAgent as a third argument alongside the event id.
     */
    public static void onEventWithLabel(Context context,String eventId,String lable) {
    	MobclickAgent.onEvent(context,eventId,lable);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
