/*
 * Real-time quote for one stock with prices, volumes, ratios and a nested StockHFData breakdown;
 * identity in equals and hashCode rests only on the stock code, compared without case.
 */
package tccj.quoteclient.Model;

import java.util.Locale;

/**
 * 保存实质性数据，包括Dcode,D1…等数据，以及实时的快速行情数据, 详细中显示的行情数据全是在其中
 */
public class StockRealtimeData extends BaseData {
	public static final class StockHFData {
		public int m_nBigOrder; /* 大单家数 */
		public int m_nBigMoney; /* 大单 */
		public int m_nMidOrder; /* 中单家数 */
		public int m_nMidMoney; /* 中单 */
		public int m_nSmaOrder; /* 小单家数 */
		public int m_nSmaMoney; /* 小单 */
		public int m_nOrgOrder; /* 机构家数 */
		public int m_nOrgMoney; /* 机构 */
	};

	public String m_strStockCode; /* 股票代码 */
	public String m_strStockName; /* 股票名称 */
	public String m_strStockDate; /* 日期 */

	public int m_nStockNumber; /* 股票序号 */
	public int m_nPreClose; /* 前收 */
	public int m_nNewPrice; /* 现价 */
	public int m_nOpenPrice; /* 开盘 */
	public int m_nHiPrice; /* 最高 */
	public int m_nLoPrice; /* 最低 */
	public int m_nTotalVolumn; /* 成交笔数 */

	public double m_fTotalMoney; /* 总金额 */

	public int m_nFiveDVol; /* 5日均量 */
	public double m_fExhand; /* 换手率 */
	// 量比
	public double m_fVolumnRatio;
	public StockHFData m_hfData;
	
	public double m_fSwingRatio;   //振幅
	
	public StockRealtimeData() {
		// m_hfData is created here, so it is non-null for every new instance.
		m_hfData = new StockHFData();
	}
	
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o != null && o instanceof StockRealtimeData) {
			StockRealtimeData m = (StockRealtimeData) o;
			isEqual = (null != m_strStockCode) ? m_strStockCode.equalsIgnoreCase(m.m_strStockCode) : false;
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		return (null != m_strStockCode) ? m_strStockCode.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode() : 0;
	}
}
