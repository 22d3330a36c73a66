/*
 * Groups constants and small holder classes. QcMarketType packs a market code into bit fields and
 * supplies masks to split it. QcHfSortType and QcCompositionSortType list sort ids. The
 * rank-condition classes keep a sort id, a direction and sometimes a market, and turn them into
 * pipe-separated config strings.
 */
package tccj.quoteclient;

import java.util.ArrayList;

public class QcStructDefiner {
	
	public static final class QcMarketType {
		public static final int QMT_KIND_INDEX = 0x0000;
		/**
		 * QMT_KIND_GUZHI and QMT_KIND_STOCKA are both 0x0001, so a sub-market value of 1 matches
		 * either name.
		 */
		public static final int QMT_KIND_GUZHI = 0x0001;
		public static final int QMT_KIND_STOCKA = 0x0001;
		public static final int QMT_KIND_STOCKB = 0x0002;
		public static final int QMT_KIND_BUND = 0x0003;
		public static final int QMT_KIND_FUND = 0x0004;
		public static final int QMT_KIND_3BOAD = 0x0005;
		public static final int QMT_KIND_SMLSTK = 0x0006;
		public static final int QMT_KIND_PLACE = 0x0007;
		public static final int QMT_KIND_LOF = 0x0008;
		public static final int QMT_KIND_EOF = 0x0009;
		public static final int QMT_KIND_QUANZHENG = 0x000a;
		
		public static final int QMT_FUTURES_MARKET = 0x4000;
		public static final int QMT_STOCK_MARKET = 0x1000;
		public static final int QMT_USERDEF_BOURSE = 0x0800;
		public static final int QMT_SZ_BOURSE = 0x0200;
		public static final int QMT_SH_BOURSE = 0x0100;
		/**
		 * QMT_GZ_BOURSE equals QMT_SH_BOURSE, so only the top nibble tells QMT_GZ_Bourse (0x4100)
		 * from QMT_SH_Bourse (0x1100).
		 */
		public static final int QMT_GZ_BOURSE = 0x0100;
		
		public static final int QMT_SZ_Bourse = QMT_STOCK_MARKET | QMT_SZ_BOURSE;
		public static final int QMT_SH_Bourse = QMT_STOCK_MARKET | QMT_SH_BOURSE;
		public static final int QMT_SYSBK_BOURSE = QMT_STOCK_MARKET | 0x0600;
		public static final int QMT_BK_Bourse = QMT_SYSBK_BOURSE; 
		public static final int QMT_GZ_Bourse = QMT_FUTURES_MARKET | QMT_GZ_BOURSE;
		
		/**
		 * A code splits into a top nibble (big market), a second nibble (bourse) and a low nibble
		 * (sub kind). For 0x1102 these masks give big 0x1000, mid 0x0100, sub 0x0002 and main
		 * 0x1100.
		 */
		public static final int makeMidMarket(int nMarket) {return nMarket & 0x0f00;};
		public static final int makeSubMarket(int nMarket) {return nMarket & 0x000f;};
		public static final int makeBigMarket(int nMarket) {return nMarket & 0xf000;};
		public static final int makeMainMarket(int nMarket) {return nMarket & 0xfff0;};
		// An index market is a stock market with a bourse set and no sub kind
		public static final boolean makeIndexMarket(int nMarket) {
			// For example, 0x1100 passes all three tests, while 0x1102 fails because its sub kind
			// is 2.
			return ( makeBigMarket(nMarket)==QMT_STOCK_MARKET && 
				makeMidMarket(nMarket)!=0 && makeSubMarket(nMarket)==0 );
		};
	};
	
	public static final class RankCondition {
		/**
		 * 1770 is 0x06ea, the first key entered in QcStockUtils.mapMarketName.
		 */
		public int m_nMarket = 1770;
		public int m_nSortID = 6;
		public boolean m_bDecrease = true;
		
		public String getConfigString(){
			// With the defaults this yields "1770|6|true"; getConfigArrayList holds the same three
			// values as separate strings.
			String str = m_nMarket + "|" + m_nSortID + "|" + m_bDecrease ;
			return str;
		}
		
		public ArrayList<String> getConfigArrayList(){
			ArrayList<String> result = new ArrayList<String>();
			
			result.add(m_nMarket+"");
			result.add(m_nSortID+"");
			result.add(m_bDecrease+"");
			
			return result;
		}
	};
	public static final class CompositionRankCondition {
		public int m_nSortID = 0;
		public boolean m_bDecrease = true;
		
		public String getConfigString(){
			String str = m_nSortID + "|" + m_bDecrease ;
			return str;
		}
	};
	public static final class HfRankCondition {
		/**
		 * The default sort id 8 equals QcHfSortType.HF_FLOW, and with m_bDecrease false the config
		 * string is "8|false".
		 */
		public int m_nSortID = 8;
		public boolean m_bDecrease = false;
		
		public String getConfigString(){
			String str = m_nSortID + "|" + m_bDecrease ;
			return str;
		}
	};
	public static final class QcHfSortType {
		public static final int HF_CODE = 0;
		public static final int HF_NAME = 1;
		public static final int HF_PRICE = 2;
		public static final int HF_RISE_RATIO = 3;
		public static final int HF_JGLH = 4;
		public static final int HF_DHLH = 5;
		public static final int HF_ZHLV = 6;
		public static final int HF_SHLV = 7;
		public static final int HF_FLOW = 8;
		public static final int HF_ZHULI = 9;
		public static final int HF_JIGOU = 10;
		public static final int HF_ZHULI5 = 11;
		public static final int HF_JIGOU5 = 12;
	};
	public static final class QcCompositionSortType {
		public static final int RISE_RATIO = 0;
		public static final int UP_DOWN = 1;
	}
	
	public static final class TradeServerInfo {
		public String m_strServerName;
		/**
		 * There is no constructor or default, so both fields stay null until assigned.
		 */
		public String m_strServerID;
	};
}
