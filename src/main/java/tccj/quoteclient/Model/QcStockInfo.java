/*
 * Describes one security by code, name, market and related fields, plus the m_ayPyjc string list
 * that parstPyjc fills from '|'-separated text and getFormattedPyjc joins back.
 */
package tccj.quoteclient.Model;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class QcStockInfo {
	public String 					   m_strCode     = "";
	public String                      m_strName     = "";
	public int                         m_nMarket     = 0;
	public String                      m_strBkName   = "";
	public ArrayList<String>           m_ayPyjc;
	public int                         m_nPreClose   = 0;
	public String                      m_timeStamp 	 = "";
	public boolean                     m_nRefresh    = false;
	public boolean	                   m_nChange     = false;
	
	public QcStockInfo() {
		m_timeStamp = "";
		m_nPreClose = 0;
		m_ayPyjc = new ArrayList<String>();
	}
	/**
	 * 获取去掉前两位字符后的代码
	 * @return 去掉前两位字符后的代码
	 */
	public String getSimpleCode(){
		// Requires a code of at least two characters or substring throws; e.g. "ab1234" gives
		// "1234".
		String strSCode = m_strCode.substring(2);
		return strSCode;
	}
	
	public void parstPyjc(String strRaw) {
		// Tokens are appended to whatever the list already holds, and empty tokens vanish because
		// StringTokenizer skips adjacent delimiters: "x||y" adds x and y.
		StringTokenizer st = new StringTokenizer(strRaw, "|", false);
		while (st.hasMoreTokens()) {
			String str = st.nextToken();
			m_ayPyjc.add(str);
		}
	}
	
	public String getFormattedPyjc(String strSplit) {
		String str = "";
		// The separator goes only between items, so [x, y] with "," gives "x,y", and an empty list
		// yields no text.
		for (int i=0; i<m_ayPyjc.size(); i++) {
			str += m_ayPyjc.get(i);
			if (i != m_ayPyjc.size()-1) {
				str += strSplit;
			}
		}
		return str;
	}

	@Override
	public String toString() {
		return "QcStockInfo [m_strCode=" + m_strCode + ", m_strName="
				+ m_strName + ", m_nMarket=" + m_nMarket + ", m_strBkName="
				+ m_strBkName + ", m_nPreClose=" + m_nPreClose + ", m_nRefresh="
				+ m_nRefresh + ", m_nChange=" + m_nChange +", m_ayPyjc=" + m_ayPyjc + "]";
	}
	
	
}
