package com.cyvodor.stock.trade;

/**
 * Protocol error subtype that adds only its message.
 */
public class TradeException2 extends ProtocolException {
    public TradeException2(String detailMessage) {
        super(detailMessage);
    }
}
