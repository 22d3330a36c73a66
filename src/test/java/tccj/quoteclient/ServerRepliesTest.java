package tccj.quoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quoteserver.QuoteServer;
import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.Model.MarketNewsDetail;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockKlineData;
import tccj.quoteclient.Model.StockPriceData;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.Model.StockTrendData;
import tccj.quoteclient.Model.StockEvaluate.StockEvaluateData;
import tccj.quoteclient.Util.CommonUtils;
import tccj.quoteclient.Util.apns.APNService;

/**
 * The app's own request code, as the screens call it, against the stand-in server that the
 * QUOTE_SERVER setting points it at, its replies parsed by QcDataHelper: one test per family.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRepliesTest {
	private static final String USER = "13800000000", PWD = QcArithHelper.getMD5Str("123456");
	private static QuoteServer server;
	private Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		server = QuoteServer.startShared();
	}

	@Before
	public void device() {
		app = RuntimeEnvironment.getApplication();
		QcConfigHelper.m_deviceHelper = new QcDeviceHelper();
		QcConfigHelper.m_deviceHelper.initializeDeviceInfo(app);
		QcConfigHelper.initializeConfigHandler(app.getSharedPreferences("tccjcfg", 0));
		QcRequestHelper.logout();
	}

	private static String get(String request) {
		return QcRequestHelper.requestWithNet(request, QcRequestHelper.REQUEST_GZIP);
	}

	private boolean login(String user, String pwd, StringBuffer msg) {
		boolean ok = QcDataHelper.extractUserInfo(app, get(QcRequestHelper.getLoginRequest(user, pwd, app)), msg);
		if (ok) {
			QcRequestHelper.m_strUsername = user;
			QcRequestHelper.m_strPassword = pwd;
			QcConfigHelper.saveUserInfo(user, pwd);
		}
		return ok;
	}

	@Test
	public void quotesRanksAndKlines() {
		assertEquals(server.address(), QcRequestHelper.m_strServerSetting);
		ArrayList<String> codes = new ArrayList<String>(Arrays.asList("SZ000002", "SH600000"));
		StockRealtimeData[] rt = QcDataHelper.extractRealtimeData(get(QcRequestHelper.getStockRealtimeDataRequest(codes)), codes, 0);
		assertEquals("万科A", rt[0].m_strStockName);
		assertEquals(10120, rt[1].m_nPreClose);
		assertTrue(rt[1].m_nNewPrice > 0 && rt[1].m_nHiPrice >= rt[1].m_nNewPrice);
		assertEquals("20130110", QcDataHelper.extractSinglRealtimeData(get(QcRequestHelper.getStockRealtimeDataRequest("SH600000"))).m_strStockDate);

		QcStructDefiner.RankCondition rank = new QcStructDefiner.RankCondition();
		ArrayList<String> page1 = QcDataHelper.extractStockList(QcRequestHelper.requestStockRank(rank, 0, 4, null), 0, 4);
		ArrayList<String> page2 = QcDataHelper.extractStockList(QcRequestHelper.requestStockRank(rank, 4, 8, null), 4, 8);
		assertEquals(4, page1.size());
		assertEquals(4, page2.size());
		ArrayList<String> all = new ArrayList<String>(page1);
		all.addAll(page2);
		StockRealtimeData[] ranked = QcDataHelper.extractRealtimeData(get(QcRequestHelper.getStockRealtimeDataRequest(all)), all, 0);
		for (int i = 1; i < ranked.length; i++) {
			assertTrue(rise(ranked[i - 1]) >= rise(ranked[i]));
		}
		rank.m_nMarket = 1205;
		assertEquals(Arrays.asList("SZ300059"), QcDataHelper.extractStockList(QcRequestHelper.requestStockRank(rank, 0, 20, null), 0, 20));

		ArrayList<QcStockInfo> table = QcDataHelper.extractStockList(QcRequestHelper.requestStockList("null"));
		assertEquals(13, table.size());
		assertEquals("SZ300059", QcDataHelper.extractStockList(QcRequestHelper.requestStockList("20130106000000")).get(0).m_strCode);
		assertTrue(QcRequestHelper.requestStockList("20130109000000").length() < 10);

		StockKlineData days = QcDataHelper.extractStockKlineData(get(QcRequestHelper.getStockDayDataRequest("SH600000", 20130108, 30)));
		assertEquals(30, days.size());
		assertEquals(20130108, days.m_ayDayData.get(29).m_nDate);
		StockKlineData weeks = QcDataHelper.extractStockKlineData(get(QcRequestHelper.getStockDateDataRequest("SH600000", 0, 100, 44)));
		assertTrue(weeks.size() >= 12 && weeks.size() <= 14);
		StockKlineData m30 = QcDataHelper.extractStockTimeKlineData(get(QcRequestHelper.getStockTimeDataRequest("SH600000", 20130110, 1000, 100, 47)));
		assertEquals(1, m30.size());
		assertEquals(1000, m30.m_ayDayData.get(0).m_nTime);

		StockTrendData trend = QcDataHelper.extractStockTrendData(get(QcRequestHelper.getStockTrendRequest("SH600000")));
		assertEquals(150, trend.size());
		assertEquals(rt[1].m_nNewPrice, trend.getPrice(149));
		assertEquals(rt[1].m_nTotalVolumn, trend.m_ayMinData.get(149).m_nVolumn);
		assertEquals(150, QcDataHelper.extractMiniTrendData(get(QcRequestHelper.getStockMiniTrendDataRequest("SH600000"))).m_ayMinData.size());
		StockPriceData book = QcDataHelper.extractPriceData(get(QcRequestHelper.getStockPriceDataRequest("SH600000")));
		assertEquals(rt[1].m_nNewPrice, book.m_priceBuyFive.getPriceData(1));
		assertEquals(rt[1].m_nNewPrice + 10, book.m_priceSellFive.getPriceData(1));
		assertEquals(10, book.m_orderData.m_ayBuyQueue.size());
		assertNotNull(QcDataHelper.extractStockHFMoneyData(get(QcRequestHelper.getStockMoneyDataRequest("SH600000"))).m_mdDataList[3]);
		assertEquals("20130109", QcDataHelper.extractStockMoneyHoldingsData(get(QcRequestHelper.getStockMoneyHoldingsRequest("SH600000"))).m_mdDataList[20].m_nHoldingsDate);
		StockEvaluateData eval = QcDataHelper.extractStockEvaluateData(get(QcRequestHelper.getStockEvaluateDataRequest("SH600000")));
		assertEquals(rt[1].m_nNewPrice, eval.m_newPrice, 0);
		assertEquals(3, eval.m_smlOSuggests.size());
		assertEquals(1865347, QcDataHelper.extractStockFinanceData(get(QcRequestHelper.getStockFinaceDataRequest("SH600000"))).m_dAStock, 0);
	}

	private static double rise(StockRealtimeData d) {
		return (d.m_nNewPrice - d.m_nPreClose) * 1.0 / d.m_nPreClose;
	}

	@Test
	public void newsF10ThemesAndBoards() {
		BaseList page1 = QcDataHelper.extractMarketNewsData(QcRequestHelper.requestWithNet(QcRequestHelper.getMarketNewsListRequest("jrtt", 1, 2), 1), "jrtt");
		BaseList page2 = QcDataHelper.extractMarketNewsData(QcRequestHelper.requestWithNet(QcRequestHelper.getMarketNewsListRequest("jrtt", 2, 2), 1), "jrtt");
		assertEquals(2, page1.size());
		assertEquals("1003", page2.m_ay.get(0).get("m_strContendId"));
		MarketNewsDetail article = QcDataHelper.extractMarketNewsDetail(get(QcRequestHelper.getMarketNewsDetailRequest("jrtt", "1001")));
		assertEquals("证券时报", article.m_strCopyFrom);
		BaseList mine = QcDataHelper.extractStockNewsData(QcRequestHelper.requestWithNet(QcRequestHelper.getSelfStockNewsListRequest("ggzx", 1, "SZ000002;SH600000"), 1));
		assertEquals(3, mine.size());
		assertEquals("2013-01-10 09:50", mine.m_ay.get(0).get("m_strTime"));
		BaseList pictures = QcDataHelper.extractMarketImageNewsData(get(QcRequestHelper.getMarketImageNewsListRequest()));
		assertTrue(pictures.m_ay.get(0).get("m_strImageUrl").startsWith("http://" + server.address() + "/"));

		assertEquals("报告日期:2012-09-30", QcDataHelper.extractF10JgcgData(get(QcRequestHelper.getF10JgcgRequest("600000"))).m_ay.get(0).get("m_rq"));
		assertEquals("公司名称：浦发银行", QcDataHelper.extractF10GsgkData(get(QcRequestHelper.getF10GsgkRequest("600000"))).m_ay.get(0).get("m_text"));
		assertEquals("1010", QcDataHelper.extractF10ZxtsData(get(QcRequestHelper.getF10ZxtsListRequest("600000"))).m_ay.get(0).get("m_strContendId"));
		assertEquals("招商银行", QcDataHelper.extractHfLibYearStockData(QcRequestHelper.requestWithNet(QcRequestHelper.getYearDataRequest(2), 1), 2).m_ay.get(0).get("m_stockName"));
		BaseList events = QcDataHelper.extractHfLibEventListData(QcRequestHelper.requestWithNet(QcRequestHelper.getEventListDataRequest(), 1));
		assertEquals("d1", events.m_ay.get(0).get("m_strDetailId"));
		assertEquals("<p>城镇化建设提速，地产与建材板块有望受益。</p>", QcDataHelper.extractHfLibEventDetailData(get(QcRequestHelper.getEventDetailDataRequest(1, "d1")))[0]);
		assertEquals("1", QcDataHelper.extractHfLibEventStockData(get(QcRequestHelper.getEventDetailDataRequest(2, "e1"))).m_ay.get(0).get("m_type"));
		assertEquals(4, QcDataHelper.extractHfLibEventAllStockData(get(QcRequestHelper.getEventAllStockDataRequest())).size());

		ArrayList<String> members = QcDataHelper.extractCompositionList(QcRequestHelper.requestWithNet(QcRequestHelper.getStockCompositionRequest("银行"), 1));
		assertEquals(Arrays.asList("SH600000", "SH600036", "SZ000001"), members);
		BaseList rows = QcDataHelper.extractCompositionListDetail(get(QcRequestHelper.getStockCompositionListDataRequest(members)), members, 0);
		assertEquals("浦发银行", rows.m_ay.get(0).get("m_stockName"));
		assertEquals(3, QcDataHelper.extractHfPlateData(get(QcRequestHelper.getHfPlateDataRequest())).m_ayInitiativeFlow.size());
		assertEquals(8, QcDataHelper.extractHfRedData(get(QcRequestHelper.getHfRedDataRequest())).size());
	}

	@Test
	public void loginRightsPurchasesAndSelfStocks() {
		StringBuffer msg = new StringBuffer();
		assertFalse(login(USER, QcArithHelper.getMD5Str("654321"), msg));
		assertEquals("帐号或密码错误", msg.toString());
		assertEquals("", QcRequestHelper.m_strWebToken);
		assertTrue(login(USER, PWD, msg));
		assertTrue(QcRequestHelper.m_strWebToken.length() > 0);
		assertEquals(Integer.valueOf(0), QcRequestHelper.m_authCode[0]);
		assertEquals("10047", QcRequestHelper.m_authName[0]);
		assertEquals("1200", QcDataHelper.extractMyAccountData(get(QcRequestHelper.getMyAccountRequest())));
		assertFalse(QcDataHelper.extractCrmBuyData(get(QcRequestHelper.getCrmBuyRequest("10047"))));
		assertEquals(6, QcDataHelper.extractAutoPayData(get(QcRequestHelper.getAutoPayRequest())).size());
		assertEquals("0", QcDataHelper.extractAuthPayData(get(QcRequestHelper.getModifyAutoPayRequest("10049"))));
		assertEquals("1", QcDataHelper.extractAuthPayData(get(QcRequestHelper.getModifyAutoPayRequest("10049"))));
		assertEquals(1, QcDataHelper.extractPayLogData(get(QcRequestHelper.geCrmPayLogRequest())).size());

		server.allowPurchases(true);
		assertTrue(QcDataHelper.extractCrmBuyData(get(QcRequestHelper.getCrmBuyRequest("10049"))));
		server.allowPurchases(false);
		assertEquals("-20", QcDataHelper.extractCostLogData(get(QcRequestHelper.geCrmCostLogRequest())).get(0).get("point"));
		server.grant(USER, 3);
		assertTrue(login(USER, PWD, msg));
		assertEquals(Integer.valueOf(1), QcRequestHelper.m_authCode[2]);
		assertEquals(Integer.valueOf(1), QcRequestHelper.m_authCode[3]);
		assertTrue(QcRequestHelper.getBuyItemsInfo());

		assertTrue(QcConfigHelper.addSelfStock("SH601318", null));
		String list = QcRequestHelper.requestWithNet(QcRequestHelper.getUserStockRequest("list"), 1);
		assertEquals("[\"SH600000\",\"SZ000002\",\"SH601318\"]", list);
		ArrayList<String> two = new ArrayList<String>(Arrays.asList("SH601318", "SZ000002"));
		assertEquals("1", QcRequestHelper.requestWithNet(QcRequestHelper.batchOperateUserStockRequest("remove", CommonUtils.getSelfStockCodes(two)), 1));
		assertEquals("[\"SH600000\"]", QcRequestHelper.requestWithNet(QcRequestHelper.getUserStockRequest("list"), 1));
		String setting = QcRequestHelper.m_strServerSetting;
		QcRequestHelper.m_strServerSetting = "127.0.0.1:1";
		assertFalse(QcConfigHelper.addSelfStock("SZ000001", null));
		QcRequestHelper.m_strServerSetting = setting;
	}

	@Test
	public void warningsTextFilesAndPush() throws Exception {
		QcRequestHelper.m_strUsername = "13900000000";
		assertEquals("1", QcRequestHelper.addStockWarning("SH600036", "15.00", 0, 101));
		assertEquals("0", QcRequestHelper.addStockWarning("SH999999", "15.00", 0, 101));
		assertEquals("15.00", QcRequestHelper.getStockWarning().get(0).setPrice);
		String id = QcRequestHelper.getsingleStockWarning("SH600036").id;
		assertEquals("1", QcRequestHelper.updateStockWarning("SH600036", "16.00", 1, id));
		assertEquals("1", QcRequestHelper.getsingleStockWarning("SH600036").range);
		assertEquals("1", QcRequestHelper.deleteStockWarning("SH600036"));
		assertTrue(QcRequestHelper.getStockWarning().isEmpty());

		assertTrue(QcRequestHelper.getPayPriceInfo());
		assertEquals(8, QcRequestHelper.authPrices.size());
		assertTrue(QcRequestHelper.getServiceInfo());
		assertTrue(QcConfigHelper.inform.startsWith("欢迎"));

		Intent start = new Intent(app, APNService.class).setAction("com.apns.APNService.START").putExtra("ch", "guest").putExtra("devId", "test-device");
		Robolectric.buildService(APNService.class, start).create().startCommand(0, 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = 0; i < 100 && sent.size() < 2; i++) {
			Thread.sleep(50);
			sent = shadowOf(app).getBroadcastIntents();
		}
		assertEquals("com.apns.APNService.NOTIFICATION", sent.get(0).getAction());
		assertEquals("盘中提示", QcDataHelper.extractApnsMsgData(sent.get(0).getStringExtra("data")).m_strTitle);
		assertEquals(4, QcDataHelper.extractApnsMsgData(sent.get(1).getStringExtra("data")).m_strType);
		assertNull(QcDataHelper.extractApnsMsgData(null));
	}
}
