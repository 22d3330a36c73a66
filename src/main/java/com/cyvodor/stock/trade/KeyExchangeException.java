/*
 * Key-exchange error: a ProtocolException carrying only a message.
 */
package com.cyvodor.stock.trade;

public class KeyExchangeException extends ProtocolException {
    public KeyExchangeException(String detailMessage) {
        super(detailMessage);
    }
}
