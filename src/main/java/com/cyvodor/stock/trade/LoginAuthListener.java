/*
 * Callback contract with five boolean-returning steps named for login checks and an onFinish
 * notification.
 */
package com.cyvodor.stock.trade;

public interface LoginAuthListener {
	
	public boolean  onAuthCode();

	public boolean  onDynamicPass();

	public boolean  onSmsPass();

	public boolean  onExchPass();

	public boolean  onCommPass();

	void onFinish();

}
