/*
 * A ProtocolException subtype for trade errors that carries only a message.
 */
package com.cyvodor.stock.trade;

public class TradeException extends ProtocolException {

	/**
	 * 构造方法
	 * 
	 * @param detailMessage
	 *            错误信息
	 */
	public TradeException(String detailMessage) {
		super(detailMessage);
	}

	 
}
