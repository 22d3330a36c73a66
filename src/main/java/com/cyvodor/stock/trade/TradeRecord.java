/*
 * Holds a name, code, serial and time as strings, plus a list of items that starts empty.
 */
package com.cyvodor.stock.trade;

import java.util.ArrayList;
import java.util.List;

public class TradeRecord {

	private String name;
	private String code;
	private String serial;
	private String time;

	/**
	 * setItems swaps in the caller's list itself, so later changes to it show here.
	 */
	private List items = new ArrayList();
	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
