/*
 * Extends AutoRequestCallback and ExchCallback with access to a screen's Activity, DialogTool and
 * AutoRefresh, plus the hooks confirmOrder, AfterOrderSuccess and updateWidgetData.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;

import norvevia.autorefresh.AutoRefresh;
import norvevia.util.DialogTool;

/**
 * 
 * {@code TradeView}是交易模块的界面回调接口，它规范了交易模块定义的基本视图的行为。
 * 
 */
public interface TradeView extends AutoRequestCallback, ExchCallback {
	/***
	 * 获取当前界面对应的Activity实例 
	 * @return Activity
	 */
	public Activity getActivity();
	public DialogTool getDialogTool();
	public void confirmOrder(String variety);
	public void AfterOrderSuccess();
	public void updateWidgetData();
	public AutoRefresh getAutoRefresh();
}
