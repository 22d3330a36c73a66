/*
 * Holds one stock's fundamental-analysis values, mostly small integer codes, and turns each code
 * into a label for display. Plain getters switch on a code field and return a Chinese string, with
 * an empty string for unknown codes except getYjqkName and getCzxName, which return fixed
 * fallbacks. The Style methods and getGspzName build a SpannableString through
 * QcDataHelper.getFontStyle, with a size and colour chosen per code, and return null for any code
 * they do not match.
 */
package tccj.quoteclient.Model.StockEvaluate;

import android.content.Context;
import android.text.SpannableString;

import tccj.quoteclient.QcDataHelper;

public class StockFundamentData {
	public String m_strBlock; // 所属的行业板块，多个板块用,分隔开
	public double  m_dProfitsRatio;  // 估值情况-利润因子 : 静态市盈率
	public double  m_dTotalAssets;   // 总市值（亿）
	public double  m_dMaijorIncome;  // 净收入（单位：亿）
	public int m_nMaijorRank; // 主要收入在行业的排名
	public int m_nAssetsRank; // 总资产在行业的排名
	public int m_nRiskArea;   // 风险区域定位 ：1-安全区 2-投资区 3-投机区 4-风险区
	public String 	           m_strDate;     //时间日期
	public int m_sylqk;       // 估值情况-市盈率情况： 1-偏高 2-合理 3-低估
	public int m_gbqk;        // 估值情况-股本情况： 1-大盘蓝筹股 2-二线蓝筹股 3-大盘股 4-中盘股 5-小盘股
	/**
	 * Codes 1 to 4 run from 品质优秀 down to 品质较差 in getGspzName and getGspzStyle.
	 */
	public int m_gspz;        // 公司质量判断：
	public int m_yjqk;        // 业绩情况：1-业绩大幅增长 2-业绩增长 3-业绩一般 4-业绩下滑 5-业绩大幅下滑
	public int m_czx;         // 成长性： 1-较强 2-良好 3-一般 4-较弱
	/**
	 * getGjqkName() labels these codes as price tiers (高价股, 中价股, 低价股), while getGjqkName(int) uses
	 * the valuation words for the same codes.
	 */
	public int m_gjqk;        // 估价情况：1-高估 2-中估 3-低估
	public double m_yhypjsyl; // 央行隐含均市盈率
	
	public int  	  m_monthTrend; // 近期走势：1-强于大盘 2-持平大盘 3-弱于大盘
	
	//风险区域名称
	public String getRiskAreaName(){
		String strRiskArea = "";
		switch(m_nRiskArea){
		case 1:
			strRiskArea = "安全区"; 
			break;
		case 2:
			strRiskArea = "投资区"; 
			break;
		case 3:
			strRiskArea = "投机区"; 
			break;
		case 4:
			strRiskArea = "风险区"; 
			break;
		}
		return strRiskArea;
	}
	//市盈率情况名称
	public String getSylqkName(){
		String strSylqk = "";
		switch(m_sylqk){
		case 1:
			strSylqk = "偏高"; 
			break;
		case 2:
			strSylqk = "合理"; 
			break;
		case 3:
			strSylqk = "低估"; 
			break;
		}
		return strSylqk;
	}
	
	public SpannableString getSylqkStyle(Context parent ){
		// Higher valuation gets the smaller font: code 1 uses 18 in red, 2 uses 20 in blue and 3
		// uses 22 in green; 4 and 6 mark the last two characters of each six-character label.
		SpannableString  strSylqk =null;
		switch(m_sylqk){
		case 1:
			strSylqk =  QcDataHelper.getFontStyle(parent,"相对估值高估","default-bold", 18, "#FF0000",4,6); 
			break;
		case 2:
			strSylqk =  QcDataHelper.getFontStyle(parent,"相对估值合理","default-bold", 20, "#3366FF",4,6); 
			break;
		case 3:
			strSylqk =  QcDataHelper.getFontStyle(parent,"相对估值低估","default-bold", 22, "#669933",4,6); 			
			break;
		}
		return strSylqk;
	}
	//股本情况
	public String getGbqkName(){
		String strGbqk = "";
		switch(m_gbqk){
		case 1:
			strGbqk = "大盘蓝筹股"; 
			break;
		case 2:
			strGbqk = "二线蓝筹股"; 
			break;
		case 3:
			strGbqk = "大盘股"; 
			break;
		case 4:
			strGbqk = "中盘股"; 
			break;
		case 5:
			strGbqk = "小盘股"; 
			break;
		}
		return strGbqk;
	}
	//估价情况1：高估 2：中估 3：低估
	public String getGjqkName(int gjqk){
		// Maps the passed code rather than m_gjqk, so any valuation code can be labelled; 0 or any
		// value above 3 gives an empty string.
		String strGjqk = "";
		switch(gjqk){
		case 1:
			strGjqk = "高估"; 
			break;
		case 2:
			strGjqk = "中估"; 
			break;
		case 3:
			strGjqk = "低估"; 
			break;
		}
		return strGjqk;
	}
	//股价情况
	public String getGjqkName(){
		// Reads m_gjqk and returns price-tier wording rather than the valuation words of the
		// overload.
		String strGjqk = "";
		switch(m_gjqk){
		case 1:
			strGjqk = "高价股"; 
			break;
		case 2:
			strGjqk = "中价股"; 
			break;
		case 3:
			strGjqk = "低价股"; 
			break;
		}
		return strGjqk;
	}
	//业绩情况
	public String getYjqkName(){
		// Any code outside 1 to 5, including the 0 of an unset field, yields 缺少数据.
		String strYjqk ="";
		switch(m_yjqk){
		case 1:
			strYjqk = "业绩大幅增长";
			break;
		case 2:
			strYjqk = "业绩增长";
			break;
		case 3:
			strYjqk = "业绩一般";
			break;
		case 4:
			strYjqk = "业绩下滑";
			break;
		case 5:
			strYjqk = "业绩大幅下滑";
			break;
		default:
			strYjqk = "缺少数据";
			break;
		}
		return strYjqk;
	}
	//公司质量
	public SpannableString getGspzName(Context parent){
		// Font size falls as quality drops, from 20 for codes 1 and 2 down to 16 for code 4; the
		// indices 0 and 2 mark the first two characters of each four-character label.
		SpannableString strGspz = null;
		switch(m_gspz){
		case 1:
			strGspz = QcDataHelper.getFontStyle(parent,"品质优秀","default-bold", 20, "CC0033",0, 2); 
			break;
		case 2:
			strGspz = QcDataHelper.getFontStyle(parent,"品质良好","default-bold", 20, "669933",0, 2); 
			break;
		case 3:
			strGspz = QcDataHelper.getFontStyle(parent,"品质一般","default-bold", 18, "3366FF",0, 2); 
			break;
		case 4:
			strGspz = QcDataHelper.getFontStyle(parent,"品质较差","default-bold", 16, "FF0000",0, 2); 
			break;
		}
		return strGspz;
	}
	public SpannableString getGspzStyle(Context parent){
		// Uses the same codes as getGspzName with sizes two points larger and indices 2 and 4, the
		// last two characters of each label.
		SpannableString gspzStyle = null;
		switch(m_gspz){
		case 1:
			gspzStyle = QcDataHelper.getFontStyle(parent,"品质优秀","default-bold", 22, "#CC0033",2,4); 
			break;
		case 2:
			gspzStyle = QcDataHelper.getFontStyle(parent,"品质良好","default-bold", 22, "#669933",2,4); 
			break;
		case 3:
			gspzStyle = QcDataHelper.getFontStyle(parent,"品质一般","default-bold", 20, "#3366FF",2,4); 
			break;
		case 4:
			gspzStyle = QcDataHelper.getFontStyle(parent,"品质较差","default-bold", 18, "#FF0000",2,4); 
		}
		return gspzStyle;
	}
	//成长性
	public String getCzxName(){
		// Codes outside 1 to 4 give 其他 instead of an empty string.
		String strCzx = "";
		switch(m_czx){
		case 1:
			strCzx = "较强"; 
			break;
		case 2:
			strCzx = "良好"; 
			break;
		case 3:
			strCzx = "一般"; 
			break;
		case 4:
			strCzx = "较弱"; 
			break;
		default:
			strCzx = "其他"; 
			break;
		}
		return strCzx;
	}
	//近期走势名称
	public   String getMonthTrendName(){
		String strTrend ="";
		switch (m_monthTrend)
		{
		case  1:
			strTrend = "强于大盘" ;
			break;
		case 2:
			strTrend = "持平大盘";
			break;
		case 3:
			strTrend = "弱于大盘";
			break;
			default :
				break;
		}
		return strTrend;
	}
	public SpannableString getMonthTrendStyle(Context parent){
		// Stronger and weaker trends use size 22 in red and green, a flat trend uses 18 in grey;
		// any other code returns null.
		SpannableString strTrend =null;
		switch (m_monthTrend)
		{
		case  1:
			strTrend =  QcDataHelper.getFontStyle(parent,"近期走势强于大盘","default-bold", 22, "#CC0033",4, 6); 
			break;
		case 2:
			strTrend =  QcDataHelper.getFontStyle(parent,"近期走势持平大盘","default-bold", 18, "#6B6B6B",4, 6); 
			break;
		case 3:
			strTrend =  QcDataHelper.getFontStyle(parent,"近期走势弱于大盘","default-bold", 22, "#339933",4, 6); 
			break;
			default :
				break;
		}
		return strTrend;
	}
}
