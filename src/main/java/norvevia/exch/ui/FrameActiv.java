package norvevia.exch.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvodor.stock.trade.ReturnKeyHelper;
import com.cyvodor.stock.trade.TradeSettings;

import norvevia.skin.MainActivity;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

/**
 * 交易框架: the trade screens under one tab bar (买入, 卖出, 撤单, 查询, 资产, 更多). Each tab is a
 * screen of its own; a tab pressed on a screen opens its screen in place of that one, over the
 * frame. Opened with buySellFlag "newBuy"/"newSell" (and the stock's code) it goes to the entrust
 * tab, else to the assets. The back key on any of them goes back to the quotes (ReturnKeyHelper).
 */
public class FrameActiv extends MainActivity {
	public static FrameActiv instance = null;

	static final String[] TABS = { "xct_lthj_tab_buy", "xct_lthj_tab_sell", "xct_lthj_tab_revoke", "xct_lthj_tab_query",
			"xct_lthj_tab_assets", "xct_lthj_tab_more" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		TradeSettings.getInstance().useFrameActivity = true;
		setContentView(getElementID("xct_lthj_frame", "layout"));
		((TextView) findViewById(getElementID("xct_lthj_frame_account", "id"))).setText(TradeSettings.getInstance().brokerName
				+ "\n" + TradeSettings.getInstance().moneyBillNo);
		enter(this);
		String flag = getIntent().getStringExtra("buySellFlag");
		openTab(this, "newBuy".equals(flag) ? 0 : "newSell".equals(flag) ? 1 : 4, getIntent().getStringExtra("code"));
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		ActivityStack.getActivityStack().popActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return back(this, keyCode) || super.onKeyDown(keyCode, event);
	}

	/** Closes the trade screens and the frame. */
	public void closeApp() {
		ActivityStack.getActivityStack().popAllActivityExceptOne(getClass());
		ActivityStack.getActivityStack().popActivity(this);
	}

	/** A screen of the frame joins the module's activity stack and binds the tab bar of its layout. */
	static void enter(final Activity screen) {
		ActivityStack.getActivityStack().pushActivity(screen);
		for (int i = 0; i < TABS.length; i++) {
			final int tab = i;
			screen.findViewById(getElementID(TABS[i], "id")).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openTab(screen, tab, null);
				}
			});
		}
	}

	/** Opens the screen of the tab (0 buy, 1 sell with the stock's code, 2 revoke, 3 query, 4 assets, 5 more). */
	static void openTab(Activity from, int tab, String code) {
		Class screen = tab < 2 ? EntrustActiv.class : tab == 2 ? RevokeActiv.class : tab == 3 ? QueryActiv.class
				: tab == 4 ? MyAssetsActivity.class : TradeSettings.getInstance().accountType == 1 ? MoreManageActiv.class
						: SimpleMoreManageActiv.class;
		Intent intent = new Intent(from, screen);
		if (tab < 2) {
			intent.putExtra("buySellFlag", tab == 0 ? "newBuy" : "newSell").putExtra("code", code);
		}
		from.startActivity(intent);
		if (!(from instanceof FrameActiv)) {
			from.finish();
		}
	}

	/** The back key leaves the trade screens for the quotes; the frame stays for the way back. */
	static boolean back(Activity screen, int keyCode) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		new ReturnKeyHelper(screen, new DialogTool(screen)).handleReturnKey();
		return true;
	}
}
