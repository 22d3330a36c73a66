package com.cyvodor.stock.trade;

import android.content.Context;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.norvevia.async.task.net.HttpAsyncNetworkWaitTask;

import norvevia.ExchCmd;
import norvevia.myview.pullrefresh.PullDownView;

/**
 * 
 *         消息处理 启动类
 * 
 */
public class ExchTaskLauncher {
	
	/**
	 * 发送请求
	 * 
	 * @param context
	 * @param request
	 *            请求消息
	 * @param callback
	 *            消息处理
	 * @param showProgressDialog
	 * @param useTradeTask
	 *            是否使用交易任务处理
	 */
	public static void send(Context context, ExchCmd request,
			final ExchCallback callback,
			AbsAsyncWaitTask.ShowProgressDialog showProgressDialog,
			boolean useTradeTask) {

		// Behaves the same as sendWithView with no pull-down view.
		sendWithView(context, request, callback, showProgressDialog,
				useTradeTask, null);

	}

	/**
	 * 发送请求
	 * 
	 * @param context
	 * @param request
	 *            请求消息
	 * @param callback
	 *            消息处理
	 * @param showProgressDialog
	 * @param useTradeTask
	 *            是否使用交易任务处理
	 * @param pullDown
	 *            下拉视图
	 */
	public static void sendWithView(Context context, ExchCmd request,
			final ExchCallback callback,
			AbsAsyncWaitTask.ShowProgressDialog showProgressDialog,
			boolean useTradeTask, PullDownView pullDown) {

		NetworkWaitTask task = null;

		// When useTradeTask is false, the request must be a UrlExchCmd, or the cast below throws a
		// ClassCastException.
		if (useTradeTask) {

			task = new TradeRequestTask(context, request,
					callback, showProgressDialog, pullDown);
		} else {

			task = new HttpAsyncNetworkWaitTask(context,
					(UrlExchCmd) request, callback, showProgressDialog,
					pullDown);
		}

		if (task != null) {
			task.execute();
		}
	}

}
