package com.cyvodor.stock.trade;

/**
 * Checked exception carrying only a message; KeyExchangeException extends it.
 */
public class ProtocolException extends Exception {
    public ProtocolException(String detailMessage) {
        super(detailMessage);
    }
}
