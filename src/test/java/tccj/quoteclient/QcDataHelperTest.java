package tccj.quoteclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.Model.HfPlateDataList;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockFinanceData;
import tccj.quoteclient.Model.StockKlineData;
import tccj.quoteclient.Model.StockPriceData;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.Model.StockTrendData;
import tccj.quoteclient.Model.StockEvaluate.StockEvaluateData;

/** The reply parsers and number formatters every screen rests on, one test per family. */
@RunWith(RobolectricTestRunner.class)
public class QcDataHelperTest {

	@Test
	public void formattersRoundTruncateAndLimit() {
		assertEquals("12.35", QcDataHelper.double2String(12.345, 2));
		assertEquals(-0.5, Double.valueOf(QcDataHelper.double2String(-0.5, 2)), 0);
		assertEquals("12.34", QcDataHelper.integer2String(12345, 3, 2));
		assertEquals("12.35", QcDataHelper.integer2String(12345 + 5, 3, 2));
		assertEquals("-1.23", QcDataHelper.integer2String(-1239, 3, 2));
		assertEquals("1235", QcDataHelper.double2StrLimited(1234.56, 2, 5));
		assertEquals("3.50", QcDataHelper.double2StrLimited(-3.5, 2, 5));
		assertEquals("-2.5", QcDataHelper.double2StrLimitedNotAbs(-2.54, 1, 4));
		assertEquals("-25431", QcDataHelper.double2StrLimitedNotAbs(-25431, 1, 4));
		assertEquals(1.01, QcDataHelper.roundDouble(1.005, 2), 0);
		assertEquals("0.00%", QcDataHelper.formatDataNull(String.format("%.2f%%", 0 / 0.0), 2));
		assertEquals("1.25%", QcDataHelper.formatDataNull("1.25%", 2));
		assertEquals("<p>ab</p>", QcDataHelper.trimHtmlSymbol(" <p>a\r\n\tb&nbsp;</p> "));
		assertEquals("", QcDataHelper.formatStringNull(null));
		assertEquals(7.0, QcDataHelper.CompareData(Arrays.asList(3.0, -7.0, 5.0)), 0);
		assertEquals(9, QcDataHelper.CompareData1(Arrays.asList(-9, 2)));
		StockFinanceData fin = new StockFinanceData();
		fin.m_dAStock = 50000;
		fin.m_dBStock = 1000;
		QcStockInfo si = new QcStockInfo();
		si.m_nMarket = 0x1101;
		assertEquals(0.5, QcDataHelper.calcExhand(si, 25000, fin), 1e-9);
		si.m_nMarket = 0x1202;
		assertEquals(25.0, QcDataHelper.calcExhand(si, 25000, fin), 1e-9);
		fin.m_dBStock = 0;
		assertEquals(0, QcDataHelper.calcExhand(si, 25000, fin), 0);
		SpannableString ss = QcDataHelper.getFontStyle(RuntimeEnvironment.getApplication(), "品质优秀", "default-bold", 20, "CC0033", 0, 2);
		ForegroundColorSpan[] spans = ss.getSpans(0, 2, ForegroundColorSpan.class);
		assertEquals(Color.parseColor("#CC0033"), spans[0].getForegroundColor());
	}

	@Test
	public void loginReplySetsTheRightsItCarriesAndARefusalNone() {
		QcRequestHelper.logout();
		StringBuffer msg = new StringBuffer();
		assertFalse(QcDataHelper.extractUserInfo("{\"state\":0,\"error\":\"密码错误\"}", msg));
		assertEquals("密码错误", msg.toString());
		assertEquals("", QcRequestHelper.m_strWebToken);
		msg.setLength(0);
		assertFalse(QcDataHelper.extractUserInfo(RuntimeEnvironment.getApplication(), null, msg));
		assertTrue(msg.length() > 0);
		assertTrue(QcDataHelper.extractUserInfo(RuntimeEnvironment.getApplication(), "{\"state\":1,\"m_strWebToken\":\"tk1\","
				+ "\"m_authCode\":[1,0,0,1,0,0],\"m_authName\":[\"l2\",\"warn\",\"red\",\"lib\",\"nrgp\",\"\"],\"m_bTradeMobile\":\"13900001111\"}", msg));
		assertEquals("tk1", QcRequestHelper.m_strWebToken);
		assertArrayEquals(new Integer[] { 1, 0, 0, 1, 0, 0 }, QcRequestHelper.m_authCode);
		assertEquals("lib", QcRequestHelper.m_authName[3]);
		assertTrue(QcRequestHelper.m_bLevel2Right);
		assertEquals("13900001111", QcConfigHelper.m_bTradeMobile);
		assertEquals("e10adc3949ba59abbe56e057f20f883e", QcArithHelper.getMD5Str("123456"));
		QcRequestHelper.logout();
	}

	@Test
	public void crmRepliesBuyAutoPayBalanceAndLogs() {
		assertTrue(QcDataHelper.extractCrmBuyData("{\"state\":1,\"data\":{},\"error\":\"\"}"));
		assertFalse(QcDataHelper.extractCrmBuyData("{\"state\":0,\"error\":\"金币不足\"}"));
		assertFalse(QcDataHelper.extractCrmBuyData(null));
		assertEquals("1", QcDataHelper.extractAuthPayData("{\"state\":1,\"data\":{\"auto\":\"1\"}}"));
		assertEquals("", QcDataHelper.extractAuthPayData("{\"state\":0}"));
		Map<Integer, Integer> auto = QcDataHelper.extractAutoPayData("{\"state\":1,\"data\":[0,1]}");
		assertEquals(6, auto.size());
		assertEquals(Integer.valueOf(1), auto.get(1));
		assertEquals(Integer.valueOf(0), auto.get(5));
		assertNull(QcDataHelper.extractAutoPayData("x"));
		assertEquals("1200", QcDataHelper.extractMyAccountData("{\"state\":1,\"data\":{\"point\":\"1200\"}}"));
		ArrayList<HashMap<String, String>> log = QcDataHelper.extractCostLogData("{'state':1,'data':["
				+ "{'created_at':'2012-05-15 00:22:03','contactname':'开通','point':'-500','state':'succ'},"
				+ "{'created_at':'2012-05-16 00:00:00','contactname':'x','point':'1','state':'fail'}],'page':{},'error':''}");
		assertEquals(1, log.size());
		assertEquals("2012-05-15 00:22:03", log.get(0).get("date"));
		assertEquals("-500", log.get(0).get("point"));
		assertTrue(QcDataHelper.extractPayLogData(null).isEmpty());
	}

	@Test
	public void quoteRepliesFillTheModelsInTheirUnits() {
		String rt = "[{\"m_strStockCode\":\"SZ000001\",\"m_nNewPrice\":9800,\"m_nPreClose\":10000},"
				+ "{\"m_strStockCode\":\"SH600000\",\"m_strStockName\":\"浦发银行\",\"m_nNewPrice\":10120,\"m_fExhand\":1.5,"
				+ "\"m_hfData\":{\"m_nBigMoney\":300}}]";
		StockRealtimeData[] ay = QcDataHelper.extractRealtimeData(rt, new ArrayList<String>(Arrays.asList("SH600000", "SZ000001")), 20);
		assertEquals("SH600000", ay[0].m_strStockCode);
		assertEquals(21, ay[0].m_nStockNumber);
		assertEquals(10120, ay[0].m_nNewPrice);
		assertEquals(300, ay[0].m_hfData.m_nBigMoney);
		assertEquals(22, ay[1].m_nStockNumber);
		assertEquals("SZ000001", QcDataHelper.extractSinglRealtimeData(rt).m_strStockCode);
		assertNull(QcDataHelper.extractSinglRealtimeData(null));
		assertNull(QcDataHelper.extractRealtimeData("<html>", null, 0));
		assertEquals(Arrays.asList("SH600000", "SZ000001"), QcDataHelper.extractStockList("[\"SH600000\",\"SZ000001\",\"SZ000002\"]", 20, 22));
		ArrayList<QcStockInfo> table = QcDataHelper.extractStockList("[{\"m_nMarket\":4353,\"m_strCode\":\"SH600000\",\"m_strName\":\"浦发银行\",\"m_timeStamp\":\"20130110\",\"m_ayPyjc\":\"pfyh|pfyx\"}]");
		assertEquals("pfyh,pfyx", table.get(0).getFormattedPyjc(","));
		assertEquals(0x1101, table.get(0).m_nMarket);

		StringBuilder min = new StringBuilder("{\"m_strStockCode\":\"SH600000\",\"m_nPreClose\":10000,\"zongE\":\"1.2亿\",\"m_ayMinData\":[");
		for (int i = 0; i < 250; i++) {
			min.append(i > 0 ? "," : "").append("{\"m_nNewPrice\":").append(10000 + i).append(",\"m_nVolumn\":").append(i * 10).append('}');
		}
		StockTrendData trend = QcDataHelper.extractStockTrendData(min.append("]}").toString());
		assertEquals(240, trend.size());
		assertEquals(10, (int) trend.getVolumnData(1, 1));
		assertEquals(10002, QcDataHelper.extractMiniTrendData("{\"m_strStock\":\"SH600000\",\"m_ayMinData\":[10001,10002]}").m_ayMinData.get(1), 0);
		StockKlineData kline = QcDataHelper.extractStockTimeKlineData("{\"m_strStockCode\":\"SH600000\",\"m_ayDayData\":[{\"m_nDate\":20130110,\"m_nTime\":935,\"m_nClosePrice\":10010}]}");
		assertEquals(935, kline.m_ayDayData.get(0).m_nTime);
		assertEquals(-1, kline.m_dAStock, 0);

		StockPriceData price = QcDataHelper.extractPriceData("{\"m_nBasePrice\":10000,\"m_priceBuy\":[[10010,500],[10000,900]],"
				+ "\"m_priceSell\":[[10020,300],[10030,100],[10040,1],[10050,1],[10060,1],[10070,2000]],"
				+ "\"m_orderData\":{\"m_ayBuyQueue\":[100,200],\"m_aySellQueue\":[],\"m_dTotalBuy\":5000,\"m_dTotalSell\":0}}");
		assertEquals(10010, price.m_priceBuyFive.getPriceData(1));
		assertEquals(10020, price.m_priceSellFive.getPriceData(1));
		assertEquals(10020, price.m_priceSellFive.m_mulPrices[4]);
		assertEquals(10070, price.m_priceSellTen.getPriceData(1));
		assertEquals(10000, price.m_priceSellTen.m_nBasePrice);
		assertEquals(2000, price.m_priceBuyFive.m_nMaxVolumn);
		assertEquals(0, price.m_orderData.m_aySellQueue.size());
		assertEquals(2, price.m_orderData.m_ayBuyQueue.size());

		assertEquals(700, QcDataHelper.extractStockHFMoneyData("[{\"m_nBuyMoney\":700,\"m_nSellMoney\":100}]").calcTotalBuyMoney());
		assertEquals("", QcDataHelper.extractStockMoneyHoldingsData("[{\"m_nHoldings\":2.5,\"m_nHoldingsDate\":\"20130110\"}]").m_mdDataList[20].m_nHoldingsDate);
		assertEquals(50000, QcDataHelper.extractStockFinanceData("{\"m_dAStock\":50000}").m_dAStock, 0);

		String projects = "\"m_eprojectDatas\":[{\"m_Title\":\"a\",\"m_star\":4},{},{},{},{}]";
		StockEvaluateData eval = QcDataHelper.extractStockEvaluateData("{\"m_fundData\":{\"m_nRiskArea\":2},\"m_moneyfData\":{\"FiveMainMoney\":-3.5},"
				+ projects + ",\"m_smlOSuggests\":[\"增持\",\"观望\",\"减持\"],\"m_newPrice\":10120}");
		assertEquals(2, eval.m_fundData.m_nRiskArea);
		assertEquals(-3.5, eval.m_moneyfData.FiveMainMoney, 0);
		assertEquals(0, eval.m_tradesData.m_nTenPlateOccupy, 0);
		assertEquals(0, eval.m_gdcmData.m_rjcg, 0);
		assertEquals(4, eval.m_eprojectDatas.get(0).m_star);
		assertEquals("观望", eval.m_smlOSuggests.get(1));
		assertNull(QcDataHelper.extractStockEvaluateData("{\"m_eprojectDatas\":[{}],\"m_smlOSuggests\":[]}"));
	}

	@Test
	public void rowRepliesCarryTheKeysTheAdaptersRead() {
		HfPlateDataList plate = QcDataHelper.extractHfPlateData("[{\"m_stockCode\":\"BK0001\",\"m_initiativeFlow\":\"-40\",\"m_zhuli\":\"1\"},"
				+ "{\"m_stockCode\":\"BK0002\",\"m_initiativeFlow\":\"25\"}]");
		assertEquals(Arrays.asList(-40.0, 25.0), plate.m_ayInitiativeFlow);
		ArrayList<HashMap<String, String>> old = new ArrayList<HashMap<String, String>>(Arrays.asList(plate.m_ay.get(1), plate.m_ay.get(0)));
		HfPlateDataList update = QcDataHelper.extractHfPlateDataForUpdate("[{\"m_stockCode\":\"BK0001\",\"m_initiativeFlow\":\"60\",\"m_zhuli\":\"2\"}]", old);
		assertEquals("BK0002", update.m_ay.get(0).get("m_stockCode"));
		assertEquals("2", update.m_ay.get(1).get("m_zhuli"));
		assertEquals(Arrays.asList(25.0, 60.0), update.m_ayInitiativeFlow);
		assertNull(QcDataHelper.extractHfPlateData("[{\"m_stockCode\":\"BK0001\"}]"));

		BaseList members = QcDataHelper.extractCompositionListDetail("[{\"m_strStockCode\":\"SH600000\",\"m_nNewPrice\":10120,\"m_nPreClose\":10000,"
				+ "\"m_nOpenPrice\":10050},{\"m_strStockCode\":\"SH600001\",\"m_nPreClose\":5000}]",
				new ArrayList<String>(Arrays.asList("SH600000", "SH600001")), 0);
		assertEquals("10.12", members.m_ay.get(0).get("m_stockPrice"));
		assertEquals("1.20", members.m_ay.get(0).get("m_riseRatio"));
		assertEquals("0.12", members.m_ay.get(0).get("m_upDown"));
		assertEquals("--", members.m_ay.get(1).get("m_riseRatio"));
		assertEquals("--", members.m_ay.get(1).get("m_nOpenPrice"));
		assertEquals("5.00", members.m_ay.get(1).get("m_nPreClose"));

		String news = "[{\"m_strTitle\":\"t\",\"m_strTime\":\"2013-01-10\",\"m_strContendId\":\"7\"}]";
		assertNull(QcDataHelper.extractMarketNewsData(news, "jrtt").m_ay.get(0).get("m_strStockNews"));
		assertNotNull(QcDataHelper.extractStockNewsData(news).m_ay.get(0).get("m_strStockNews"));
		assertNotNull(QcDataHelper.extractF10ZxtsData(news).m_ay.get(0).get("m_strF10News"));
		assertNull(QcDataHelper.extractStockNewsData(""));
		String[] detail = QcDataHelper.extractHfLibEventDetailData("{\"m_strTitle\":\"t\",\"m_strTime\":\"10:00\",\"m_strContent\":\"<p>c</p>\"}");
		assertArrayEquals(new String[] { "<p>c</p>", "10:00", "t" }, detail);
		assertNull(QcDataHelper.extractMarketNewsDetail("{\"m_strTitle\":\"t\"}"));

		BaseList szkj = QcDataHelper.extractHfLibStudyStockData("[{\"m_stockCode\":\"600000\",\"m_szkj\":\"s\",\"m_other\":\"x\"}]", 4);
		assertEquals("s", szkj.m_ay.get(0).get("m_szkj"));
		assertEquals("", szkj.m_ay.get(0).get("m_hy"));
		assertFalse(szkj.m_ay.get(0).containsKey("m_other"));
		assertTrue(QcDataHelper.extractHfLibYearStockData("[{}]", 6).m_ay.get(0).containsKey("m_lastcount"));
		assertTrue(QcDataHelper.extractHfLibValueStockData("[{}]", 7).m_ay.get(0).containsKey("m_gxl"));
		assertTrue(QcDataHelper.extractHfLibAnnouncementStockData("[{}]", 4).m_ay.get(0).containsKey("m_zfjg"));
		assertNull(QcDataHelper.extractHfLibValueStockData("[{}]", 8));
		assertEquals(4, QcDataHelper.extractApnsMsgData("{\"m_strTitle\":\"t\",\"m_strContent\":\"c\",\"m_strType\":4}").m_strType);
		assertNull(QcDataHelper.extractApnsMsgData(null));
	}
}
