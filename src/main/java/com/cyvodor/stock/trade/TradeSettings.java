/*
 * Holds the trade module's session, broker and account settings as public fields of one
 * process-wide object returned by getInstance. reload runs loadSettings, which takes a Context
 * from the first set one of four activity instances and creates the stores. It then copies
 * moreInfo and commInfo values and calls applySettings to copy the TraderMessage that matches
 * loginType. Other code reads and writes the fields directly. fillCommand copies account fields
 * into an ExchCmd, saveStockerList and loadStockArray go through StockerListStore, and setOnline
 * mirrors the online flag into AppStatusService.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import lthj.exchangestock.FlashGridActv;

import norvevia.ExchCmd;
import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.MT_FrameActivity;
import norvevia.exch.ui.TradeLoginActiv;
import norvevia.modules.AppStatusService;

public class TradeSettings {
    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static TradeSettings instance = null;
    public static String sharedText = null;
    public byte tradeByte;
    public String ownerName;
    public String ownerCode;
    public boolean firstTime;
    public boolean agreeExceptions;
    public Vector cachedRows;
    public String headerText;
    public String footerText;
    public String statusText;
    public String hintText;
    public Vector pendingRows;
    public Vector resultRows;
    public byte selectedType;
    public String quotRate;
    public String capitalDefault;
    public String screenTime;
    public String screenType;
    public String noticeText;
    public String messageText;
    public boolean agreeLocation;
    public ArrayList itemList;
    public ArrayList detailList;
    public List recordList;
    public boolean needsRefresh;
    public String accountText;
    public String branchText;
    public String serverText;
    public String loginAccount;
    public String stockMoneyBillno;
    public String exchCode;
    public String bMarketCode;
    public String stockTradeBillno;
    public String stockTradePwd;
    /**
     * Index into acntList used by the one-argument fillCommand.
     */
    public int acntIndex;
    public int acntCount;
    public String stkAcnt;
    /**
     * Holds maps with AcntType and StkAcnt entries, which fillCommand and indexOfAcntType read.
     */
    public Vector acntList;
    public Vector extraRows;
    public String acntName;
    public Vector stockRows;
    public String serverInfo;
    public boolean restored;
    public int pageIndex;
    public String startTime;
    public String endTime;
    public String servicePhone;
    public String hotlinePhone;
    public List tradeItems;
    public List queryItems;
    public String[] titles;
    public String tradeVersion;
    public String loginConfig;
    /**
     * Replaced with a new store on every saveStockerList and loadStockArray call.
     */
    private StockerListStore stockerStore;
    /**
     * These three stay null until loadSettings assigns them.
     */
    private LoginFlowHelper settingsSaver;
    private TradeMessageStore persistentInfo;
    private AccountRecordStore appConfig;
    public String clientCode;
    public String clientName;
    public String brokerName;
    public int itemCount;
    public int pageCount;
    public String queryText;
    public List userList;
    public String indexPageStyle = "0";
    public short tradeRefreshRate = 15;
    public int screenDefaultTime = 12480;
    public String traderInfo = "";
    public String mtExchLoginNumber = "";
    public int loginState = 0;
    public boolean stockTradeEnabled = false;
    /**
     * Null until assigned elsewhere; findByPrefix calls size() on it and throws
     * NullPointerException while it is null.
     */
    public List prefixList = null;
    public int tradeTimeout = 0;
    public int retryCount = 2;
    public int connectCount = 3;
    public int quoteMode = 0;
    public int orderMode = 0;
    public int priceMode = 0;
    public int volumeMode = 0;
    public int displayMode = 0;
    public String loginTypeSelect = "1";
    public int repoAble = 1;
    public int menuStyle = 0;
    public String isIdleList = "";
    public String deviceCode = "";
    public boolean isIdleIncome = true;
    public String noteText = "";
    public String remarkText = "";
    public String tipText = "";
    public boolean quoteEnabled = true;
    public boolean marginEnabled = true;
    public String customerName = "";
    public String helpText = "";
    public String aboutText = "";
    public String agreementText = "";
    public boolean registered = false;
    /**
     * Kept equal to AppStatusService.tradeOnline by setOnline.
     */
    private boolean online = false;
    public boolean exiting = false;
    public Activity loginActivity = null;
    public String acntInfo = "";
    public String brokerTitle = "";
    public String pendingCode = null;
    public String pendingName = null;
    public Object pendingData = null;
    public boolean dialogShown = false;
    public Activity frameActivity = null;
    public String statusMessage = "";
    /**
     * Selects the TraderMessage in applySettings and the stock list column in loadStockArray: "0"
     * means stockTrade and "1" means marginTrade.
     */
    public String loginType = "0";
    public List historyList = new ArrayList();
    public int selectedIndex = 0;
    /**
     * With both permission fields at 2, isStockTradeAllowed returns true.
     */
    public int permissionLevel = 2;
    public int permissionState = 2;
    public List watchList = new ArrayList();
    public HashMap cacheMap = new HashMap();
    public String loginStatus = "";
    public boolean marginOpened = false;
    public int openCount = 0;
    public String mainAddress = "";
    public String quoteAddress = "";
    public String tradeAddress = "";
    public String tradeName = "";
    public String brokerCode = "";
    public String brokerShortName = "";
    public String brokerId;
    public String versionCode;
    public String versionName;
    public boolean marginSupported;
    public boolean repoSupported;
    public String extendInfo;
    /** The broker's public key for the key exchange: Base64 of the exponent (4 bytes) and the 128-byte modulus. */
    public String bTextField = "AAEAAYrQg84Ky9SbLjXyhO5wUraOHn6tP5v9JkaOA3ECBrNTHEHaOodA6xQQuANnlTJ31gqG1LIZxacmmnIbx5LJPEnM453r1T2LEW3cl3VBNTsdkxMz7X7TVGdoY+8SOgzi0jkl7hqOXXmpeIjKE5RXFZP+VUGbBiL0mKsKj9o77ZNP";
    public int imsgFlag;
    public boolean keepConnection;
    public String defaultSessionToken;
    public List pendingConfirmList = new ArrayList();
    /** The phone user's session: started by the module, logged in to the broker, idle-timed out. */
    public boolean jumpToTrade, jumpToFrame, loggedIn, loginSuccess, sessionActive, sessionReady, reloginFlag, useFrameActivity;
    public int buySellType, pendingState, loginStep, screenWidth, screenHeight, afterLoginAction;
    public String stockCode, launchAction, subscriberId, loginExtra;
    /** The broker, department and account chosen for the broker login, as LoginFlowHelper stores them. */
    public String departId = "";
    public String moneyBillNo, departName, accountList, loginTypeName, sessionKey, typeZeroFlag, typeOneFlag;
    public String splashKeys, extraText, token, fundStates, electronicSignPrompt, electronicTreaty, signPrompt, authType;
    public int accLevel, deptFlag, accountType, marginType, loginLevel, areaFlag, riskLevel, seqNo, version, mode1601, mode1602;
    public boolean autoLoginFlag, eleopenwtRight, hideAccFlag, showAccPassFlag, loginPending;
    public Vector<String> loginAccounts;
    public Vector traderStateList, noticeList, acntVector, merAccountList, bankDataList;
    public String marketCode, loginErrMsg, updateVersion;
    public String cachedMerchantData, cachedMerchantInfo, cachedMerchantState, accountCache;
    /** Feedback text and contact (CmdFeedback); the last refresh times of commInfo; idle-money extra. */
    public String tradeN, tradeO, vText, wText, xText, extraInfo = "";
    public List boList = new ArrayList();

    /**
     * Runs after the field initializers, so its values win. For example, menuStyle ends as 1
     * although its initializer says 0, and deviceCode ends as fifteen zeros instead of an empty
     * string.
     */
    protected TradeSettings() {
        acntInfo = "";
        brokerId = "";
        menuStyle = 1;
        versionCode = "";
        versionName = "";
        marginSupported = false;
        repoSupported = false;
        deviceCode = "000000000000000";
        extendInfo = "";
        loginState = 0;
    }

    public static TradeSettings getInstance() {
        if (instance == null) {
            instance = new TradeSettings();
        }
        return instance;
    }

    private void loadSettings() {
        try {
            // The first non-null instance, in the order TradeLoginActiv, FlashGridActv,
            // FrameActiv, MT_FrameActivity, becomes the stores' Context. If none is set, null is
            // passed on.
            Activity ctx = null;
            if( TradeLoginActiv.instance != null )
            {
                ctx = TradeLoginActiv.instance;
            }
            else if( FlashGridActv.instance != null )
            {
                ctx = FlashGridActv.instance;
            }
            else if( FrameActiv.instance != null )
            {
                ctx = FrameActiv.instance;
            }
            else if( MT_FrameActivity.instance != null )
            {
                ctx = MT_FrameActivity.instance;
            }
            persistentInfo = new TradeMessageStore(ctx);
            appConfig = new AccountRecordStore(ctx);
            settingsSaver = new LoginFlowHelper();
            // moreInfo values are copied only when the map is non-empty; a missing key leaves its
            // field null.
            Map localMoreInfo = appConfig.loadMoreInfo();

            if (localMoreInfo != null && localMoreInfo.size() > 0) {
                quotRate = (String) localMoreInfo.get("quotRefreshRate");
                capitalDefault = (String) localMoreInfo.get("capitalDefault");
                screenTime = (String) localMoreInfo.get("screenDefaultTime");
                screenType = (String) localMoreInfo.get("screenDefaultType");
            }
            Map localTraderInfo = persistentInfo.loadCommInfo();
            if ((localTraderInfo != null) && (localTraderInfo.size() > 0)) {
                // These three keys must be present. A missing one makes toString throw, the catch
                // below prints the exception, and applySettings is skipped.
                agreeExceptions = Boolean.parseBoolean(localTraderInfo.get("isAgreeExceptions").toString());
                firstTime = Boolean.parseBoolean(localTraderInfo.get("isFirstTime").toString());
                agreeLocation = Boolean.parseBoolean(localTraderInfo.get("isAgreeLocation").toString());
                // A null or empty loginType falls back to "0"; any other value is trimmed, so " 1
                // " becomes "1".
                if ((localTraderInfo.get("loginType") == null) || ("".equalsIgnoreCase(localTraderInfo.get("loginType").toString()))) {
                    loginType = "0";
                } else {
                    loginType = localTraderInfo.get("loginType").toString().trim();
                    TradeLog.logTagged("quot", "this.loginType=" + loginType);
                }
                // A missing indexPageStyle resets to "0" and a blank one keeps the current value;
                // otherwise the value is copied untrimmed.
                if (localTraderInfo.get("indexPageStyle") == null) {
                    indexPageStyle = "0";
                } else if (((String) localTraderInfo.get("indexPageStyle")).trim().length() > 0) {
                    indexPageStyle = localTraderInfo.get("indexPageStyle").toString();
                }
            }
            // Reached only when nothing above threw.
            applySettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the given list. A match compares the first byte of AcntType's encoding with
     * acntType; -1 means no match.
     */
    public int indexOfAcntType(Vector acntList, byte acntType) {
        int count = acntList.size();
        for (int idx = 0; idx < count; idx++) {
            Map acntRecord = (Map) acntList.elementAt(idx);
            // The comparison is with the encoded character, so AcntType "1" matches acntType 49,
            // which is (byte) '1', not 1. An entry with an empty AcntType throws
            // ArrayIndexOutOfBoundsException, and entries without the key are skipped.
            if ((acntRecord.get("AcntType") != null) && (acntRecord.get("AcntType").toString().getBytes()[0] == acntType)) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Returns the first map in prefixList whose Prefix starts the argument, or null. List order
     * settles overlaps: with entries "6" then "60", the code "601234" matches "6".
     */
    public Map findByPrefix(String prefix) {
        int count = this.prefixList.size();
        for (int idx = 0; idx < count; idx++) {
            Map m = (Map) this.prefixList.get(idx);
            if (prefix.startsWith((String) m.get("Prefix"))) {
                return m;
            }
        }
        return null;
    }

    /**
     * The clear, the inserts and the version write run in one transaction. commitSave is reached
     * only if all of them succeed, and endSave in finally then commits or rolls back and closes
     * the database. Errors are logged, not thrown.
     */
    public void saveStockerList(Context ctx, List stockerList, String bdVer) {
        try {
            stockerStore = new StockerListStore(ctx);
            stockerStore.beginSave();
            stockerStore.insertStockers(stockerList);
            stockerStore.saveBrodersVer(bdVer);
            stockerStore.commitSave();
        } catch (Exception e) {
            e.printStackTrace();
            TradeLog.logMessage("---PersistentInfo-refreshStockerListAndSave-e=" + e);
        } finally {
            stockerStore.endSave();
        }
    }


    public void fillCommand(ExchCmd ni) {
        this.fillCommand(ni, this.acntIndex);
    }

    /**
     * The bill numbers, market code and password are copied whatever acntList holds. The account
     * type and StkAcnt are copied only when acntList is non-empty, and StkAcnt is also kept in
     * stkAcnt. acntIndex must be below acntList.size(), or elementAt throws.
     */
    public void fillCommand(ExchCmd ni, int acntIndex) {
        ni.strStockMoneyBillno = this.stockMoneyBillno;
        ni.bMarketCode = this.bMarketCode;
        ni.strStockTradeBillno = this.stockTradeBillno;
        ni.strStockTradePwd = this.stockTradePwd;
        Map acntRecord;
        if (this.acntList != null && this.acntList.size() > 0) {
            acntRecord = (Map) this.acntList.elementAt(acntIndex);
        } else {
            return;
        }
        ni.m_bEntAcntType = acntRecord.get("AcntType").toString();
        this.stkAcnt = acntRecord.get("StkAcnt").toString();
        ni.m_strEntAccnt = this.stkAcnt;
    }

    /**
     * Keeps the static AppStatusService.tradeOnline equal to the value passed.
     */
    public void setOnline(boolean online) {
        this.online = online;
        if (online) {
            AppStatusService.tradeOnline = true;
        } else {
            AppStatusService.tradeOnline = false;
        }
    }

    public boolean isOnline() {
        return this.online;
    }

    /**
     * The TRADE_SERVER setting (manifest meta-data "host:httpPort:tradePort", overridden by the
     * system property quoteclient.tradeserver) split in three, or null when it is empty: then the
     * module keeps the addresses it names.
     */
    public static String[] serverSetting(Context context) {
        try {
            // getProperty returns the system property when it is set and the meta-data value
            // otherwise. The meta-data is read in both cases, so an absent meta-data bundle throws
            // and the catch returns null. Example: "h:80:81" splits into "h", "80" and "81".
            String value = System.getProperty("quoteclient.tradeserver", context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("TRADE_SERVER"));
            return value == null || value.length() == 0 ? null : value.split(":");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * loginType "0" reads the stockTrade column and "1" reads marginTrade, compared
     * case-insensitively; any other value leaves the column name empty. Returns the codes as an
     * array in query order, or null when an exception reaches here, such as from a null loginType.
     */
    public String[] loadStockArray(Context context) {
        try {
            stockerStore = new StockerListStore(context);
            String tradeType = "";
            if ("0".equalsIgnoreCase(this.loginType)) {
                tradeType = "stockTrade";
            } else if (this.loginType.equalsIgnoreCase("1")) {
                tradeType = "marginTrade";
            }
            List stockList = stockerStore.queryStockCodes(tradeType);
            String[] result = new String[stockList.size()];
            for (int i = 0; i < stockList.size(); i++) {
                result[i] = (String) stockList.get(i);
            }
            return result;
        } catch (Exception e) {
            TradeLog.logMessage("---PersistentInfo-getStockArray-e=" + e);
            return null;
        }
    }

    public void setLoginAccount(String pr) {
        this.loginAccount = pr;
    }

    /**
     * False only when permissionLevel is 1 and permissionState is 2; for example, 1 and 3 gives
     * true.
     */
    public boolean isStockTradeAllowed() {
        return this.permissionLevel != 1 || this.permissionState != 2;
    }

    /**
     * Each call creates fresh store objects and reads every stored value again.
     */
    public void reload() {
        loadSettings();
    }


    /**
     * Needs persistentInfo and settingsSaver, which loadSettings creates. A non-blank loginConfig
     * is handed to parseLoginResponse in place of the per-field copies. The fields after that branch are
     * copied either way. A null message applies defaults.
     */
    public void applySettings() {
        // The lookup key is the loginType that loadSettings set, or "0" by default.
        TraderMessage message = persistentInfo.findByLoginType(loginType);
        if (message != null) {
            loginConfig = message.getTraderInfo();
            // A whitespace-only loginConfig counts as blank and takes the per-field branch.
            if (loginConfig != null && !"".equals(loginConfig.trim())) {
                settingsSaver.parseLoginResponse(loginConfig, null);
            } else {
                quoteMode = message.getQuoteMode();
                orderMode = message.getOrderMode();
                retryCount = message.getRetryCount();
                connectCount = message.getConnectCount();
                tradeTimeout = message.getTradeTimeout();
                priceMode = message.getPriceMode();
                volumeMode = message.getVolumeMode();
                tradeByte = message.getDefaultAccType();
                displayMode = message.getDisplayMode();
                repoAble = message.getRepoAble();
                brokerCode = message.getBrokerCode();
                brokerId = message.getMerId();
                menuStyle = message.getMenuStyle();
                versionCode = message.getVersionCode();
                brokerName = message.getMerName();
                tradeName = message.getTradeName();
                extendInfo = message.getExtendInfo();
                quoteEnabled = message.isQuoteEnabled();
                // In this branch, traderInfo receives the same null or blank text that loginConfig
                // held.
                traderInfo = message.getTraderInfo();
                marginSupported = message.isMarginSupported();
                repoSupported = message.isRepoSupported();
                loginTypeSelect = message.getLoginTypeSelect();
                marginEnabled = message.isMarginEnabled();
                helpText = message.getHelpText();
                aboutText = message.getAboutText();
                agreementText = message.getAgreementText();
                brokerTitle = message.getBrokerTitle();
                marginOpened = message.isMarginOpened();
                permissionLevel = message.getPermissionLevel();
                permissionState = message.getPermissionState();
                tradeVersion = message.getTradeVersion();
            }
            versionName = message.getVersionName();
            brokerShortName = message.getBrokerShortName();
            acntInfo = message.getAccTypeSelect();
            mainAddress = message.getMainAddress();
            tradeAddress = message.getTradeAddress();
            quoteAddress = message.getQuoteAddress();
            // brokerParam is static on TradeState, so the value is shared beyond this object.
            TradeState.brokerParam = message.getBrokerParam();
            servicePhone = message.getServicePhone();
            hotlinePhone = message.getHotlinePhone();
        } else {
            // With no stored message, only the login state is cleared; the fields keep their
            // current values.
            settingsSaver.clearLoginState();
        }
    }
}
