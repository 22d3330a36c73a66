package com.cyvodor.stock.trade;

/**
 * {@code Crc32Calculator}为提供的CRC-32计算器。
 * 
 * <p>
 * 使用示例:<br>
 * 
 * <pre>
 *    Crc32Calculator crcCalc = new Crc32Calculator();
 *    byte[] data = new byte[] {0xA, 0xB, 0xC, 0xD, 0xE};
 *    crcCalc.update(data);
 *    int result = crcCalc.getValue();
 * </pre>
 * 
 */
public class Crc32Calculator {
	int crc = 0xffffffff;
	public static int CRC_TABLE[] = new int[256];

	/**
	 * 静态块：填充CRC表格内容，该值恒定不变。
	 * 
	 */
	static {
		/* Ethernet FCS polynomial constant */
		int fcs = 0xedb88320;
		int c;
		for (int n = 0; n < 256; n++) {
			c = n;
			for (int k = 0; k < 8; k++) {
				c = ((c & 1) != 0) ? (fcs ^ (c >>> 1)) : (c >>> 1);
			}
			CRC_TABLE[n] = c;
		}
	}

	/**
	 * 重置计算结果
	 */
	public void reset() {
		crc = 0xffffffff;
	}

	/**
	 * 使用指定的字节数值计算（<b>字节数值相当于低8位</b>），并更新CRC-32计算结果
	 * 
	 * @param value
	 *            将要参与计算的字节数值（<b>字节数值相当于低8位</b>）
	 */
	public void updateByte(int value) {
		// 根据CRC规范，必须将每个新的参与运算的字节值与前一轮的运算结果进行异或，然后与0xFF进行与运算。
		crc = CRC_TABLE[((crc ^ value) & 0Xff)] ^ (crc >>> 8);
	}

	/**
	 * 使用指定字节数组中的每个字节值进行计算，并更新CRC-32计算结果
	 * 
	 * @param buf
	 *            指定的字节数组：将使用其中的每个字节值进行CRC-32校验运算
	 */
	public void update(byte[] buf) {
		for (int i = 0, len = buf.length; i < len; i++) {
			// 根据CRC规范，必须将每个新的参与运算的字节值与前一轮的运算结果进行异或，然后与0xFF进行与运算。
			crc = CRC_TABLE[((crc ^ buf[i]) & 0Xff)] ^ (crc >>> 8);
		}
	}

	/**
	 * 使用指定字节数组中的部分字节值进行计算，并更新CRC-32计算结果
	 * 
	 * @param buf
	 *            指定的字节数组：将使用其中的部分字节值进行CRC-32校验运算
	 * @param offset
	 *            指定的字节数组中用作校验数据的部分的起始位置
	 * @param length
	 *            参与校验运算的字节数组的长度
	 */
	public void update(byte[] buf, int offset, int length) {
		for (int i = 0; i < length; i++) {
			// 根据CRC规范，必须将每个新的参与运算的字节值与前一轮的运算结果进行异或，然后与0xFF进行与运算。
			crc = CRC_TABLE[((crc ^ buf[offset + i]) & 0Xff)] ^ (crc >>> 8);
		}
	}

	/**
	 * 获取CRC-32运算的结果
	 * 
	 * @return CRC-32运算结果
	 */
	public int getValue() {
		return ~crc;
	}
}
