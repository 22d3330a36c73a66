/*
 * Opens and evolves the SQLite database uam.db at schema version 16. onCreate makes each table
 * with CREATE TABLE IF NOT EXISTS, building column lists from TradeState name arrays through
 * SqlPlaceholderBuilder.joinValues. When the stored version is lower, onUpgrade fills tableSpecs,
 * adds missing columns to each table with defaults from a per-table map, then calls onCreate to
 * add any table still absent. When it is higher, onUpgrade drops most tables and onCreate rebuilds
 * them empty. onDowngrade sends both cases through onUpgrade.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TradeDbHelper extends SQLiteOpenHelper {
    /**
     * Holds single-entry maps from table name to column names, filled by registerAllTables. It is
     * null until onUpgrade creates it, so registerTable and the catch branch of upgradeTable can
     * only run after that.
     */
    private List tableSpecs;
    private SqlPlaceholderBuilder columnBuilder = new SqlPlaceholderBuilder();

    /**
     * Registers the same table names and column arrays that onCreate uses, so upgradeTable can
     * build a table it could not read.
     */
    private void registerAllTables() {
        registerTable("record", TradeState.SESSION_ARRAY_KEY_NAME);
        registerTable("tradermessage", TradeState.PFRERENCE_ARRAY_KEY_NAME);
        registerTable("commInfo", TradeState.APPSETTING_ARRAY_KEY_NAME);
        registerTable("brodersVer", TradeState.BORDERS_ARRAY_KEY_NAME);
        registerTable("LTHJ_stocker_list", TradeState.TRADETYPE_ARRAY_KEY_NAME);
        registerTable("stock_code_list", TradeState.STOCKHOLDING_ARRAY_KEY_NAME);
        registerTable("stock_code", TradeState.STOCKRECODER_ARRAY_KEY_NAME);
        registerTable("moreInfo", TradeState.QUOTE_PARAM_KEY_NAME);
        registerTable("loginRecode", TradeState.REMIND_KEY_NAME);
        registerTable("messageInfo", TradeState.MESSAGE_KEY_NAME);
        registerTable("messageCenterVersion", TradeState.VERSION_TABLE_KEY_NAME);
        registerTable("marketVersion", TradeState.upgradeTable_KEY_NAME);
        registerTable("market", TradeState.STOCKTYPE_ARRAY_KEY_NAME);
        registerTable("merchantsParam", TradeState.ARRAY_LOGIN_RECODE_NAME);
        registerTable("xctAccPass", TradeState.ARRAY_ACCOUNT_NAME);
        registerTable("orderSend_stock_code", TradeState.ARRAY_SEARCHE_KEY_NAME);
    }

    public TradeDbHelper(Context context) {
        // Android compares 16 with the version stored in uam.db: no database leads to onCreate, a
        // lower stored version to onUpgrade and a higher one to onDowngrade.
        super(context, "uam.db", null, 16);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // IF NOT EXISTS on every statement lets onUpgrade call this again after altering existing
        // tables without failing on them.
        database.execSQL("CREATE TABLE IF NOT EXISTS record(tradeId integer primary key AUTOINCREMENT," + columnBuilder.joinValues(TradeState.SESSION_ARRAY_KEY_NAME) + ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS tradermessage(id integer primary key AUTOINCREMENT," + columnBuilder.joinValues(TradeState.PFRERENCE_ARRAY_KEY_NAME) + ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS commInfo(id integer primary key AUTOINCREMENT," + columnBuilder.joinValues(TradeState.APPSETTING_ARRAY_KEY_NAME) + ")");
        // bid is the key that StockerListStore reads and updates as bid 1.
        database.execSQL("CREATE TABLE IF NOT EXISTS brodersVer(bid integer primary key AUTOINCREMENT," + columnBuilder.joinValues(TradeState.BORDERS_ARRAY_KEY_NAME) + " string(20) not null)");
        database.execSQL("CREATE TABLE IF NOT EXISTS LTHJ_stocker_list(id integer primary key AUTOINCREMENT," + columnBuilder.joinValues(TradeState.TRADETYPE_ARRAY_KEY_NAME) + ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS stock_code_list(id integer primary key AUTOINCREMENT," + columnBuilder.joinValues(TradeState.STOCKHOLDING_ARRAY_KEY_NAME) + ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS stock_code(id integer primary key AUTOINCREMENT," + columnBuilder.joinValues(TradeState.STOCKRECODER_ARRAY_KEY_NAME) + ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS moreInfo(id integer primary key AUTOINCREMENT," + columnBuilder.joinValues(TradeState.QUOTE_PARAM_KEY_NAME) + ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS loginRecode(id integer primary key AUTOINCREMENT," + columnBuilder.joinValues(TradeState.REMIND_KEY_NAME) + ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS messageInfo(_id integer primary key AUTOINCREMENT," + columnBuilder.joinValues(TradeState.MESSAGE_KEY_NAME) + " boolean)");
        database.execSQL("CREATE TABLE IF NOT EXISTS messageCenterVersion(_id integer primary key AUTOINCREMENT," + columnBuilder.joinValues(TradeState.VERSION_TABLE_KEY_NAME) + ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS marketVersion(_id integer primary key AUTOINCREMENT," + columnBuilder.joinValues(TradeState.upgradeTable_KEY_NAME) + ")");
        // market, merchantsParam and xctAccPass use a plain integer primary key without
        // AUTOINCREMENT, and market also carries a separate Id column.
        database.execSQL("CREATE TABLE IF NOT EXISTS market(_id integer primary key,Id integer," + columnBuilder.joinValues(TradeState.STOCKTYPE_ARRAY_KEY_NAME) + " integer)");
        database.execSQL("CREATE TABLE IF NOT EXISTS merchantsParam(id integer primary key," + columnBuilder.joinValues(TradeState.ARRAY_LOGIN_RECODE_NAME) + ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS xctAccPass(id integer primary key," + columnBuilder.joinValues(TradeState.ARRAY_ACCOUNT_NAME) + ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS orderSend_stock_code(id integer primary key AUTOINCREMENT," + columnBuilder.joinValues(TradeState.ARRAY_SEARCHE_KEY_NAME) + ")");
    }

    // Adds missing columns to an existing table; recreates the table if it cannot be read.
    private void upgradeTable(SQLiteDatabase database, String tableName, String[] columns, Map map) {
        Cursor cursor = null;
        try {
            // Every row is selected only to learn the column names. If the query throws, for
            // example because the table is missing, the catch branch builds the table.
            cursor = database.rawQuery("select * from " + tableName, null);
            TradeLog.logTagged("quot", "count=" + cursor.getColumnCount() + "----" + columns.length + "----" + tableName);
            // Each wanted column is looked up by name in the table, and a missing one is added.
            int wantedCount = columns.length;
            int columnCount = cursor.getColumnCount();
            if (wantedCount > 0) {
                for (int i = 0; i < wantedCount; i++) {
                    String update = columns[i];
                    int misses = 0;
                    int j = 0;
                    // misses counts the columns passed before a match, so it reaches columnCount
                    // only when no name equals update; this comparison is case-sensitive. Example:
                    // with existing columns id, a and b, wanted b stops at j 2 with misses 2 of 3,
                    // while wanted c gives misses 3, so c is added.
                    while (j < columnCount && !update.equals(cursor.getColumnName(j))) {
                        misses++;
                        j++;
                    }
                    if (misses == columnCount) {
                        // With an empty map, a missing column is added with no type or default.
                        // With a non-empty map, it is added only if a key matches its name
                        // ignoring case, so a missing column without a map entry stays missing.
                        if (map.isEmpty()) {
                            database.execSQL("alter table " + tableName + " add " + update);
                        } else {
                            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                                if (((String) entry.getKey()).equalsIgnoreCase(update)) {
                                    // The map value becomes a quoted default that existing rows
                                    // then read. For example, stockTrade with "1" gives default
                                    // '1', and traderInfo with an empty value gives default ''.
                                    database.execSQL("alter table " + tableName + " add " + update + " default '" + ((String) entry.getValue()) + "' ");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The table built here always gets an id AUTOINCREMENT key, even where onCreate uses
            // bid or _id. The later onCreate call leaves it as built here because of IF NOT
            // EXISTS.
            int size = this.tableSpecs.size();
            for (int i = 0; i < size; i++) {
                if (((Map) this.tableSpecs.get(i)).containsKey(tableName)) {
                    database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(id integer primary key AUTOINCREMENT," + this.columnBuilder.joinValues((String[]) ((Map) this.tableSpecs.get(i)).get(tableName)) + ")");
                }
            }
        } finally {
            // cursor stays null when rawQuery itself throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Each call appends a new one-entry map; onUpgrade creates a fresh list before registering, so
     * entries do not pile up across calls.
     */
    private void registerTable(String tableName, String[] columns) {
        Map tableMap = new HashMap();
        tableMap.put(tableName, columns);
        this.tableSpecs.add(tableMap);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        TradeLog.logTagged("quot", "--oldVersion--" + oldVersion + "--newVersion--" + newVersion);
        // Upgrade path: tableSpecs is rebuilt before any table is examined, because upgradeTable's
        // catch branch reads it.
        if (oldVersion < newVersion) {
            this.tableSpecs = new ArrayList();
            registerAllTables();
            // One map is reused for every table and cleared before the next one, so each
            // upgradeTable call sees only its own defaults.
            Map map = new HashMap();
            map.put("stockTrade", "0");
            map.put("marginTrade", "1");
            map.put("loginType", "0");
            map.put("repoAble", "false");
            map.put("isAgreeIdle", "2");
            map.put("isIdleIncome", "2");
            map.put("loginTypeSelect", " ");
            map.put("isIdleList", " ");
            map.put("traderInfo", "");
            // Columns missing from this table are added only when named in this map; any others
            // stay missing.
            upgradeTable(database, TradeState.STORE_KEY_ARRAY[0], TradeState.SESSION_ARRAY_KEY_NAME, map);
            map.clear();
            map.put("stockTrade", "0");
            map.put("marginTrade", "1");
            map.put("loginType", "0");
            map.put("repoAble", "false");
            map.put("mtExchLoginNumber", "");
            map.put("isAgreeIdle", "2");
            map.put("isIdleIncome", "2");
            map.put("loginTypeSelect", "");
            map.put("isIdleList", "");
            map.put("traderInfo", "");
            upgradeTable(database, TradeState.STORE_KEY_ARRAY[1], TradeState.PFRERENCE_ARRAY_KEY_NAME, map);
            map.clear();
            map.put("MTtheLastRefreshInfo", "");
            map.put("loginType", "0");
            map.put("indexPageStyle", "0");
            upgradeTable(database, TradeState.STORE_KEY_ARRAY[2], TradeState.APPSETTING_ARRAY_KEY_NAME, map);
            map.clear();
            // An empty map makes upgradeTable add every missing column of that table, without a
            // default.
            upgradeTable(database, TradeState.STORE_KEY_ARRAY[3], TradeState.BORDERS_ARRAY_KEY_NAME, map);
            map.clear();
            map.put("stockTrade", "1");
            map.put("marginTrade", "0");
            upgradeTable(database, TradeState.STORE_KEY_ARRAY[4], TradeState.TRADETYPE_ARRAY_KEY_NAME, map);
            map.clear();
            upgradeTable(database, TradeState.STORE_KEY_ARRAY[5], TradeState.STOCKHOLDING_ARRAY_KEY_NAME, map);
            map.clear();
            upgradeTable(database, TradeState.STORE_KEY_ARRAY[6], TradeState.STOCKRECODER_ARRAY_KEY_NAME, map);
            map.clear();
            upgradeTable(database, TradeState.STORE_KEY_ARRAY[7], TradeState.QUOTE_PARAM_KEY_NAME, map);
            map.clear();
            upgradeTable(database, TradeState.STORE_KEY_ARRAY[8], TradeState.REMIND_KEY_NAME, map);
            map.clear();
            upgradeTable(database, TradeState.STORE_KEY_ARRAY[9], TradeState.MESSAGE_KEY_NAME, map);
            map.clear();
            upgradeTable(database, TradeState.STORE_KEY_ARRAY[10], TradeState.VERSION_TABLE_KEY_NAME, map);
            map.clear();
            upgradeTable(database, TradeState.STORE_KEY_ARRAY[11], TradeState.upgradeTable_KEY_NAME, map);
            map.clear();
            upgradeTable(database, TradeState.STORE_KEY_ARRAY[12], TradeState.STOCKTYPE_ARRAY_KEY_NAME, map);
            map.clear();
            upgradeTable(database, TradeState.STORE_KEY_ARRAY[13], TradeState.ARRAY_LOGIN_RECODE_NAME, map);
            map.clear();
            upgradeTable(database, TradeState.STORE_KEY_ARRAY[14], TradeState.ARRAY_ACCOUNT_NAME, map);
            map.clear();
            upgradeTable(database, TradeState.STORE_KEY_ARRAY[15], TradeState.ARRAY_SEARCHE_KEY_NAME, map);
        } else if (oldVersion != newVersion && oldVersion > newVersion) {
            database.execSQL("drop table if exists record");
            database.execSQL("drop table if exists tradermessage");
            database.execSQL("drop table if exists commInfo");
            database.execSQL("drop table if exists brodersVer");
            database.execSQL("drop table if exists LTHJ_stocker_list");
            database.execSQL("drop table if exists stock_code_list");
            database.execSQL("drop table if exists stock_code");
            database.execSQL("drop table if exists moreInfo");
            database.execSQL("drop table if exists loginRecode");
            database.execSQL("drop table if exists messageInfo");
            database.execSQL("drop table if exists messageCenterVersion");
            database.execSQL("drop table if exists marketVersion");
            database.execSQL("drop table if exists market");
            database.execSQL("drop table if exists orderSend_stock_code");
        }
        // Runs on both paths: after an upgrade it creates tables that did not exist yet, and after
        // a downgrade it rebuilds the dropped ones empty.
        onCreate(database);
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        onUpgrade(database, oldVersion, newVersion);
    }
}
