/*
 * Persists trade settings in two SQLite tables through TradeDbHelper: merchant rows keyed by
 * merchantId, and a single saved fund account and password. Most public methods open the database
 * from the helper and close it before returning. The lookups getMerchant, getMerchantByAuthCode
 * and getXctId instead take an already open database, so saveMerchant and getXctAccount can run
 * several queries on one handle. countXct keeps the one-account rule by throwing when more than
 * one row exists, and saveXct clears the table before inserting so the rule keeps holding.
 */
package com.cyvodor.stock.trade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;
import java.util.Map;

public class TradeAccountStore {

	private TradeDbHelper dbHelper;
	private Context context;
	private String merchantTable = "merchantsParam";
	private String xctTable = "xctAccPass";
	
	public TradeAccountStore(Context context) {
		this.context = context;
		this.dbHelper = new TradeDbHelper(context);
	}
	
	/**
	 * Throws when no row has merchantId, so callers must confirm the row exists first, as
	 * saveMerchant does. Returns true when the update touched at least one row.
	 */
	private boolean updateMerchant(String merchantId,String userId,String phoneNum,String authCode,String IMSI) throws Exception{
		boolean result = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Map merchant = this.getMerchant(db, merchantId);
		if(merchant == null){
			throw new Exception("merchantId "+merchantId+" 不存在，不能更新");
		}
		
		ContentValues updateValue = new ContentValues();
		updateValue.put("merchantId", merchantId);
		updateValue.put("userId", userId);
		updateValue.put("phoneNum", phoneNum);
		updateValue.put("authCode", authCode);
		updateValue.put("IMSI", IMSI);
		// The where clause matches on merchantId only, so every row with that id receives the new
		// values, authCode included.
		int affectRow = db.update(merchantTable, updateValue, "merchantId = ?", new String[]{merchantId});
		result = affectRow > 0 ?true:false;
		
		return result;
	}
	
	/**
	 * Returns the smallest id in the account table, or -1 when the table is empty; getXctAccount
	 * uses it to pick the row to read.
	 */
	public int getXctId(SQLiteDatabase db){
		Cursor cursor = db.query(xctTable, null, null, null, null, null, " id ASC ");
		int result = -1;
		if(cursor.moveToFirst()){
			result = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Returns null rather than an empty map when nothing matches. With several matching rows, each
	 * later row overwrites the earlier row's values, so the last row wins.
	 */
	public Map getMerchant(SQLiteDatabase db,String merchantId){
		Map merchant = new HashMap();
		
		Map result = null;
		
		Cursor cursor = db.query(merchantTable, null, "merchantId = ?", new String[]{merchantId}, null, null, null);
		// A new cursor sits before the first row, so this leaves it there and the loop's
		// moveToNext still visits every row from the start.
		cursor.moveToPrevious();
		String[] fixstring = new String[]{"merchantId","userId","phoneNum","authCode","IMSI"};
		while(cursor.moveToNext()){
			merchant.put(fixstring[0], cursor.getString(cursor.getColumnIndex(fixstring[0])));
			merchant.put(fixstring[1], cursor.getString(cursor.getColumnIndex(fixstring[1])));
			merchant.put(fixstring[2], cursor.getString(cursor.getColumnIndex(fixstring[2])));
			merchant.put(fixstring[3], cursor.getString(cursor.getColumnIndex(fixstring[3])));
			merchant.put(fixstring[4], cursor.getString(cursor.getColumnIndex(fixstring[4])));
		}
		cursor.close();
		
		if(merchant.size() > 0 ){
			result = merchant;
		}
		
		return result;
	}
	
	/**
	 * Same as getMerchant but both merchantId and authCode must match. saveMerchant takes a null
	 * result to mean the merchant is absent or stored with another authCode.
	 */
	public Map getMerchantByAuthCode(SQLiteDatabase db,String merchantId,String authCode){
		Map merchant = new HashMap();
		
		Map result = null;
		
		Cursor cursor = db.query(merchantTable, null, "merchantId = ? and authCode = ?", new String[]{merchantId,authCode}, null, null, null);
		cursor.moveToPrevious();
		String[] fixstring = new String[]{"merchantId","userId","phoneNum","authCode","IMSI"};
		while(cursor.moveToNext()){
			merchant.put(fixstring[0], cursor.getString(cursor.getColumnIndex(fixstring[0])));
			merchant.put(fixstring[1], cursor.getString(cursor.getColumnIndex(fixstring[1])));
			merchant.put(fixstring[2], cursor.getString(cursor.getColumnIndex(fixstring[2])));
			merchant.put(fixstring[3], cursor.getString(cursor.getColumnIndex(fixstring[3])));
			merchant.put(fixstring[4], cursor.getString(cursor.getColumnIndex(fixstring[4])));
		}
		cursor.close();
		
		if(merchant.size() > 0 ){
			result = merchant;
		}
		
		return result;
	}
	
	/**
	 * 清除xct保存的资金账号和密码
	 */
	public boolean clearXct(){
		boolean result = true;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The statement has no where clause, so every saved account row is removed.
		SQLiteStatement delete = db.compileStatement("delete from "+xctTable);
		 try{
			 delete.execute();
		 }catch (Exception e) {
			 e.printStackTrace();
			 result = false;
		 }finally{
			 delete.close();
			 // Closes the handle, so saveXct must fetch a new database after calling this, which
			 // it does.
			 db.close();
		 }
		
		return result;
	}
	
	/**
	 * 保存xct资金账号和密码
	 * @param xctAcc xct账户
	 * @param xctPass xct密码
	 * @return true :成功 ,false:失败
	 */
	public boolean saveXct(String xctAcc ,String xctPass) throws Exception{
		boolean result = true;
		// countXct throws when more than one row exists, so this branch runs only for exactly one
		// row. Clearing first leaves one row after the insert.
		if (countXct() >= 1) {//资金账户最多只能保存一份
			this.clearXct();
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "insert into "+xctTable+" (xctAcc,xctPass) values (?,?)";
		SQLiteStatement insert = db.compileStatement(sql);
		insert.bindString(1, xctAcc);
		insert.bindString(2, xctPass);
		long insertId = insert.executeInsert();
		insert.close();
		db.close();
		// executeInsert returns -1 when no row was inserted, which maps to false.
		if(insertId == -1){
			result = false;
		}
		return result;
	}
	
	/**
	 * Updates an existing row found by merchantId and authCode, or by merchantId alone; otherwise
	 * inserts a new row. Example: with m1 stored under authCode x, a call with m1 and y gets null
	 * from the first lookup. The second lookup finds m1, and updateMerchant rewrites the row with
	 * y, returning true.
	 */
	public boolean saveMerchant(String merchantId,String userId,String phoneNum,String authCode,String IMSI) throws Exception{
		long insertId = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Map merchant = this.getMerchantByAuthCode(db, merchantId, authCode);
		if(merchant == null ){
			merchant = this.getMerchant(db, merchantId);
			if(merchant != null){
				// updateMerchant's boolean is mapped to 0 or -1, so the final test on insertId
				// covers the update and insert paths alike.
				insertId = this.updateMerchant(merchantId, userId, phoneNum, authCode, IMSI) ? 0 : -1;
			}else{
				SQLiteStatement insert = db.compileStatement("insert into "+merchantTable+" (merchantId,userId,phoneNum,authCode,IMSI) values (?,?,?,?,?)");
				insert.bindString(1, merchantId);
				insert.bindString(2, userId);
				insert.bindString(3, phoneNum);
				insert.bindString(4, authCode);
				insert.bindString(5, IMSI);
				insertId = insert.executeInsert();
				insert.close();
			}
		}else{
			insertId = this.updateMerchant(merchantId, userId, phoneNum, authCode, IMSI) ? 0 : -1;
		}
		
		db.close();
		return insertId != -1  ? true:false;
	}
	
	/**
	 * 获取已经保存的资金账号信息
	 * @return Map中fixstring = new String[]{"xctAcc","xctPass"};
	 * 
	 * 没有记录时返回null,多于一份时抛出异常
	 * 
	 * @throws Exception
	 */
	public Map getXctAccount() throws Exception{
		// Returns null when no account is saved. With one row it reads xctAcc and xctPass from the
		// row with the lowest id. With more rows, countXct throws before any read happens.
		Map map = new HashMap();
		int countXct = this.countXct();
		
		Map result = null ;
		if(countXct > 0){
			if(countXct == 1){
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				String[] fixstring = new String[]{"xctAcc","xctPass"};
				
				// getXctId runs on this same open handle, so it has to be called before db.close
				// below.
				Cursor cursor = db.query(xctTable, null, "id = ?", new String[]{""+this.getXctId(db)}, null, null, null);
				if(cursor.moveToFirst()){
			    	 	map.put(fixstring[0], cursor.getString(cursor.getColumnIndex(fixstring[0])));
			    	 	map.put(fixstring[1], cursor.getString(cursor.getColumnIndex(fixstring[1])));
				}
				cursor.close();
				db.close();
		    }else{
				throw new Exception("xct账户最多只能保存一份");
			}
		}
		
		if(map.size() > 0 ){
			result = map;
		}
		
		return result;
	}
	
	/**
	 * Counts by querying the whole table and reading the cursor's row count, on its own handle
	 * that it opens and closes. It throws instead of returning any count above 1.
	 */
	public int countXct() throws Exception{
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
	    Cursor c = db.query(xctTable, null, null, null, null, null, null);
	    int count  = c.getCount();
	    
	    c.close();
	    db.close();
		if(count > 1 ){
			throw new Exception("xct账户最多只能保存一份");
		}

		return count;
	}
}
