/*
 * Stores the trade stock list in table LTHJ_stocker_list and its version in brodersVer, using
 * databases opened by TradeDbHelper. Reads open their own readable database and close it when
 * done. Writes share the db field: beginSave opens a writable database and starts a transaction,
 * insertStockers clears the table and inserts the new rows, saveBrodersVer records the version,
 * commitSave marks success, and endSave ends the transaction and closes the database. So beginSave
 * has to run first and endSave last.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockerListStore {
    private String tableName = "LTHJ_stocker_list";
    /**
     * Set only by beginSave; insertStockers, saveBrodersVer, commitSave and endSave all work
     * through it.
     */
    private SQLiteDatabase db;
    private SqlPlaceholderBuilder columnBuilder;
    private TradeDbHelper dbHelper;

    public StockerListStore(Context context) {
        dbHelper = new TradeDbHelper(context);
        columnBuilder = new SqlPlaceholderBuilder();
    }

    public void beginSave() {
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
    }

    /**
     * Returns b_ver from the first row whose bid matches, or an empty string when no row does. The
     * caller opens and closes db1.
     */
    public String queryBrodersVer(SQLiteDatabase db1, String tableName, String bid) {
        Cursor cursor = db1.rawQuery("select * from " + tableName + " where bid=?", new String[]{bid});
        cursor.moveToFirst();
        String str_b_ver = "";
        if (cursor.getCount() != 0) {
            str_b_ver = cursor.getString(cursor.getColumnIndex("b_ver"));
        }
        cursor.close();
        return str_b_ver;
    }

    public String queryVersion(String tablename1, String bid) {
        SQLiteDatabase db1 = dbHelper.getReadableDatabase();
        String ver = queryBrodersVer(db1, tablename1, bid);
        db1.close();
        return ver;
    }

    /**
     * Returns column TRADETYPE_ARRAY_KEY_NAME[1] of every row whose tradeType column equals "1".
     * tradeType is spliced into the SQL as a column name, for example "stockTrade". An exception
     * is printed and the codes read so far are returned.
     */
    public List queryStockCodes(String tradeType) {
        SQLiteDatabase db1 = dbHelper.getReadableDatabase();
        List<String> stockList = new ArrayList<String>();
        try {
            Cursor cursor = db1.rawQuery("select * from " + tableName + " where " + tradeType + "=? ", new String[]{"1"});
            while (cursor.moveToNext()) {
                stockList.add(cursor.getString(cursor.getColumnIndex(TradeState.TRADETYPE_ARRAY_KEY_NAME[1])));
            }
            cursor.close();
            db1.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stockList;
    }

    /**
     * Replaces the table contents inside the transaction that beginSave started. Rows are cleared
     * first, then one insert runs per map, binding the map's values under keys
     * TRADETYPE_ARRAY_KEY_NAME[1] to [3].
     */
    public void insertStockers(List stockerList) {
        SQLiteDatabase db1 = db;
        clearTable(db1);
        for (int i = 0; i < stockerList.size(); i++) {
            db1.execSQL("insert into " + tableName + "(" + columnBuilder.joinValues(TradeState.TRADETYPE_ARRAY_KEY_NAME) + ") " +
                    "values(" + columnBuilder.placeholders(TradeState.TRADETYPE_ARRAY_KEY_NAME.length) + ")", new String[]{(String) ((Map) stockerList.get(i)).get(TradeState.TRADETYPE_ARRAY_KEY_NAME[1]), (String) ((Map) stockerList.get(i)).get(TradeState.TRADETYPE_ARRAY_KEY_NAME[2]), (String) ((Map) stockerList.get(i)).get(TradeState.TRADETYPE_ARRAY_KEY_NAME[3])});
        }
    }

    /**
     * Deletes row by row, matching each id from queryStockerIds against column
     * TRADETYPE_ARRAY_KEY_NAME[0].
     */
    public void clearTable( SQLiteDatabase db1) {
        List<String> ids = queryStockerIds(db1);
        for (int i = 0; i < ids.size(); i++) {
            db1.execSQL("delete from " + tableName + " where " + TradeState.TRADETYPE_ARRAY_KEY_NAME[0] + "=?", new String[]{ids.get(i)});
        }
    }

    public List queryStockerIds(SQLiteDatabase db1) {
        List<String> idList = new ArrayList<String>();
        try {
            Cursor cursor = db1.rawQuery("select * from " + tableName, null);
            while (cursor.moveToNext()) {
                // Column [0] is read as an int and turned into a String, the form that clearTable
                // binds.
                idList.add(cursor.getInt(cursor.getColumnIndex(TradeState.TRADETYPE_ARRAY_KEY_NAME[0])) + "");
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idList;
    }

    /**
     * Writes only when the version differs from the one stored at bid 1. With no stored row it
     * inserts; otherwise it updates bid 1. Example: stored "4" and new "5" updates the row, while
     * stored "5" and new "5" writes nothing.
     */
    public void saveBrodersVer(String newVersion) {
        String oldVersion = queryBrodersVer(db, "brodersVer", "1");
        if (!oldVersion.equals(newVersion)) {
            String sql;
            if (oldVersion.equals("")) {
                sql = "insert into brodersVer (b_ver) values (?)";
            } else {
                sql = "update brodersVer set b_ver = ? where bid=1";
            }
            db.execSQL(sql, new Object[]{newVersion});
        }
    }

    /**
     * Without this call, endSave rolls the transaction back and undoes the clear and the inserts.
     */
    public void commitSave() {
        db.setTransactionSuccessful();
    }

    public void endSave() {
        db.endTransaction();
        db.close();
    }
}
