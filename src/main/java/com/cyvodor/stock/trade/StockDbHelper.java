/*
 * Opens the SQLite database st_rms.db at schema version 16 and creates a version table and a stock
 * list table. An upgrade just reruns onCreate, whose IF NOT EXISTS leaves existing tables and rows
 * as they are.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StockDbHelper extends SQLiteOpenHelper {

	public StockDbHelper(Context context ) {
		super(context, "st_rms.db", null, 16);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS stockDataVersion(_id integer primary key AUTOINCREMENT,"
				+ "mVersion)");
		db.execSQL("CREATE TABLE IF NOT EXISTS LTHJ_stock_list(_id integer primary key AUTOINCREMENT,"
				+ "stockNumber,stockType,stockName,pinyin)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		onCreate(db);
	}
}
