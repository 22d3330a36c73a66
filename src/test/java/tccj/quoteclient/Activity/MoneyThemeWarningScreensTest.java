package tccj.quoteclient.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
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

import quoteserver.QuoteServer;
import tccj.quoteclient.Components.wheel.WheelView;
import tccj.quoteclient.QcArithHelper;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcDeviceHelper;
import tccj.quoteclient.QcRefreshServer;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.DataBaseUtil;

/**
 * Tab 资金 and what it opens (board money flow, 主力连红, theme events, smart picking) and the price
 * warnings, started as the app starts them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyThemeWarningScreensTest {
	private Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		QuoteServer.startShared();
	}

	@Before
	public void device() {
		app = RuntimeEnvironment.getApplication();
		QcConfigHelper.m_deviceHelper = new QcDeviceHelper();
		QcConfigHelper.m_deviceHelper.initializeDeviceInfo(app);
		QcConfigHelper.initializeConfigHandler(app.getSharedPreferences("tccjcfg", 0));
		QcRequestHelper.logout();
		QcRequestServer.m_This = new QcRequestServer();
		QcRequestServer.m_This.startRequestServer();
		QcRefreshServer.m_This = new QcRefreshServer();
		QcRefreshServer.m_This.startRefreshServer();
	}

	@After
	public void closeDatabase() { // the app's database handle is static; the next test has other files
		new DataBaseUtil().closeDatabase();
	}

	/** Logs in as the app's login dialogs do; the rights are the stand-in's. */
	private void login(String user, String pwd) {
		String digest = QcArithHelper.getMD5Str(pwd);
		assertTrue(QcDataHelper.extractUserInfo(app, QcRequestHelper.requestWithNet(
				QcRequestHelper.getLoginRequest(user, digest, app), QcRequestHelper.REQUEST_GZIP), new StringBuffer()));
		QcRequestHelper.m_strUsername = user;
		QcRequestHelper.m_strPassword = digest;
	}

	/** Runs the main looper while the app's threads work, until the condition holds. */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.call()) return;
			Thread.sleep(10);
		}
		fail("timed out");
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen the activity asked for, started as Android would. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** Taps 主力连红 and, in the rights dialog it opens, the buy button, which shows. */
	private static void tapBuy(Activity money) {
		money.findViewById(R.id.button_hfwithred).performClick();
		View buy = ShadowDialog.getLatestDialog().findViewById(R.id.button_buy);
		assertEquals(View.VISIBLE, buy.getVisibility());
		buy.performClick();
	}

	private static String text(ViewGroup list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static Callable<Boolean> rows(final ViewGroup list) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		};
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts of their true size
	public void boardMoneyFlowSortedByAColumnAndRefreshed() throws Exception {
		QcHfMoneyActivity money = start(QcHfMoneyActivity.class, null);
		money.findViewById(R.id.button_hfplate).performClick();
		QcHfMoneyPlateActivity plate = next(money, QcHfMoneyPlateActivity.class);
		final ViewGroup left = plate.findViewById(R.id.list_plate_left), right = plate.findViewById(R.id.list_plate);
		await(rows(right));
		int n = right.getChildCount();
		assertTrue(n > 1);
		assertEquals(n, left.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out: each name beside its figures
		assertEquals(right.getChildAt(n - 1).getTop(), left.getChildAt(n - 1).getTop());
		for (int i = 1; i < n; i++) { // the initial order: main inflow, largest first
			assertTrue(Integer.parseInt(text(right, i - 1, R.id.text_InitiativeFlow)) >= Integer.parseInt(text(right, i, R.id.text_InitiativeFlow)));
		}
		plate.findViewById(R.id.zhuli).performClick();
		for (int i = 1; i < n; i++) {
			assertTrue(Integer.parseInt(text(right, i - 1, R.id.text_zhuli)) <= Integer.parseInt(text(right, i, R.id.text_zhuli)));
		}
		assertNull(plate.findViewById(R.id.initiativeFlowImg).getBackground());
		String name = text(left, 0, R.id.text_StockName), flow = text(right, 0, R.id.text_zhuli);
		final View firstRow = right.getChildAt(0);
		await(new Callable<Boolean>() { // type 51, every 10 s: the rows are bound again, in their order
			public Boolean call() {
				return right.getChildAt(0) != firstRow;
			}
		});
		assertEquals(name, text(left, 0, R.id.text_StockName));
		assertEquals(flow, text(right, 0, R.id.text_zhuli));
		right.getChildAt(0).performClick();
		assertEquals(QcStockDetailActivity.class.getName(), shadowOf(plate).getNextStartedActivity().getComponent().getClassName());

		plate.finish(); // back: the money screen lays itself out anew, its search and banner still answer
		shadowOf(money).receiveResult(plate.getIntent(), Activity.RESULT_CANCELED, null);
		money.findViewById(R.id.ib_search).performClick();
		assertEquals(QcStockSearchActivity.class.getName(), shadowOf(money).getNextStartedActivity().getComponent().getClassName());
		money.findViewById(R.id.image_sales_promotion_banner).performClick();
		assertEquals(QcSalesPromotionActivity.class.getName(), shadowOf(money).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void redListBehindItsRightBoughtWithCoins() throws Exception {
		QcHfMoneyActivity money = start(QcHfMoneyActivity.class, null);
		money.findViewById(R.id.button_hfwithred).performClick(); // logged out: login or register
		Dialog auth = ShadowDialog.getLatestDialog();
		assertEquals("主力连红", ((TextView) auth.findViewById(R.id.text_auth_title)).getText().toString());
		assertEquals(View.GONE, auth.findViewById(R.id.button_buy).getVisibility());
		assertEquals(View.VISIBLE, auth.findViewById(R.id.button_login).getVisibility());
		assertNull(shadowOf(money).getNextStartedActivity());
		auth.dismiss();

		QuoteServer own = new QuoteServer(0); // the purchase changes the user: a stand-in of its own
		QcRequestHelper.m_strServerSetting = own.address();
		login("13800000000", "123456"); // logged in without the right: the buy is answered not bought
		tapBuy(money);
		await(() -> shadowOf(money).peekNextStartedActivity() != null);
		assertEquals(QcPayActivity.class.getName(), shadowOf(money).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog is closed
		assertEquals(Integer.valueOf(0), QcRequestHelper.m_authCode[2]);

		own.allowPurchases(true); // the test's own call: the coin buy goes through and the app sets the right
		tapBuy(money);
		await(() -> QcRequestHelper.m_authCode[2] == 1 && !ShadowDialog.getLatestDialog().isShowing());
		money.findViewById(R.id.button_hfwithred).performClick();
		QcHfMoneyWithRedActivity red = next(money, QcHfMoneyWithRedActivity.class);
		final ViewGroup left = red.findViewById(R.id.list_red_left), right = red.findViewById(R.id.list_red);
		await(rows(right));
		red.findViewById(R.id.jglh).performClick();
		for (int i = 1; i < right.getChildCount(); i++) {
			assertTrue(Integer.parseInt(text(right, i - 1, R.id.text_jglh)) <= Integer.parseInt(text(right, i, R.id.text_jglh)));
		}
		assertEquals(right.getChildCount(), left.getChildCount());
		own.stop();
	}

	@Test
	public void themeEventAndItsStocks() throws Exception {
		login("13800000000", "123456");
		QcRequestHelper.m_authCode[3] = 1; // the theme library right, set by the test
		QcHfMoneyActivity money = start(QcHfMoneyActivity.class, null);
		money.findViewById(R.id.button_sjxg).performClick();
		QcThemeInvestActivity theme = next(money, QcThemeInvestActivity.class);
		final ViewGroup events = theme.findViewById(R.id.list_news), stocks = theme.findViewById(R.id.list_eventstock);
		await(rows(events));
		events.getChildAt(0).performClick();
		await(rows(stocks));
		final TextView content = theme.findViewById(R.id.text_eventcontent);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return content.length() > 0;
			}
		});
		assertEquals(View.GONE, theme.findViewById(R.id.relative_basicinfo3).getVisibility());
		assertTrue(text(stocks, 0, R.id.text_StockName).length() > 0);
		assertTrue(text(stocks, 0, R.id.text_StockPrice).length() > 0);
		stocks.getChildAt(0).performClick();
		assertEquals(QcStockDetailActivity.class.getName(), shadowOf(theme).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void smartPickingListsOfEachKindAndAPickThroughTheWheel() throws Exception {
		login("13800000000", "123456");
		QcRequestHelper.m_authCode[3] = 1;
		QcHfMoneyActivity money = start(QcHfMoneyActivity.class, null);
		money.findViewById(R.id.button_znxg).performClick();
		QcNoopsycheStockActivity pick = next(money, QcNoopsycheStockActivity.class);
		int[][] kinds = { { R.id.button_study, R.id.list_studyscgzstock_right, R.id.list_studyscgzstock_left },
				{ R.id.button_year, R.id.list_yeargszqlstock, R.id.list_studygszqlstock_left },
				{ R.id.button_announcement, R.id.list_announcebgczstock, R.id.list_studybgczstock_left },
				{ R.id.button_value, R.id.list_valuedpjzcstock, R.id.list_valuedpjzcstock } };
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		for (int[] k : kinds) {
			pick.findViewById(k[0]).performClick();
			ViewGroup list = pick.findViewById(k[1]);
			await(rows(list));
			assertEquals(list.getChildCount(), ((ViewGroup) pick.findViewById(k[2])).getChildCount());
			assertTrue(text((ViewGroup) pick.findViewById(k[2]), 0, R.id.text_StockName).length() > 0);
			pick.onKeyDown(KeyEvent.KEYCODE_BACK, back); // back to the module menu
			assertEquals(View.VISIBLE, pick.findViewById(R.id.linear_softoption).getVisibility());
		}
		pick.findViewById(R.id.button_year).performClick(); // 业绩披露 / 业绩预减 on the two wheels
		pick.findViewById(R.id.ib_seting).performClick();
		View wheels = shadowOf(app).getLatestPopupWindow().getContentView();
		((WheelView) wheels.findViewById(R.id.areas)).setCurrentItem(1);
		((WheelView) wheels.findViewById(R.id.teachers)).setCurrentItem(1);
		wheels.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		await(rows((ViewGroup) pick.findViewById(R.id.list_yearyjyjstock)));
		assertEquals("业绩预减", ((TextView) pick.findViewById(R.id.title_scgz)).getText().toString());
	}

	@Test
	public void warningScreenOpensWithThePassedPricesWhenItsQuoteFails() throws Exception {
		String setting = QcRequestHelper.m_strServerSetting;
		QcRequestHelper.m_strServerSetting = "127.0.0.1:1"; // nothing answers there
		try {
			Intent intent = new Intent(app, QcWarningSetActiviy.class);
			intent.putExtra("m_strStockCode", "SZ000002");
			intent.putExtra("m_nNewPrice", 10440);
			intent.putExtra("m_nPreClose", 10250);
			final QcWarningSetActiviy set = start(QcWarningSetActiviy.class, intent);
			await(new Callable<Boolean>() {
				public Boolean call() {
					return ((TextView) set.findViewById(R.id.zxjvalue)).length() > 0;
				}
			});
			assertEquals("10.44", ((TextView) set.findViewById(R.id.zxjvalue)).getText().toString());
		} finally {
			QcRequestHelper.m_strServerSetting = setting;
		}
	}

	@Test
	public void warningSetBehindItsRightListedThenDeleted() throws Exception {
		login("13800000000", "123456");
		QcRequestHelper.m_authCode[1] = 0;
		Intent intent = new Intent(app, QcWarningSetActiviy.class);
		intent.putExtra("m_strStockCode", "SZ000002");
		intent.putExtra("m_strStockName", "万科A");
		final QcWarningSetActiviy set = start(QcWarningSetActiviy.class, intent);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) set.findViewById(R.id.zxjvalue)).length() > 0;
			}
		});
		set.findViewById(R.id.jgdd_et).performClick(); // the wheels start at the latest price
		View wheels = shadowOf(app).getLatestPopupWindow().getContentView();
		wheels.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String price = ((TextView) set.findViewById(R.id.jgdd_et)).getText().toString();
		assertEquals(((TextView) set.findViewById(R.id.zxjvalue)).getText().toString(), price);
		set.findViewById(R.id.complete_btn).performClick(); // no warning right: the buy prompt
		assertEquals("预警设置", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_auth_title)).getText().toString());
		assertNull(shadowOf(set).getNextStartedActivity());

		QcRequestHelper.m_authCode[1] = 1; // the right, set by the test
		set.findViewById(R.id.complete_btn).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return set.isFinishing();
			}
		});
		QcWarningListActiviy list = next(set, QcWarningListActiviy.class);
		final ViewGroup rows = list.findViewById(R.id.warning_lv);
		await(rows(rows));
		int row = -1;
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (text(rows, i, R.id.stockcode).equals("SZ000002")) row = i;
		}
		assertEquals(price, text(rows, row, R.id.warning_condition));
		final int before = rows.getChildCount();
		View v = rows.getChildAt(row);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)); // a tap edits it
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 10, 0));
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(QcWarningSetActiviy.class.getName(), edit.getComponent().getClassName());
		assertEquals("SZ000002", edit.getStringExtra("m_strStockCode"));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 10, 10, 0)); // a swipe asks, then deletes
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 200, 10, 0));
		await(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing();
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() == before - 1;
			}
		});
		assertTrue(QcRequestHelper.getsingleStockWarning("SZ000002") == null);
	}
}
