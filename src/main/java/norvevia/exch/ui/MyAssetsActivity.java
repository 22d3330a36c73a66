package norvevia.exch.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchTaskLauncher;
import com.cyvodor.stock.trade.MyAssetsSpinner;
import com.cyvodor.stock.trade.PieItemAdapter;
import com.cyvodor.stock.trade.TradeSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdQueryMoney;
import norvevia.exch.protocol.CmdQueryPosition;
import norvevia.skin.MainActivity;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

/**
 * 我的资产: the money of each currency (CmdQueryMoney) and the positions (CmdQueryPosition); for the
 * currency chosen in the spinner its total assets and, in the legend, its parts: money available and
 * frozen, and the stocks held (A shares, in 人民币, valued at their cost price).
 */
public class MyAssetsActivity extends MainActivity implements ExchCallback {
	public static MyAssetsActivity instance = null;
	private static final int[] COLORS = { 0xFF3366CC, 0xFFFF9900, 0xFFDC3912, 0xFF109618, 0xFF990099, 0xFF0099C6 };

	/** Index of the currency chosen in the currency spinner. */
	public int moneyType;
	private DialogTool dialogTool;
	private MyAssetsSpinner spinner;
	private List money = new ArrayList();
	private List positions = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(getElementID("xct_lthj_myassets", "layout"));
		FrameActiv.enter(this);
		dialogTool = new DialogTool(this);
		spinner = new MyAssetsSpinner(this, (ViewGroup) findViewById(getElementID("xct_lthj_id_myassets_spinner", "id")),
				getElementID("xct_lthj_layout_myassets_spinner_item", "layout"), getElementID(
						"xct_lthj_layout_myassets_spinner_dropdown", "layout"), getElementID("xct_lthj_list_item", "layout"),
				new String[] { "Currency" }, new int[] { getElementID("xct_lthj_list_item_text", "id") }, false);
		send(new CmdQueryMoney());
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
		return FrameActiv.back(this, keyCode) || super.onKeyDown(keyCode, event);
	}

	private void send(ExchCmd cmd) {
		TradeSettings.getInstance().fillCommand(cmd);
		ExchTaskLauncher.send(this, cmd, this, ShowProgressDialog.AT_START, true);
	}

	public void responseExchCallBack(ExchCmd cmd) {
		if (cmd.resCode != 0) {
			dialogTool.showMessage(this, cmd.m_strErrMsg);
		} else if (cmd instanceof CmdQueryMoney) {
			money = ((CmdQueryMoney) cmd).m_vecData;
			send(new CmdQueryPosition());
		} else {
			positions = ((CmdQueryPosition) cmd).m_vecData;
			spinner.setData(money);
		}
	}

	public void errorExchCallBack(String msg, ExchCmd cmd) {
		dialogTool.showMessage(this, msg);
	}

	/** Shows the currency chosen: its total assets and the legend of their parts. */
	public void setMoneyTypeInfo(int position) {
		moneyType = position;
		Map currency = (Map) money.get(position);
		ArrayList legend = new ArrayList();
		legend.add(part(0, "可用资金 " + currency.get("Available")));
		legend.add(part(1, "冻结资金 " + currency.get("Frozen")));
		BigDecimal stocks = BigDecimal.ZERO;
		for (int i = 0; "人民币".equals(currency.get("Currency")) && i < positions.size(); i++) {
			Map held = (Map) positions.get(i);
			BigDecimal value = new BigDecimal((String) held.get("Amount")).multiply(new BigDecimal((String) held.get("CostPrice")));
			stocks = stocks.add(value);
			legend.add(part(2 + i, held.get("StkName") + " " + value.setScale(2, BigDecimal.ROUND_HALF_UP)));
		}
		BigDecimal balance = new BigDecimal((String) currency.get("Balance"));
		((TextView) findViewById(getElementID("xct_lthj_id_myassets_total", "id"))).setText("总资产 "
				+ balance.add(stocks).setScale(2, BigDecimal.ROUND_HALF_UP) + "\n资金余额 " + balance + "  证券市值 "
				+ stocks.setScale(2, BigDecimal.ROUND_HALF_UP));
		((ListView) findViewById(getElementID("xct_lthj_id_myassets_pie_lview", "id"))).setAdapter(new PieItemAdapter(this, legend));
	}

	private static HashMap part(int index, String label) {
		HashMap part = new HashMap();
		part.put(String.valueOf(COLORS[index % COLORS.length]), label);
		return part;
	}
}
