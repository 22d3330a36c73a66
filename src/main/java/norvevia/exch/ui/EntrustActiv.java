package norvevia.exch.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.DelistedWarningHandler;
import com.cyvodor.stock.trade.ExchTaskLauncher;
import com.cyvodor.stock.trade.KeyboardPopup;
import com.cyvodor.stock.trade.SoftKeyboard;
import com.cyvodor.stock.trade.StockCodeDao;
import com.cyvodor.stock.trade.TextCipher;
import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.autorefresh.AutoRefresh;
import norvevia.exch.protocol.CmdCheckIsSigedDelistedWarn;
import norvevia.exch.protocol.CmdEntrust;
import norvevia.exch.protocol.CmdSignDelistedWarn;
import norvevia.skin.MainActivity;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

/**
 * 委托（买入/卖出）: the stock's code comes from its own keyboard (SoftKeyboard), the list of the
 * codes ordered lately or matching what is typed (StockCodeDao), or the search
 * (StockAssociateActiv); price and amount from the number pad (KeyboardPopup). The order is
 * confirmed, then sent (CmdEntrust); a stock in delisting arrangement (its name says 退) is first
 * checked for the signed risk warning. The reply's code goes to DelistedWarningHandler.
 */
public class EntrustActiv extends MainActivity implements TradeView, View.OnClickListener, View.OnTouchListener, TextWatcher,
		AdapterView.OnItemClickListener {
	private DialogTool dialogTool;
	private AutoRefresh autoRefresh;
	private DelistedWarningHandler delistedWarning;
	private SoftKeyboard codeKeyboard;
	private KeyboardPopup numberKeyboard;
	private StockCodeDao stockCodeDao;
	private EditText codeEdit, priceEdit, amountEdit;
	private TextView nameText;
	private ListView codeList;
	private List stocks = new ArrayList();
	private boolean buy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getElementID("xct_lthj_entrust", "layout"));
		FrameActiv.enter(this);
		buy = !"newSell".equals(getIntent().getStringExtra("buySellFlag"));
		dialogTool = new DialogTool(this);
		autoRefresh = new AutoRefresh(this);
		delistedWarning = new DelistedWarningHandler(this);
		codeKeyboard = new SoftKeyboard(this);
		numberKeyboard = new KeyboardPopup(this);
		stockCodeDao = new StockCodeDao(this);
		((TextView) findViewById(getElementID("xct_lthj_entrust_title", "id"))).setText(buy ? "买入" : "卖出");
		nameText = (TextView) findViewById(getElementID("xct_lthj_entrust_stkname", "id"));
		codeEdit = edit("xct_lthj_stkCodeEditText");
		priceEdit = edit("xct_lthj_entrust_price");
		amountEdit = edit("xct_lthj_entrust_amount");
		codeEdit.addTextChangedListener(this);
		findViewById(getElementID("xct_lthj_entrust_search", "id")).setOnClickListener(this);
		findViewById(getElementID("xct_lthj_entrust_confirm", "id")).setOnClickListener(this);
		codeList = (ListView) findViewById(getElementID("xct_lthj_entrust_codes", "id"));
		codeList.setOnItemClickListener(this);
		String code = getIntent().getStringExtra("code");
		codeEdit.setText(code == null ? "" : code);
	}

	/** A field typed with the module's keyboards only. */
	private EditText edit(String id) {
		EditText edit = (EditText) findViewById(getElementID(id, "id"));
		edit.setInputType(InputType.TYPE_NULL);
		edit.setOnTouchListener(this);
		return edit;
	}

	@Override
	protected void onResume() {
		super.onResume();
		autoRefresh.setRefreshEnabled(true);
	}

	@Override
	protected void onPause() {
		autoRefresh.setRefreshEnabled(false);
		codeKeyboard.hideKeyboard();
		numberKeyboard.hide();
		super.onPause();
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

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == codeEdit) {
				numberKeyboard.hide();
				codeKeyboard.attachEditText(codeEdit);
				codeKeyboard.showKeyboard();
			} else {
				codeKeyboard.hideKeyboard();
				numberKeyboard.showWithDotMode((EditText) v, v == priceEdit);
				numberKeyboard.display(null);
			}
		}
		return true;
	}

	public void onClick(View v) {
		if (v.getId() == getElementID("xct_lthj_entrust_search", "id")) {
			startActivityForResult(new Intent(this, StockAssociateActiv.class), 1);
			return;
		}
		final String code = codeEdit.getText().toString();
		if (code.length() != 6 || priceEdit.length() == 0 || amountEdit.length() == 0) {
			dialogTool.showMessage(this, "请输入证券代码、委托价格和委托数量");
			return;
		}
		String name = nameText.getText().toString();
		if (buy && name.contains("退")) {
			CmdCheckIsSigedDelistedWarn check = new CmdCheckIsSigedDelistedWarn();
			TradeSettings.getInstance().fillCommand(check);
			ExchTaskLauncher.send(this, check, this, ShowProgressDialog.AT_START, true);
			return;
		}
		autoRefresh.setRefreshEnabled(false);
		dialogTool.showConfirm(this, "委托确认", (buy ? "买入 " : "卖出 ") + name + " " + code + "\n价格: " + priceEdit.getText()
				+ "\n数量: " + amountEdit.getText(), "确定", "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				delistedWarning.handleOrderConfirm(3, buy ? 1 : 2);
			}
		}, null, new AutoRefresh.ARDialogOnDismissListener(autoRefresh));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			codeEdit.setText(data.getStringExtra("code"));
		}
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		codeEdit.setText((String) ((Map) stocks.get(position)).get("stockNumber"));
	}

	/** The code typed: its name when it is whole, the matching codes, or with none the codes ordered lately. */
	public void afterTextChanged(Editable s) {
		String code = s.toString();
		stocks = code.length() == 0 ? stockCodeDao.findByBillno(TradeSettings.getInstance().moneyBillNo) : stockCodeDao
				.searchStockByCode(code);
		Map match = stocks.size() > 0 ? (Map) stocks.get(0) : null;
		nameText.setText(code.length() == 6 && match != null && code.equals(match.get("stockNumber")) ? (String) match
				.get("stockName") : "");
		codeList.setAdapter(new LthjSimpleAdapter(this, stocks, getElementID("xct_lthj_stock_item", "layout"), new String[] {
				"stockNumber", "stockName" }, new int[] { getElementID("xct_lthj_stock_item_code", "id"),
				getElementID("xct_lthj_stock_item_name", "id") }));
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public Activity getActivity() {
		return this;
	}

	public DialogTool getDialogTool() {
		return dialogTool;
	}

	public AutoRefresh getAutoRefresh() {
		return autoRefresh;
	}

	/** Sends the order from the account of the stock's market; variety "1" confirms it after a warning. */
	public void confirmOrder(String variety) {
		String code = codeEdit.getText().toString();
		TradeSettings settings = TradeSettings.getInstance();
		settings.stockCode = code;
		CmdEntrust cmd = new CmdEntrust();
		int account = settings.acntList == null ? -1 : settings.indexOfAcntType(settings.acntList, (byte) (code.startsWith("6") ? '1'
				: '2'));
		settings.fillCommand(cmd, account < 0 ? settings.acntIndex : account);
		cmd.entDir = buy ? "1" : "2";
		cmd.entPrice = priceEdit.getText().toString();
		cmd.entAmt = amountEdit.getText().toString();
		ExchTaskLauncher.send(this, cmd, this, ShowProgressDialog.AT_START, true);
	}

	/** The stock ordered joins the codes ordered lately; the amount is cleared. */
	public void AfterOrderSuccess() {
		Map stock = new HashMap();
		stock.put("stockNumber", codeEdit.getText().toString());
		stock.put("stockName", nameText.getText().toString());
		stock.put("exchMoneyBillno", new TextCipher().encrypt(TradeSettings.getInstance().moneyBillNo));
		List orders = new ArrayList();
		orders.add(stock);
		stockCodeDao.saveOrders(orders);
		amountEdit.setText("");
	}

	public void updateWidgetData() {
		afterTextChanged(codeEdit.getText());
	}

	public void autoRequest() {
		updateWidgetData();
	}

	public void responseExchCallBack(ExchCmd cmd) {
		if (cmd instanceof CmdCheckIsSigedDelistedWarn) {
			delistedWarning.handleSignCheck(cmd, buy ? 1 : 2);
		} else if (cmd instanceof CmdSignDelistedWarn) {
			delistedWarning.handleSignResult(cmd);
		} else {
			delistedWarning.handleOrderResult(cmd, buy ? 1 : 2);
		}
	}

	public void errorExchCallBack(String msg, ExchCmd cmd) {
		dialogTool.showMessage(this, msg);
	}
}
