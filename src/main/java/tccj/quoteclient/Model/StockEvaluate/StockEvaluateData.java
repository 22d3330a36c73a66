/*
 * Gathers the parts of one stock's evaluation in one object: sub-records for fundamentals,
 * technicals, ratings, money flow, trades, shareholders and the 长春长变 data, plus lists, suggestion
 * text and prices.
 */
package tccj.quoteclient.Model.StockEvaluate;

import java.util.ArrayList;

import tccj.quoteclient.Model.BaseList;

public class StockEvaluateData {
	public StockFundamentData m_fundData;  // 基本面
	public StockTechnichData m_techData;
	public StockRatingAgencyData m_ratingaData;
	public StockMoneyFlowData m_moneyfData;
	public StockTradesData m_tradesData;
	public StockGdcmData m_gdcmData;
	public StockCccbData m_cccbData;

	public BaseList m_zyywList;
	public BaseList m_jgcgList;
	public BaseList m_qsgList;
	public ArrayList<String> m_qsgCodeList;
	
	public ArrayList<ExperienceProjectData> m_eprojectDatas;
	
	public String m_operateSuggest; //操作建议
	public ArrayList<String> m_smlOSuggests ;
	
	public double m_closePrice;//前日收盘价
	public double m_newPrice;  //当前价
	
	/**
	 * Allocates every reference field and sets the suggestion text to an empty string, so callers
	 * can fill any part without null checks; both prices start at 0.
	 */
	public StockEvaluateData(){
		m_fundData = new StockFundamentData();
		m_techData = new StockTechnichData();
		m_ratingaData = new StockRatingAgencyData();
		m_moneyfData = new StockMoneyFlowData();
		m_tradesData = new StockTradesData();
		m_gdcmData = new StockGdcmData();
		m_cccbData = new StockCccbData();
		m_zyywList = new BaseList();
		m_jgcgList = new BaseList();
		m_qsgList = new BaseList();
		m_qsgCodeList = new ArrayList<String>();
		m_eprojectDatas = new ArrayList<ExperienceProjectData>();
		m_operateSuggest = "";
		m_smlOSuggests = new ArrayList<String>();
	}
}
