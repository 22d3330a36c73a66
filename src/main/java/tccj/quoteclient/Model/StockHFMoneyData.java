/*
 * Collects buy and sell money and order figures for four slots, keeping a running total and
 * maximum as each slot is filled; the calcTotal methods then sum one figure across all four slots.
 */
package tccj.quoteclient.Model;

public class StockHFMoneyData extends BaseData {
	public static final class SingleMoneyData {
		public int m_nBuyMoney  = 0;      	 
		public int m_nBuyOrder  = 0;      	 
		public int m_nSellMoney = 0;      	 
		public int m_nSellOrder = 0;
	}
	
	public int m_nMaxMoney = 0;
	public int m_nTotalMoney = 0;
	/**
	 * Four fixed slots, each null until appendMoneyData fills it.
	 */
	public SingleMoneyData[] m_mdDataList = new SingleMoneyData[4];
	/**
	 * A slot is filled only once, so repeating a position is ignored and cannot double-count the
	 * totals; nPos outside 0..3 throws. E.g. (0, 100, 40) then (1, 30, 250) leaves total 420 and
	 * max 250.
	 */
	public void appendMoneyData(int nPos, int nBuyMoney, int nSellMoney, int nBuyOrder, int nSellOrder) {
		if (m_mdDataList[nPos] == null) {
			m_mdDataList[nPos] = new SingleMoneyData();
			m_mdDataList[nPos].m_nBuyMoney  = nBuyMoney;      	 
			m_mdDataList[nPos].m_nBuyOrder  = nBuyOrder;      	 
			m_mdDataList[nPos].m_nSellMoney = nSellMoney;      	 
			m_mdDataList[nPos].m_nSellOrder = nSellOrder;
			
			m_nTotalMoney += nBuyMoney;
			m_nTotalMoney += nSellMoney;
			m_nMaxMoney = Math.max(m_nMaxMoney, nBuyMoney);
			m_nMaxMoney = Math.max(m_nMaxMoney, nSellMoney);
		}
	}
	
	/**
	 * Reads all four slots, so every slot must have been filled first or a NullPointerException
	 * follows.
	 */
	public int calcTotalBuyMoney () {
		int nRet = 0;
		nRet += m_mdDataList[0].m_nBuyMoney;
		nRet += m_mdDataList[1].m_nBuyMoney;
		nRet += m_mdDataList[2].m_nBuyMoney;
		nRet += m_mdDataList[3].m_nBuyMoney;
		return nRet;
	}
	
	public int calcTotalBuyOrder () {
		int nRet = 0;
		nRet += m_mdDataList[0].m_nBuyOrder;
		nRet += m_mdDataList[1].m_nBuyOrder;
		nRet += m_mdDataList[2].m_nBuyOrder;
		nRet += m_mdDataList[3].m_nBuyOrder;
		return nRet;
	}
	
	public int calcTotalSellMoney () {
		int nRet = 0;
		nRet += m_mdDataList[0].m_nSellMoney;
		nRet += m_mdDataList[1].m_nSellMoney;
		nRet += m_mdDataList[2].m_nSellMoney;
		nRet += m_mdDataList[3].m_nSellMoney;
		return nRet;
	}
	
	public int calcTotalSellOrder () {
		int nRet = 0;
		nRet += m_mdDataList[0].m_nSellOrder;
		nRet += m_mdDataList[1].m_nSellOrder;
		nRet += m_mdDataList[2].m_nSellOrder;
		nRet += m_mdDataList[3].m_nSellOrder;
		return nRet;
	}

	//实现基类的虚函数
	public void release() {
		if (m_mdDataList != null) {
			m_mdDataList = null;
		}
	}
}
