/*
 * Holds shareholder-structure figures for one stock and maps them to display labels. Per-holder
 * shareholding is bucketed by thresholds, while the institutional-recognition and main-force
 * control codes 1 to 3 map to fixed labels or, in the styled variant, to a SpannableString built
 * by QcDataHelper.getFontStyle.
 */
package tccj.quoteclient.Model.StockEvaluate;

import android.content.Context;
import android.text.SpannableString;

import tccj.quoteclient.QcDataHelper;

public class StockGdcmData {
	public Double m_rjcg; //人均持股
	public Double m_rjcgIncrease;  //人均持股增减
	public int m_orgRtd; // 机构认同度   1---高 2--一般  3--低
	public int m_zlkp;   // 主力控盘       1---高 2--适中  3--低
	public int m_jgzc;   // 机构增持    1-增持 2-不变 3-减持
	public int m_jgjc;   // 机构减持    1-增持 2-不变 3-减持
	
	public String getRjcgStatus(){
		String strRjcg = "";
		// Thresholds run from high to low: 4500 falls into 较集中 and exactly 3000 into 非常分散; only
		// NaN fails every test and reaches 未知.
		if (m_rjcg > 5000)
		{
			strRjcg = "非常集中";
		}else if (m_rjcg > 4000 && m_rjcg <= 5000)
		{
			strRjcg = "较集中";
		}else if (m_rjcg > 3000 && m_rjcg <= 4000)
		{
			strRjcg = "较分散";
		}else if (m_rjcg <= 3000)
		{
			strRjcg = "非常分散";
		}else {
			strRjcg = "未知";
		}
		return strRjcg;
	}
	public String getZlkpStatus(){
		//1---高 2--适中  3--低
		String strZlkp = "未知";
		// Codes outside 1 to 3 keep the initial 未知.
		switch (m_zlkp)
		{
		case 1:
			strZlkp = "高";
			break;
		case 2:
			strZlkp = "适中";
			break;
		case 3:
			strZlkp = "低";
			break;
		default:
			break;
		}
		return strZlkp;
	}
	public String getOrgRtdStatus(){
		String strOrgRtd = "未知";
		switch(m_orgRtd){
		case 1:
			strOrgRtd = "高";
			break;
		case 2:
			strOrgRtd = "一般";
			break;
		case 3:
			strOrgRtd = "低";
			break;
		default:
			break;
		}
		return strOrgRtd;
	}
	public SpannableString getOrgRtdStyle(Context parent){
		SpannableString spStr = null;
		// Unmatched codes return null, unlike the string getters, which return 未知. The trailing
		// index pair is 5,7 for the two-character 一般 and 5,6 for 高 and 低, each ending at the
		// label's length.
		switch(m_orgRtd){
		case 1:
			spStr = QcDataHelper.getFontStyle(parent ,"机构认同度高","default-bold", 22, "#CC0033",5, 6); 
			break;
		case 2:
			spStr = QcDataHelper.getFontStyle(parent ,"机构认同度一般","default-bold", 18, "#6B6B6B",5, 7); 
			break;
		case 3:
			spStr = QcDataHelper.getFontStyle(parent ,"机构认同度低","default-bold", 22, "#339933",5, 6); 
			break;
		default:
			break;
		}
		return spStr;
	}
	
}
