/*
 * Static facade that forwards buy, sell, start and stop to whichever IQcStockTrade is stored in
 * m_tradeServer. Every call is a silent no-op until that field is assigned.
 */
package tccj.quoteclient.TradeUtils;

import android.app.Activity;

import tccj.quoteclient.Model.QcStockInfo;

public class QcTradeServerManager {
	
	/**
	 * One shared back end for the whole process. It must be assigned before the forwarding methods
	 * have any effect.
	 */
	public static IQcStockTrade m_tradeServer = null;
	public static boolean m_bInstalled = false;
	
	public static void buyStock(QcStockInfo stockInfo, Activity activity) {
		if (m_tradeServer != null)
			m_tradeServer.buyStock(stockInfo, activity);
	}

	public static void sellStock(QcStockInfo stockInfo, Activity activity) {
		if (m_tradeServer != null)
			m_tradeServer.sellStock(stockInfo, activity);
	}

	public static void startTade(Activity activity) {
		if (m_tradeServer != null)
			m_tradeServer.startTade(activity);
	}

	public static void stopTrade(Activity activity) {
		if (m_tradeServer != null)
			m_tradeServer.stopTrade(activity);
	}
	
}
