package norvevia.exch.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvodor.stock.trade.AccountRecordStore;
import com.cyvodor.stock.trade.LoginFlowHelper;

import java.util.List;
import java.util.Map;

import norvevia.skin.MainActivity;

/**
 * 历史账户: the accounts logged in before (AccountRecordStore). A tap loads the account's broker
 * state and opens the login with it; a long tap deletes the account from the list.
 */
public class AccManageActiv extends MainActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	public static AccManageActiv instance = null;
	private List records;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		list = AuthTypeSelectActiv.showList(this, "\u5386\u53f2\u8d26\u6237", new Object[0]);
		list.setOnItemLongClickListener(this);
		showRecords();
	}

	private void showRecords() {
		records = new AccountRecordStore(this).getAllRecords();
		String[] rows = new String[records.size()];
		for (int i = 0; i < rows.length; i++) {
			Map r = (Map) records.get(i);
			rows[i] = r.get("traderName") + " " + r.get("departName") + "\n" + r.get("accText");
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	/** The account of a row: its "type:account" text after the colon. */
	private String account(int position) {
		String accText = (String) ((Map) records.get(position)).get("accText");
		return accText.substring(accText.indexOf(":") + 1);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LoginFlowHelper flowHelper = new LoginFlowHelper();
		flowHelper.loadAccountState(this, account(position));
		flowHelper.openActivity(this, TradeLoginActiv.class);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		new AccountRecordStore(this).deleteByAccount(account(position));
		showRecords();
		return true;
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
