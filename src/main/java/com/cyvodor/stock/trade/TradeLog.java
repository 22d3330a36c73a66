/*
 * Offers static logging entry points that take a message and, for all but logMessage, a tag, so
 * callers need no instance.
 */
package com.cyvodor.stock.trade;

/**
 * {@code TradeLog}为交易模块的日志工具，目前各方法均不输出任何内容。
 * 
 */
public class TradeLog {

	public static void logMessage(String msg) {
	}

	public static void logWarning(String tag, String msg) {
	}

	public static void logError(String tag, String msg) {
	}
	public static void logTagged(String tag, String msg) {
	}
	public static void logDebug(String tag, String msg) {
	}
}
