/*
 * Plain data holder for one stock order, filled field by field through setters and read back
 * through getters with no checks or conversions. Price and status are kept as strings and
 * direction and quantity as ints, each returned exactly as last set.
 */
package com.cyvodor.stock.trade;

public class OrderInfo {

	/**
	 * Defaults to 0 until setId is called; nothing here assigns or checks it.
	 */
	private int id ;
	private String stockCode;
	// 委托合同号
	private String orderNo;
	// 委托时间
	private String orderTime;
	// 委托证券名称
	private String stockName;
	// 委托类别
	private int direction;
	// 委托数量
	private int quantity;
	/**
	 * Held as text, so any parsing or formatting of the price is left to the code that sets and
	 * reads it.
	 */
	private String price;
	private String status;
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
	
	public String getStockName() {
		return stockName;
	}
	
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
	
	public String getStockCode() {
		return stockCode;
	}
	
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
	public String getOrderNo() {
		return orderNo;
	}
	
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	
	public String getOrderTime() {
		return orderTime;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public int getQuantity() {
		return quantity;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getPrice() {
		return price;
	}
	
	public String getStatus() {
		return status;
	}
	
	public int getDirection() {
		return direction;
	}
	
	public int getId() {
		return id;
	}


}
