package norvevia.exch.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchTaskLauncher;
import com.cyvodor.stock.trade.MonthlyRecordAdapter;
import com.cyvodor.stock.trade.SecureKeyboardDialog;
import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdBankBalance;
import norvevia.exch.protocol.CmdBankInOut;
import norvevia.exch.protocol.CmdBankQuery;
import norvevia.exch.protocol.CmdCapitalFlow;
import norvevia.exch.protocol.CmdChangePass;
import norvevia.exch.protocol.CmdFeedback;
import norvevia.exch.protocol.CmdIdleAssetsQuery;
import norvevia.exch.protocol.CmdIdleBatchRansom;
import norvevia.exch.protocol.CmdIdleOneRansom;
import norvevia.exch.protocol.CmdIdlePositionQuery;
import norvevia.exch.protocol.CmdIdleProductList;
import norvevia.exch.protocol.CmdMoneyAKeyC;
import norvevia.exch.protocol.CmdMoneyAllot;
import norvevia.exch.protocol.CmdMoneyQueryTransfer;
import norvevia.exch.protocol.CmdMoneySubAccount;
import norvevia.exch.protocol.ListReplyCmd;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinInfo;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多: bank transfers and the bank's balance, their records, fund allot between the account and
 * its sub-accounts, the trade password's change (on the secure keyboard), idle money (its funds,
 * redeemed one by one or all at once, the products, the records by month), feedback and the skin.
 * Each item of the menu opens its form or list in place of the menu; the back key returns to it.
 */
public class MoreManageActiv extends MainActivity implements ExchCallback, AdapterView.OnItemClickListener, View.OnClickListener,
		View.OnTouchListener {
	static final String[] ITEMS = { "银证转账", "转账记录", "资金调拨", "调拨记录", "修改密码", "闲钱理财", "资金记录", "理财产品", "意见反馈", "换肤" };
	private static final String[] LAYOUTS = { "xct_lthj_more_transfer", "xct_lthj_more_list", "xct_lthj_more_allot",
			"xct_lthj_more_list", "xct_lthj_more_changepass", "xct_lthj_more_idle", "xct_lthj_more_list", "xct_lthj_more_list",
			"xct_lthj_more_feedback", "xct_lthj_more_list" };
	private static final String[] PATTERNS = { null, "{Date} {BankCode}\n{EntDir|银行转证券|证券转银行} {EntAmt}  {State}",
			"{SubAcnt}  余额 {Balance}", "{Date} {SubAcnt}  {EntAmt}", null, null, null,
			"{fundName} {fundCode}\n七日年化 {sevenRate}  万份收益 {MillionIncome}", null, "{skinName}" };

	private DialogTool dialogTool;
	private ListView menu;
	private ViewGroup content;
	private View form;
	/** The item shown, -1 for the menu. */
	private int item = -1;
	/** The records of the list shown. */
	private List rows = new ArrayList();
	private SecureKeyboardDialog keyboardDialog;

	/** The menu's items, as indexes of ITEMS. */
	protected int[] items() {
		return new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getElementID("xct_lthj_moremanage", "layout"));
		FrameActiv.enter(this);
		dialogTool = new DialogTool(this);
		content = (ViewGroup) findViewById(getElementID("xct_lthj_more_content", "id"));
		menu = (ListView) findViewById(getElementID("xct_lthj_more_menu", "id"));
		List names = new ArrayList();
		for (int i : items()) {
			names.add(ITEMS[i]);
		}
		menu.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, names));
		menu.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getActivityStack().popActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && item >= 0) {
			show(-1);
			return true;
		}
		return FrameActiv.back(this, keyCode) || super.onKeyDown(keyCode, event);
	}

	/** Shows the item's form or list (-1: the menu). */
	private void show(int which) {
		item = which;
		((TextView) findViewById(getElementID("xct_lthj_more_title", "id"))).setText(which < 0 ? "更多" : ITEMS[which]);
		menu.setVisibility(which < 0 ? View.VISIBLE : View.GONE);
		content.setVisibility(which < 0 ? View.GONE : View.VISIBLE);
		content.removeAllViews();
		if (which < 0) {
			return;
		}
		form = getLayoutInflater().inflate(getElementID(LAYOUTS[which], "layout"), content, false);
		content.addView(form);
		rows = new ArrayList();
		for (String id : new String[] { "xct_lthj_more_list", "xct_lthj_transfer_confirm", "xct_lthj_transfer_balance",
				"xct_lthj_allot_confirm", "xct_lthj_allot_akeyc", "xct_lthj_changepass_confirm", "xct_lthj_idle_batch",
				"xct_lthj_feedback_send" }) {
			View v = view(id);
			if (v instanceof ListView) {
				((ListView) v).setOnItemClickListener(this);
			} else if (v != null) {
				v.setOnClickListener(this);
			}
		}
		if (which == 0) {
			List banks = new ArrayList();
			for (int i = 0; TradeSettings.getInstance().bankDataList != null && i < TradeSettings.getInstance().bankDataList.size(); i++) {
				banks.add(((Map) TradeSettings.getInstance().bankDataList.get(i)).get("BankName"));
			}
			((Spinner) view("xct_lthj_transfer_bank")).setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_item, banks));
			((TextView) view("xct_lthj_transfer_tip")).setText(TradeState.zhuanzhang);
		} else if (which == 1) {
			send(new CmdBankQuery());
		} else if (which == 2) {
			send(new CmdMoneySubAccount());
		} else if (which == 3) {
			send(new CmdMoneyQueryTransfer());
		} else if (which == 4) {
			view("xct_lthj_id_changepass_oldpass").setOnTouchListener(this);
			view("xct_lthj_id_changepass_newpass1").setOnTouchListener(this);
			view("xct_lthj_id_changepass_newpass2").setOnTouchListener(this);
		} else if (which == 5) {
			CmdIdleAssetsQuery assets = new CmdIdleAssetsQuery();
			assets.StkCodes = idleFunds();
			send(assets);
		} else if (which == 6) {
			send(new CmdCapitalFlow());
		} else if (which == 7) {
			ExchTaskLauncher.send(this, new CmdIdleProductList(), this, ShowProgressDialog.AT_START, false);
		} else if (which == 9) {
			SkinManagerObservable.getInstance().searchSkins(this);
		}
	}

	private View view(String id) {
		return form.findViewById(getElementID(id, "id"));
	}

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void send(ExchCmd cmd) {
		TradeSettings.getInstance().fillCommand(cmd);
		ExchTaskLauncher.send(this, cmd, this, ShowProgressDialog.AT_START, true);
	}

	/** The idle-money funds the broker offers (its JsonFundTypeInfos, "code:state,"), those open. */
	private static List idleFunds() {
		List codes = new ArrayList();
		String funds = TradeSettings.getInstance().fundStates;
		for (String fund : (funds == null ? "" : funds).split(",")) {
			if (fund.endsWith(":1")) {
				codes.add(fund.substring(0, fund.length() - 2));
			}
		}
		return codes;
	}

	/** A row of the menu, or of the list shown: a sub-account to allot to, a fund to redeem, a skin. */
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if (parent == menu) {
			show(items()[position]);
			return;
		}
		final Map row = (Map) rows.get(position);
		if (item == 2) {
			((TextView) view("xct_lthj_allot_subacnt")).setText((String) row.get("SubAcnt"));
		} else if (item == 5) {
			dialogTool.showTwoButtonDialog(this, "赎回确认", "赎回 " + row.get("StkName") + " " + row.get("CanDrawMoney") + " 元", "赎回",
					"取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							CmdIdleOneRansom ransom = new CmdIdleOneRansom();
							TradeSettings.getInstance().fillCommand(ransom);
							ransom.StkCode = (String) row.get("StkCode");
							ransom.EntDir = "2";
							ransom.EntAmt = (String) row.get("CanDrawMoney");
							ransom.StkType = ransom.m_bEntAcntType;
							ransom.StkAcnt = ransom.m_strEntAccnt;
							send(ransom);
						}
					}, null);
		} else if (item == 9) {
			if (row.get("packageName") == null) {
				SkinManagerObservable.getInstance().useDefaultSkin();
			} else {
				SkinManagerObservable.getInstance().switchSkin(this, (String) row.get("packageName"));
			}
			dialogTool.showMessage(this, "已换用皮肤: " + row.get("skinName"));
		}
	}

	/** The password fields are typed on the secure keyboard only. */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && (keyboardDialog == null || !keyboardDialog.isShowing())) {
			keyboardDialog = new SecureKeyboardDialog(this, getElementID("xct_lthj_keyboard_dialog", "style"));
			keyboardDialog.setTarget((EditText) v);
			keyboardDialog.show();
		}
		return true;
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == getElementID("xct_lthj_transfer_confirm", "id") || id == getElementID("xct_lthj_transfer_balance", "id")) {
			int bank = ((Spinner) view("xct_lthj_transfer_bank")).getSelectedItemPosition();
			if (bank < 0) {
				dialogTool.showMessage(this, "没有可转账的银行");
				return;
			}
			String code = (String) ((Map) TradeSettings.getInstance().bankDataList.get(bank)).get("BankCode");
			if (id == getElementID("xct_lthj_transfer_balance", "id")) {
				CmdBankBalance balance = new CmdBankBalance();
				balance.bankCode = code;
				balance.bankPswd = text("xct_lthj_transfer_pswd");
				send(balance);
				return;
			}
			CmdBankInOut transfer = new CmdBankInOut();
			transfer.bankCode = code;
			transfer.bankPswd = text("xct_lthj_transfer_pswd");
			transfer.entDir = ((RadioButton) view("xct_lthj_transfer_in")).isChecked() ? "1" : "2";
			transfer.entAmt = text("xct_lthj_transfer_amount");
			send(transfer);
		} else if (id == getElementID("xct_lthj_allot_confirm", "id")) {
			CmdMoneyAllot allot = new CmdMoneyAllot();
			allot.subAcnt = text("xct_lthj_allot_subacnt");
			allot.entDir = ((RadioButton) view("xct_lthj_allot_out")).isChecked() ? "1" : "2";
			allot.entAmt = text("xct_lthj_allot_amount");
			send(allot);
		} else if (id == getElementID("xct_lthj_allot_akeyc", "id")) {
			send(new CmdMoneyAKeyC());
		} else if (id == getElementID("xct_lthj_changepass_confirm", "id")) {
			if (!text("xct_lthj_id_changepass_newpass1").equals(text("xct_lthj_id_changepass_newpass2"))) {
				dialogTool.showMessage(this, "两次输入的新密码不一致");
				return;
			}
			CmdChangePass change = new CmdChangePass();
			TradeSettings.getInstance().fillCommand(change);
			change.strStockTradePwd = text("xct_lthj_id_changepass_oldpass");
			change.newPswd = text("xct_lthj_id_changepass_newpass1");
			ExchTaskLauncher.send(this, change, this, ShowProgressDialog.AT_START, true);
		} else if (id == getElementID("xct_lthj_idle_batch", "id")) {
			CmdIdleBatchRansom batch = new CmdIdleBatchRansom();
			TradeSettings.getInstance().fillCommand(batch);
			batch.listAcnts = new ArrayList();
			for (int i = 0; TradeSettings.getInstance().acntList != null && i < TradeSettings.getInstance().acntList.size(); i++) {
				Map acnt = (Map) TradeSettings.getInstance().acntList.get(i);
				batch.listAcnts.add(entry("StkType", acnt.get("AcntType"), "StkAcnt", acnt.get("StkAcnt")));
			}
			batch.listInfo = new ArrayList();
			for (int i = 0; i < rows.size(); i++) {
				batch.listInfo.add(entry("StkType", batch.m_bEntAcntType, "StkCode", ((Map) rows.get(i)).get("StkCode")));
			}
			send(batch);
		} else if (id == getElementID("xct_lthj_feedback_send", "id")) {
			TradeSettings.getInstance().tradeN = text("xct_lthj_feedback_content");
			TradeSettings.getInstance().tradeO = text("xct_lthj_feedback_contact");
			ExchTaskLauncher.send(this, new CmdFeedback(), this, ShowProgressDialog.AT_START, false);
		}
	}

	private static Map entry(String key1, Object value1, String key2, Object value2) {
		Map map = new HashMap();
		map.put(key1, value1);
		map.put(key2, value2);
		return map;
	}

	public void responseExchCallBack(ExchCmd cmd) {
		if (cmd.resCode != 0) {
			dialogTool.showMessage(this, cmd.m_strErrMsg);
		} else if (cmd instanceof CmdBankInOut) {
			dialogTool.showMessage(this, "转账成功");
		} else if (cmd instanceof CmdBankBalance) {
			dialogTool.showMessage(this, "银行余额: " + ((Map) ((CmdBankBalance) cmd).m_vecData.get(0)).get("Balance"));
		} else if (cmd instanceof CmdMoneyAllot || cmd instanceof CmdMoneyAKeyC) {
			dialogTool.showMessage(this, "调拨成功");
			send(new CmdMoneySubAccount());
		} else if (cmd instanceof CmdChangePass) {
			TradeSettings.getInstance().stockTradePwd = ((CmdChangePass) cmd).newPswd;
			dialogTool.showMessage(this, "交易密码修改成功");
			show(-1);
		} else if (cmd instanceof CmdIdleAssetsQuery && item == 5) {
			CmdIdleAssetsQuery assets = (CmdIdleAssetsQuery) cmd;
			((TextView) view("xct_lthj_idle_total")).setText("持仓金额 " + assets.m_PosMoney + "  可取金额 " + assets.m_CanDrawMoney
					+ "\n昨日收益 " + assets.m_LastProfit + "  累计收益 " + assets.m_TotalProfit);
			CmdIdlePositionQuery positions = new CmdIdlePositionQuery();
			positions.StkCodes = assets.StkCodes;
			send(positions);
		} else if (cmd instanceof CmdIdlePositionQuery && item == 5) {
			CmdIdlePositionQuery positions = (CmdIdlePositionQuery) cmd;
			rows = positions.mShowList;
			int[] to = new int[positions.mShowItemKey.length];
			for (int i = 0; i < to.length; i++) {
				to[i] = getElementID("xct_lthj_idle_item_" + i, "id");
			}
			((ListView) view("xct_lthj_more_list")).setAdapter(new LthjSimpleAdapter(this, rows, getElementID("xct_lthj_idle_item",
					"layout"), positions.mShowItemKey, to));
		} else if (cmd instanceof CmdIdleOneRansom || cmd instanceof CmdIdleBatchRansom) {
			dialogTool.showMessage(this, "赎回成功");
			show(5);
		} else if (cmd instanceof CmdFeedback) {
			dialogTool.showMessage(this, cmd.m_strErrMsg);
			show(-1);
		} else if (cmd instanceof CmdCapitalFlow && item == 6) {
			showByMonth(((CmdCapitalFlow) cmd).m_vecData);
		} else if (cmd instanceof CmdIdleProductList && item == 7) {
			showList(((CmdIdleProductList) cmd).m_productList);
		} else if (cmd instanceof ListReplyCmd && item >= 0 && PATTERNS[item] != null) {
			showList(((ListReplyCmd) cmd).m_vecData);
		}
	}

	public void errorExchCallBack(String msg, ExchCmd cmd) {
		dialogTool.showMessage(this, msg);
	}

	private void showList(List records) {
		rows = records;
		((ListView) view("xct_lthj_more_list")).setAdapter(QueryActiv.listAdapter(this, rows, PATTERNS[item], "xct_lthj_list_item"));
	}

	/** The flows by month, newest first: each month's sums in and out, and its records. */
	private void showByMonth(List flows) {
		JSONArray months = new JSONArray();
		HashMap byMonth = new HashMap();
		try {
			for (int i = flows.size() - 1; i >= 0; i--) {
				Map flow = (Map) flows.get(i);
				String date = (String) flow.get("Date");
				String month = date.substring(0, 4) + "年" + Integer.parseInt(date.substring(4, 6));
				BigDecimal amount = new BigDecimal((String) flow.get("EntAmt"));
				if (!byMonth.containsKey(month)) {
					byMonth.put(month, new JSONArray());
					months.put(new JSONObject().put("TitleMonth", month).put("TotalProfit", "0").put("TotalBuy", "0").put("TotalSell", "0"));
				}
				JSONObject sums = months.getJSONObject(months.length() - 1);
				sums.put("TotalProfit", new BigDecimal(sums.getString("TotalProfit")).add(amount).toPlainString());
				String key = amount.signum() < 0 ? "TotalBuy" : "TotalSell";
				sums.put(key, new BigDecimal(sums.getString(key)).add(amount.abs()).toPlainString());
				((JSONArray) byMonth.get(month)).put(new JSONObject().put("StkName", "").put("IncomeType", flow.get("Business"))
						.put("DealDate", date).put("DealTime", "").put("DealMoney", amount.signum() > 0 ? "+" + amount : amount.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		((ListView) view("xct_lthj_more_list")).setAdapter(new MonthlyRecordAdapter(months, byMonth));
	}

	/** The skins found (the app's own first), when the skin list is shown. */
	@Override
	public void updateUI(Context context) {
		if (item != 9) {
			return;
		}
		List skins = new ArrayList();
		skins.add(entry("skinName", "默认皮肤", "packageName", null));
		List found = SkinManagerObservable.getInstance().getSkinInfos();
		for (int i = 0; found != null && i < found.size(); i++) {
			SkinInfo skin = (SkinInfo) found.get(i);
			skins.add(entry("skinName", skin.skinName, "packageName", skin.packageInfo.packageName));
		}
		showList(skins);
	}
}
