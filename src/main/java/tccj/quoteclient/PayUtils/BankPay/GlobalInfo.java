/*
 * Holds static merchant and order settings shared by the bank-pay code. A static initializer fills
 * them once, and the getters refresh the amount and description from QcConfigHelper on each call.
 */
package tccj.quoteclient.PayUtils.BankPay;

import tccj.quoteclient.QcConfigHelper;

//全局变量管理
public class GlobalInfo {
	
	public static boolean isTest = false;
	public static String merchantName;
	public static String merchantId;
	public static String merchantOrderAmt;
	public static String merchantOrderDesc;
	public static String transTimeout;
	public static String CMD_PAY_PLUGIN = "cmd_pay_plugin";
	public static String checkUrl;
	public static String MERCHANT_PACKAGE = "com.cyvodor.gq.merchant";

	public static boolean isSelectProduct = false;
	public static boolean isShopButtonChecked = true;

	static {
		if (isTest) {
			merchantId = "YOUR_TEST_MERCHANT_ID";
		} else {
			merchantId = "YOUR_MERCHANT_ID";
		}

		merchantName = "示例商户";

		merchantOrderAmt = "1";
		merchantOrderDesc = "掌股专家订购服务";
		transTimeout = "";
	}
	
	public static String getMerchantOrderAmt() {
		// Each call copies the current QcConfigHelper.m_curPrice into merchantOrderAmt, replacing
		// the "1" set at load.
		merchantOrderAmt = QcConfigHelper.m_curPrice;
		return merchantOrderAmt;
	}
	
	public static String getMerchantOrderDesc() {
		// Rebuilds the description from a fixed prefix plus QcConfigHelper.m_curType. A null type
		// appends the text "null".
		merchantOrderDesc = "掌股专家" + QcConfigHelper.m_curType;
		return merchantOrderDesc;
	}
	
}
