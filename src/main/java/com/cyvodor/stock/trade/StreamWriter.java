package com.cyvodor.stock.trade;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Implementations write to the stream passed in on each call and return an int result.
 */
public interface StreamWriter 
{
	/**
	 * 将字符串写入流。
	 * @param strBuff 要写入流的字符串缓冲
	 * @param out 输出流
	 */
	public int writeText(String strBuff, OutputStream out) throws IOException ;
	
	/**
	 * 将字节数组写入流。
	 * @param data 要写入流的字节数组
	 * @param offset 偏转量
	 * @param len 有效长度
	 * @param out 输出流
	 */
	public int writeBytes(byte [] data, int offset, int len, OutputStream out) throws IOException ;
}
