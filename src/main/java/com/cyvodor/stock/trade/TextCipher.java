/*
 * Encrypts text by passing its bytes through tradeProxy.EncAndDeckit and hex-encoding the output,
 * and decrypts by hex-decoding and passing the bytes through the same call. A fresh proxy is
 * created and released on each call, and null or empty input gives an empty string.
 */
package com.cyvodor.stock.trade;

import android.text.TextUtils;

import norvevia.tradeProxy;

/**
 * 
 * {@code TextCipher}是交易模块中与业务无关的文本加密器，加密使用的是底层的算法模块。
 * 
 */
public class TextCipher {
	/**
	 * 使用将数据通过底层算法模块加密然后进行16进制转换
	 * 
	 * @param originalData
	 *            原始数据
	 * @return 转换后的数据
	 */
	public String encrypt(String originalData) {
		String 
		/** 转换后的数据 */
		result = "";
		if (!TextUtils.isEmpty(originalData)) {
			// getBytes here and new String in decrypt use the platform default charset, so both
			// must run under the same charset for text to round-trip.
			byte[] 
			/** 原始数据 */
			srcData = originalData.getBytes(), 
			/** 加密后的数据 */
			tarData;
			/** 加解密代理类 */
			tradeProxy proxy = new tradeProxy();
			tarData = proxy.EncAndDeckit(srcData, srcData.length);
			proxy.releaseResource();
			result = new String(HexUtils.encodeHex(tarData));

		}
		return result;
	}

	/**
	 * 使用将数据通过底层算法模块解密
	 * 
	 * @param encryptedData
	 *            经加密和转换的数据
	 * @return 原始数据
	 */
	public String decrypt(String encryptedData) {
		String 
		/** 解密后的数据 */
		result = "";
		if (!TextUtils.isEmpty(encryptedData)) {
			byte[] 
			/** 16进制还原后的加密数据 */
			srcData = HexUtils.decodeHex(encryptedData), 
			/** 解密后的数据 */
			tarData;
			/**加解密代理类**/
			tradeProxy proxy = new tradeProxy();
			tarData = proxy.EncAndDeckit(srcData, srcData.length);
			proxy.releaseResource();
			result = new String(tarData);
		}
		return result;
	}

}
