package norvevia.exch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyvodor.stock.trade.AuthTypeHelper;
import com.cyvodor.stock.trade.LoginFlowHelper;
import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeState;

import java.util.Vector;

import norvevia.skin.MainActivity;

/**
 * 账户类型选择: the broker's login accounts (TradeSettings.loginAccounts, "name:short:code:flag:show"
 * entries); the choice becomes TradeSettings.acntInfo. On the first run the login check is
 * chosen next when the broker offers more than one.
 */
public class AccTypeSelectActiv extends MainActivity implements AdapterView.OnItemClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Vector<String> accounts = TradeSettings.getInstance().loginAccounts;
		String[] names = new String[accounts == null ? 0 : accounts.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = accounts.get(i).split(":")[0];
		}
		AuthTypeSelectActiv.showList(this, "\u9009\u62e9\u8d26\u6237\u7c7b\u578b", names);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TradeSettings s = TradeSettings.getInstance();
		s.acntInfo = s.loginAccounts.get(position);
		new LoginFlowHelper().saveStateForType(this, 1);
		if (TradeState.savedBundle != null && new AuthTypeHelper().countRequiredPasses(s.loginTypeSelect) > 0) {
			startActivity(new Intent(this, AuthTypeSelectActiv.class));
			finish();
		} else {
			AuthTypeSelectActiv.finishChoice(this);
		}
	}
}
