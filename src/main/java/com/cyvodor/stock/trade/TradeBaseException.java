/*
 * A ProtocolException subtype that takes only a detail message and hands it to its parent.
 */
package com.cyvodor.stock.trade;

public class TradeBaseException extends ProtocolException {

    public TradeBaseException(String detailMessage) {
        super(detailMessage);
    }
}
