package tccj.quoteclient.PayUtils.AliPay;

/**
 * 支付宝支付结果：resultStatus={9000};memo={…};result={…}. Only resultCode "9000" means paid.
 */
public class Result {
	public String resultCode = "";
	public String resultStatus = "";

	public Result(String raw) {
		resultCode = getValue(raw, "resultStatus");
		resultStatus = getValue(raw, "memo");
	}

	/** The text between "key={" and the next "}", or "". */
	private static String getValue(String raw, String key) {
		int b = raw == null ? -1 : raw.indexOf(key + "={");
		int e = b < 0 ? -1 : raw.indexOf('}', b);
		return e < 0 ? "" : raw.substring(b + key.length() + 2, e);
	}
}
