/*
 * Holds one trade login's broker, account, customer, permission and session details as private
 * fields, each with a getter and a setter. Values are stored and returned as given, with no
 * validation or conversion. There is no declared constructor, so an instance starts with null
 * strings, zero numbers and false flags until the caller fills it in. toString lists only a few
 * identifying fields.
 */
package com.cyvodor.stock.trade;

public class TradeInfo  {

	/**
	 * 业务编号
	 */
	private int seqNo;
	/**
	 * 券商标识
	 */
	private String brokerId;
	/**
	 * 券商名称
	 */
	private String brokerName;
	/**
	 * 用作券商名称的后缀
	 */
	private String brokerSuffix;
	/**
	 * 券商帐户
	 */
	private String accNumber;
	/**
	 * 真实姓名
	 */
	private String custName;
	/**
	 * 登录时间
	 */
	private String loginTime;
	/**
	 * 挂靠部门
	 */
	private String departmentId;
	/**
	 * 用户昵称
	 */
	private String nickName;
	/**
	 * 手机号码
	 */
	private String mobileNo;
	/**
	 * 用户拥有的交易方式
	 */
	private int entrustMode;
	/**
	 * 用户拥有的查询方式
	 */
	private int queryMode;
	/**
	 * 是否自动注册
	 */
	private boolean autoRegister;
	/**
	 * 券商行级别
	 */
	private int branchLevel;
	/**
	 * 风险等级
	 */
	private int riskLevel;
	/**
	 * 用户拥有的交易权限级别
	 */
	private int tradeLevel;
	/**
	 * 定额委托标志
	 */
	private int quotaLevel;
	/**
	 * 版本号
	 */
	private int version;
	/**
	 * 账户状态级别
	 */
	private int accLevel;
	/**
	 * 何种市场交易
	 */
	private int marketType;
	/**
	 * 开放标志
	 */
	private int openFlag;
	/**
	 * 委托标记
	 */
	private int entrustFlag;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * 令牌
	 */
	private String token;
	/**
	 * An undocumented int that only setLastRank writes and only getLastRank reads; this class
	 * gives it no further meaning.
	 */
	private int lastRank;

	/**
	 * 资金账户
	 */
	private String fundAccount;
	/**
	 * 席位代码
	 */
	private String seatNo;
	/**
	 * 交易所代码
	 */
	private String exchangeCode;
	/**
	 * An undocumented String that only setAccPrefix writes and only getAccPrefix reads.
	 */
	private String accPrefix;
	/**
	 * 密钥类型
	 */
	private byte keyType;
	/**
	 * 客户端ID
	 */
	private String clientId;
	/**
	 * 订单状态
	 */
	private int orderStatus;
	/**
	 * 账户是否激活
	 */
	private boolean accountActive;
	/**
	 * 用户交易登录号
	 */
	private String accName;
	/**
	 * 标识accName的显示类型
	 */
	private int accNameViewType;
	/**
	 * 是否支持自动登录
	 */
	private boolean autoLogin;
	/**
	 * 会话key
	 */
	private String sessionKey;
	/**
	 * 操作代码
	 */
	private String opCode;
	/**
	 * IP地址
	 */
	private String ipAddress;
	/**
	 * 银行代码
	 */
	private String bankCode;
	/**
	 * 市场代码
	 */
	private String marketCode;

	/**
	 * Getters and setters below are interleaved in no fixed order, and each one touches exactly
	 * one field.
	 */
	public String getAccNumber() {
		return accNumber;
	}

	public int getAccLevel() {
		return accLevel;
	}

	public int getMarketType() {
		return marketType;
	}

	public int getOpenFlag() {
		return openFlag;
	}

	public int getEntrustFlag() {
		return entrustFlag;
	}

	public int getLastRank() {
		return lastRank;
	}

	public String getNickName() {
		return nickName;
	}

	public String getToken() {
		return token;
	}

	public int getRiskLevel() {
		return riskLevel;
	}

	/**
	 * Returned as a byte, so a value stored as (byte) 200 reads back as -56 when widened to int.
	 */
	public byte getKeyType() {
		return keyType;
	}

	public int getSeqNo() {
		return seqNo;
	}

	public String getRemark() {
		return remark;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * False until setAutoRegister(true) is called.
	 */
	public boolean isAutoRegister() {
		return autoRegister;
	}

	/**
	 * Uses the get prefix, unlike isAutoRegister and isAutoLogin, although all three return
	 * boolean.
	 */
	public boolean getAccountActive() {
		return accountActive;
	}

	public String getClientId() {
		return clientId;
	}

	/**
	 * Takes a byte, so a caller holding an int must cast it, which keeps only the low 8 bits:
	 * 0x1FF becomes -1.
	 */
	public void setKeyType(byte paramByte) {
		this.keyType = paramByte;
	}

	public void setOrderStatus(int paramInt) {
		this.orderStatus = paramInt;
	}

	public void setClientId(String paramString) {
		this.clientId = paramString;
	}

	public void setAutoLogin(boolean paramBoolean) {
		this.autoLogin = paramBoolean;
	}

	/**
	 * Zero until setOrderStatus is called.
	 */
	public int getOrderStatus() {
		return this.orderStatus;
	}

	public void setEntrustMode(int paramInt) {
		this.entrustMode = paramInt;
	}

	public void setMobileNo(String paramString) {
		this.mobileNo = paramString;
	}

	public void setAutoRegister(boolean paramBoolean) {
		this.autoRegister = paramBoolean;
	}

	public String getMobileNo() {
		return this.mobileNo;
	}

	public void setQueryMode(int paramInt) {
		this.queryMode = paramInt;
	}

	public void setBankCode(String paramString) {
		this.bankCode = paramString;
	}

	public void setAccountActive(boolean paramBoolean) {
		this.accountActive = paramBoolean;
	}

	public String getBankCode() {
		return this.bankCode;
	}

	public void setBranchLevel(int paramInt) {
		this.branchLevel = paramInt;
	}

	public void setMarketCode(String paramString) {
		this.marketCode = paramString;
	}

	public int getEntrustMode() {
		return this.entrustMode;
	}

	public void setTradeLevel(int paramInt) {
		this.tradeLevel = paramInt;
	}

	public void setIpAddress(String paramString) {
		this.ipAddress = paramString;
	}

	public int getQueryMode() {
		return this.queryMode;
	}

	public void setQuotaLevel(int paramInt) {
		this.quotaLevel = paramInt;
	}

	public void setExchangeCode(String paramString) {
		this.exchangeCode = paramString;
	}

	public void setAccNameViewType(int paramInt) {
		this.accNameViewType = paramInt;
	}

	public void setOpCode(String paramString) {
		this.opCode = paramString;
	}

	public boolean isAutoLogin() {
		return this.autoLogin;
	}

	public String getMarketCode() {
		return this.marketCode;
	}

	public void setAccLevel(int paramInt) {
		this.accLevel = paramInt;
	}

	public void setSessionKey(String paramString) {
		this.sessionKey = paramString;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setMarketType(int paramInt) {
		this.marketType = paramInt;
	}

	public void setAccPrefix(String paramString) {
		this.accPrefix = paramString;
	}

	public String getExchangeCode() {
		return this.exchangeCode;
	}

	public void setOpenFlag(int paramInt) {
		this.openFlag = paramInt;
	}

	public void setAccName(String paramString) {
		this.accName = paramString;
	}

	public String getOpCode() {
		return this.opCode;
	}

	public void setEntrustFlag(int paramInt) {
		this.entrustFlag = paramInt;
	}

	public void setSeatNo(String paramString) {
		this.seatNo = paramString;
	}

	public String getSessionKey() {
		return this.sessionKey;
	}

	/**
	 * Stores the value as given; no range is enforced here.
	 */
	public void setLastRank(int paramInt) {
		this.lastRank = paramInt;
	}

	public void setFundAccount(String paramString) {
		this.fundAccount = paramString;
	}

	public String getAccPrefix() {
		return this.accPrefix;
	}

	public void setRiskLevel(int paramInt) {
		this.riskLevel = paramInt;
	}

	public void setCustName(String paramString) {
		this.custName = paramString;
	}

	public String getAccName() {
		return this.accName;
	}

	public void setSeqNo(int paramInt) {
		this.seqNo = paramInt;
	}

	public void setBrokerId(String paramString) {
		this.brokerId = paramString;
	}

	public String getSeatNo() {
		return this.seatNo;
	}

	public void setVersion(int paramInt) {
		this.version = paramInt;
	}

	public void setBrokerName(String paramString) {
		this.brokerName = paramString;
	}

	public int getBranchLevel() {
		return this.branchLevel;
	}

	public void setBrokerSuffix(String paramString) {
		this.brokerSuffix = paramString;
	}

	public String getFundAccount() {
		return this.fundAccount;
	}

	public void setDepartmentId(String paramString) {
		this.departmentId = paramString;
	}

	public String getCustName() {
		return this.custName;
	}

	public void setLoginTime(String paramString) {
		this.loginTime = paramString;
	}

	public int getTradeLevel() {
		return this.tradeLevel;
	}

	public void setAccNumber(String paramString) {
		this.accNumber = paramString;
	}

	public int getQuotaLevel() {
		return this.quotaLevel;
	}

	public void setNickName(String paramString) {
		this.nickName = paramString;
	}

	/**
	 * Prints brokerName and brokerSuffix with nothing between them, so "X" and a null suffix give
	 * "brokerName=Xnull". Any unset string prints as null, and fields such as token and sessionKey
	 * are left out.
	 */
	@Override
	public String toString() {
		return "TradeInfo [brokerId=" + this.brokerId
				+ ", brokerName=" + this.brokerName + ""
				+ this.brokerSuffix + ", accNumber=" + this.accNumber
				+ ", loginTime=" + this.loginTime + ", departmentId="
				+ this.departmentId + ", accNameViewType="
				+ this.accNameViewType + "]";
	}

	public String getBrokerId() {
		return this.brokerId;
	}

	public void setToken(String paramString) {
		this.token = paramString;
	}

	public String getBrokerName() {
		return this.brokerName;
	}

	public void setRemark(String paramString) {
		this.remark = paramString;
	}

	/**
	 * Kept apart from brokerName; toString is the only place in this class that joins the two.
	 */
	public String getBrokerSuffix() {
		return this.brokerSuffix;
	}

	public int getAccNameViewType() {
		return this.accNameViewType;
	}

	public String getDepartmentId() {
		return this.departmentId;
	}

	public String getLoginTime() {
		return this.loginTime;
	}

}
