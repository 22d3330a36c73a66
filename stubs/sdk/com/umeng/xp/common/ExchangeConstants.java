// Stand-in for the Umeng app-exchange (ads) SDK's settings (com.umeng.xp.common.ExchangeConstants);
// no ads are shown, the field only keeps what the splash sets.
package com.umeng.xp.common;

public class ExchangeConstants {

	public static boolean handler_auto_expand = true;
}
