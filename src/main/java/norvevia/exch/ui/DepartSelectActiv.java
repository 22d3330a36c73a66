package norvevia.exch.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchTaskLauncher;
import com.cyvodor.stock.trade.LoginFlowHelper;
import com.cyvodor.stock.trade.TradeMessageStore;
import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeState;

import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdDownLoadDepart;
import norvevia.skin.MainActivity;
import norvevia.util.DialogTool;

/**
 * 营业部选择: the broker's departments, downloaded from its trade server (CmdDownLoadDepart); the
 * choice is kept in TradeSettings.departId/departName and stored with the broker. A broker that
 * needs no department (deptFlag other than 1) skips the list. Opened with "isFirst" on the first
 * run, it goes on through the account type and login check to the stock login
 * (LoginFlowHelper.navigateAfterLogin); otherwise it returns its choice.
 */
public class DepartSelectActiv extends MainActivity implements AdapterView.OnItemClickListener, ExchCallback {
	private List departs;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = AuthTypeSelectActiv.showList(this, "\u9009\u62e9\u8425\u4e1a\u90e8", new Object[0]);
		if (TradeSettings.getInstance().deptFlag != 1) {
			moveOn();
		} else {
			ExchTaskLauncher.send(this, new CmdDownLoadDepart(), this, ShowProgressDialog.AT_START, true);
		}
	}

	public void responseExchCallBack(ExchCmd cmd) {
		if (cmd.resCode != 0) {
			errorExchCallBack(cmd.m_strErrMsg, cmd);
			return;
		}
		departs = ((CmdDownLoadDepart) cmd).m_vecData;
		String[] names = new String[departs.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (String) ((Map) departs.get(i)).get("DeptName");
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	public void errorExchCallBack(String content, ExchCmd cmd) {
		new DialogTool(this).showMessage(this, content);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map depart = (Map) departs.get(position);
		TradeSettings.getInstance().departId = (String) depart.get("DeptNo");
		TradeSettings.getInstance().departName = (String) depart.get("DeptName");
		new LoginFlowHelper().saveStateForType(this, 0);
		moveOn();
	}

	private void moveOn() {
		if (getIntent().getBooleanExtra("isFirst", false)) {
			TradeState.savedBundle = getIntent().getExtras();
			new LoginFlowHelper().navigateAfterLogin(this, new TradeMessageStore(this));
			finish();
		} else {
			AuthTypeSelectActiv.finishChoice(this);
		}
	}
}
