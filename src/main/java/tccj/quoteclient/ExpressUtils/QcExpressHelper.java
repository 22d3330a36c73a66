/*
 * Turns stock K-line (per-period bars) and intraday trend data into ready-to-draw chart
 * indicators: moving averages, MACD, KDJ, BIAS, volume bars and several fund-flow and holding
 * studies. Callers pick an indicator by an integer code, optionally looked up from its display
 * name, and pass it to one of two dispatchers, one for K-line data and one for trend data. Each
 * calculator builds a QcExpressData holding several QcExpressLineData series, sets their titles,
 * colours and styles, then walks the data once from index 0 and appends exactly one value per data
 * point to each series. Series with recursive indicators read back their own earlier values, so
 * points must be appended strictly in index order.
 */
package tccj.quoteclient.ExpressUtils;

import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import tccj.quoteclient.Model.StockKlineData;
import tccj.quoteclient.Model.StockTrendData;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.Util.LogFactory;

public class QcExpressHelper
{
	/**
	 * Prefix for the diagnostic log written at the end of calcExpressKVOL.
	 */
	private final static String TAG = "tccj.quoteclient.ExpressUtils";

	// //////////////////////Express 定义////////////////////////
	static final public int Express_MA = 1;
	static final public int Express_MACD = 2;
	static final public int Express_TVOL = 3;
	static final public int Express_KVOL = 4;
	/**
	 * Only calcTrendExpress handles this code; calcKlineExpress falls to its default branch and
	 * returns null for it.
	 */
	static final public int Express_HFMainForce = 5;
	static final public int Express_OrgOrder = 6; // 机构单
	static final public int Express_BigOrder = 7; // 大户单
	static final public int Express_MidOrder = 8; // 中户单
	static final public int Express_SmlOrder = 9; // 小户单
	static final public int Express_KDJ = 10;
	static final public int Express_Ccby = 11; // 持仓博弈
	static final public int Express_Zjdn = 12; // 资金动能
	static final public int Express_Jgcc = 13; // 机构持仓
	static final public int Express_Bias = 14; // BIAS-乖离率

	/**
	 * getExpressByName matches against these entries by index, so reordering or inserting names
	 * changes which code each name maps to.
	 */
	public static final String[] m_ayExpressName = { "VOL", "KDJ", "MACD",
			"BIAS", "机构单", "大户单", "中户单", "小户单", "持仓博弈", "资金动能", "机构持仓" };

	/**
	 * Maps a display name from m_ayExpressName to its indicator code. The literals 4, 10, 2 and 14
	 * equal Express_KVOL, Express_KDJ, Express_MACD and Express_Bias, so "VOL" selects the K-line
	 * volume study. A null argument throws NullPointerException because equals is called on it.
	 */
	public final static int getExpressByName(String strExpress)
	{
		if (strExpress.equals(m_ayExpressName[0]))
		{
			return 4;
		}
		if (strExpress.equals(m_ayExpressName[1]))
		{
			return 10;
		}
		if (strExpress.equals(m_ayExpressName[2]))
		{
			return 2;
		}
		if (strExpress.equals(m_ayExpressName[3]))
		{
			return 14;
		}
		if (strExpress.equals(m_ayExpressName[4]))
		{
			return Express_OrgOrder;
		}
		if (strExpress.equals(m_ayExpressName[5]))
		{
			return Express_BigOrder;
		}
		if (strExpress.equals(m_ayExpressName[6]))
		{
			return Express_MidOrder;
		}
		if (strExpress.equals(m_ayExpressName[7]))
		{
			return Express_SmlOrder;
		}
		if (strExpress.equals(m_ayExpressName[8]))
		{
			return Express_Ccby;
		}
		if (strExpress.equals(m_ayExpressName[9]))
		{
			return Express_Zjdn;
		}
		if (strExpress.equals(m_ayExpressName[10]))
		{
			return Express_Jgcc;
		}
		// No name matched; 0 is not handled by either dispatcher, so passing it on yields a null
		// indicator.
		return 0;
	}

	/**
	 * Dispatches a K-line indicator code to its calculator with fixed parameters, for example
	 * MACD(12,26,9) and KDJ(9,3,3). Returns null for null data, for codes with no K-line
	 * calculator (Express_TVOL, Express_HFMainForce, unknown codes) and when a calculator throws.
	 * In the last case the exception stops the assignment, so express keeps its null value.
	 */
	final public static QcExpressData calcKlineExpress(int nExpress,
			StockKlineData klineData, float widthScale, float heightScale,
			int typeNew)
	{
		if (klineData == null)
		{
			return null;
		}

		QcExpressData express = null;
		try
		{
			switch (nExpress)
			{
			case Express_MA:
				express = QcExpressHelper.calcExpressMA(5, 10, 20, 30,
						klineData, true);
				break;
			case Express_MACD:
				express = QcExpressHelper.calcExpressMACD(12, 26, 9, klineData,
						true);
				break;
			case Express_TVOL:
				break;
			case Express_KVOL:
				express = QcExpressHelper.calcExpressKVOL(5, 10, 20, klineData,
						widthScale, heightScale, typeNew);
				break;
			case Express_OrgOrder:
				express = QcExpressHelper.calcExpressOrgOrder(klineData,
						widthScale, heightScale);
				break;
			case Express_BigOrder:
				express = QcExpressHelper.calcExpressBigOrder(klineData,
						widthScale, heightScale);
				break;
			case Express_MidOrder:
				express = QcExpressHelper.calcExpressMidOrder(klineData,
						widthScale, heightScale);
				break;
			case Express_SmlOrder:
				express = QcExpressHelper.calcExpressSmlOrder(klineData,
						widthScale, heightScale);
				break;
			case Express_KDJ:
				express = QcExpressHelper.calcExpressKDJ(9, 3, 3, klineData);
				break;
			case Express_Ccby:
				express = QcExpressHelper.calcExpressCcby(klineData);
				break;
			case Express_Zjdn:
				express = QcExpressHelper.calcExpressZjdn(8, 3, 5, klineData,
						widthScale, heightScale);
				break;
			case Express_Jgcc:
				express = QcExpressHelper.calcExpressJgcc(klineData,
						widthScale, heightScale);
				break;
			case Express_Bias:
				express = QcExpressHelper.calcExpressBIAS(6, 12, 24, klineData);
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{
			// Errors are only printed; the caller sees null and cannot tell a failure from an
			// unsupported code.
			e.printStackTrace();
		}
		return express;
	}

	/**
	 * Trend-data counterpart of calcKlineExpress. It supports MA, MACD, the intraday volume bars
	 * and the main-force study, and returns null for Express_KVOL and any other code. An exception
	 * from a calculator, such as the one thrown when the main-force study gets an empty trend
	 * list, is printed and also yields null.
	 */
	public final static QcExpressData calcTrendExpress(int nExpress,
			StockTrendData trendData, float widthScale, float heightScale)
	{
		if (trendData == null)
		{
			return null;
		}

		QcExpressData express = null;
		try
		{
			switch (nExpress)
			{
			case Express_MA:
				express = QcExpressHelper.calcExpressMA(5, 10, 20, 30,
						trendData, false);
				break;
			case Express_MACD:
				express = QcExpressHelper.calcExpressMACD(12, 26, 9, trendData,
						false);
				break;
			case Express_TVOL:
				express = QcExpressHelper.calcExpressTVOL(trendData,
						widthScale, heightScale);
				break;
			case Express_KVOL:
				break;
			case Express_HFMainForce:
				express = QcExpressHelper.calcExpressHFMainForce(trendData,
						widthScale, heightScale);
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return express;
	}

	/**
	 * Builds four simple moving-average lines over either K-line closes or trend prices, chosen by
	 * bKlineData; data must be of the matching type or the cast throws ClassCastException. Every
	 * line gets exactly one value per data point: 0 before its window fills, then the full window
	 * average at index period-1, then an incremental update from the previous value.
	 */
	protected final static QcExpressData calcExpressMA(int nPeriod1,
			int nPeriod2, int nPeriod3, int nPeriod4, Object data,
			boolean bKlineData)
	{
		StockKlineData klineData = null;
		StockTrendData trendData = null;
		if (bKlineData)
		{
			klineData = (StockKlineData) data;
		}
		else
		{
			trendData = (StockTrendData) data;
		}

		// m_nEpressMaxType is set to 1 here and in the TVOL, KVOL, KDJ, BIAS and JGCC studies, but
		// not in the others.
		QcExpressData result = new QcExpressData(Express_MA);
		result.m_nEpressMaxType = 1;

		result.m_strExpressTitle = String.format("MA(%d,%d,%d,%d)", nPeriod1,
				nPeriod2, nPeriod3, nPeriod4);
		result.m_clrExpressTitle = Color.BLACK;

		result.m_bShowAxis = false;

		QcExpressLineData maline1 = new QcExpressLineData();
		result.appendLine(maline1);
		maline1.addColorToPalette(Color.RED); // MA1-红色
		String str = String.format("MA%d", nPeriod1);
		maline1.setTitleFormat(str + ":%.2f", Color.RED, 1000);
		// Drawing starts at index period-1, so the placeholder zeros appended before the window
		// fills are not plotted.
		maline1.setStartPosition(nPeriod1 - 1);

		QcExpressLineData maline2 = new QcExpressLineData();
		result.appendLine(maline2);
		maline2.addColorToPalette(Color.rgb(255, 128, 0)); // MA2-橙色
		str = String.format("MA%d", nPeriod2);
		maline2.setTitleFormat(str + ":%.2f", Color.rgb(255, 128, 0), 1000);
		maline2.setStartPosition(nPeriod2 - 1);

		QcExpressLineData maline3 = new QcExpressLineData();
		result.appendLine(maline3);
		maline3.addColorToPalette(Color.rgb(84, 145, 95)); // MA3-绿色
		str = String.format("MA%d", nPeriod3);
		maline3.setTitleFormat(str + ":%.2f", Color.rgb(84, 145, 95), 1000);
		maline3.setStartPosition(nPeriod3 - 1);

		QcExpressLineData maline4 = new QcExpressLineData();
		result.appendLine(maline4);
		maline4.addColorToPalette(Color.BLUE); // MA4-蓝色
		str = String.format("MA%d", nPeriod4);
		maline4.setTitleFormat(str + ":%.2f", Color.BLUE, 1000);
		maline4.setStartPosition(nPeriod4 - 1);

		// One scratch value is shared by all four lines; each branch overwrites it before
		// appending, so no value leaks between lines.
		double nCurData = 0;
		// Zero data points leaves all four lines empty.
		int nCount = bKlineData ? klineData.size() : trendData.size();
		for (int i = 0; i < nCount; i++)
		{
			// 5日线
			if (i < nPeriod1 - 1) // 未到5日，第1、2、3、4天
			{
				maline1.appendData(0, 0);
			}
			else
			{
				// At the first full window the average is computed directly over the period, for
				// example over indices 0..4 at i=4 for period 5. That seed value is what later
				// steps update.
				if (i == nPeriod1 - 1) // 5日，第5天
				{
					if (bKlineData)
					{
						nCurData = klineData.getMAClose(i, nPeriod1);
					}
					else
					{
						nCurData = trendData.getMAPrice(i, nPeriod1);
					}
					maline1.appendData(nCurData, 0);
				}
				else
				// 第6天开始，在前一天均值上递推
				{
					double dClose1, dClose2;
					if (bKlineData)
					{
						dClose1 = klineData.getClose(i);
						dClose2 = klineData.getClose(i - nPeriod1);
					}
					else
					{
						dClose1 = trendData.getPrice(i);
						dClose2 = trendData.getPrice(i - nPeriod1);
					}
					// Passes the previous average, the value entering the window (index i) and the
					// value leaving it (index i-period). For period 5 at i=5, close[5] enters and
					// close[0] leaves. This relies on getData(i-1) already holding the previous
					// point, which the strict per-index appends guarantee.
					nCurData = QcExpressFunctions.MA(maline1.getData(i - 1),
							dClose1, dClose2, nPeriod1);
					maline1.appendData(nCurData, 0);
				}
			}

			// 10日线
			if (i < nPeriod2 - 1)
			{
				// The 10, 20 and 30 period lines below repeat the same three-phase scheme as the
				// first line, each with its own period.
				maline2.appendData(0, 0);
			}
			else
			{
				if (i == nPeriod2 - 1)
				{
					if (bKlineData)
					{
						nCurData = klineData.getMAClose(i, nPeriod2);
					}
					else
					{
						nCurData = trendData.getMAPrice(i, nPeriod2);
					}
					maline2.appendData(nCurData, 0);
				}
				else
				{
					double dClose1, dClose2;
					if (bKlineData)
					{
						dClose1 = klineData.getClose(i);
						dClose2 = klineData.getClose(i - nPeriod2);
					}
					else
					{
						dClose1 = trendData.getPrice(i);
						dClose2 = trendData.getPrice(i - nPeriod2);
					}
					nCurData = QcExpressFunctions.MA(maline2.getData(i - 1),
							dClose1, dClose2, nPeriod2);
					maline2.appendData(nCurData, 0);
				}
			}

			// 20日线
			if (i < nPeriod3 - 1)
			{
				maline3.appendData(0, 0);
			}
			else
			{
				if (i == nPeriod3 - 1)
				{
					if (bKlineData)
					{
						nCurData = klineData.getMAClose(i, nPeriod3);
					}
					else
					{
						nCurData = trendData.getMAPrice(i, nPeriod3);
					}
					maline3.appendData(nCurData, 0);
				}
				else
				{
					double dClose1, dClose2;
					if (bKlineData)
					{
						dClose1 = klineData.getClose(i);
						dClose2 = klineData.getClose(i - nPeriod3);
					}
					else
					{
						dClose1 = trendData.getPrice(i);
						dClose2 = trendData.getPrice(i - nPeriod3);
					}
					nCurData = QcExpressFunctions.MA(maline3.getData(i - 1),
							dClose1, dClose2, nPeriod3);
					maline3.appendData(nCurData, 0);
				}
			}

			// 30日线
			if (i < nPeriod4 - 1)
			{
				maline4.appendData(0, 0);
			}
			else
			{
				if (i == nPeriod4 - 1)
				{
					if (bKlineData)
					{
						nCurData = klineData.getMAClose(i, nPeriod4);
					}
					else
					{
						nCurData = trendData.getMAPrice(i, nPeriod4);
					}
					maline4.appendData(nCurData, 0);
				}
				else
				{
					double dClose1, dClose2;
					if (bKlineData)
					{
						dClose1 = klineData.getClose(i);
						dClose2 = klineData.getClose(i - nPeriod4);
					}
					else
					{
						dClose1 = trendData.getPrice(i);
						dClose2 = trendData.getPrice(i - nPeriod4);
					}
					nCurData = QcExpressFunctions.MA(maline4.getData(i - 1),
							dClose1, dClose2, nPeriod4);
					maline4.appendData(nCurData, 0);
				}
			}
		}
		return result;
	}

	/**
	 * Computes MACD over K-line closes or trend prices. DIF is the short EMA minus the long EMA,
	 * DEA is an EMA of DIF over nMid, and the histogram is twice their difference. A fourth line
	 * of zeros serves as the baseline. Trend data gets an extra style flag on the three visible
	 * lines.
	 */
	protected final static QcExpressData calcExpressMACD(int nShort,
			int nLong, int nMid, Object data, boolean bKlineData)
	{
		StockKlineData klineData = null;
		StockTrendData trendData = null;
		if (bKlineData)
		{
			klineData = (StockKlineData) data;
		}
		else
		{
			trendData = (StockTrendData) data;
		}

		QcExpressData result = new QcExpressData(Express_MACD);
		result.m_strExpressTitle = String.format("MACD(%d,%d,%d)", nShort,
				nLong, nMid);
		result.m_clrExpressTitle = Color.BLACK;

		QcExpressLineData difline = new QcExpressLineData(); // diff
		result.appendLine(difline);
		difline.addColorToPalette(Color.RED);
		difline.setTitleFormat("DIFF:%.2f", Color.RED, 1);

		if (!bKlineData)
		{
			difline.modifyStyle(1, 2);
		}

		QcExpressLineData demaline = new QcExpressLineData(); // dea
		result.appendLine(demaline);
		demaline.addColorToPalette(Color.BLUE);
		demaline.setTitleFormat("DEA:%.2f", Color.BLUE, 1);

		if (!bKlineData)
		{
			demaline.modifyStyle(1, 2);
		}

		QcExpressLineData macdline = new QcExpressLineData(); // macd
		result.appendLine(macdline);
		macdline.addColorToPalette(Color.RED);
		macdline.addColorToPalette(Color.rgb(84, 145, 95)); // 绿色
		macdline.setTitleFormat("MACD:%.2f", Color.rgb(84, 145, 95), 1);
		// The histogram palette holds red then green, and each value is appended with symbol 0 or
		// 1 according to its sign.
		macdline.modifyStyle(4, 16);

		if (!bKlineData)
		{
			macdline.modifyStyle(1, 2);
		}

		QcExpressLineData macdlineZero = new QcExpressLineData(); // macd0
		result.appendLine(macdlineZero);
		macdlineZero.addColorToPalette(Color.BLACK);
		// The baseline starts drawing at index 0 and receives a 0 for every data point, keeping it
		// as long as the other lines.
		macdlineZero.setStartPosition(0);

		// 第1天
		difline.appendData(0, 0);
		demaline.appendData(0, 0);
		macdline.appendData(0, 0);
		macdlineZero.appendData(0, 0);

		// Both EMAs are seeded with the first value and DEA with 0, so at the first iteration DIF
		// reflects only the move from point 0 to point 1. If the data has one point, only the
		// zeros appended for the first day exist in each line.
		double preEMA1, preEMA2, preDEA;
		double newEMA1, newEMA2, newValue, newDEA, newMACD;
		int nCount;

		if (bKlineData)
		{
			preEMA1 = klineData.getClose(0, 1000);
			preEMA2 = klineData.getClose(0, 1000);
			preDEA = 0;
			nCount = klineData.size();
		}
		else
		{
			preEMA1 = trendData.getPrice(0, 1000);
			preEMA2 = trendData.getPrice(0, 1000);
			preDEA = 0;
			nCount = trendData.size();
		}

		// 从第2天开始
		for (int i = 1; i < nCount; i++)
		{
			// Appended before any computation so the baseline stays index-aligned with the other
			// three lines.
			macdlineZero.appendData(0, 0);

			double dClose;
			if (bKlineData)
			{
				dClose = klineData.getClose(i, 1000);
			}
			else
			{
				dClose = trendData.getPrice(i, 1000);
			}
			// Each EMA is carried forward in its pre variable, so the loop has to visit every
			// index in order; skipping a point would shift every later value.
			newEMA1 = QcExpressFunctions.EMA(preEMA1, dClose, nShort);
			preEMA1 = newEMA1;
			newEMA2 = QcExpressFunctions.EMA(preEMA2, dClose, nLong);
			preEMA2 = newEMA2;

			// DIF for this point, which also feeds the DEA recursion below.
			newValue = newEMA1 - newEMA2;
			difline.appendData(newValue, 0);

			newDEA = QcExpressFunctions.EMA(preDEA, newValue, nMid);
			preDEA = newDEA;
			demaline.appendData(newDEA, 0);

			// Example: DIF 0.30 and DEA 0.20 give MACD (0.30-0.20)*2 = 0.20, stored with symbol 0.
			// DIF 0.10 and DEA 0.25 give -0.30, stored with symbol 1.
			newMACD = (newValue - newDEA) * 2;

			if (newMACD >= 0)
			{
				macdline.appendData(newMACD, 0);
			}
			else
			{
				macdline.appendData(newMACD, 1); // 负值，使用单独符号记录
			}
		}
		return result;
	}

	// ////////////////////////////////////////////////////////////////////////

	// 分时VOL
	protected final static QcExpressData calcExpressTVOL(StockTrendData trendData, float widthScale, float heightScale)
	{
		// Intraday volume bars: one bar per trend point with the volume symbol taken from the
		// data, on a two-colour palette of green then red.
		QcExpressData result = new QcExpressData(Express_TVOL);
		result.m_nEpressMaxType = 1;

		QcExpressLineData volLineData = new QcExpressLineData();
		result.appendLine(volLineData);
		volLineData.addColorToPalette(Color.rgb(84, 145, 95));
		volLineData.addColorToPalette(Color.RED);
		volLineData.setLineWidth(0.5f * widthScale);
		volLineData.modifyStyle(5, 0x92);

		for (int i = 0; i < trendData.size(); i++)
		{
			int nSymbol = trendData.getVolumnSymbol(i);
			double dCurVol;

			dCurVol = trendData.getVolumnData(i, 10000);// 内部数据vId,转换为实际成交量
			// A negative volume is clamped to 0 so no bar is drawn below the axis.
			if (dCurVol < 0)
			{
				dCurVol = 0;
			}

			volLineData.appendData(dCurVol, nSymbol);
		}

		return result;
	}

	// 分时主力资金
	protected final static QcExpressData calcExpressHFMainForce(StockTrendData trendData, float widthScale, float heightScale)
	{
		// Intraday main-force study. The title shows either the total main-force amount scaled to
		// 亿 or 万, or the volume ratio and total amount when zongE is set. The main line is the
		// running sum of per-point main-force values. Volume-style bars show the raw per-point
		// values, rescaled so they sit within the range of the cumulative line.
		QcExpressData result = new QcExpressData(Express_HFMainForce);

		// 标题
		double zhuli = trendData.getZhuliMoney();

		String str = "";
		// Scaling by magnitude keeps the sign. For example, 250,000,000 becomes 2.5 with the 亿
		// suffix, -25,000 becomes -2.5 with 万, and 5,000 is formatted unscaled.
		if (zhuli >= 100000000f || zhuli <= -100000000f)// 超过亿
		{
			zhuli = zhuli / 100000000;// 转换为亿
			str = QcDataHelper.double2StrLimitedNotAbs(zhuli, 1, 4) + "亿";
		}
		else if (zhuli >= 10000 || zhuli <= -10000)// 超过万,反向为负数，同样
		{
			zhuli = zhuli / 10000;// 转换为万
			str = QcDataHelper.double2StrLimitedNotAbs(zhuli, 1, 5) + "万";
		}
		else
		{
			str = QcDataHelper.double2StrLimitedNotAbs(zhuli, 1, 4);
		}
		// 量比总额
		if (trendData.zongE.equals(""))
		{
			// An empty zongE string means no volume-ratio figures are available, so the title
			// falls back to the main-force amount.
			result.m_strExpressTitle = String.format("主力资金    %s", str);
		}
		else
		{
			result.m_strExpressTitle = String.format("量比:%s 总额:%s", trendData.m_fVolumnRatio, trendData.zongE);
		}
		result.m_clrExpressTitle = Color.RED;
		result.m_bLevel2Exp = true;

		// 主力资金
		QcExpressLineData zhuliLineData = new QcExpressLineData();
		result.appendLine(zhuliLineData);
		zhuliLineData.addColorToPalette(Color.RED);
		zhuliLineData.setLineWidth(1.0f * widthScale);
		zhuliLineData.modifyStyle(1, 2);

		// 量
		QcExpressLineData volLineData = new QcExpressLineData();
		result.appendLine(volLineData);
		volLineData.addColorToPalette(Color.rgb(84, 145, 95));
		volLineData.addColorToPalette(Color.RED);
		volLineData.setLineWidth(0.5f * widthScale);
		volLineData.modifyStyle(5, 18);

		// Keeps the raw per-point values, because zhuliLineData stores running sums and cannot
		// supply them afterwards.
		ArrayList<Double> arrStoreOne = new ArrayList<Double>();// 临时存储一份

		for (int i = 0; i < trendData.size(); i++)
		{
			// 数据取5挡
			double dZhuliValue = trendData.getHFData(i, 10000f, 5);

			arrStoreOne.add(dZhuliValue);// 构建纯净的List

			// Point i stores value[i] plus the stored sum at i-1. For example, raw values 3, -1, 4
			// give cumulative 3, 2, 6.
			if (i != 0)
			{
				dZhuliValue = dZhuliValue + zhuliLineData.getData(i - 1);
			}

			zhuliLineData.appendData(dZhuliValue, 0);
		}

		// Collections.max and min throw NoSuchElementException on an empty list. After the
		// comparison below, mVolMin holds the larger of |max| and |min|, that is the largest raw
		// magnitude.
		Double mVolMax = Math.abs(Collections.max(arrStoreOne));
		Double mVolMin = Math.abs(Collections.min(arrStoreOne));

		if (mVolMax > mVolMin)
		{
			mVolMin = mVolMax;
		}

		// Same reduction for the cumulative line: zhuliDataMin ends up holding the larger of the
		// two values returned by getMaxAbsData and getMinAbsData.
		Double zhuliDataMax = zhuliLineData.getMaxAbsData();
		Double zhuliDataMin = zhuliLineData.getMinAbsData();

		if (zhuliDataMax > zhuliDataMin)
		{
			zhuliDataMin = zhuliDataMax;
		}

		// 量柱按主力资金幅度缩放
		float minValue = (float) (zhuliDataMin / mVolMin * 0.7);

		// Each bar is scaled so that the largest raw value reaches 70% of the largest cumulative
		// magnitude. For example, a raw peak of 200 and a cumulative peak of 1000 give a factor of
		// 1000/200*0.7 = 3.5, so a raw 200 is drawn as 700. Non-negative values get symbol 1,
		// negative ones symbol 0.
		for (Double it : arrStoreOne)
		{
			int nSymbol = it >= 0 ? 1 : 0;
			volLineData.appendData(it * minValue, nSymbol);
		}
		return result;
	}

	// ////////////////////////////////////////////////////////////////////////

	protected final static QcExpressData calcExpressKVOL(int nParam1, int nParam2, int nParam3, StockKlineData klineData, float widthScale,
			float heightScale, int typeNew)
	{
		// K-line volume study: volume bars plus title-only series for turnover (成交), turnover rate
		// (换手) and total amount (总额). The title-only series use a transparent palette entry, so
		// they contribute only their formatted values.
		QcExpressData result = new QcExpressData(Express_KVOL);
		result.m_strExpressTitle = String.format("VOL(%d,%d,%d)", nParam1, nParam2, nParam3);
		result.m_clrExpressTitle = Color.BLACK;
		result.m_nEpressMaxType = 1;

		QcExpressLineData volLineData = new QcExpressLineData();
		result.appendLine(volLineData);
		volLineData.addColorToPalette(Color.rgb(84, 145, 95)); // 绿色
		volLineData.addColorToPalette(Color.RED);
		volLineData.setLineWidth(5.0f * widthScale);
		volLineData.modifyStyle(4, 0x90);

		// 成交量
		QcExpressLineData chengjiao = new QcExpressLineData();
		result.appendLine(chengjiao);
		chengjiao.addColorToPalette(Color.alpha(0));
		chengjiao.setTitleFormat("成交:%.0f万", Color.RED, 1);

		// 换手
		QcExpressLineData huanshou = new QcExpressLineData();
		// The turnover-rate series is filled in the loop in every case but is only attached to the
		// result for codes that do not start with BK, SH00 or SZ39 and when typeNew is not 2.
		huanshou.addColorToPalette(Color.alpha(0));
		huanshou.setTitleFormat("换手:%.2f%%", Color.RED, 1);

		// 不是指数或者板块指数，才显示换手
		if (klineData != null && !klineData.m_strStockCode.startsWith("BK")
				&& !klineData.m_strStockCode.startsWith("SH00")
				&& !klineData.m_strStockCode.startsWith("SZ39")
				&& typeNew != 2)
		{
			result.appendLine(huanshou);
		}

		// 总额
		QcExpressLineData zonge = new QcExpressLineData();
		result.appendLine(zonge);
		zonge.addColorToPalette(Color.alpha(0));
		zonge.setTitleFormat("总额:%.0f万", Color.rgb(84, 145, 95), 1);

		// Every series gets one value per bar, including the detached turnover-rate series.
		for (int i = 0; i < klineData.size(); i++)
		{
			double dCurValue = klineData.getVolumn(i);
			int nSymbol = klineData.getVolSymbol(i);
			volLineData.appendData(dCurValue, nSymbol);

			Log.e("klineData.dExhandStr", "--" + klineData.dExhandStr);
			huanshou.appendData(klineData.dExhandStr, 0);
			chengjiao.appendData(klineData.m_ayDayData.get(i).m_nVolumn
					/ (10000f), 0);
			// Codes starting with BK, SH00 or SZ39 divide the money amount by 10,000; all others
			// divide by 10. Both are shown under the same 万 title, and volume is always divided by
			// 10,000.
			if (klineData.m_strStockCode.startsWith("BK")
					|| klineData.m_strStockCode.startsWith("SH00")
					|| klineData.m_strStockCode.startsWith("SZ39")) {
				zonge.appendData(klineData.m_ayDayData.get(i).m_nMoney
						/ (1000f * 10), 0);
			} else {
				zonge.appendData(klineData.m_ayDayData.get(i).m_nMoney / 10f, 0);
			}
		}

		LogFactory.e(TAG + "calcExpressKVOL--" + result.toString());

		return result;
	}

	// ////////////////////////////////////////////////////////////////////////
	// 机构单
	protected final static QcExpressData calcExpressOrgOrder(StockKlineData klineData, float widthScale, float heightScale)
	{
		// Splits the per-bar m_nOrgMoney value into two bar series: non-negative values go to the
		// inflow line and negative values to the outflow line. The other line receives 0, so both
		// stay as long as the K-line data.
		QcExpressData result = new QcExpressData(Express_OrgOrder);
		result.m_strExpressTitle = "机构单";
		result.m_clrExpressTitle = Color.BLACK;
		result.m_bLevel2Exp = true;

		QcExpressLineData orgLineData_in = new QcExpressLineData();
		result.appendLine(orgLineData_in);
		orgLineData_in.addColorToPalette(Color.RED);
		orgLineData_in.setTitleFormat("净流入:%.0f", Color.RED, 1);
		orgLineData_in.setLineWidth(5.0f * widthScale);
		orgLineData_in.modifyStyle(4, 0x90);

		QcExpressLineData orgLineData_out = new QcExpressLineData();
		result.appendLine(orgLineData_out);
		orgLineData_out.addColorToPalette(Color.rgb(84, 145, 95));
		orgLineData_out.setTitleFormat("净流出:%.0f", Color.rgb(84, 145, 95), 1);
		orgLineData_out.setLineWidth(5.0f * widthScale);
		orgLineData_out.modifyStyle(4, 0x90);

		// Example: values 120, -80 give inflow 120, 0 and outflow 0, -80. Zero counts as inflow.
		for (int i = 0; i < klineData.size(); i++)
		{
			int nCurValue = klineData.m_ayDayData.get(i).m_nOrgMoney;

			if (nCurValue >= 0)
			{
				orgLineData_in.appendData(nCurValue, 0);
				orgLineData_out.appendData(0, 0);
			}
			else
			{
				orgLineData_in.appendData(0, 0);
				orgLineData_out.appendData(nCurValue, 0);
			}
		}
		return result;
	}

	// 小户单
	protected final static QcExpressData calcExpressSmlOrder(StockKlineData klineData, float widthScale, float heightScale)
	{
		// Same inflow/outflow split as calcExpressOrgOrder, driven by m_nSmlMoney.
		QcExpressData result = new QcExpressData(Express_SmlOrder);
		result.m_strExpressTitle = "小户单";
		result.m_clrExpressTitle = Color.BLACK;
		result.m_bLevel2Exp = true;

		QcExpressLineData orgLineData_in = new QcExpressLineData();
		result.appendLine(orgLineData_in);
		orgLineData_in.addColorToPalette(Color.RED);
		orgLineData_in.setTitleFormat("净流入:%.0f", Color.RED, 1);
		orgLineData_in.setLineWidth(5.0f * widthScale);
		orgLineData_in.modifyStyle(4, 0x90);

		QcExpressLineData orgLineData_out = new QcExpressLineData();
		result.appendLine(orgLineData_out);
		orgLineData_out.addColorToPalette(Color.rgb(84, 145, 95)); // 绿色
		orgLineData_out.setTitleFormat("净流出:%.0f", Color.rgb(84, 145, 95), 1);
		orgLineData_out.setLineWidth(5.0f * widthScale);
		orgLineData_out.modifyStyle(4, 0x90);

		// Negative values are kept signed in the outflow series, not converted to magnitudes.
		for (int i = 0; i < klineData.size(); i++)
		{
			int nCurValue = klineData.m_ayDayData.get(i).m_nSmlMoney;

			if (nCurValue >= 0)
			{
				orgLineData_in.appendData(nCurValue, 0);
				orgLineData_out.appendData(0, 0);
			}
			else
			{
				orgLineData_in.appendData(0, 0);
				orgLineData_out.appendData(nCurValue, 0);
			}
		}
		return result;
	}

	// 大户单
	protected final static QcExpressData calcExpressBigOrder(StockKlineData klineData, float widthScale, float heightScale)
	{
		// Same inflow/outflow split as calcExpressOrgOrder, driven by m_nBigMoney.
		QcExpressData result = new QcExpressData(Express_BigOrder);
		result.m_strExpressTitle = "大户单";
		result.m_clrExpressTitle = Color.BLACK;
		result.m_bLevel2Exp = true;

		QcExpressLineData orgLineData_in = new QcExpressLineData();
		result.appendLine(orgLineData_in);
		orgLineData_in.addColorToPalette(Color.RED);
		orgLineData_in.setTitleFormat("净流入:%.0f", Color.RED, 1);
		orgLineData_in.setLineWidth(5.0f * widthScale);
		orgLineData_in.modifyStyle(4, 0x90);

		QcExpressLineData orgLineData_out = new QcExpressLineData();
		result.appendLine(orgLineData_out);
		orgLineData_out.addColorToPalette(Color.rgb(84, 145, 95)); // 绿色
		orgLineData_out.setTitleFormat("净流出:%.0f", Color.rgb(84, 145, 95), 1);
		orgLineData_out.setLineWidth(5.0f * widthScale);
		orgLineData_out.modifyStyle(4, 0x90);

		// One value per bar on each line; a zero value lands on the inflow line as 0.
		for (int i = 0; i < klineData.size(); i++)
		{
			int nCurValue = klineData.m_ayDayData.get(i).m_nBigMoney;

			if (nCurValue >= 0)
			{
				orgLineData_in.appendData(nCurValue, 0);
				orgLineData_out.appendData(0, 0);
			}
			else
			{
				orgLineData_in.appendData(0, 0);
				orgLineData_out.appendData(nCurValue, 0);
			}
		}
		return result;
	}

	// 中户单
	protected final static QcExpressData calcExpressMidOrder(StockKlineData klineData, float widthScale, float heightScale)
	{
		// Same inflow/outflow split, driven by m_nMidMoney. Only this variant also sets the inflow
		// line's start position explicitly to 0.
		QcExpressData result = new QcExpressData(Express_MidOrder);
		result.m_strExpressTitle = "中户单";
		result.m_clrExpressTitle = Color.BLACK;
		result.m_bLevel2Exp = true;

		QcExpressLineData orgLineData_in = new QcExpressLineData();
		result.appendLine(orgLineData_in);
		orgLineData_in.addColorToPalette(Color.RED);
		orgLineData_in.setTitleFormat("净流入:%.0f", Color.RED, 1);
		orgLineData_in.setStartPosition(0);
		orgLineData_in.setLineWidth(5.0f * widthScale);
		orgLineData_in.modifyStyle(4, 0x90);

		QcExpressLineData orgLineData_out = new QcExpressLineData();
		result.appendLine(orgLineData_out);
		orgLineData_out.addColorToPalette(Color.rgb(84, 145, 95)); // 绿色
		orgLineData_out.setTitleFormat("净流出:%.0f", Color.rgb(84, 145, 95), 1);
		orgLineData_out.setLineWidth(5.0f * widthScale);
		orgLineData_out.modifyStyle(4, 0x90);

		// Both lines receive a value for every index, so they stay aligned with the K-line bars.
		for (int i = 0; i < klineData.size(); i++)
		{
			int nCurValue = klineData.m_ayDayData.get(i).m_nMidMoney;

			if (nCurValue >= 0)
			{
				orgLineData_in.appendData(nCurValue, 0);
				orgLineData_out.appendData(0, 0);
			}
			else
			{
				orgLineData_in.appendData(0, 0);
				orgLineData_out.appendData(nCurValue, 0);
			}
		}
		return result;
	}

	// ////////////////////////////////////////////////////////////////////////

	protected final static QcExpressData calcExpressKDJ(int n, int m1, int m2, StockKlineData klineData)
	{
		// KDJ study: K is a smoothed RSV with weight m1, D is a smoothed K with weight m2, and J =
		// 3K - 2D. Each smoothing step reads the line's previous value through getData(i-1), so
		// values must be appended in index order.
		QcExpressData result = new QcExpressData(Express_KDJ);
		result.m_strExpressTitle = String.format("KDJ(%d,%d,%d)", n, m1, m2);
		result.m_nEpressMaxType = 1;
		result.m_clrExpressTitle = Color.BLACK;

		QcExpressLineData kline = new QcExpressLineData(); // k
		result.appendLine(kline);
		kline.addColorToPalette(Color.rgb(219, 199, 19));
		kline.setTitleFormat("K:%.2f", Color.rgb(219, 199, 19), 1);

		QcExpressLineData dline = new QcExpressLineData(); // d
		result.appendLine(dline);
		dline.addColorToPalette(Color.rgb(255, 0, 255)); // 紫色
		dline.setTitleFormat("D:%.2f", Color.rgb(255, 0, 255), 1);
		QcExpressLineData jline = new QcExpressLineData(); // j
		result.appendLine(jline);
		jline.addColorToPalette(Color.rgb(84, 145, 95)); // 绿色
		jline.setTitleFormat("J:%.2f", Color.rgb(84, 145, 95), 1);

		// RSV uses the close at i and the high and low over indices i-n to i; the start index is
		// negative for the first n bars.
		for (int i = 0; i < klineData.size(); i++)
		{
			double dRSV = QcExpressFunctions.RSV(klineData.getClose(i),
					klineData.getMaxPrice(i - n, i),
					klineData.getMinPrice(i - n, i));

			double dNewK = 0, dNewD = 0, dNewJ = 0;
			// From the second bar on, K and D each blend the new input with the previous value
			// through SMA.
			if (i != 0)
			{
				dNewK = QcExpressFunctions.SMA(dRSV, kline.getData(i - 1), m1);
				dNewD = QcExpressFunctions.SMA(dNewK, dline.getData(i - 1), m2);
			}
			else
			{
				// The first bar has no previous K or D, so RSV is simply divided by the weights.
				// Example: RSV 60 with m1=3 and m2=3 gives K 20, D 20/3 ≈ 6.67 and J = 60 - 13.33
				// ≈ 46.67.
				dNewK = dRSV / m1;

				dNewD = (dNewK) / m2;
			}
			// 最新计算结果
			dNewJ = 3.0 * dNewK - 2.0 * dNewD;

			// All three lines receive a value for every bar.
			kline.appendData(dNewK, 0);
			dline.appendData(dNewD, 0);
			jline.appendData(dNewJ, 0);
		}
		return result;
	}

	// ////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////
	// ////////////////BIAS-乖离率///////////////////////////////////////
	protected final static QcExpressData calcExpressBIAS(int n, int m1,
			int m2, StockKlineData klineData)
	{
		// BIAS study: the percentage deviation of each close from its n, m1 and m2 period moving
		// averages, one line each. Example: close 10.5 over an average of 10 gives
		// (10.5-10)/10*100 = 5.
		QcExpressData result = new QcExpressData(Express_Bias);
		result.m_strExpressTitle = String.format("BIAS(%d,%d,%d)", n, m1, m2);
		result.m_nEpressMaxType = 1;
		result.m_clrExpressTitle = Color.BLACK;

		QcExpressLineData biasLineData1 = new QcExpressLineData(); // BIAS1
		result.appendLine(biasLineData1);
		biasLineData1.addColorToPalette(Color.rgb(219, 199, 19));
		biasLineData1.setTitleFormat("BIAS1:%.2f", Color.rgb(219, 199, 19), 1);

		QcExpressLineData biasLineData2 = new QcExpressLineData(); // BIAS2
		result.appendLine(biasLineData2);
		biasLineData2.addColorToPalette(Color.rgb(255, 0, 255)); // 紫色
		biasLineData2.setTitleFormat("BIAS2:%.2f", Color.rgb(255, 0, 255), 1);
		QcExpressLineData biasLineData3 = new QcExpressLineData(); // BIAS3
		result.appendLine(biasLineData3);
		biasLineData3.addColorToPalette(Color.rgb(84, 145, 95)); // 绿色
		biasLineData3.setTitleFormat("BIAS3:%.2f", Color.rgb(84, 145, 95), 1);

		double BIAS1;
		double BIAS2;
		double BIAS3;
		for (int i = 0; i < klineData.size(); i++)
		{
			// Each BIAS value is reset to 50 on every bar and kept as 50 when the matching
			// getMAClose returns 0, which also prevents division by zero.
			BIAS1 = 50;
			BIAS2 = 50;
			BIAS3 = 50;
			double NMA1 = klineData.getMAClose(i, n);
			double NMA2 = klineData.getMAClose(i, m1);
			double NMA3 = klineData.getMAClose(i, m2);
			// Each average is tested separately, so one line can show 50 while the others show
			// real deviations.
			if (NMA1 != 0)
			{
				BIAS1 = (klineData.getClose(i) - NMA1) / NMA1 * 100;
			}
			if (NMA2 != 0)
			{
				BIAS2 = (klineData.getClose(i) - NMA2) / NMA2 * 100;
			}
			if (NMA3 != 0)
			{
				BIAS3 = (klineData.getClose(i) - NMA3) / NMA3 * 100;
			}

			biasLineData1.appendData(BIAS1, 0);
			biasLineData2.appendData(BIAS2, 0);
			biasLineData3.appendData(BIAS3, 0);
		}

		return result;
	}

	// //持仓博弈///////////////////////////////////////////////////////////////
	protected final static QcExpressData calcExpressCcby(
			StockKlineData klineData)
	{
		// Holding-game study built from running sums of the per-bar fund-flow fields. The two
		// title series are transparent and only show values in the header; the two coloured lines
		// plot the larger cumulative groups.
		QcExpressData result;
		result = new QcExpressData(Express_Ccby);
		result.m_strExpressTitle = String.format("CCBY-持仓博弈");
		result.m_clrExpressTitle = Color.BLACK;
		result.m_bLevel2Exp = true;

		// 主力持仓
		QcExpressLineData zhuliLineData = new QcExpressLineData();
		result.appendLine(zhuliLineData);
		zhuliLineData.addColorToPalette(Color.TRANSPARENT);
		zhuliLineData.setTitleFormat("主力持仓:%.0f", Color.RED, 1);

		// 散户持仓
		QcExpressLineData sanhuLineData = new QcExpressLineData();
		result.appendLine(sanhuLineData);
		sanhuLineData.addColorToPalette(Color.TRANSPARENT);
		sanhuLineData.setTitleFormat("散户持仓:%.0f", Color.rgb(84, 145, 95), 1);

		// 持仓红色
		QcExpressLineData chicangLineData = new QcExpressLineData();
		result.appendLine(chicangLineData);
		chicangLineData.addColorToPalette(Color.RED);

		// 持仓绿色
		QcExpressLineData chicangLineData_green = new QcExpressLineData();
		result.appendLine(chicangLineData_green);
		chicangLineData_green.addColorToPalette(Color.rgb(84, 145, 95)); // 绿色

		// All four sums start at 0 and grow bar by bar, so each plotted value is a total from the
		// first bar up to the current one.
		double total_chicang = 0;
		double total_chicang_green = 0;
		double main = 0;
		double other = 0;
		// Example over two bars with org 10, 5, big 2, 3, small -4, -1 and mid 6, 0: main becomes
		// 12 then 20, the 主力持仓 title series 10 then 15, and the 散户持仓 series -4 then -5.
		for (int i = 0; i < klineData.size(); i++)
		{
			int daxiao1 = klineData.m_ayDayData.get(i).m_nBigMoney;
			int daxiao2 = klineData.m_ayDayData.get(i).m_nOrgMoney;
			main += daxiao2 + daxiao1;

			int zhong1 = klineData.m_ayDayData.get(i).m_nSmlMoney;
			int zhong2 = klineData.m_ayDayData.get(i).m_nMidMoney;
			other += zhong2 + zhong1;

			// 主力持仓
			total_chicang += daxiao2;
			// 散户持仓
			total_chicang_green += zhong1;

			// The title series accumulate only m_nOrgMoney and m_nSmlMoney, while the coloured
			// lines below accumulate the wider groups (big plus org, and small plus mid).
			zhuliLineData.appendData(total_chicang, 0);
			sanhuLineData.appendData(total_chicang_green, 0);

			// The red line is the running big+org total and the green line the running small+mid
			// total.
			chicangLineData.appendData(main, 0);
			chicangLineData_green.appendData(other, 0);
		}

		return result;
	}

	// ////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////
	// 资金动能
	protected final static QcExpressData calcExpressZjdn(int c1, int c2,
			int diff, StockKlineData klineData, float widthScale,
			float heightScale)
	{
		// Fund-momentum study: A is the difference between two EMAs of the close scaled by 5, B is
		// an EMA of that difference also scaled by 5, and A is further split by sign into red and
		// green bars. Each value is rounded to 2 decimals through QcDataHelper.roundDouble.
		QcExpressData result = new QcExpressData(Express_Zjdn);
		result.m_strExpressTitle = String.format("资金动能(%d,%d,%d)", c1, c2, diff);
		result.m_clrExpressTitle = Color.BLACK;

		// 启用Level2块线方式
		result.m_bLevel2Exp = true;

		// 红色
		QcExpressLineData zhuliLineData = new QcExpressLineData();
		result.appendLine(zhuliLineData);
		zhuliLineData.addColorToPalette(Color.RED);
		zhuliLineData.setTitleFormat("X3:%.2f", Color.RED, 1);
		zhuliLineData.setLineWidth(5.0f * widthScale);
		zhuliLineData.modifyStyle(4, 0x90);

		// 绿色
		QcExpressLineData zhongxiaoLineData = new QcExpressLineData();
		result.appendLine(zhongxiaoLineData);
		zhongxiaoLineData.addColorToPalette(Color.rgb(84, 145, 95));// 绿色
		zhongxiaoLineData.setTitleFormat("X4:%.2f", Color.rgb(84, 145, 95), 1);
		zhongxiaoLineData.setLineWidth(5.0f * widthScale);
		zhongxiaoLineData.modifyStyle(4, 0x90);

		QcExpressLineData midResultLineData = new QcExpressLineData();
		result.appendLine(midResultLineData);
		midResultLineData.addColorToPalette(Color.rgb(255, 128, 0));// 橙色
		midResultLineData.setTitleFormat("A:%.2f", Color.rgb(255, 128, 0), 1);

		QcExpressLineData resultLineData = new QcExpressLineData();
		result.appendLine(resultLineData);
		resultLineData.addColorToPalette(Color.BLUE);// 蓝色
		resultLineData.setTitleFormat("B:%.2f", Color.BLUE, 1);

		// 第一天
		double preEma1, preEma2, newEma1, newEma2, diff1, dif, deaSMA1;
		// Both EMAs are seeded with the first close, so the first difference is 0 and the DEA seed
		// deaSMA1 is 0 as well.
		preEma1 = klineData.getClose(0, 1000);
		preEma2 = klineData.getClose(0, 1000);
		diff1 = preEma1 - preEma2;
		deaSMA1 = diff1;

		// EMA周期固定为3、8、5，参数只用于标题
		for (int i = 0; i < klineData.size(); i++)
		{
			// On the first bar nothing is updated, so A and B are both 0 there.
			if (i != 0)
			{
				newEma1 = QcExpressFunctions.EMA(preEma1,
						klineData.getClose(i, 1000), 3);
				preEma1 = newEma1;

				newEma2 = QcExpressFunctions.EMA(preEma2,
						klineData.getClose(i, 1000), 8);
				preEma2 = newEma2;

				dif = newEma1 - newEma2;

				deaSMA1 = QcExpressFunctions.EMA(deaSMA1, dif, 5);
			}

			// preEma1 and preEma2 already hold this bar's EMAs, so x2 is this bar's difference
			// times 5. Example: EMAs 10.40 and 10.30 give x2 = 0.50, which goes to the red bars.
			final double x1 = QcDataHelper.roundDouble(deaSMA1 * 5, 2);
			final double x2 = QcDataHelper.roundDouble((preEma1 - preEma2) * 5,
					2);

			// 线A
			midResultLineData.appendData(x2, 0);
			// 线B
			resultLineData.appendData(x1, 0);

			// A non-negative A goes to the red series and a negative one to the green series; the
			// other series gets 0 so both stay as long as the data.
			if (x2 >= 0)
			{
				zhuliLineData.appendData(x2, 0);
				zhongxiaoLineData.appendData(0, 0);
			}
			else
			{
				zhongxiaoLineData.appendData(x2, 0);
				zhuliLineData.appendData(0, 0);
			}
		}
		return result;
	}

	// //机构持仓///////////////////////////////////////////////////////////////
	protected final static QcExpressData calcExpressJgcc(
			StockKlineData klineData, float widthScale, float heightScale)
	{
		// Institutional-holding study: a running sum of volume divided by the float share count,
		// times m_nOrgMoney and 100, plotted as a line, with the per-bar change split into
		// increase and decrease bars.
		QcExpressData result;
		result = new QcExpressData(Express_Jgcc);
		result.m_strExpressTitle = String.format("JGCC");
		result.m_clrExpressTitle = Color.BLACK;
		result.m_nEpressMaxType = 1;
		result.m_bLevel2Exp = true;

		// 紫色机构持仓
		QcExpressLineData zhuliLineData = new QcExpressLineData();
		result.appendLine(zhuliLineData);
		// 紫色
		zhuliLineData.addColorToPalette(Color.parseColor("#b333dd"));
		zhuliLineData.setTitleFormat("机构持仓:%.0f", Color.parseColor("#b333dd"), 1);

		// 增仓红色
		QcExpressLineData zengLineData = new QcExpressLineData();
		result.appendLine(zengLineData);
		zengLineData.addColorToPalette(Color.RED);
		zengLineData.setTitleFormat("增:%.0f", Color.RED, 1);
		zengLineData.setLineWidth(5.0f * widthScale);
		zengLineData.modifyStyle(4, 0x8);

		// 减仓绿色
		QcExpressLineData chicangLineData_green = new QcExpressLineData();
		result.appendLine(chicangLineData_green);
		// 绿色
		chicangLineData_green.addColorToPalette(Color.rgb(84, 145, 95));
		chicangLineData_green.setTitleFormat("减:%.0f", Color.rgb(84, 145, 95), 1);
		chicangLineData_green.setLineWidth(5.0f * widthScale);
		chicangLineData_green.modifyStyle(4, 0x8);

		// j is the running holding total and preJ its value after the previous bar; their
		// difference decides which bar series gets the change.
		double j = 0;
		double preJ = 0;
		double liutongpan = 0;
		double temp = 0;
		double zeng = 0;
		double jian = 0;

		// When m_dAStock is -1 the result is returned with all three lines still empty. A value of
		// 0 is replaced by 10,000,000,000, so the division below never uses zero.
		if (klineData.m_dAStock != -1) {
			liutongpan = klineData.m_dAStock;
			if (liutongpan == 0) {
				liutongpan = 10000000000d;
			}
		} else {
			return result;
		}

		// Each bar appends exactly one value to every line.
		for (int i = 0; i < klineData.size(); i++)
		{
			// Example: volume 1,000,000, float 100,000,000 and m_nOrgMoney 50 add 0.01*50*100 = 50
			// to j.
			j += klineData.m_ayDayData.get(i).m_nVolumn
					/ liutongpan
					* klineData.m_ayDayData.get(i).m_nOrgMoney * 100;

			zhuliLineData.appendData(j, 0);

			// The change from the previous bar goes to the increase series when positive and to
			// the decrease series when negative, with the other series getting 0. Both calls also
			// pass the current cumulative j as a third argument.
			if ((temp = j - preJ) > 0)
			{
				zeng = temp;
				zengLineData.appendData(zeng, 0, j);
				chicangLineData_green.appendData(0, 0, j);
			}
			else if (temp < 0)
			{
				jian = temp;
				zengLineData.appendData(0, 0, j);
				chicangLineData_green.appendData(jian, 0, j);
			}
			else
			{
				zengLineData.appendData(0, 0, j);
				chicangLineData_green.appendData(0, 0, j);
			}

			// Stored after the comparison so the next bar's change is measured against this bar's
			// total.
			preJ = j;
		}

		return result;
	}
}
