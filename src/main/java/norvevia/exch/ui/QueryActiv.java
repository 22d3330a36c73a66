package norvevia.exch.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchTaskLauncher;
import com.cyvodor.stock.trade.TradeSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdCapitalFlow;
import norvevia.exch.protocol.CmdDeliveryOrder;
import norvevia.exch.protocol.CmdQueryHistoryEntrust;
import norvevia.exch.protocol.CmdQueryHistoryKnockdown;
import norvevia.exch.protocol.CmdQueryMoney;
import norvevia.exch.protocol.CmdQueryPosition;
import norvevia.exch.protocol.CmdQuerySellCount;
import norvevia.exch.protocol.CmdQueryTodayEntrust;
import norvevia.exch.protocol.CmdQueryTodayKnockdown;
import norvevia.exch.protocol.ListReplyCmd;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.skin.MainActivity;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

/**
 * 查询: money, positions, sellable amounts, today's and earlier orders and deals, the capital flow
 * and the delivery orders, the one chosen listed (pull down to ask again).
 */
public class QueryActiv extends MainActivity implements ExchCallback, AdapterView.OnItemSelectedListener,
		PullDownView.OnPullDownListener {
	static final String ORDER = "{Date} {StkName} {StkCode}  {State}\n{EntDir|买入|卖出} {EntAmt}股 @ {EntPrice}  委托号 {EntNo}";
	/** How each query's records are shown: {Key} is the record's field, {Key|a|b} names its value 1 or 2. */
	static final String[] PATTERNS = { "{Currency}  余额 {Balance}\n可用 {Available}  冻结 {Frozen}",
			"{StkName} {StkCode}\n持仓 {Amount}  可卖 {Available}  成本 {CostPrice}", "{StkName} {StkCode}  可卖 {Available}", ORDER,
			ORDER, ORDER, ORDER, "{Date} {Business}\n发生金额 {EntAmt}  余额 {Balance}",
			"{Date} {StkName} {StkCode}\n{EntDir|买入|卖出} {EntAmt}股 @ {EntPrice}" };
	private static final Pattern FIELD = Pattern.compile("\\{(\\w+)((\\|[^|}]*)*)\\}");

	private PullDownView pullDownView;
	private DialogTool dialogTool;
	private int query;
	private ExchCmd sent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getElementID("xct_lthj_query", "layout"));
		FrameActiv.enter(this);
		dialogTool = new DialogTool(this);
		pullDownView = (PullDownView) findViewById(getElementID("xct_lthj_query_list", "id"));
		pullDownView.setOnPullDownListener(this);
		((Spinner) findViewById(getElementID("xct_lthj_query_type", "id"))).setOnItemSelectedListener(this);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getActivityStack().popActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return FrameActiv.back(this, keyCode) || super.onKeyDown(keyCode, event);
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		query = position;
		send(ShowProgressDialog.AT_START, null);
	}

	public void onNothingSelected(AdapterView parent) {
	}

	public void onRefresh() {
		send(ShowProgressDialog.NEVER, pullDownView);
	}

	private void send(ShowProgressDialog progress, PullDownView pull) {
		ExchCmd[] commands = { new CmdQueryMoney(), new CmdQueryPosition(), new CmdQuerySellCount(), new CmdQueryTodayEntrust(),
				new CmdQueryHistoryEntrust(), new CmdQueryTodayKnockdown(), new CmdQueryHistoryKnockdown(), new CmdCapitalFlow(),
				new CmdDeliveryOrder() };
		sent = commands[query];
		TradeSettings.getInstance().fillCommand(sent);
		ExchTaskLauncher.sendWithView(this, sent, this, progress, true, pull);
	}

	public void responseExchCallBack(ExchCmd cmd) {
		if (cmd.resCode != 0) {
			dialogTool.showMessage(this, cmd.m_strErrMsg);
		} else if (cmd == sent) {
			pullDownView.getListView().setAdapter(listAdapter(this, ((ListReplyCmd) cmd).m_vecData, PATTERNS[query], "xct_lthj_list_item"));
		}
	}

	public void errorExchCallBack(String msg, ExchCmd cmd) {
		dialogTool.showMessage(this, msg);
	}

	/** The records, each shown by the pattern in the layout's text view. */
	static LthjSimpleAdapter listAdapter(Context context, List records, String pattern, String layout) {
		List shown = new ArrayList();
		for (int i = 0; i < records.size(); i++) {
			Map row = new HashMap();
			row.put("text", format(pattern, (Map) records.get(i)));
			shown.add(row);
		}
		return new LthjSimpleAdapter(context, shown, getElementID(layout, "layout"), new String[] { "text" },
				new int[] { getElementID("xct_lthj_list_item_text", "id") });
	}

	static String format(String pattern, Map record) {
		Matcher m = FIELD.matcher(pattern);
		StringBuffer text = new StringBuffer();
		while (m.find()) {
			Object value = record.get(m.group(1));
			String[] names = m.group(2).split("\\|");
			String shown = value == null ? "" : value.toString();
			if (names.length > 2) {
				shown = "1".equals(shown) ? names[1] : names[2];
			}
			m.appendReplacement(text, Matcher.quoteReplacement(shown));
		}
		m.appendTail(text);
		return text.toString();
	}
}
