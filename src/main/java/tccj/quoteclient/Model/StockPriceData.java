/*
 * Groups the five- and ten-level buy and sell MultiPriceData plus the order queue data for one
 * stock; every member starts null and is attached later.
 */
package tccj.quoteclient.Model;

public class StockPriceData {

	public MultiPriceData m_priceBuyFive;
	public MultiPriceData m_priceSellFive;

	public MultiPriceData  m_priceBuyTen;
	public MultiPriceData  m_priceSellTen;
	
	public StockOrderQueueData m_orderData;
	
	public StockPriceData() {
		m_priceBuyFive = null;
		m_priceSellFive = null;
		m_priceBuyTen = null;
		m_priceSellTen = null;
		
		m_orderData = null;
	}

	/**
	 * Writes to each price set that exists and skips null ones, so it can run before all four are
	 * attached; sets attached afterwards keep their own base price.
	 */
	public void setBasePrice(int nBasePrice) {
		if (m_priceSellTen != null) {
			m_priceSellTen.m_nBasePrice = nBasePrice;;
		}
		if (m_priceSellFive != null) {
			m_priceSellFive.m_nBasePrice = nBasePrice;
		}
		if (m_priceBuyTen != null) {
			m_priceBuyTen.m_nBasePrice = nBasePrice;
		}
		if (m_priceBuyFive != null ) {
			m_priceBuyFive.m_nBasePrice = nBasePrice;
		}
	}
	
	/**
	 * Same null-skipping broadcast as setBasePrice, for the maximum volume.
	 */
	public void setMaxVolumn(int nMaxVolumn) {
		if (m_priceSellTen != null) {
			m_priceSellTen.m_nMaxVolumn = nMaxVolumn;;
		}
		if (m_priceSellFive != null) {
			m_priceSellFive.m_nMaxVolumn = nMaxVolumn;
		}
		if (m_priceBuyTen != null) {
			m_priceBuyTen.m_nMaxVolumn = nMaxVolumn;
		}
		if (m_priceBuyFive != null ) {
			m_priceBuyFive.m_nMaxVolumn = nMaxVolumn;
		}
	}
}
