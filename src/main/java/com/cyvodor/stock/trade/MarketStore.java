/*
 * Keeps market records in the "market" table and a version string in "marketVersion", both through
 * TradeDbHelper. loadMarkets reads a subset of columns into string maps ordered by Prefix length.
 * replaceAll applies updates, then deletes, then inserts on one database before closing it. Public
 * methods that open a database also close it, while insertAll, updateAll and deleteAll use the
 * database passed in and leave closing to the caller.
 */
package com.cyvodor.stock.trade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 市场信息及其版本号的数据库存取。
 */
public class MarketStore {
    private TradeDbHelper dbHelper;
    private String versionTable = "marketVersion";
    private String marketTable = "market";
    /**
     * Array positions are used throughout. Index 1 is Prefix, which updateAll and deleteAll match
     * as "prefix" because SQLite column names ignore case.
     */
    private String columnNames[] = {
            "Id",
            "Prefix",
            "StockType",
            "StockDescr",
            "AccountType",
            "AccountNum",
            "Unit",
            "Market",
            "DecimalPlaces"};

    public MarketStore(Context context) {
        dbHelper = new TradeDbHelper(context);
    }

    /**
     * toContentValues overwrites this one object on each call, so a returned value holds only
     * until the next call. Every key is put each time, so nothing from an earlier record remains.
     */
    ContentValues values = new ContentValues();//用来复用

    private ContentValues toContentValues(OrderInfo info) {
        // Fills the nine columns in array order from OrderInfo getters. Prefix takes getStockName,
        // the same value updateAll and deleteAll use as their key.
        values.put(columnNames[0], info.getId());
        values.put(columnNames[1], info.getStockName());
        values.put(columnNames[2], info.getStockCode());
        values.put(columnNames[3], info.getOrderNo());
        values.put(columnNames[4], info.getOrderTime());
        values.put(columnNames[5], info.getQuantity());
        values.put(columnNames[6], info.getPrice());
        values.put(columnNames[7], info.getStatus());
        values.put(columnNames[8], info.getDirection());
        return values;
    }

    /**
     * 按前缀长度从长到短排列
     *
     * @param list
     */
    private void sortByPrefixLength(List list) {
        int size = list.size();
        // For each i, every earlier element shorter than the one at i is swapped with it, which
        // keeps positions 0..i in non-increasing length. For example, lengths [1,3,2] become
        // [3,1,2] at i=1 and [3,2,1] at i=2. Every map needs a non-null Prefix.
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < i; j++) {
                long lastLen = ((String) ((Map) list.get(j)).get(columnNames[1])).length();
                long curLen = ((String) ((Map) list.get(i)).get(columnNames[1])).length();
                if (lastLen < curLen) swap(list, i, j);
            }
        }
        System.out.println();
    }

    private void swap(List list, int i, int j) {
        Map map = (Map) list.get(i);
        list.set(i, list.get(j));
        list.set(j, map);
    }

    public List loadMarkets() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List orders = new ArrayList();
        // The map keys differ in order from columnNames: Id, StockType, AccountNum, Prefix,
        // AccountType, Unit. Id and AccountNum are read as ints and turned into strings.
        String[] columns = {columnNames[0], columnNames[2], columnNames[5], columnNames[1], columnNames[4], columnNames[6]};
        Cursor c = null;
        try {
            c = db.query(marketTable, columns, null, null, null, null, null);
            c.moveToPrevious();
            while (c.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(columns[0], "" + c.getInt(c.getColumnIndex(columns[0])));
                map.put(columns[1], c.getString(c.getColumnIndex(columns[1])));
                map.put(columns[2], "" + c.getInt(c.getColumnIndex(columns[2])));
                map.put(columns[3], c.getString(c.getColumnIndex(columns[3])));
                map.put(columns[4], c.getString(c.getColumnIndex(columns[4])));
                map.put(columns[5], c.getString(c.getColumnIndex(columns[5])));
                orders.add(map);
            }
        } catch (Exception ex) {
            // A failure part-way is printed and swallowed, and the rows read before it are still
            // returned.
            ex.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
        }
        // Callers get null, not an empty list, when no row was read.
        if (orders.size() <= 0) orders = null;
        else sortByPrefixLength(orders);
        return orders;
    }

    public void insertAll(SQLiteDatabase db, List orders) {
        int size = orders.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                OrderInfo info = (OrderInfo) orders.get(i);
                db.insert(marketTable, null, toContentValues(info));
            }
        }
    }

    public void saveVersion(String version) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mVersion", version);
        db.insert(versionTable, null, values);
        db.close();
    }

    /**
     * 依次更新、删除、插入市场记录
     *
     * @param inserts
     * @param updates
     * @param deletes
     */
    public void replaceAll(List inserts, List updates, List deletes) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Order decides the outcome: an update and a delete for the same prefix end with the row
        // deleted. Each list must be non-null because its size is read.
        updateAll(db, updates);
        deleteAll(db, deletes);
        insertAll(db, inserts);
        db.close();
    }

    public String getVersion() {
        String version = queryVersion();
        return version;
    }

    public void updateAll(SQLiteDatabase db, List orders) {
        int size = orders.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                OrderInfo info = (OrderInfo) orders.get(i);
                db.update(marketTable, toContentValues(info), " prefix = ?", new String[]{info.getStockName() + ""});
            }
        }
    }

    public void updateVersion(String version) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mVersion", version);
        // queryVersion and updateVersion only touch the row whose _id is 1, while saveVersion
        // inserts a new row.
        db.update(versionTable, values, "_id = ?", new String[]{"1"});
        db.close();
    }

    public String queryVersion() {
        String version = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(versionTable, null, "_id = ?", new String[]{"1"}, null, null, null);
        cursor.moveToFirst();
        // No row with _id 1 gives null, and the cursor and database are closed on both paths.
        if (cursor.getCount() <= 0) {
            cursor.close();
            db.close();
            return null;
        } else {
            version = cursor.getString(cursor.getColumnIndex("mVersion"));
            cursor.close();
            db.close();
            return version;
        }
    }

    public void deleteAll(SQLiteDatabase db, List orders) {
        int size = orders.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                OrderInfo info = (OrderInfo) orders.get(i);
                db.delete(marketTable, " prefix = ? ", new String[]{info.getStockName() + ""});
            }
        }
    }


}
