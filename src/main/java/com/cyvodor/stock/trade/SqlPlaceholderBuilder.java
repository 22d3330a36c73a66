/*
 * Builds comma-joined strings for SQL statements, either repeated "?" placeholders or values from
 * a string array, each built with trailing commas and then trimmed of the last one.
 */
package com.cyvodor.stock.trade;

public class SqlPlaceholderBuilder {
	public String placeholders(int count) {
		String sqlPlaceHolder = "";
		for (int i = 1; i < count; i++) {
			sqlPlaceHolder += "?,";
		}
		return sqlPlaceHolder.substring(0, sqlPlaceHolder.length() - 1);
	}

	public String joinValues(String[] params) {
		String values = "";
		for (int i = 1; i < params.length; i++) {
			values += params[i] + ",";
		}
		return values.substring(0, values.length() - 1);
	}
}
