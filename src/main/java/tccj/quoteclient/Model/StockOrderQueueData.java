/*
 * Holds buy and sell queues of positive order sizes plus separate totals; the append methods
 * create each list on first use and drop non-positive sizes.
 */
package tccj.quoteclient.Model;

import java.util.ArrayList;

/**
 * 挂单队列数据，专门用于存储数据
 */
public class StockOrderQueueData extends BaseData {
	//买/卖挂单队列
	public ArrayList<Integer> m_ayBuyQueue = null;
	public ArrayList<Integer> m_aySellQueue = null;
	
	//总买/卖挂单
	public double            m_dTotalBuy = 0;
	public double            m_dTotalSell = 0;
	
	/**
	 * The list is created even when nOrder is rejected, so after any call it is non-null, possibly
	 * empty; the totals are not updated here.
	 */
	public void appendBuyOrder(int nOrder) {
		if (m_ayBuyQueue == null) {
			m_ayBuyQueue = new ArrayList<Integer>();
		}
		if (nOrder > 0) {
			m_ayBuyQueue.add(nOrder);
		}
	}

	public void appendSellOrder(int nOrder) {
		if (m_aySellQueue == null) {
			m_aySellQueue = new ArrayList<Integer>();
		}
		if (nOrder > 0) {
			m_aySellQueue.add(nOrder);
		}
	}

	//实现基类的虚函数
	public void release() {
		if (m_ayBuyQueue != null) {
			m_ayBuyQueue.clear();
		}
		m_ayBuyQueue = null;
		if (m_aySellQueue != null) {
			m_aySellQueue.clear();
		}
		m_aySellQueue = null;
	}
}
