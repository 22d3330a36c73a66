/*
 * Holds up to five price/volume pairs plus a base price and a maximum volume; appendData fills the
 * slots and the 1-based getters read them back.
 */
package tccj.quoteclient.Model;

public class MultiPriceData extends BaseData {
	public boolean m_bReverse = false;
	
	public MultiPriceData(boolean bReverse) {
		this.m_bReverse = bReverse;
		m_mulPrices = new int[5];
		m_mulVolumns = new int[5];
		for (int idx = 0;idx < 5; idx ++){
			m_mulPrices[idx] = 0;
			m_mulVolumns[idx] = 0;
		}
	}
	
	public int m_nBasePrice; //默认上一天收盘价，不过考虑到涨停的情况还得看实际数据
	public int[] m_mulPrices;
	public int[] m_mulVolumns;
	
	public int m_nMaxVolumn; //该区间的最大成交量

	
	/**
	 * Count of appended pairs; it only grows and stops at 5, so appends after the fifth are
	 * dropped.
	 */
	private int m_nCount;
	
	/**
	 * In reverse mode the k-th append (k from 0) lands in slot 4-k, otherwise in slot k; e.g. the
	 * first reversed append goes to slot 4.
	 */
	public void appendData(int nPrice, int nVolumn) {
		if (m_nCount != 5) {
			if (m_bReverse) {
				m_mulPrices[4 - m_nCount] = nPrice;
				m_mulVolumns[4 - m_nCount] = nVolumn;
			}else {
				m_mulPrices[m_nCount] =  nPrice;
				m_mulVolumns[m_nCount] = nVolumn;
			}
			m_nCount ++;
		}
	}
	
	//nIndex 1~5
	public int getPriceData(int nIndex) {
		// Reverse mode reads slot 5-nIndex, undoing the reversed fill, so in either mode nIndex n
		// returns the n-th appended price; indices outside 1..5 return 0.
		if (nIndex >= 1 && nIndex <= 5 ) {
			if (m_bReverse) {
				return m_mulPrices[5 - nIndex];
			}else {
				return m_mulPrices[nIndex - 1];
			}
		}
		return 0;
	}
	
    //nIndex 1~5
	public int getVolumnData(int nIndex) {
		// Same mapping as getPriceData, applied to volumes.
		if (nIndex >= 1 && nIndex <= 5) {
			if (m_bReverse) {
				return m_mulVolumns[5 - nIndex];
			}else {
				return m_mulVolumns[nIndex - 1];
			}
		}
		return 0;
	}
	
	//实现基类的虚函数
	public void release() {
		if (m_mulPrices != null) {
			m_mulPrices = null;
		};
		if (m_mulVolumns != null) {
			m_mulVolumns = null;		
		}
	}
}
