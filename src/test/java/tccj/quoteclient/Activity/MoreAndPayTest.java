package tccj.quoteclient.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quoteserver.QuoteServer;
import tccj.quoteclient.PayUtils.AliPay.Alix;
import tccj.quoteclient.QcArithHelper;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcDeviceHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.DataBaseUtil;

/**
 * The More tab and what it reaches (shop and payment, help, about, recommend, simulated trading,
 * password, user centre), each test against a stand-in server of its own (rights and passwords change).
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAndPayTest {
	private QuoteServer server;

	@Before
	public void device() throws Exception {
		server = new QuoteServer(0);
		QcRequestHelper.m_strServerSetting = server.address();
		QcConfigHelper.m_deviceHelper = new QcDeviceHelper();
		QcConfigHelper.m_deviceHelper.initializeDeviceInfo(RuntimeEnvironment.getApplication());
		QcConfigHelper.initializeConfigHandler(RuntimeEnvironment.getApplication().getSharedPreferences("tccjcfg", 0));
		QcRequestHelper.logout();
		QcConfigHelper.m_priceFlag = false;
		if (QcRequestServer.m_This == null) {
			QcRequestServer.m_This = new QcRequestServer();
			QcRequestServer.m_This.startRequestServer();
		}
	}

	@After
	public void unpaid() {
		server.stop();
		new DataBaseUtil().closeDatabase(); // the launcher opened it, and its handle is static
		AliPay.setResultStatus(null);
		PluginHelper.setRespCode(null);
	}

	private static void login(String user, String pwd) {
		String md5 = QcArithHelper.getMD5Str(pwd);
		String reply = QcRequestHelper.requestWithNet(QcRequestHelper.getLoginRequest(user, md5, RuntimeEnvironment.getApplication()), QcRequestHelper.REQUEST_GZIP);
		assertTrue(QcDataHelper.extractUserInfo(reply, new StringBuffer()));
		QcRequestHelper.m_strUsername = user;
		QcRequestHelper.m_strPassword = md5;
		QcConfigHelper.saveUserInfo(user, md5);
	}

	/** Runs the main looper while the app's threads work, until the condition holds (10 s at most). */
	private static boolean await(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (done.call()) return true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		return false;
	}

	private static Intent click(Activity act, View v) throws Exception {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(act).getNextStartedActivity();
	}

	private static Intent click(Activity act, int id) throws Exception {
		return click(act, act.findViewById(id));
	}

	private static String target(Intent i) {
		return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void moreOptionsReachTheirScreensLoggedOutAndLoggedIn() throws Exception {
		QcMoreOptionActivity act = Robolectric.buildActivity(QcMoreOptionActivity.class).setup().get();
		assertTrue(target(click(act, R.id.button_login)).endsWith("QcLoginActivity"));
		assertTrue(target(click(act, R.id.button_pay)).endsWith("QcPayActivity"));
		assertTrue(target(click(act, R.id.button_help)).endsWith("QcHelpActivity"));
		assertTrue(target(click(act, R.id.button_about)).endsWith("QcAboutActivity"));
		assertTrue(target(click(act, R.id.button_guide)).endsWith("QcGuideActivity"));
		assertEquals(Intent.ACTION_CALL, target(click(act, R.id.btnMoreservice)));
		assertNull(click(act, R.id.button_mncg));
		assertEquals("请登录后使用本功能", message(dialog()));
		click(act, R.id.button_returninfo);
		assertEquals("意见反馈", shadowOf(dialog()).getTitle().toString());
		assertNull(click(act, R.id.button_register));
		assertEquals("12114", click(act, dialog().getButton(DialogInterface.BUTTON_POSITIVE)).getStringExtra("address"));
		click(act, R.id.button_forgetpsw);
		AlertDialog ask = dialog();
		((EditText) shadowOf(ask).getView()).setText("13800000000");
		click(act, ask.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(message(dialog()).startsWith("获取密码请求已提交"));

		login("13800000000", "123456");
		shadowOf(act).receiveResult(new Intent(act, QcLoginActivity.class), Activity.RESULT_OK, null);
		assertEquals("13800000000", ((TextView) act.findViewById(R.id.text_userTitle)).getText().toString());
		assertTrue(target(click(act, R.id.button_pay)).endsWith("QcPayActivity"));
		assertTrue(target(click(act, R.id.button_recommend)).endsWith("QcRecommendFriendActivity"));
		assertTrue(target(click(act, R.id.button_warning)).endsWith("QcWarningListActiviy"));
		Intent mncg = click(act, R.id.button_mncg);
		assertTrue(target(mncg).endsWith("QcMncgWebActivity"));
		QcMncgWebActivity web = Robolectric.buildActivity(QcMncgWebActivity.class, mncg).setup().get();
		assertEquals(QcRequestHelper.m_strMncgServerAdd + "index.php?r=mobile&f=grsy&token=" + QcRequestHelper.m_strWebToken,
				shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
		click(act, R.id.button_logout);
		assertTrue(!QcRequestHelper.isLogined() && act.findViewById(R.id.button_login) != null);
	}

	@Test
	public void theUserCentreShowsTheUsersGoldAndLog() throws Exception {
		login("13800000000", "123456");
		final QcMoreOptionActivity act = Robolectric.buildActivity(QcMoreOptionActivity.class).setup().get();
		final TextView gold = (TextView) act.findViewById(R.id.text_usergold);
		final View log = act.findViewById(R.id.list_costlog);
		assertTrue(await(() -> gold.getText().toString().endsWith("1200 金币") && ((android.view.ViewGroup) log).getChildCount() == 1));
		assertEquals("用户名：13800000000", ((TextView) act.findViewById(R.id.text_username)).getText().toString());
		assertEquals("人民币充值金币", ((TextView) log.findViewById(R.id.text_name)).getText().toString());
		assertEquals("2012-12-01", ((TextView) log.findViewById(R.id.text_date)).getText().toString());
		assertEquals(View.GONE, act.findViewById(R.id.linear_option4).getVisibility());
	}

	@Test
	public void theUserCentresRightRowsShowTheirPriceAndBuyWithCoins() throws Exception {
		QcSelfStockActivity home = StartAndHomeTest.start("13800000000", QcArithHelper.getMD5Str("123456")); // the start fetches the prices
		home.findViewById(R.id.button_more).performClick();
		QcMoreOptionActivity act = Robolectric.buildActivity(QcMoreOptionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final TextView price = (TextView) act.findViewById(R.id.text_redgold);
		assertTrue(await(() -> price.getText().toString().equals("20元/月")));
		act.findViewById(R.id.btn_red).performClick(); // refused by the stand-in as it is
		assertTrue(await(() -> "您的金币余额不足，请充值开通功能！".equals(message(dialog()))));
		server.allowPurchases(true); // the test's own call: 主力连红 bought with coins
		act.findViewById(R.id.btn_red).performClick();
		assertTrue(await(() -> QcRequestHelper.m_authCode[2] == 1));
		// the user centre opened again: the right, the balance and the log follow
		act = Robolectric.buildActivity(QcMoreOptionActivity.class).setup().get();
		final TextView gold = (TextView) act.findViewById(R.id.text_usergold);
		final android.view.ViewGroup log = (android.view.ViewGroup) act.findViewById(R.id.list_costlog);
		assertTrue(await(() -> gold.getText().toString().endsWith("1180 金币") && log.getChildCount() == 2));
		assertEquals("开通10049", ((TextView) log.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
		assertEquals(View.VISIBLE, act.findViewById(R.id.text_hfred).getVisibility());
	}

	@Test
	public void passwordChangeIsRefusedThenAccepted() throws Exception {
		login("13900000000", "888888");
		QcMoreOptionActivity act = Robolectric.buildActivity(QcMoreOptionActivity.class).setup().get();
		for (String pwd : new String[] { "123", "654321" }) {
			click(act, R.id.button_modpsw);
			AlertDialog d = dialog();
			((EditText) d.findViewById(R.id.edit_new)).setText(pwd);
			((EditText) d.findViewById(R.id.edit_check)).setText(pwd);
			click(act, d.getButton(DialogInterface.BUTTON_POSITIVE));
		}
		assertEquals("新密码不符合要求，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("密码修改成功\n下次登录请使用新的密码", message(dialog()));
		assertEquals(QcArithHelper.getMD5Str("654321"), QcConfigHelper.getLastPassword());
	}

	@Test
	public void aPasswordChangeWithoutReplyIsNotTakenAsDone() throws Exception {
		login("13900000000", "888888");
		QcMoreOptionActivity act = Robolectric.buildActivity(QcMoreOptionActivity.class).setup().get();
		server.stop(); // the network drops
		click(act, R.id.button_modpsw);
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.edit_new)).setText("654321");
		((EditText) d.findViewById(R.id.edit_check)).setText("654321");
		click(act, d.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(ShadowToast.showedToast("请求失败，请稍后重试")); // the screen's own refresh may fail and toast after it
		assertEquals(QcArithHelper.getMD5Str("888888"), QcConfigHelper.getLastPassword());
	}

	/** The shop's Level2 monthly product up to the pay-type screen (prices fetched from the stand-in). */
	private QcPayTypeActivity payType() throws Exception {
		final QcPayActivity shop = Robolectric.buildActivity(QcPayActivity.class).setup().get();
		shop.findViewById(R.id.level2_button).performClick();
		final Intent[] next = new Intent[1];
		assertTrue(await(() -> (next[0] = shadowOf(shop).getNextStartedActivity()) != null));
		return Robolectric.buildActivity(QcPayTypeActivity.class, next[0]).setup().get();
	}

	@Test
	public void theShopShowsExpiryAndPriceAndTheBankTransferReturns() throws Exception {
		server.grant("13800000000", 0);
		login("13800000000", "123456");
		QcRequestHelper.m_authCode[0] = 0;
		final QcPayActivity shop = Robolectric.buildActivity(QcPayActivity.class).setup().get();
		assertTrue(await(() -> ((TextView) shop.findViewById(R.id.level2_grade_price)).getText().toString().equals("到期：20130210")));
		QcPayTypeActivity pay = payType();
		assertEquals("开通功能：Level2数据包月服务\n支付金额：30元", ((TextView) pay.findViewById(R.id.text_paytext)).getText().toString());
		Intent transfer = click(pay, pay.findViewById(R.id.button_bank_transfer));
		QcBankTransferActivity bank = Robolectric.buildActivity(QcBankTransferActivity.class, transfer).setup().get();
		assertTrue(((TextView) bank.findViewById(R.id.text_paytext)).getText().toString().contains("请将30元充值费"));
		bank.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(bank.isFinishing());
		assertNull(shadowOf(bank).getNextStartedActivity());
	}

	@Test
	public void thePromotionPagesBuyLinkLeadsToTheLevel2OneAndOnePayment() throws Exception {
		login("13800000000", "123456");
		final QcSalesPromotionActivity promo = Robolectric.buildActivity(QcSalesPromotionActivity.class).setup().get();
		WebView web = (WebView) promo.findViewById(R.id.webview_sales_promotion);
		assertEquals(QcRequestHelper.sales_promotion_url + "index_android.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, QcRequestHelper.sales_promotion_url + "_:buyProduce:com.handystock.authThree");
		final Intent[] next = new Intent[1];
		assertTrue(await(() -> (next[0] = shadowOf(promo).getNextStartedActivity()) != null));
		assertTrue(target(next[0]).endsWith("QcPayTypeActivity"));
		assertEquals("Level2数据1+1", QcConfigHelper.m_curType);
		assertEquals("15", QcConfigHelper.m_curPrice);
	}

	@Test
	public void unionPayGrantsTheRightOnlyWhenPaid() throws Exception {
		login("13800000000", "123456");
		for (String code : new String[] { null, "0000" }) {
			PluginHelper.setRespCode(code);
			final QcPayTypeActivity pay = payType();
			pay.findViewById(R.id.button_bank).performClick();
			final Intent[] plugin = new Intent[1];
			assertTrue(await(() -> (plugin[0] = shadowOf(pay).getNextStartedActivity()) != null));
			Activity answer = Robolectric.buildActivity(PluginHelper.PayActivity.class, plugin[0]).setup().get();
			shadowOf(pay).receiveResult(plugin[0], shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
			if (code != null) {
				assertEquals("Level2数据包月服务支付成功", message(dialog()));
				click(pay, dialog().getButton(DialogInterface.BUTTON_POSITIVE));
			}
			assertEquals(code == null ? 0 : 1, (int) QcRequestHelper.m_authCode[0]);
		}
	}

	@Test
	public void alipayGrantsTheRightOnlyWhenPaid() throws Exception {
		login("13800000000", "123456");
		QcPayTypeActivity pay = payType();
		for (String status : new String[] { null, "9000" }) {
			AliPay.setResultStatus(status);
			Intent alix = click(pay, pay.findViewById(R.id.button_alipay));
			Alix paying = Robolectric.buildActivity(Alix.class, alix).setup().get(); // signs the order and pays
			assertTrue(await(paying::isFinishing));
			shadowOf(pay).receiveResult(alix, shadowOf(paying).getResultCode(), shadowOf(paying).getResultIntent());
			assertEquals(status == null ? "未支付" : pay.getString(R.string.content_pay_success), message(dialog()));
			click(pay, dialog().getButton(DialogInterface.BUTTON_POSITIVE));
			assertEquals(status == null ? 0 : 1, (int) QcRequestHelper.m_authCode[0]);
		}
	}

	@Test
	public void helpTopicsAndAboutTexts() throws Exception {
		QcHelpActivity help = Robolectric.buildActivity(QcHelpActivity.class).setup().get();
		int[] buttons = { R.id.button_rjjj, R.id.button_zxg, R.id.button_hq, R.id.button_zlzjx, R.id.button_hfsjzb, R.id.button_jgcczb,
				R.id.button_ccbyzb, R.id.button_zjdnzb, R.id.button_ggzd, R.id.button_rdbk, R.id.button_zllh, R.id.button_zttz,
				R.id.button_wtjy, R.id.button_mncg, R.id.button_zx };
		int[] contents = { R.string.content_help_rjjj, R.string.content_help_zxg, R.string.content_help_hq, R.string.content_help_zlzjx,
				R.string.content_help_hfsjzb, R.string.content_help_jgcczb, R.string.content_help_ccbyzb, R.string.content_help_zjdnzb,
				R.string.content_help_ggzd, R.string.content_help_rdbk, R.string.content_help_zllh, R.string.content_help_zttzk,
				R.string.content_help_wtjy, R.string.content_help_mncg, R.string.content_help_zx };
		for (int i = 0; i < buttons.length; i++) {
			click(help, buttons[i]);
			assertEquals(help.getString(contents[i]), message(dialog()));
		}
		QcAboutActivity about = Robolectric.buildActivity(QcAboutActivity.class).setup().get();
		Spanned web = (Spanned) ((TextView) about.findViewById(R.id.text_content1)).getText();
		Spanned tel = (Spanned) ((TextView) about.findViewById(R.id.text_content4)).getText();
		assertEquals("官方网站", web.toString());
		assertEquals("http://www.quote-vendor.example", web.getSpans(0, web.length(), URLSpan.class)[0].getURL());
		assertEquals("tel:4000000000", tel.getSpans(0, tel.length(), URLSpan.class)[0].getURL());
	}

	@Test
	public void aRecommendationIsSentToTheValidNumbers() throws Exception {
		login("13800000000", "123456");
		QcRecommendFriendActivity act = Robolectric.buildActivity(QcRecommendFriendActivity.class).setup().get();
		assertEquals(Intent.ACTION_PICK, target(click(act, R.id.select_contact)));
		((EditText) act.findViewById(R.id.friend_edit)).setText("13912345678,123,15800000000");
		act.findViewById(R.id.friend_button).performClick();
		assertTrue(await(() -> "已向2位好友发送邀请".equals(ShadowToast.getTextOfLatestToast())));
	}
}
