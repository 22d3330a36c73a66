package com.cyvodor.stock.trade;

/**
 * Declares no members or behaviour.
 */
public class Placeholder {

}
