/*
 * Keeps message-center messages and a version string in SQLite through TradeDbHelper. Each public
 * method opens a database, does one query, insert, update or delete, and closes it. Messages move
 * in and out as HashMaps keyed by the names in columns. queryMessages reads every row, sorts
 * newest first by updateTime, and returns at most ten. The version lives in the row with _id 1 of
 * versionTable: saveVersion inserts a row, updateVersion rewrites row 1, and getVersion reads row
 * 1.
 */
package com.cyvodor.stock.trade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MessageDao {
	private TradeDbHelper dbHelper;
	private String messageTable = "messageInfo";
	private String versionTable = "messageCenterVersion";
	/**
	 * Index 8 is updateTime and index 10 is isRead; sortByUpdateTime and markRead depend on these
	 * positions.
	 */
	private String[] columns = {"sequence","templateId","sign","infoId","columnId","title","content","keyword","updateTime","count","isRead"};
	
	public MessageDao(Context context) {
		dbHelper = new TradeDbHelper(context);
	}
	/**
	 * Copies every name in columns, cast to String; a key missing from the map is stored as null.
	 */
	private ContentValues toContentValues(HashMap map){
		ContentValues values = new ContentValues();
		for (int i = 0 ; i < columns.length ; i++) {
			values.put(columns[i], (String)map.get(columns[i]));
		}
		return values;
	}
	
	/**
	 * Swaps whenever an earlier entry is older than entry i, which leaves the list newest first.
	 * For times 1, 2, 3 it runs [1,2,3] to [2,1,3] to [3,1,2] to [3,2,1]. Times that fail to parse
	 * count as 0 and sink to the end.
	 */
	private void sortByUpdateTime(ArrayList list) {
		int len = list.size();
		int i,j;
		for(i=0 ; i < len ; i++){
			for(j=0 ; j < i ; j++){
				long jlong = parseMillis((String)((HashMap)list.get(j)).get(columns[8]));
				long ilong = parseMillis((String)((HashMap)list.get(i)).get(columns[8]));
				if(jlong < ilong){
					swap(list, i, j);
				}
			}
		}
		System.out.println();
	}


	private void swap(ArrayList list, int i,int j){
		HashMap temp = (HashMap)list.get(i);
		list.set(i, list.get(j));
		list.set(j, temp);
	}
	private long parseMillis(String time) {
		long millis = 0;
		// "kk" is the 1 to 24 hour field, so "2010-01-01 24:00:00" is read as midnight.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		Date date = null;
		try {
			date = f.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date != null) {
			millis = date.getTime();
		}
		return millis;
	}
	/**
	 * 查出当前版本记录
	 * @return
	 */
	public String getVersion(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(versionTable, null, "_id = ?", new String[] {"1"}, null, null, null);
		cursor.moveToFirst();
		String mVersion = null;
		if (cursor.getCount() > 0) {
			mVersion = cursor.getString(cursor.getColumnIndex("mVersion"));
			cursor.close();
			db.close();
		}else {
			cursor.close();
		}
		return mVersion;
	}
	
	/**
	 * Inserts without an _id, so getVersion and updateVersion only see this row when it receives
	 * _id 1.
	 */
	public void saveVersion(String version){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("mVersion", version);
		db.insert(versionTable, null, values);
		db.close();
	}
	/**
	 * 标记消息为已读
	 * @param id
	 * @param flag
	 */
	public void markRead(String id,String flag){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(columns[10], flag);
		db.update(messageTable, values, "_id = ?", new String[] {id});
		db.close();
		
	}
	/**
	 * 插入新消息列表
	 * @param list
	 */
	public void insertMessages(List list){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			HashMap m = (HashMap)list.get(i);
			ContentValues values = toContentValues(m);
			long l = db.insert(messageTable, null, values);
			if (l < 0) {
				TradeLog.logMessage("数据插入失败");
			}
		}
		db.close();
	}
	/**
	 * 查询未读消息数量
	 * @return
	 */
	public int getUnreadCount(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(messageTable,null,"isRead = ?", new String[] {"0"}, null, null, null);
		int count = cursor == null ? 0 : cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}
	/**
	 * 插入记录后更新消息中心的版本号
	 * @param mVersion
	 */
	public void updateVersion(String mVersion){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("mVersion", mVersion);
		db.update(versionTable, values, "_id = ?", new String[] {"1"});
		db.close();
	}
	/**
	 * 查询消息，按更新时间排序后最多返回10条
	 * @return
	 */
	public ArrayList queryMessages(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList list = new ArrayList();
		Cursor cursor = db.query(messageTable,null,null,null,null,null,null);
		cursor.moveToPrevious();
		while(cursor.moveToNext()){
			HashMap map = new HashMap();
			map.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
			for (int i = 0; i < columns.length; i++) {
				map.put(columns[i], cursor.getString(cursor.getColumnIndex(columns[i])));
			}
			list.add(map);
		}
		cursor.close();
		db.close();
		sortByUpdateTime(list);
		ArrayList resultList = new ArrayList();
		// Lists of ten or fewer are returned whole; longer ones are cut to the first ten after
		// sorting, the ten newest.
		if (list.size() == 0) {
			
		}else if(list.size() > 0 && list.size() <= 10){
			for (int i = 0; i < list.size(); i++) {
				resultList.add(list.get(i));
			}
		}else {
			for (int i = 0; i < 10; i++) {
				resultList.add(list.get(i));
			}
		}
		
		return resultList;
	}
	
	public void deleteMessage(String id){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(messageTable, "_id = ?", new String[] {id});
		db.close();
	}
	
	
}
