/*
 * Gives fixed ARGB colours for trade list items by focus and enabled state, and builds weekday
 * abbreviations indexed by Calendar's day constants.
 */
package com.cyvodor.stock.trade;

import java.util.Calendar;

public class TradeUiUtil {
    /**
     * Slots 1 to 7 hold names; slots 0, 8 and 9 stay null.
     */
    private final static String[] DAY_NAMES = buildDayNames();

    public static int getTextColor(boolean enabled, boolean focused, int index) {
        return focused ? 0xffffffff : 0xff4a566b;
    }


    /**
     * Focus wins over the other flags. The 0xffbfbfbf grey applies only when enabled and active
     * are both false, and every other case gives white.
     */
    public static int getBackgroundColor(boolean enabled, boolean focused, boolean active) {
        return (focused ? 0xffb8b8b8 : (!enabled && !active ? 0xffbfbfbf : 0xffffffff));
    }

    private static String[] buildDayNames() {
        String[] names = new String[10];
        names[Calendar.SUNDAY] = "Sun";
        names[Calendar.MONDAY] = "Mon";
        names[Calendar.TUESDAY] = "Tue";
        names[Calendar.WEDNESDAY] = "Wed";
        names[Calendar.THURSDAY] = "Thu";
        names[Calendar.FRIDAY] = "Fri";
        names[Calendar.SATURDAY] = "Sat";
        return names;
    }
}
