/*
 * Holds two lookup tables: market codes to Chinese market names, and column ids to Chinese column
 * titles. They are filled lazily, because each getter checks m_bInitialized and calls
 * initStockUtils if it is false, so callers never have to initialize first. The array overloads
 * map each element through the same tables.
 */
package tccj.quoteclient;

import java.util.HashMap;

import tccj.quoteclient.QcStructDefiner.QcMarketType;

public class QcStockUtils {
	public static HashMap<Integer, String> mapMarketName = new HashMap<Integer, String>();
	public static HashMap<Integer, String> mapColumnName = new HashMap<Integer, String>();
	/**
	 * Set only at the end of initStockUtils, after both maps are filled.
	 */
	public static boolean m_bInitialized = false;
 
	public static final void initStockUtils(){
		mapMarketName.put(0x06ea, "沪深Ａ股");
		
		// QMT_SH_Bourse works out to 0x1000 | 0x0100 = 0x1100, which the 0x11xx keys below share.
		// QMT_SZ_Bourse likewise gives 0x1200 for the 0x12xx keys.
		mapMarketName.put(QcMarketType.QMT_SH_Bourse, "上证指数");
		mapMarketName.put(0x044d, "上证Ａ股");
		mapMarketName.put(0x1102, "上证Ｂ股");
		mapMarketName.put(0x1103, "上证债券");
		mapMarketName.put(0x1104, "上证基金");
		mapMarketName.put(0x1107, "上证配售");
		mapMarketName.put(0x1109, "上证ETF");
		mapMarketName.put(0x110a, "上证权证");
		
		mapMarketName.put(QcMarketType.QMT_SZ_Bourse, "深证指数");
		mapMarketName.put(0x06e3, "深证Ａ股");
		mapMarketName.put(0x1202, "深证Ｂ股");
		mapMarketName.put(0x1203, "深证债券");
		mapMarketName.put(0x1204, "深证基金");
		mapMarketName.put(0x04b5, "创业板");
		mapMarketName.put(0x04b6, "中小盘股");
		mapMarketName.put(0x1207, "深证配售");
		mapMarketName.put(0x1209, "深证ETF");
		mapMarketName.put(0x120a, "深证权证");
		
		mapMarketName.put(0x1400, "行业板块");
		mapMarketName.put(0x1401, "区域板块");
		mapMarketName.put(0x1402, "概念板块");
		mapMarketName.put(0x1403, "指数板块");
		
		// Column ids run from 0 to 25 without gaps; any other id gets null from getColumnName.
		mapColumnName.put(0, "代码");
		mapColumnName.put(1, "委比");
		mapColumnName.put(2, "委差");
		mapColumnName.put(3, "振幅");
		mapColumnName.put(4, "量比");
		mapColumnName.put(5, "涨跌");
		mapColumnName.put(6, "涨幅");
		mapColumnName.put(7, "总手");
		mapColumnName.put(8, "现手");
		mapColumnName.put(9, "成交金额");
		mapColumnName.put(10, "最新价");
		mapColumnName.put(11, "开盘价");
		mapColumnName.put(12, "最高价");
		mapColumnName.put(13, "最低价");
		mapColumnName.put(14, "买入价");
		mapColumnName.put(15, "卖出价");
		mapColumnName.put(16, "昨收价");
		mapColumnName.put(17, "换手率");
		mapColumnName.put(18, "1分钟涨幅");
		mapColumnName.put(19, "5分钟涨幅");
		mapColumnName.put(20, "机构资金");
		mapColumnName.put(21, "大户资金");
		mapColumnName.put(22, "中户资金");
		mapColumnName.put(23, "小户资金");
		mapColumnName.put(24, "主力资金");
		mapColumnName.put(25, "散户资金");
		
		m_bInitialized = true;
	}
	
	public static final boolean isStockUtilsInitialized() {
		return m_bInitialized;
	}
	
	public static final String getMarketName(int nType) {
		if(!isStockUtilsInitialized()) {
			initStockUtils();
		}
		
		// HashMap.get returns null for a code with no entry, so callers must handle a null name.
		return mapMarketName.get(nType);
	}
	
	public static final String[] getMarketName(int[] nTypes) {
		if(!isStockUtilsInitialized()) {
			initStockUtils();
		}
		
		String[] strMarket;
		
		// An empty input array yields null rather than an empty array, and a code without an entry
		// leaves a null element.
		if(nTypes.length <= 0) {
			strMarket = null;
		} else {
			strMarket = new String[nTypes.length];
			
			for(int i = 0; i < nTypes.length; i ++) {
				strMarket[i] = mapMarketName.get(nTypes[i]);
			}
		}
		
		return strMarket;
	}
	
	public static final String getColumnName(int nColId) {
		if(!isStockUtilsInitialized()) {
			initStockUtils();
		}
		
		return mapColumnName.get(nColId);
	}
	
	public static final String getDirection(boolean bDecrease){
		return bDecrease ? "↓" : "↑";
	}
	
	/**
	 * Behaves like the market-name array overload: null for an empty array and null elements for
	 * unknown ids.
	 */
	public static final String[] getColumnName(int[] nColIds) {
		if(!isStockUtilsInitialized()) {
			initStockUtils();
		}
		
		String[] strColumn;
		
		if(nColIds.length <= 0) {
			strColumn = null;
		} else {
			strColumn = new String[nColIds.length];
			
			for(int i = 0; i < nColIds.length; i ++) {
				strColumn[i] = mapColumnName.get(nColIds[i]);
			}
		}
		
		return strColumn;
	}
}
