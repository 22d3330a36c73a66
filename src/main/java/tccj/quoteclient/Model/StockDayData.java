package tccj.quoteclient.Model;

/**
 * One bar of history data. Prices and amounts are stored as ints, and every field is 0 until set.
 */
public class StockDayData {
	public int m_nTime = 0;              //数据相应的时：分
	/**
	 * Example layout is year, month, day packed as one number in yyyymmdd order.
	 */
	public int m_nDate = 0;              //日期, int型，格式为yyyymmdd
	public int m_nClosePrice = 0;        /* 收盘 */
	public int m_nHiPrice = 0;           /* 最高 */
	public int m_nLoPrice = 0;           /* 最低 */
	public int m_nOpenPrice = 0;         /* 开盘 */
	public int m_nVolumn = 0;            /* 成交量 */
	public int m_nMoney = 0;             /* 成交额 */
	public int m_nOrgMoney = 0;          /* 机构成交额 */
	public int m_nBigMoney = 0;          /* 大户成交额 */
	public int m_nMidMoney = 0;          /* 中户成交额 */
	public int m_nSmlMoney = 0;          /* 小户成交额 */
}
