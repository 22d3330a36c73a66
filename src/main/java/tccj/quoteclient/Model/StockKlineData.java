/*
 * Holds a stock's series of StockDayData bars and derives values from it: closes and volumes,
 * optionally divided by a caller's divisor, moving averages, high and low over an index range, and
 * a rise/fall flag per bar.
 */
package tccj.quoteclient.Model;

import java.util.ArrayList;

public class StockKlineData extends BaseData {
    public double     dExhandStr;
	/**
     * 维护历史行情数据
     */
	public ArrayList<StockDayData> m_ayDayData = null;
	/**
     * 股票代码
     */
	public String m_strStockCode;
	
	/**
	 * -1 marks the value as not yet set.
	 */
	public double     m_dAStock = -1;          //轮循有该数据 
	
	public StockKlineData() {
		m_ayDayData = new ArrayList<StockDayData>();
	}
	
	public boolean addDayData(StockDayData data) {
		return data != null ? m_ayDayData.add(data) : false;
	}
	
	public int getClose(int nIndex) {
		return m_ayDayData.get(nIndex).m_nClosePrice;
	}
	
	/**
	 * Divides the stored integer close by dDem; e.g. 1234 with dDem 100 gives 12.34.
	 */
	public double getClose(int nIndex, double dDem) {
		return m_ayDayData.get(nIndex).m_nClosePrice / dDem;
	}
	
	/**
     * 获取指定时间点的MA线
     *
     * @param nPos 指定时间点, 调用着需要确保nPos在数组边界内
     * @param nPeriod MA线周期,典型值为5,10,15
     * @return 指定时间点的MA值
     */
	public double getMAClose(int nPos, int nPeriod) {
		// Sums the nPeriod closes from nPos-nPeriod+1 to nPos as an int; e.g. nPos 4, nPeriod 5
		// averages indices 0..4, while nPos 3 returns 0.0 because too few bars precede it.
		int nTotal = 0;
		double dMA = 0.0;
		if (nPos >= nPeriod-1) {
			for (int i=nPos; i>nPos-nPeriod;i--) {
				nTotal += m_ayDayData.get(i).m_nClosePrice;
			}
			dMA = nTotal * 1.0 / nPeriod;
		}
		return dMA;
	}
	
	public double getMAVolumn(int nPos, int nPeriod) {
		int nTotal = 0;
		double dMA = 0.0;
		if (nPos >= nPeriod-1) {
			for (int i=nPos; i>nPos-nPeriod;i--) {
				nTotal += m_ayDayData.get(i).m_nVolumn;
			}
			dMA = nTotal * 1.0 / nPeriod;
		}
		return dMA;
	}
	
	
	/**
	 * Clamps b to 0, returns 0 when b > e, and otherwise starts from bar b and scans b+1..e-1, so
	 * e is exclusive; e.g. b -2, e 3 covers bars 0..2.
	 */
	public double getMaxPrice(int b, int e) {
		int nMaxPrice = 0;
		if (b < 0) {
			b = 0;
		}
		
		if(b > e)
		{
			return nMaxPrice;
		}
		
		nMaxPrice = m_ayDayData.get(b).m_nHiPrice;
		for (int i=b+1; i<e; i++) {
			nMaxPrice = Math.max(nMaxPrice, m_ayDayData.get(i).m_nHiPrice);
		}
		return nMaxPrice;
	}
	
	/**
	 * Same range rules as getMaxPrice, applied to lows.
	 */
	public double getMinPrice(int b, int e) {
		int nMinPrice = 0;
		if (b < 0) {
			b = 0;
		}
		
		if(b > e)
		{
			return nMinPrice;
		}
		nMinPrice = m_ayDayData.get(b).m_nLoPrice;
		for (int i=b+1; i<e; i++) {
			nMinPrice = Math.min(nMinPrice, m_ayDayData.get(i).m_nLoPrice);
		}
		return nMinPrice;
	}
	
	/**
     * 获取成交量的符号
     *
     * @param nIndex index号
     * @return 1表示红色，0表示绿色
     */
	public int getVolSymbol(int nIndex) {
		// A flat bar counts as rising: a close equal to the open gives 1.
		int nDiff = m_ayDayData.get(nIndex).m_nClosePrice - m_ayDayData.get(nIndex).m_nOpenPrice;
		return nDiff>=0 ? 1 :0;
	}
	
	public int getVolumn(int nIndex) {
		return m_ayDayData.get(nIndex).m_nVolumn;
	}
	
	public double getVolumn(int nIndex, double dDem) {
		return m_ayDayData.get(nIndex).m_nVolumn / dDem;
	}
	
	public int size() {
		return m_ayDayData.size();
	}
	
	@Override
	public void release(){
		if (m_ayDayData != null) {
			m_ayDayData.clear();
		}
		m_ayDayData = null;
	}
}
