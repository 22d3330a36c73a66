package tccj.quoteclient.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import quoteserver.QuoteServer;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcDeviceHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.R;
import tccj.quoteclient.ExpressUtils.QcExpressData;
import tccj.quoteclient.Model.StockDayData;
import tccj.quoteclient.Model.StockKlineData;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.Model.StockTrendData;
import tccj.quoteclient.Util.DataBaseUtil;
import tccj.quoteclient.View.QcBaseView;
import tccj.quoteclient.View.QcStockGridView;

/**
 * The stock detail, opened as the app opens it (an Intent with extra "stock"), against the
 * stand-in quote server: one test per job of its tabs, portrait and landscape.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QcStockDetailActivityTest {
	private Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		QuoteServer.startShared();
	}

	@Before
	public void device() throws Exception {
		app = RuntimeEnvironment.getApplication();
		QcConfigHelper.m_deviceHelper = new QcDeviceHelper();
		QcConfigHelper.m_deviceHelper.initializeDeviceInfo(app);
		QcConfigHelper.initializeConfigHandler(app.getSharedPreferences("tccjcfg", 0));
		QcRequestHelper.logout();
		// the stock table as the splash downloads it
		DataBaseUtil.openDatabase();
		DataBaseUtil.insertStocks(QcDataHelper.extractStockList(QcRequestHelper.requestStockList("null")));
		if (QcRequestServer.m_This == null) {
			QcRequestServer.m_This = new QcRequestServer();
			QcRequestServer.m_This.startRequestServer();
		}
	}

	private QcStockDetailActivity open(String code, boolean self) {
		Intent i = new Intent(app, QcStockDetailActivity.class).putExtra("stock", code);
		if (self) {
			i.putExtra("isSelf", "1");
		}
		return Robolectric.buildActivity(QcStockDetailActivity.class, i).setup().get();
	}

	/** The K-line tab opened, its chart drawn once to size it before its bars come, and the bars come. */
	private static View klineShown(QcStockDetailActivity a) throws InterruptedException {
		a.findViewById(R.id.button_kline).performClick();
		final View kline = a.findViewById(R.id.view_tech);
		draw(kline);
		until(() -> get(kline, "m_klineData") != null);
		return kline;
	}

	/** Lets the request thread's replies reach the screen until c holds. */
	private static void until(BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 500 && !c.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(c.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// the super class holds it
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new RuntimeException(name);
	}

	private static List<String> texts(View root, int listId, int textId) {
		ViewGroup list = (ViewGroup) root.findViewById(listId);
		List<String> out = new ArrayList<String>();
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return out;
	}

	private static Bitmap draw(View v) {
		ShadowLooper.idleMainLooper(); // laid out
		Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bm));
		return bm;
	}

	/** Pixels of the colour, at any alpha (lines are antialiased). */
	private static int count(Bitmap bm, int color) {
		return count(bm, 0xFFFFFF, color & 0xFFFFFF);
	}

	private static int count(Bitmap bm, int mask, int value) {
		int n = 0;
		for (int x = 0; x < bm.getWidth(); x++) {
			for (int y = 0; y < bm.getHeight(); y++) {
				n += (bm.getPixel(x, y) & mask) == value ? 1 : 0;
			}
		}
		return n;
	}

	private static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	private static String cell(View root, int i) {
		List<QcStockGridView.QcGridCell> cells = get(root.findViewById(R.id.view_stockinfo), "m_ayCells");
		return cells.get(i).m_strValue;
	}

	@Test
	public void trendIsDrawnFromTheMinuteDataWithVolumeOrMainMoneyBelow() throws Exception {
		QcStockDetailActivity a = open("SH600000", false);
		final View trend = a.findViewById(R.id.view_trend);
		until(() -> get(trend, "m_trendData") != null && cell(trend.getRootView(), 0).length() > 1);
		StockTrendData data = get(trend, "m_trendData");
		assertEquals(150, data.size());
		assertEquals("浦发银行", ((TextView) a.findViewById(R.id.text_title)).getText());
		assertEquals(String.format("%.2f", data.getPrice(149) / 1000.0), ((TextView) a.findViewById(R.id.text_newprice)).getText());
		Bitmap bm = draw(trend);
		assertTrue(count(bm, 0xFF000000, 190 << 24) > 5000); // the area under the price line
		TextView toggle = (TextView) a.findViewById(R.id.view_zlorcjlBtn);
		toggle.performClick();
		assertEquals("主力", toggle.getText());
		assertFalse((Boolean) get(a.findViewById(R.id.view_zlorcjl), "isVolumnLines"));
		a.findViewById(R.id.warning_img).performClick();
		Intent bell = shadowOf(a).getNextStartedActivity();
		assertEquals(QcWarningSetActiviy.class.getName(), bell.getComponent().getClassName());
		assertEquals("SH600000", bell.getStringExtra("m_strStockCode"));
		a.findViewById(R.id.ib_search).performClick();
		assertEquals(14, shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra("action", 0));
	}

	@Test
	public void aFallsRatioIsRoundedAsInTheListsOnBothHeadersAndTheWarningScreen() throws Exception {
		QcStockDetailActivity a = open("SH600036", false); // 招商银行 13.40 on 13.56
		until(() -> "(-1.18%)".equals(((TextView) a.findViewById(R.id.text_riseratio)).getText().toString()));
		a.findViewById(R.id.warning_img).performClick();
		Activity warning = Robolectric.buildActivity(QcWarningSetActiviy.class, shadowOf(a).getNextStartedActivity()).setup().get();
		until(() -> "-1.18%".equals(((TextView) warning.findViewById(R.id.zfvalue)).getText().toString()));
		RuntimeEnvironment.setQualifiers("+land");
		a.onConfigurationChanged(a.getResources().getConfiguration());
		until(() -> "(-1.18%)".equals(((TextView) a.findViewById(R.id.text_priceratio)).getText().toString()));
	}

	@Test
	public void eachKlinePeriodRequestsAndShowsItsBars() throws Exception {
		QcStockDetailActivity a = open("SH600000", false);
		final View kline = klineShown(a);
		int[] buttons = { R.id.composer_button_5, R.id.composer_button_30, R.id.composer_button_60, R.id.composer_button_month,
				R.id.composer_button_week, R.id.composer_button_day };
		int[] types = { 46, 47, 48, 45, 44, 7 };
		int[] sizes = new int[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			final Object before = get(kline, "m_klineData");
			a.findViewById(R.id.composer_buttons_show_hide_button).performClick();
			a.findViewById(buttons[i]).performClick();
			assertEquals(types[i], QcStockDetailActivity.m_nKlineType);
			until(() -> get(kline, "m_klineData") != before);
			StockKlineData bars = get(kline, "m_klineData");
			StockDayData last = bars.m_ayDayData.get(bars.size() - 1);
			assertEquals(types[i] >= 46, last.m_nTime != 0);
			assertEquals(String.format("%.2f", last.m_nClosePrice / 1000.0f), cell(kline.getRootView(), 3));
			sizes[i] = bars.size();
		}
		assertTrue(sizes[3] < sizes[4] && sizes[4] < sizes[5]); // months < weeks < days
		int express = QcConfigHelper.getKExpressA();
		RectF paneA = get(kline, "m_rcExpressA");
		touch(kline, paneA.centerX(), paneA.centerY());
		assertNotEquals(express, QcConfigHelper.getKExpressA()); // a tap cycles the pane's indicator
		StockKlineData bars = get(kline, "m_klineData");
		int sel = get(kline, "m_nCurSelect"); // the crosshair's bar shows in the strip
		assertTrue(sel < bars.size() - 1);
		assertEquals(String.format("%.2f", bars.m_ayDayData.get(sel).m_nClosePrice / 1000.0f), cell(kline.getRootView(), 3));
		assertTrue(count(draw(kline), Color.RED) > 100); // the bars
	}

	@Test
	public void aDragInAKlineIndicatorPaneKeepsItsIndicator() throws Exception {
		QcStockDetailActivity a = open("SH600000", false);
		final View kline = klineShown(a);
		int express = QcConfigHelper.getKExpressA();
		RectF paneA = get(kline, "m_rcExpressA");
		float x = paneA.centerX(), y = paneA.centerY();
		long t = SystemClock.uptimeMillis();
		kline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			kline.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 6 * i, y, 0));
		}
		kline.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 60, y, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(express, QcConfigHelper.getKExpressA());
	}

	@Test
	public void theLandscapeKlineZoomsAtATapOnItsIconAndADragMovesItByTheBarsTheFingerTravelled() throws Exception {
		QcStockDetailActivity a = open("SH600000", false);
		a.findViewById(R.id.button_kline).performClick();
		draw(a.findViewById(R.id.view_tech));
		RuntimeEnvironment.setQualifiers("+land");
		a.onConfigurationChanged(a.getResources().getConfiguration());
		final View kline = a.findViewById(R.id.view_tech);
		draw(kline);
		until(() -> get(kline, "m_klineData") != null);
		Bitmap bm = draw(kline);
		int left = bm.getWidth(), row = 0; // the zoom-in icon's leftmost pixel; zoom-out lies right of it
		for (int x = bm.getWidth() * 4 / 5; x < left; x++) {
			for (int y = 0; y < bm.getHeight(); y++) {
				if (bm.getPixel(x, y) == Color.rgb(85, 85, 85)) {
					left = x;
					row = y;
				}
			}
		}
		touch(kline, left, row);
		draw(kline);
		int begin = get(kline, "m_nBeginPos");
		float bar = get(kline, "SINGLE_KLINE_WIDTH");
		float x = kline.getWidth() / 3f, y = kline.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		kline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) { // right, toward older bars
			kline.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + (i + 0.5f) * bar, y, 0));
		}
		kline.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + 10.5f * bar, y, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(begin - 10, (int) (Integer) get(kline, "m_nBeginPos"));
	}

	@Test
	public void orderBookShowsTheFiveLevelsAroundThePrice() throws Exception {
		QcStockDetailActivity a = open("SH600000", false);
		a.findViewById(R.id.button_pankou).performClick();
		final View buyFive = a.findViewById(R.id.view_buyfive);
		until(() -> get(buyFive, "m_priceData") != null && get(a.findViewById(R.id.view_stockmoney), "m_orderData") != null);
		StockRealtimeData rt = QcDataHelper.extractSinglRealtimeData(QcRequestHelper.requestWithNet(
				QcRequestHelper.getStockRealtimeDataRequest("SH600000"), QcRequestHelper.REQUEST_GZIP));
		int[] buy = get(get(buyFive, "m_priceData"), "m_mulPrices");
		int[] sell = get(get(a.findViewById(R.id.view_sellfive), "m_priceData"), "m_mulPrices");
		assertEquals(rt.m_nNewPrice, buy[0]);
		assertEquals(rt.m_nNewPrice + 10, sell[4]); // sell 5..1 from the top
		assertTrue(count(draw(buyFive), Color.RED) > 20);
	}

	@Test
	public void levelTwoPartsStayBehindTheirRightAndTheBuyIsNotBought() throws Exception {
		QcStockDetailActivity a = open("SH600000", false);
		// trading needs a login: the detail's own dialog logs in, then offers the buy
		a.findViewById(R.id.transaction_img).performClick();
		Dialog auth = ShadowDialog.getLatestDialog();
		auth.findViewById(R.id.button_login).performClick();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) login.findViewById(R.id.edit_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> ShadowDialog.getLatestDialog() != login);
		assertTrue(QcRequestHelper.isLogined());
		final Dialog buy = ShadowDialog.getLatestDialog();
		assertNotSame(auth, buy);
		buy.findViewById(R.id.button_buy).performClick();
		until(() -> a.m_pDialog == null); // the progress dialog is closed on the answer
		assertEquals("您的金币余额不足，请充值开通功能！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, (int) QcRequestHelper.m_authCode[0]);

		a.findViewById(R.id.button_pankou).performClick();
		final QcBaseView ten = (QcBaseView) a.findViewById(R.id.view_sellten);
		until(() -> get(ten, "m_priceData") != null);
		assertFalse(ten.checkAuthority());
		touch(ten, 10, 10);
		Dialog level2 = ShadowDialog.getLatestDialog();
		assertEquals("LEVEL-2数据包", ((TextView) level2.findViewById(R.id.text_auth_title)).getText());
		level2.findViewById(R.id.button_buy).performClick();
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(QcPayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, (int) QcRequestHelper.m_authCode[0]);

		QcRequestHelper.m_authCode[0] = 1; // the test's own call
		assertTrue(ten.checkAuthority());
		Dialog last = ShadowDialog.getLatestDialog();
		touch(ten, 10, 10);
		assertTrue(ShadowDialog.getLatestDialog() == last); // no prompt now
	}

	@Test
	public void moneyTabShowsMoneyByInvestorClassAndRequestsHoldings() throws Exception {
		QcStockDetailActivity a = open("SH000001", false);
		assertEquals(View.GONE, a.findViewById(R.id.button_pankou).getVisibility());
		a.findViewById(R.id.button_money).performClick();
		final View money = a.findViewById(R.id.view_main_money);
		until(() -> get(money, "m_hfMoneyData") != null && get(a.findViewById(R.id.view_main_holdings), "m_moneyHoldingsData") != null);
		assertEquals(View.GONE, a.findViewById(R.id.linear_zlcc).getVisibility()); // no holdings for the index
		Bitmap bm = draw(money);
		assertTrue(count(bm, Color.RED) + count(bm, Color.rgb(84, 145, 95)) > 500); // the bars of the four classes
	}

	@Test
	public void evaluationShowsItsFiveRowsAdviceAndMoneyEvaluation() throws Exception {
		QcStockDetailActivity a = open("SH600000", false);
		final View eval = a.findViewById(R.id.relative_base);
		until(() -> texts(eval, R.id.zbxh, R.id.p_righttitle).size() == 1 && ((TextView) a.findViewById(R.id.text_zjm1)).length() > 0);
		assertEquals("[信号指数]", texts(eval, R.id.zbxh, R.id.p_righttitle).toString());
		a.findViewById(R.id.gzsp).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.gzsp_info).getVisibility());
		assertEquals("市盈率低于行业平均，具备估值优势。", ((TextView) a.findViewById(R.id.gzsp_info).findViewById(R.id.tyxm_content)).getText());
		((EditText) a.findViewById(R.id.edit_eval)).setText("100");
		a.findViewById(R.id.btn_eval).performClick();
		assertTrue(((TextView) a.findViewById(R.id.text_eval)).getText().toString().startsWith("很遗憾，您持有的股票已大幅亏损"));
		assertTrue(((TextView) a.findViewById(R.id.text_zjm1)).getText().toString().startsWith("资金流向：3日"));
		until(() -> get(a.findViewById(R.id.view_money_flow), "m_flowData") != null
				&& get(eval.findViewById(R.id.view_main_money), "m_hfMoneyData") != null);
	}

	@Test
	public void theEvaluationsMoneyChartsDrawOnADeviceWritingDecimalCommas() throws Exception {
		Locale device = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			QcStockDetailActivity a = open("SH600000", false);
			final View eval = a.findViewById(R.id.relative_base);
			until(() -> get(eval.findViewById(R.id.view_money_flow), "m_flowData") != null
					&& get(eval.findViewById(R.id.view_trades), "m_tradesData") != null
					&& get(eval.findViewById(R.id.view_main_holdings), "m_moneyHoldingsData") != null);
			for (int id : new int[] { R.id.view_money_flow, R.id.view_trades, R.id.view_main_holdings }) {
				Bitmap bm = draw(eval.findViewById(id));
				assertTrue(count(bm, Color.RED) + count(bm, Color.rgb(84, 145, 95)) > 50); // bars or lines
			}
		} finally {
			Locale.setDefault(device);
		}
	}

	@Test
	public void theTradesChartDrawsEachChangeLineInItsLegendsColour() throws Exception {
		QcStockDetailActivity a = open("SH600000", false);
		final View trades = a.findViewById(R.id.relative_base).findViewById(R.id.view_trades);
		until(() -> get(trades, "m_tradesData") != null);
		Bitmap bm = draw(trades);
		// the stand-in's stock rose more than its industry over each span, so the stock's line runs higher
		assertTrue(meanLineY(bm, Color.rgb(219, 199, 19)) < meanLineY(bm, Color.rgb(231, 174, 97)));
	}

	/** The mean height of the colour's pixels below the legend row. */
	private static double meanLineY(Bitmap bm, int color) {
		double sum = 0;
		int n = 0;
		for (int x = 0; x < bm.getWidth(); x++) {
			for (int y = bm.getHeight() / 5; y < bm.getHeight(); y++) {
				if ((bm.getPixel(x, y) & 0xFFFFFF) == (color & 0xFFFFFF)) {
					sum += y;
					n++;
				}
			}
		}
		assertTrue(n > 0);
		return sum / n;
	}

	@Test
	public void evaluationShowsForAStockReachedFromAnIndex() throws Exception {
		QcConfigHelper.saveSelfStock(new ArrayList<String>(java.util.Arrays.asList("SH000001", "SZ399001", "SH600000")), null);
		QcStockDetailActivity a = open("SH000001", true); // 上证指数 from the home list
		a.findViewById(R.id.stock_prev_btn).performClick(); // round to the list's last, 浦发银行
		until(() -> a.findViewById(R.id.relative_base) != null && texts(a.findViewById(R.id.relative_base), R.id.zbxh, R.id.p_righttitle).size() == 1);
	}

	@Test
	public void f10TabsShowTheirTextsAndNoticesOpenTheArticle() throws Exception {
		QcStockDetailActivity a = open("SH600000", false);
		a.findViewById(R.id.button_f10).performClick();
		final View f10 = a.findViewById(R.id.relative_f10);
		until(() -> texts(f10, R.id.list_zxts, R.id.text_newstitle).size() == 1);
		assertEquals("浦发银行：董事会决议公告", texts(f10, R.id.list_zxts, R.id.text_newstitle).get(0));
		((ViewGroup) f10.findViewById(R.id.list_zxts)).getChildAt(0).performClick();
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(QcNewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(3, article.getIntExtra("type", 0));
		a.findViewById(R.id.button_gsgk).performClick();
		until(() -> texts(f10, R.id.list_base, R.id.text_f10Text).contains("注册地址：上海市中山东一路12号"));
		a.findViewById(R.id.button_sdgd).performClick();
		until(() -> texts(f10, R.id.list_sdgd, R.id.text_gdmc).contains("上海国际集团"));
		assertTrue(((TextView) f10.findViewById(R.id.text_f10Bgrq)).getText().toString().contains("2012-09-30"));
		draw(f10); // the table spans its tab, so that its figures do not wrap
		assertEquals(f10.findViewById(R.id.relative_info_sdgd).getWidth(), f10.findViewById(R.id.list_sdgd).getWidth());
		a.findViewById(R.id.button_sdgd).performClick(); // the open tab closes
		assertEquals(View.GONE, f10.findViewById(R.id.relative_info_sdgd).getVisibility());
	}

	@Test
	public void boardMembersListAndOpenInTheSameScreenBackReturnsToTheBoard() throws Exception {
		QcStockDetailActivity a = open("BK0001", false);
		final View board = a.findViewById(R.id.relative_composition);
		until(() -> texts(board, R.id.list_composition, R.id.text_stockName).size() == 3);
		List<String> names = texts(board, R.id.list_composition, R.id.text_stockName);
		assertTrue(names.containsAll(java.util.Arrays.asList("浦发银行", "招商银行", "平安银行")));
		List<String> rises = texts(board, R.id.list_composition, R.id.text_riseRatio);
		for (int i = 1; i < rises.size(); i++) {
			assertTrue(Double.valueOf(rises.get(i - 1).replace("%", "")) >= Double.valueOf(rises.get(i).replace("%", "")));
		}
		((ViewGroup) board.findViewById(R.id.list_composition)).getChildAt(0).performClick();
		assertEquals(names.get(0), ((TextView) a.findViewById(R.id.text_title)).getText());
		assertEquals("BK0001", a.m_bkCode);
		a.onExitActivity();
		assertEquals("银行", ((TextView) a.findViewById(R.id.text_title)).getText());
		assertFalse(a.isFinishing());
	}

	@Test
	public void stockNewsListsAndOpensTheArticle() throws Exception {
		QcStockDetailActivity a = open("SH600000", false);
		a.findViewById(R.id.button_zxlb).performClick();
		final View news = a.findViewById(R.id.relative_trend_new);
		until(() -> texts(news, R.id.trend_news_list, R.id.text_newstitle).size() > 0);
		assertEquals("浦发银行发布业绩快报", texts(news, R.id.trend_news_list, R.id.text_newstitle).get(0));
		((ViewGroup) news.findViewById(R.id.trend_news_list)).getChildAt(0).performClick();
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(QcNewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1005", article.getStringExtra("contentId"));
	}

	@Test
	public void previousSelfStockUpdatesEveryTab() throws Exception {
		ArrayList<String> self = new ArrayList<String>(java.util.Arrays.asList("SH000001", "SZ399001", "SZ000002"));
		QcConfigHelper.saveSelfStock(self, null);
		QcStockDetailActivity a = open("SH600000", true);
		a.findViewById(R.id.addself_img).performClick();
		until(() -> QcConfigHelper.isSelfStock("SH600000"));
		a.findViewById(R.id.button_f10).performClick();
		final View f10 = a.findViewById(R.id.relative_f10);
		until(() -> texts(f10, R.id.list_zxts, R.id.text_newstitle).size() == 1);

		a.findViewById(R.id.stock_prev_btn).performClick(); // added at the end, after SZ000002
		assertEquals("万科A", ((TextView) a.findViewById(R.id.text_title)).getText());
		final View trend = a.findViewById(R.id.view_trend);
		until(() -> get(trend, "m_trendData") != null && "SZ000002".equals(((StockTrendData) get(trend, "m_trendData")).m_strStockCode));
		assertEquals("SZ000002", ((tccj.quoteclient.Model.QcStockInfo) get(a.findViewById(R.id.relative_base), "m_siStockInfo")).m_strCode);
		final Object notices = get(f10, "m_adapterZxts");
		a.findViewById(R.id.button_f10).performClick();
		until(() -> get(f10, "m_adapterZxts") != notices);
		assertEquals(0, texts(f10, R.id.list_zxts, R.id.text_newstitle).size()); // no notices of the first stock
		a.findViewById(R.id.button_kline).performClick();
		final View kline = a.findViewById(R.id.view_tech);
		draw(kline);
		until(() -> get(kline, "m_klineData") != null && "SZ000002".equals(((StockKlineData) get(kline, "m_klineData")).m_strStockCode));
		a.findViewById(R.id.button_pankou).performClick();
		final View buyFive = a.findViewById(R.id.view_buyfive);
		until(() -> get(buyFive, "m_priceData") != null && (Integer) get(get(buyFive, "m_priceData"), "m_nBasePrice") == 10250);
	}

	@Test
	public void theWarningBellTappedBeforeASwitchedStocksQuoteWaitsForIt() throws Exception {
		QcConfigHelper.saveSelfStock(new ArrayList<String>(java.util.Arrays.asList("SH000001", "SZ399001", "SH600000", "SZ000002")), null);
		QcStockDetailActivity a = open("SZ000002", true);
		final View detail = a.findViewById(R.id.relative_vertialdetail);
		until(() -> get(detail, "m_realData") != null);
		a.findViewById(R.id.stock_prev_btn).performClick(); // 浦发银行, whose quote has not come yet
		a.findViewById(R.id.warning_img).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		until(() -> get(detail, "m_realData") != null && "SH600000".equals(((StockRealtimeData) get(detail, "m_realData")).m_strStockCode));
		a.findViewById(R.id.warning_img).performClick();
		assertEquals("SH600000", shadowOf(a).getNextStartedActivity().getStringExtra("m_strStockCode"));
	}

	@Test
	public void landscapeShowsTheTrendStripAtOnceAndTheKlineAfterASearchSwitch() throws Exception {
		QcStockDetailActivity a = open("SH600000", false);
		final View portrait = klineShown(a);
		RuntimeEnvironment.setQualifiers("+land");
		a.onConfigurationChanged(a.getResources().getConfiguration());
		assertNotNull(a.findViewById(R.id.relative_horizondetail));
		final View kline = a.findViewById(R.id.view_tech);
		draw(kline);
		until(() -> get(kline, "m_klineData") != null);
		a.findViewById(R.id.button_trend).performClick();
		assertTrue(cell(a.findViewById(R.id.relative_horizondetail), 1).length() > 1); // the cached quote, no wait
		final View strip = a.findViewById(R.id.view_trend);
		until(() -> get(strip, "m_expressSecond") != null && ((QcExpressData) get(strip, "m_expressSecond")).m_strExpressTitle.startsWith("量比"));
		assertTrue(((QcExpressData) get(strip, "m_expressSecond")).m_strExpressTitle.matches("量比:\\d+\\.\\d{1,2} .*")); // as a quote server sends it
		a.findViewById(R.id.button_kline).performClick();
		until(() -> get(kline, "m_klineData") != null && (Double) get(kline, "dExhandStr") != 0);
		a.onActivityResult(1, 1, new Intent().putExtra("key", "SZ000002").putExtra("action", 14));
		until(() -> get(kline, "m_klineData") != null && "SZ000002".equals(((StockKlineData) get(kline, "m_klineData")).m_strStockCode));
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, QcConfigHelper.m_curOrientation);
	}
}
