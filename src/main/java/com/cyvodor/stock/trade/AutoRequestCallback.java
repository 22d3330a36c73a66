/*
 * A single callback method with no arguments and no result, invoked by callers.
 */
package com.cyvodor.stock.trade;

public interface AutoRequestCallback {
    void autoRequest();
}
