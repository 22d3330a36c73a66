package tccj.quoteclient.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quoteserver.QuoteServer;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.QcArithHelper;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRefreshServer;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.CommonUtils;
import tccj.quoteclient.Util.DataBaseUtil;
import tccj.quoteclient.View.QcStockMiniTrendView;

/**
 * Start-up and home as a user runs them (the launcher through the manifest, the other screens by
 * the intents the app sends), each against its own stand-in quote server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {
	/** The stand-in's users: the first holds a server list (SH600000, SZ000002), the second none. */
	private static final String READER = "13800000000", READER_PWD = "123456";
	private static final String WRITER = "13900000000", WRITER_PWD = "888888";
	private final Application app = RuntimeEnvironment.getApplication();

	private QuoteServer server;

	@Before
	public void startServer() throws Exception {
		server = new QuoteServer(0);
		QcRequestHelper.m_strServerSetting = server.address();
	}

	/** The app's process ends with each test: its request threads and its database with it. */
	@After
	public void endTheProcess() {
		QcRequestServer.m_This.stopRequestServer();
		QcRefreshServer.m_This.stopRefreshServer();
		QcRequestServer.m_This = null;
		QcRefreshServer.m_This = null;
		new DataBaseUtil().closeDatabase();
		server.stop();
	}

	@Test
	public void startDownloadsTheStockListLogsInAndReachesHome() throws Exception {
		QcSelfStockActivity home = start(READER, QcArithHelper.getMD5Str(READER_PWD));
		assertTrue(QcRequestHelper.isLogined());
		assertEquals("保利地产", DataBaseUtil.getStock("SH600048").m_strName);
		// the list is the local one merged with the user's server list
		assertTrue(home.m_ayStock.containsAll(Arrays.asList("SH000001", "SZ399001", "SH600000")));
	}

	@Test
	public void startTellsARefusedSavedPasswordAndReachesHomeAfterItsOk() throws Exception {
		launch(WRITER, QcArithHelper.getMD5Str("wrong"));
		AlertDialog told = until(StartAndHomeTest::refusal);
		until(() -> DataBaseUtil.getStock("SH600048") != null); // the stock list is loaded too
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).peekNextStartedActivity()); // the splash stays while the refusal is read
		told.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		home();
		assertFalse(QcRequestHelper.isLogined());
	}

	@Test
	public void homeShowsTheStandInsQuotesDeletesASwipedRowAndExpandsARow() throws Exception {
		QcConfigHelper.initializeConfigHandler(app.getSharedPreferences("tccjcfg", 0));
		QcConfigHelper.saveSelfStock(new ArrayList<String>(Arrays.asList("SH000001", "SZ399001", "SH600000")), null);
		final QcSelfStockActivity home = start("", "");
		StockRealtimeData[] quotes = QcDataHelper.extractRealtimeData(QcRequestHelper.requestWithNet(
				QcRequestHelper.getStockRealtimeDataRequest(home.m_ayStock), QcRequestHelper.REQUEST_GZIP), home.m_ayStock, 0);
		assertEquals(3, quotes.length);
		for (int i = 0; i < quotes.length; i++) {
			StockRealtimeData row = home.m_adapterStock.m_arrayStockData.get(i);
			assertEquals(quotes[i].m_strStockName, row.m_strStockName);
			assertEquals(quotes[i].m_nNewPrice, row.m_nNewPrice);
			assertTrue(row.m_nNewPrice > 0);
		}
		// a sideways swipe on a row slides it out and asks; yes deletes it
		draw(home);
		View row = home.m_elvStockList.getChildAt(2);
		swipe(home, row);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除自选股吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return home.m_ayStock.size() == 2 && home.m_adapterStock.getGroupCount() == 2;
			}
		});
		assertEquals(Arrays.asList("SH000001", "SZ399001"), QcConfigHelper.m_aySelfStock);
		// an expanded row shows its mini trend
		home.m_elvStockList.expandGroup(0);
		until(new Callable<Boolean>() {
			public Boolean call() {
				View child = home.m_adapterStock.getChildView(0, 0, true, null, home.m_elvStockList);
				return ((LinearLayout) child.findViewById(R.id.linear_minitrend)).getChildAt(0) instanceof QcStockMiniTrendView;
			}
		});
	}

	@Test
	public void aRowSwipedBelowAnExpandedRowIsTheOneDeleted() throws Exception {
		QcConfigHelper.initializeConfigHandler(app.getSharedPreferences("tccjcfg", 0));
		// an order a user can drag to on the manage screen
		QcConfigHelper.saveSelfStock(new ArrayList<String>(Arrays.asList("SH600000", "SZ000002", "SH000001", "SZ399001")), null);
		final QcSelfStockActivity home = start("", "");
		draw(home);
		// a tap on the first row opens its mini trend below it
		View first = home.m_elvStockList.getChildAt(0);
		touch(home.m_elvStockList, MotionEvent.ACTION_DOWN, 20, first.getTop() + first.getHeight() / 2);
		touch(home.m_elvStockList, MotionEvent.ACTION_UP, 20, first.getTop() + first.getHeight() / 2);
		until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			draw(home);
			return home.m_elvStockList.isGroupExpanded(0);
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		draw(home);
		// the row below the mini trend is SZ000002's: swiped, it is the one asked for and deleted
		View row = home.m_elvStockList.getChildAt(2);
		swipe(home, row);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		untilRows(home, Arrays.asList("SH600000", "SH000001", "SZ399001"));
	}

	@Test
	public void searchFromTheListFooterAddsAStock() throws Exception {
		QcSelfStockActivity home = start(WRITER, QcArithHelper.getMD5Str(WRITER_PWD));
		home.findViewById(R.id.ib_add).performClick();
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(2, intent.getIntExtra("action", 0));
		QcStockSearchActivity search = Robolectric.buildActivity(QcStockSearchActivity.class, intent).setup().get();
		ListView list = (ListView) search.findViewById(R.id.list_stock);
		for (int key : new int[] { R.id.button_600, R.id.button_0, R.id.button_4, R.id.button_8 }) {
			search.findViewById(key).performClick();
		}
		assertEquals("SH600048", ((QcStockInfo) list.getAdapter().getItem(0)).m_strCode);
		// the letter keyboard finds it by its pinyin initials
		search.findViewById(R.id.button_char).performClick();
		idle();
		search.findViewById(R.id.button_B).performClick();
		search.findViewById(R.id.button_L).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("SH600048", ((QcStockInfo) list.getAdapter().getItem(0)).m_strCode);
		List<String> added = new ArrayList<String>(home.m_ayStock);
		added.add("SH600048");
		list.performItemClick(null, 0, 0);
		assertEquals("添加成功", until(() -> ShadowToast.getTextOfLatestToast())); // the add answers off the UI thread
		assertTrue(serverList().contains("SH600048"));
		back(search);
		shadowOf(home).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		untilRows(home, added);
	}

	@Test
	public void manageReordersAndDeletes() throws Exception {
		QcSelfStockActivity home = start(WRITER, QcArithHelper.getMD5Str(WRITER_PWD));
		QcRequestHelper.requestWithNet(QcRequestHelper.batchOperateUserStockRequest("set", "SH600000,SZ000002"), QcRequestHelper.REQUEST_STRING);
		home.findViewById(R.id.ib_selfrefresh).performClick();
		untilRows(home, Arrays.asList("SH000001", "SZ399001", "SH600000", "SZ000002"));

		// a long press on SZ000002 picks it up, and the finger moved onto SH600000's row puts it there
		QcStockManageActivity manage = manage(home);
		ListView list = (ListView) manage.findViewById(R.id.list_selfstock);
		View from = list.getChildAt(3), to = list.getChildAt(2);
		touch(list, MotionEvent.ACTION_DOWN, 10, from.getTop() + from.getHeight() / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(list, MotionEvent.ACTION_MOVE, 10, to.getTop() + to.getHeight() / 2);
		touch(list, MotionEvent.ACTION_UP, 10, to.getTop() + to.getHeight() / 2);
		back(manage);
		assertEquals("[\"SH000001\",\"SZ399001\",\"SZ000002\",\"SH600000\"]", serverList());
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, 6, null);
		untilRows(home, Arrays.asList("SH000001", "SZ399001", "SZ000002", "SH600000"));

		// marked stocks are deleted, here and on the server; the two indexes cannot be marked
		manage = manage(home);
		list = (ListView) manage.findViewById(R.id.list_selfstock);
		list.getChildAt(0).findViewById(R.id.ib_delete).performClick();
		list.getChildAt(2).findViewById(R.id.ib_delete).performClick();
		manage.findViewById(R.id.btn_deleteAll).performClick();
		idle();
		assertEquals("[\"SH000001\",\"SZ399001\",\"SH600000\"]", serverList());
		assertEquals(Arrays.asList("SH000001", "SZ399001", "SH600000"), QcConfigHelper.m_aySelfStock);

		// a stock picked on the search screen joins the list, and no detail screen opens
		manage.findViewById(R.id.ib_search).performClick();
		Intent find = shadowOf(manage).getNextStartedActivityForResult().intent;
		QcStockSearchActivity search = Robolectric.buildActivity(QcStockSearchActivity.class, find).setup().get();
		search.findViewById(R.id.button_002).performClick();
		((ListView) search.findViewById(R.id.list_stock)).performItemClick(null, 0, 0);
		shadowOf(manage).receiveResult(find, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		final QcStockManageActivity m = manage;
		until(new Callable<Boolean>() {
			public Boolean call() {
				return m.m_ayStock.size() == 4;
			}
		});
		assertEquals("SZ002024", manage.m_ayStock.get(3).m_strCode);
		for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
			assertFalse(started.getComponent().getClassName().equals(QcStockDetailActivity.class.getName()));
		}
	}

	@Test
	public void loginIsRefusedOrAccepted() throws Exception {
		String refused = QcArithHelper.getMD5Str("wrong");
		launch(WRITER, refused);
		until(StartAndHomeTest::refusal).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		QcSelfStockActivity home = home();
		home.findViewById(R.id.ib_selflogin).performClick();
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		final QcLoginActivity login = Robolectric.buildActivity(QcLoginActivity.class, intent).setup().get();
		// the saved user and password digest are filled in
		assertEquals(WRITER, ((EditText) login.findViewById(R.id.edit_username)).getText().toString());
		assertEquals(refused, ((EditText) login.findViewById(R.id.edit_password)).getText().toString());
		assertEquals("帐号或密码错误", loginMessage(login, WRITER, refused));
		assertEquals("请输入您的帐号", loginMessage(login, "", WRITER_PWD));
		((EditText) login.findViewById(R.id.edit_username)).setText(WRITER);
		((EditText) login.findViewById(R.id.edit_password)).setText(WRITER_PWD);
		login.findViewById(R.id.button_login).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertTrue(QcRequestHelper.isLogined());
		assertEquals(QcArithHelper.getMD5Str(WRITER_PWD), QcConfigHelper.getLastPassword());
		// the local self list went up to the user's server list
		assertTrue(serverList().contains("SZ399001"));
	}

	@Test
	public void aLoginThatGetsNoReplyKeepsTheSavedUser() throws Exception {
		String digest = QcArithHelper.getMD5Str(WRITER_PWD);
		QcSelfStockActivity home = start(WRITER, digest);
		home.findViewById(R.id.ib_selflogin).performClick();
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		QcLoginActivity login = Robolectric.buildActivity(QcLoginActivity.class, intent).setup().get();
		server.stop(); // the network drops
		assertEquals("帐号密码有误或者网络连接失败", loginMessage(login, WRITER, digest));
		idle(); // its OK is handled
		assertEquals(WRITER, QcConfigHelper.getLastUserName());
		assertEquals(digest, QcConfigHelper.getLastPassword());
	}

	@Test
	public void aTabOpensItsScreenWhoseBackLeadsHomeWhereBackAsksToExit() throws Exception {
		QcSelfStockActivity home = start("", "");
		home.findViewById(R.id.button_marketrank).performClick();
		assertTrue(home.isFinishing());
		Activity rank = Robolectric.buildActivity(QcMarketRankActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		back(rank);
		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(QcSelfStockActivity.class.getName(), again.getComponent().getClassName());
		home = Robolectric.buildActivity(QcSelfStockActivity.class, again).setup().get();
		back(home);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(exit).getMessage().toString().startsWith("确定要退出"));
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(home.isFinishing());
	}

	/** Starts the app from its launcher with a saved user (or none) and returns the home screen it opens. */
	static QcSelfStockActivity start(String user, String digest) throws Exception {
		launch(user, digest);
		return home();
	}

	private static void launch(String user, String digest) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		QcRequestHelper.logout();
		QcConfigHelper.initializeConfigHandler(app.getSharedPreferences("tccjcfg", 0));
		QcConfigHelper.saveVersion(CommonUtils.getVersionCode(app)); // not this version's first run: no guide
		QcConfigHelper.saveUserInfo(user, digest);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		String name = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
		Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup();
	}

	/** The start's dialog that tells of a refused saved login, once shown. */
	private static AlertDialog refusal() {
		return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& "帐号或密码错误".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).findFirst().orElse(null);
	}

	/** The home screen that the start opens, once it lists its rows. */
	private static QcSelfStockActivity home() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent next = until(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(app).getNextStartedActivity();
			}
		});
		QcSelfStockActivity home = Robolectric.buildActivity(QcSelfStockActivity.class, next).setup().get();
		until(rowsShown(home));
		return home;
	}

	private static Callable<Boolean> rowsShown(final QcSelfStockActivity home) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return home.m_ayStock != null && home.m_adapterStock.getGroupCount() == home.m_ayStock.size();
			}
		};
	}

	/** Waits until the home screen lists these stocks, each row with its quote. */
	private static void untilRows(final QcSelfStockActivity home, final List<String> codes) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				List<String> rows = new ArrayList<String>();
				for (StockRealtimeData row : home.m_adapterStock.m_arrayStockData) {
					rows.add(row.m_strStockCode);
				}
				return codes.equals(home.m_ayStock) && codes.equals(rows);
			}
		});
	}

	/** Opens the manage screen from the home screen's button and waits for its rows. */
	private static QcStockManageActivity manage(QcSelfStockActivity home) throws Exception {
		home.findViewById(R.id.ib_selfmanage).performClick();
		Intent intent = shadowOf(home).peekNextStartedActivityForResult().intent;
		final QcStockManageActivity manage = Robolectric.buildActivity(QcStockManageActivity.class, intent).setup().get();
		final int rows = home.m_ayStock.size();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) manage.findViewById(R.id.list_selfstock)).getChildCount() == rows;
			}
		});
		return manage;
	}

	private static void back(Activity act) {
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Tries a login and returns the message of the dialog it shows. */
	private String loginMessage(QcLoginActivity login, String user, String password) throws Exception {
		((EditText) login.findViewById(R.id.edit_username)).setText(user);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		login.findViewById(R.id.button_login).performClick();
		AlertDialog dialog = until(new Callable<AlertDialog>() {
			public AlertDialog call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != before && !(d instanceof ProgressDialog) ? d : null;
			}
		});
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return shadowOf(dialog).getMessage().toString();
	}

	/** The logged-in user's list on the server. */
	private static String serverList() {
		return QcRequestHelper.requestWithNet(QcRequestHelper.getUserStockRequest("list"), QcRequestHelper.REQUEST_STRING);
	}

	/** A sideways swipe on a home row, then the list's slide-out runs its course. */
	private static void swipe(QcSelfStockActivity home, View row) {
		touch(home.m_elvStockList, MotionEvent.ACTION_DOWN, 20, row.getTop() + row.getHeight() / 2);
		touch(home.m_elvStockList, MotionEvent.ACTION_UP, 300, row.getTop() + row.getHeight() / 2);
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			draw(home);
		}
	}

	private static void touch(View view, int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Draws the screen, as the host does before the user sees and touches it. */
	private static void draw(Activity act) {
		act.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
	}

	private static void idle() throws Exception {
		until(new Callable<Boolean>() {
			int n;
			public Boolean call() {
				return ++n > 10;
			}
		});
	}

	/** Runs the main looper and lets the app's worker threads go on until the answer is there (10 s at most). */
	private static <T> T until(Callable<T> answer) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T t = answer.call();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("the app did not get there in 10 s");
	}
}
