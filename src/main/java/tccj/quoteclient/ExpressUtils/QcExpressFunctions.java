/*
 * Static indicator formulas. The array EMA computes a full series from kline closes, and the other
 * methods each advance a running value by one step.
 */
package tccj.quoteclient.ExpressUtils;

import tccj.quoteclient.Model.StockKlineData;

public class QcExpressFunctions {
	//指数平滑移动平均线
	public final static double[] EMA(StockKlineData klineData, int nPeriod) {
		int nCount = klineData.size();
		double[] dRet = new double[nCount];
		if (nCount == 0)
			return dRet;

		// The series starts at the first close, and every close is divided by 1000. For period 12,
		// K = 2 / 13, about 0.154.
		dRet[0] = klineData.getClose(0) / 1000.0;
		double K = 2.0 / (nPeriod + 1);
		double dPreEMA;
		for (int i = 1; i < nCount; i++) {
			dPreEMA = dRet[i - 1];
			dRet[i] = klineData.getClose(i) * K / 1000.0 + (1 - K) * dPreEMA;
		}
		return dRet;
	}

	public final static double EMA(double dPreEMA, double dValue, int nPeroid) {
		double K = 2.0 / (nPeroid + 1);
		return K * dValue + (1 - K) * dPreEMA;
	}

	//移动平均
	public final static double MA(double dPreData, double dNewData, double dRemoveData, int nPeriod) {
		double k = 1.0 / nPeriod;
		// Moves the average along by adding the change over the period. For example, previous 10,
		// new 13, removed 7 and period 3 give 10 + 6 / 3 = 12.
		return (dNewData - dRemoveData) * k + dPreData;
	}

	//未成熟随机值（Raw Stochastic Value)
	public final static double RSV(double dClose, double dMax, double dMin) {
		double dValue = (dClose - dMin) / (dMax - dMin) * 100.0;
		return dValue;
	}

	//移动平均
	public final static double SMA(double dValue, double dPreMA, int nPeriod) {
		// Gives the new value weight 1/n and the previous average (n-1)/n. For example, with n =
		// 3, value 9 and previous 6, the result is 3 + 4 = 7.
		double dMA = dValue / nPeriod + (nPeriod - 1) * dPreMA / nPeriod;
		return dMA;
	}
}
