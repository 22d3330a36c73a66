package com.cyvodor.stock.trade;

import norvevia.ExchCmd;

/**
 * 此回调只用于服务器业务回调处理，在服务器业务层面
 */
public interface ExchCallback {

	/**
	 * 服务器返回处理错误回调此方法
	 * 
	 * @param msg    错误提示信息
	 * @param sender 请求服务器的指令
	 */
	void errorExchCallBack(String msg, ExchCmd sender);

	/**
	 * 服务器返回数据成功回调此方法
	 * 
	 * @param cmd    有返回值的指令都是此方法
	 */
	void responseExchCallBack(ExchCmd cmd);
	
}
