package tccj.quoteclient.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import quoteserver.QuoteServer;
import tccj.quoteclient.Components.wheel.WheelView;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.DataBaseUtil;
import tccj.quoteclient.Util.apns.APNService;
import tccj.quoteclient.View.PullToRefreshView;

/**
 * The 行情 and 资讯 tabs and the article, against the quote stand-in, after the app's own start
 * (the launcher's splash). The screen is short, so a rank page holds 4 rows ((250/42 - 3) * 2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h250dp")
public class MarketRankNewsTest {

	private Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		QuoteServer.startShared();
	}

	@Before
	public void startApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(QcSplashActivity.class, launch).setup();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
	}

	/** Each test is a fresh install: the app's process-wide database handle and table flag go with it. */
	@Before
	@After
	public void freshProcess() throws Exception {
		new DataBaseUtil().closeDatabase();
		field(DataBaseUtil.class, "first").set(null, true);
	}

	@Test
	public void rankPageSortedAsAskedAndItsNextPage() throws Exception {
		QcMarketRankActivity rank = open(QcMarketRankActivity.class, new Intent(app, QcMarketRankActivity.class));
		waitFor(rowsShown(rank, 4));
		List<StockRealtimeData> page1 = new ArrayList<>(rank.m_adapterStock.m_arrayStockData);
		assertEquals("沪深Ａ股", ((TextView) rank.findViewById(R.id.text_title)).getText().toString());
		assertSorted(page1, true);

		ListView list = rank.m_elvStockList;
		settle(rank);
		list.setSelection(3);
		pull(rank, (View) list.getParent(), -300);
		waitFor(() -> rank.m_adapterStock.m_arrayStockData.size() == 4 && rank.m_adapterStock.m_arrayStockData.get(0).m_nStockNumber == 5);
		List<StockRealtimeData> page2 = new ArrayList<>(rank.m_adapterStock.m_arrayStockData);
		assertSorted(page2, true);
		assertTrue(rise(page1.get(3)) >= rise(page2.get(0)));
		for (StockRealtimeData d : page2) {
			for (StockRealtimeData e : page1) assertFalse(d.m_strStockCode.equals(e.m_strStockCode));
		}
	}

	@Test
	public void marketSwitchedByTheWheel() throws Exception {
		QcMarketRankActivity rank = open(QcMarketRankActivity.class, new Intent(app, QcMarketRankActivity.class));
		waitFor(rowsShown(rank, 4));
		rank.findViewById(R.id.ib_switch).performClick();
		PopupWindow wheel = shadowOf(app).getLatestPopupWindow();
		((WheelView) wheel.getContentView().findViewById(R.id.market)).setCurrentItem(1);
		((WheelView) wheel.getContentView().findViewById(R.id.direct)).setCurrentItem(1);
		wheel.getContentView().findViewById(R.id.ok).performClick();
		waitFor(() -> "上证Ａ股".equals(((TextView) rank.findViewById(R.id.text_title)).getText().toString()));
		List<StockRealtimeData> rows = rank.m_adapterStock.m_arrayStockData;
		assertEquals(4, rows.size());
		for (StockRealtimeData d : rows) assertTrue(d.m_strStockCode.startsWith("SH6"));
		assertSorted(rows, false);
		// the 5-second quote refresh asks for this page's codes: its rows stay
		for (long end = System.currentTimeMillis() + 6500; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(4, rows.size());
	}

	@Test
	public void newsCatalogueAndItsNextPage() throws Exception {
		ActivityController<QcMarketNewsActivity> screen = Robolectric.buildActivity(QcMarketNewsActivity.class, new Intent(app, QcMarketNewsActivity.class)).setup();
		QcMarketNewsActivity news = screen.get();
		waitFor(newsShown(news, 3));
		news.findViewById(R.id.button_hyfx).performClick();
		waitFor(newsShown(news, 20));
		ScrollView scroll = (ScrollView) news.findViewById(R.id.list_news).getParent().getParent();
		settle(news);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		pull(news, news.findViewById(R.id.news_refresh_view), -300);
		waitFor(newsShown(news, 21));
		assertEquals("09:35 沪指报2261点", title(news, 20).getText().toString());
		assertFalse(((PullToRefreshView) news.findViewById(R.id.news_refresh_view)).canFooter);

		Thread gallery = (Thread) field(QcMarketNewsActivity.class, "timeThread").get(news);
		news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.pause().stop().destroy();
		gallery.join(5000);
		assertFalse(gallery.isAlive());
	}

	@Test
	public void newsRefreshAndPullDownReloadTheFirstPage() throws Exception {
		QcMarketNewsActivity news = open(QcMarketNewsActivity.class, new Intent(app, QcMarketNewsActivity.class));
		waitFor(newsShown(news, 3));
		news.findViewById(R.id.ib_refresh).performClick();
		waitFor(answered()); // a late reply to the first load may close the dialog before the reload's list comes
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		waitFor(newsShown(news, 3));
		pull(news, news.findViewById(R.id.news_refresh_view), 300);
		waitFor(answered());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		waitFor(newsShown(news, 3));
	}

	@Test
	public void articleOpenedFromARowAndItsFontToggled() throws Exception {
		QcMarketNewsActivity news = open(QcMarketNewsActivity.class, new Intent(app, QcMarketNewsActivity.class));
		waitFor(newsShown(news, 3));
		((View) title(news, 0).getParent()).performClick();
		Intent toDetail = shadowOf(news).getNextStartedActivityForResult().intent;
		QcNewsDetailActivity detail = open(QcNewsDetailActivity.class, toDetail);
		TextView content = (TextView) detail.findViewById(R.id.text_content);
		waitFor(() -> content.getText().toString().startsWith("　　今日两市早盘小幅高开"));
		assertEquals("来源:证券时报", ((TextView) detail.findViewById(R.id.text_from)).getText().toString());
		float small = content.getTextSize();
		detail.findViewById(R.id.text_size).performClick();
		assertEquals(small * 20 / 16, content.getTextSize(), 0.01);
		detail.findViewById(R.id.text_size).performClick();
		assertEquals(small, content.getTextSize(), 0.01);

		detail.findViewById(R.id.news_share).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sina).performClick();
		Intent share = shadowOf(app).getNextStartedActivity();
		assertTrue(share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT).contains("两市早盘小幅高开"));

		shadowOf(news).receiveResult(toDetail, Activity.RESULT_CANCELED, null);
		assertEquals(Color.GRAY, title(news, 0).getCurrentTextColor());
		assertFalse(Color.GRAY == title(news, 1).getCurrentTextColor());
	}

	@Test
	public void eachPushedMessageOpensItsArticle() throws Exception {
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("com.apns.APNService.START", start.getAction());
		Robolectric.buildService(APNService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
		Notification last = shadowOf(nm).getAllNotifications().get(1);
		QcNewsDetailActivity detail = open(QcNewsDetailActivity.class, shadowOf(last.contentIntent).getSavedIntent());
		assertEquals("今日要闻", ((TextView) detail.findViewById(R.id.text_title)).getText().toString());
		assertEquals("央行开展逆回购操作，市场流动性合理充裕。", ((TextView) detail.findViewById(R.id.text_content)).getText().toString().trim());
		Notification first = shadowOf(nm).getAllNotifications().get(0);
		detail = open(QcNewsDetailActivity.class, shadowOf(first.contentIntent).getSavedIntent());
		assertEquals("沪指站上2280点，银行板块领涨。", ((TextView) detail.findViewById(R.id.text_content)).getText().toString().trim());
	}

	// ------------------------------------------------------------------ helpers

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper while the app's threads work, until the condition holds (10 s at most). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.call());
	}

	/** Lets the screen lay itself out and draw, as it has before a finger touches it. */
	private static void settle(Activity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View root = a.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
	}

	/** A finger's drag by dy on the pull view, once the screen has settled. */
	private static void pull(Activity a, View v, int dy) throws Exception {
		settle(a);
		long t = SystemClock.uptimeMillis();
		int x = v.getWidth() / 2, y = v.getHeight() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	private static Callable<Boolean> rowsShown(QcMarketRankActivity rank, int n) {
		return () -> rank.m_adapterStock.m_arrayStockData.size() == n;
	}

	/** The request server has sent every queued request and handed each reply to the main looper. */
	private static Callable<Boolean> answered() {
		return () -> ((Vector<?>) field(QcRequestServer.class, "m_vecRequest").get(QcRequestServer.m_This)).isEmpty();
	}

	private static Callable<Boolean> newsShown(QcMarketNewsActivity news, int n) {
		return () -> ((ViewGroup) news.findViewById(R.id.list_news)).getChildCount() == n;
	}

	private static TextView title(QcMarketNewsActivity news, int row) {
		return (TextView) ((ViewGroup) news.findViewById(R.id.list_news)).getChildAt(row).findViewById(R.id.text_newstitle);
	}

	private static double rise(StockRealtimeData d) {
		return (d.m_nNewPrice - d.m_nPreClose) / (double) d.m_nPreClose;
	}

	private static void assertSorted(List<StockRealtimeData> rows, boolean decrease) {
		for (int i = 1; i < rows.size(); i++) {
			double a = rise(rows.get(i - 1)), b = rise(rows.get(i));
			assertTrue(decrease ? a >= b : a <= b);
		}
	}

	private static Field field(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
