/*
 * Static string helpers: left zero-padding of an int, cutting a decimal string at its point, and
 * splitting on a single separator character.
 */
package com.cyvodor.stock.trade;

import java.util.Vector;

/**
 * 提供与字符串相关的静态辅助方法，如：<br>
 * 格式化数字、提取字串等。
 */

public class StringUtils 
{
	/**
	 * 获取指定长度的数字（int型）字符串（如果长度不足左边补0）
	 * 
	 * @param digitLen
	 *            数字串长度
	 * @param src
	 *            等待转换的源数据
	 * @return 转换后的字符串
	 */
	public static String padWithZeros(int digitLen, int src) {
		String result = new Integer(src).toString();
		// A zero or negative count skips padding, so padWithZeros(4, 7) gives "0007" while
		// padWithZeros(2, 123) stays "123".
		int zeros = digitLen - result.length();
		for (int i = 0; i < zeros; i++) {
			result = "0" + result; // 左边补0
		}
		return result;
	}
	
	/**
	 * 整数部分
	 */
	public static String integerPart(String str) {
		StringBuffer sb = new StringBuffer();
		// Only the first '.' counts, so "12.34" gives "12", and "7" is returned whole.
		int point = str.indexOf('.');
		if (point != -1) {
			sb.append(str.substring(0, point));
		} else
			sb.append(str);

		return sb.toString();
	}
	
	
	/**
	 * 字符串以分隔符分割，返回相应长度字串集合
	 * 
	 * @param SrcStr
	 *            需要分割的串
	 * @param fennoStr
	 *            分隔符
	 * @return 字符串集合部件(Vector).
	 */
	public static Vector splitString(String SrcStr, char fennoStr) {
		int FendPosition = 0;
		int ScrollBeginP = 0;
		boolean FendStatus = true;
		final int HttpScrollLenth = SrcStr.length();
		Vector VectorList;
		VectorList = new Vector();
		// When the text does not end with the separator, one is appended and the loop bound grows
		// by one so the last piece is still collected. For example, "a,b" gives [a, b], and
		// "a,,b," gives [a, "", b].
		if (SrcStr.charAt(HttpScrollLenth - 1) != fennoStr) {
			SrcStr += fennoStr;
			FendStatus = false;
		}
		char srcTemp[] = SrcStr.toCharArray();

		for (int i = 0; i < HttpScrollLenth + (FendStatus ? 0 : 1); i++) {
			if (srcTemp[i] == fennoStr) {
				FendPosition = i;
				VectorList.addElement(SrcStr.substring(ScrollBeginP,
						FendPosition));
				ScrollBeginP = i + 1;
			}
		}
		return VectorList;
	}
}
