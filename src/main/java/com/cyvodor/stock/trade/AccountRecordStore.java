package com.cyvodor.stock.trade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps login records in table "record", with the account number stored encrypted, and one
 * settings row in "moreInfo". Most methods open their own database handle and close it before
 * returning.
 */
public class AccountRecordStore {
    private String recordTable = "record";
    private String infoTable = "moreInfo";
    private TradeDbHelper dbHelper;
    private SqlPlaceholderBuilder sqlBuilder;

    public AccountRecordStore(Context context) {
        dbHelper = new TradeDbHelper(context);
        sqlBuilder = new SqlPlaceholderBuilder();
    }

    //删除最老的一个数据
    private void deleteOldest() {
        SQLiteDatabase write = dbHelper.getWritableDatabase();
        String sql = "select tradeId from " + recordTable + " order by tradeId";
        Cursor cursor = write.rawQuery(sql, null);
        cursor.moveToFirst();
        int tradeId = cursor.getInt(cursor.getColumnIndex("tradeId"));
        cursor.close();
        String deleteSql = "delete from " + recordTable + " where tradeId =?";
        write.execSQL(deleteSql, new String[]{String.valueOf(tradeId)});
        write.close();
    }

    //计算总条数
    private int countRecords() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select count(*) from " + recordTable;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }


    //根据经纪号统计记录数
    public int countByBroker(SQLiteDatabase db, String brokerId) {
        String querySql = "select * from " + recordTable + " where brokerId = ? ";
        Cursor cursor = db.rawQuery(querySql, new String[]{brokerId});
        int exist = -1;
        if (cursor != null) {
            exist = cursor.getCount();
        }
        cursor.close();
        return exist;
    }

    /**
     * Newest first, by descending tradeId. The map's "tradeId" entry is filled from the brokerId
     * column, and "authType" is filled from loginTypeSelect.
     */
    public List getAllRecords() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + recordTable + " order by tradeId DESC", null);
        String keys[] = {"traderName", "departName", "accText", "tradeId","qsspash","loginType", "authType"};
        List records = new ArrayList();
        while (cursor.moveToNext()) {
            Map record = new HashMap();
            String accNumber = cursor.getString(cursor.getColumnIndex("accNumber"));
            TextCipher abstractCipher = new TextCipher();
            accNumber = abstractCipher.decrypt(accNumber);
            String traderName = cursor.getString(cursor.getColumnIndex("brokerName"));

            String tradeId = cursor.getString(cursor.getColumnIndex("brokerId"));
            String departId = cursor.getString(cursor.getColumnIndex("departmentName"));
            String nickName = cursor.getString(cursor.getColumnIndex("selectAccType"));
            String qsspash=cursor.getString(cursor.getColumnIndex("qsSpash"));
            String islogintype=cursor.getString(cursor.getColumnIndex("loginTypeSelect"));
            String loginType=cursor.getString(cursor.getColumnIndex("loginType"));
            record.put(keys[0], traderName);
            record.put(keys[1], departId);
            // Keeps the part of selectAccType before the first ':' and joins it to the decrypted
            // account. For example, "A:x" with account 123 gives "A:123".
            record.put(keys[2], nickName.split(":")[0] + ":" + accNumber);
            record.put(keys[3], tradeId);
            record.put(keys[4], qsspash);
            // loginType is reduced to three values: "0" (after trimming) gives "0", any other
            // non-null value gives "1", and null gives "-1".
            if(loginType != null){
            	if("0".equals(loginType.trim())){
            		record.put(keys[5], "0");
            	}else{
            		record.put(keys[5], "1");
            	}
            }else{
            	record.put(keys[5], "-1");
            }
            record.put(keys[6], islogintype);
            records.add(record);
        }
        cursor.close();
        db.close();
        return records;
    }

    //插入
    public void insertRecord(TradeInfo session) {
        SQLiteDatabase tablesDB = dbHelper.getWritableDatabase();
        String accNum = session.getAccNumber();
        //加密账号
        TextCipher abstractCipher = new TextCipher();
        // Only the encrypted form is stored, so every lookup by account must encrypt the search
        // key the same way.
        String accNEncrypt = abstractCipher.encrypt(accNum);
        String insertSql = "insert into " + recordTable + "(" + sqlBuilder.joinValues(TradeState.SESSION_ARRAY_KEY_NAME) + ") values(" + sqlBuilder.placeholders(TradeState.SESSION_ARRAY_KEY_NAME.length) + ")";
        tablesDB.execSQL(insertSql, new String[]{String.valueOf(session.getBrokerId()),//0
                session.getBrokerName(), session.getBrokerSuffix(), session.getFundAccount(),
                accNEncrypt,//4
                String.valueOf(session.getAccNameViewType()), session.getLoginTime(),
                session.getDepartmentId(),//7
                session.getCustName(), String.valueOf(session.getTradeLevel()),
                String.valueOf(session.getQuotaLevel()),//10
                String.valueOf(session.getAccLevel()), String.valueOf(session.getMarketType()),
                String.valueOf(session.getOpenFlag()),//13
                String.valueOf(session.getEntrustFlag()), String.valueOf(session.getLastRank()),
                session.getNickName(),//16
                session.getToken(), String.valueOf(session.getRiskLevel()),
                String.valueOf(session.getKeyType()),//19
                String.valueOf(session.getSeqNo()), session.getRemark(),
                String.valueOf(session.getVersion()),//22
                String.valueOf(session.isAutoRegister()), String.valueOf(session.getAccountActive()), String.valueOf(session.getSeatNo()),//25
                String.valueOf(session.getBranchLevel()), session.getAccName(), session.getAccPrefix(), String.valueOf(session.getOrderStatus()),//29
                session.getSessionKey(), session.getOpCode(), session.getMarketCode(), session.getIpAddress(),//33
                session.getExchangeCode(),//34
                String.valueOf(session.isAutoLogin()), String.valueOf(session.getEntrustMode()), String.valueOf(session.getQueryMode()),//37
                String.valueOf(session.getClientId()), session.getBankCode(), session.getMobileNo()});//40
        Log.i("info", "save-"+session.getExchangeCode());
        tablesDB.close();
    }

    //通过账号删除单条数据
    public void deleteByAccount(String account) {
        SQLiteDatabase tablesDB = dbHelper.getWritableDatabase();
        //加密账号
        TextCipher abstractCipher = new TextCipher();
        account = abstractCipher.encrypt(account);
        tablesDB.execSQL("delete from " + recordTable + " where accNumber=?", new String[]{account});
        tablesDB.close();
    }

    /**
     * dovoiType is placed into the SQL text as a column name, so it must be a column of moreInfo.
     * Only the value is bound. Only the row with id=1 is changed, and errors are dropped.
     */
    public void updateInfo(String dovoiType, String dovoiValue) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "update " + infoTable + " set " + dovoiType + " =? where id=1";
        try {
            db.execSQL(sql, new String[]{dovoiValue});
        } catch (Exception e) {

        }
        db.close();
    }

    //通过账号找到当前用户
    public TradeInfo findByAccount(String account) {
        SQLiteDatabase tablesDB = dbHelper.getReadableDatabase();
        TradeInfo session = null;
        Cursor cursor = null;
        //加密账号
        TextCipher abstractCipher = new TextCipher();
        account = abstractCipher.encrypt(account);
        try {
            String sql = "select * from " + recordTable + " where accNumber=?";
            cursor = tablesDB.rawQuery(sql, new String[]{account});
            if (cursor.moveToFirst()) {
                session = new TradeInfo();
                session.setBrokerId(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[1])));
                session.setBrokerName(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[2])));
                session.setBrokerSuffix(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[3])));
                session.setFundAccount(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[4])));
                String accNumber = cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[5]));
                String accNumberDetect = new TextCipher().decrypt(accNumber);
                session.setAccNumber(accNumberDetect);
                session.setAccNameViewType(cursor.getInt(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[6])));
                session.setLoginTime(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[7])));
                session.setDepartmentId(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[8])));
                session.setCustName(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[9])));
                session.setTradeLevel(cursor.getInt(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[10])));
                session.setQuotaLevel(cursor.getInt(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[11])));
                session.setAccLevel(cursor.getInt(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[12])));
                session.setMarketType(cursor.getInt(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[13])));
                session.setOpenFlag(cursor.getInt(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[14])));
                session.setEntrustFlag(cursor.getInt(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[15])));
                session.setLastRank(cursor.getInt(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[16])));
                session.setNickName(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[17])));
                session.setToken(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[18])));
                session.setRiskLevel(cursor.getInt(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[19])));
                //密钥,需要转换成byte
                session.setKeyType(Byte.parseByte(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[20]))));
                session.setSeqNo(cursor.getInt(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[21])));
                session.setRemark(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[22])));
                session.setVersion(cursor.getInt(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[23])));
                // The flag is stored as text by String.valueOf, so only "true" (in any case) reads
                // back as true.
                session.setAutoRegister(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[24]))));
                session.setAccountActive(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[25]))));
                session.setSeatNo(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[26])));
                session.setBranchLevel(cursor.getInt(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[27])));
                session.setAccName(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[28])));
                session.setAccPrefix(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[29])));
                session.setOrderStatus(cursor.getInt(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[30])));
                session.setSessionKey(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[31])));
                session.setOpCode(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[32])));
                session.setMarketCode(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[33])));
                session.setIpAddress(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[34])));
                session.setExchangeCode(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[35])));
                session.setAutoLogin(Boolean.valueOf(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[36]))));
                // A stored value that is not a number makes parseInt throw, and the catch below
                // ends the read.
                session.setEntrustMode(Integer.parseInt(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[37]))));
                session.setQueryMode(Integer.parseInt(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[38]))));
                session.setClientId(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[39])));
                session.setBankCode(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[40])));
                session.setMobileNo(cursor.getString(cursor.getColumnIndex(TradeState.SESSION_ARRAY_KEY_NAME[41])));
            }
            cursor.close();
            tablesDB.close();
        } catch (Exception e) {
            cursor.close();
            tablesDB.close();
        }
        return session;
    }

    /**
     * Newest first. loginTime is stored as "yyyy-MM-dd HH:mm:ss" and shown as "MM月dd日 HH:mm"
     * followed by " 登录".
     */
    public List getDisplayRecords() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + recordTable + " order by tradeId DESC", null);
        List records = new ArrayList();
        String keys[] = {"qsSpash", "brokerName", "selectAccType", "accNumber", "loginTime", "loginType", "brokerId","loginTypeSelect"};
        /**
         * 做时间格式转换
         */
        SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat uiFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        try {
            while (cursor.moveToNext()) {
                Map record = new HashMap();
                String qsSpash = cursor.getString(cursor.getColumnIndex(keys[0]));
                record.put(keys[0], qsSpash);
                String brokerName = cursor.getString(cursor.getColumnIndex(keys[1]));
                record.put(keys[1], brokerName);

                String nickName = cursor.getString(cursor.getColumnIndex(keys[2]));
                record.put(keys[2], nickName.split(":")[0]);

                String accNumber = cursor.getString(cursor.getColumnIndex(keys[3]));
                String accNumberDetect = new TextCipher().decrypt(accNumber);
                record.put(keys[3], accNumberDetect);

                String loginTime = cursor.getString(cursor.getColumnIndex(keys[4]));
                try {
                    Date date = dbFormat.parse(loginTime);
                    loginTime = uiFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                record.put(keys[4], loginTime + " 登录");

                String loginType = cursor.getString(cursor.getColumnIndex(keys[5]));
                if(loginType != null){
                	if("0".equals(loginType.trim())){
                		record.put(keys[5], "0");
                	}else{
                		record.put(keys[5], "1");
                	}
                }else{
                	record.put(keys[5], "-1");
                }
                
                String brokerId = cursor.getString(cursor.getColumnIndex(keys[6]));
                record.put(keys[6], brokerId);
                
                String authType = cursor.getString(cursor.getColumnIndex(keys[7]));
                // Stored under "authType" rather than keys[7], the same key getAllRecords uses.
                record.put("authType", authType);
                records.add(record);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return records;
    }

    //保存到数据库里面
    public boolean saveRecord(TradeInfo session) {
        boolean success = false;
        try {
            TradeInfo exist = findByAccount(session.getAccNumber());
            if (exist == null) {
                //数量不超过20个
                if (countRecords() < 20) {
                    //直接插入
                    insertRecord(session);
                } else {
                    //删除一个最旧的
                    deleteOldest();
                    //插入
                    insertRecord(session);
                }
            } else {
                //如果有了，就替换
                //先删除
                deleteByAccount(session.getAccNumber());
                //再插入
                insertRecord(session);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    //根据经纪商号获取版本号
    public String getEVersion(String brokerId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String eVersion = "";
        Cursor cursor = db.query(recordTable, new String[]{"eVersion"}, " brokerId = ? ", new String[]{brokerId}, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            eVersion = cursor.getString(cursor.getColumnIndex("eVersion"));
            cursor.close();
            db.close();
            if (eVersion == null) {
                eVersion = "";
            }
        } else {
            cursor.close();
            db.close();
        }
        return eVersion;
    }

    //获取其他信息
    public Map loadMoreInfo() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map dovoi = new HashMap();
        Cursor cur = null;
        try {
            cur = db.rawQuery("select * from " + infoTable, null);
            if (cur.moveToFirst()) {
                dovoi.put(TradeState.QUOTE_PARAM_KEY_NAME[1], cur.getString(cur.getColumnIndex(TradeState.QUOTE_PARAM_KEY_NAME[1])));
                dovoi.put(TradeState.QUOTE_PARAM_KEY_NAME[2], cur.getString(cur.getColumnIndex(TradeState.QUOTE_PARAM_KEY_NAME[2])));
                dovoi.put(TradeState.QUOTE_PARAM_KEY_NAME[3], cur.getString(cur.getColumnIndex(TradeState.QUOTE_PARAM_KEY_NAME[3])));
                dovoi.put(TradeState.QUOTE_PARAM_KEY_NAME[4], cur.getString(cur.getColumnIndex(TradeState.QUOTE_PARAM_KEY_NAME[4])));
                dovoi.put(TradeState.QUOTE_PARAM_KEY_NAME[5], cur.getString(cur.getColumnIndex(TradeState.QUOTE_PARAM_KEY_NAME[5])));
                //行情刷新时间
                TradeLog.logMessage("-----m_quotRefreshTime----" + dovoi.toString());
            } else {
                //行情刷新时间
                TradeSettings.getInstance().quotRate = "06秒";
                //资金首页面默认
                TradeSettings.getInstance().capitalDefault = "0";
                TradeSettings.getInstance().screenTime = "0";
                TradeSettings.getInstance().screenType = "0";

                // The five values bind in the order of the column list from
                // TradeState.QUOTE_PARAM_KEY_NAME, with "" as the last one.
                db.execSQL("insert into " + infoTable + "(" + sqlBuilder.joinValues(TradeState.QUOTE_PARAM_KEY_NAME) + ") values(" + sqlBuilder.placeholders(TradeState.QUOTE_PARAM_KEY_NAME.length) + ")",
                        new String[]{TradeSettings.getInstance().quotRate,
                                TradeSettings.getInstance().capitalDefault,
                                TradeSettings.getInstance().screenTime,
                                TradeSettings.getInstance().screenType,
                                ""});
            }
        } catch (Exception e) {

        }
        cur.close();
        db.close();
        return dovoi;
    }

    //更新登录信息
    public void updateRecord(TradeInfo session) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //判断是否存在
        int count = countByBroker(db, session.getBrokerId());//查询数量
        if (count > 0) {
            //更新
            String sql = "update " + recordTable
                    + " set isMerDownLoad = ? , qsSpash = ? , isTranfer = ? , delistedWarning = ? , isLoginInfo = ? ,  isLoginType = ?, key = ? , isImsi = ? , telephoneList = ? , addInfoData = ? , " +
                    "brokerName = ? , brokerId = ? , deaultAccType = ? , updateTime = ? , eVersion = ? ,ipInfos = ? ,traderInfo=? where brokerId = ?";
            // The pairing of getter to column is by position; for example, getAccName fills
            // qsSpash. brokerId is bound twice, and the last one is the where key.
            db.execSQL(sql, new String[]{String.valueOf(session.getAccLevel()), session.getAccName(),
                    String.valueOf(session.getOpenFlag()), String.valueOf(session.getOrderStatus()), String.valueOf(session.getEntrustFlag()),
                    String.valueOf(session.getSeqNo()), session.getRemark(), String.valueOf(session.getVersion()), session.getNickName(),
                    session.getToken(), session.getBrokerName(), session.getBrokerId(), String.valueOf(session.getKeyType()), session.getAccPrefix(),
                    session.getSessionKey(), session.getOpCode(), session.getMobileNo(), session.getBrokerId()});
        }
        db.close();
    }

}
