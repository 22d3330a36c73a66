package com.cyvodor.stock.trade;

public class TradeException3 extends Exception {

	String message =null;
	  public TradeException3(String messg){
		  this.message  =messg;
	  }
	  @Override
	  public String getMessage(){
		  return message;
	  }
}
