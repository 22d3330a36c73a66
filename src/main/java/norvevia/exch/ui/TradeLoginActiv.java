package norvevia.exch.ui;

import android.os.Bundle;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchTaskLauncher;
import com.cyvodor.stock.trade.TradeSettings;

import norvevia.exch.protocol.CmdStockMerInfo;
import norvevia.util.DialogTool;

import norvevia.skin.MainActivity;

/**
 * 股票账户登录
 */
public class TradeLoginActiv extends MainActivity {
	public static TradeLoginActiv instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** The broker's state label (update or maintenance). */
	public TextView eState;

	public DialogTool dialogTool;

	/** A tab of the login screen that wants the results of the screens it starts. */
	public interface OnTabActivityResultListener {
		void onTabActivityResult(int requestCode, int resultCode, Intent data);
	}

	/** The app version the broker information was last fetched for; "0" when never. */
	public String getVersions() {
		return getSharedPreferences("betaVersion_pre", Context.MODE_PRIVATE).getString("versions", "0");
	}

	public void saveVersions() {
		getSharedPreferences("betaVersion_pre", Context.MODE_PRIVATE).edit()
				.putString("versions", getString(getElementID("xct_lthj_app_version", "string"))).commit();
	}

	/** Fetches the broker's information again. */
	public void sendMerStock(String merId) {
		CmdStockMerInfo cmd = new CmdStockMerInfo();
		cmd.merId = merId;
		TradeSettings.getInstance().fillCommand(cmd);
		ExchTaskLauncher.send(this, cmd, null, ShowProgressDialog.AT_START, false);
	}
}
