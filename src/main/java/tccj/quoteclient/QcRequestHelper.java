package tccj.quoteclient;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import tccj.quoteclient.Model.BuyItem;
import tccj.quoteclient.Model.StockWarningItem;
import tccj.quoteclient.Model.StockWarningRecordItem;
import tccj.quoteclient.Util.CommonUtils;
import tccj.quoteclient.Util.LogFactory;

/**
 * Every member is static, and settings and session state are public fields that other code reads
 * and writes directly, so the class works as one process-wide holder.
 */
public class QcRequestHelper {
	/**
	 * The single client behind every HttpClient-based request; createHttpClient creates it on
	 * first use and nothing here replaces or shuts it down.
	 */
	private static HttpClient httpClient;

	/**
	 * Builds the client only on the first call: the caller's params get HTTP/1.1, an ISO-8859-1
	 * content charset and expect-continue, and a thread-safe connection manager is built over
	 * plain http on 80 and https on 443. On later calls the params argument is ignored, so the
	 * timeouts and proxy set by the first request stay in force for all later ones.
	 */
	public static HttpClient createHttpClient(HttpParams params) {
		if (httpClient == null) {
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			httpClient = new DefaultHttpClient(conMgr, params);
		}
		return httpClient;

	}

	/**
	 * Used as the proxy host, on port 80, whenever a request helper receives a nonzero timeout.
	 */
	public static String m_strUrlAdd = "";// 代理地址，没有则为空串

	public static String m_strCrmServerAdd = "crm.quotevendor.example";
	public static String m_strLgoinServerAdd = "moblogin.quotevendor.example:5002";
	public static String m_strMncgServerAdd = "http://moni.simtrade.example/";

	/**
	 * Quote host; the quote builders combine it with m_nServerPort into a host:port prefix.
	 */
	public static String m_strServerAdd = "sjhq1.quotevendor.example";
	/**
	 * The stock warning methods below address element 1 of this array directly instead of
	 * m_strServerAdd.
	 */
	public static String[] m_strServerIPs = { "sjhq1.quotevendor.example",
			"sjhq3.quotevendor.example", "sjhq2.quotevendor.example" };

	public static String m_strAlixOrder = "crm.quotevendor.example/api/alipayzgzj.php?action=order";
	public static String m_strAlixBuy = "http://crm.quotevendor.example/api/alipayzgzj.php";

	public static String m_strPaySignUrl = "sjhq3.quotevendor.example/rest/pay/lthj/createOrder";

	public static String m_apnsIp = "push.stockapp.example";

	public static String sales_promotion_url = "http://www.stockapp.example/ad/";

	// 服务器设置 host:port：非空时所有请求发往该地址（App启动时取清单meta-data QUOTE_SERVER，系统属性quoteclient.server优先），空则用上面各地址
	public static String m_strServerSetting = "";

	/**
	 * Replaces the host:port part of a scheme-less request with m_strServerSetting when that is
	 * set, keeping everything from the first '/' on. For example, setting "host:9000" turns
	 * "quote:80/SD?sc=X" into "host:9000/SD?sc=X". The request must contain a '/', because indexOf
	 * returns -1 otherwise and substring(-1) throws.
	 */
	public static String applyServerSetting(String strRequest) {
		return m_strServerSetting.length() == 0 ? strRequest : m_strServerSetting + strRequest.substring(strRequest.indexOf('/'));
	}

	/**
	 * requestWithNet tests only for REQUEST_GZIP and sends any other value as a plain string GET,
	 * while requestWithNetForXml handles only REQUEST_XML and REQUEST_UPOMP.
	 */
	public static int REQUEST_STRING = 1;
	public static int REQUEST_GZIP = 2;
	public static int REQUEST_XML = 3;
	public static int REQUEST_UPOMP = 4;
	/** 判断版本是否更新过 */
	public static boolean m_bVersionUpdated = false;

	/**
	 * Port paired with m_strServerAdd in the quote request URLs.
	 */
	public static int m_nServerPort = 80;
	public static int[] m_nServerPorts = { 9999, 80, 8888 };
	/**
	 * Sent as the uuid of stock warning requests and as the inviter in getCrmInviteRequest; logout
	 * leaves it unchanged.
	 */
	public static String m_strUsername = "";
	/**
	 * A non-empty value here is all that isLogined checks.
	 */
	public static String m_strPassword = "";
	/**
	 * Appended by formatRequestWithToken as &t= and by formatRequestWithTokenPhp as &token=. It
	 * must stay non-null, since a null value makes those helpers call length() on it.
	 */
	public static String m_strWebToken = "";
	public static boolean m_bLevel2Right = false;
	/**
	 * Six authorization slots. logout replaces the array with a new all-zero one instead of
	 * zeroing it, so references taken earlier keep the old values.
	 */
	public static Integer[] m_authCode = { 0, 0, 0, 0, 0, 0 };
	/**
	 * Filled by getPayPriceInfo and read by position through getAuthPrices.
	 */
	public static List<Integer> authPrices = new ArrayList<Integer>();
	/**
	 * Purchased items keyed by numeric auth_id, filled by getBuyItemsInfo; entries accumulate
	 * across calls because nothing here clears the map.
	 */
	public static Map<Integer, BuyItem> buyItemInfos = new HashMap<Integer, BuyItem>();
	public static Map<Integer, Integer> m_payAuth = null;
	public static String[] m_authName = { "", "", "", "", "", "" };

	/**
	 * Returns the price at index as text, or "--" when the index is past the end of authPrices, as
	 * it is before getPayPriceInfo has filled it. A negative index passes the check and makes get
	 * throw.
	 */
	public static String getAuthPrices(int index) {
		String prices = "--";
		if (index <= authPrices.size() - 1) {
			prices = String.valueOf(authPrices.get(index));
		}
		return prices;
	}

	// 执行网络请求，REQUEST_GZIP按gzip方式请求，其他按字符串方式请求
	public static final String requestWithNet(String strRequest, int nRequestType) {
		strRequest = strRequest.trim();
		int nNetType = QcConfigHelper.m_deviceHelper.getNetTypeInt();
		strRequest = "http://" + applyServerSetting(strRequest);
		// The timeout also acts as a routing flag. Zero means a direct request with the helpers'
		// 16 s default. 96000 is chosen only for net type 0 with no server override, and the
		// helpers then route through the m_strUrlAdd proxy.
		int nTimeOut = 0;
		if (nNetType == 0 && m_strServerSetting.length() == 0)
		{
			nTimeOut = 96000;
		}
		// Only REQUEST_GZIP takes the gzip path; REQUEST_STRING and any other value, REQUEST_XML
		// included, get a plain UTF-8 string GET.
		if (nRequestType == REQUEST_GZIP)
			return requestURL(strRequest, nTimeOut);
		else {
			return requestURLForString(strRequest, nTimeOut);
		}
	}

	/**
	 * Uses the same URL, timeout and proxy rules as requestWithNet but posts xmlstr. REQUEST_XML
	 * sends it as a raw body over HttpURLConnection and REQUEST_UPOMP as a form field; any other
	 * type sends nothing and returns null.
	 */
	public static final String requestWithNetForXml(String strRequest,
			int nRequestType, String xmlstr) {
		strRequest = strRequest.trim();
		int nNetType = QcConfigHelper.m_deviceHelper.getNetTypeInt();
		strRequest = "http://" + applyServerSetting(strRequest);
		int nTimeOut = 0;
		if (nNetType == 0 && m_strServerSetting.length() == 0)
		{
			nTimeOut = 96000;
		}

		if (nRequestType == REQUEST_XML) {
			return requestURLForXml(strRequest, nTimeOut, xmlstr);
		} else if (nRequestType == REQUEST_UPOMP) {
			return requestURLForUpomp(strRequest, nTimeOut, xmlstr);
		}

		return null;
	}

	// 添加token
	private static final String formatRequestWithToken(String strRequest) {
		// Appends "&t=" and the session token, so the request must already carry a query string.
		// With any non-null token the suffix is added even when the token is empty, leaving a
		// trailing "&t="; a null request stays null.
		String strRet = strRequest;
		if (strRequest == null) {
			strRet = null;
		} else if (m_strWebToken != null || m_strWebToken.length() > 0) {
			strRet = strRequest + "&t=";
			strRet += m_strWebToken;
		}
		return strRet;
	}

	/**
	 * Same as formatRequestWithToken but with the parameter name token; getUserStockRequest and
	 * batchOperateUserStockRequest use it.
	 */
	private static final String formatRequestWithTokenPhp(String strRequest) {
		String strRet = strRequest;
		if (strRequest == null) {
			strRet = null;
		} else if (m_strWebToken != null || m_strWebToken.length() > 0) {
			strRet = strRequest + "&token=";
			strRet += m_strWebToken;
		}
		return strRet;

	}

	/**
	 * Login state comes only from the stored password being non-empty; the token is not consulted.
	 */
	public final static boolean isLogined() {
		return m_strPassword.length() > 0;
	}

	// 退出登陆
	public final static void logout() {
		// Clears the in-memory session first and then the persisted user info through
		// QcConfigHelper; the username is kept.
		m_strWebToken = "";
		m_strPassword = "";
		m_bLevel2Right = false;
		m_authCode = new Integer[] { 0, 0, 0, 0, 0, 0 };
		QcConfigHelper.clearUserInfo();
	}

	/**
	 * 将gzip格式的输入流解压成字符串
	 */
	public final static String uncompressGZipData(InputStream instream) {
		GZIPInputStream gin = null;
		try {
			gin = new GZIPInputStream(instream);
			// InputStreamReader gets no charset here, so characters are decoded with the platform
			// default.
			BufferedReader br = new BufferedReader(new InputStreamReader(gin));
			// Reads 1024 chars at a time and grows cTmp by allocating a new array that holds the
			// old contents plus the new chunk. For example, reads of 1024 and then 300 chars
			// produce arrays of 1024 and then 1324.
			char[] buf = new char[1024];
			int nCount;
			char cTmp[] = (char[]) null;
			int length = 0;
			// The loop continues only while a read fills the whole buffer, so it stops on end of
			// stream (-1) or on the first short read.
			do {
				nCount = br.read(buf);
				if (nCount < 0)
					break;
				if (cTmp != null)
					length = cTmp.length;
				char newcTmp[] = new char[nCount + length];
				if (cTmp != null)
					System.arraycopy(cTmp, 0, newcTmp, 0, length);
				System.arraycopy(buf, 0, newcTmp, length, nCount);
				cTmp = newcTmp;
			} while (nCount >= buf.length);
			gin.close();
			// If the first read already returned -1, cTmp is still null and this constructor
			// throws. That case, and any I/O or gzip-format error, ends in the catch and returns
			// null.
			String strTmp = new String(cTmp);
			return strTmp;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 通过网格获取gzip格式的数据，并将gzip解压成java字符串
	 */
	private final static String requestURL(String strURL, int nTimeOut) {
		// GETs strURL advertising gzip and returns the body unpacked when the reply says
		// Content-Encoding gzip, otherwise as text; non-200 statuses and exceptions give null.
		HttpHost proxy = null;
		// A zero timeout means a direct request with 16 s connect and socket timeouts; a nonzero
		// one keeps its value and routes through the m_strUrlAdd proxy on port 80.
		if (nTimeOut == 0) {
			nTimeOut = 16000;
		} else {
			try {
				proxy = new HttpHost(m_strUrlAdd, 80);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		try {
			HttpGet httpRequest = new HttpGet(strURL);
			httpRequest.addHeader("Accept-Encoding", "gzip");
			HttpClient httpclient = null;
			// These params reach the shared client only if this is the first request made through
			// createHttpClient.
			HttpParams httpParam = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParam, nTimeOut);
			HttpConnectionParams.setSoTimeout(httpParam, nTimeOut);
			if (proxy != null) {
				// This string is HttpClient's parameter name for the default proxy route.
				httpParam.setParameter("http.route.default-proxy", proxy);
			}
			httpclient = createHttpClient(httpParam);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			int nStatus = httpResponse.getStatusLine().getStatusCode();
			if (nStatus == 200) {
				Header contentEncoding = httpResponse
						.getFirstHeader("Content-Encoding");
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					return uncompressGZipData(httpResponse.getEntity()
							.getContent());
				} else {
					// Without a gzip header the entity is decoded with the charset from its
					// Content-Type, or the library default ISO-8859-1 when none is given.
					return EntityUtils.toString(httpResponse.getEntity());
				}
			} else if (nStatus == 408) {
				// For 408 a timeout toast is requested; every non-200 path ends at the null
				// return.
				Toast.makeText(null, "请求超时", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Plain GET whose 200 body is decoded as UTF-8; timeout and proxy handling match requestURL.
	 */
	private final static String requestURLForString(String strURL, int nTimeOut) {
		HttpHost proxy = null;
		if (nTimeOut == 0) {
			nTimeOut = 16000;
		} else {
			proxy = new HttpHost(m_strUrlAdd, 80);
		}
		HttpGet httpRequest = new HttpGet(strURL);
		HttpClient httpclient = null;
		HttpParams httpParam = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParam, nTimeOut);
		HttpConnectionParams.setSoTimeout(httpParam, nTimeOut);
		if (proxy != null) {
			httpParam.setParameter("http.route.default-proxy", proxy);
		}
		try {
			httpclient = createHttpClient(httpParam);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			int nStatus = httpResponse.getStatusLine().getStatusCode();
			if (nStatus == 200) {
				// A failure while reading the body is swallowed and yields an empty string, so
				// callers get "" rather than null in that case. Non-200 statuses and request
				// exceptions still give null.
				String strResult = "";
				try {
					strResult = EntityUtils
							.toString(httpResponse.getEntity(), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return strResult;
			} else if (nStatus == 408) {
				Toast.makeText(null, "请求超时", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 以POST方式提交upomp参数，并返回响应字符串
	 */
	private final static String requestURLForUpomp(String strURL, int nTimeOut,
			String xmlstr) {
		// Timeout and proxy handling match requestURL.
		HttpHost proxy = null;
		if (nTimeOut == 0) {
			nTimeOut = 16000;
		} else {
			proxy = new HttpHost(m_strUrlAdd, 80);
		}
		HttpPost httpPost = new HttpPost(strURL);
		HttpClient httpclient = null;
		HttpParams httpParam = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParam, nTimeOut);
		HttpConnectionParams.setSoTimeout(httpParam, nTimeOut);
		if (proxy != null) {
			httpParam.setParameter("http.route.default-proxy", proxy);
		}
		try {

			// The whole xmlstr becomes one form field named upomp, URL-encoded into an
			// application/x-www-form-urlencoded body with the library default charset.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("upomp", xmlstr));
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			httpclient = createHttpClient(httpParam);
			HttpResponse httpResponse = httpclient.execute(httpPost);
			int nStatus = httpResponse.getStatusLine().getStatusCode();
			if (nStatus == 200) {
				// debugStr is set to "" before the read, so a failed body read returns an empty
				// string rather than null.
				String debugStr = null;
				try {
					debugStr = "";
					debugStr = EntityUtils.toString(httpResponse.getEntity());
				} catch (Exception e) {
				}

				return debugStr;
			} else if (nStatus == 408) {
				Toast.makeText(null, "请求超时", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * POSTs xmlstr as the raw request body through HttpURLConnection rather than the shared
	 * client, so neither the proxy nor the HttpClient params apply. It returns the 200 body as a
	 * string, and null on any other status or any exception.
	 */
	private final static String requestURLForXml(String urlStr, int nTimeOut,
			String xmlstr) {
		String rMsg = null;

		URL url;
		try {
			url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			// Only the connect timeout is set. The zero value that requestWithNetForXml passes
			// outside net type 0 means no connect timeout for HttpURLConnection.
			conn.setConnectTimeout(nTimeOut);

			conn.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// The body bytes come from getBytes() with the platform default charset, and the reply
			// is decoded the same way by new String below.
			byte[] tmpByt = xmlstr.getBytes();
			dos.write(tmpByt);
			dos.flush();
			dos.close();

			int nStatus = conn.getResponseCode();
			if (nStatus == 200) {
				rMsg = new String(readStream(conn.getInputStream()));
			} else if (nStatus == 408) {
				Toast.makeText(null, "请求超时", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
		}

		return rMsg;
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks into a growing buffer, closes the stream and
	 * returns every byte read; I/O errors propagate to the caller.
	 */
	public static byte[] readStream(InputStream is) throws Exception {
		byte[] buffer = new byte[1024];
		byte[] result;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while (true) {
			int len = is.read(buffer);
			if (len != -1) {
				bos.write(buffer, 0, len);
			} else {
				break;
			}
		}
		is.close();
		result = bos.toByteArray();
		return result;
	}

	/**
	 * 得到Stock Realtime Data
	 */
	public final static String getStockRealtimeDataRequest(
			ArrayList<String> ayStock) {
		// Joins the codes with commas and no trailing comma, so [A, B] gives "sc=A,B", then
		// appends the opt flags and the token. A null or empty list returns null.
		if (ayStock != null && ayStock.size() > 0) {
			String strRequest = String.format("%s:%d/SD?sc=", m_strServerAdd,
					m_nServerPort);
			for (int i = 0; i < ayStock.size(); i++) {
				strRequest += ayStock.get(i);
				if (i != ayStock.size() - 1)
					strRequest += ",";
			}
			strRequest += "&opt=1000000000000100";
			return formatRequestWithToken(strRequest);
		}
		return null;
	}

	// 得到一只股票的实时数据
	public final static String getStockRealtimeDataRequest(String strStock) {
		if (strStock == null) {
			return null;
		} else {
			// Sends a different opt flag string from the list variant. A null code returns null,
			// but an empty one is still formatted.
			String strRequest = String.format("%s:%d/SD?sc=%s&opt=1000000000001100",
					m_strServerAdd, m_nServerPort, strStock);
			return formatRequestWithToken(strRequest);
		}
	}

	/**
	 * Builds the same rank URL as getStockRankDataRequest and sends it at once as a gzip request,
	 * returning the body or null.
	 */
	public final static String requestStockRank(QcStructDefiner.RankCondition rCondition,
			int nBegin, int nEnd, Activity act) {
		// The a parameter is 1 when m_bDecrease is false and 0 when it is true.
		int nDec = 0;
		if (!rCondition.m_bDecrease) {
			nDec = 1;
		}
		String strRequest = String.format("%s:%d/s0?mt=%s&sm=%d&a=%d&b=%d&e=%d",
				m_strServerAdd, m_nServerPort,
				Integer.toString(rCondition.m_nMarket), rCondition.m_nSortID,
				nDec, nBegin, nEnd);
		return requestWithNet(formatRequestWithToken(strRequest), REQUEST_GZIP);
	}

	/**
	 * Returns the rank URL without sending it, for callers that run the request themselves.
	 */
	public final static String getStockRankDataRequest(QcStructDefiner.RankCondition rCondition,
			int nBegin, int nEnd) {
		int nDec = 0;
		if (!rCondition.m_bDecrease) {
			nDec = 1;
		}
		String strRequest = String.format("%s:%d/s0?mt=%s&sm=%d&a=%d&b=%d&e=%d",
				m_strServerAdd, m_nServerPort,
				Integer.toString(rCondition.m_nMarket), rCondition.m_nSortID,
				nDec, nBegin, nEnd);
		return formatRequestWithToken(strRequest);
	}

	// 得到StockMiniTrend数据
	public final static String getStockMiniTrendDataRequest(String strStock) {
		// Null or empty codes return null, here and in the other single-stock builders that share
		// this check.
		if (strStock == null || strStock.length() <= 0) {
			return null;
		} else {
			String strRequest = String.format("%s:%d/SD?sc=%s&opt=0200000000000000",
					m_strServerAdd, m_nServerPort, strStock);
			return formatRequestWithToken(strRequest);
		}
	}

	// 得到股票的分时数据
	public final static String getStockTrendRequest(String strStock) {
		if (strStock == null || strStock.length() <= 0) {
			return null;
		} else {
			String strRequest = String.format("%s:%d/SD?sc=%s&opt=1601000000000100",
					m_strServerAdd, m_nServerPort, strStock);
			return formatRequestWithToken(strRequest);
		}
	}

	/**
	 * 获取股票代码表
	 */
	public final static String requestStockList(String timeStamp) {
		// Sends at once; timeStamp goes into D unchanged and no token is appended.
		String strRequest = String.format("%s:%d/r2?D=%s", m_strServerAdd,
				m_nServerPort, timeStamp);
		String strResult = requestWithNet(strRequest, REQUEST_GZIP);
		return strResult;
	}

	// 获取股票价格
	public final static String getStockPriceDataRequest(String strStock) {
		// Unlike the realtime builders, this one and the order, money-flow and holdings builders
		// below return the URL without a token.
		if (strStock == null || strStock.length() <= 0) {
			return null;
		} else {
			String strRequest = String.format("%s:%d/SD?sc=%s&opt=1020000000000010",
					m_strServerAdd, m_nServerPort, strStock);
			return strRequest;
		}
	}

	/**
	 * 得到委托买卖数据
	 */
	public final static String getStockOrderDataRequest(String strStock) {
		if (strStock == null || strStock.length() <= 0) {
			return null;
		} else {
			String strRequest = String.format("%s:%d/SD?sc=%s&opt=00000000000001",
					m_strServerAdd, m_nServerPort, strStock);
			return strRequest;
		}
	}

	// 得到股票资金流向数据
	public final static String getStockMoneyDataRequest(String strStock) {
		if (strStock == null || strStock.length() <= 0) {
			return null;
		} else {
			String strRequest = String.format("%s:%d/SD?sc=%s&opt=1000000000000601",
					m_strServerAdd, m_nServerPort, strStock);
			return strRequest;
		}
	}

	// 得到股票资金持仓数据
	public final static String getStockMoneyHoldingsRequest(String strStock) {
		if (strStock == null || strStock.length() <= 0) {
			return null;
		} else {
			String strRequest = String.format("%s:%d/SD?sc=%s&opt=1000000001100501",
					m_strServerAdd, m_nServerPort, strStock);
			return strRequest;
		}
	}

	public final static String getStockDayDataRequest(String strStock,
			int nEndDate, int nCount) {
		if (strStock == null || strStock.length() <= 0) {
			return null;
		} else {
			String strRequest;
			// A zero end date is replaced by today as a yyyyMMdd integer. Date.getYear() counts
			// from 1900 and getMonth() from 0, hence the +1900 and +1 corrections, giving
			// year*10000 + month*100 + day.
			if (nEndDate == 0) {
				Date date = new Date(System.currentTimeMillis());
				nEndDate = (1900 + date.getYear()) * 10000
						+ (date.getMonth() + 1) * 100 + date.getDate();
			}
			// L is fixed at 1, and nCount passes through as n.
			strRequest = String.format("%s:%d/D3?sc=%s&n=%d&e=%d&L=1", m_strServerAdd,
					m_nServerPort, strStock, nCount, nEndDate);
			return formatRequestWithToken(strRequest);
		}
	}

	// 得到周线或月线数据，type为44时取周线，否则取月线
	public final static String getStockDateDataRequest(String strStock,
			int nEndDate, int nCount, int type) {
		if (strStock == null || strStock.length() <= 0) {
			return null;
		} else {

			String strRequest;
			// Only type 44 selects the week path and every other value the month path; nEndDate is
			// sent as given, with no substitution for zero.
			if (type == 44) {
				strRequest = String.format("%s:%d/week?CODE=%s&NUM=%d&TIME=%d",
						m_strServerAdd, m_nServerPort, strStock, nCount,
						nEndDate);
			} else {
				strRequest = String.format("%s:%d/month?CODE=%s&NUM=%d&TIME=%d",
						m_strServerAdd, m_nServerPort, strStock, nCount,
						nEndDate);
			}

			return formatRequestWithToken(strRequest);
		}
	}

	// type 47:30分钟，48:60分钟，其他:5分钟
	public final static String getStockTimeDataRequest(String strStock,
			int nEndDate, int nEndTime, int nCount, int type) {
		if (strStock == null || strStock.length() <= 0) {
			return null;
		} else {

			// TIME is the date part followed by the time part; it stays "0" if nEndDate does not
			// parse as yyyyMMdd.
			String strRequest, time = "0";
			if (nEndTime != 0) {

				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					Date date = sdf.parse(String.valueOf(nEndDate));
					// The date part is (year - 1990)*10000 + month*100 + day, because getYear()
					// already subtracts 1900. nEndTime is appended as a plain decimal with no
					// padding, so 930 stays "930".
					time = String.format("%d%d",
							(date.getYear() - 90) * 10000
									+ (date.getMonth() + 1) * 100
									+ date.getDate(), nEndTime);
				} catch (ParseException e) {

					e.printStackTrace();
				}

			} else {
				// Without an end time, the current date in the same years-since-1990 form is
				// followed by the current hour and minute padded to HHmm; for example, 9:05 gives
				// "0905".
				Date date = new Date(System.currentTimeMillis());
				int dateValue = (date.getYear() - 90) * 10000
						+ (date.getMonth() + 1) * 100 + date.getDate();

				int hours = date.getHours();
				int minuts = date.getMinutes();
				String endTime = hours < 10 ? "0" + hours : "" + hours;
				endTime += minuts < 10 ? "0" + minuts : "" + minuts;
				time = dateValue + endTime;
				LogFactory.e("time", time);
			}
			// Type 47 requests PERIOD 30, 48 requests PERIOD 60 and any other value PERIOD 5, all
			// on the same m5 path.
			switch (type) {
			case 47:
				strRequest = String.format(
						"%s:%d/m5?CODE=%s&NUM=%d&PERIOD=%s&TIME=%s", m_strServerAdd,
						m_nServerPort, strStock, nCount, 30, time);
				break;
			case 48:
				strRequest = String.format(
						"%s:%d/m5?CODE=%s&NUM=%d&PERIOD=%s&TIME=%s", m_strServerAdd,
						m_nServerPort, strStock, nCount, 60, time);
				break;
			default:
				strRequest = String.format("%s:%d/m5?CODE=%s&NUM=%d&PERIOD=%s&TIME=%s",
						m_strServerAdd, m_nServerPort, strStock, nCount, 5,
						time);
				break;
			}

			return formatRequestWithToken(strRequest);
		}
	}

	public final static String getStockNewDataRequest(String strStock) {
		if (strStock == null || strStock.length() <= 0) {
			return null;
		} else {
			String strRequest;
			// Codes beginning with SH00 or SZ39, compared case-insensitively, ask for the gstt
			// list with 10 items per page and no code. Any other code asks for the ggzx list of
			// that code with 5 per page, and this overload always requests page 1.
			if (strStock.toUpperCase().startsWith("SH00")
					|| strStock.toUpperCase().startsWith("SZ39"))

				strRequest = String.format("di.quotevendor.example/dxc/dxc.php?ac=%s&curp=%d&perp=%d",
						"gstt:list", 1, 10);
			else {
				strRequest = String
						.format("di.quotevendor.example/dxc/dxc.php?ac=%s&sc=%s&curp=%d&perp=%d",
								"ggzx:list", strStock, 1, 5);
			}
			return strRequest;
		}
	}

	/**
	 * Same branching as the one-argument version, but the page number curp comes from the caller.
	 */
	public final static String getStockNewDataRequest(int curp, String strStock) {
		if (strStock == null || strStock.length() <= 0) {
			return null;
		} else {
			String strRequest;
			if (strStock.toUpperCase().startsWith("SH00")
					|| strStock.toUpperCase().startsWith("SZ39"))

				strRequest = String.format("di.quotevendor.example/dxc/dxc.php?ac=%s&curp=%d&perp=%d",
						"gstt:list", curp, 10);
			else {
				strRequest = String
						.format("di.quotevendor.example/dxc/dxc.php?ac=%s&sc=%s&curp=%d&perp=%d",
								"ggzx:list", strStock, curp, 5);
			}
			return strRequest;
		}
	}

	public final static String getStockNewDataDetailRequest(
			String strStockType, String newsId) {

		// A null or empty type selects the ggzx detail and needs a non-empty newsId, otherwise
		// null is returned. A type starting with gstt selects the gstt detail with newsId as
		// given, and any other type returns the empty string.
		String strRequest = "";
		if (strStockType == null || strStockType.length() <= 0) {

			if (newsId != null && newsId.length() > 0)
				strRequest = String.format(
						"di.quotevendor.example/dxc/dxc.php?ac=%s:detail&wjid=%s",
						"ggzx", newsId);
			else
				return null;
		} else {
			if (strStockType.startsWith("gstt"))
				strRequest = String.format(
						"di.quotevendor.example/dxc/dxc.php?ac=%s:detail&wjid=%s",
						"gstt", newsId);

		}
		return strRequest;
	}

	public final static String getEventListDataRequest() {
		String strRequest = String
				.format("cms.quotevendor.example/dc/dxc.php?ac=%s&curp=%d&perp=%d",
						"14", 1, 30);
		return strRequest;
	}

	public final static String getEventAllStockDataRequest() {
		String strRequest = String.format(
				"cms.quotevendor.example/dc/dxc.php?ac=%s", "zt:drgzg");
		return strRequest;
	}

	public final static String getEventDetailDataRequest(int type,
			String detailid) {
		String strRequest;
		// Type 1 puts detailid after "14:" in ac; any other type uses detailid itself as ac, with
		// 30 items per page.
		if (type == 1) {
			strRequest = String.format("cms.quotevendor.example/dc/dxc.php?ac=%s:%s",
					"14", detailid);
		} else {
			strRequest = String.format(
					"cms.quotevendor.example/dc/dxc.php?ac=%s&perp=%d", detailid, 30);
		}

		return strRequest;
	}

	public final static String getCycleDataRequest(int type, String wjid) {
		String strRequest = "";
		// Type 0 picks the fixed list, 1 a single wjid item under it, and 2 uses wjid as the ac
		// value; other types leave the empty string.
		switch (type) {
		case 0:
			strRequest = String
					.format("cms.quotevendor.example/dc/dxc.php?ac=%s", "39");
			break;
		case 1:
			strRequest = String.format("cms.quotevendor.example/dc/dxc.php?ac=%s:%s",
					"39", wjid);
			break;
		case 2:
			strRequest = String.format("cms.quotevendor.example/dc/dxc.php?ac=%s",
					wjid);
			break;
		default:
			break;
		}
		return strRequest;
	}

	public final static String getStudyDataRequest(int type) {
		String strRequest = "";
		// Types 1 to 4 map to fixed ac values with 30 per page; other types return "".
		switch (type) {
		case 1:
			strRequest = String
					.format("di.quotevendor.example/dxc/dxc.php?ac=%s&perp=%d",
							"nb:jgscgz", 30);
			break;
		case 2:
			strRequest = String
					.format("di.quotevendor.example/dxc/dxc.php?ac=%s&perp=%d",
							"nb:mrpj", 30);
			break;
		case 3:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&perp=%d", "nb:yctg", 30);
			break;
		case 4:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&perp=%d", "nb:szkj", 30);
			break;
		default:
			break;
		}
		return strRequest;
	}

	public final static String getYearDataRequest(int type) {
		String strRequest = "";
		// Cases 2 and 3 share one ac and differ only in yors (1 and 2), as do cases 4 and 5 in
		// reverse order; unknown types return "".
		switch (type) {
		case 1:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&perp=%d", "nb:gszqlg",
					30);
			break;
		case 2:
			strRequest = String
					.format("di.quotevendor.example/dxc/dxc.php?ac=%s&yors=%d&perp=%d",
							"nb:gszfa", 1, 30);
			break;
		case 3:
			strRequest = String
					.format("di.quotevendor.example/dxc/dxc.php?ac=%s&yors=%d&perp=%d",
							"nb:gszfa", 2, 30);
			break;
		case 4:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&yors=%d&perp=%d",
					"nb:yjbg", 2, 30);
			break;
		case 5:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&yors=%d&perp=%d",
					"nb:yjbg", 1, 30);
			break;
		case 6:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&yors=%d&perp=%d",
					"nb:gdhs", 2, 30);
			break;
		default:
			break;
		}
		return strRequest;
	}

	public final static String getAnnouncementDataRequest(int type) {
		String strRequest = "";
		// Four fixed topic lists with 30 per page; other types return "".
		switch (type) {
		case 1:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&perp=%d", "zt:bgcz", 30);
			break;
		case 2:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&perp=%d", "zt:gdzc", 30);
			break;
		case 3:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&perp=%d", "zt:gqjl", 30);
			break;
		case 4:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&perp=%d", "zt:dxzf", 30);
			break;
		default:
			break;
		}
		return strRequest;
	}

	public final static String getValueDataRequest(int type) {
		String strRequest = "";
		// Seven fixed lists with 30 per page; other types return "".
		switch (type) {
		case 1:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&perp=%d",
					"stock-dpjzc:list", 30);
			break;
		case 2:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&perp=%d", "zt:pzfj", 30);
			break;
		case 3:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&perp=%d", "zt:dyjlhqj",
					30);
			break;
		case 4:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&perp=%d", "zt:dygdzcj",
					30);
			break;
		case 5:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&perp=%d",
					"stock-dsyl:list", 30);
			break;
		case 6:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&perp=%d",
					"stock-dsjl:list", 30);
			break;
		case 7:
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s&perp=%d",
					"stock-ggxl:list", 30);
			break;
		default:
			break;
		}
		return strRequest;
	}

	public final static String getMarketNewsListRequest(String strCat,
			int nPage, int nCount) {
		String strRequest;
		// jrtt goes to its own module with strCat as ac, and any other category goes to zixun with
		// strCat as submods. A null category throws here.
		if (strCat.equals("jrtt"))
			strRequest = String.format(
					"di.quotevendor.example/dxc/dxc.php?ac=%s:list&curp=%d&perp=%d",
					strCat, nPage, nCount);
		else {
			strRequest = String
					.format("di.quotevendor.example/dxc/dxc.php?ac=%s:list&curp=%d&perp=%d&submods=%s",
							"zixun", nPage, nCount, strCat);
		}

		return strRequest;
	}

	// 自选列表资讯
	public final static String getSelfStockNewsListRequest(String strCat,
			int nPage, String stockCodes) {
		// Page size is fixed at 20, and stockCodes is inserted unchanged, with no joining or
		// encoding.
		String strRequest = String
				.format("di.quotevendor.example/dxc/dxc.php?ac=%s:list&nozjbb&curp=%d&perp=%d&sc=%s",
						strCat, nPage, 20, stockCodes);
		return strRequest;

	}

	public final static String getMarketImageNewsListRequest() {
		// Always the first page, with four picture items.
		String strRequest = String
				.format("www.newsportal.example/api/news/app.php?act=pic&page=%d&size=%d",
						1, 4);

		return strRequest;
	}

	public final static String getMarketNewsDetailRequest(String tag,
			String strContentId) {
		// jrtt keeps its own module in ac and any other tag maps to zixun. A null or empty id
		// returns null, and a null tag with a non-empty id throws.
		if (strContentId != null && strContentId.length() > 0) {
			if (tag.equals("jrtt")) {
				String strRequest = String.format(
						"di.quotevendor.example/dxc/dxc.php?ac=%s:detail&wjid=%s", tag,
						strContentId);
				return strRequest;
			} else {
				String strRequest = String.format(
						"di.quotevendor.example/dxc/dxc.php?ac=%s:detail&wjid=%s",
						"zixun", strContentId);
				return strRequest;
			}

		} else
			return null;
	}

	public final static String getMarketImageNewsDetailRequest(
			String strContentId) {
		// A null or empty id returns null.
		if (strContentId != null && strContentId.length() > 0) {
			String strRequest = String.format(
					"www.newsportal.example/api/news/app.php?act=news&nid=%s",
					strContentId);
			return strRequest;
		} else
			return null;
	}

	// 得到evaluateData
	public final static String getStockEvaluateDataRequest(String strStock) {
		if (strStock == null || strStock.length() <= 0) {
			return null;
		} else {
			String strRequest = String
					.format("%s:%d/SD?sc=%s&opt=1000001111111100101111",
							m_strServerAdd, m_nServerPort, strStock);
			return formatRequestWithToken(strRequest);
		}
	}

	// 得到StockFinaceData
	public final static String getStockFinaceDataRequest(String strStock) {
		if (strStock == null || strStock.length() <= 0) {
			return null;
		} else {
			String strRequest = String.format("%s:%d/SD?sc=%s&opt=0001000000000000",
					m_strServerAdd, m_nServerPort, strStock);
			return formatRequestWithToken(strRequest);
		}
	}

	public final static String getLoginRequest(String strName, String strPsw,
			Context context) {
		// Fills userid, pwd, ud (the device IMEI), td (the APP_CHANNEL manifest value), ct (the
		// app_ct string resource) and vis (the version name). The values are inserted without URL
		// encoding, and no token is added.
		String strRequest = String.format(m_strLgoinServerAdd
				+ "/AUTOMOB?userid=%s&pwd=%s&ud=%s&td=%s&ct=%s&vis=%s",
				strName,
				strPsw,
				QcConfigHelper.m_deviceHelper.getM_strIMEI(),
				QcConfigHelper.getManifestString("APP_CHANNEL", context),
				context.getResources().getString(R.string.app_ct),
				CommonUtils.getVersionName(context));
		return strRequest;
	}

	public final static String getMncgRequest() {
		String strRequest = m_strMncgServerAdd;
		return strRequest;
	}

	// 获取定价信息
	public final static String getPayPriceRequest() {
		// Fixed price file, fetched and parsed by getPayPriceInfo.
		String strRequest = String.format("m.quotevendor.example/update_apk/price_tips20130111.txt");
		return strRequest;
	}

	// 获取已购买项目信息
	public final static String getBuyItemsInfoRequest() {
		// Appends the last user name from QcConfigHelper unencoded; getBuyItemsInfo fetches this
		// URL.
		String strRequest = "crm.quotevendor.example/api/info.php?key=YOUR_API_KEY&r=get_plugin_info&loginid="
				+ QcConfigHelper.getLastUserName();
		return strRequest;
	}

	public final static String getHfRedDataRequest() {
		String strRequest = String.format("%s:%d/hfbb3?c=0", m_strServerAdd,
				m_nServerPort);
		return strRequest;
	}

	public final static String getHfPlateDataRequest() {
		String strRequest = String.format("%s:%d/eb?c=0", m_strServerAdd,
				m_nServerPort);
		return strRequest;
	}

	public final static String getPlateStockRequest(String stock) {
		String strRequest = String.format("%s:%d/SD?sc=%s&opt=10000000",
				m_strServerAdd, m_nServerPort, stock);
		return strRequest;
	}

	public final static String getStockCompositionRequest(String stockName) {

		// The board name is URL-encoded with the one-argument URLEncoder.encode, which uses the
		// platform default charset.
		String strRequest = String.format("%s:%d/bk?bt=0&bn=%s", m_strServerAdd,
				m_nServerPort, URLEncoder.encode(stockName));
		return strRequest;
	}

	// 获取股票组成数据Request
	public final static String getStockCompositionListDataRequest(
			ArrayList<String> ayStock) {
		// Same comma join as the list version of getStockRealtimeDataRequest, but without a token.
		if (ayStock != null && ayStock.size() > 0) {
			String strRequest = String.format("%s:%d/SD?sc=", m_strServerAdd,
					m_nServerPort);
			for (int i = 0; i < ayStock.size(); i++) {
				strRequest += ayStock.get(i);
				if (i != ayStock.size() - 1)
					strRequest += ",";
			}
			strRequest += "&opt=1000000000000100";
			return strRequest;
		}
		return null;
	}

	public final static String getPasswordRequest(String mobile) {
		// The mobile number fills both userid and mobile.
		String strRequest = String
				.format("crm.accountsvc.example/ajax.php?action=resms&userid=%s&mobile=%s&do_not_check_login&check_mobile",
						mobile, mobile);
		return strRequest;
	}

	public final static String modifyPasswordRequest(String loginid,
			String oldpass, String newpass) {
		String strRequest = String
				.format("crm.quotevendor.example/api/changepwd.php?userid=%s&oldpwd=%s&pwd=%s",
						loginid, oldpass, newpass);
		return strRequest;
	}

	// 获取自选股数据
	public final static String getUserStockRequest(String action) {
		// The token is appended as &token=.
		String strRequest = String.format("zxg.quotevendor.example/v1/?action=%s",
				action);
		return formatRequestWithTokenPhp(strRequest);
	}

	// 批量新增或删除自选股
	public final static String batchOperateUserStockRequest(String action,
			String stocks) {
		String strRequest = String.format(
				"zxg.quotevendor.example/v1/?action=%s&stock=%s", action, stocks);
		return formatRequestWithTokenPhp(strRequest);
	}

	// 新增或删除自选股
	public final static String modifyUserStockRequest(String user_id,
			String pwd, String action, String stock) {
		// Carries the user id and password in place of a token.
		String strRequest = String.format(
				"zxg.quotevendor.example/v1/?userid=%s&pwd=%s&action=%s&stock=%s",
				user_id, pwd, action, stock);
		return strRequest;
	}

	/**
	 * The F10 builders differ only in the ac module. Each inserts the code or content id
	 * unencoded, and none adds a token.
	 */
	public final static String getF10ZxtsListRequest(String stockCode) {
		String strRequest = String.format(
				"cms.quotevendor.example/dxc/dxc.php?ac=f10:zxts&code=%s", stockCode);
		return strRequest;
	}

	public final static String getF10ZxtsDetailRequest(String contentId) {
		String strRequest = String.format(
				"cms.quotevendor.example/dxc/dxc.php?ac=f10:zxts&wjid=%s", contentId);
		return strRequest;
	}

	public final static String getF10GsgkRequest(String stockCode) {
		String strRequest = String.format(
				"cms.quotevendor.example/dxc/dxc.php?ac=f10:gsgk&code=%s", stockCode);
		return strRequest;
	}

	public final static String getF10GbjgRequest(String stockCode) {
		String strRequest = String.format(
				"cms.quotevendor.example/dxc/dxc.php?ac=f10:gbjg&code=%s", stockCode);
		return strRequest;
	}

	public final static String getF10CwzbRequest(String stockCode) {
		String strRequest = String.format(
				"cms.quotevendor.example/dxc/dxc.php?ac=f10:cwzb&code=%s", stockCode);
		return strRequest;
	}

	public final static String getF10FhpsRequest(String stockCode) {
		String strRequest = String.format(
				"cms.quotevendor.example/dxc/dxc.php?ac=f10:fhps&code=%s", stockCode);
		return strRequest;
	}

	public final static String getF10ZygcRequest(String stockCode) {
		String strRequest = String.format(
				"cms.quotevendor.example/dxc/dxc.php?ac=f10:zygc&code=%s", stockCode);
		return strRequest;
	}

	public final static String getF10JgcgRequest(String stockCode) {
		String strRequest = String.format(
				"cms.quotevendor.example/dxc/dxc.php?ac=f10:cgqk&code=%s", stockCode);
		return strRequest;
	}

	public final static String getF10SdgdRequest(String stockCode) {
		String strRequest = String.format(
				"cms.quotevendor.example/dxc/dxc.php?ac=f10:sdgd&code=%s", stockCode);
		return strRequest;
	}

	public final static boolean getPayPriceInfo() {
		// Starts as success and drops to failure on a null response or any parse error.
		boolean success = true;
		String priceUrl = getPayPriceRequest();
		String priceInfo = requestWithNet(priceUrl, REQUEST_STRING);
		Log.e("getPayPriceInfo", "price:" + priceUrl + "--" + priceInfo);
		if (priceInfo != null) {
			try {
				// Expects at least eight ';'-separated name:value pairs and keeps the integer
				// after the first ':' of each, so "a:10;b:20;..." yields 10, 20 and so on; a ninth
				// or later pair is ignored.
				String[] priceInfoArray = priceInfo.split(";");
				// The list is replaced before parsing, so a failure part-way leaves authPrices
				// holding only the entries parsed so far, and getAuthPrices returns "--" for the
				// rest.
				authPrices = new ArrayList<Integer>();
				authPrices.add(Integer.parseInt(priceInfoArray[0].split(":")[1]));
				authPrices.add(Integer.parseInt(priceInfoArray[1].split(":")[1]));
				authPrices.add(Integer.parseInt(priceInfoArray[2].split(":")[1]));
				authPrices.add(Integer.parseInt(priceInfoArray[3].split(":")[1]));
				authPrices.add(Integer.parseInt(priceInfoArray[4].split(":")[1]));
				authPrices.add(Integer.parseInt(priceInfoArray[5].split(":")[1]));
				authPrices.add(Integer.parseInt(priceInfoArray[6].split(":")[1]));
				authPrices.add(Integer.parseInt(priceInfoArray[7].split(":")[1]));
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
		} else {
			success = false;
		}
		return success;
	}

	public final static boolean getBuyItemsInfo() {
		// Succeeds only when the response is a non-empty JSON array that parses without error.
		boolean success = false;
		String buyItemsUrl = getBuyItemsInfoRequest();
		String buyItemsInfo = requestWithNet(buyItemsUrl, REQUEST_STRING);

		try {
			if (buyItemsInfo != null) {
				JSONArray jsonArray = new JSONArray(buyItemsInfo);
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						BuyItem item = new BuyItem();

						JSONObject object = jsonArray.getJSONObject(i);
						item.begintime = object.getString("begintime");
						item.endtime = object.getString("endtime");
						item.auth_id = object.getString("auth_id");
						item.auth_type = object.getString("auth_type");

						// auth_id must be numeric. A duplicate id overwrites the earlier item, and
						// items stored before a failing element stay in the map.
						buyItemInfos.put(Integer.parseInt(item.auth_id), item);
					}

					success = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	public final static String getMyAccountRequest() {
		// m_strCrmServerAdd is concatenated into the pattern, and each CRM pay builder here
		// appends the token with &t=.
		String strRequest = String
				.format(m_strCrmServerAdd + "/api/pay.php?ac=stat");
		return formatRequestWithToken(strRequest);
	}

	public final static String getAutoPayRequest() {
		String strRequest = String
				.format(m_strCrmServerAdd + "/api/pay.php?ac=allpro");
		return formatRequestWithToken(strRequest);
	}

	public final static String getModifyAutoPayRequest(String authName) {
		String strRequest = String
				.format(m_strCrmServerAdd + "/api/pay.php?ac=payauto&goods=%s",
						authName);
		return formatRequestWithToken(strRequest);
	}

	public final static String getCrmBuyRequest(String authName) {
		// paytime is fixed at 1.
		String strRequest = String
				.format(m_strCrmServerAdd + "/api/pay.php?ac=buy&goods=%s&paytime=1",
						authName);
		return formatRequestWithToken(strRequest);
	}

	public final static String geCrmPayLogRequest() {
		String strRequest = String
				.format(m_strCrmServerAdd + "/api/pay.php?ac=log");
		return formatRequestWithToken(strRequest);
	}

	public final static String geCrmCostLogRequest() {
		String strRequest = String
				.format(m_strCrmServerAdd + "/api/pay.php?ac=paylog");
		return formatRequestWithToken(strRequest);
	}

	/**
	 * The stored username is the inviter and phone the invitee.
	 */
	public final static String getCrmInviteRequest(String phone) {
		String strRequest = String
				.format(m_strCrmServerAdd
						+ "/api/invite_mobile.php?action=send&inviter=%s&invitee=%s&source=0",
						m_strUsername, phone);
		return formatRequestWithToken(strRequest);
	}

	public final static boolean getServiceInfo() {
		boolean success = false;
		// Stores the raw response text in QcConfigHelper.inform. Success means only that the
		// response was non-null, so an empty body still counts.
		String priceUrl = "m.quotevendor.example/update_apk/zgzj_index_alert.txt";
		String info = requestWithNet(priceUrl, REQUEST_STRING);
		if (info != null) {
			try {
				QcConfigHelper.inform = info;
				success = true;
			} catch (Exception e) {
				LogFactory.d(null, priceUrl);
				e.printStackTrace();
			}
		}
		return success;
	}

	// 添加股票预警
	public final static String addStockWarning(String code, String price,
			int range, int product) {
		// Warning requests go to the second entry of m_strServerIPs with the username as uuid, are
		// sent at once as plain GETs and return the raw response, or null on failure. The server
		// override in requestWithNet still applies.
		String strRequest = String.format(m_strServerIPs[1]
				+ "/rest/warning/addByProduct/?uuid=%s&code=%s&price=%s&range=%d&product=%d",
				m_strUsername, code, price, range, product);
		LogFactory.d(null, strRequest);
		return requestWithNet(strRequest, REQUEST_STRING);
	}

	// 修改股票预警数据
	public final static String updateStockWarning(String code, String price,
			int range, String id) {
		// Same endpoint as modifyStockWarning, but id is a string here and the URL is logged
		// first.
		String strRequest = String.format(
				m_strServerIPs[1]
						+ "/rest/warning/edit/?uuid=%s&code=%s&price=%s&range=%d&id=%s",
				m_strUsername, code, price, range, id);
		LogFactory.d(null, strRequest);
		return requestWithNet(strRequest, REQUEST_STRING);
	}

	// 获取股票预警数据
	public final static ArrayList<StockWarningItem> getStockWarning() {
		String strRequest = String.format(
				m_strServerIPs[1] + "/rest/warning/load/?uuid=%s", m_strUsername);
		String temp = requestWithNet(strRequest, REQUEST_STRING);
		// Returns an empty list, never null, when the response is missing, empty or malformed;
		// items parsed before a failing element are kept.
		ArrayList<StockWarningItem> stockWarningItems = new ArrayList<StockWarningItem>();

		try {
			if (temp != null) {
				JSONArray jsonArray = new JSONArray(temp);
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						StockWarningItem item = new StockWarningItem();

						JSONObject object = jsonArray.getJSONObject(i);
						item.name = object.getString("name");
						item.code = object.getString("code");
						item.price = object.getString("price");
						// The JSON key setprice maps to setPrice.
						item.setPrice = object.getString("setprice");

						stockWarningItems.add(item);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return stockWarningItems;
	}

	public final static String modifyStockWarning(String code, String price,
			int range, int id) {
		// Identical to updateStockWarning except that id is an int and nothing is logged.
		String strRequest = String.format(
				m_strServerIPs[1]
						+ "/rest/warning/edit/?uuid=%s&code=%s&price=%s&range=%d&id=%d",
				m_strUsername, code, price, range, id);
		return requestWithNet(strRequest, REQUEST_STRING);
	}

	// action=2根据代码删除
	public final static String deleteStockWarning(String code) {
		// action=2 selects deletion by code, which is passed in data.
		String strRequest = String.format(
				m_strServerIPs[1] + "/rest/warning/deleteByAction/?action=2&uuid=%s&data=%s",
				m_strUsername, code);
		return requestWithNet(strRequest, REQUEST_STRING);
	}

	public final static StockWarningRecordItem getsingleStockWarning(String code) {
		String strRequest = String.format(
				m_strServerIPs[1] + "/rest/warning/load/?uuid=%s&code=%s",
				m_strUsername, code);
		String temp = requestWithNet(strRequest, REQUEST_STRING);

		try {
			if (temp != null) {
				JSONArray jsonArray = new JSONArray(temp);
				if (jsonArray.length() > 0) {
					// Each element overwrites the same item, so the result carries the fields of
					// the last element. An empty array, a null response or a parse error gives
					// null.
					StockWarningRecordItem item = new StockWarningRecordItem();
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject object = jsonArray.getJSONObject(i);

						item.id = object.getString("id");
						item.price = object.getString("price");
						item.range = object.getString("range");
					}
					return item;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
