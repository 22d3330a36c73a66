/*
 * Checked exception whose message is kept in its own field, not Throwable's.
 */
package com.cyvodor.stock.trade;

public class ResponseCodeException extends Exception {

	String message =null;
	  public ResponseCodeException(String messg){
		  this.message  =messg;
	  }
	  /**
	   * Required because the message is never passed to the superclass constructor.
	   */
	  @Override
	  public String getMessage(){
		  return message;
	  }
}
