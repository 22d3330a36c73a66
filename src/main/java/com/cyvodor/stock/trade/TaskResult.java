/*
 * The four outcomes passed to onTaskFinished when a network task ends.
 */
package com.cyvodor.stock.trade;

public enum TaskResult {
    SUCCESSFUL,
    TIME_UP,
    UNEXPECTED_FAILUR,
    CANCELED
}
