/*
 * Holds integer code sets as nested static final classes: request types, display types, HfLib jump
 * types, action types, network, thread and keyboard message codes, and intent request and response
 * codes. Codes are plain ints, so different sets reuse the same numbers; for example,
 * QRT_Stock_Trend and QST_Stock_Info are both 2, and the set a value belongs to must come from
 * context. In QcRequestType, values do not follow declaration order: 23, 27, 25 and 39 appear
 * after 20. QcThreadMessage (1–2), QcNetworkMessage (3–4) and QcKeyboardMessage (5–8) do not
 * overlap, so one switch can tell all their codes apart. The four fields at the end are mutable
 * statics rather than constants.
 */
package tccj.quoteclient;

/**
 * 行情常量类
 */
public class QcConstentData {
	/************************** 数据请求常量 定义 *****************************/
	
	/** 请求数据类型 */
	public static final class QcRequestType {
		/** 分时实时数据请求 */
		public static final int QRT_Stock_MiniTrend = 1;
		/** 分析分时数据请求 */
		public static final int QRT_Stock_Trend = 2;
		/** 分时实时数据请求 */
		public static final int QRT_Stock_RealTime = 3;

		/** 五档委托数据请求 */
		public static final int QRT_Stock_Price = 4;
		/** 净流入数据请求 */
		public static final int QRT_Stock_HFMoney = 5;
		/** 五档交易统计请求 */
		public static final int QRT_Stock_Order = 6;
		/** 日K线统计请求 */
		public static final int QRT_Stock_DayData = 7;
		/** 个股资讯列表数据请求 */
		public static final int QRT_Stock_NewsData = 8;
		/** 资讯列表数据请求 */
		public static final int QRT_Market_NewsList = 9;
		/** 资讯详情数据请求 */
		public static final int QRT_Market_NewsDetail = 10;
		/** 个股综合评价数据请求 */
		public static final int QRT_Stock_Evaluate = 11;
		/** 个股财务资讯列表数据请求 */
		public static final int QRT_Stock_FinanceData = 12;
		/** 个股资讯详情数据请求 */
		public static final int QRT_Stock_NewsDataDetail = 13;
		/** 沪深财富持有前十请求 */
		public static final int QRT_Stock_MoneyHoldings = 14;
		/** 沪深财富【红温馨】 */
		public static final int QRT_Hf_Red = 15;
		/** 沪深财富【板块行情】 */
		public static final int QRT_Hf_Plate = 16;
		/** 沪深专题统计请求 */
		public static final int QRT_COMPOSITION_LIST = 17;
		/** 沪深专题详情请求 */
		public static final int QRT_COMPOSITION_LIST_DETAIL = 18;
		/** 沪深专题事件对应股票请求 */
		public static final int QRT_HfLib_EventList = 19;
		/** 沪深专题事件所有股票请求 */
		public static final int QRT_HfLib_EventAllStock = 20;
		/** 沪深专题年份统计请求 */
		public static final int QRT_HfLib_Year = 23;
		/** 沪深专题周期率统计请求 */
		public static final int QRT_HfLib_Cycle = 27;
		/** 沪深专题事件列表统计请求 */
		public static final int QRT_HfLib_Event = 25;
		/** 沪深专题事件股票请求 */
		public static final int QRT_HfLib_Event_Stock = 39;
		/** 沪深专题学习数据 */
		public static final int QRT_HfLib_Study = 22;
		/** 沪深专题股票公告 */
		public static final int QRT_HfLib_Announce = 24;	
		/** 沪深专题大洗牌数据 */
		public static final int QRT_HfLib_Value = 26;
		/** 行情图片咨询请求 */
		public static final int QRT_Market_ImageNews = 28;
		/** 行情图片咨询详情数据 */
		public static final int QRT_Market_ImageNewsDetail = 29;
		/** 个股资料数据-最新提示 */
		public static final int QRT_F10_Zxts = 30;
		/** 个股资料数据-公司概况 */
		public static final int QRT_F10_Gsgk = 31;
		/** 个股资料数据-财务指标 */
		public static final int QRT_F10_Cwzb = 32;	

		/** 个股资料数据-股本结构 */ 
		public static final int QRT_F10_Gbjg = 33;
		/** 个股资料数据-主要构成 */
		public static final int QRT_F10_Zygc = 34;
		/** 个股资料数据-机构持股 */
		public static final int QRT_F10_Jgcg = 35;
		/** 个股资料数据-十大股东 */
		public static final int QRT_F10_Sdgd = 36;
		/** 个股资料数据-分红配股 */
		public static final int QRT_F10_Fhps = 37;
		/** 个股资料数据最新提示-详情 */
		public static final int QRT_F10_Zxts_Detail = 38;
		/** 我的帐户数据请求 */
		public static final int QRT_My_Account = 39;
		/** 自动交易数据请求 */
		public static final int QRT_Auto_Pay = 40;
		/** 修改自动交易数据请求 */
		public static final int QRT_Modify_Auto_Pay = 41;
		/** 消费日志请求-查询操作 */
		public static final int QRT_Cost_Log = 42;
		/** 消费日志-查询详情 */
		public static final int QRT_Pay_Log = 43;
		/** 个股数据-周K线 */
		public static final int QRT_Stock_WeekData = 44;
		/** 个股数据-月K线 */
		public static final int QRT_Stock_MonthData = 45;
		/** 个股数据-5分钟所K线 */
		public static final int QRT_Stock_5minData = 46;
		/** 个股数据-30分钟所K线 */
		public static final int QRT_Stock_30minData = 47;
		/** 个股数据-60分钟所K线 */
		public static final int QRT_Stock_60minData = 48;
		/** 个股数据-分日知无巨细 */
		public static final int QRT_Stock_TimeData = 49;
		/** 个股数据-K线任何大周期 */
		public static final int QRT_Stock_DateData = 50;
		/** 个股数据-刷新板块 */
		public static final int QRT_Hf_Plate_Refresh = 51;
	}
	
	/** 绘图 显示数据类型 */
	public static final class QcStockInfoType {
		/** 分时数据 */
		public static final int QST_Stock_Trend = 1;
		/** 个股数据 */
		public static final int QST_Stock_Info = 2;
		/** 日K线统计请求 */
		public static final int QST_Stock_Kline = 3;
		/** 综合评级数据 */
		public static final int QST_Stock_Evaluate = 4;
		/** 五档净流入数据 */
		public static final int QST_Stock_Money = 5;
		/** 5分钟K线数据 */
		public static final int QST_Stock_Kline_5Min = 6;
		/** 30分钟K线数据 */
		public static final int QST_Stock_Kline_30Min = 7;
		/** 60分钟K线数据 */
		public static final int QST_Stock_Kline_60Min = 8;
		/** 周K线 */
		public static final int QST_Stock_Kline_Week = 9;
		/** 月K线 */
		public static final int QST_Stock_Kline_Month = 10;
		/** 个股笔数据 */
		public static final int QST_Stock_Cfg = 11;
		/** 个股F10 */
		public static final int QST_Stock_F10 = 12;
	
	}
	
	/** 沪深专题界面跳转类型 */
	public static final class QcHfLibType {
		/** 事件统计 */
		public static final int QST_HFLib_Event = 1;
		/**
		 * Value 2 in the 1-to-6 run of HfLib jump types. The matching request code QRT_HfLib_Study
		 * is 22, so turning a jump type into a request needs an explicit mapping, not the raw
		 * number.
		 */
		public static final int QST_HFLib_Study = 2;
		/**
		 * Value 3; the related request code QRT_HfLib_Year is 23, so the two sets cannot be
		 * compared directly.
		 */
		public static final int QST_HFLib_Year = 3;
		/** 中户股票数据 */
		public static final int QST_HFLib_Announcement = 4;
		/** 大洗牌-最具价值 */
		public static final int QST_HFLib_Value = 5;
		/**
		 * Closes the run at 6; its request counterpart QRT_HfLib_Cycle is 27.
		 */
		public static final int QST_HFLib_Cycle = 6;
	}

	// 自选股 数据 定义
	public static final class QcActionType {
		/** 股票数据-自选股数据初始化 */
		public static final int QAT_SelfStock_Init = 1;
		/** 股票数据-自选股增加 */
		public static final int QAT_SelfStock_Add = 2;
		/** 股票数据-自选股刷新 */
		public static final int QAT_SelfStock_Refresh = 3;
		/** 股票数据-实时表排序刷新 */
		public static final int QAT_StockRank_Change = 4;
		/** 股票数据-实时表数据整体刷新 */
		public static final int QAT_StockRank_Refresh = 5;
		/** 股票数据-分时数据 */
		public static final int QAT_MiniTrend_Refresh = 6;
		/** 分时股票请求-数据接收完成 */
		public static final int QAT_Data_Received = 7;
		/** 股票列表-开始下载列表数据 */
		public static final int QAT_StockList_Download = 8;
		/** 股票列表-下载列表数据 */
		public static final int QAT_StockList_Loading = 9;
		/** 股票列表-下载列表数据完成 */
		public static final int QAT_StockList_LoadDone = 10;
		/** 股票列表-下载列表数据失败 */
		public static final int QAT_StockList_LoadFail = 11;
		/** 股票列表-下载列表超时 */
		public static final int QAT_StockList_DownFail = 12;
		/** 自选股-删除回调 */
		public static final int QAT_SelfStock_Delete = 13;
		/** 行情-股票代码搜索完成 */
		public static final int QAT_CommonStock_Search = 14;
		/** 用户信息-用户帐号自动登入 */
		public static final int QAT_User_AutoLogin = 15;
		/** 版本升级-最新版本检查 */
		public static final int QAT_Version_Update = 16;
		/** 版本升级-始最新版本检查失败 */
		public static final int QAT_Version_UpdateFail = 17;
	}

	// 网络请求 处理消息 常量 定义
	public static final class QcNetworkMessage {
		/** 网络请求-请求网络成功 */
		public static final int QNM_Data_Received = 3;
		/** 网络请求-请求网络失败 */
		public static final int QNM_Request_Failed = 4;
	}
	
	// 处理消息 常量 定义
	public static final class QcThreadMessage {
		/** 线程-运行线程 */
		public static final int QTM_Thread_Running = 1;
		/** 线程-停止线程 */
		public static final int QTM_Thread_Stop = 2;
	}

	// 处理消息 常量 定义
	public static final class QcKeyboardMessage {
		/** 键盘-确认数值 */
		public static final int QKM_KEYDOWN_OK = 5;
		/** 键盘-输入修饰键 */
		public static final int QKM_KEYDOWN_CHAR = 6;
		/** 键盘-隐藏键绑 */
		public static final int QKM_KEYDOWN_HIDE = 7;
		/** 键盘-输入数值键绑 */
		public static final int QKM_KEYDOWN_NUM = 8;
	}

	/** 意图请求常量 定义 */
	public static final class QcIntentRequest {
		/** 快捷搜索请求 */
		public static final int QIR_StockSearch = 1;
		/** 市场选择请求 */
		public static final int QIR_MarketSwitch = 2;
		/** 管理自选股票 */
		public static final int QIR_ManageStock = 3;
		/** 常规切换请求 */
		public static final int QIR_NormalSwitch = 4;
		/** 用户登入界面 */
		public static final int QIR_Login = 5;
		/** 高级版笔数据类 更多 */
		public static final int QIR_More = 6;
		/** 行情升级 */
		public static final int QIR_Update = 7;
		/** 沪深研究 平台 */
		public static final int QIR_HfPlate = 8;
		/** 沪深研究 【红温馨】 */
		public static final int QIR_HfWithred = 9;
		/** 沪深研究 大礼包 */
		public static final int QIR_HfLib = 10;
		/** 跳转到行情界面 */
		public static final int QIR_Trade = 11;
		/** 高级版数据类 强制帮助 */
		public static final int QIR_Help = 12;
		/**  继续操作缴费数据 */
		public static final int QIR_Pay = 13;
		/**  选择支付方式 */
		public static final int QIR_BankPay = 14;
		/** 图片资讯 */
		public static final int QIR_ImageNews = 15;
		/** 事件 资讯 */
		public static final int QIR_EventNews = 16;

	}
	/** 意图响应常量 定义 */
	public static final class QcIntentResponse {
		/** 快捷搜索 响应常量-成功*/
		public static final int QIR_StockSearch_OK = 1;
		/** 快捷搜索 响应常量-失败*/
		public static final int QIR_StockSearch_ERR = 2;
		/** 市场选择 响应常量-成功*/
		public static final int QIR_MarketSwitch_OK = 3;
		/** 市场选择 响应常量-失败*/
		public static final int QIR_MarketSwitch_ERR = 4;
		/** 管理自选股票 */
		public static final int QIR_ManageStock_Changed = 5;
		/** 管理自选股票 */
		public static final int QIR_ManageStock_Return = 6;
		/** 常规切换请求 */
		public static final int QIR_NormalSwitch = 7;
		/** 用户登入界面 */
		public static final int QIR_Login= 8;
		/** 笔数据 更多  */
		public static final int QIR_More = 9;
		/** 跳转到 继续缴费 */
		public static final int QIR_Pay_OK = 10;
 		
	}

	/** 行情5档间距 */
	public static int m_nVKlineHeight = 0; // 垂直线 - 间距
	/**
	 * Paired with m_nVKlineHeight as vertical-line spacing. Being non-final and static, one value
	 * is shared across the process, and it reads 0 until assigned.
	 */
	public static int m_nVKlineWidth = 0;
	/**
	 * Horizontal-line spacing, also 0 until assigned and shared process-wide like the vertical
	 * pair.
	 */
	public static int m_nHKlineHeight = 0; // 水平线 - 间距
	/**
	 * Completes the horizontal pair with m_nHKlineHeight; all four spacing fields start at 0.
	 */
	public static int m_nHKlineWidth = 0;
	
}
