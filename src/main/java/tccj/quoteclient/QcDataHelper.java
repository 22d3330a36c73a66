package tccj.quoteclient;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tccj.quoteclient.Model.ApnsMsgData;
import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.Model.HfPlateDataList;
import tccj.quoteclient.Model.MarketNewsDetail;
import tccj.quoteclient.Model.MiniTrendData;
import tccj.quoteclient.Model.MultiPriceData;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockDayData;
import tccj.quoteclient.Model.StockFinanceData;
import tccj.quoteclient.Model.StockHFMoneyData;
import tccj.quoteclient.Model.StockKlineData;
import tccj.quoteclient.Model.StockMoneyHoldingsData;
import tccj.quoteclient.Model.StockOrderQueueData;
import tccj.quoteclient.Model.StockPriceData;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.Model.StockTrendData;
import tccj.quoteclient.Model.StockEvaluate.ExperienceProjectData;
import tccj.quoteclient.Model.StockEvaluate.StockEvaluateData;

/**
 * 服务器应答解析与数字格式化。
 *
 * Every reply is JSON (org.json). Its names are the names the app keeps the values under: the
 * public field names of the Model classes (m_nNewPrice, m_strTitle...) and the row keys of the
 * BaseList rows (m_stockCode, m_riseRatio...), with the values in the units of those fields:
 * prices int thousandths of a yuan, dates yyyymmdd, times hhmm, ratios in percent, row values as
 * the text the rows show. A reply that is null, not JSON or refused gives null (false, "" or an
 * empty list where the callers need one); nothing here throws.
 */
public class QcDataHelper {

	// ---------------------------------------------------------------- 格式化

	/** v with nDec decimals, rounded half up, no grouping: (12.345, 2) gives "12.35". */
	public static String double2String(double v, int nDec) {
		return String.format(Locale.US, "%." + nDec + "f", v);
	}

	/** |v| with nDec decimals, fewer while longer than nMaxLen characters: (1234.56, 2, 5) gives "1235". */
	public static String double2StrLimited(double v, int nDec, int nMaxLen) {
		return double2StrLimitedNotAbs(Math.abs(v), nDec, nMaxLen);
	}

	/** As double2StrLimited, keeping the sign: (-2.54, 1, 4) gives "-2.5". */
	public static String double2StrLimitedNotAbs(double v, int nDec, int nMaxLen) {
		String str = double2String(v, nDec);
		while (str.length() > nMaxLen && nDec > 0) {
			str = double2String(v, --nDec);
		}
		return str;
	}

	/** n / 10^nDem with nDec decimals, cut off (callers add 5 to round): (12345, 3, 2) gives "12.34". */
	public static String integer2String(int n, int nDem, int nDec) {
		return BigDecimal.valueOf(n, nDem).setScale(nDec, RoundingMode.DOWN).toPlainString();
	}

	/** v rounded half up to nDec decimals. */
	public static double roundDouble(double v, int nDec) {
		if (Double.isNaN(v) || Double.isInfinite(v)) {
			return v;
		}
		return new BigDecimal(Double.toString(v)).setScale(nDec, RoundingMode.HALF_UP).doubleValue();
	}

	/** A percentage text worked out on a zero base ("NaN%", "Infinity%") or null becomes 0 with nDec decimals. */
	public static String formatDataNull(String s, int nDec) {
		if (s == null || s.contains("NaN") || s.contains("Infinity")) {
			return double2String(0, nDec) + "%";
		}
		return s;
	}

	public static String formatStringNull(String s) {
		return s == null ? "" : s;
	}

	/** News HTML without line breaks, tabs and &amp;nbsp;, for Html.fromHtml. */
	public static String trimHtmlSymbol(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("\r", "").replace("\n", "").replace("\t", "").replace("&nbsp;", "").trim();
	}

	/** The largest absolute value of the list (the scale of a chart), 0 for an empty list. */
	public static Double CompareData(List<Double> list) {
		double dMax = 0;
		for (int i = 0; list != null && i < list.size(); i++) {
			dMax = Math.max(dMax, Math.abs(list.get(i)));
		}
		return dMax;
	}

	public static int CompareData1(List<Integer> list) {
		int nMax = 0;
		for (int i = 0; list != null && i < list.size(); i++) {
			nMax = Math.max(nMax, Math.abs(list.get(i)));
		}
		return nMax;
	}

	/** Turnover in percent of a bar: volume (手) over the tradable shares (万股), B shares for the B markets. */
	public static double calcExhand(QcStockInfo si, int nVolumn, StockFinanceData fin) {
		double dShares = fin.m_dAStock;
		if (si != null && (si.m_nMarket == 0x1102 || si.m_nMarket == 0x1202)) {
			dShares = fin.m_dBStock;
		}
		return dShares > 0 ? nVolumn / dShares : 0;
	}

	/** text with [start, end) in bold family, size (dip) and color ("#RRGGBB" or "RRGGBB"). */
	public static SpannableString getFontStyle(Context context, String text, String family, int size,
			String color, int start, int end) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TypefaceSpan(family), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(color.startsWith("#") ? color : "#" + color)),
				start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	// ---------------------------------------------------------------- 登录与帐户

	/**
	 * AUTOMOB login reply: {"state":1, "m_strWebToken":"…", "m_authCode":[0,0,0,0,0,0],
	 * "m_authName":["…" ×6], "m_bTradeMobile":"…"}, or {"state":0, "error":"…"} when refused.
	 * Only here are the token, the rights (m_authCode 1 = granted, m_bLevel2Right = right 0), the
	 * goods names and the trade phone set, and only from the reply. On failure the server's text
	 * (or a default) goes into msg.
	 */
	public static boolean extractUserInfo(String reply, StringBuffer msg) {
		try {
			JSONObject o = new JSONObject(reply);
			if (o.optInt("state") == 1) {
				JSONArray codes = o.getJSONArray("m_authCode");
				JSONArray names = o.getJSONArray("m_authName");
				Integer[] authCode = { 0, 0, 0, 0, 0, 0 };
				String[] authName = { "", "", "", "", "", "" };
				for (int i = 0; i < authCode.length; i++) {
					authCode[i] = codes.optInt(i) == 1 ? 1 : 0;
					authName[i] = names.optString(i);
				}
				QcRequestHelper.m_strWebToken = o.getString("m_strWebToken");
				QcRequestHelper.m_authCode = authCode;
				QcRequestHelper.m_authName = authName;
				QcRequestHelper.m_bLevel2Right = authCode[0] == 1;
				QcConfigHelper.m_bTradeMobile = o.optString("m_bTradeMobile");
				return true;
			}
			msg.append(o.optString("error", "帐号密码有误"));
		} catch (Exception e) {
			msg.append("帐号密码有误或者网络连接失败");
		}
		return false;
	}

	public static boolean extractUserInfo(Context context, String reply, StringBuffer msg) {
		return extractUserInfo(reply, msg);
	}

	/** CRM (pay.php) replies: {"state":1, "data":…, "error":""}, state 0 with the error when refused. */
	private static Object crmData(String reply) {
		try {
			JSONObject o = new JSONObject(reply);
			return o.optInt("state") == 1 ? o.opt("data") : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** ac=buy: {"state":1, "data":{"point": balance left}} when bought, state 0 when not. */
	public static boolean extractCrmBuyData(String reply) {
		return crmData(reply) != null;
	}

	/** ac=payauto: data {"auto":"0"|"1"}, the auto-pay flag before this change; "" on failure. */
	public static String extractAuthPayData(String reply) {
		Object data = crmData(reply);
		return data instanceof JSONObject ? ((JSONObject) data).optString("auto") : "";
	}

	/** ac=allpro: data [a0..a5], the auto-pay flags of the six rights (1 = on); always 6 entries. */
	public static Map<Integer, Integer> extractAutoPayData(String reply) {
		Object data = crmData(reply);
		if (!(data instanceof JSONArray)) {
			return null;
		}
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (int i = 0; i < 6; i++) {
			map.put(i, ((JSONArray) data).optInt(i) == 1 ? 1 : 0);
		}
		return map;
	}

	/** ac=stat: data {"point":"1200"}, the gold-coin balance. */
	public static String extractMyAccountData(String reply) {
		Object data = crmData(reply);
		return data instanceof JSONObject ? ((JSONObject) data).optString("point") : "";
	}

	/**
	 * ac=paylog (spent) and ac=log (paid in): data [{"created_at":"yyyy-MM-dd HH:mm:ss",
	 * "contactname":"…", "point":"-500", "state":"succ"}…] (spending has a leading '-'). Rows of
	 * state "succ" become {date, name, point}.
	 */
	public static ArrayList<HashMap<String, String>> extractCostLogData(String reply) {
		ArrayList<HashMap<String, String>> ay = new ArrayList<HashMap<String, String>>();
		Object data = crmData(reply);
		for (int i = 0; data instanceof JSONArray && i < ((JSONArray) data).length(); i++) {
			JSONObject o = ((JSONArray) data).optJSONObject(i);
			if (o != null && "succ".equals(o.optString("state"))) {
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("date", o.optString("created_at"));
				row.put("name", o.optString("contactname"));
				row.put("point", o.optString("point"));
				ay.add(row);
			}
		}
		return ay;
	}

	public static ArrayList<HashMap<String, String>> extractPayLogData(String reply) {
		return extractCostLogData(reply);
	}

	/** A pushed message: {"m_strTitle", "m_strContent", "m_strType" (4 HTML, 5/6 text), "m_strLink"}. */
	public static ApnsMsgData extractApnsMsgData(String data) {
		ApnsMsgData msg = (ApnsMsgData) fill(new ApnsMsgData(), data);
		return msg != null && msg.m_strContent != null ? msg : null;
	}

	// ---------------------------------------------------------------- 行情

	/** /r2 code table, oldest first: [{"m_nMarket", "m_strCode", "m_strName", "m_timeStamp", "m_ayPyjc":"pfyh|pfyx"}…]. */
	public static ArrayList<QcStockInfo> extractStockList(String reply) {
		try {
			JSONArray ay = new JSONArray(reply);
			ArrayList<QcStockInfo> list = new ArrayList<QcStockInfo>();
			for (int i = 0; i < ay.length(); i++) {
				QcStockInfo si = (QcStockInfo) fill(new QcStockInfo(), ay.getJSONObject(i));
				si.parstPyjc(ay.getJSONObject(i).optString("m_ayPyjc"));
				list.add(si);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/** /s0 rank rows nBegin..nEnd (end excluded): ["SH600000", …] in rank order. */
	public static ArrayList<String> extractStockList(String reply, int nBegin, int nEnd) {
		ArrayList<String> list = extractCompositionList(reply);
		while (list != null && list.size() > nEnd - nBegin) {
			list.remove(list.size() - 1);
		}
		return list;
	}

	/**
	 * /SD quotes (opt …0100 and …1100): [{StockRealtimeData fields, "m_hfData":{StockHFData
	 * fields}}…]. m_nNewPrice 0 = not traded yet; m_nTotalVolumn in shares (indexes 手);
	 * m_fTotalMoney in yuan (indexes 百元). The result follows ayStock, numbered from nBegin+1.
	 */
	public static StockRealtimeData[] extractRealtimeData(String reply, ArrayList<String> ayStock, int nBegin) {
		try {
			JSONArray ay = new JSONArray(reply);
			ArrayList<StockRealtimeData> list = new ArrayList<StockRealtimeData>();
			for (int i = 0; i < ay.length(); i++) {
				list.add((StockRealtimeData) fill(new StockRealtimeData(), ay.getJSONObject(i)));
			}
			ArrayList<StockRealtimeData> ordered = new ArrayList<StockRealtimeData>();
			for (int i = 0; ayStock != null && i < ayStock.size(); i++) {
				for (StockRealtimeData data : list) {
					if (ayStock.get(i).equalsIgnoreCase(data.m_strStockCode)) {
						ordered.add(data);
						break;
					}
				}
			}
			if (ayStock == null) {
				ordered = list;
			}
			for (int i = 0; i < ordered.size(); i++) {
				ordered.get(i).m_nStockNumber = nBegin + i + 1;
			}
			return ordered.toArray(new StockRealtimeData[ordered.size()]);
		} catch (Exception e) {
			return null;
		}
	}

	public static StockRealtimeData extractSinglRealtimeData(String reply) {
		StockRealtimeData[] ay = extractRealtimeData(reply, null, 0);
		return ay != null && ay.length > 0 ? ay[0] : null;
	}

	/** opt 0200…: {"m_strStock", "m_nPreClose", "m_ayMinData":[price per minute…]}. */
	public static MiniTrendData extractMiniTrendData(String reply) {
		try {
			JSONObject o = new JSONObject(reply);
			MiniTrendData data = (MiniTrendData) fill(new MiniTrendData(), o);
			JSONArray ay = o.getJSONArray("m_ayMinData");
			for (int i = 0; i < ay.length(); i++) {
				data.appendNewData(i, ay.getDouble(i));
			}
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * opt 1601…: {"m_strStockCode", "m_nPreClose", "m_nFiveDVol", "m_fVolumnRatio", "zongE",
	 * "m_ayMinData":[{MinuteData fields}…]}: at most 240 minutes, volume (shares, indexes 手) and
	 * money (yuan) as day totals, the four money classes as each minute's net.
	 */
	public static StockTrendData extractStockTrendData(String reply) {
		try {
			JSONObject o = new JSONObject(reply);
			StockTrendData data = (StockTrendData) fill(new StockTrendData(), o);
			JSONArray ay = o.getJSONArray("m_ayMinData");
			for (int i = 0; i < ay.length() && i < 240; i++) {
				data.m_ayMinData.add((StockTrendData.MinuteData) fill(new StockTrendData.MinuteData(), ay.getJSONObject(i)));
			}
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/** /D3, /week, /month: {"m_strStockCode", "m_ayDayData":[{StockDayData fields}…]} oldest first; volume 手, money 万元. */
	public static StockKlineData extractStockKlineData(String reply) {
		try {
			JSONObject o = new JSONObject(reply);
			StockKlineData data = new StockKlineData();
			data.m_strStockCode = o.getString("m_strStockCode");
			JSONArray ay = o.getJSONArray("m_ayDayData");
			for (int i = 0; i < ay.length(); i++) {
				data.addDayData((StockDayData) fill(new StockDayData(), ay.getJSONObject(i)));
			}
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/** /m5: the same with m_nTime (hhmm) in each bar. */
	public static StockKlineData extractStockTimeKlineData(String reply) {
		return extractStockKlineData(reply);
	}

	/**
	 * opt 1020…: {"m_nBasePrice": previous close, "m_priceBuy":[[price, volume]… levels 1-10],
	 * "m_priceSell":[…], "m_orderData":{the order reply}}.
	 */
	public static StockPriceData extractPriceData(String reply) {
		try {
			JSONObject o = new JSONObject(reply);
			StockPriceData data = new StockPriceData();
			data.m_priceBuyFive = new MultiPriceData(false);
			data.m_priceBuyTen = new MultiPriceData(false);
			data.m_priceSellFive = new MultiPriceData(true);
			data.m_priceSellTen = new MultiPriceData(true);
			int nMax = 0;
			for (int side = 0; side < 2; side++) {
				JSONArray ay = o.getJSONArray(side == 0 ? "m_priceBuy" : "m_priceSell");
				for (int i = 0; i < ay.length() && i < 10; i++) {
					MultiPriceData level = side == 0 ? (i < 5 ? data.m_priceBuyFive : data.m_priceBuyTen)
							: (i < 5 ? data.m_priceSellFive : data.m_priceSellTen);
					level.appendData(ay.getJSONArray(i).getInt(0), ay.getJSONArray(i).getInt(1));
					nMax = Math.max(nMax, ay.getJSONArray(i).getInt(1));
				}
			}
			data.setBasePrice(o.getInt("m_nBasePrice"));
			data.setMaxVolumn(nMax);
			JSONObject order = o.optJSONObject("m_orderData");
			data.m_orderData = order == null ? null : extractStockOrderData(order.toString());
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/** opt 00…01: {"m_ayBuyQueue":[shares…], "m_aySellQueue":[…], "m_dTotalBuy", "m_dTotalSell"} (shares). */
	public static StockOrderQueueData extractStockOrderData(String reply) {
		try {
			JSONObject o = new JSONObject(reply);
			StockOrderQueueData data = (StockOrderQueueData) fill(new StockOrderQueueData(), o);
			JSONArray buy = o.getJSONArray("m_ayBuyQueue"), sell = o.getJSONArray("m_aySellQueue");
			data.appendBuyOrder(0); // makes both queues, also when empty
			data.appendSellOrder(0);
			for (int i = 0; i < buy.length(); i++) {
				data.appendBuyOrder(buy.getInt(i));
			}
			for (int i = 0; i < sell.length(); i++) {
				data.appendSellOrder(sell.getInt(i));
			}
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/** opt …0601: [{SingleMoneyData fields}×4], the slots 0..3 (a missing slot is 0). */
	public static StockHFMoneyData extractStockHFMoneyData(String reply) {
		try {
			JSONArray ay = new JSONArray(reply);
			StockHFMoneyData data = new StockHFMoneyData();
			for (int i = 0; i < 4; i++) {
				StockHFMoneyData.SingleMoneyData one = new StockHFMoneyData.SingleMoneyData();
				if (i < ay.length()) {
					fill(one, ay.getJSONObject(i));
				}
				data.appendMoneyData(i, one.m_nBuyMoney, one.m_nSellMoney, one.m_nBuyOrder, one.m_nSellOrder);
			}
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/** opt …100501: [{"m_nHoldings", "m_nHoldingsDate":"yyyyMMdd"}×21], oldest first (missing days empty). */
	public static StockMoneyHoldingsData extractStockMoneyHoldingsData(String reply) {
		try {
			JSONArray ay = new JSONArray(reply);
			StockMoneyHoldingsData data = new StockMoneyHoldingsData();
			for (int i = 0; i < data.m_mdDataList.length; i++) {
				data.m_mdDataList[i] = new StockMoneyHoldingsData.SingleHoldingsData();
				if (i < ay.length()) {
					fill(data.m_mdDataList[i], ay.getJSONObject(i));
				}
			}
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * opt 1000001111111100101111: {StockEvaluateData fields: "m_fundData":{…}, "m_techData":{…},
	 * "m_ratingaData", "m_moneyfData", "m_tradesData", "m_gdcmData", "m_cccbData" with their
	 * fields, "m_eprojectDatas":[{ExperienceProjectData fields}×5], "m_smlOSuggests":["增持"…×3],
	 * "m_operateSuggest", "m_newPrice", "m_closePrice"}. Absent Double fields are 0.
	 */
	public static StockEvaluateData extractStockEvaluateData(String reply) {
		try {
			JSONObject o = new JSONObject(reply);
			StockEvaluateData data = (StockEvaluateData) fill(new StockEvaluateData(), o);
			JSONArray ay = o.getJSONArray("m_eprojectDatas");
			for (int i = 0; i < ay.length(); i++) {
				data.m_eprojectDatas.add((ExperienceProjectData) fill(new ExperienceProjectData(), ay.getJSONObject(i)));
			}
			ay = o.getJSONArray("m_smlOSuggests");
			for (int i = 0; i < ay.length(); i++) {
				data.m_smlOSuggests.add(ay.getString(i));
			}
			return data.m_eprojectDatas.size() >= 5 ? data : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** opt 0001…: {StockFinanceData fields}, shares in 万股, money in 万元. */
	public static StockFinanceData extractStockFinanceData(String reply) {
		return (StockFinanceData) fill(new StockFinanceData(), reply);
	}

	/** /hfbb3: [{"m_stockCode", "m_stockName", "m_stockPrice", "m_riseRatio", and whole days "m_jglh", "m_dhlh", "m_zhlv", "m_shlv"}…]. */
	public static BaseList extractHfRedData(String reply) {
		return rows(new BaseList(), reply, "m_stockCode", "m_stockName", "m_stockPrice", "m_riseRatio",
				"m_jglh", "m_dhlh", "m_zhlv", "m_shlv");
	}

	private static final String[] HF_PLATE_KEYS = { "m_stockCode", "m_stockName", "m_riseRatio", "m_initiativeFlow",
			"m_zhuli", "m_zhuli5", "m_jigou", "m_jigou5" };

	/** /eb: [{"m_stockCode":"BK…", "m_stockName", "m_riseRatio", and whole 万元 "m_initiativeFlow", "m_zhuli", "m_zhuli5", "m_jigou", "m_jigou5"}…]. */
	public static HfPlateDataList extractHfPlateData(String reply) {
		try {
			return withFlows((HfPlateDataList) rows(new HfPlateDataList(), reply, HF_PLATE_KEYS));
		} catch (Exception e) {
			return null;
		}
	}

	/** The /eb reply merged into oldRows by m_stockCode, in their order. */
	public static HfPlateDataList extractHfPlateDataForUpdate(String reply, ArrayList<HashMap<String, String>> oldRows) {
		HfPlateDataList fresh = extractHfPlateData(reply);
		if (fresh == null || oldRows == null) {
			return fresh;
		}
		HfPlateDataList data = new HfPlateDataList();
		data.m_ay = oldRows;
		for (HashMap<String, String> row : oldRows) {
			for (HashMap<String, String> newRow : fresh.m_ay) {
				if (newRow.get("m_stockCode").equals(row.get("m_stockCode"))) {
					row.putAll(newRow);
				}
			}
		}
		return withFlows(data);
	}

	/** Rebuilds m_ayInitiativeFlow, parallel to the rows. */
	private static HfPlateDataList withFlows(HfPlateDataList data) {
		data.m_ayInitiativeFlow.clear();
		for (HashMap<String, String> row : data.m_ay) {
			data.addInitiativeFlow(Double.valueOf(row.get("m_initiativeFlow")));
		}
		return data;
	}

	/** /bk (board members) and /s0: ["SH600000", …]. */
	public static ArrayList<String> extractCompositionList(String reply) {
		try {
			JSONArray ay = new JSONArray(reply);
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < ay.length(); i++) {
				list.add(ay.getString(i));
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The /SD quotes of the board members as rows of yuan texts: m_stockCode, m_stockName,
	 * m_stockPrice, m_riseRatio (%), m_upDown, m_nOpenPrice, m_nPreClose; "--" where the stock
	 * has not traded. The layout sorts them itself.
	 */
	public static BaseList extractCompositionListDetail(String reply, ArrayList<String> ayStock, int nSortId) {
		StockRealtimeData[] ay = extractRealtimeData(reply, ayStock, 0);
		if (ay == null) {
			return null;
		}
		BaseList list = new BaseList();
		for (StockRealtimeData data : ay) {
			boolean traded = data.m_nNewPrice != 0 && data.m_nPreClose != 0;
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("m_stockCode", data.m_strStockCode);
			row.put("m_stockName", data.m_strStockName);
			row.put("m_stockPrice", traded ? double2String(data.m_nNewPrice / 1000.0, 2) : "--");
			row.put("m_riseRatio", traded ? double2String((data.m_nNewPrice - data.m_nPreClose) * 100.0 / data.m_nPreClose, 2) : "--");
			row.put("m_upDown", traded ? double2String((data.m_nNewPrice - data.m_nPreClose) / 1000.0, 2) : "--");
			row.put("m_nOpenPrice", data.m_nOpenPrice != 0 ? double2String(data.m_nOpenPrice / 1000.0, 2) : "--");
			row.put("m_nPreClose", double2String(data.m_nPreClose / 1000.0, 2));
			list.addData(row);
		}
		return list;
	}

	// ---------------------------------------------------------------- 资讯、F10、主题

	private static final String[] NEWS_KEYS = { "m_strTitle", "m_strTime", "m_strContendId" };

	/** dxc.php …:list: [{"m_strTitle", "m_strTime", "m_strContendId"}…]. */
	public static BaseList extractMarketNewsData(String reply, String strCatalog) {
		return rows(new BaseList(), reply, NEWS_KEYS);
	}

	/** The same list for a stock's or the self stocks' news, marked m_strStockNews. */
	public static BaseList extractStockNewsData(String reply) {
		return mark(extractMarketNewsData(reply, null), "m_strStockNews");
	}

	/** f10:zxts&code=: the same list, marked m_strF10News. */
	public static BaseList extractF10ZxtsData(String reply) {
		return mark(extractMarketNewsData(reply, null), "m_strF10News");
	}

	/** app.php?act=pic: [{"m_strTitle", "m_strContendId", "m_strImageUrl"}…]. */
	public static BaseList extractMarketImageNewsData(String reply) {
		return rows(new BaseList(), reply, "m_strTitle", "m_strContendId", "m_strImageUrl");
	}

	/** Every article (…:detail&wjid=, act=news&nid=, f10:zxts&wjid=, 14:id): {MarketNewsDetail fields}. */
	public static MarketNewsDetail extractMarketNewsDetail(String reply) {
		MarketNewsDetail data = (MarketNewsDetail) fill(new MarketNewsDetail(), reply);
		return data != null && data.m_strContent != null ? data : null;
	}

	public static MarketNewsDetail extractMarketImageNewsDetail(String reply) {
		return extractMarketNewsDetail(reply);
	}

	public static MarketNewsDetail extractF10ZxtsNewsDetail(String reply) {
		return extractMarketNewsDetail(reply);
	}

	/** The article's HTML content. */
	public static String extractStockNewsDataDetail(String reply) {
		MarketNewsDetail data = extractMarketNewsDetail(reply);
		return data == null ? null : data.m_strContent;
	}

	/** {content, time, title} of an event (ac=14:id). */
	public static String[] extractHfLibEventDetailData(String reply) {
		MarketNewsDetail data = extractMarketNewsDetail(reply);
		return data == null ? null : new String[] { data.m_strContent, data.m_strTime, data.m_strTitle };
	}

	/** f10:gsgk, cwzb, gbjg, fhps: [{"m_text":"one line"}…]. */
	public static BaseList extractF10GsgkData(String reply) {
		return rows(new BaseList(), reply, "m_text");
	}

	public static BaseList extractF10CwzbData(String reply) {
		return extractF10GsgkData(reply);
	}

	public static BaseList extractF10GbjgData(String reply) {
		return extractF10GsgkData(reply);
	}

	public static BaseList extractF10FhpsData(String reply) {
		return extractF10GsgkData(reply);
	}

	/** f10:zygc: [{"m_xmmc", "m_yysr", "m_yyzb", "m_mll"}…]. */
	public static BaseList extractF10ZygcData(String reply) {
		return rows(new BaseList(), reply, "m_xmmc", "m_yysr", "m_yyzb", "m_mll");
	}

	/** f10:cgqk: [{"m_jg", "m_cg", "m_bh", "m_rq":"报告日期:…"}…]. */
	public static BaseList extractF10JgcgData(String reply) {
		return rows(new BaseList(), reply, "m_jg", "m_cg", "m_bh", "m_rq");
	}

	/** f10:sdgd: [{"m_gdmc", "m_cg", "m_bh", "m_zjqk", "m_rq":"报告日期:…"}…]. */
	public static BaseList extractF10SdgdData(String reply) {
		return rows(new BaseList(), reply, "m_gdmc", "m_cg", "m_bh", "m_zjqk", "m_rq");
	}

	/** ac=14 (events): [{"m_strTitle", "m_strTime", "m_strContendId", "m_strDetailId", "m_strContent": keywords}…]. */
	public static BaseList extractHfLibEventListData(String reply) {
		return rows(new BaseList(), reply, "m_strTitle", "m_strTime", "m_strContendId", "m_strDetailId", "m_strContent");
	}

	/** ac=zt:drgzg: [{"m_stockCode":"600000", "m_stockPrice", "m_stockRise", "m_fiveMoney"} numbers…]. */
	public static ArrayList<HashMap<String, String>> extractHfLibEventAllStockData(String reply) {
		BaseList list = rows(new BaseList(), reply, "m_stockCode", "m_stockPrice", "m_stockRise", "m_fiveMoney");
		return list == null ? null : list.m_ay;
	}

	/** ac=<event content id>: [{"m_stockCode":"600000", "m_stockName", "m_type": "1" good, "0" bad}…]. */
	public static BaseList extractHfLibEventStockData(String reply) {
		return rows(new BaseList(), reply, "m_stockCode", "m_stockName", "m_type");
	}

	/** nb:jgscgz (1), nb:mrpj (2), nb:yctg (3), nb:szkj (4): [{"m_stockCode":"600000", "m_stockName", and the keys of nType}…]. */
	public static BaseList extractHfLibStudyStockData(String reply, int nType) {
		return themeRows(reply, nType, new String[][] { { "m_date", "m_jg", "m_pj", "m_price" },
				{ "m_date", "m_jg", "m_pj", "m_price", "m_tzfx" }, { "m_date", "m_jg", "m_lastPrice", "m_price" },
				{ "m_date", "m_hy", "m_jg", "m_pj", "m_price", "m_szkj" } });
	}

	/** nb:gszqlg (1), nb:gszfa (2, 3), nb:yjbg (4, 5), nb:gdhs (6): as the study lists. */
	public static BaseList extractHfLibYearStockData(String reply, int nType) {
		String[] fa = { "m_date", "m_fa", "m_sy" }, yj = { "m_date", "m_type", "m_bl" };
		return themeRows(reply, nType, new String[][] { { "m_jj", "m_ltp", "m_sy", "m_wfplr" }, fa, fa, yj, yj,
				{ "m_jsfd", "m_lastcount" } });
	}

	/** stock-dpjzc, zt:pzfj, zt:dyjlhqj, zt:dygdzcj, stock-dsyl, stock-dsjl, stock-ggxl (1-7): as the study lists. */
	public static BaseList extractHfLibValueStockData(String reply, int nType) {
		return themeRows(reply, nType, new String[][] { { "m_cp", "m_mgjzc", "m_zjl" }, { "m_cp", "m_zfj", "m_zjl" },
				{ "m_cp", "m_xqj", "m_zjl" }, { "m_cp", "m_zcj", "m_zjl" }, { "m_syl" }, { "m_sjl" }, { "m_gxl" } });
	}

	/** zt:bgcz (1), zt:gdzc (2), zt:gqjl (3), zt:dxzf (4): as the study lists. */
	public static BaseList extractHfLibAnnouncementStockData(String reply, int nType) {
		return themeRows(reply, nType, new String[][] { { "m_czdx", "m_czfs", "m_jc" }, { "m_zcgd", "m_zcjg", "m_zzgb" },
				{ "m_qq", "m_xqj", "m_zzgb" }, { "m_date", "m_gm", "m_jc", "m_zfjg" } });
	}

	private static BaseList themeRows(String reply, int nType, String[][] keys) {
		if (nType < 1 || nType > keys.length) {
			return null;
		}
		String[] all = new String[keys[nType - 1].length + 2];
		all[0] = "m_stockCode";
		all[1] = "m_stockName";
		System.arraycopy(keys[nType - 1], 0, all, 2, all.length - 2);
		return rows(new BaseList(), reply, all);
	}

	// ---------------------------------------------------------------- 公用

	/** A JSON array of objects into list, each row holding the given keys as text; null if not such an array. */
	private static BaseList rows(BaseList list, String reply, String... keys) {
		try {
			JSONArray ay = new JSONArray(reply);
			for (int i = 0; i < ay.length(); i++) {
				JSONObject o = ay.getJSONObject(i);
				HashMap<String, String> row = new HashMap<String, String>();
				for (String key : keys) {
					row.put(key, o.optString(key));
				}
				list.addData(row);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	private static BaseList mark(BaseList list, String key) {
		for (int i = 0; list != null && i < list.size(); i++) {
			list.m_ay.get(i).put(key, "1");
		}
		return list;
	}

	private static Object fill(Object obj, String reply) {
		try {
			return fill(obj, new JSONObject(reply));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sets the public fields of obj (int, long, double, Double, boolean, String, and the Model
	 * objects it holds, from a nested JSON object) from the members of the same name. A Double
	 * left null becomes 0, so that no reader unboxes a null.
	 */
	private static Object fill(Object obj, JSONObject o) throws Exception {
		for (Field f : obj.getClass().getFields()) {
			String name = f.getName();
			Class<?> type = f.getType();
			if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
				continue;
			} else if (type.getName().startsWith("tccj.quoteclient.Model") && f.get(obj) != null) {
				fill(f.get(obj), o.has(name) ? o.getJSONObject(name) : new JSONObject());
			} else if (type == Double.class && (o.has(name) || f.get(obj) == null)) {
				f.set(obj, Double.valueOf(o.optDouble(name, 0)));
			} else if (!o.has(name)) {
				continue;
			} else if (type == int.class) {
				f.setInt(obj, o.getInt(name));
			} else if (type == long.class) {
				f.setLong(obj, o.getLong(name));
			} else if (type == double.class) {
				f.setDouble(obj, o.getDouble(name));
			} else if (type == boolean.class) {
				f.setBoolean(obj, o.getBoolean(name));
			} else if (type == String.class) {
				f.set(obj, o.getString(name));
			}
		}
		return obj;
	}
}
