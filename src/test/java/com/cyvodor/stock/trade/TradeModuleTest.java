package com.cyvodor.stock.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import lthj.exchangestock.FlashGridActv;
import norvevia.exch.protocol.CmdQueryMoney;
import norvevia.exch.protocol.CmdStockMerInfo;
import norvevia.tradeProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class TradeModuleTest {
	static final String MER_INFO = "{\"ResponseCode\":\"0\",\"QsID\":\"1001\",\"QsName\":\"示例证券\",\"DeptFlag\":\"1\","
			+ "\"JsonQsIPInfos\":[{\"IpStyle\":\"1\",\"IpAddress\":\"127.0.0.1\",\"IpPort\":\"7302\"},"
			+ "{\"IpStyle\":\"5\",\"IpAddress\":\"127.0.0.2\",\"IpPort\":\"7303\"}],"
			+ "\"JsonFunListInfos\":[{\"FunID\":\"1601\",\"FunState\":\"1\"}],\"ElectronicSignPrompt\":\"请签约\",\"PhotoInfo\":\"iVBORw0K\\nGgo=\"}";

	@Test
	public void merchantInfoGoesThroughTheLibraryAndItsServerListReachesTheTradeTask() throws Exception {
		TradeState.sessionToken = "13800000001";
		CmdStockMerInfo cmd = new CmdStockMerInfo();
		cmd.merId = "1001";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		cmd.packBody(new DataOutputStream(body));
		tradeProxy proxy = new tradeProxy();
		byte[] sent = proxy.encodeData(body.toByteArray(), body.size());
		// what goes on the URL is hex, and the other side reads the request back with the library
		assertEquals(true, new String(sent).matches("[0-9a-f]+"));
		assertEquals("mdn=13800000001|mid=1001|", new String(proxy.Deciphering(sent, sent.length)));
		assertNull(proxy.Deciphering("not hex!".getBytes(), 8));

		byte[] reply = proxy.encodeData(MER_INFO.getBytes("UTF-8"), MER_INFO.getBytes("UTF-8").length);
		byte[] plain = proxy.Deciphering(reply, reply.length);
		cmd.unpackBody(new DataInputStream(new ByteArrayInputStream(plain)));
		assertEquals(0, cmd.resCode);
		TradeSettings settings = TradeSettings.getInstance();
		assertEquals("1001", settings.brokerId);
		assertEquals("示例证券", settings.brokerName);
		assertEquals(1, settings.deptFlag);
		assertEquals(1, settings.mode1601);
		assertEquals("请签约", settings.electronicSignPrompt);
		assertEquals(MER_INFO, settings.loginConfig);
		assertEquals("\u0089PNG\r\n\u001a\n", settings.traderInfo); // the logo, Base64 with a line break

		// LoginFlowHelper writes the list (style 5 left out) under "ip"; the trade task reads it back
		TradeState.selectedStockCode = null;
		TradeState.selectedIndexes = null;
		new TradeRequestTask(RuntimeEnvironment.getApplication(), new CmdQueryMoney(), null, ShowProgressDialog.NEVER, null);
		assertArrayEquals(new String[] { "127.0.0.1" }, TradeState.selectedStockCode);
		assertEquals(7302, TradeState.selectedIndexes[0].intValue());

		// a broker info that lists no servers leaves the servers known, and the fields after the list are still read
		new LoginFlowHelper().parseLoginResponse("{\"JsonQsIPInfos\":[],\"QsName\":\"另一证券\"}", cmd);
		assertEquals("另一证券", settings.brokerName);
		assertArrayEquals(new String[] { "127.0.0.1" }, TradeState.selectedStockCode);
	}

	@Test
	public void aSavedSessionIsReadBackUnderTheJoinedNamesWithTheAccountStoredEncrypted() {
		Application app = RuntimeEnvironment.getApplication();
		TradeSettings s = TradeSettings.getInstance();
		s.brokerId = "1001";
		s.brokerName = "示例证券";
		s.moneyBillNo = "310001";
		s.departId = "0101";
		s.departName = "上海营业部";
		s.acntInfo = "资金帐户:资金:Z:1:2";
		s.loginConfig = MER_INFO;
		s.loginType = "0";
		new LoginFlowHelper().saveSessionToDb(app);

		TraderMessage message = new TradeMessageStore(app).findByLoginType("0");
		assertEquals("1001", message.getMerId());
		assertEquals("310001", message.getExchMoneyBillno());
		assertEquals("上海营业部", message.getExchDepartName());
		assertEquals(MER_INFO, message.getTraderInfo());
		Cursor c = new TradeDbHelper(app).getReadableDatabase().rawQuery("select exchMoneyBillno from tradermessage", null);
		c.moveToFirst();
		assertEquals(new TextCipher().encrypt("310001"), c.getString(0));
		assertEquals(false, "310001".equals(c.getString(0)));
		c.close();

		s.departName = "";
		s.departId = "";
		s.acntInfo = "";
		new LoginFlowHelper().loadAccountState(app, "310001");
		assertEquals("上海营业部", s.departName);
		assertEquals("0101", s.departId);
		assertEquals("资金帐户:资金:Z:1:2", s.acntInfo);
		assertEquals("资金帐户:310001", ((Map) new AccountRecordStore(app).getAllRecords().get(0)).get("accText"));
	}

	@Test
	public void theFirstRunCopiesTheShippedStockList() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // a device names its network; Robolectric's has no name
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		Intent intent = new Intent(app, FlashGridActv.class).putExtra("action_cmd", "cmd_run_trade")
				.putExtra("action_param_standard", "{\"Mdn\":\"13800000001\",\"invokeType\":\"2\"}").putExtra("action", "com.bg.zgzj.mncg");
		Robolectric.buildActivity(FlashGridActv.class, intent).setup();
		// the start steps run 400 ms after onStart (the login request would follow 500 ms later)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
		assertEquals(true, app.getDatabasePath("st_rms.db").exists());
		List stocks = new StockCodeDao(app).searchStockByCode("6000");
		assertEquals(2, stocks.size());
		assertEquals("浦发银行", ((Map) stocks.get(0)).get("stockName"));
	}
}
