/*
 * Stores login and trader settings in SQLite through TradeDbHelper, in three tables: the tableName
 * table of TraderMessage rows, loginRecode login history and commInfo app settings. Rows are
 * mapped to and from TraderMessage by position in TradeState.PFRERENCE_ARRAY_KEY_NAME, and
 * exchMoneyBillno is kept encrypted by TextCipher, so lookups on it encrypt the search value and
 * compare ciphertext. Most methods open a database from dbHelper and close it before returning,
 * while countRecords and getRecordId work on a handle their caller owns. saveRecord chains
 * findByLoginType, deleteByLoginType and insertRecord to replace a row by login type, and
 * resetLogin runs hasRecord then saveRecord. The TradeSettings singleton is shared state: it
 * supplies the current bill number and account values and is written by loadCommInfo and
 * resetLogin.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录数据库操作
 */
public class TradeMessageStore {
    /**
     * Source of every database handle the methods open.
     */
    private TradeDbHelper dbHelper;
    /**
     * Table holding TraderMessage rows; updateLoginField and queryLoginNumber take a tableName
     * parameter that hides this field.
     */
    private String tableName = "tradermessage";
    /**
     * Builds the column list and the "?" placeholder list for the insert statements.
     */
    private SqlPlaceholderBuilder sqlUtil;

    /**
     * The context is only passed on to TradeDbHelper; no query runs here.
     */
    public TradeMessageStore(Context context) {
        this.dbHelper = new TradeDbHelper(context);
        sqlUtil = new SqlPlaceholderBuilder();
    }

    /**
     * 游标转换为对象
     *
     * @param cursor
     * @return
     */
    private TraderMessage readRecord(Cursor cursor) {
        // Returns null for an empty cursor; otherwise fills one TraderMessage from the cursor's
        // last row, so when several rows match, only the last one the query yields is used.
        // Columns are read by name from key-array indices 1 to 45, the same order insertRecord
        // binds its values.
        TraderMessage traderMessage = null;
        if (cursor.moveToLast()) { //--游标从最后一行开始
            traderMessage = new TraderMessage();
            traderMessage.setIsMerDownLoad(cursor.getInt(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[1])));
            traderMessage.setIsDepart(cursor.getInt(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[2])));
            traderMessage.setIsTranfer(cursor.getInt(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[3])));
            traderMessage.setIsLoginInfo(cursor.getInt(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[4])));
            traderMessage.setIsArea(cursor.getInt(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[5])));
            traderMessage.setIsAccType(cursor.getInt(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[6])));
            // The column holds text, so a null or non-numeric value throws here and aborts the
            // whole read; the calling method's catch then leaves its result null.
            traderMessage.setDefaultAccType(Byte.parseByte(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[7]))));
            traderMessage.setIsLoginType(cursor.getInt(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[8])));
            traderMessage.setDefaultLoginType(cursor.getInt(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[9])));
            traderMessage.setAccTypeList(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[10])));
            traderMessage.setAccTypeSelect(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[11])));
            traderMessage.setKey(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[12])));
            traderMessage.setIsImsi(cursor.getInt(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[13])));
            traderMessage.setMerName(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[14])));
            traderMessage.setMerId(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[15])));
            traderMessage.setTelephoneList(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[16])));
            traderMessage.setAddInfoData(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[17])));
            // 该字段以密文存储，读取时解密
            String v_exchMoneyBillno = cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[18]));
            // The value was encrypted by the same TextCipher in insertRecord, so it must be
            // decrypted before it reaches the object.
            TextCipher textCipher = new TextCipher();
            v_exchMoneyBillno = textCipher.decrypt(v_exchMoneyBillno);
            traderMessage.setExchMoneyBillno(v_exchMoneyBillno);
            traderMessage.setExchDepartName(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[19])));
            traderMessage.setExchDepartId(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[20])));
            // parseBoolean gives true only for "true" in any case; null or any other text gives
            // false, which matches the String.valueOf(boolean) text that insertRecord stores.
            traderMessage.setLogined(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[21]))));
            traderMessage.setSign(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[22]))));
            traderMessage.setQsSplash(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[23])));
            traderMessage.setHideAccFlag(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[24]))));
            traderMessage.setShowAccPassFlag(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[25]))));
            traderMessage.setChoicePwd(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[26])));
            traderMessage.setChoicePw(cursor.getInt(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[27])));
            traderMessage.setElectronicSign(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[28]))));
            traderMessage.setSignPrompt(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[29])));
            traderMessage.setElectronicSignPrompt(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[30])));
            traderMessage.setElectronicTreaty(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[31])));
            traderMessage.setUpdateTime(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[32])));
            traderMessage.setDelistedWarning(cursor.getInt(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[33])));
            traderMessage.setEVersion(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[34])));
            traderMessage.setIpInfos(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[35])));
            traderMessage.setStockTrade(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[36])));
            traderMessage.setMarginTrade(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[37])));
            traderMessage.setLoginType(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[38])));
            // Boolean.valueOf uses the same rule: only "true", ignoring case, is true.
            traderMessage.setRepoAble(Boolean.valueOf(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[39]))).booleanValue());
            traderMessage.setMtExchLoginNumber(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[40])));
            // The text is trimmed before parsing, so " 1 " gives 1; a null value fails at trim and
            // non-numeric text throws NumberFormatException, both ending the read.
            traderMessage.setIsAgreeIdle(Integer.parseInt(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[41])).trim()));
            traderMessage.setIsIdleIncome(Integer.parseInt(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[42])).trim()));
            traderMessage.setLoginTypeSelect(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[43])));
            traderMessage.setIdleList(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[44])));
            traderMessage.setTraderInfo(cursor.getString(cursor.getColumnIndex(TradeState.PFRERENCE_ARRAY_KEY_NAME[45])));
        }
        return traderMessage;
    }

    /**
     * 检查登录记录数据库中存在记录数
     */
    private int countRecords(SQLiteDatabase db) {
        // Counts the loginRecode rows whose stored bill number equals the encrypted TradeSettings
        // moneyBillNo; returns 0 if the query throws.
        int count = 0;
        Cursor cursor = null;
        try {
            String sql = "select count(*) from loginRecode where exchMoneyBillno=?";
            cursor = db.rawQuery(sql, new String[]{new TextCipher().encrypt(TradeSettings.getInstance().moneyBillNo)});
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return count;
    }

    /**
     * Returns the id of the first loginRecode row that matches the current bill number, or 0 when
     * none matches. There is no ORDER BY, so it is whichever row the query yields first. The
     * caller keeps ownership of db, which is not closed here.
     */
    public int getRecordId(SQLiteDatabase db) {
        int id = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from loginRecode where exchMoneyBillno=?", new String[]{new TextCipher().encrypt(TradeSettings.getInstance().moneyBillNo)});
            if (cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return id;
    }

    /**
     * 取得最后一条表数据
     *
     * @return
     */
    public TraderMessage getLatestRecord() {
        // Reads every row of the table and lets readRecord keep the last one, so the result is
        // null for an empty table or a failed read.
        TraderMessage traderMessage = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("select * from " + tableName, null);
            traderMessage = readRecord(cursor);
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }

        return traderMessage;
    }

    /**
     * 修改登录记录记录表某个字段
     */
    public void updateLoginField(String tableName, String column, String str) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Table and column names are joined into the SQL text and only the value is bound; the
            // update hits every row whose loginType is '1'.
            String sql = "update " + tableName + " set " + column + "=? where loginType='1' ";
            Log.i("info", "sql" + sql);
            db.execSQL(sql, new Object[]{str});
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 修改公共信息表commInfo协议字段
     */
    public void updateCommInfo(String column, Object[] str) {
        // Only str[0] is used, turned into text by String.valueOf, so {true} binds "true" and
        // {null} binds "null"; only the row with id 1 changes.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL("update commInfo set " + column + " = ? where id=1", new String[]{String.valueOf(str[0])});
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * 查询账号登录记录
     */
    public String queryLoginNumber(String tableName, String column) {
        // Returns the mtExchLoginNumber of the first row whose loginType is "1", or "" when there
        // is no such row or that value is null or blank. The value is read by that fixed column
        // name whatever column is passed.
        String str = "";
        int i = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select  " + column + " from " + tableName + " where loginType = ? ", new String[]{"1"});
        while (cursor.moveToFirst()) {
            str = cursor.getString(cursor.getColumnIndex("mtExchLoginNumber"));
            if (str == null || str.trim().length() <= 0) {
                cursor.moveToNext();
                i++;
                if (i >= 2) {
                    str = "";
                    cursor.close();
                    db.close();
                    return str;
                }
            } else {
                cursor.close();
                db.close();
                return str;
            }
        }
        cursor.close();
        db.close();
        return str;
    }

    /**
     * 登录成功后将登录信息插入到登录记录
     */
    public void insertLoginRecord(Object[] loginRecode) {
        // Keeps at most 20 history rows for the current bill number: below 20 the row is inserted,
        // at exactly 20 one row is deleted first so the count stays 20, and above 20 nothing is
        // inserted. The values in loginRecode must follow the order and length of
        // TradeState.REMIND_KEY_NAME.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // The count uses TradeSettings moneyBillNo, not any value inside loginRecode, so that
            // field must already hold the account being recorded.
            int count = countRecords(db);
            if (count < 20) {
                db.execSQL("insert into loginRecode(" + sqlUtil.joinValues(TradeState.REMIND_KEY_NAME) + ") values(" + sqlUtil.placeholders(TradeState.REMIND_KEY_NAME.length) + ")", loginRecode);
                TradeLog.logMessage("--loginRecode----");
            } else if (count == 20) {
                db.execSQL("delete from loginRecode where id=?", new Object[]{getRecordId(db)});
                db.execSQL("insert into loginRecode(" + sqlUtil.joinValues(TradeState.REMIND_KEY_NAME) + ") values(" + sqlUtil.placeholders(TradeState.REMIND_KEY_NAME.length) + ")", loginRecode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * 向公共信息表commInfo中insert数据
     */
    public void insertCommInfo(String[] commInfo) {
        // Values bind by position to the columns in TradeState.APPSETTING_ARRAY_KEY_NAME, so
        // commInfo must list them in that order and in that number.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            String sql1 = "insert into commInfo(" + sqlUtil.joinValues(TradeState.APPSETTING_ARRAY_KEY_NAME) + ") values(" + sqlUtil.placeholders(TradeState.APPSETTING_ARRAY_KEY_NAME.length) + ") ";
            db.execSQL("insert into commInfo(" + sqlUtil.joinValues(TradeState.APPSETTING_ARRAY_KEY_NAME) + ") values(" + sqlUtil.placeholders(TradeState.APPSETTING_ARRAY_KEY_NAME.length) + ") ", commInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();

    }

    /**
     * 向登录记录表update数据
     */
    public void updateRecordFields(String[] fields, String[] values, String m_merId, String loginType) {
        // Sets each named column to the value at the same index in values, on the rows matching
        // m_merId and loginType; neither key is encrypted here.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "";
        // For fields {a, b} this builds "a = ? , b = ? , "; the step below cuts at the last comma
        // to give "a = ? , b = ? ".
        for (int i = 0; i < fields.length; i++) {
            sql = sql + fields[i] + " = ? , ";
        }
        try {
            // With no fields the text is empty, lastIndexOf returns -1 and substring throws; the
            // catch then skips the update.
            sql = sql.substring(0, sql.lastIndexOf(","));
            // m_merId 与 loginType 作为绑定参数追加在字段值之后
            String[] args = new String[values.length + 2];
            System.arraycopy(values, 0, args, 0, values.length);
            args[values.length] = m_merId;
            args[values.length + 1] = loginType;
            // The where values follow the field values in args, so values must have exactly one
            // entry per field or the arguments shift.
            db.execSQL("update " + tableName + " set " + sql + " where m_merId = ? and loginType = ?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * 提取公共信息表commInfo中的记录
     */
    public Map loadCommInfo() {
        // Reads the first commInfo row into a map keyed by setting names 1 to 8, with names 1 to 3
        // parsed as booleans and the rest kept as text. When the table is empty, the map comes
        // back empty and the defaults are written straight to TradeSettings instead.
        Cursor cursor = null;
        Map commInfoMap = new HashMap();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            cursor = db.rawQuery("select * from commInfo", null);
            if (cursor.moveToFirst()) {
                commInfoMap.put(TradeState.APPSETTING_ARRAY_KEY_NAME[1], Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(TradeState.APPSETTING_ARRAY_KEY_NAME[1]))));
                commInfoMap.put(TradeState.APPSETTING_ARRAY_KEY_NAME[2], Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(TradeState.APPSETTING_ARRAY_KEY_NAME[2]))));
                commInfoMap.put(TradeState.APPSETTING_ARRAY_KEY_NAME[3], Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(TradeState.APPSETTING_ARRAY_KEY_NAME[3]))));
                commInfoMap.put(TradeState.APPSETTING_ARRAY_KEY_NAME[4], cursor.getString(cursor.getColumnIndex(TradeState.APPSETTING_ARRAY_KEY_NAME[4])));
                commInfoMap.put(TradeState.APPSETTING_ARRAY_KEY_NAME[5], cursor.getString(cursor.getColumnIndex(TradeState.APPSETTING_ARRAY_KEY_NAME[5])));
                commInfoMap.put(TradeState.APPSETTING_ARRAY_KEY_NAME[6], cursor.getString(cursor.getColumnIndex(TradeState.APPSETTING_ARRAY_KEY_NAME[6])));
                commInfoMap.put(TradeState.APPSETTING_ARRAY_KEY_NAME[7], cursor.getString(cursor.getColumnIndex(TradeState.APPSETTING_ARRAY_KEY_NAME[7])));
                commInfoMap.put(TradeState.APPSETTING_ARRAY_KEY_NAME[8], cursor.getString(cursor.getColumnIndex(TradeState.APPSETTING_ARRAY_KEY_NAME[8])));
                TradeLog.logMessage("isFirst----" + commInfoMap.toString());
            } else {
                // 表中无记录时使用默认设置
                TradeSettings.getInstance().agreeExceptions = false;
                TradeSettings.getInstance().agreeLocation = false;
                TradeSettings.getInstance().firstTime = true;
                TradeSettings.getInstance().vText = "";
                TradeSettings.getInstance().wText = "";
                TradeSettings.getInstance().xText = "";
                TradeSettings.getInstance().loginType = "0";
                TradeSettings.getInstance().indexPageStyle = "0";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        return commInfoMap;
    }

    /**
     * 保存记录，已存在相同登录类型的记录时先删除再插入
     *
     * @param traderMessage
     */
    public boolean saveRecord(TraderMessage traderMessage) {
        // Replaces any row with the same login type by the given message. Returns false only when
        // an exception reaches the catch, such as a null login type failing at trim in
        // findByLoginType.
        boolean isSuccess = false;
        try {
            TraderMessage t = findByLoginType(traderMessage.getLoginType());
            if (t == null) {
                insertRecord(traderMessage);
            } else {
                boolean delStatus = deleteByLoginType(traderMessage.getLoginType());
                if (delStatus == true) {
                    insertRecord(traderMessage);
                }
            }
            isSuccess = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isSuccess;

    }

    /**
     * 判断是否存在该账号的记录
     *
     * @param m_merId
     * @return
     */
    public boolean hasRecord(String m_merId) {

        // The argument is compared with the stored exchMoneyBillno after encryption, not with the
        // m_merId column. A null or blank argument, or a failed query, gives false.
        boolean isHave = false;
        if (m_merId != null) {

            if (m_merId.trim().length() == 0) {
                return false;
            }

            m_merId = new TextCipher().encrypt(m_merId);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            try {
                String sql = "select * from " + tableName + " where exchMoneyBillno=?";
                Cursor cursor = db.rawQuery(sql, new String[]{m_merId});

                if (cursor.moveToFirst()) {
                    cursor.close();
                    db.close();
                    return true;
                }
                cursor.close();

            } catch (Exception e) {
                // 查询失败按不存在处理
            }
            db.close();
        }

        return isHave;
    }

    /**
     * 添加记录
     *
     * @param traderMessage
     */
    public void insertRecord(TraderMessage traderMessage) {
        // Nothing is caught here, so an execSQL failure reaches the caller, such as saveRecord's
        // catch.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String on = traderMessage.getExchMoneyBillno();
        TextCipher text = new TextCipher();
        // Only the bill number is stored encrypted; readRecord, hasRecord and countRecords rely on
        // this.
        on = text.encrypt(on);
        String sql = "insert into " + tableName + "(" + sqlUtil.joinValues(TradeState.PFRERENCE_ARRAY_KEY_NAME) + ") values(" + sqlUtil.placeholders(TradeState.PFRERENCE_ARRAY_KEY_NAME.length) + ")";
        // Values are bound in the same order readRecord reads key-array indices 1 to 45; adding a
        // column means changing both lists in step.
        db.execSQL(sql, new String[]{String.valueOf(traderMessage.getIsMerDownLoad()), String.valueOf(traderMessage.getIsDepart()), String.valueOf(traderMessage.getIsTranfer()), String.valueOf(traderMessage.getIsLoginInfo()),
                String.valueOf(traderMessage.getIsArea()), String.valueOf(traderMessage.getIsAccType()), String.valueOf(traderMessage.getDefaultAccType()), String.valueOf(traderMessage.getIsLoginType()),
                String.valueOf(traderMessage.getDefaultLoginType()), traderMessage.getAccTypeList(), traderMessage.getAccTypeSelect(), traderMessage.getKey(), String.valueOf(traderMessage.getIsImsi()),
                traderMessage.getMerName(), traderMessage.getMerId(), traderMessage.getTelephoneList(), traderMessage.getAddInfoData(), on, traderMessage.getExchDepartName(),
                traderMessage.getExchDepartId(), String.valueOf(traderMessage.isLogined()), String.valueOf(traderMessage.isSign()), traderMessage.getQsSplash(),
                String.valueOf(traderMessage.isHideAccFlag()), String.valueOf(traderMessage.isShowAccPassFlag()), String.valueOf(traderMessage.getChoicePwd()), String.valueOf(traderMessage.getChoicePw()),
                String.valueOf(traderMessage.isElectronicSign()), traderMessage.getSignPrompt(), traderMessage.getElectronicSignPrompt(), traderMessage.getElectronicTreaty(), traderMessage.getUpdateTime(), String.valueOf(traderMessage.getDelistedWarning()), traderMessage.getEVersion()
                , traderMessage.getIpInfos(), traderMessage.getStockTrade(), traderMessage.getMarginTrade(), traderMessage.getLoginType(), String.valueOf(traderMessage.isRepoAble()), traderMessage.getMtExchLoginNumber(),
                String.valueOf(traderMessage.getIsAgreeIdle()), String.valueOf(traderMessage.getIsIdleIncome()), String.valueOf(traderMessage.getLoginTypeSelect()), traderMessage.getIdleList(), traderMessage.getTraderInfo()});
        db.close();
    }

    /**
     * 根据登录类型获取登录信息
     *
     * @param loginType
     * @return
     */
    public TraderMessage findByLoginType(String loginType) {
        // Returns the last row whose loginType equals the trimmed argument, or null when there is
        // none, the read fails or the database is locked. In the locked case no query runs at all.
        TraderMessage tm = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (!db.isDbLockedByOtherThreads() && !db.isDbLockedByCurrentThread()) {
            // This trim sits outside the try, so a null loginType throws from this method.
            loginType = loginType.trim();
            Cursor c = null;
            try {
                String sql = "select * from " + tableName + " where loginType = ? ";
                c = db.rawQuery(sql, new String[]{loginType});
                tm = readRecord(c);
            } catch (Exception e) {
                e.printStackTrace();
            }

            c.close();
            db.close();
        }
        return tm;

    }

    /**
     * 根据m_merId获取eVersion
     *
     * @param clientAccountID
     * @return
     */
    public String getEVersion(String clientAccountID) {
        // Looks up by the plain m_merId column and returns the eVersion of the first match, or ""
        // when no row matches or the stored value is null.
        String eVersion = "";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db
                .query(tableName, new String[]{"eVersion"}, " m_merId = ? ", new String[]{clientAccountID},
                        null, null, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            db.close();
            return eVersion;
        } else {
            cursor.moveToFirst();
            eVersion = cursor.getString(cursor.getColumnIndex("eVersion"));
            cursor.close();
            db.close();
            if (eVersion == null) {
                eVersion = "";
            }
        }

        return eVersion;
    }

    /**
     * 删除loginType类型登录缓存信息
     *
     * @param loginType
     * @return
     */
    private boolean deleteByLoginType(String loginType) {
        // Deletes every row with the trimmed login type; returns false only when the delete
        // throws.
        boolean isSuccess = true;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            String sql = "delete from " + tableName + " where loginType = ?";
            db.execSQL(sql, new String[]{loginType.trim()});
        } catch (Exception ex) {
            ex.printStackTrace();
            isSuccess = false;
        }
        db.close();
        return isSuccess;
    }

    /**
     * 重置
     *
     * @param type
     */
    public void resetLogin(String type) {

        // type is matched against the encrypted bill number through hasRecord. When a row matches,
        // the TradeSettings account fields are cleared, and a record with empty bill number and
        // department values is saved over the row with the current TradeSettings loginType.
        if (hasRecord(type)) {
            TradeSettings.getInstance().departId = "";
            TradeSettings.getInstance().departName = "";

            TradeSettings.getInstance().moneyBillNo = "";
            TradeSettings.getInstance().acntInfo = "";



            // Only the fields set below are filled from TradeSettings; the rest keep whatever
            // TraderMessage starts with.
            TraderMessage tm = new TraderMessage();
            tm.setMerId(TradeSettings.getInstance().brokerId);

            tm.setExchMoneyBillno("");
            tm.setExchDepartName("");
            tm.setExchDepartId("");

            tm.setUpdateTime(TradeState.LastLoginData);
            tm.setEVersion(TradeSettings.getInstance().sessionKey);
            tm.setStockTrade(TradeSettings.getInstance().typeZeroFlag);
            tm.setMarginTrade(TradeSettings.getInstance().typeOneFlag);
            tm.setLoginType(TradeSettings.getInstance().loginType);
            tm.setTraderInfo(TradeSettings.getInstance().loginConfig);

            saveRecord(tm);
        }
    }
}
