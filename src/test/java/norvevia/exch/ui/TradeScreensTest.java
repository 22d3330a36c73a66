package norvevia.exch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchTaskLauncher;
import com.cyvodor.stock.trade.SocketClient;
import com.cyvodor.stock.trade.TradeRequestTask;
import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeState;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;

import lthj.exchangestock.FlashGridActv;
import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdEntrust;
import norvevia.exch.protocol.CmdLogin;
import norvevia.exch.protocol.CmdStockMerInfo;
import norvevia.exch.protocol.CmdXCTUserLogin;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.skin.MainActivity;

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

import tradeserver.TradeServer;

/** The trade frame's screens, reached after a broker login against the trade stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradeScreensTest {
	private TradeServer server;

	@Before
	public void logIn() throws Exception {
		File stocks = RuntimeEnvironment.getApplication().getDatabasePath("st_rms.db"); // as the module's first run copies it
		stocks.getParentFile().mkdirs();
		Files.copy(Paths.get("src/main/assets/st_rms.db"), stocks.toPath(), StandardCopyOption.REPLACE_EXISTING);
		server = TradeServer.start();
		System.setProperty(TradeServer.SETTING, server.setting());
		SocketClient.getInstance(30000).close();
		TradeRequestTask.keyExchanged = false;
		TradeState.selectedStockCode = null;
		TradeState.selectedIndexes = null;
		TradeState.sessionToken = "13800000001";
		send(new CmdXCTUserLogin(), false);
		send(new CmdStockMerInfo(), false);
		TradeSettings s = TradeSettings.getInstance();
		s.moneyBillNo = s.stockMoneyBillno = "310001";
		s.departId = "0101";
		CmdLogin login = new CmdLogin();
		login.strStockTradePwd = s.stockTradePwd = "123456";
		assertEquals(0, send(login, true).resCode);
		s.acntList = new Vector(login.m_vecData);
		s.bankDataList = login.m_vecBankData; // as the login screen keeps them
	}

	@After
	public void stop() throws Exception {
		server.stop();
		System.clearProperty(TradeServer.SETTING);
	}

	private ExchCmd send(ExchCmd cmd, boolean trade) throws Exception {
		final ExchCmd[] done = new ExchCmd[1];
		TradeSettings.getInstance().fillCommand(cmd);
		ExchTaskLauncher.send(RuntimeEnvironment.getApplication(), cmd, new ExchCallback() {
			public void errorExchCallBack(String msg, ExchCmd sender) {
				done[0] = sender;
			}

			public void responseExchCallBack(ExchCmd reply) {
				done[0] = reply;
			}
		}, ShowProgressDialog.NEVER, trade);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return done[0] != null;
			}
		});
		return done[0];
	}

	/** Runs the main looper (the replies come on it) until the condition holds. */
	private static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	private static void untilToast(final String text) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for a dialog saying that, and presses its first button. */
	private static void confirm(final String message) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && shadowOf(d).getMessage().toString().contains(message);
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static View view(Activity screen, String id) {
		return screen.findViewById(MainActivity.getElementID(id, "id"));
	}

	private static String text(Activity screen, String id) {
		return ((TextView) view(screen, id)).getText().toString();
	}

	private static void type(Activity screen, String id, String text) {
		((TextView) view(screen, id)).setText(text);
	}

	/** Types on the keyboard that a touch on the field shows (\b: the delete key, ".": the dot key). */
	private static void keys(Activity screen, String field, String typed) {
		view(screen, field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (char c : typed.toCharArray()) {
			keys.findViewById(MainActivity.getElementID(c == '\b' ? "xct_lthj_buttonClear" : c == '.' ? "xct_lthj_keyboard_buttonLetter"
					: "xct_lthj_button" + c, "id")).performClick();
		}
	}

	/** The screen the activity started. */
	private static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** The frame, opened as the login opens it, and the screen of its tab (-1: the one it opens itself). */
	private static Activity screen(String buySellFlag, String code, int tab) throws Exception {
		Activity frame = Robolectric.buildActivity(FrameActiv.class,
				new Intent(RuntimeEnvironment.getApplication(), FrameActiv.class).putExtra("buySellFlag", buySellFlag).putExtra("code", code))
				.setup().get();
		Activity first = next(frame);
		if (tab < 0) {
			return first;
		}
		view(frame, FrameActiv.TABS[tab]).performClick();
		return next(frame);
	}

	private static ListView list(Activity screen, String id, final int count) throws Exception {
		View v = view(screen, id);
		final ListView list = v instanceof PullDownView ? ((PullDownView) v).getListView() : (ListView) v;
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	@Test
	public void anOrderIsPlacedAndADelistedStockIsBoughtOnlyOnceTheRiskWarningIsSigned() throws Exception {
		Activity buy = screen("newBuy", null, -1);
		view(buy, "xct_lthj_entrust_search").performClick();
		Intent searching = shadowOf(buy).peekNextStartedActivityForResult().intent;
		Activity search = next(buy);
		type(search, "xct_lthj_stkCodeEditText", "zs");
		list(search, "xct_lthj_stockassociate_list", 1).performItemClick(null, 0, 0);
		shadowOf(buy).receiveResult(searching, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals("600036 招商银行", text(buy, "xct_lthj_stkCodeEditText") + " " + text(buy, "xct_lthj_entrust_stkname"));
		type(buy, "xct_lthj_entrust_price", "30.00");
		type(buy, "xct_lthj_entrust_amount", "100");
		view(buy, "xct_lthj_entrust_confirm").performClick();
		confirm("招商银行 600036");
		untilToast("委托号:101");

		keys(buy, "xct_lthj_stkCodeEditText", "\b\b\b\b\b\b600087");
		keys(buy, "xct_lthj_entrust_price", "\b\b\b\b\b1.00");
		keys(buy, "xct_lthj_entrust_amount", "\b\b\b100");
		assertEquals("1.00 100", text(buy, "xct_lthj_entrust_price") + " " + text(buy, "xct_lthj_entrust_amount"));
		view(buy, "xct_lthj_entrust_confirm").performClick();
		confirm("600087");
		confirm("买入前须签署风险揭示书");
		confirm("风险揭示书签署成功，是否继续下单？");
		untilToast("委托号:102");
	}

	@Test
	public void anOrderIsCancelled() throws Exception {
		CmdEntrust order = new CmdEntrust();
		TradeSettings.getInstance().stockCode = "600000";
		order.entDir = "2";
		order.entAmt = "100";
		order.entPrice = "10.00";
		send(order, true);
		Activity revoke = screen(null, null, 2);
		ListView orders = list(revoke, "xct_lthj_revoke_list", 1);
		((RevokeActiv) revoke).revoke(orders.getChildAt(0).findViewById(MainActivity.getElementID("xct_lthj_revoke_button", "id")));
		confirm("浦发银行 600000  已报");
		untilToast("撤单已提交，委托号:101");
		list(revoke, "xct_lthj_revoke_list", 0);
	}

	@Test
	public void eachQueryIsListed() throws Exception {
		Activity query = screen(null, null, 3);
		ListView records = ((PullDownView) view(query, "xct_lthj_query_list")).getListView();
		int[] counts = { 2, 2, 2, 0, 2, 0, 1, 0, 1 };
		for (int i = 0; i < counts.length; i++) {
			records.setAdapter(null);
			((Spinner) view(query, "xct_lthj_query_type")).setSelection(i);
			list(query, "xct_lthj_query_list", counts[i]);
		}
		assertEquals("20240102 招商银行 600036\n买入 100股 @ 30.00", ((Map) records.getAdapter().getItem(0)).get("text"));
	}

	@Test
	public void theAssetsAreShownByCurrency() throws Exception {
		Activity assets = screen(null, null, -1);
		ListView legend = list(assets, "xct_lthj_id_myassets_pie_lview", 4);
		assertEquals("总资产 115850.00\n资金余额 100000.00  证券市值 15850.00", text(assets, "xct_lthj_id_myassets_total"));
		view(assets, "xct_lthj_id_myassets_spinner").performClick();
		ListView currencies = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(MainActivity.getElementID("xct_lthj_id_myassets_spinner_dropdown_iview", "id"));
		currencies.performItemClick(null, 1, 1);
		assertEquals("美元", text(assets, "xct_lthj_id_myassets_spinner_item_tview_currency"));
		assertEquals("总资产 2000.00\n资金余额 2000.00  证券市值 0.00", text(assets, "xct_lthj_id_myassets_total"));
		assertEquals(2, legend.getAdapter().getCount());
	}

	@Test
	public void moneyGoesFromTheBankToTheAccount() throws Exception {
		Activity more = screen(null, null, 5);
		((ListView) view(more, "xct_lthj_more_menu")).performItemClick(null, 0, 0);
		type(more, "xct_lthj_transfer_amount", "1000");
		type(more, "xct_lthj_transfer_pswd", "888888");
		view(more, "xct_lthj_transfer_confirm").performClick();
		untilToast("转账成功");
		more.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		((ListView) view(more, "xct_lthj_more_menu")).performItemClick(null, 1, 1);
		ListView records = list(more, "xct_lthj_more_list", 2);
		assertEquals(QueryActiv.format("{Date} ICBC\n银行转证券 1000.00  成功", Collections.singletonMap("Date",
				new SimpleDateFormat("yyyyMMdd").format(new Date()))), ((Map) records.getAdapter().getItem(1)).get("text"));
	}

	@Test
	public void moneyOutOfTheAccountShowsAsALossInItsMonthsRecords() throws Exception {
		Activity more = screen(null, null, 5);
		((ListView) view(more, "xct_lthj_more_menu")).performItemClick(null, 0, 0);
		view(more, "xct_lthj_transfer_out").performClick();
		type(more, "xct_lthj_transfer_amount", "1000");
		type(more, "xct_lthj_transfer_pswd", "888888");
		view(more, "xct_lthj_transfer_confirm").performClick();
		untilToast("转账成功");
		more.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		((ListView) view(more, "xct_lthj_more_menu")).performItemClick(null, 6, 6);
		TextView total = (TextView) list(more, "xct_lthj_more_list", 2).getChildAt(0)
				.findViewById(MainActivity.getElementID("xct_lthj_new_function_foundation_exch_record_item_title_profit", "id"));
		assertEquals("￥ -1000.00", total.getText().toString());
		assertEquals(more.getResources().getColor(MainActivity.getElementID("xct_lthj_color_font_green", "color")), total.getCurrentTextColor());
	}

	@Test
	public void idleMoneyIsRedeemed() throws Exception {
		final Activity more = screen(null, null, 5);
		((ListView) view(more, "xct_lthj_more_menu")).performItemClick(null, 5, 5);
		list(more, "xct_lthj_more_list", 1).performItemClick(null, 0, 0);
		confirm("赎回 示例现金宝 3000.00 元");
		untilToast("赎回成功");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text(more, "xct_lthj_idle_total").startsWith("持仓金额 0.00  可取金额 0.00");
			}
		});
	}

	/** Types the digits on the secure keyboard that a touch on the field opens. */
	private static void secure(Activity screen, String field, String digits) {
		view(screen, field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Dialog keyboard = ShadowDialog.getLatestDialog();
		for (char c : digits.toCharArray()) {
			for (int d = 0; d <= 9; d++) {
				TextView key = (TextView) keyboard.findViewById(MainActivity.getElementID("xct_lthj_button" + d, "id"));
				if (key.getText().toString().equals(String.valueOf(c))) {
					key.performClick();
				}
			}
		}
		keyboard.findViewById(MainActivity.getElementID("xct_lthj_keyboard_buttonOK", "id")).performClick();
	}

	@Test
	public void aPasswordChangeIsRefusedForAWrongOldPasswordAndAccepted() throws Exception {
		Activity more = screen(null, null, 5);
		((ListView) view(more, "xct_lthj_more_menu")).performItemClick(null, 4, 4);
		secure(more, "xct_lthj_id_changepass_oldpass", "000000");
		secure(more, "xct_lthj_id_changepass_newpass1", "654321");
		secure(more, "xct_lthj_id_changepass_newpass2", "654321");
		view(more, "xct_lthj_changepass_confirm").performClick();
		untilToast("原交易密码错误或新密码少于6位");
		secure(more, "xct_lthj_id_changepass_oldpass", "123456");
		view(more, "xct_lthj_changepass_confirm").performClick();
		untilToast("交易密码修改成功");
		assertEquals("654321", TradeSettings.getInstance().stockTradePwd);
	}

	@Test
	public void theStopCommandClosesTheTradeScreensAndTheModule() throws Exception {
		Activity assets = screen(null, null, -1);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity flash = Robolectric.buildActivity(FlashGridActv.class,
				new Intent(RuntimeEnvironment.getApplication(), FlashGridActv.class).putExtra("action_cmd", "cmd_stop_trade")).setup().get();
		Activity frame = FrameActiv.instance;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
		assertTrue(assets.isFinishing() && frame.isFinishing() && flash.isFinishing());
	}
}
