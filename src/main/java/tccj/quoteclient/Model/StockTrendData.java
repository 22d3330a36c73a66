/*
 * Holds one stock's intraday minute series plus day-level values (code, previous close, five-day
 * volume, volume ratio) and derives chart values from it. Each MinuteData entry carries cumulative
 * day totals for volume and money, so per-minute volume is the difference of neighbouring entries,
 * while fund-flow values are read per entry or accumulated into running sums. Positions must lie
 * in 0 to size()-1 except where getVolumnData and getVolumnSymbol guard the range.
 */
package tccj.quoteclient.Model;

import java.util.ArrayList;

//*************************************************************
//	Class Name     : StockTrendData
//	Purpose        :	分时线的数据
//**************************************************************
public class StockTrendData extends BaseData{
	// 单值数据
	public String zongE;
	public String m_strStockCode; // 股票代码
	public int m_nPreClose; // 昨收(分)
	public int m_nFiveDVol; // 5日昨天成交股数(手)
	public double m_fVolumnRatio; // 量比：当前股票的相对成交量，如果值大于1则放量，少于1则缩量，等于则平量。
	public ArrayList<MinuteData> m_ayMinData; // 分笔数据

	public StockTrendData()
	{
		super();
		
		zongE = "";
		m_ayMinData = new ArrayList<MinuteData>();
		m_strStockCode = "";
		m_fVolumnRatio = 0;
		m_nPreClose = 0;
		m_nFiveDVol = 0;
	}
	
	//拷贝主力散户资金数据
	public void copyHFData(ArrayList<Integer> ayZhuli,ArrayList<Integer> aySanhu)
	{
		if (ayZhuli == null || aySanhu == null)
		{
			return;
		}
		// Both lists are cleared first, so each ends with exactly size() elements of running
		// totals: Big+Org of 10 then 5 gives ayZhuli [10, 15], and Mid+Sml fills aySanhu the same
		// way.
		ayZhuli.clear();
		aySanhu.clear();
		
		int nZhuli = 0, nRuhu = 0;
		for (int i = 0; i < m_ayMinData.size(); i++)
		{
			nZhuli += m_ayMinData.get(i).m_nBigMoney + m_ayMinData.get(i).m_nOrgMoney;
			nRuhu += m_ayMinData.get(i).m_nMidMoney + m_ayMinData.get(i).m_nSmlMoney;
			
			ayZhuli.add(nZhuli);
			aySanhu.add(nRuhu);

		}
	}
	
	//拷贝成交量数据
	public void copyVolumnData(ArrayList<Integer> ayVolumn)
	{
		if (ayVolumn == null)
		{
			return;
		}
		ayVolumn.clear();
		
		for (int i = 0; i < m_ayMinData.size(); i++)
		{
			//每一分钟即时成交量=后一分钟即时总量-前一分钟即时总量
			
			if (i == 0)
			{
				ayVolumn.add(m_ayMinData.get(i).m_nVolumn);
			}
			else {
				// Cumulative 100 then 250 gives 150 for the second minute; the first minute keeps
				// its own total.
				int nVol = m_ayMinData.get(i).m_nVolumn - m_ayMinData.get(i-1).m_nVolumn;
				ayVolumn.add(nVol);
			}
		}
	}
	
	public double getHFData(int nPos,double dDem,int nType)
	{
		// Picks one money field of the entry at nPos by nType and divides it by dDem; types 4 and
		// 5 sum two fields each, and any other type returns 0. nPos is not range-checked.
		double dRet = 0;
		switch (nType)
		{
			case 0://超大
				dRet = m_ayMinData.get(nPos).m_nSmlMoney / dDem;
				break;
			case 1://大
				dRet = m_ayMinData.get(nPos).m_nMidMoney / dDem;
				break;
			case 2://中	
				dRet = m_ayMinData.get(nPos).m_nBigMoney / dDem;
				break;
			case 3://小
				dRet = m_ayMinData.get(nPos).m_nOrgMoney / dDem;
				break;
			case 4://散户
				dRet = (m_ayMinData.get(nPos).m_nMidMoney + m_ayMinData.get(nPos).m_nSmlMoney) / dDem;
				break;
			case 5://主力
				dRet = (m_ayMinData.get(nPos).m_nBigMoney + m_ayMinData.get(nPos).m_nOrgMoney) / dDem;
				break;
			default:
				break;	
		}
		
		return dRet;
	}
	public int getZhuliMoney(){
		// Sums Big+Org over every entry, giving only the final total that copyHFData keeps as a
		// running series; an empty series gives 0.
		int nZhuli = 0;
		for(int i=0;i<m_ayMinData.size();i++){
			nZhuli += m_ayMinData.get(i).m_nBigMoney + m_ayMinData.get(i).m_nOrgMoney;
		}
		return nZhuli;
	}
	public int getZongE()
	{
		// Starts at 0, so an empty series yields 0; money is divided by 1,000,000 before the cast,
		// so 12,345,678 becomes 12.
		int nZongE = 0;
		for (int i = 0; i < m_ayMinData.size(); i++){
			// Each entry holds the running day total, so the last entry gives the day's money,
			// truncated once.
			nZongE = (int)(m_ayMinData.get(i).m_dMoney/1000000);
		}
		return nZongE;
	}
	
	//单个MA曲线数据
	public double getMAPrice(int nPos,int nPeriod)
	{
		double dMAPrice = 0;
		
		// Before nPeriod-1 points exist the average is 0; otherwise it averages the nPeriod prices
		// ending at nPos, e.g. nPos 4 and nPeriod 5 sum entries 4 down to 0 and divide by 5,
		// leaving the result in raw integer price units.
		if (nPos >= nPeriod-1){
			int dPriceSum = 0;
			
			for (int i=nPos; i>nPos - nPeriod;i--)
			{
				dPriceSum += m_ayMinData.get(i).m_nNewPrice;
			}
			
			dMAPrice = dPriceSum*1.0/nPeriod;
		}
		
		return dMAPrice;
	}
	
	// 获取指定时刻的数据
	public int getPrice(int nPos)
	{
		return m_ayMinData.get(nPos).m_nNewPrice;
	}

	// 获取指定的股票价格
	public double getPrice(int iIndex, double dDem)
	{
		return m_ayMinData.get(iIndex).m_nNewPrice / dDem;
	}

	//当前成交量
	public double getVolumnData(int nPos,double dDem){
		// Out-of-range positions give 0 instead of throwing.
		if (nPos < 0 || nPos >= m_ayMinData.size()){
			return 0;
		}
		
		if (nPos == 0){
			return m_ayMinData.get(nPos).m_nVolumn / dDem;
		}
		
		//每一分钟即时成交量=后一分钟即时总量-前一分钟即时总量
		return (m_ayMinData.get(nPos).m_nVolumn - m_ayMinData.get(nPos - 1).m_nVolumn) / dDem;
	}
	
	//当前成交量涨跌属性 ： 0-跌 1-涨
	public int getVolumnSymbol(int nPos){
		// Out-of-range positions and the first minute count as rising; otherwise a price equal to
		// or above the previous minute's gives 1, so 1050 after 1052 gives 0.
		if (nPos < 0 || nPos >= m_ayMinData.size()){
			return 1;
		}
		
		if (nPos == 0){
			return 1;
		}

		int nPrice = m_ayMinData.get(nPos).m_nNewPrice - m_ayMinData.get(nPos - 1).m_nNewPrice;
		
		return nPrice >= 0 ? 1 : 0;
	}

	// 数据点个数
	public int size()
	{
		return m_ayMinData.size();
	}

	// 释放内存
	@Override
	public void release()
	{	
		// Clearing and then nulling the list makes size() and every indexed accessor throw
		// afterwards, so nothing may read this object after release.
		if (m_ayMinData != null)
		{
			m_ayMinData.clear();
		}
		m_ayMinData = null;
	}

	// 分笔数据
	public final static class MinuteData
	{
		public int m_nNewPrice; // 当日最新价.整数,需除以DEM获得实际价格
		public int m_nVolumn; //当日总成交量
		public double m_dMoney; //当日总成交额
		public int m_nReserve1; 
		public int m_nReserve2;
		public int m_nSmlMoney; //超大单净流入（当日每笔大于50手且大于正常委托单的20倍的交易为超大单）
		public int m_nMidMoney; //大单净流入（当日每笔大于50手的交易为大单）
		public int m_nBigMoney; //中单净流入（当日每笔10-50手）
		public int m_nOrgMoney; //小单净流入（当日每笔 <10手）

		public void copy(MinuteData data)
		{
			// Copies every field of data into this entry; all fields are primitives, so the two
			// entries share no state afterwards.
			m_nNewPrice = data.m_nNewPrice;
			m_nVolumn = data.m_nVolumn;
			m_dMoney = data.m_dMoney;
			m_nReserve1 = data.m_nReserve1;
			m_nReserve2 = data.m_nReserve2;
			m_nSmlMoney = data.m_nSmlMoney;
			m_nMidMoney = data.m_nMidMoney;
			m_nBigMoney = data.m_nBigMoney;
			m_nOrgMoney = data.m_nOrgMoney;
		}
	}
}
