package norvevia.exch.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchTaskLauncher;
import com.cyvodor.stock.trade.TradeSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdCanRevoke;
import norvevia.exch.protocol.CmdRevoke;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.skin.MainActivity;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

/**
 * 撤单: today's orders that can still be cancelled (CmdCanRevoke), each with its cancel button;
 * a cancellation (CmdRevoke) is confirmed first, and the list is asked for again after it.
 */
public class RevokeActiv extends MainActivity implements ExchCallback, PullDownView.OnPullDownListener {
	private PullDownView pullDownView;
	private DialogTool dialogTool;
	private List orders = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getElementID("xct_lthj_revoke", "layout"));
		FrameActiv.enter(this);
		dialogTool = new DialogTool(this);
		pullDownView = (PullDownView) findViewById(getElementID("xct_lthj_revoke_list", "id"));
		pullDownView.setOnPullDownListener(this);
		send(new CmdCanRevoke(), null);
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

	public void onRefresh() {
		send(new CmdCanRevoke(), pullDownView);
	}

	private void send(ExchCmd cmd, PullDownView pull) {
		TradeSettings.getInstance().fillCommand(cmd);
		ExchTaskLauncher.sendWithView(this, cmd, this, pull == null ? ShowProgressDialog.AT_START : ShowProgressDialog.NEVER, true, pull);
	}

	/** The cancel button of an order's row. */
	public void revoke(View button) {
		final Map order = (Map) orders.get(pullDownView.getListView().getPositionForView(button));
		dialogTool.showTwoButtonDialog(this, "撤单确认", QueryActiv.format(QueryActiv.ORDER, order), "撤单", "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						send(new CmdRevoke((String) order.get("EntNo")), null);
					}
				}, null);
	}

	public void responseExchCallBack(ExchCmd cmd) {
		if (cmd.resCode != 0) {
			dialogTool.showMessage(this, cmd.m_strErrMsg);
		} else if (cmd instanceof CmdRevoke) {
			dialogTool.showMessage(this, "撤单已提交，委托号:" + cmd.m_strEntSerial);
			send(new CmdCanRevoke(), null);
		} else {
			orders = ((CmdCanRevoke) cmd).m_vecData;
			pullDownView.getListView().setAdapter(QueryActiv.listAdapter(this, orders, QueryActiv.ORDER, "xct_lthj_revoke_item"));
		}
	}

	public void errorExchCallBack(String msg, ExchCmd cmd) {
		dialogTool.showMessage(this, msg);
	}
}
