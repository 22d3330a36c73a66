package norvevia.exch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchTaskLauncher;
import com.cyvodor.stock.trade.LoginFlowHelper;
import com.cyvodor.stock.trade.TradeSettings;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdStockMer;
import norvevia.skin.MainActivity;
import norvevia.util.DialogTool;

/**
 * 券商选择: the brokers stored for the current login type (TradeSettings.loadStockArray: "id:name",
 * from the broker list CmdStockMer brings when none is stored yet). The chosen broker replaces the
 * login state and is returned with result 200, on which the login screen fetches its information.
 */
public class TraderSelectActiv extends MainActivity implements AdapterView.OnItemClickListener, ExchCallback {
	private String[] brokers;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		brokers = TradeSettings.getInstance().loadStockArray(this);
		list = AuthTypeSelectActiv.showList(this, "\u9009\u62e9\u5238\u5546", names());
		if (brokers.length == 0) {
			CmdStockMer cmd = new CmdStockMer();
			TradeSettings.getInstance().fillCommand(cmd);
			ExchTaskLauncher.send(this, cmd, this, ShowProgressDialog.AT_START, false);
		}
	}

	public void responseExchCallBack(ExchCmd cmd) {
		CmdStockMer mer = (CmdStockMer) cmd;
		TradeSettings.getInstance().saveStockerList(this, mer.m_vecData, TradeSettings.getInstance().acntName);
		brokers = TradeSettings.getInstance().loadStockArray(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names()));
	}

	private String[] names() {
		String[] names = new String[brokers.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = brokers[i].substring(brokers[i].indexOf(":") + 1);
		}
		return names;
	}

	public void errorExchCallBack(String content, ExchCmd cmd) {
		new DialogTool(this).showMessage(this, content);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TradeSettings s = TradeSettings.getInstance();
		new LoginFlowHelper().clearLoginState();
		s.brokerId = brokers[position].split(":")[0];
		s.brokerName = (String) parent.getItemAtPosition(position);
		s.loginConfig = "";
		setResult(200, new Intent().putExtra(MT_SecMarginTrading.LOGIN_STATE_KEY, MT_SecMarginTrading.LOGIN_STATE_SUCCESS));
		finish();
	}
}
