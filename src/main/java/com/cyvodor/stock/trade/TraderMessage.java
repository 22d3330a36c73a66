/*
 * Holds a broker's trade settings and the account's login state, mostly as private fields with
 * paired getters and setters that a caller fills and reads back. Nothing validates or converts
 * values: the int is* flags, the byte account type and the strings are stored and returned exactly
 * as given. repoAble can be read both as a boolean and as 1 or 0. toString reports every field
 * with two values masked. A closing group of getters returns fixed values that have no field
 * behind them.
 */
package com.cyvodor.stock.trade;

/**
 * 保存交易信息的类
 */

public class TraderMessage {
	/**
	 * Kept as an int rather than a boolean; setIsMerDownLoad stores any value unchanged and
	 * getIsMerDownLoad returns it.
	 */
	private int isMerDownLoad;  //是否广告
	private int m_isDepart;  		//是否展示营业部信息
	private int m_isTranfer;  //  是否转账
	private int delistedWarning;  //终止上市
	/**
	 * Like the other is* flags, this int defaults to 0 until its setter runs, and no range is
	 * enforced.
	 */
	private int m_isLoginInfo; //是否显示登录界面信息
	private int m_isArea;      //是否展示地区
	private int m_isAccType;   //账户类型
	/**
	 * Stored as a byte, so setDefaultAccType takes a byte and callers holding an int must cast;
	 * only -128 to 127 fit.
	 */
	private byte m_deaultAccType;  //默认的账户类型
	private int m_isLoginType;  //是否展示登录方式
	private int m_deaultLoginType; //默认的登录方式
	/**
	 * A single string: this class never splits it into separate account types.
	 */
	private String m_AccTypeList;  //可用的账户类型
	private String m_AccTypeSelect; //选择的账户类型
	private String loginTypeSelect; //选择的登录方式
	/**
	 * Printed in full by toString, unlike choicePwd and mtExchloginNumber.
	 */
	private String key;  // 广告的key值
	private int m_isImsi;   // 是否需要获取移动端口
	private String m_merName; //商家名字
	private String m_merId; //商家ID
	private String m_telephoneList; //营业部电话列表
	private String m_addInfoData ; //添加用户信息
	/**
	 * This field and the two below are plain strings set and read through their own accessor
	 * pairs, with null until set.
	 */
	private String exchMoneyBillno;
	private String exchDepartName;
	private String exchDepartID;
	/**
	 * False until setLogined(true) is called; isLogined reads it.
	 */
	private boolean m_IsLogined;  //判断手机客户端是否登录证券
	private boolean m_isSign;
	private String qsSpash;   // 垂直分类的key
	private String updateTime; 
	private String eVersion; // 开户证服务版本.
	private String ipInfos; // 开户IP列表地址字符串.
	private String loginType;  //登录
	private  String stockTrade;
	private String marginTrade;
	/**
	 * Defaults to false. isRepoAble returns it as a boolean and getRepoAble as 1 or 0.
	 */
	private boolean repoAble;
	// 请求时用户使用的账户.
	private String  mtExchloginNumber = "";
	/**
	 * Set through setIsAgreeIdle and read through getIsAgreeIdle; the int is kept as given.
	 */
	private int       isAgreeIdle;   // 同意空闲资金转入国债回购
	private int       isIdleIncome;  // 转入国债回购时的收益
	private String    idleList;     // 空闲资金转入国债回购的列表.
	
	private String idleListLabel;     // 空闲资金提示属性
	private boolean        isHideAccFlag;        //是否隐藏账号
	private boolean        isShowAccPassFlag;    //是否展现交易密码
	
	/**
	 * toString prints *** for this value, but getChoicePwd returns it unmasked.
	 */
	private String     choicePwd;//选择的普通密码
	/**
	 * An int kept separate from choicePwd and printed in clear by toString as m_choicePW.
	 */
	private int        choicePw;//判断选择的是那种密码
	private boolean   isElectronicSign; //是否隐藏电子签名以及协议免责提示
	private String   signPrompt; //协议免责提示string
	private String   electronicSignPrompt;  //电子签名提示
	private String   electronicTreaty; //电子协议
	
	private String idleType; //是否展示空闲类型协议单选框及理财协议
	/**
	 * @return the m_isLoginType
	 */
	public int getIsLoginType(){
		// Returns the raw flag; this class gives no meaning to particular values.
		return m_isLoginType;
	}

	/**
	 * @return the m_isLoginInfo
	 */
	public int getIsLoginInfo() {
		return m_isLoginInfo;
	}

	/**
	 * @return the m_isArea
	 */
	public int getIsArea() {
		return m_isArea;
	}

	/**
	 * @return the m_isAccType
	 */
	public int getIsAccType() {
		return m_isAccType;
	}

	/**
	 * @return the m_deaultAccType
	 */
	public byte getDefaultAccType() {
		// Returns the byte from setDefaultAccType, or 0 if it was never set.
		return m_deaultAccType;
	}

	/**
	 * @return the m_deaultLoginType
	 */
	public int getDefaultLoginType() {
		return m_deaultLoginType;
	}

	/**
	 * @return the m_AccTypeList
	 */
	public String getAccTypeList() {
		return m_AccTypeList;
	}

	/**
	 * @return the m_AccTypeSelect
	 */
	public String getAccTypeSelect() {
		return m_AccTypeSelect;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the m_isImsi
	 */
	public int getIsImsi(){
		return m_isImsi;
	}

	/**
	 * @return the m_merName
	 */
	public String getMerName() {
		return m_merName;
	}

	/**
	 * @return the m_merId
	 */
	public String getMerId() {
		return m_merId;
	}

	/**
	 * @return the m_telephoneList
	 */
	public String getTelephoneList(){
		return m_telephoneList;
	}

	public String getAddInfoData() {
		return m_addInfoData;
	}

	public String getExchMoneyBillno() {
		return exchMoneyBillno;
	}

	public String getExchDepartName() {
		return exchDepartName;
	}

	public String getExchDepartId() {
		return exchDepartID;
	}

	/**
	 * @return the m_IsLogined
	 */
	public boolean isLogined() {
		// Reads m_IsLogined, which only setLogined changes.
		return m_IsLogined;
	}

	/**
	 * @return the m_isSign
	 */
	public boolean isSign() {
		return m_isSign;
	}

	/**
	 * @return the delistedWarning
	 */
	public int getDelistedWarning() {
		return delistedWarning;
	}

	/**
	 * @param defaultAccType the m_deaultAccType to set
	 */
	public void setDefaultAccType(byte defaultAccType) {
		this.m_deaultAccType = defaultAccType;
	}
	/**
	 * @param delistedWarning the delistedWarning to set
	 */
	public void setDelistedWarning(int delistedWarning) {
		this.delistedWarning = delistedWarning;
	}
	/**
	 * Stores the chosen login method, separate from loginType set by setLoginType and from the int
	 * flags m_isLoginType and m_deaultLoginType.
	 */
	public void setLoginTypeSelect(String loginTypeSelect) {
		this.loginTypeSelect = loginTypeSelect;
	}

	/**
	 * Writes the field that both isRepoAble and getRepoAble read.
	 */
	public void setRepoAble(boolean b) {
		this.repoAble = b;
	}
	
	public String getLoginTypeSelect() {
		return loginTypeSelect;
	}

	
	public void setIdleListLabel(String label) {
		this.idleListLabel = label;		
	}
	
	public void setElectronicSign(boolean isElectronicSign) {
		this.isElectronicSign = isElectronicSign;
	}

	
	
	public void setIsAgreeIdle(int isAgree) {
		isAgreeIdle = isAgree;
		
	}
	public String getIdleListLabel() {
		return this.idleListLabel;		
	}

	public void setIdleList(String list) {
		idleList = list;
		
	}

	public void setHideAccFlag(boolean isHideAccFlag) {
		this.isHideAccFlag = isHideAccFlag;
	}

	public void setIsIdleIncome(int isIdleIncome) {
		this.isIdleIncome = isIdleIncome;
	}

	public String getIdleList() {
		return idleList;
	}

	/**
	 * Replaces the empty-string starting value; a null argument is stored as null.
	 */
	public void setMtExchLoginNumber(String str) {
		mtExchloginNumber = str;
		
	}

	public void setShowAccPassFlag(boolean b) {
		isShowAccPassFlag = b;
		
	}

	/**
	 * Only changes the int choicePw; choicePwd is set separately through setChoicePwd.
	 */
	public void setChoicePw(int choicePw) {
		this.choicePw=choicePw;
		
	}

	public int getIsAgreeIdle() {
		return isAgreeIdle;
		
	}

	public void setIsMerDownLoad(int isMerDownLoad) {
		this.isMerDownLoad = isMerDownLoad;
	}

	public void setStockTrade(String stockTrade) {
		this.stockTrade=stockTrade;
		
	}

	public void setLogined(boolean isLogined) {
		this.m_IsLogined=isLogined;
		
	}

	public int getIsIdleIncome() {
		return isIdleIncome;
	}

	public void setMarginTrade(String str) {
		this.marginTrade = str;
		
	}

	public void setSign(boolean isSign) {
		this.m_isSign=isSign;
	}

	public void setIsDepart(int isDepart) {
		this.m_isDepart = isDepart;
	}

	public String getMtExchLoginNumber() {
		return mtExchloginNumber;
	}

	/**
	 * Replaces only the loginType string and leaves loginTypeSelect and the int login flags as
	 * they were.
	 */
	public void setLoginType(String type) {
		this.loginType=type;
	}

	public void setIsTranfer(int isTranfer) {
		this.m_isTranfer = isTranfer;
	}

	public boolean isRepoAble() {
		return repoAble;
	}

	public void setIpInfos(String ipInfos) {
		this.ipInfos=ipInfos;
		
	}

	public void setIsLoginInfo(int isLoginInfo) {
		this.m_isLoginInfo = isLoginInfo;
	}

	public String getStockTrade() {
		return stockTrade;
	}

	public void setEVersion(String eVersion) {
		this.eVersion = eVersion;
	}

	public void setIsArea(int isArea) {
		this.m_isArea = isArea;
	}

	public String getMarginTrade() {
		return marginTrade;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime= updateTime;
	}

	public void setIsAccType(int isAccType) {
		this.m_isAccType = isAccType;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setSignPrompt(String signPrompt) {
		this.signPrompt=signPrompt;		
		
	}

	public void setIsLoginType(int isLoginType) {
		this.m_isLoginType = isLoginType;
	}

	public String getIpInfos() {
		return ipInfos;
	}

	public void setElectronicSignPrompt(String electronicSignPrompt) {
		this.electronicSignPrompt = electronicSignPrompt;		
	}
	
	public void setDefaultLoginType(int deaultLoginType) {
		this.m_deaultLoginType = deaultLoginType;
	}

	public String getEVersion() {
		return eVersion;
	}

	public void setElectronicTreaty(String electronicTreaty) {
		this.electronicTreaty = electronicTreaty;
	}

	public void setIsImsi(int isImsi) {
		this.m_isImsi = isImsi;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setChoicePwd(String choicePwd) {
		this.choicePwd=choicePwd;
		
	}

	public boolean isElectronicSign() {
		return isElectronicSign;
	}

	/**
	 * Stores the value in qsSpash, which getQsSplash returns and toString prints under that field
	 * name.
	 */
	public void setQsSplash(String key) {
		this.qsSpash=key;
	}

	public String getSignPrompt() {
		return  signPrompt;
	}

	public void setAccTypeList(String accTypeList) {
		this.m_AccTypeList = accTypeList;
	}

	public String getElectronicSignPrompt() {
		return electronicSignPrompt;
	}
	
	public void setAccTypeSelect(String accTypeSelect) {
		this.m_AccTypeSelect = accTypeSelect;
	}

	public String getElectronicTreaty() {
		return electronicTreaty;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getChoicePwd() {
		return choicePwd;
	}

	public void setMerName(String name) {
		this.m_merName = name;
	}

	public int getChoicePw() {
		return choicePw;
	}

	public void setMerId(String id) {
		this.m_merId = id;
	}

	public boolean isHideAccFlag() {
		return isHideAccFlag;
	}

	public void setTelephoneList(String list) {
		this.m_telephoneList = list;
	}

	public boolean isShowAccPassFlag() {
		return isShowAccPassFlag;
	}
	
	public void setAddInfoData(String addInfoData) {
		this.m_addInfoData = addInfoData;
	}

	public String getQsSplash() {
		return qsSpash;
		
	}

	public void setExchMoneyBillno(String exchMoneyBillno) {
		this.exchMoneyBillno = exchMoneyBillno;		
	}

	public int getIsMerDownLoad() {
		return isMerDownLoad;
	}

	public void setExchDepartName(String exchDepartName) {
		this.exchDepartName = exchDepartName;
	}

	public int getIsDepart() {
		return m_isDepart;
	}

	public void setExchDepartId(String id) {
		this.exchDepartID = id;
	}

	public int getIsTranfer() {
		return m_isTranfer;
	}
	/**
	  * 获取交易信息类的描述
	  */
	@Override
	public String toString() {
		// Includes every field; choicePwd and mtExchloginNumber are listed but their values are
		// masked. Some labels differ from the field names: idleList prints as isIdleList,
		// choicePwd and choicePw as m_choicePWD and m_choicePW, and isElectronicSign as
		// m_isElectronicSign.
		return "TraderMessage [isMerDownLoad=" + isMerDownLoad
				+ ", m_isDepart=" + m_isDepart + ", m_isTranfer=" + m_isTranfer
				+ ", delistedWarning=" + delistedWarning + ", m_isLoginInfo="
				+ m_isLoginInfo + ", m_isArea=" + m_isArea + ", m_isAccType="
				+ m_isAccType + ", m_deaultAccType=" + m_deaultAccType
				+ ", m_isLoginType=" + m_isLoginType + ", m_deaultLoginType="
				+ m_deaultLoginType + ", m_AccTypeList=" + m_AccTypeList
				+ ", m_AccTypeSelect=" + m_AccTypeSelect + ", loginTypeSelect="
				+ loginTypeSelect + ", key=" + key + ", m_isImsi=" + m_isImsi
				+ ", m_merName=" + m_merName + ", m_merId=" + m_merId
				+ ", m_telephoneList=" + m_telephoneList + ", m_addInfoData="
				+ m_addInfoData + ", exchMoneyBillno=" + exchMoneyBillno
				+ ", exchDepartName=" + exchDepartName + ", exchDepartID="
				+ exchDepartID + ", m_IsLogined=" + m_IsLogined + ", m_isSign="
				+ m_isSign + ", qsSpash=" + qsSpash + ", updateTime="
				+ updateTime + ", eVersion=" + eVersion + ", ipInfos="
				+ ipInfos + ", loginType=" + loginType + ", stockTrade="
				+ stockTrade + ", marginTrade=" + marginTrade + ", repoAble="
				+ repoAble + ", mtExchloginNumber=***"
				+ ", isAgreeIdle=" + isAgreeIdle + ", isIdleIncome="
				+ isIdleIncome + ", isIdleList=" + idleList
				+ ", isHideAccFlag=" + isHideAccFlag
				+ ", isShowAccPassFlag=" + isShowAccPassFlag
				+ ", m_choicePWD=***" + ", m_choicePW=" + choicePw
				+ ", m_isElectronicSign=" + isElectronicSign + ", signPrompt="
				+ signPrompt + ", ElectronicSignPrompt=" + electronicSignPrompt
				+ ", ElectronicTreaty=" + electronicTreaty+", idleType="+idleType+"]";
	}

	/**
	 * Not included in toString, unlike the fields declared above.
	 */
	private String traderInfo; // the broker's login information (JSON), column traderInfo

	public String getTraderInfo() {
		return traderInfo;
	}

	public void setTraderInfo(String traderInfo) {
		this.traderInfo = traderInfo;
	}

	/**
	 * Int form of repoAble: true gives 1 and false gives 0.
	 */
	public int getRepoAble() {
		return repoAble ? 1 : 0;
	}

	/*
	 * Broker parameters that TradeSettings.applySettings copies when no login information is
	 * stored. The table has no column for them, so they hold the values TradeSettings starts with.
	 */
	public int getQuoteMode() { return 0; }
	public int getOrderMode() { return 0; }
	/**
	 * Retries return 2 and connections return 3. The other count-like and mode getters above and
	 * below return 0, except menu style.
	 */
	public int getRetryCount() { return 2; }
	public int getConnectCount() { return 3; }
	public int getTradeTimeout() { return 0; }
	public int getPriceMode() { return 0; }
	public int getVolumeMode() { return 0; }
	public int getDisplayMode() { return 0; }
	/**
	 * Menu style returns 1, while the mode getters around it return 0.
	 */
	public int getMenuStyle() { return 1; }
	/**
	 * Permission level and permission state both return 2.
	 */
	public int getPermissionLevel() { return 2; }
	public int getPermissionState() { return 2; }
	/**
	 * Quote and margin enabled return true, while margin supported, repo supported and margin
	 * opened below return false.
	 */
	public boolean isQuoteEnabled() { return true; }
	public boolean isMarginEnabled() { return true; }
	public boolean isMarginSupported() { return false; }
	public boolean isRepoSupported() { return false; }
	public boolean isMarginOpened() { return false; }
	/**
	 * Every String getter from here to the end of the class returns an empty string literal, not
	 * null.
	 */
	public String getBrokerCode() { return ""; }
	public String getVersionCode() { return ""; }
	public String getTradeName() { return ""; }
	public String getExtendInfo() { return ""; }
	public String getHelpText() { return ""; }
	public String getAboutText() { return ""; }
	public String getAgreementText() { return ""; }
	public String getBrokerTitle() { return ""; }
	public String getTradeVersion() { return ""; }
	public String getVersionName() { return ""; }
	public String getBrokerShortName() { return ""; }
	public String getMainAddress() { return ""; }
	public String getTradeAddress() { return ""; }
	public String getQuoteAddress() { return ""; }
	public String getBrokerParam() { return ""; }
	public String getServicePhone() { return ""; }
	public String getHotlinePhone() { return ""; }
}
