package norvevia.exch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvodor.stock.trade.AccountRecordStore;
import com.cyvodor.stock.trade.CaptchaGenerator;
import com.cyvodor.stock.trade.SocketClient;
import com.cyvodor.stock.trade.TradeRequestTask;
import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeState;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import lthj.exchangestock.FlashGridActv;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import quoteserver.QuoteServer;
import tccj.quoteclient.Activity.QcSelfStockActivity;
import tccj.quoteclient.Activity.QcStockDetailActivity;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.QcArithHelper;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcDeviceHelper;
import tccj.quoteclient.QcRefreshServer;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.R;
import tccj.quoteclient.TradeUtils.QcLthjStockTrade;
import tccj.quoteclient.TradeUtils.QcTradeServerManager;
import tccj.quoteclient.Util.CommonUtils;
import tccj.quoteclient.Util.DataBaseUtil;
import tradeserver.TradeServer;

/**
 * From the quote client's trade entry into the trading module and through its logins, against the
 * stand-in broker servers and the stand-in quote server, whose login reply brings the trade phone.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {
	/** The quote stand-in's user whose trade phone (13800000001) the broker platform knows. */
	private static final String TRADER = "13800000000", TRADER_PWD = "123456";
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	private TradeServer server;
	private QuoteServer quotes;

	@Before
	public void start() throws Exception {
		server = TradeServer.start();
		System.setProperty(TradeServer.SETTING, server.setting());
		quotes = new QuoteServer(0);
		QcRequestHelper.m_strServerSetting = quotes.address();
		SocketClient.getInstance(30000).close();
		TradeRequestTask.keyExchanged = false;
		newProcess();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // a device names its network; Robolectric's has no name
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
	}

	@After
	public void stop() throws Exception {
		server.stop();
		quotes.stop();
		System.clearProperty(TradeServer.SETTING);
		newProcess();
		if (QcRequestServer.m_This != null) { // the quote client ran from its launcher: its threads and database end too
			QcRequestServer.m_This.stopRequestServer();
			QcRefreshServer.m_This.stopRefreshServer();
			QcRequestServer.m_This = null;
			QcRefreshServer.m_This = null;
			new DataBaseUtil().closeDatabase();
		}
	}

	/** The module's singletons start over, as in a new process. */
	private static void newProcess() {
		ReflectionHelpers.setStaticField(TradeSettings.class, "instance", null);
		ReflectionHelpers.setStaticField(ActivityStack.class, "activities", new ArrayList());
		ReflectionHelpers.setStaticField(SkinManagerObservable.class, "instance", null);
		TradeLoginActiv.instance = null;
		FlashGridActv.instance = null;
		FrameActiv.instance = null;
		MT_FrameActivity.instance = null;
		ReflectionHelpers.setStaticField(QcLthjStockTrade.QcLthjTradeInfo.class, "phoneNum", "13900000000"); // its starting value
	}

	private static int id(String name) {
		return MainActivity.getElementID(name, "id");
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(10);
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600 && !done.call(); i++) {
			idle();
		}
		assertTrue(done.call());
	}

	/**
	 * The quote client's trade entry, behind the 交易 tab's gate (login, Level-2 right, trade phone),
	 * or a stock detail's buy, for the quote user whose login reply brings the trade phone: the
	 * module's start screen.
	 */
	private FlashGridActv enter(String user, String password, QcStockInfo buy) throws Exception {
		QcConfigHelper.m_deviceHelper = new QcDeviceHelper();
		QcConfigHelper.m_deviceHelper.initializeDeviceInfo(app);
		QcDataHelper.extractUserInfo(QcRequestHelper.requestWithNet(QcRequestHelper.getLoginRequest(user,
				QcArithHelper.getMD5Str(password), app), QcRequestHelper.REQUEST_GZIP), new StringBuffer());
		QcTradeServerManager.m_tradeServer = new QcLthjStockTrade();
		Activity quotes = Robolectric.setupActivity(Activity.class);
		if (buy == null) {
			QcTradeServerManager.startTade(quotes);
		} else {
			QcTradeServerManager.buyStock(buy, quotes);
		}
		FlashGridActv flash = Robolectric.buildActivity(FlashGridActv.class, shadowOf(quotes).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
		return flash;
	}

	/** The next screen the app opens, of that class (named or resolved from its action). */
	private <T extends Activity> T next(Class<T> screen) throws Exception {
		return open(screen, started(screen));
	}

	private Intent started(Class<? extends Activity> screen) throws Exception {
		for (int i = 0; i < 600; i++) {
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null && screen.getName().equals(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name)) {
				return intent;
			}
			idle();
		}
		fail("not opened: " + screen.getSimpleName());
		return null;
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	/** The quote client from its launcher with the user saved on an earlier run: the home screen with its rows. */
	private QcSelfStockActivity launch(String user, String password) throws Exception {
		QcRequestHelper.logout();
		QcConfigHelper.initializeConfigHandler(app.getSharedPreferences("tccjcfg", 0));
		QcConfigHelper.saveVersion(CommonUtils.getVersionCode(app)); // not this version's first run: no guide
		QcConfigHelper.saveUserInfo(user, QcArithHelper.getMD5Str(password));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(Class.forName(app.getPackageManager().resolveActivity(launch, 0).activityInfo.name).asSubclass(Activity.class), launch);
		return shown(next(QcSelfStockActivity.class));
	}

	/** Waits until the home screen shows the logged-in user's stocks with their quotes. */
	private static QcSelfStockActivity shown(final QcSelfStockActivity home) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				int rows = ((ExpandableListView) home.findViewById(R.id.elv_selfstock)).getExpandableListAdapter().getGroupCount();
				return QcRequestHelper.isLogined() && rows > 0 && rows == QcConfigHelper.m_aySelfStock.size();
			}
		});
		return home;
	}

	/**
	 * The back key on a trade screen brings the quotes' home screen with CLEAR_TOP: as Android does,
	 * every screen above it and the old home screen end, and a new home screen starts.
	 */
	private QcSelfStockActivity backToQuotes(Activity screen) throws Exception {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = started(QcSelfStockActivity.class);
		for (ActivityController<? extends Activity> controller : screens) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		screens.clear();
		return shown(open(QcSelfStockActivity.class, back));
	}

	/** Taps (or long-taps) the row of a choice screen that shows that text. */
	private void pick(final Activity screen, final String row, boolean longTap) throws Exception {
		final ListView list = (ListView) screen.findViewById(id("xct_lthj_select_listview"));
		final int[] at = { -1 };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int p = 0; at[0] < 0 && list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
					at[0] = String.valueOf(list.getAdapter().getItem(p)).contains(row) ? p : -1;
				}
				return at[0] >= 0;
			}
		});
		if (longTap) {
			list.getOnItemLongClickListener().onItemLongClick(list, null, at[0], at[0]);
		} else {
			list.performItemClick(null, at[0], at[0]);
		}
	}

	/** From the trade entry through the platform login and the first run's choices to the stock-account login. */
	private TradeLoginActiv toLogin(String check) throws Exception {
		enter(TRADER, TRADER_PWD, null);
		pick(next(DepartSelectActiv.class), "上海浦东营业部", false);
		pick(next(AuthTypeSelectActiv.class), check, false);
		return next(TradeLoginActiv.class);
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Types on the secure keyboard that a touch on the field opens, then confirms. */
	private static void type(EditText field, String text) {
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		android.app.Dialog keyboard = ShadowDialog.getLatestDialog();
		for (char c : text.toCharArray()) {
			for (int d = 0; d <= 9; d++) {
				Button key = (Button) keyboard.findViewById(id("xct_lthj_button" + d));
				if (key.getText().toString().equals(String.valueOf(c))) {
					key.performClick();
				}
			}
		}
		keyboard.findViewById(id("xct_lthj_keyboard_buttonOK")).performClick();
	}

	@Test
	public void platformLoginThenTheFirstRunsDepartmentThenTheStockLoginRefusedAndAccepted() throws Exception {
		FlashGridActv flash = enter(TRADER, TRADER_PWD, null);
		assertEquals("测网络...", flash.promptView.getText().toString());
		assertNull(TradeState.imei); // the device gives no id
		assertEquals("DEVICEIDISNULL", TradeSettings.getInstance().subscriberId);
		pick(next(DepartSelectActiv.class), "上海浦东营业部", false);
		pick(next(AuthTypeSelectActiv.class), "交易密码", false);
		TradeLoginActiv login = next(TradeLoginActiv.class);
		assertEquals("示例证券", ((TextView) login.findViewById(id("xct_lthj_traderName"))).getText().toString());
		assertEquals("上海浦东营业部", ((TextView) login.findViewById(id("xct_lthj_departName"))).getText().toString());

		((EditText) login.findViewById(id("xct_lthj_accEditText"))).setText("310001");
		EditText password = (EditText) login.findViewById(id("xct_lthj_userPwdET"));
		password.setText("000000"); // the last input sends the login
		waitForToast("交易密码错误，请重新输入");
		password.setText("123456");
		next(FrameActiv.class);
		assertTrue(TradeSettings.getInstance().sessionActive);
		assertFalse(TradeSettings.getInstance().bankDataList.isEmpty()); // the banks it can transfer with
		assertEquals("资金帐户:310001", ((Map) new AccountRecordStore(app).getAllRecords().get(0)).get("accText"));
	}

	@Test
	public void theMarginLoginTakesTheCaptchaChosenAgainAndTheSecureKeyboard() throws Exception {
		TradeLoginActiv login = toLogin("验证码");
		login.findViewById(id("xct_lthj_tab_margin")).performClick();
		MT_SecMarginTrading margin = next(MT_SecMarginTrading.class);
		assertEquals("1", TradeSettings.getInstance().loginType);
		// the broker information comes again, and the login check of the margin login is chosen anew
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "".equals(TradeSettings.getInstance().authType);
			}
		});
		margin.findViewById(id("xct_lthj_id_tradelogin_tradeinfo_authtype_llayout")).performClick();
		Intent choose = shadowOf(app).getNextStartedActivityForResult().intent;
		AuthTypeSelectActiv check = Robolectric.buildActivity(AuthTypeSelectActiv.class, choose).setup().get();
		pick(check, "验证码", false);
		shadowOf(margin).receiveResult(choose, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());

		type((EditText) margin.findViewById(id("xct_lthj_accEditText")), "310001");
		type((EditText) margin.findViewById(id("xct_lthj_userPwdET")), "123456");
		assertEquals(View.VISIBLE, margin.findViewById(id("xct_lthj_id_tradelogin_authTypeLLayout")).getVisibility());
		assertFalse(margin.findViewById(id("xct_lthj_confirmexch")).isEnabled()); // the captcha is still wanted
		type((EditText) margin.findViewById(id("xct_lthj_id_tradelogin_securitycode")), CaptchaGenerator.getInstance().getCode());
		next(MT_FrameActivity.class);
		assertTrue(TradeSettings.getInstance().loggedIn);
	}

	@Test
	public void aDatabaseLeftByANewerVersionIsMadeAnewAndTheStartGoesOn() throws Exception {
		File trade = app.getDatabasePath("uam.db");
		trade.getParentFile().mkdirs();
		SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(trade, null);
		newer.setVersion(17); // as a later version of the app leaves it
		newer.close();
		enter(TRADER, TRADER_PWD, null);
		pick(next(DepartSelectActiv.class), "上海浦东营业部", false);
	}

	@Test
	public void withoutAPhoneNumberTheModuleSaysSoAndEnds() throws Exception {
		enter("13900000000", "888888", null); // a quote user without a trade phone
		assertEquals("没有传入手机号码", ShadowToast.getTextOfLatestToast());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowProcess.wasKilled(Process.myPid());
			}
		});
	}

	@Test
	public void aStoredAccountIsPickedFromTheHistoryOnALaterRun() throws Exception {
		TradeLoginActiv login = toLogin("交易密码");
		((EditText) login.findViewById(id("xct_lthj_accEditText"))).setText("310001");
		((EditText) login.findViewById(id("xct_lthj_userPwdET"))).setText("123456");
		next(FrameActiv.class);

		newProcess(); // the app starts again, now from a stock's buy
		QcStockInfo stock = new QcStockInfo();
		stock.m_strCode = "SH600000";
		stock.m_strName = "浦发银行";
		enter(TRADER, TRADER_PWD, stock);
		login = next(TradeLoginActiv.class); // not the first run: no choices
		assertEquals("newBuy", login.getIntent().getStringExtra("buySellFlag"));
		assertEquals("600000", login.getIntent().getStringExtra("code"));
		assertEquals("", ((EditText) login.findViewById(id("xct_lthj_accEditText"))).getText().toString());
		login.findViewById(id("xct_lthj_historyUsers")).performClick();
		pick(next(AccManageActiv.class), "310001", false);
		login = next(TradeLoginActiv.class);
		assertEquals("310001", ((EditText) login.findViewById(id("xct_lthj_accEditText"))).getText().toString());
		assertEquals("上海浦东营业部", ((TextView) login.findViewById(id("xct_lthj_departName"))).getText().toString());

		login.findViewById(id("xct_lthj_historyUsers")).performClick();
		AccManageActiv history = next(AccManageActiv.class);
		pick(history, "310001", true);
		assertEquals(0, ((ListView) history.findViewById(id("xct_lthj_select_listview"))).getAdapter().getCount());
	}

	@Test
	public void theBackKeyAndTheBackButtonLeadToTheQuotesHomeScreen() throws Exception {
		TradeLoginActiv login = toLogin("交易密码");
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = null;
		for (int i = 0; i < 300 && back == null; i++) {
			idle();
			back = shadowOf(app).getNextStartedActivity();
		}
		assertEquals("tccj.quoteclient.Activity.QcSelfStockActivity", app.getPackageManager().resolveActivity(back, 0).activityInfo.name);

		login.findViewById(id("xct_lthj_backQuotButton")).performClick();
		back = shadowOf(app).getNextStartedActivity();
		assertEquals("com.bg.zgzj.mncg", back.getAction());
		assertEquals("cmd_run_stock", back.getStringExtra("action_cmd"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void aDetailsBuyAndTheTradeTabEnterTheModuleAndAgainAfterGoingBackToTheQuotes() throws Exception {
		quotes.grant(TRADER, 0); // the Level-2 right, as a purchase gives it
		QcSelfStockActivity home = launch(TRADER, TRADER_PWD);
		buy(home);
		next(FlashGridActv.class);
		pick(next(DepartSelectActiv.class), "上海浦东营业部", false);
		pick(next(AuthTypeSelectActiv.class), "交易密码", false);
		TradeLoginActiv login = next(TradeLoginActiv.class);
		((EditText) login.findViewById(id("xct_lthj_accEditText"))).setText("310001");
		((EditText) login.findViewById(id("xct_lthj_userPwdET"))).setText("123456");
		next(FrameActiv.class);

		home = backToQuotes(next(EntrustActiv.class));
		home.findViewById(R.id.button_trade).performClick();
		next(FlashGridActv.class);
		next(FrameActiv.class);

		buy(backToQuotes(next(MyAssetsActivity.class)));
		next(FlashGridActv.class);
		next(FrameActiv.class);
		EntrustActiv entrust = next(EntrustActiv.class);
		assertEquals("newBuy", entrust.getIntent().getStringExtra("buySellFlag"));
		assertEquals("600000", entrust.getIntent().getStringExtra("code"));
	}

	/** The buy on 浦发银行's detail, which its row's mini trend opens. */
	private void buy(QcSelfStockActivity home) throws Exception {
		ExpandableListView rows = (ExpandableListView) home.findViewById(R.id.elv_selfstock);
		rows.expandGroup(2);
		rows.performItemClick(null, rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
		next(QcStockDetailActivity.class).findViewById(R.id.transaction_img).performClick();
	}

	@Test
	public void withoutATradePhoneTheTradeTabOffersLevel2() throws Exception {
		quotes.grant("13900000000", 0);
		launch("13900000000", "888888").findViewById(R.id.button_trade).performClick();
		TextView offer = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_auth_content);
		assertTrue(offer.getText().toString().startsWith("level-2"));
	}
}
