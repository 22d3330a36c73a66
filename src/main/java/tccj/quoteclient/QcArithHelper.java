package tccj.quoteclient;

import java.io.UnsupportedEncodingException;

import tccj.quoteclient.PayUtils.BankPay.Utils;

/**
 * 算法工具
 */
public class QcArithHelper {
	/** The lower-case 32-digit hex MD5 of the UTF-8 bytes of str: the password digest the servers check. */
	public static String getMD5Str(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : Utils.md5(str.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
