package com.cyvodor.stock.trade;

/**
 * Checked exception carrying only a message; TradeException2 extends it.
 */
public class ProtocolException extends Exception {
    public ProtocolException(String detailMessage) {
        super(detailMessage);
    }
}
