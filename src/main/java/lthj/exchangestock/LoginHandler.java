/*
 * Sends a login request for FlashGridActv. Every message, whatever its contents, creates a new
 * CmdXCTUserLogin and sends it with a progress dialog, with the activity serving as both context
 * and callback.
 */
package lthj.exchangestock;

import android.os.Handler;
import android.os.Message;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchTaskLauncher;

import norvevia.exch.protocol.CmdXCTUserLogin;

final class LoginHandler extends Handler {
	final FlashGridActv activity;
	LoginHandler(FlashGridActv activity) {
		this.activity = activity;
	}
	@Override  
    public void handleMessage(Message message)
    {
		//发送登录请求
		CmdXCTUserLogin cmdLogin = new CmdXCTUserLogin();
		ExchTaskLauncher.send(activity, cmdLogin,activity, ShowProgressDialog.AT_START, false);
	}

}
