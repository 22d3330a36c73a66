package norvevia.exch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvodor.stock.trade.SoftKeyboard;
import com.cyvodor.stock.trade.StockDataDao;
import com.cyvodor.stock.trade.TextCipher;
import com.cyvodor.stock.trade.TradeSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import norvevia.adapter.LthjSimpleAdapter;
import norvevia.skin.MainActivity;

/**
 * 股票代码联想: the stocks whose code or pinyin starts with what is typed on the code keyboard
 * (StockDataDao), or with nothing typed the stocks picked here before. The stock picked goes back
 * to the entrust screen as "code".
 */
public class StockAssociateActiv extends MainActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnTouchListener {
	private StockDataDao stockDataDao;
	private SoftKeyboard keyboard;
	private EditText codeEdit;
	private ListView list;
	private List stocks = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getElementID("xct_lthj_stockassociate", "layout"));
		stockDataDao = new StockDataDao(this);
		keyboard = new SoftKeyboard(this);
		list = (ListView) findViewById(getElementID("xct_lthj_stockassociate_list", "id"));
		list.setOnItemClickListener(this);
		codeEdit = (EditText) findViewById(getElementID("xct_lthj_stkCodeEditText", "id"));
		codeEdit.setInputType(InputType.TYPE_NULL);
		codeEdit.setOnTouchListener(this);
		codeEdit.addTextChangedListener(this);
		codeEdit.setText("");
	}

	@Override
	protected void onPause() {
		keyboard.hideKeyboard();
		super.onPause();
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			keyboard.attachEditText(codeEdit);
			keyboard.showKeyboard();
		}
		return true;
	}

	public void afterTextChanged(Editable s) {
		String typed = s.toString().trim();
		stocks = typed.length() == 0 ? stockDataDao.queryByBillno(TradeSettings.getInstance().moneyBillNo) : Character
				.isDigit(typed.charAt(0)) ? stockDataDao.queryStockListByName(typed) : stockDataDao.queryByPinyin(typed.toLowerCase());
		list.setAdapter(new LthjSimpleAdapter(this, stocks, getElementID("xct_lthj_stock_item", "layout"), new String[] {
				"stockNumber", "stockName" }, new int[] { getElementID("xct_lthj_stock_item_code", "id"),
				getElementID("xct_lthj_stock_item_name", "id") }));
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/** The stock picked is kept among the stocks picked before, and handed back. */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Map stock = (Map) stocks.get(position);
		stock.put("exchMoneyBillno", new TextCipher().encrypt(TradeSettings.getInstance().moneyBillNo));
		List picked = new ArrayList();
		picked.add(stock);
		stockDataDao.saveStocks(picked);
		setResult(RESULT_OK, new Intent().putExtra("code", (String) stock.get("stockNumber")));
		finish();
	}
}
