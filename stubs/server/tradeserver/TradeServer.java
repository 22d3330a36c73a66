// Stand-in for the broker's servers the trading module talks to, which can't be had here:
// - the platform's HTTP server (the module's auth.../bs_Handler.ashx?...&fid=X&param=<hex> for the
//   platform login, attestation, broker information and list, feedback and login reports, and
//   hquot.../stockquot.aspx for the idle-money quotes);
// - the broker's trade server: one TCP connection per client, a key exchange, then framed
//   requests with the module's head, answered with the request's own sequence number and command
//   type and an LZMA-compressed JSON body (or a code and its text).
// Both use the crypto of the app's trade-library stand-in (stubs/sdk/xct/LibXCT220121204); the
// broker's private key is in the data file. It works from tradeserver.json beside it (read by path
// from the repository root) and keeps what the clients change in memory: it logs accounts in,
// answers queries from their data, records orders, cancellations, transfers, password changes and
// signatures. setting() is the value of the app's TRADE_SERVER setting that points the module here;
// startShared() starts one for a run and sets the system property that overrides that setting.
package tradeserver;

import SevenZip.Compression.LZMA.Encoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xct.LibXCT220121204;

public class TradeServer {
	public static final String DATA = "stubs/server/tradeserver/tradeserver.json", SETTING = "quoteclient.tradeserver";
	private static final java.nio.charset.Charset LATIN = StandardCharsets.ISO_8859_1, UTF8 = StandardCharsets.UTF_8;

	private final JSONObject data;
	private final BigInteger modulus, privateExponent;
	private HttpServer http;
	private ServerSocket trade;
	private int entNo = 100;

	public TradeServer(String json) throws JSONException {
		data = new JSONObject(json);
		modulus = new BigInteger(data.getJSONObject("key").getString("modulus"), 16);
		privateExponent = new BigInteger(data.getJSONObject("key").getString("privateExponent"), 16);
	}

	private static TradeServer shared;

	/** One server for the run, which the setting (system property) points the app at. */
	public static synchronized TradeServer startShared() throws Exception {
		if (shared == null) {
			shared = start();
		}
		System.setProperty(SETTING, shared.setting());
		return shared;
	}

	/** Starts both sides on free ports of 127.0.0.1, with the data file. */
	public static TradeServer start() throws Exception {
		TradeServer server = new TradeServer(new String(Files.readAllBytes(Paths.get(DATA)), UTF8));
		server.listen();
		return server;
	}

	public void listen() throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(local, 0), 0);
		http.createContext("/bs_Handler.ashx", ex -> answer(ex, platform(ex)));
		http.createContext("/stockquot.aspx", ex -> answer(ex, idleQuotes()));
		http.start();
		trade = new ServerSocket(0, 50, local);
		Thread acceptor = new Thread(() -> {
			while (!trade.isClosed()) {
				try {
					Socket socket = trade.accept();
					Thread t = new Thread(() -> serve(socket), "trade-connection");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "trade-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** "host:httpPort:tradePort", the value of the app's TRADE_SERVER setting. */
	public String setting() {
		return "127.0.0.1:" + http.getAddress().getPort() + ":" + trade.getLocalPort();
	}

	public void stop() throws IOException {
		http.stop(0);
		trade.close();
	}

	// ---------------------------------------------------------------- HTTP side

	private static void answer(HttpExchange ex, String reply) throws IOException {
		byte[] body = reply.getBytes(UTF8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** The request's "k=v|k=v|" parameters, sent encoded (hex) as the body and after param=. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		byte[] coded = readAll(ex.getRequestBody());
		byte[] plain = LibXCT220121204.Deciphering(coded, coded.length);
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : new String(plain == null ? new byte[0] : plain, UTF8).split("\\|")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}

	private static String encoded(String text) {
		byte[] b = text.getBytes(UTF8);
		return new String(LibXCT220121204.encodeData(b, b.length), LATIN);
	}

	private synchronized String platform(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String fid = query.replaceAll(".*[?&]?fid=([^&]*).*", "$1");
		Map<String, String> p = params(ex);
		String mdn = p.get("mdn");
		try {
			JSONObject phone = data.getJSONObject("phones").optJSONObject(mdn == null ? "" : mdn);
			if ("login".equals(fid)) {
				if (phone == null) {
					return mdn + "#fail#该手机号未开通交易平台[401]|";
				}
				String pwd = p.get("pwd");
				if (pwd != null && pwd.length() > 0 && !pwd.equals(phone.getString("xctPass"))) {
					return mdn + "#fail#平台密码错误[402]|";
				}
				return mdn + "#success#登录成功|";
			} else if ("attestation".equals(fid)) {
				JSONObject reply = new JSONObject().put("ResponseCode", "0");
				if (phone != null) {
					reply.put("Result", "1");
				} else if (mdn == null || !mdn.matches("1\\d{10}")) {
					reply.put("ResponseCode", "1").put("ErrorInfo", "手机号码有误");
				} else {
					phone = new JSONObject().put("xctAcc", mdn).put("xctPass", String.format("%06d", new Random().nextInt(1000000)))
							.put("broker", data.getJSONArray("brokers").getJSONObject(0).getString("QsID"));
					data.getJSONObject("phones").put(mdn, phone);
					reply.put("Result", "0").put("XctAcc", phone.getString("xctAcc")).put("XctPass", phone.getString("xctPass"));
				}
				return encoded(reply.toString());
			} else if ("merinfo".equals(fid)) {
				return encoded(merchantInfo(p.get("mid"), phone).toString());
			} else if ("merlist".equals(fid)) {
				JSONArray list = new JSONArray();
				JSONArray brokers = data.getJSONArray("brokers");
				for (int i = 0; i < brokers.length(); i++) {
					JSONObject b = brokers.getJSONObject(i);
					list.put(new JSONObject().put("value", b.getString("QsID") + ":" + b.getString("QsName"))
							.put("stockTrade", b.getString("stockTrade")).put("marginTrade", b.getString("marginTrade")));
				}
				return encoded(new JSONObject().put("ResponseCode", "0").put("BrokersVer", data.getString("brokersVer")).put("Brokers", list).toString());
			} else if ("feedback".equals(fid) || "account".equals(fid)) {
				data.append("feedback".equals(fid) ? "feedback" : "loginReports", new JSONObject(p));
				return "feedback".equals(fid) ? mdn + "#success#提交成功，感谢您的反馈|" : encoded("0");
			}
			return mdn + "#fail#未知请求|";
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The broker's login information; its trade server is this stand-in. */
	private JSONObject merchantInfo(String mid, JSONObject phone) throws JSONException {
		if (mid == null || mid.length() == 0) {
			mid = phone != null ? phone.getString("broker") : "";
		}
		JSONObject broker = broker(mid);
		if (broker == null) {
			return new JSONObject().put("ResponseCode", "1").put("ErrorInfo", "券商不存在[404]");
		}
		JSONObject info = new JSONObject().put("ResponseCode", "0");
		for (String key : new String[] { "QsID", "QsName", "DeptFlag", "AreaFlag", "LoginStyle", "EleopenwtRight", "ElectronicSignPrompt",
				"SignedTips", "JsonAccountInfos", "JsonFunListInfos" }) {
			info.putOpt(key, broker.opt(key));
		}
		info.put("JsonQsIPInfos", new JSONArray().put(new JSONObject().put("IpStyle", "1").put("IpAddress", "127.0.0.1")
				.put("IpPort", String.valueOf(trade.getLocalPort()))));
		JSONArray funds = new JSONArray();
		JSONArray products = data.getJSONArray("idleProducts");
		for (int i = 0; i < products.length(); i++) {
			funds.put(new JSONObject().put("FundCode", products.getJSONArray(i).getString(0)).put("FundState", "1"));
		}
		return info.put("JsonFundTypeInfos", funds);
	}

	private String idleQuotes() {
		StringBuilder xml = new StringBuilder();
		try {
			JSONArray products = data.getJSONArray("idleProducts");
			xml.append("<Response TimeStamp=\"").append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))
					.append("\" ReqType=\"105\" ResponseCode=\"0\" ErrorDesc=\"\"><Array BusinessType=\"110\" DataType=\"1\" FieldCount=\"8\" RecordCount=\"")
					.append(products.length()).append("\">");
			for (int i = 0; i < products.length(); i++) {
				for (int j = 0; j < 8; j++) {
					xml.append("<V>").append(products.getJSONArray(i).getString(j)).append("</V>");
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return xml.append("</Array></Response>").toString();
	}

	// ---------------------------------------------------------------- trade side

	/** A refusal: the code and text the reply carries instead of a body. */
	static class Refusal extends Exception {
		final int code;

		Refusal(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	private void serve(Socket socket) {
		byte[] key = null;
		JSONObject[] session = new JSONObject[1];
		int replies = 0;
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (true) {
				byte[] head = new byte[LibXCT220121204.HEAD + 10];
				in.readFully(head);
				String text = new String(head, 0, 17, LATIN);
				byte[] payload = new byte[Integer.parseInt(new String(head, LibXCT220121204.HEAD, 10, LATIN))];
				in.readFully(payload);
				if (!text.startsWith("XCT220121204")) {
					return;
				}
				int number = Integer.parseInt(text.substring(13, 17));
				if (text.charAt(12) == 'K') {
					key = LibXCT220121204.fixed(new BigInteger(1, java.util.Arrays.copyOf(payload, 128)).modPow(privateExponent, modulus), 16);
					String request = new String(LibXCT220121204.stream(key, number, payload, 128, payload.length - 128), LATIN);
					if (!request.startsWith("funcid:1000#")) {
						return;
					}
					session[0] = null;
					out.write(LibXCT220121204.frame('R', 0, LibXCT220121204.proof(key)));
				} else if (text.charAt(12) == 'D' && key != null) {
					String header = new String(payload, 4, number, LATIN);
					byte[] body = LibXCT220121204.stream(key, LibXCT220121204.toInt(payload, 0), payload, 4 + number, payload.length - 4 - number);
					byte[] plain = reply(header, new String(body, LATIN), session);
					int n = ++replies;
					out.write(LibXCT220121204.frame('R', 0, LibXCT220121204.concat(LibXCT220121204.int4(n), LibXCT220121204.stream(key, n, plain, 0, plain.length))));
				} else {
					return;
				}
				out.flush();
			}
		} catch (EOFException e) {
			// the client closed the connection
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * One request: head "00010001", command type, sequence, cid length and cid, department,
	 * "2000", 32 zeros; the body is samePackBody's JSON. The reply: sequence, command type, code,
	 * 32 zeros, then the text (UTF-16BE) of a refusal, or the body's size, the LZMA properties and
	 * the compressed UTF-8 JSON.
	 */
	private byte[] reply(String head, String body, JSONObject[] session) throws Exception {
		String cmd = head.substring(8, 12), seq = head.substring(12, 16);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write((seq + cmd).getBytes(LATIN));
		String json;
		try {
			int cidLen = Integer.parseInt(head.substring(16, 18).replace("\0", ""));
			if (!head.startsWith("00010001") || !"2000".equals(head.substring(22 + cidLen, 26 + cidLen))) {
				throw new Refusal(1, "请求包头错误");
			}
			synchronized (this) {
				json = handle(Integer.parseInt(cmd), head.substring(18, 18 + cidLen), new JSONObject(body), session);
			}
		} catch (Refusal r) {
			out.write(String.format("%04d", r.code).getBytes(LATIN));
			out.write(new byte[32]);
			out.write(r.getMessage().getBytes(StandardCharsets.UTF_16BE));
			return out.toByteArray();
		}
		out.write("0000".getBytes(LATIN));
		out.write(new byte[32]);
		byte[] plain = json.getBytes(UTF8);
		out.write(LibXCT220121204.int4(plain.length));
		Encoder encoder = new Encoder();
		encoder.SetDictionarySize(1 << 16);
		encoder.WriteCoderProperties(out);
		encoder.Code(new ByteArrayInputStream(plain), out, -1, -1, null);
		return out.toByteArray();
	}

	private String handle(int cmd, String cid, JSONObject req, JSONObject[] session) throws Exception {
		if (cmd == 1001 || cmd == 1701) {
			return login(cmd, req, session);
		}
		if (cmd == 1002) {
			JSONObject phone = data.getJSONObject("phones").optJSONObject(cid);
			JSONObject broker = broker(phone != null ? phone.getString("broker") : "");
			return rows(broker != null ? broker.getJSONArray("departments") : new JSONArray());
		}
		JSONObject a = session[0];
		if (a == null) {
			throw new Refusal(1, "请先登录交易账户");
		}
		if (!a.getString("account").equals(req.optString("Acnt", a.getString("account")))) {
			throw new Refusal(1, "资金账号与登录账户不符");
		}
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		JSONObject money = a.getJSONArray("money").getJSONObject(0);
		switch (cmd) {
		case 1101:
			return rows(a.getJSONArray("money"));
		case 1102:
		case 1103:
			return rows(a.getJSONArray("positions"));
		case 1104:
			return rows(orders(a, null, "已报"));
		case 1301:
			return rows(orders(a, today, null));
		case 1302:
			return rows(orders(a, "<" + today, null));
		case 1303:
			return rows(orders(a, today, "已成"));
		case 1304:
		case 1306:
			return rows(orders(a, "<" + today, "已成"));
		case 1305:
			return rows(a.optJSONArray("flows") != null ? a.getJSONArray("flows") : new JSONArray());
		case 1309:
			if (!a.getString("password").equals(req.optString("Pswd")) || req.optString("NewPswd").length() < 6) {
				throw new Refusal(1, "原交易密码错误或新密码少于6位");
			}
			a.put("password", req.getString("NewPswd"));
			return "{}";
		case 1401:
			return transfer(a, money, req, today);
		case 1402:
			return rows(a.getJSONArray("transfers"));
		case 1403:
			return rows(new JSONArray().put(new JSONObject(bank(a, req, true).toString()).put("BankPswd", "")));
		case 1501:
		case 1502:
			return allot(a, money, req, cmd == 1502, today);
		case 1503:
			return rows(a.optJSONArray("allots") != null ? a.getJSONArray("allots") : new JSONArray());
		case 1504:
			return rows(a.getJSONArray("subAccounts"));
		case 1601:
		case 1604:
			return idle(a, cmd);
		case 1602:
		case 1603:
			return ransom(a, money, req, cmd == 1603);
		case 1801:
			return new JSONObject().put("HaveSigned", a.getString("delistedSigned")).put("CanSign", "1").put("SignType", "0")
					.put("SignInfo", "1".equals(a.getString("delistedSigned")) ? "已签署退市整理股票风险揭示书，是否继续下单？"
							: "买入退市整理股票须先签署风险揭示书，是否签署？").toString();
		case 1802:
			a.put("delistedSigned", "1");
			return new JSONObject().put("SignInfo", "风险揭示书签署成功，是否继续下单？").toString();
		case 1201:
			return order(a, money, req, today);
		case 1202:
			return cancel(a, money, req);
		default:
			throw new Refusal(1, "暂不支持该功能");
		}
	}

	private String login(int cmd, JSONObject req, JSONObject[] session) throws Exception {
		JSONObject a = account(req.optString("LoginAcnt"));
		if (a == null) {
			throw new Refusal(1, "资金账号不存在");
		}
		if (!a.getString("password").equals(req.optString("Pswd"))) {
			throw new Refusal(1, "交易密码错误，请重新输入");
		}
		if ("1".equals(broker(a.getString("broker")).getString("DeptFlag")) && !a.getString("dept").equals(req.optString("DeptNo"))) {
			throw new Refusal(1, "营业部选择错误，请重新选择营业部");
		}
		if (cmd == 1701 && !"1".equals(a.getString("margin"))) {
			throw new Refusal(1, "该账户未开通融资融券权限");
		}
		if (cmd == 1701 && !"1".equals(a.getString("marginSigned"))) {
			throw new Refusal(9777, "您尚未签署融资融券电子合同");
		}
		session[0] = a;
		JSONArray banks = new JSONArray();
		for (int i = 0; i < a.getJSONArray("banks").length(); i++) {
			JSONObject bank = a.getJSONArray("banks").getJSONObject(i);
			banks.put(new JSONObject().put("BankCode", bank.getString("BankCode")).put("BankName", bank.getString("BankName")));
		}
		return new JSONObject().put("MktType", "1").put("DeptNo", a.getString("dept")).put("Acnt", a.getString("account"))
				.put(cmd == 1001 ? "Rows" : "Acnts", a.getJSONArray("stockAccounts")).put("Banks", banks).toString();
	}

	private String order(JSONObject a, JSONObject money, JSONObject req, String today) throws Exception {
		String code = req.optString("StkCode");
		String name = data.getJSONObject("stocks").optString(code, null);
		if (name == null) {
			throw new Refusal(1, "证券代码不存在");
		}
		BigDecimal amount = number(req.optString("EntAmt")), price = number(req.optString("EntPrice"));
		if (amount.signum() <= 0 || price.signum() <= 0) {
			throw new Refusal(1, "委托数量和价格须大于零");
		}
		boolean buy = "1".equals(req.optString("EntDir"));
		if (buy && broker(a.getString("broker")).getJSONArray("delisted").toString().contains("\"" + code + "\"")
				&& !"1".equals(a.getString("delistedSigned"))) {
			throw new Refusal(1022, name + "为退市整理股票，买入前须签署风险揭示书");
		}
		if (buy) {
			BigDecimal cost = amount.multiply(price).setScale(2, BigDecimal.ROUND_HALF_UP);
			if (cost.compareTo(number(money.getString("Available"))) > 0) {
				throw new Refusal(1, "可用资金不足");
			}
			money.put("Available", number(money.getString("Available")).subtract(cost).toPlainString());
			money.put("Frozen", number(money.getString("Frozen")).add(cost).toPlainString());
		} else {
			JSONObject position = position(a, code);
			if (position == null || amount.compareTo(number(position.getString("Available"))) > 0) {
				throw new Refusal(1, "可卖数量不足");
			}
			position.put("Available", shares(number(position.getString("Available")).subtract(amount)));
		}
		String no = String.valueOf(++entNo);
		a.getJSONArray("orders").put(new JSONObject().put("EntNo", no).put("Date", today).put("StkCode", code).put("StkName", name)
				.put("EntDir", buy ? "1" : "2").put("EntAmt", shares(amount)).put("EntPrice", price.toPlainString()).put("State", "已报"));
		return new JSONObject().put("EntNo", no).toString();
	}

	private String cancel(JSONObject a, JSONObject money, JSONObject req) throws Exception {
		JSONArray orders = orders(a, null, "已报");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getString("EntNo").equals(req.optString("EntNo"))) {
				BigDecimal amount = number(o.getString("EntAmt"));
				if ("1".equals(o.getString("EntDir"))) {
					BigDecimal cost = amount.multiply(number(o.getString("EntPrice"))).setScale(2, BigDecimal.ROUND_HALF_UP);
					money.put("Available", number(money.getString("Available")).add(cost).toPlainString());
					money.put("Frozen", number(money.getString("Frozen")).subtract(cost).toPlainString());
				} else {
					JSONObject position = position(a, o.getString("StkCode"));
					position.put("Available", shares(number(position.getString("Available")).add(amount)));
				}
				o.put("State", "已撤");
				return new JSONObject().put("EntNo", o.getString("EntNo")).toString();
			}
		}
		throw new Refusal(1, "该委托不存在或不能撤单");
	}

	/** Bank to account (EntDir 1, needs the bank password) or account to bank (2). */
	private String transfer(JSONObject a, JSONObject money, JSONObject req, String today) throws Exception {
		JSONObject bank = bank(a, req, "1".equals(req.optString("EntDir")));
		BigDecimal amount = number(req.optString("EntAmt"));
		if (amount.signum() <= 0) {
			throw new Refusal(1, "转账金额须大于零");
		}
		boolean in = "1".equals(req.optString("EntDir"));
		BigDecimal from = number(in ? bank.getString("Balance") : money.getString("Available"));
		if (amount.compareTo(from) > 0) {
			throw new Refusal(1, in ? "银行余额不足" : "可取资金不足");
		}
		BigDecimal sign = in ? BigDecimal.ONE : BigDecimal.ONE.negate();
		bank.put("Balance", number(bank.getString("Balance")).subtract(amount.multiply(sign)).toPlainString());
		money.put("Available", number(money.getString("Available")).add(amount.multiply(sign)).toPlainString());
		money.put("Balance", number(money.getString("Balance")).add(amount.multiply(sign)).toPlainString());
		JSONObject record = new JSONObject().put("Date", today).put("BankCode", bank.getString("BankCode")).put("EntDir", in ? "1" : "2")
				.put("EntAmt", amount.toPlainString()).put("State", "成功");
		a.getJSONArray("transfers").put(record);
		a.append("flows", new JSONObject().put("Date", today).put("Business", in ? "银行转证券" : "证券转银行")
				.put("EntAmt", amount.multiply(sign).toPlainString()).put("Balance", money.getString("Balance")));
		return rows(new JSONArray().put(record));
	}

	private JSONObject bank(JSONObject a, JSONObject req, boolean checkPassword) throws Exception {
		JSONArray banks = a.getJSONArray("banks");
		for (int i = 0; i < banks.length(); i++) {
			JSONObject bank = banks.getJSONObject(i);
			if (bank.getString("BankCode").equals(req.optString("BankCode"))) {
				if (checkPassword && !bank.getString("BankPswd").equals(req.optString("BankPswd"))) {
					throw new Refusal(1, "银行密码错误");
				}
				return bank;
			}
		}
		throw new Refusal(1, "未开通该银行的银证转账");
	}

	/** From the account to a sub-account (EntDir 1) or back (2); one key brings all back. */
	private String allot(JSONObject a, JSONObject money, JSONObject req, boolean all, String today) throws Exception {
		JSONArray subs = a.getJSONArray("subAccounts");
		BigDecimal moved = BigDecimal.ZERO;
		for (int i = 0; i < subs.length(); i++) {
			JSONObject sub = subs.getJSONObject(i);
			if (!all && !sub.getString("SubAcnt").equals(req.optString("SubAcnt"))) {
				continue;
			}
			BigDecimal amount = all ? number(sub.getString("Balance")) : number(req.optString("EntAmt"));
			if (!all && "1".equals(req.optString("EntDir"))) {
				amount = amount.negate();
			}
			if (amount.compareTo(number(sub.getString("Balance"))) > 0 || amount.negate().compareTo(number(money.getString("Available"))) > 0) {
				throw new Refusal(1, "可调拨资金不足");
			}
			sub.put("Balance", number(sub.getString("Balance")).subtract(amount).toPlainString());
			money.put("Available", number(money.getString("Available")).add(amount).toPlainString());
			money.put("Balance", number(money.getString("Balance")).add(amount).toPlainString());
			a.append("allots", new JSONObject().put("Date", today).put("SubAcnt", sub.getString("SubAcnt")).put("EntAmt", amount.toPlainString()));
			moved = moved.add(amount);
		}
		if (!all && moved.signum() == 0) {
			throw new Refusal(1, "子账户不存在或金额为零");
		}
		return rows(new JSONArray().put(new JSONObject(money.toString())));
	}

	private String idle(JSONObject a, int cmd) throws Exception {
		JSONArray idle = a.getJSONArray("idle");
		BigDecimal total = BigDecimal.ZERO, draw = BigDecimal.ZERO, last = BigDecimal.ZERO, profit = BigDecimal.ZERO;
		for (int i = 0; i < idle.length(); i++) {
			JSONObject p = idle.getJSONObject(i);
			total = total.add(number(p.getString("TotalMoney")));
			draw = draw.add(number(p.getString("CanDrawMoney")));
			last = last.add(number(p.getString("LastProfit")));
			profit = profit.add(number(p.getString("TotalProfit")));
		}
		if (cmd == 1601) {
			return new JSONObject().put("PosMoney", total.toPlainString()).put("CanDrawMoney", draw.toPlainString())
					.put("LastProfit", last.toPlainString()).put("TotalProfit", profit.toPlainString()).toString();
		}
		return new JSONObject().put("Counter", String.valueOf(idle.length())).put("LastProfitAll", last.toPlainString())
				.put("DrawMoneyAll", draw.toPlainString()).put("PosRS", idle).toString();
	}

	/** Redeems one fund's amount (1602), or all that can be drawn (1603), into the account. */
	private String ransom(JSONObject a, JSONObject money, JSONObject req, boolean all) throws Exception {
		JSONArray idle = a.getJSONArray("idle");
		int count = 0;
		for (int i = 0; i < idle.length(); i++) {
			JSONObject p = idle.getJSONObject(i);
			if (!all && !p.getString("StkCode").equals(req.optString("StkCode"))) {
				continue;
			}
			BigDecimal amount = all ? number(p.getString("CanDrawMoney")) : number(req.optString("EntAmt"));
			if (amount.signum() <= 0 || amount.compareTo(number(p.getString("CanDrawMoney"))) > 0) {
				throw new Refusal(1, "赎回金额超过可取金额");
			}
			p.put("CanDrawMoney", number(p.getString("CanDrawMoney")).subtract(amount).toPlainString());
			p.put("TotalMoney", number(p.getString("TotalMoney")).subtract(amount).toPlainString());
			money.put("Available", number(money.getString("Available")).add(amount).toPlainString());
			money.put("Balance", number(money.getString("Balance")).add(amount).toPlainString());
			count++;
		}
		if (count == 0) {
			throw new Refusal(1, "没有可赎回的理财产品");
		}
		return all ? new JSONObject().put("Info", "已赎回" + count + "笔").toString() : new JSONObject().put("EntNo", String.valueOf(++entNo)).toString();
	}

	// ---------------------------------------------------------------- data

	private JSONObject broker(String id) throws JSONException {
		JSONArray brokers = data.getJSONArray("brokers");
		for (int i = 0; i < brokers.length(); i++) {
			if (brokers.getJSONObject(i).getString("QsID").equals(id)) {
				return brokers.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject account(String no) throws JSONException {
		JSONArray accounts = data.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			if (accounts.getJSONObject(i).getString("account").equals(no)) {
				return accounts.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject position(JSONObject a, String code) throws JSONException {
		JSONArray positions = a.getJSONArray("positions");
		for (int i = 0; i < positions.length(); i++) {
			if (positions.getJSONObject(i).getString("StkCode").equals(code)) {
				return positions.getJSONObject(i);
			}
		}
		return null;
	}

	/** The orders of a date ("<date": before it; null: any) in a state (null: any). */
	private static JSONArray orders(JSONObject a, String date, String state) throws JSONException {
		JSONArray all = a.getJSONArray("orders"), found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			String d = o.getString("Date");
			boolean dateOk = date == null || (date.startsWith("<") ? d.compareTo(date.substring(1)) < 0 : d.equals(date));
			if (dateOk && (state == null || state.equals(o.getString("State")))) {
				found.put(o);
			}
		}
		return found;
	}

	private static String rows(JSONArray rows) throws JSONException {
		return new JSONObject().put("Rows", rows).toString();
	}

	private static BigDecimal number(String text) throws Refusal {
		try {
			return new BigDecimal(text.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
		} catch (RuntimeException e) {
			throw new Refusal(1, "数值有误: " + text);
		}
	}

	private static String shares(BigDecimal amount) {
		return amount.setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
