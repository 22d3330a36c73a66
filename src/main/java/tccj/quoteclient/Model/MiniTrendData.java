/*
 * Holds one stock's minute values plus its previous close, growing strictly in order through
 * appendNewData; Copy turns this instance into an element-wise copy of another.
 */
package tccj.quoteclient.Model;

import java.util.ArrayList;

public class MiniTrendData {
	public ArrayList<Double> m_ayMinData;
	public String m_strStock;
	public int    m_nPreClose;
	
	public MiniTrendData() {
		m_ayMinData = new ArrayList<Double>();
		m_strStock = "";
	}
	
	/**
	 * Accepts a value only for the next free slot: with 3 values stored, nPos 3 appends and
	 * returns true, while nPos 2 or 5 changes nothing and returns false.
	 */
	public boolean appendNewData(int nPos, double dData) {
		boolean bRet = true;
		if (nPos == m_ayMinData.size()) {
			bRet = true;
			 m_ayMinData.add(dData);
		}else {
			bRet = false;
		}
		return bRet;
	}
	
	public void Copy(MiniTrendData data) {
		m_strStock = data.m_strStock;
		m_nPreClose = data.m_nPreClose;
		m_ayMinData.clear();
		for (int i=0; i<data.m_ayMinData.size(); i++) {
			m_ayMinData.add(data.m_ayMinData.get(i));
		}
	}
}
