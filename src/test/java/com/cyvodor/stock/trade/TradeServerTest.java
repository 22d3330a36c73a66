package com.cyvodor.stock.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdLogin;
import norvevia.exch.protocol.CmdQueryPosition;
import norvevia.exch.protocol.CmdQueryTodayEntrust;
import norvevia.exch.protocol.CmdStockMerInfo;
import norvevia.exch.protocol.CmdXCTUserLogin;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tradeserver.TradeServer;

/** The module's request path (ExchTaskLauncher) against the running stand-in broker servers. */
@RunWith(RobolectricTestRunner.class)
public class TradeServerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private TradeServer server;
	private String error, setting;

	/** An order, the command an entrust screen sends: samePackBody's default branch and the order's terms. */
	static class Order extends ExchCmd {
		final String dir, amount, price;

		Order(String dir, String amount, String price) {
			cmdType = 1201;
			this.dir = dir;
			this.amount = amount;
			this.price = price;
		}

		public void packBody(DataOutputStream out) throws IOException, JSONException {
			JSONObject json = samePackBody(this).put("EntDir", dir).put("EntAmt", amount).put("EntPrice", price);
			DataStreamUtil.writeFixedString(out, json.toString(), json.toString().length());
		}

		public void unpackBody(DataInputStream in) throws JSONException {
			m_strEntSerial = new JSONObject(sameUnPackBody(in)).optString("EntNo");
		}
	}

	@Before
	public void startServer() throws Exception {
		server = TradeServer.start();
		setting = System.setProperty(TradeServer.SETTING, server.setting());
		SocketClient.getInstance(30000).close();
		TradeRequestTask.keyExchanged = false;
		TradeState.selectedStockCode = null;
		TradeState.selectedIndexes = null;
		TradeState.sessionToken = "13800000001";
	}

	@After
	public void stopServer() throws IOException {
		server.stop();
		if (setting == null) {
			System.clearProperty(TradeServer.SETTING);
		} else {
			System.setProperty(TradeServer.SETTING, setting);
		}
	}

	private ExchCmd send(ExchCmd cmd, boolean trade) throws InterruptedException {
		final ExchCmd[] done = new ExchCmd[1];
		error = null;
		ExchTaskLauncher.send(app, cmd, new ExchCallback() {
			public void errorExchCallBack(String msg, ExchCmd sender) {
				error = msg;
				done[0] = sender;
			}

			public void responseExchCallBack(ExchCmd reply) {
				done[0] = reply;
			}
		}, ShowProgressDialog.NEVER, trade);
		for (int i = 0; i < 500 && done[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull("no reply to " + cmd.getClass().getSimpleName(), done[0]);
		return done[0];
	}

	/** Platform login, then the broker information, whose server list names the stand-in. */
	private void enterPlatform() throws InterruptedException {
		assertEquals(0, send(new CmdXCTUserLogin(), false).resCode);
		CmdStockMerInfo info = (CmdStockMerInfo) send(new CmdStockMerInfo(), false);
		assertEquals(0, info.resCode);
	}

	private CmdLogin login(String password) throws InterruptedException {
		TradeSettings.getInstance().moneyBillNo = "310001";
		TradeSettings.getInstance().departId = "0101";
		CmdLogin login = new CmdLogin();
		login.strStockTradePwd = password;
		return (CmdLogin) send(login, true);
	}

	@Test
	public void platformLoginAndBrokerInformationPointTheModuleAtTheTradeServer() throws Exception {
		enterPlatform();
		assertEquals("1001", TradeSettings.getInstance().brokerId);
		assertEquals("示例证券", TradeSettings.getInstance().brokerName);
		assertEquals("127.0.0.1", TradeState.selectedStockCode[0]);
		assertEquals(server.setting().split(":")[2], String.valueOf(TradeState.selectedIndexes[0]));

		TradeState.sessionToken = "13900000009";
		send(new CmdXCTUserLogin(), false);
		assertEquals("该手机号未开通交易平台[401]", error);
	}

	@Test
	public void brokerLoginAfterTheKeyExchangeIsRefusedForAWrongPasswordAndAcceptedForTheRightOne() throws Exception {
		enterPlatform();
		CmdLogin refused = login("000000");
		assertTrue(TradeRequestTask.keyExchanged);
		assertEquals(1, refused.resCode);
		assertEquals("交易密码错误，请重新输入", refused.m_strErrMsg);

		CmdLogin accepted = login("123456");
		assertEquals(0, accepted.resCode);
		assertEquals("A123456789", ((Map) accepted.m_vecData.get(0)).get("StkAcnt"));
	}

	@Test
	public void afterLoginAQueryAnswersFromTheAccountAndAnOrderIsRecorded() throws Exception {
		enterPlatform();
		assertEquals(0, login("123456").resCode);
		TradeSettings.getInstance().stockMoneyBillno = "310001";
		CmdQueryPosition positions = new CmdQueryPosition();
		TradeSettings.getInstance().fillCommand(positions);
		send(positions, true);
		assertEquals("浦发银行", ((Map) positions.m_vecData.get(0)).get("StkName"));

		TradeSettings.getInstance().stockCode = "600036";
		Order order = new Order("1", "100", "30.00");
		TradeSettings.getInstance().fillCommand(order);
		assertEquals(0, send(order, true).resCode);
		CmdQueryTodayEntrust today = new CmdQueryTodayEntrust();
		TradeSettings.getInstance().fillCommand(today);
		send(today, true);
		Map recorded = (Map) today.m_vecData.get(0);
		assertEquals(order.m_strEntSerial, recorded.get("EntNo"));
		assertEquals("600036", recorded.get("StkCode"));

		Order tooDear = new Order("1", "100000", "30.00");
		TradeSettings.getInstance().fillCommand(tooDear);
		assertEquals(1, send(tooDear, true).resCode);
		assertEquals("可用资金不足", tooDear.m_strErrMsg);
	}
}
