/*
 * Holds 21 dated holding-change values and turns them into chart inputs: a Y-axis bound, five
 * X-axis date labels and a verdict string that compares the last two values. Every method reads
 * the slots directly, so all 21 must be filled before use.
 */
package tccj.quoteclient.Model;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StockMoneyHoldingsData extends BaseData {
	public static final class SingleHoldingsData {
		public double m_nHoldings  = 0.0;      	 
		public String m_nHoldingsDate  = "";
		
		public String getHoldingsDate(){
			// Parses the stored yyyyMMdd text and reformats it as month and day; text that fails
			// to parse gives an empty label.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd"); 
			String sDate = null;
			try 
			{
				Date d = formatter.parse(m_nHoldingsDate);
				StringBuffer buffer = new StringBuffer(DateFormat.format("MM月dd日", d.getTime()));  
				sDate = buffer.toString();
			} 
			catch (ParseException e) 
			{
				sDate = "";
				e.printStackTrace();
			}

			return sDate ;
		}
	}
	
	public SingleHoldingsData[] m_mdDataList = new SingleHoldingsData[21];

	/**
	 * 获取Y轴最大值
	 * */
	public double getMaxHoldings(){
		// Takes the largest absolute value so the axis fits both signs; e.g. -7 and 3 give 7, and
		// all zeros give 0.
		double result = 0;
		double tempd = 0;
		for(int i = 0; i< m_mdDataList.length; i++)
		{
			if(m_mdDataList[i].m_nHoldings < 0)
			{
				tempd = 0.0 - m_mdDataList[i].m_nHoldings;
			}
			else
			{
				tempd =  m_mdDataList[i].m_nHoldings;
			}
			result = Math.max(tempd, result);
		}
		
		return result;
	}
	
	/**
	 * 获取X轴显示值
	 * */
	public String[] getHoldingsDates(){
		if(m_mdDataList == null) return null;
		
		// Labels slots 0, 5, 10, 15 and 20, evenly spaced over the 21 entries.
		String[] result = new String[5];
	    result[0] = m_mdDataList[0].getHoldingsDate();
	    result[1] = m_mdDataList[5].getHoldingsDate();
	    result[2] = m_mdDataList[10].getHoldingsDate();
	    result[3] = m_mdDataList[15].getHoldingsDate();
	    result[4] = m_mdDataList[20].getHoldingsDate();

		return result;
	}
	
	/**
	 * 获取评价结果
	 * */
	public String getHoldingsEvalResult(){
        // Compares slot 20 (latest) with slot 19. A positive latest after a negative previous
        // gives the stop-decreasing text; otherwise a larger latest means accelerating and a
        // smaller one slowing, mirrored for negative values. A latest of zero gives the
        // no-movement text, and an unchanged nonzero value gives an empty string.
        String result = "";

        if(m_mdDataList[20].m_nHoldings > 0)// 增仓
        {
            if(m_mdDataList[19].m_nHoldings < 0)
            {
                result = "停止减仓。";
            }
            else
            {
                if(m_mdDataList[20].m_nHoldings > m_mdDataList[19].m_nHoldings)
                {
                    result = "有所增仓，并加速增仓。";
                }
                else if(m_mdDataList[20].m_nHoldings < m_mdDataList[19].m_nHoldings)
                {
                    result = "有所增仓，但增趋势有所放缓。";
                }
            }
        }
        else
        {
            if(m_mdDataList[20].m_nHoldings < 0)// 减仓
            {
                if(m_mdDataList[20].m_nHoldings < m_mdDataList[19].m_nHoldings)
                {
                    result = "有所减仓，加速减仓。";
                }
                else if(m_mdDataList[20].m_nHoldings > m_mdDataList[19].m_nHoldings)
                {
                    result = "有所减仓，减仓趋势有所放缓。";
                }
            }
            else
            {
                result = "并无动向。";
            }
        }
        
        return result;
	}

	@Override
	//实现基类的虚函数
	public void release() {
		if (m_mdDataList != null) {
			m_mdDataList = null;
		}
	}
}
