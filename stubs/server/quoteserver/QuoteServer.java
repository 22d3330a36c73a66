package quoteserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the quote client's servers, which cannot be had here: quotes (sjhq…), content and
 * news (di., cms., the news portal), login (moblogin…), CRM and billing (crm…), self stocks
 * (zxg.), price warnings (sjhq3…/rest/warning), push, and the text files under m.…/update_apk/.
 * One JDK HTTP server on 127.0.0.1 answers every path of them (the app sends every host here
 * through its QUOTE_SERVER setting) in the formats QcDataHelper parses, or those the app's own
 * code reads, computed from quotes.json beside this file: the day bars and today's minutes of
 * each stock are worked out from its data, and quotes, ranks, K-lines, order books and money
 * flows from those. It keeps each user's self stocks, warnings, auto-pay flags and coin log.
 * It is a sign-in and billing service too, so it grants nothing: users hold no paid right and a
 * gold-coin purchase answers not bought, unless a test calls grant() or allowPurchases().
 * Replies are text/plain; charset=UTF-8, gzipped when the request accepts gzip.
 * Run alone: mvn -q -o test-compile && java -cp target/test-classes quoteserver.QuoteServer [port]
 */
public class QuoteServer implements HttpHandler {
	public static final String DATA = "stubs/server/quoteserver/quotes.json";
	/** The system property the app reads (over the manifest's QUOTE_SERVER) for its servers' address. */
	public static final String SETTING = "quoteclient.server";

	private static QuoteServer shared;

	private final HttpServer server;
	private final Map<String, Object> data;
	private final int date, minutes;
	private final Map<String, Series> series = new LinkedHashMap<String, Series>();
	private final List<User> users = new ArrayList<User>();
	private final Map<String, Set<String>> pushed = new HashMap<String, Set<String>>();
	private boolean purchases = false;
	private int nextId = 1;

	/** Starts a server on 127.0.0.1:port (0 = a free port) with the data file. */
	@SuppressWarnings("unchecked")
	public QuoteServer(int port) throws Exception {
		data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(new File(DATA).toPath()), "UTF-8"));
		date = num(data.get("date"));
		minutes = num(data.get("minutes"));
		for (Object o : list(data.get("stocks"))) {
			Series s = new Series((Map<String, Object>) o);
			series.put(s.code, s);
		}
		for (Object o : list(data.get("users"))) {
			users.add(new User((Map<String, Object>) o));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The one server of this JVM for tests and the start runner; points the app at it (SETTING). */
	public static synchronized QuoteServer startShared() throws Exception {
		if (shared == null) {
			shared = new QuoteServer(0);
		}
		System.setProperty(SETTING, shared.address());
		return shared;
	}

	public static void main(String[] args) throws Exception {
		QuoteServer qs = new QuoteServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("quote server on " + qs.address() + " (run the app with -D" + SETTING + "=" + qs.address() + ")");
	}

	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** A test's own call: the user gets right 0..5 (as a purchase would give it). */
	public synchronized void grant(String userid, int right) {
		user(userid).rights[right] = 1;
	}

	/** A test's own call: gold-coin purchases are then bought while the balance covers the price. */
	public synchronized void allowPurchases(boolean allow) {
		purchases = allow;
	}

	// ------------------------------------------------------------------ HTTP

	public void handle(HttpExchange ex) {
		try {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String path = ex.getRequestURI().getPath();
			byte[] body = null;
			String type = "text/plain; charset=UTF-8";
			if (path.startsWith("/img/")) {
				body = image(path);
				type = "image/png";
			} else {
				String host = ex.getRequestHeaders().getFirst("Host");
				String post = new String(readAll(ex.getRequestBody()), "UTF-8");
				String reply;
				synchronized (this) {
					reply = reply(path, q, post, host);
				}
				body = reply == null ? null : reply.getBytes("UTF-8");
			}
			ex.getResponseHeaders().set("Content-Type", type);
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
			if (accept != null && accept.contains("gzip")) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				GZIPOutputStream gz = new GZIPOutputStream(bos);
				gz.write(body);
				gz.close();
				body = bos.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			ex.sendResponseHeaders(200, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** The reply to one request, or null for 404 (an unknown path, stock or article). */
	private String reply(String path, Map<String, String> q, String post, String host) throws Exception {
		String ac = q.containsKey("ac") ? q.get("ac") : "";
		if (path.equals("/SD")) return quotes(q.get("sc").split(","), q.get("opt"));
		if (path.equals("/s0")) return rank(num(q.get("mt")), num(q.get("sm")), "1".equals(q.get("a")), num(q.get("b")), num(q.get("e")));
		if (path.equals("/r2")) return codeTable(q.get("D"));
		if (path.equals("/D3")) return bars(q.get("sc"), 'd', num(q.get("n")), num(q.get("e")));
		if (path.equals("/week") || path.equals("/month")) return bars(q.get("CODE"), path.charAt(1), num(q.get("NUM")), num(q.get("TIME")));
		if (path.equals("/m5")) return minuteBars(q.get("CODE"), num(q.get("NUM")), num(q.get("PERIOD")), q.get("TIME"));
		if (path.equals("/hfbb3")) return redList();
		if (path.equals("/eb")) return plates();
		if (path.equals("/bk")) return boardMembers(q.get("bn"));
		if (path.equals("/dxc/dxc.php") && ac.startsWith("f10:")) return f10(ac.substring(4), q);
		if (path.equals("/dxc/dxc.php")) return content(ac, q);
		if (path.equals("/dc/dxc.php")) return events(ac, q);
		if (path.equals("/api/news/app.php")) return "pic".equals(q.get("act")) ? pictureNews(num(q.get("page")), num(q.get("size")), host) : article(q.get("nid"));
		if (path.equals("/AUTOMOB")) return login(q.get("userid"), q.get("pwd"));
		if (path.equals("/api/pay.php")) return pay(ac, q);
		if (path.equals("/api/info.php")) return boughtItems(q.get("loginid"));
		if (path.equals("/api/changepwd.php")) return changePassword(q.get("userid"), q.get("oldpwd"), q.get("pwd"));
		if (path.equals("/ajax.php")) return sendPassword(q.get("mobile"));
		if (path.equals("/api/invite_mobile.php")) return invite(q);
		if (path.equals("/api/alipayzgzj.php")) return user(q.get("uname")) != null ? "1" : "0";
		if (path.equals("/rest/pay/lthj/createOrder")) return unionPayOrder(URLDecoder.decode(post, "UTF-8"));
		if (path.equals("/update_apk/price_tips20130111.txt")) return priceTips();
		if (path.equals("/update_apk/zgzj_index_alert.txt")) return (String) data.get("notice");
		if (path.startsWith("/v1")) return selfStocks(q);
		if (path.startsWith("/rest/warning/")) return warnings(path.substring(14).replace("/", ""), q);
		if (path.equals("/apns")) return push(q.get("devId"));
		return null;
	}

	// ------------------------------------------------------------------ quotes

	/** /SD: what opt asks of the codes sc. */
	private String quotes(String[] codes, String opt) {
		Series s = series.get(codes[0]);
		if (opt.equals("1000000000000100") || opt.equals("1000000000001100") || opt.equals("10000000")) {
			List<Object> ay = new ArrayList<Object>();
			for (String code : codes) {
				if (series.containsKey(code)) ay.add(series.get(code).realtime());
			}
			return Json.write(ay);
		}
		if (s == null) return null;
		if (opt.equals("0200000000000000")) return Json.write(s.miniTrend());
		if (opt.equals("1601000000000100")) return Json.write(s.trend());
		if (opt.equals("1020000000000010")) return Json.write(s.book());
		if (opt.equals("00000000000001")) return Json.write(s.orders());
		if (opt.equals("1000000000000601")) return Json.write(s.moneySlots());
		if (opt.equals("1000000001100501")) return Json.write(s.holdings());
		if (opt.equals("1000001111111100101111")) return Json.write(s.evaluate());
		if (opt.equals("0001000000000000")) return Json.write(s.finance());
		return null;
	}

	/** /s0: the codes of market mt sorted by column sm, rows b..e (e excluded). */
	private String rank(int mt, final int sm, final boolean ascending, int b, int e) {
		List<Series> rows = new ArrayList<Series>();
		for (Series s : series.values()) {
			if (s.inMarket(mt)) rows.add(s);
		}
		Collections.sort(rows, new Comparator<Series>() {
			public int compare(Series x, Series y) {
				int c = sm == 0 ? x.code.compareTo(y.code) : Double.compare(x.column(sm), y.column(sm));
				return ascending ? c : -c;
			}
		});
		List<Object> codes = new ArrayList<Object>();
		for (int i = Math.max(b, 0); i < Math.min(e, rows.size()); i++) {
			codes.add(rows.get(i).code);
		}
		return Json.write(codes);
	}

	/** /r2: the code table entries newer than D, oldest first; "0" when none is. */
	private String codeTable(String d) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Series s : series.values()) {
			if (d == null || d.equals("null") || str(s.st.get("time")).compareTo(d) > 0) {
				rows.add(map("m_nMarket", s.st.get("market"), "m_strCode", s.code, "m_strName", s.name, "m_timeStamp", s.st.get("time"), "m_ayPyjc", s.st.get("pyjc")));
			}
		}
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				return str(x.get("m_timeStamp")).compareTo(str(y.get("m_timeStamp")));
			}
		});
		return rows.isEmpty() ? "0" : Json.write(rows);
	}

	/** /D3 (kind d), /week (w), /month (m): the last n bars up to end (yyyymmdd, 0 = all). */
	private String bars(String code, char kind, int n, int end) {
		Series s = series.get(code);
		if (s == null) return null;
		List<long[]> bars = new ArrayList<long[]>();
		for (long[] day : s.days) {
			if (end > 0 && day[0] > end) break;
			long[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
			if (last != null && kind != 'd' && period(kind, last[0]) == period(kind, day[0])) {
				merge(last, day);
			} else {
				bars.add(day.clone());
			}
		}
		return klineReply(code, bars.subList(Math.max(0, bars.size() - n), bars.size()), false);
	}

	/** /m5: the last n bars of PERIOD minutes up to TIME ((year-1990)MMdd then hhmm). */
	private String minuteBars(String code, int n, int period, String time) {
		Series s = series.get(code);
		if (s == null) return null;
		long end = Long.parseLong(time.substring(0, 6)) * 10000 + Long.parseLong(time.length() > 6 ? time.substring(6) : "2359");
		long today = (date / 10000 - 1990) * 10000 + date % 10000;
		List<long[]> bars = new ArrayList<long[]>();
		for (int i = 0; i < s.mins.length; i++) {
			long[] bar = new long[] { date, s.mins[i][0], s.mins[i][0], s.mins[i][0], s.mins[i][0], s.mins[i][1], s.mins[i][2] / 10000,
					s.mins[i][6] / 10000, s.mins[i][5] / 10000, s.mins[i][4] / 10000, s.mins[i][3] / 10000, clock(i) };
			if (today * 10000 + bar[11] > end) break;
			if (i % period == 0) {
				bars.add(bar);
			} else {
				merge(bars.get(bars.size() - 1), bar);
			}
		}
		return klineReply(code, bars.subList(Math.max(0, bars.size() - n), bars.size()), true);
	}

	private String klineReply(String code, List<long[]> bars, boolean withTime) {
		List<Object> ay = new ArrayList<Object>();
		for (long[] b : bars) {
			Map<String, Object> m = map("m_nDate", b[0], "m_nOpenPrice", b[1], "m_nHiPrice", b[2], "m_nLoPrice", b[3], "m_nClosePrice", b[4],
					"m_nVolumn", b[5], "m_nMoney", b[6], "m_nOrgMoney", b[7], "m_nBigMoney", b[8], "m_nMidMoney", b[9], "m_nSmlMoney", b[10]);
			if (withTime) m.put("m_nTime", b[11]);
			ay.add(m);
		}
		return Json.write(map("m_strStockCode", code, "m_ayDayData", ay));
	}

	private static int period(char kind, long day) {
		Calendar c = calendar(day);
		return kind == 'm' ? (int) (day / 100) : c.get(Calendar.YEAR) * 100 + c.get(Calendar.WEEK_OF_YEAR);
	}

	/** Adds bar b to the later end of bar a: high, low, close, volume, money and flows; date and time from b. */
	private static void merge(long[] a, long[] b) {
		a[0] = b[0];
		a[2] = Math.max(a[2], b[2]);
		a[3] = Math.min(a[3], b[3]);
		a[4] = b[4];
		for (int i = 5; i <= 10; i++) a[i] += b[i];
		if (a.length > 11) a[11] = b[11];
	}

	/** /hfbb3: the stocks with the days in a row of net buying by institutions, big, middle and small holders. */
	private String redList() {
		List<Object> rows = new ArrayList<Object>();
		for (Series s : series.values()) {
			if (!s.isStock()) continue;
			int[] red = new int[4];
			for (int c = 0; c < 4; c++) {
				for (int i = s.days.length - 1; i >= 0 && s.days[i][7 + c] > 0; i--) red[c]++;
			}
			rows.add(map("m_stockCode", s.code, "m_stockName", s.name, "m_stockPrice", yuan(s.last()), "m_riseRatio", fmt(s.rise()),
					"m_jglh", red[0], "m_dhlh", red[1], "m_zhlv", red[2], "m_shlv", red[3]));
		}
		return Json.write(rows);
	}

	/** /eb: the boards with their members' net flows (万元) of today and the last five days. */
	private String plates() {
		List<Object> rows = new ArrayList<Object>();
		for (Series b : series.values()) {
			if (!b.code.startsWith("BK")) continue;
			long flow = 0, zhuli = 0, jigou = 0, zhuli5 = 0, jigou5 = 0;
			for (Object m : list(b.st.get("members"))) {
				Series s = series.get(m);
				long[] net = s.todayNet();
				flow += (net[0] + net[1] + net[2]) / 10000;
				zhuli += (net[0] + net[1]) / 10000;
				jigou += net[0] / 10000;
				for (int i = s.days.length - 5; i < s.days.length; i++) {
					zhuli5 += s.days[i][7] + s.days[i][8];
					jigou5 += s.days[i][7];
				}
			}
			rows.add(map("m_stockCode", b.code, "m_stockName", b.name, "m_riseRatio", fmt(b.rise()), "m_initiativeFlow", flow,
					"m_zhuli", zhuli, "m_zhuli5", zhuli5, "m_jigou", jigou, "m_jigou5", jigou5));
		}
		return Json.write(rows);
	}

	/** /bk: the member codes of the board named bn; nothing for another name. */
	private String boardMembers(String name) {
		for (Series b : series.values()) {
			if (b.code.startsWith("BK") && b.name.equals(name)) return Json.write(b.st.get("members"));
		}
		return "";
	}

	// ------------------------------------------------------------------ news, F10, themes

	/** di.…/dxc/dxc.php: news lists and articles (…:list, …:detail) and the theme lists (nb:, zt:, stock-…). */
	private String content(String ac, Map<String, String> q) {
		if (ac.endsWith(":detail")) return article(q.get("wjid"));
		if (ac.endsWith(":list") && !ac.startsWith("stock-")) {
			String cat = ac.substring(0, ac.length() - 5);
			if (cat.equals("zixun")) cat = q.get("submods");
			Set<String> codes = new HashSet<String>();
			if (q.containsKey("sc")) {
				for (String c : q.get("sc").split(";")) codes.add(c);
			}
			return newsList(cat, codes, num(q.get("curp")), num(q.get("perp")));
		}
		String key = ac + (q.containsKey("yors") ? "&yors=" + q.get("yors") : "");
		List<Object> rows = list(((Map<?, ?>) data.get("themes")).get(key));
		if (rows == null) return null;
		List<Object> ay = new ArrayList<Object>();
		for (int i = 0; i < rows.size() && (!q.containsKey("perp") || i < num(q.get("perp"))); i++) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(asMap(rows.get(i)));
			row.put("m_stockName", bySixDigits(str(row.get("m_stockCode"))).name);
			ay.add(row);
		}
		return Json.write(ay);
	}

	/** News of catalogue cat (any catalogue when codes are given: the news of those stocks), newest first, page curp of perp. */
	private String newsList(String cat, Set<String> codes, int curp, int perp) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Object o : list(data.get("news"))) {
			Map<String, Object> n = asMap(o);
			boolean hit = codes.isEmpty() ? cat.equals(n.get("cat")) : n.containsKey("codes") && !Collections.disjoint(codes, list(n.get("codes")));
			if (hit) found.add(n);
		}
		return newsRows(found, curp, perp, null);
	}

	private String newsRows(List<Map<String, Object>> found, int curp, int perp, String host) {
		Collections.sort(found, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				return str(y.get("time")).compareTo(str(x.get("time")));
			}
		});
		List<Object> ay = new ArrayList<Object>();
		for (int i = (Math.max(curp, 1) - 1) * perp; i < Math.min(found.size(), Math.max(curp, 1) * perp); i++) {
			Map<String, Object> n = found.get(i);
			Map<String, Object> row = map("m_strTitle", n.get("title"), "m_strTime", n.get("time"), "m_strContendId", n.get("id"));
			if (host != null) row.put("m_strImageUrl", "http://" + host + "/img/" + n.get("id") + ".png");
			ay.add(row);
		}
		return Json.write(ay);
	}

	/** The article with id, in MarketNewsDetail's fields. */
	private String article(String id) {
		for (Object o : list(data.get("news"))) {
			Map<String, Object> n = asMap(o);
			if (n.get("id").equals(id)) {
				return Json.write(map("m_strContendId", id, "m_strTitle", n.get("title"), "m_strTime", n.get("time"), "m_strCopyFrom", n.get("from"), "m_strContent", n.get("content")));
			}
		}
		return null;
	}

	/** The picture news (those with "img"), their pictures served by this server (/img/…). */
	private String pictureNews(int page, int size, String host) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Object o : list(data.get("news"))) {
			if (asMap(o).containsKey("img")) found.add(asMap(o));
		}
		return newsRows(found, page, size, host);
	}

	/** A plain picture for /img/<id>.png, its colour from the id. */
	private static byte[] image(String path) throws Exception {
		BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x336699 + (path.hashCode() & 0x3f3f3f);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}

	/** cms.…/dxc/dxc.php?ac=f10:…&code=<6 digits> (or wjid= for an article of the stock's latest notes). */
	private String f10(String kind, Map<String, String> q) {
		if (q.containsKey("wjid")) return article(q.get("wjid"));
		Series s = bySixDigits(q.get("code"));
		if (s == null) return null;
		Map<String, Object> fin = s.finance();
		Map<String, Object> more = asMap(((Map<?, ?>) data.get("f10")).get(s.code));
		List<Object> rows = new ArrayList<Object>();
		if (kind.equals("zxts")) {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Object o : list(data.get("news"))) {
				Map<String, Object> n = asMap(o);
				if ("zxts".equals(n.get("cat")) && n.containsKey("codes") && list(n.get("codes")).contains(s.code)) found.add(n);
			}
			return newsRows(found, 1, 20, null);
		} else if (kind.equals("gsgk") || kind.equals("cwzb") || kind.equals("gbjg") || kind.equals("fhps")) {
			List<String> lines = new ArrayList<String>();
			if (kind.equals("gsgk")) {
				lines.add("公司名称：" + s.name);
				lines.add("股票代码：" + s.code.substring(2));
				lines.add("上市地点：" + (s.code.startsWith("SH") ? "上海证券交易所" : "深圳证券交易所"));
			} else if (kind.equals("cwzb")) {
				lines.add("每股收益：" + fin.get("m_dMeiguShouyi") + "元");
				lines.add("每股净资产：" + fin.get("m_dMeiguJingzichan") + "元");
				lines.add("净资产收益率：" + fin.get("m_dJingziShouyilv") + "%");
				lines.add("主营收入：" + fin.get("m_dZhuyingShouru") + "万元");
				lines.add("净利润：" + fin.get("m_dJingLirun") + "万元");
			} else if (kind.equals("gbjg")) {
				lines.add("总股本：" + fin.get("m_dZongguben") + "万股");
				lines.add("流通A股：" + fin.get("m_dAStock") + "万股");
				lines.add("流通B股：" + fin.get("m_dBStock") + "万股");
			}
			if (more != null && more.containsKey(kind)) {
				for (Object line : list(more.get(kind))) lines.add(str(line));
			}
			for (String line : lines) rows.add(map("m_text", line));
		} else if (kind.equals("zygc") && more != null && more.containsKey("zygc")) {
			for (Object r : list(more.get("zygc"))) {
				List<Object> v = list(r);
				rows.add(map("m_xmmc", v.get(0), "m_yysr", v.get(1), "m_yyzb", v.get(2), "m_mll", v.get(3)));
			}
		} else if ((kind.equals("cgqk") || kind.equals("sdgd")) && more != null && more.containsKey(kind)) {
			Map<String, Object> t = asMap(more.get(kind));
			for (Object r : list(t.get("rows"))) {
				List<Object> v = list(r);
				rows.add(kind.equals("cgqk") ? map("m_jg", v.get(0), "m_cg", v.get(1), "m_bh", v.get(2), "m_rq", "报告日期:" + t.get("rq"))
						: map("m_gdmc", v.get(0), "m_cg", v.get(1), "m_bh", v.get(2), "m_zjqk", v.get(3), "m_rq", "报告日期:" + t.get("rq")));
			}
		}
		return Json.write(rows);
	}

	/** cms.…/dc/dxc.php: events (ac=14), an event's text (14:<detail id>), its stocks (<content id>), all their stocks (zt:drgzg). */
	private String events(String ac, Map<String, String> q) {
		List<Object> rows = new ArrayList<Object>();
		for (Object o : list(data.get("events"))) {
			Map<String, Object> e = asMap(o);
			if (ac.equals("14")) {
				rows.add(map("m_strTitle", e.get("m_strTitle"), "m_strTime", e.get("m_strTime"), "m_strContendId", e.get("m_strContendId"),
						"m_strDetailId", e.get("m_strDetailId"), "m_strContent", e.get("m_strContent")));
			} else if (ac.equals("14:" + e.get("m_strDetailId"))) {
				return Json.write(map("m_strTitle", e.get("m_strTitle"), "m_strTime", e.get("m_strTime"), "m_strContent", e.get("content")));
			} else if (ac.equals("zt:drgzg") || ac.equals(e.get("m_strContendId"))) {
				for (Object st : list(e.get("stocks"))) {
					String code = str(list(st).get(0));
					Series s = bySixDigits(code);
					rows.add(ac.equals("zt:drgzg") ? map("m_stockCode", code, "m_stockPrice", yuan(s.last()), "m_stockRise", fmt(s.rise()), "m_fiveMoney", s.mainNet(5))
							: map("m_stockCode", code, "m_stockName", s.name, "m_type", list(st).get(1)));
				}
			}
		}
		return ac.startsWith("14:") ? null : Json.write(rows);
	}

	// ------------------------------------------------------------------ users

	/** AUTOMOB: user id and MD5 password; the rights are the user's own (none unless a test granted one), the trade phone its data's. */
	private String login(String userid, String pwd) {
		User u = user(userid);
		if (u == null || !u.pwd.equalsIgnoreCase(pwd)) {
			return Json.write(map("state", 0, "error", "帐号或密码错误"));
		}
		u.token = md5(userid + ":" + (nextId++));
		List<Object> names = new ArrayList<Object>();
		List<Object> rights = new ArrayList<Object>();
		for (int i = 0; i < 6; i++) {
			names.add(asMap(list(data.get("goods")).get(i)).get("name"));
			rights.add(u.rights[i]);
		}
		return Json.write(map("state", 1, "m_strWebToken", u.token, "m_authCode", rights, "m_authName", names, "m_bTradeMobile", str(u.data.get("trade"))));
	}

	/** crm.…/api/pay.php?ac=stat|allpro|payauto|buy|log|paylog&t=<token>. */
	private String pay(String ac, Map<String, String> q) {
		User u = byToken(q.get("t"));
		if (u == null) return Json.write(map("state", 0, "error", "请先登录"));
		int g = goods(q.get("goods"));
		if (ac.equals("stat")) return ok(map("point", String.valueOf(u.point)));
		if (ac.equals("allpro")) return ok(toList(u.auto));
		if (ac.equals("payauto") && g >= 0) {
			int before = u.auto[g];
			u.auto[g] = 1 - before;
			return ok(map("auto", String.valueOf(before)));
		}
		if (ac.equals("buy") && g >= 0) {
			int price = num(asMap(list(data.get("goods")).get(g)).get("price"));
			if (!purchases || u.point < price) return Json.write(map("state", 0, "error", "金币不足"));
			u.point -= price;
			u.rights[g] = 1;
			u.spent.add(map("created_at", String.format("%d-%02d-%02d 10:00:00", date / 10000, date / 100 % 100, date % 100),
					"contactname", "开通" + q.get("goods"), "point", "-" + price, "state", "succ"));
			return ok(map("point", String.valueOf(u.point)));
		}
		if (ac.equals("log")) return ok(u.data.get("log"));
		if (ac.equals("paylog")) return ok(u.spent);
		return Json.write(map("state", 0, "error", "参数错误"));
	}

	/** info.php get_plugin_info: the rights the user holds, as bought items. */
	private String boughtItems(String userid) {
		User u = user(userid);
		List<Object> ay = new ArrayList<Object>();
		for (int i = 0; u != null && i < 6; i++) {
			if (u.rights[i] == 1) ay.add(map("begintime", String.valueOf(date), "endtime", String.valueOf(date + 100), "auth_id", asMap(list(data.get("goods")).get(i)).get("name"), "auth_type", "1"));
		}
		return Json.write(ay);
	}

	/** changepwd.php: state 0 changed; -3 the old password (MD5) is wrong; -1 the new one is too short. */
	private String changePassword(String userid, String oldpwd, String pwd) {
		User u = user(userid);
		if (u == null || !u.pwd.equalsIgnoreCase(oldpwd)) return Json.write(map("state", -3, "result", "原密码错误"));
		if (pwd == null || pwd.length() < 6) return Json.write(map("state", -1, "result", "新密码至少6位"));
		u.pwd = md5(pwd);
		return Json.write(map("state", 0, "result", "密码修改成功"));
	}

	/** ajax.php?action=resms: sends the password to a registered mobile. */
	private String sendPassword(String mobile) {
		for (User u : users) {
			if (str(u.data.get("mobile")).equals(mobile)) return Json.write(map("state", 0, "result", "密码已发送到" + mobile));
		}
		return Json.write(map("state", 1, "result", "该手机号未注册"));
	}

	private String invite(Map<String, String> q) {
		if (byToken(q.get("t")) == null) return "请先登录";
		return "已向" + q.get("invitee").split(",").length + "位好友发送邀请";
	}

	/** The UnionPay order of the posted order XML: its fields with an order number. */
	private String unionPayOrder(String xml) {
		String amt = xml.replaceAll("(?s).*<merchantOrderAmt>(.*?)</merchantOrderAmt>.*", "$1");
		String login = xml.replaceAll("(?s).*<loginid>(.*?)</loginid>.*", "$1");
		if (user(login) == null) return "";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><upomp><application>LanchPay.Req</application><merchantOrderId>" + date + (nextId++)
				+ "</merchantOrderId><merchantOrderTime>" + date + "100000</merchantOrderTime><merchantOrderAmt>" + amt + "</merchantOrderAmt></upomp>";
	}

	private String priceTips() {
		StringBuilder sb = new StringBuilder();
		List<Object> prices = list(data.get("prices"));
		for (int i = 0; i < prices.size(); i++) {
			sb.append(i > 0 ? ";" : "").append(i % 2 == 0 ? "price" : "days").append(i / 2).append(':').append(prices.get(i));
		}
		return sb.toString();
	}

	/** zxg.…/v1/: action=list|add|remove|set by token=, or add|remove by userid=&pwd=; "-401" unknown user, "-400" no stock. */
	private String selfStocks(Map<String, String> q) {
		User u = q.containsKey("userid") ? user(q.get("userid")) : byToken(q.get("token"));
		if (u == null || (q.containsKey("userid") && !u.pwd.equalsIgnoreCase(q.get("pwd")))) return "-401";
		String action = q.get("action");
		if ("list".equals(action)) return Json.write(u.stocks);
		String stock = q.get("stock");
		if (stock == null || stock.length() == 0) return "-400";
		if ("set".equals(action)) u.stocks.clear();
		for (String code : stock.split(",")) {
			if ("remove".equals(action)) {
				u.stocks.remove(code);
			} else if (!u.stocks.contains(code)) {
				u.stocks.add(code);
			}
		}
		return "1";
	}

	/** sjhq3…/rest/warning/load|addByProduct|edit|deleteByAction, user uuid; "1" done, "0" refused. */
	private String warnings(String action, Map<String, String> q) {
		User u = user(q.get("uuid"));
		if (u == null) return action.equals("load") ? "[]" : "0";
		String code = q.get("code");
		if (action.equals("load")) {
			List<Object> ay = new ArrayList<Object>();
			for (Map<String, Object> w : u.warnings) {
				Series s = series.get(w.get("code"));
				if (code == null) {
					ay.add(map("name", s.name, "code", s.code, "price", yuan(s.last()), "setprice", w.get("price")));
				} else if (code.equals(w.get("code"))) {
					ay.add(map("id", w.get("id"), "price", w.get("price"), "range", w.get("range")));
				}
			}
			return Json.write(ay);
		}
		if (action.equals("deleteByAction")) {
			int before = u.warnings.size();
			for (int i = u.warnings.size() - 1; i >= 0; i--) {
				if (u.warnings.get(i).get("code").equals(q.get("data"))) u.warnings.remove(i);
			}
			return before > u.warnings.size() ? "1" : "0";
		}
		if (!series.containsKey(code) || q.get("price") == null || q.get("price").length() == 0) return "0";
		if (action.equals("addByProduct")) {
			u.warnings.add(map("id", String.valueOf(nextId++), "code", code, "price", q.get("price"), "range", q.get("range")));
			return "1";
		}
		for (Map<String, Object> w : u.warnings) {
			if (action.equals("edit") && w.get("id").equals(q.get("id"))) {
				w.put("price", q.get("price"));
				w.put("range", q.get("range"));
				return "1";
			}
		}
		return "0";
	}

	/** /apns?cmd=get&devId=: the pushed messages this device has not had yet. */
	private String push(String devId) {
		Set<String> had = pushed.get(devId);
		if (had == null) pushed.put(devId, had = new HashSet<String>());
		List<Object> ay = new ArrayList<Object>();
		List<Object> all = list(data.get("push"));
		for (int i = 0; i < all.size(); i++) {
			if (had.add(String.valueOf(i))) ay.add(all.get(i));
		}
		return Json.write(ay);
	}

	private User user(String userid) {
		for (User u : users) {
			if (u.userid.equals(userid)) return u;
		}
		return null;
	}

	private User byToken(String token) {
		for (User u : users) {
			if (u.token != null && u.token.equals(token)) return u;
		}
		return null;
	}

	private int goods(String name) {
		List<Object> goods = list(data.get("goods"));
		for (int i = 0; i < goods.size(); i++) {
			if (asMap(goods.get(i)).get("name").equals(name)) return i;
		}
		return -1;
	}

	private Series bySixDigits(String code) {
		for (Series s : series.values()) {
			if (s.isStock() && s.code.substring(2).equals(code)) return s;
		}
		return null;
	}

	private static String ok(Object data) {
		return Json.write(map("state", 1, "data", data, "error", ""));
	}

	/** A user of the data file and what they have done here. */
	private static class User {
		final Map<String, Object> data;
		final String userid;
		String pwd, token;
		int point;
		final int[] rights = new int[6], auto = new int[6];
		final List<Object> stocks;
		final List<Map<String, Object>> warnings = new ArrayList<Map<String, Object>>();
		final List<Object> spent = new ArrayList<Object>();

		User(Map<String, Object> data) {
			this.data = data;
			userid = str(data.get("userid"));
			pwd = str(data.get("pwd"));
			point = num(data.get("point"));
			stocks = new ArrayList<Object>(list(data.get("stocks")));
		}
	}

	// ------------------------------------------------------------------ one stock's day

	/**
	 * The day bars (60 trading days before the data's date, the last closing at pre) and today's
	 * minutes of one code, worked out from its data with its seed. A day bar is {date, open, high,
	 * low, close, volume 手, money 万元, net 万元 of institutions, big, middle, small}; a minute is
	 * {price, volume 手, money 元, net 元 of small, middle, big, institutions}.
	 */
	private class Series {
		final Map<String, Object> st;
		final String code, name;
		final int pre, tick;
		final long[][] days = new long[60][];
		final long[][] mins;

		Series(Map<String, Object> st) {
			this.st = st;
			code = str(st.get("code"));
			name = str(st.get("name"));
			pre = num(st.get("pre"));
			tick = isStock() ? 10 : 1;
			Random r = new Random(num(st.get("seed")));
			long vol = num(st.get("vol"));
			Calendar c = calendar(date);
			int close = pre;
			for (int k = days.length - 1; k >= 0; k--) {
				do {
					c.add(Calendar.DAY_OF_MONTH, -1);
				} while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
				int prev = round(close / (1 + r.nextGaussian() * 0.015));
				int open = round(prev * (1 + r.nextGaussian() * 0.005));
				long v = (long) (vol * (0.6 + 0.8 * r.nextDouble()));
				long money = money(v, (open + close) / 2) / 10000;
				long main = (close >= open ? 1 : -1) * (long) (money * (0.05 + 0.15 * r.nextDouble()));
				days[k] = new long[] { c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH), open,
						round(Math.max(open, close) * (1 + r.nextDouble() * 0.01)), round(Math.min(open, close) * (1 - r.nextDouble() * 0.01)), close, v, money,
						main * 6 / 10, main * 4 / 10, -main * 3 / 10, -main * 7 / 10 };
				close = prev;
			}
			mins = new long[minutes][];
			int price = round(pre * (1 + r.nextGaussian() * 0.005)), last = price;
			for (int i = 0; i < minutes; i++) {
				price = Math.max(round(pre * 0.9), Math.min(round(pre * 1.1), round(price * (1 + r.nextGaussian() * 0.002))));
				long v = (long) (vol / 240.0 * (0.5 + r.nextDouble()));
				long money = money(v, price);
				long main = (price >= last ? 1 : -1) * (long) (money * (0.1 + 0.2 * r.nextDouble()));
				mins[i] = new long[] { price, v, money, -main * 7 / 10, -main * 3 / 10, main * 4 / 10, main * 6 / 10 };
				last = price;
			}
		}

		/** The money 元 of vol 手 at price (indexes and boards: at 10 元 a share). */
		private long money(long vol, long price) {
			return isStock() ? vol * price / 10 : vol * 1000;
		}

		private int round(double price) {
			return (int) Math.round(price / tick) * tick;
		}

		boolean isStock() {
			return !code.startsWith("BK") && !code.startsWith("SH00") && !code.startsWith("SZ39");
		}

		boolean inMarket(int mt) {
			String c = code;
			switch (mt) {
			case 1770: return c.startsWith("SH6") || c.startsWith("SZ0") || c.startsWith("SZ3") && !c.startsWith("SZ39");
			case 1101: return c.startsWith("SH6");
			case 1763: return c.startsWith("SZ0") || c.startsWith("SZ30");
			case 1205: return c.startsWith("SZ30");
			case 1206: return c.startsWith("SZ002");
			default: return num(st.get("market")) == mt;
			}
		}

		int last() {
			return (int) mins[mins.length - 1][0];
		}

		double rise() {
			return (last() - pre) * 100.0 / pre;
		}

		long volume() {
			long v = 0;
			for (long[] m : mins) v += m[1];
			return v;
		}

		double money() {
			double m = 0;
			for (long[] x : mins) m += x[2];
			return m;
		}

		/** Today's net 元 of institutions, big, middle and small holders. */
		long[] todayNet() {
			long[] net = new long[4];
			for (long[] m : mins) {
				for (int c = 0; c < 4; c++) net[c] += m[6 - c];
			}
			return net;
		}

		/** The net 万元 of institutions and big holders over the last n days. */
		long mainNet(int n) {
			long sum = 0;
			for (int i = days.length - n; i < days.length; i++) sum += days[i][7] + days[i][8];
			return sum;
		}

		int fiveDayVolume() {
			long v = 0;
			for (int i = days.length - 5; i < days.length; i++) v += days[i][5];
			return (int) (v / 5);
		}

		double exhand() {
			List<Object> shares = list(st.get("shares"));
			return shares == null || num(shares.get(0)) <= 0 ? 0 : volume() * 1.0 / num(shares.get(0));
		}

		double column(int sm) {
			long hi = 0, lo = Long.MAX_VALUE;
			for (long[] m : mins) {
				hi = Math.max(hi, m[0]);
				lo = Math.min(lo, m[0]);
			}
			long[] net = todayNet();
			switch (sm) {
			case 1: case 2: return mins[mins.length - 1][1] - mins[mins.length - 2][1];
			case 3: return (hi - lo) * 100.0 / pre;
			case 4: return Math.round(volume() * 24000.0 / minutes / Math.max(1, fiveDayVolume())) / 100.0; // two decimals, as sent
			case 5: return last() - pre;
			case 7: return volume();
			case 8: return mins[mins.length - 1][1];
			case 9: return money();
			case 10: case 14: case 15: return last();
			case 11: return mins[0][0];
			case 12: return hi;
			case 13: return lo;
			case 16: return pre;
			case 17: return exhand();
			case 18: return (last() - mins[mins.length - 2][0]) * 100.0 / pre;
			case 19: return (last() - mins[mins.length - 6][0]) * 100.0 / pre;
			case 20: case 21: case 22: case 23: return net[sm - 20];
			case 24: return net[0] + net[1];
			case 25: return net[2] + net[3];
			default: return rise();
			}
		}

		/** StockRealtimeData: stocks' volume in shares and money in 元, indexes' in 手 and 百元, boards' in 手 and 元. */
		Map<String, Object> realtime() {
			long[] in = new long[4], out = new long[4];
			for (long[] m : mins) {
				for (int c = 0; c < 4; c++) {
					if (m[6 - c] > 0) in[c] += m[6 - c]; else out[c] -= m[6 - c];
				}
			}
			Map<String, Object> hf = map("m_nOrgOrder", in[0] / 10000, "m_nOrgMoney", out[0] / 10000, "m_nBigOrder", in[1] / 10000, "m_nBigMoney", out[1] / 10000,
					"m_nMidOrder", in[2] / 10000, "m_nMidMoney", out[2] / 10000, "m_nSmaOrder", in[3] / 10000, "m_nSmaMoney", out[3] / 10000);
			boolean index = code.startsWith("SH00") || code.startsWith("SZ39");
			return map("m_strStockCode", code, "m_strStockName", name, "m_strStockDate", String.valueOf(date), "m_nPreClose", pre,
					"m_nNewPrice", last(), "m_nOpenPrice", mins[0][0], "m_nHiPrice", (long) column(12), "m_nLoPrice", (long) column(13),
					"m_nTotalVolumn", isStock() ? volume() * 100 : volume(), "m_fTotalMoney", index ? money() / 100 : money(),
					"m_nFiveDVol", fiveDayVolume(), "m_fExhand", exhand(), "m_fVolumnRatio", column(4), "m_fSwingRatio", column(3), "m_hfData", hf);
		}

		Map<String, Object> miniTrend() {
			List<Object> prices = new ArrayList<Object>();
			for (long[] m : mins) prices.add(m[0]);
			return map("m_strStock", code, "m_nPreClose", pre, "m_ayMinData", prices);
		}

		Map<String, Object> trend() {
			List<Object> ay = new ArrayList<Object>();
			long vol = 0, money = 0;
			for (long[] m : mins) {
				vol += isStock() ? m[1] * 100 : m[1];
				money += m[2];
				ay.add(map("m_nNewPrice", m[0], "m_nVolumn", vol, "m_dMoney", money, "m_nSmlMoney", m[3], "m_nMidMoney", m[4], "m_nBigMoney", m[5], "m_nOrgMoney", m[6]));
			}
			return map("m_strStockCode", code, "m_nPreClose", pre, "m_nFiveDVol", fiveDayVolume(), "m_fVolumnRatio", column(4), "zongE", "", "m_ayMinData", ay);
		}

		/** Ten levels a side around the last price, their volumes (shares) from the last minutes' trades. */
		Map<String, Object> book() {
			List<Object> buy = new ArrayList<Object>(), sell = new ArrayList<Object>();
			for (int i = 0; i < 10; i++) {
				buy.add(toList(new long[] { last() - tick * i, mins[mins.length - 1 - i][1] * 100 }));
				sell.add(toList(new long[] { last() + tick * (i + 1), mins[mins.length - 11 - i][1] * 100 }));
			}
			return map("m_nBasePrice", pre, "m_priceBuy", buy, "m_priceSell", sell, "m_orderData", orders());
		}

		/** The queues at the best prices: the first-level volume split into the last minutes' lots. */
		Map<String, Object> orders() {
			List<Object> buyQueue = new ArrayList<Object>(), sellQueue = new ArrayList<Object>();
			long totalBuy = 0, totalSell = 0;
			for (int i = 0; i < 10; i++) {
				buyQueue.add(mins[mins.length - 1 - i][1] * 10);
				sellQueue.add(mins[mins.length - 11 - i][1] * 10);
				totalBuy += mins[mins.length - 1 - i][1] * 100;
				totalSell += mins[mins.length - 11 - i][1] * 100;
			}
			return map("m_ayBuyQueue", buyQueue, "m_aySellQueue", sellQueue, "m_dTotalBuy", totalBuy, "m_dTotalSell", totalSell);
		}

		/** Today's bought and sold 万元 and minutes of institutions, big, middle and small holders. */
		List<Object> moneySlots() {
			List<Object> ay = new ArrayList<Object>();
			for (int c = 0; c < 4; c++) {
				long buy = 0, sell = 0, nBuy = 0, nSell = 0;
				for (long[] m : mins) {
					if (m[6 - c] > 0) { buy += m[6 - c]; nBuy++; } else { sell -= m[6 - c]; nSell++; }
				}
				ay.add(map("m_nBuyMoney", buy / 10000, "m_nSellMoney", sell / 10000, "m_nBuyOrder", nBuy, "m_nSellOrder", nSell));
			}
			return ay;
		}

		/** The institutions' and big holders' net 万元 of the last 21 days. */
		List<Object> holdings() {
			List<Object> ay = new ArrayList<Object>();
			for (int i = days.length - 21; i < days.length; i++) {
				ay.add(map("m_nHoldings", days[i][7] + days[i][8], "m_nHoldingsDate", String.valueOf(days[i][0])));
			}
			return ay;
		}

		/** The data's evaluation with this stock's prices, trends (5 and 20 days), money flow and levels. */
		Map<String, Object> evaluate() {
			Map<String, Object> ev = new LinkedHashMap<String, Object>(asMap(data.get("evaluate")));
			ev.put("m_newPrice", last());
			ev.put("m_closePrice", pre);
			long hi = 0, lo = Long.MAX_VALUE;
			for (int i = days.length - 20; i < days.length; i++) {
				hi = Math.max(hi, days[i][2]);
				lo = Math.min(lo, days[i][3]);
			}
			ev.put("m_cccbData", map("m_dqqs", trend(5), "m_cqqs", trend(20), "m_dqzj", mainNet(5) > 0 ? 1 : 3, "m_cqzj", mainNet(20) > 0 ? 1 : 3,
					"m_dxylw", hi / 1000.0, "m_dxzcw", lo / 1000.0));
			ev.put("m_moneyfData", map("MoneyTrend", mainNet(3) > 0 ? 1 : 3, "ThreeMainMoney", (double) mainNet(3), "FiveMainMoney", (double) mainNet(5),
					"TenMainMoney", (double) mainNet(10), "TwentyMainMoney", (double) mainNet(20), "oneOrgMoney", (double) days[59][7], "threeOrgMoney", (double) days[57][7]));
			List<Object> suggests = new ArrayList<Object>();
			for (int n : new int[] { 5, 10, 20 }) {
				int t = trend(n);
				suggests.add(t == 1 ? "增持" : t == 3 ? "减持" : "观望");
			}
			ev.put("m_smlOSuggests", suggests);
			return ev;
		}

		/** 1 up, 2 sideways, 3 down: the price against n days ago (2% either way). */
		int trend(int n) {
			double change = (last() - days[days.length - n][4]) * 1.0 / days[days.length - n][4];
			return change > 0.02 ? 1 : change < -0.02 ? 3 : 2;
		}

		Map<String, Object> finance() {
			Map<String, Object> fin = new LinkedHashMap<String, Object>();
			List<Object> shares = list(st.get("shares"));
			fin.put("m_dAStock", shares == null ? 0 : shares.get(0));
			fin.put("m_dBStock", shares == null ? 0 : shares.get(1));
			Map<String, Object> more = asMap(((Map<?, ?>) data.get("finance")).get(code));
			if (more != null) fin.putAll(more);
			return fin;
		}
	}

	/** The minute i of the day as hhmm (9:31 … 11:30, 13:01 … 15:00). */
	private static long clock(int i) {
		int m = i < 120 ? 9 * 60 + 31 + i : 13 * 60 + 1 + (i - 120);
		return m / 60 * 100 + m % 60;
	}

	// ------------------------------------------------------------------ helpers

	private static Calendar calendar(long yyyymmdd) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set((int) (yyyymmdd / 10000), (int) (yyyymmdd / 100 % 100) - 1, (int) (yyyymmdd % 100));
		return c;
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String part : raw.split("&")) {
			int eq = part.indexOf('=');
			q.put(eq < 0 ? part : part.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
		}
		return q;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> asMap(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return (List<Object>) o;
	}

	static List<Object> toList(long[] values) {
		List<Object> ay = new ArrayList<Object>();
		for (long v : values) ay.add(v);
		return ay;
	}

	static List<Object> toList(int[] values) {
		List<Object> ay = new ArrayList<Object>();
		for (int v : values) ay.add(v);
		return ay;
	}

	static int num(Object o) {
		return o == null || o.toString().length() == 0 ? 0 : o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(o.toString().trim());
	}

	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	static String yuan(int thousandths) {
		return fmt(thousandths / 1000.0);
	}

	static String fmt(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
