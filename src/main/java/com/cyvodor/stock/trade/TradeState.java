/*
 * Holds the trading client's process-wide state as public static fields that any class can read
 * and overwrite directly. It also holds user-facing prompt, help and disclaimer texts, and arrays
 * of stored key and column names. There are no methods or constructors, only field initialisers,
 * so values last only as long as the process and are shared by every Activity that touches them.
 * Nothing here synchronises access. Most strings start as empty strings but several start as null,
 * so readers must know which default a field has before dereferencing it.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 移动交易终端应用程序的全局状态类
 * 集中存放静态变量和常量
 */
public class TradeState {

	/**
	 * Starts as null and this class never assigns it, so it stays null until some other code
	 * stores a Bundle.
	 */
	public static Bundle savedBundle;

	/**
	 * Also null until assigned elsewhere; as a static field it keeps whatever Intent it holds
	 * reachable for the life of the process.
	 */
	public static Intent currentIntent;

	/**
	 * Has no initialiser, so it starts false.
	 */
	public static boolean statusFlag;

	/**
	 * Unlike id, pwd and most other strings here, this field and the next two start as null rather
	 * than an empty string. Calling equals or length on them before assignment throws
	 * NullPointerException.
	 */
	public static String cachedValue;

	public static String cachedText;

	public static String cachedCode;

	/** 当前活动标签索引 */
	public static int currentIndex = 0;

	/** 当前活动的Activity */
	public static Activity currentActivity = null;

	/** 用户选择的股票列表索引 */
	public static Integer[] selectedIndexes = null;

	/** 股票代码列表 */
	public static String selectedStockCode[] = null;

	/** 是否已选择 */
	public static boolean isSelected = false;

	/** 是否已启用 */
	public static boolean isEnabled = true;

	/** 待处理的交易密码 */
	public static String pendingTradePassword = "";

	/** 历史成交与当日成交不能同时查询的提示 */
	public static String histroyDealRecoder = "温馨提示：历史成交和当日成交不能同时查询。如需查询当日成交，请输入当日日期后点击查询。";

	/** 手机未开通提示的信息 */
	public static String mobilenotOpen = "尊敬的用户，您未开通手机交易功能，暂不能使用手机交易，如需开通手机交易功能可进行电子签约。";

	/** 行情服务忙的提示 */
	public static String phone_Ts = "很抱歉，目前行情服务忙，无法获取该股票的行情。您可以输入相关委托参数进行交易。";

	/** 转账时间提示 */
	public static String zhuanzhang = "温馨提示:转账时间为交易日9:30-15:00";

	/** 如何查找营业部信息 */
	public static String findYyb = "尊敬的用户您好:\n如您未找到开户营业部原因可能有\n1. 您所选券商无需精确选择开户营业部，请选择距您开户营业部最近的一家尝试登录；\n2. 您所在的营业部可能已更名、合并或者撤销，请您咨询券商客服您目前所处营业部的最新名称；\n3. 若以上两种方法均未解决您的问题，请致电我方客服4001234567";

	/** 错误提示 */
	public static String errorTips = "可能有几种情况\n●您的券商名称已合并,例如:XXX和XXX合并\n●您没有查找到,请尝试刷新券商列表再查看\n\n如果以上情况都没有查找到,可能是由于我们暂时不支持该券商,请点击下面的反馈,我们会尽快和该券商沟通,尽快开通";

	/** 交易端的帮助信息 */
	public static String helpString = "示例宝交易端帮助\n" + "【Android】\n" + " 一、委托：主要功能进行交易委托，包括买入卖出和撤单。\n"
			+ "买入：您可以在股票代码输入框输入需要买入的股票代码，系统会将该代码所对应的股票名称、现价、可买数量、买五卖五数据自动取回，您选择相应的买入价格和数量点击右上角的“下单”按钮即可进行买入操作。\n"
			+ "卖出：您可以在股票代码输入框输入需要卖出的股票代码，系统会将该代码所对应的股票名称、现价、可卖数量、买五卖五数据自动取回，您选择相应的卖出价格和数量点击右上角的“下单”按钮即可进行卖出操作。\n"
			+ "撤单：您可以在撤单页面内查询到您今天的委托列表。列表内的每个条目后都有一个“撤单”按钮。您点击该按钮即可对该按钮对应的委托条目进行撤单操作。\n"
			+ "二、查询：主要功能进行查询，包括查资金、查持仓和查成交。\n"
			+ "查资金：您可以在查资金页面查看您的资金情况。\n"
			+ "查持仓：您可以在该页面内查看您所持有的股票。在所持有的股票列表条目内有“买入”和”卖出“按钮。您点击相应的按钮即可将该按钮所对应条目的股票带入到买入或者卖出界面。\n"
			+ "查成交：在该页面内您可以对您的成交记录进行查询。默认显示的为当日的成交记录。您在日期输入栏内输入相应的日期即可查询历史成交记录。\n"
			+ "三、银证转账：主要功能银行账户和券商账户之间的资金互转并提供转账记录。\n"
			+ "转券商：您可进行将资金由银行账户转入券商账户的操作。用户选择相应的托管银行和转账币种后输入相应的密码和转账数量。点击”转账“按钮即可进行银行转券商的操作。\n"
			+ "转银行：您可进行将资金由券商账户转入银行账户的操作。用户选择相应的托管银行和转账币种后输入相应的密码和转账数量。点击”转账“按钮即可进行券商转银行的操作。\n"
			+ "转账记录：您在该页面可查询用户转账的相应记录。\n" + "四、访问记录：您可在该页面内查询到您历次使用该交易软件的历史记录。\n"
			+ "五、注销：您可以点击注销功能进行登录的注销。您点击注销后系统会退出您的交易账号并返回到登录页面。";
	/**
	 * 移动交易终端的使用免责声明和风险提示文本
	 * 包含免责条款、风险提示和权利声明
	 */
	public static String disclaimerString = "您将要开始使用的应用（示例宝）为示例科技（以下简称“我方”）开发、拥有、运营。我方拥有本业务所涉及的所有内容的使用权。\n"
			+ "\n"
			+ "为了有效的保护您的个人隐私不受侵犯，您所使用的我方的证券交易产品或文件，对涉及到您个人资料的所有数据在互联网传输过程中都采用了先进的安全加固技术处理措施，以保证数据的安全传输。但本着对投资者负责的态度，我方在此郑重提醒投资者，示例宝手机证券交易是指用户通过无线互联网络，用手机等无线终端自行下达证券交易指令、获取成交结果及其他相关信息的一种服务方式，但示例宝提醒您正确全面了解手机证券交易业务的风险。如您继续使用，即表明您已经完全了解可能存在的风险，并同意承担业务存在的全部风险，并完全接受我方和我方的信息服务提供商对于下列事项的免责：\n"
			+ "\n"
			+ "1. 手机炒股行情和交易信息的传递涉及到无线移动网络和互联网络，用户所在位置、使用的机型不同，网络/通信线路/服务系统繁忙或故障原因均可能会造成行情的延迟、停顿或中断的风险；同时，由于互联网上黑客恶意攻击的存在，导致我方互联网上服务器或与券商的通讯可能出现某些故障；互联网上其他不可预测的因素，也有可能会导致证券信息出现错误、延迟或中断的情况。在此情况下，建议您选择其他方式进行委托、查询等操作。对此我方将不承担任何责任。\n"
			+ "\n"
			+ "2．因您自身原因（包括但不限于电脑/手机病毒、硬件性能、错误操作、网络接连等）导致本软件信息无法正常安装、接收、显示的后果，我方将不承担任何责任。\n"
			+ "\n"
			+ "3. 我方会对软件的帮助信息进行定时更新，但不对提供信息的完整性、及时性、准确性做任何担保。所有信息仅供您操作参考，据此操作而引起的纷争，我方将不承担任何责任。\n"
			+ "\n"
			+ "4．本软件证券实时信息在任何情况下均不替代证券交易所的即时行情作为交易服务信息。对于您参考本软件信息作出的任何投资行为所可能引致的风险，我方将不承担任何责任。\n"
			+ "\n"
			+ "5．为保障用户的利益，用户需谨慎保管手机和相关信息，由于用户的原因造成的，包括但不限于手机内的账户信息及相关信息被他人获知等情况，我方将不承担任何责任。\n"
			+ "\n"
			+ "6．您个人行为而产生的账户盈亏等，由您自己承担，我方将不承担任何责任。\n"
			+ "\n"
			+ "7. 非因我方或我方信息服务提供商的原因，或者由于不可抗力、不可预见等因素导致您不能正常使用下载软件和/或及时地获得下载软件提供的服务和信息所造成的损失，示例科技和示例科技的信息服务提供商将不承担任何责任。";

	/** 权限、渠道、操作方式、柜台的项名称 */
	public static final String[] MARGIN_TRADE_ACCESSES = { "权限", "渠道", "操作方式",
			"柜台" };

	/** 用户的账户ID */
	public static String id = "";

	/** 用户的密码 */
	public static String pwd = "";

	/** 交易账号 */
	public static String sendNUMBER = "";

	/** 用户的手机号 */
	public static String sendMSG = "";

	/** APN名称 ctnet */
	public static String minAPN = "ctnet";

	/** APN名称 ctwap */
	public static String maxAPN = "ctwap";

	/** 当前的网络类型 */
	public static String currentClass = "";

	/** 网络是否已连接 */
	public static boolean isConnected = false;

	/** 是否处于离线模式 */
	public static boolean isOffline = false;

	/** 交易服务器的地址 */
	public static String m_tranSvr = "";

	/** 经纪商的名称 */
	public static String m_merName = "";

	/** 经纪商的ID */
	public static String m_merId = "";

	/** 营业部的地址 */
	public static String shopAdress = "";

	/** 营业部的名称 */
	public static String shopName = "";

	/** 营业部的地址 */
	public static String shopAddress = "";

	/** 交易所的代码 */
	public static String exchmoneybillno = "";

	/** 交易所的名称 */
	public static String exchmoneybillname = "";
	/** 姓名 */
	public static String userName = "";
	/** 手机号 */
	public static String userPhone = "";

	/** 客服电话 */
	public static String telePhone = "4001234567";

	/** 账户信息键的数组 */
	public static String[] SESSION_ARRAY_KEY_NAME = { "tradeId",
			"brokerId", "brokerName", "accType", "selectAccType", "accNumber",
			"accNameViewType", "loginTime", "departmentId", "departmentName",
			"accPwdType", "commPwdType", "isMerDownLoad", "isDepart",
			"isTranfer", "isLoginInfo", "isArea", "telephoneList",
			"addInfoData", "isAccType", "deaultAccType", "isLoginType", "key",
			"isImsi", "isLogined", "isSign", "m_choicePWD", "m_choicePW",
			"qsSpash", "updateTime", "delistedWarning", "eVersion", "ipInfos",
			"stockTrade", "marginTrade", "loginType", "repoAble",
			"isAgreeIdle", "isIdleIncome", "loginTypeSelect", "isIdleList",
			"traderInfo" };

	/** The phone number the quote client started the module with (its "Mdn"). */
	public static String sessionToken;

	/** The intent action that leads back to the quote client. */
	public static String pendingAccount;

	/** Device, network and app facts that the platform reports carry. */
	public static String imei, imsi, brokerCode, brokerAddress, exchangeCode, clientCode, currentNetworkType,
			departmentAddress, exchangeName, settingsKey, settingsValue, appVersionCode, appVersionName;

	/** The login report's state, last login place and flag (CmdJiFei), and the broker's extra parameter. */
	public static String loginAccountNumber, preLocation, clientName, brokerParam;

	/**
	 * Has no initialiser, so it starts false, the same value the explicitly initialised flags
	 * around it are given.
	 */
	public static boolean needRefresh;

	/** 是否上次登录的标志 */
	public static boolean isLastLogined = false;

	/**
	 * Explicitly false, which matches the Java default; the initialiser only makes the starting
	 * value visible.
	 */
	public static boolean isPending = false;

	/** 登陆后得到的sessionKey */
	public static String sessionKey = "";

	/**
	 * Starts empty like sessionKey above it, so before login an emptiness check, not a null check,
	 * shows whether it has been set.
	 */
	public static String sessionValue = "";

	/**
	 * Same empty default as the two session fields before it.
	 */
	public static String sessionExtra = "";

	/** 最后一次登陆时间 */
	public static String LastLoginData = null;

	/** 最后一次登陆券商 */
	public static String LastLoginName = null;

	/** 登录记录的是否登陆 */
	public static boolean islastLogined = false;

	/**
	 * This field and loginRecordName both start empty, and nothing in this class keeps them in
	 * step, so a writer must update both.
	 */
	public static String loginRecordId = "";

	public static String loginRecordName = "";

	/**
	 * Holds the text "1", not an int, so any numeric use has to parse it; modeName beside it
	 * starts empty.
	 */
	public static String modeValue = "1";

	public static String modeName = "";

	/**
	 * This field and pendingStockName start as null, not empty, so a null check separates "nothing
	 * pending" from an empty code.
	 */
	public static String pendingStockCode = null;

	public static String pendingStockName = null;

	/** 系统偏好设置信息表的键的数组 */
	public static String[] PFRERENCE_ARRAY_KEY_NAME = { "id",
			"isMerDownLoad", "m_isDepart", "m_isTranfer", "m_isLoginInfo",
			"m_isArea", "m_isAccType", "m_deaultAccType", "m_isLoginType",
			"m_deaultLoginType", "m_AccTypeList", "m_AccTypeSelect", "key",
			"m_isImsi", "m_merName", "m_merId", "m_telephoneList",
			"m_addInfoData", "exchMoneyBillno", "exchDepartName",
			"exchDepartID", "m_IsLogined", "m_isSign", "qsSpash",
			"isHideAccFlag", "isShowAccPassFlag", "m_choicePWD", "m_choicePW",
			"m_isElectronicSign", "signPrompt", "ElectronicSignPrompt",
			"ElectronicTreaty", "updateTime", "delistedWarning", "eVersion",
			"ipInfos", "stockTrade", "marginTrade", "loginType", "repoAble",
			"mtExchLoginNumber", "isAgreeIdle", "isIdleIncome",
			"loginTypeSelect", "isIdleList", "traderInfo" };

	/**
	 * Nine names, starting with id. Like every key array here except MARGIN_TRADE_ACCESSES, it is
	 * not final, so any caller can replace the array or change its elements for every other
	 * reader.
	 */
	public static String[] APPSETTING_ARRAY_KEY_NAME = { "id",
			"isAgreeExceptions", "isFirstTime", "isAgreeLocation",
			"theLastRefreshInfo", "MarkerTheLastRefreshInfo",
			"MTtheLastRefreshInfo", "loginType", "indexPageStyle" };

	/**
	 * Only two names, bid and b_ver.
	 */
	public static String[] BORDERS_ARRAY_KEY_NAME = { "bid", "b_ver" };

	/**
	 * Four names; stockTrade and marginTrade also appear in the session and preference key arrays,
	 * so the same spellings are shared across those three lists.
	 */
	public static String[] TRADETYPE_ARRAY_KEY_NAME = { "id", "value",
			"stockTrade", "marginTrade" };

	/**
	 * Five names ending with pinyin; the next array has the same length but swaps stockType for
	 * exchMoneyBillno and moves pinyin ahead of it.
	 */
	public static String[] STOCKHOLDING_ARRAY_KEY_NAME = { "id",
			"stockNumber", "stockType", "stockName", "pinyin" };
	/**
	 * Identical in contents and order to ARRAY_SEARCHE_KEY_NAME below, yet a separate array, so
	 * editing one leaves the other unchanged.
	 */
	public static String[] STOCKRECODER_ARRAY_KEY_NAME = { "id",
			"stockNumber", "stockName", "pinyin", "exchMoneyBillno" };

	/**
	 * Six names: id followed by five quote and screen settings.
	 */
	public static String[] QUOTE_PARAM_KEY_NAME = { "id",
			"quotRefreshRate", "capitalDefault", "screenDefaultTime",
			"screenDefaultType", "themeChange" };

	/**
	 * Five names; exchMoneyBillno here uses the same spelling as in the stock record, search and
	 * preference arrays.
	 */
	public static String[] REMIND_KEY_NAME = { "id", "exchMoneyBillno",
			"date", "weektime", "place" };

	/**
	 * Twelve names beginning with _id, the column name Android's CursorAdapter requires, unlike
	 * the plain id that most arrays here begin with.
	 */
	public static String[] MESSAGE_KEY_NAME = { "_id", "sequence",
			"templateId", "sign", "infoId", "columnId", "title", "content",
			"keyword", "updateTime", "count", "isRead" };

	/**
	 * Same two names as upgradeTable_KEY_NAME on the next line, but held in a distinct array.
	 */
	public static String[] VERSION_TABLE_KEY_NAME = { "_id", "mVersion" };
	/**
	 * Shares contents with the line above; because both arrays are mutable and separate, changing
	 * an element here does not alter VERSION_TABLE_KEY_NAME.
	 */
	public static String[] upgradeTable_KEY_NAME = { "_id", "mVersion" };

	/** 证券类型信息表的键的数组 */
	public static String[] STOCKTYPE_ARRAY_KEY_NAME = { "Id", "Prefix",
			"StockType", "StockDescr", "AccountType", "AccountNum", "Unit",
			"Market", "DecimalPlaces" };

	/** 登录记录信息表的键的数组 */
	public static String[] ARRAY_LOGIN_RECODE_NAME = { "id",
			"merchantId", "userId", "phoneNum", "authCode", "IMSI" };

	/** 资金账号信息表的键的数组 */
	public static String[] ARRAY_ACCOUNT_NAME = { "id", "xctAcc",
			"xctPass" };

	/** 搜索证券股票信息表的键的数组 */
	public static String[] ARRAY_SEARCHE_KEY_NAME = { "id",
			"stockNumber", "stockName", "pinyin", "exchMoneyBillno" };

	/** 存储键名的数组 */
	public static String[] STORE_KEY_ARRAY = { "record",
			"tradermessage", "commInfo", "brodersVer", "LTHJ_stocker_list",
			"stock_code_list", "stock_code", "moreInfo", "loginRecode",
			"messageInfo", "messageCenterVersion", "marketVersion", "market",
			"merchantsParam", "xctAccPass", "orderSend_stock_code" };
}
