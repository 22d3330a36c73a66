package norvevia.exch.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvodor.stock.trade.TradeSettings;
import com.cyvodor.stock.trade.TradeState;

import norvevia.skin.MainActivity;

/**
 * 登录验证类型选择: the broker's login checks (TradeSettings.loginTypeSelect, codes joined by
 * ":"); the choice is kept in TradeSettings.authType as "code:name".
 */
public class AuthTypeSelectActiv extends MainActivity implements AdapterView.OnItemClickListener {
	/** The names of the checks by code: 1 trade password, 2 captcha, 3 dynamic, 4 SMS, 5 comm password. */
	static final String[] AUTH_NAMES = { "", "\u4ea4\u6613\u5bc6\u7801", "\u9a8c\u8bc1\u7801", "\u52a8\u6001\u5bc6\u7801",
			"\u77ed\u4fe1\u9a8c\u8bc1\u7801", "\u901a\u8baf\u5bc6\u7801" };
	private String[] codes;

	/** Shows a choice screen: its title and its list of names; a tap on a row calls the screen. */
	static ListView showList(MainActivity activity, String title, Object[] names) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.setContentView(getElementID("xct_lthj_select_list", "layout"));
		((TextView) activity.findViewById(getElementID("xct_lthj_select_title", "id"))).setText(title);
		ListView list = (ListView) activity.findViewById(getElementID("xct_lthj_select_listview", "id"));
		list.setAdapter(new ArrayAdapter<Object>(activity, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener((AdapterView.OnItemClickListener) activity);
		return list;
	}

	/**
	 * Ends a choice with result 100 and "State"="Success". On the first run, when the choices
	 * began at the department (TradeState.savedBundle holds its "isFirst" extras), the stock login
	 * screen opens next with them.
	 */
	static void finishChoice(Activity activity) {
		Bundle bundle = TradeState.savedBundle;
		Intent data = new Intent().putExtra(MT_SecMarginTrading.LOGIN_STATE_KEY, MT_SecMarginTrading.LOGIN_STATE_SUCCESS);
		if (bundle != null && bundle.getBoolean("isFirst", false)) {
			TradeState.savedBundle = null;
			bundle.putString(MT_SecMarginTrading.LOGIN_STATE_KEY, MT_SecMarginTrading.LOGIN_STATE_SUCCESS);
			activity.startActivity(new Intent(activity, TradeLoginActiv.class).putExtras(bundle));
		}
		activity.setResult(MT_SecMarginTrading.Request_History_100, data);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String select = TradeSettings.getInstance().loginTypeSelect;
		codes = (TextUtils.isEmpty(select) ? "1" : select).split(":");
		String[] names = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			int code = codes[i].matches("[1-5]") ? Integer.parseInt(codes[i]) : 0;
			names[i] = AUTH_NAMES[code];
		}
		showList(this, "\u9009\u62e9\u767b\u5f55\u9a8c\u8bc1\u7c7b\u578b", names);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TradeSettings.getInstance().authType = codes[position] + ":" + parent.getItemAtPosition(position);
		finishChoice(this);
	}
}
