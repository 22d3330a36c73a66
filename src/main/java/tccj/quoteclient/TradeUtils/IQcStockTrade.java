/*
 * Contract for a trade back end. It can buy or sell one stock, open the trading screen and close
 * it, each driven from the caller's Activity.
 */
package tccj.quoteclient.TradeUtils;

import android.app.Activity;

import tccj.quoteclient.Model.QcStockInfo;

public interface IQcStockTrade {
	void buyStock(QcStockInfo stockInfo, Activity activity);
	void sellStock(QcStockInfo stockInfo, Activity activity);
	void startTade(Activity activity);
	void stopTrade(Activity activity);
}
