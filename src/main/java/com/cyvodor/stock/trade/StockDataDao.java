/*
 * Stores stock records as Maps keyed by column name in two SQLite databases. Through stockDbHelper
 * it keeps a short per-bill history in stock_code; through rmsDbHelper it holds the suggestion
 * list LTHJ_stock_list and the version table stockDataVersion. Single queries and edits open and
 * close their own connection. Bulk loading of the suggestion list works on one shared connection:
 * call beginTransaction, then the list, version and reset methods, then setTransactionSuccessful,
 * and finally endTransactionAndClose.
 */
package com.cyvodor.stock.trade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockDataDao {
    private Context context;
    /**
     * Set only by beginTransaction and used by every method that works inside the bulk
     * transaction; it is null until the first beginTransaction.
     */
    private SQLiteDatabase transactionDb;
    /**
     * Accessed by index: 0 code, 1 type, 2 name, 3 pinyin, 4 bill number, 5 id, 6 _id. Reordering
     * this array changes the meaning of every query below.
     */
    private String[] columns = {"stockNumber", "stockType", "stockName", "pinyin", "exchMoneyBillno", "id", "_id"};
    private String stockListTable = "LTHJ_stock_list";
    private String versionTable = "stockDataVersion";
    private String stockTable = "stock_code";
    private StockDbHelper rmsDbHelper = null;
    private TradeDbHelper stockDbHelper = null;
    private SqlPlaceholderBuilder sqlHelper = null;

    public StockDataDao(Context c) {
        this.context = c;
        this.stockDbHelper = new TradeDbHelper(this.context);
        this.rmsDbHelper = new StockDbHelper(this.context);
        this.sqlHelper = new SqlPlaceholderBuilder();
    }

    /**
     * Copies only code, name and pinyin; the type, bill number and ids are left out of the map.
     */
    private Map readStockRow(Cursor cursor) {
        Map stockMap = new HashMap();
        stockMap.put(this.columns[0], cursor.getString(cursor.getColumnIndex(this.columns[0])));
        stockMap.put(this.columns[2], cursor.getString(cursor.getColumnIndex(this.columns[2])));
        stockMap.put(this.columns[3], cursor.getString(cursor.getColumnIndex(this.columns[3])));
        return stockMap;
    }

    /**
     * An empty or null code removes the lowest-id row for the bill, which is the oldest; otherwise
     * it removes the first row matching both code and bill. Errors, including when no row matches,
     * are printed.
     */
    private void deleteStockRow(String exchMoneyBillno, String stocknumer) {
        try {
            if (stocknumer == null || "".equals(stocknumer)) {
                deleteFirstMatch("select * from " + this.stockTable + " where " + this.columns[4] + " = ? order by " + this.columns[5] + " ASC", new String[]{exchMoneyBillno});
            } else {
                deleteFirstMatch("select * from " + this.stockTable + " where " + this.columns[0] + "=? and " + this.columns[4] + "=? ", new String[]{stocknumer, exchMoneyBillno});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the target row with sql, then deletes it by its id; the connection is closed whether
     * or not this succeeds.
     */
    private void deleteFirstMatch(String sql, String[] params) {
        SQLiteDatabase database = this.stockDbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(sql, params);
        try {
            cursor.moveToFirst();
            String id = String.valueOf(cursor.getInt(cursor.getColumnIndex(this.columns[5])));
            database.execSQL("delete from " + this.stockTable + " where " + this.columns[5] + " =?", new String[]{id});
        } finally {
            cursor.close();
            database.close();
        }
    }

    /**
     * Returns 0 when the query fails.
     */
    private int countByBillno(String exchMoneyBillno) {
        int i = 0;
        SQLiteDatabase database = this.stockDbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select count(*) from  " + this.stockTable + " where " + this.columns[4] + " = ?", new String[]{exchMoneyBillno});
            cursor.moveToFirst();
            int i2 = cursor.getInt(0);
            try {
                cursor.close();
                database.close();
                i = i2;
            } catch (Exception e) {
                return i2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                cursor.close();
                database.close();
            } catch (Exception e2) {
            }
        } catch (Throwable th) {
            try {
                cursor.close();
                database.close();
            } catch (Exception e3) {
            }
            throw th;
        }
        return i;
    }

    /**
     * Returns "" when reading fails and null when there is no version row.
     */
    public String loadVersion() {
        String version = "";
        try {
            SQLiteDatabase rmsDb = this.rmsDbHelper.getReadableDatabase();
            version = queryVersion(rmsDb);
            rmsDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Reads mVersion from the row with _id 1; the caller owns rmsDb and must close it.
     */
    public String queryVersion(SQLiteDatabase rmsDb) {
        String version = null;
        Cursor cursor = rmsDb.query(this.versionTable, null, this.columns[6] + " = ?", new String[]{"1"}, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() <= 0) {
            cursor.close();
        } else {
            version = cursor.getString(cursor.getColumnIndex("mVersion"));
            cursor.close();
        }
        return version;
    }

    /**
     * The bill number is encrypted with TextCipher before matching, so only rows stored with the
     * encrypted form are found; rows come newest id first.
     */
    public List queryByBillno(String exchMoneyBillno) {
        SQLiteDatabase db = this.stockDbHelper.getReadableDatabase();
        List stocks = new ArrayList();
        exchMoneyBillno = new TextCipher().encrypt(exchMoneyBillno);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + this.stockTable + " where exchMoneyBillno = ? order by id DESC ", new String[]{exchMoneyBillno});
            while (cursor.moveToNext()) {
                stocks.add(readStockRow(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        return stocks;
    }

    public void insertVersionRow(SQLiteDatabase db, String version) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("mVersion", version);
        long updateRows = db.insert(this.versionTable, null, contentValues);
        // insert reports failure as -1, which becomes an exception here.
        if (updateRows == -1) {
            throw new Exception("股票联想版本号添加失败！");
        }
    }

    /**
     * Only the first map is used, and at most 10 rows per bill are kept. With 10 stored and the
     * code present, that code's row is removed (9 left), the recount is below 10, and the new row
     * makes 10 again; with a new code the oldest row is removed instead. The presence check uses
     * queryByName, a prefix match across all bills.
     */
    public boolean saveStocks(List stocks) {
        try {
            String billNo = (String) ((Map) stocks.get(0)).get(this.columns[4]);
            String code = (String) ((Map) stocks.get(0)).get(this.columns[0]);
            // Drop the matching entry, or the oldest one once 10 are stored, before inserting
            if (countByBillno(billNo) < 10) {
                if (queryByName(code).size() < 1) {
                    insertStock(stocks);
                } else {
                    deleteStockRow(billNo, code);
                    insertStock(stocks);
                }
            } else if (queryByName(code).size() < 1) {
                deleteStockRow(billNo, "");
                insertStock(stocks);
            } else {
                deleteStockRow(billNo, code);
                if (countByBillno(billNo) >= 10) {
                    deleteStockRow(billNo, "");
                }
                insertStock(stocks);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public int deleteByBillno(String exchMoneyBillno) {
        SQLiteDatabase db = this.stockDbHelper.getReadableDatabase();
        // Encrypts the bill number the same way as queryByBillno; returns the number of deleted
        // rows.
        int rows = db.delete(this.stockTable, this.columns[4] + "= ? ", new String[]{new TextCipher().encrypt(exchMoneyBillno)});
        db.close();
        return rows;
    }

    public String getCurrentVersion() {
        // Reads through the open transaction, so it sees versions written earlier within it.
        return queryVersion(this.transactionDb);
    }

    public void updateVersionRow(SQLiteDatabase db, String version) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("mVersion", version);
        // An update that changes zero rows, including when the _id 1 row is missing, throws.
        if (db.update(this.versionTable, contentValues, this.columns[6] + " = ?", new String[]{"1"}) <= 0) {
            throw new Exception("股票联想版本号更新失败！");
        }
    }

    /**
     * Writes code, name, pinyin and bill from the first map, in that order.
     * TradeState.STOCKRECODER_ARRAY_KEY_NAME must list four matching columns in the same order. Errors are
     * printed, not rethrown.
     */
    public void insertStock(List stocks) {
        SQLiteDatabase db = this.stockDbHelper.getWritableDatabase();
        try {
            db.execSQL("insert into " + this.stockTable + " (" + this.sqlHelper.joinValues(TradeState.STOCKRECODER_ARRAY_KEY_NAME) + ") values(" + this.sqlHelper.placeholders(TradeState.STOCKRECODER_ARRAY_KEY_NAME.length) + ")", new String[]{(String) ((Map) stocks.get(0)).get(this.columns[0]), (String) ((Map) stocks.get(0)).get(this.columns[2]), (String) ((Map) stocks.get(0)).get(this.columns[3]), (String) ((Map) stocks.get(0)).get(this.columns[4])});
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    public List queryByName(String stockCode) {
        SQLiteDatabase db = this.stockDbHelper.getReadableDatabase();
        List stocks = new ArrayList();
        Cursor cursor = null;
        try {
            // Prefix match: "600" finds every code starting with 600, oldest id first; % or _ in
            // the input also act as wildcards.
            cursor = db.rawQuery("select * from " + this.stockTable + " where " + this.columns[0] + " like ? order by " + this.columns[5] + " ASC ", new String[]{stockCode + "%"});
            while (cursor.moveToNext()) {
                stocks.add(readStockRow(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        return stocks;
    }

    public void beginTransaction() {
        // Opens the shared connection and begins a transaction; endTransactionAndClose must
        // follow, or the connection stays open.
        this.transactionDb = this.rmsDbHelper.getWritableDatabase();
        this.transactionDb.beginTransaction();
    }

    public void deleteStockList(List stockList) {
        SQLiteDatabase rmsDb = this.transactionDb;
        int i = 0;
        int length = stockList.size();
        while (i < length) {
            int i2 = i + 1;
            // Removes each entry by its code and type pair.
            rmsDb.delete(this.stockListTable, this.columns[0] + " = ? and " + this.columns[1] + " = ? ", new String[]{(String) ((Map) stockList.get(i)).get(this.columns[0]), (String) ((Map) stockList.get(i)).get(this.columns[1])});
            i = i2;
        }
    }

    public List queryStockListByName(String stockCode) {
        SQLiteDatabase rmsDb = this.rmsDbHelper.getReadableDatabase();
        List stockHolding = new ArrayList();
        // If the database is locked, the query is skipped and an empty list is returned.
        if (!rmsDb.isDbLockedByCurrentThread() && !rmsDb.isDbLockedByOtherThreads()) {
            Cursor cursor = null;
            try {
                cursor = rmsDb.rawQuery("select * from " + this.stockListTable + " where " + this.columns[0] + " like ? order by " + this.columns[6] + " ASC" + "", new String[]{stockCode + "%"});
                int maxSize = 0;
                // maxSize counts only accepted rows, so excluded types do not use up the limit of
                // 10.
                while (cursor.moveToNext() && maxSize < 10) {
                    Map stockRow = readStockRow(cursor);
                    String stockType = cursor.getString(cursor.getColumnIndex(this.columns[1]));
                    // Stock types 16 and 32 are left out of the suggestions
                    int i = 0;
                    if (stockType != null && ("16".equals(stockType.trim()) || "32".equals(stockType.trim()))) {
                        i = 1;
                    }
                    // Unlike queryByPinyin, the returned rows also carry the stock type.
                    stockRow.put(this.columns[1], stockType);
                    if (i == 0) {
                        maxSize++;
                        stockHolding.add(stockRow);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
                rmsDb.close();
            }
        }
        rmsDb.close();
        return stockHolding;
    }

    public synchronized void setTransactionSuccessful() {
        // Marks the shared transaction so that endTransactionAndClose commits it; synchronized on
        // this DAO like that method.
        this.transactionDb.setTransactionSuccessful();
    }

    /**
     * One compiled statement is reused for every row. Nulls are bound as "" because bindString
     * does not accept null. The bind order is code, type, name, pinyin, which must match
     * TradeState.STOCKHOLDING_ARRAY_KEY_NAME. Throws on the first failed insert, naming that row.
     */
    public void insertStockList(List stockList) throws Exception {
        SQLiteStatement stmt = this.transactionDb.compileStatement("insert into  " + this.stockListTable + "(" + this.sqlHelper.joinValues(TradeState.STOCKHOLDING_ARRAY_KEY_NAME) + " ) values(" + this.sqlHelper.placeholders(TradeState.STOCKHOLDING_ARRAY_KEY_NAME.length) + ")");
        try {
            int length = stockList.size();
            for (int i = 0; i < length; i++) {
                Map stock = (Map) stockList.get(i);
                stmt.bindString(1, stock.get(this.columns[0]) == null ? "" : (String) stock.get(this.columns[0]));
                stmt.bindString(2, stock.get(this.columns[1]) == null ? "" : (String) stock.get(this.columns[1]));
                stmt.bindString(3, stock.get(this.columns[2]) == null ? "" : (String) stock.get(this.columns[2]));
                stmt.bindString(4, stock.get(this.columns[3]) == null ? "" : (String) stock.get(this.columns[3]));
                long rowNumber = stmt.executeInsert();
                stmt.clearBindings();
                if (rowNumber < 0) {
                    // The first failed insert stops the loop; rows already inserted stay in the
                    // transaction until it ends.
                    throw new Exception("股票联想列表数据   " + ((Map) stockList.get(i)).toString() + " 插入失败");
                }
            }
        } finally {
            stmt.close();
        }
    }

    /**
     * Same suggestion search as queryStockListByName but by pinyin prefix, without the lock check
     * and without the type in each row.
     */
    public List queryByPinyin(String stockCode) {
        SQLiteDatabase rmsDb = this.rmsDbHelper.getReadableDatabase();
        List stocks = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = rmsDb.rawQuery("select * from " + this.stockListTable + " where " + this.columns[3] + " like ? order by " + this.columns[6] + " ASC " + "", new String[]{stockCode + "%"});
            int maxSize = 0;
            while (cursor.moveToNext() && maxSize < 10) {
                Map stock = readStockRow(cursor);
                String stockType = cursor.getString(cursor.getColumnIndex(this.columns[1]));
                int i = 0;
                if (stockType != null && ("16".equals(stockType.trim()) || "32".equals(stockType.trim()))) {
                    i = 1;
                }
                if (i == 0) {
                    maxSize++;
                    stocks.add(stock);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        rmsDb.close();
        return stocks;
    }

    public synchronized void endTransactionAndClose() {
        // Commits only if setTransactionSuccessful was called; otherwise the changes are rolled
        // back.
        this.transactionDb.endTransaction();
        this.transactionDb.close();
    }

    /**
     * Ends the current transaction, which rolls it back unless it was marked successful, then
     * closes the helper and deletes st_rms.db. If the delete fails, a transaction is reopened on
     * the old helper before throwing; if it succeeds, a fresh helper and transaction follow, so a
     * transaction is open either way.
     */
    public void resetDatabase() throws Exception {
        this.transactionDb.endTransaction();
        this.rmsDbHelper.close();
        if (!this.context.getDatabasePath("st_rms.db").delete()) {
            beginTransaction();
            throw new Exception("st_rms.db  删除失败");
        }
        this.rmsDbHelper = new StockDbHelper(this.context);
        beginTransaction();
    }

    /**
     * Both version writes go through the shared transaction and are lost if it is not marked
     * successful.
     */
    public void insertVersion(String version) throws Exception {
        insertVersionRow(this.transactionDb, version);
    }

    public void updateVersion(String version) throws Exception {
        updateVersionRow(this.transactionDb, version);
    }
}
