package com.cyvodor.stock.trade;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Hex coder for HexUtils: writeBytes writes two lower-case hex digits a byte, writeText writes the
 * bytes that a hex text stands for. Each returns the number of characters or bytes it wrote.
 */
public class HexCodec implements StreamWriter {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public int writeBytes(byte[] data, int offset, int len, OutputStream out) throws IOException {
		for (int i = offset; i < offset + len; i++) {
			out.write(DIGITS[(data[i] >> 4) & 0xf]);
			out.write(DIGITS[data[i] & 0xf]);
		}
		return len * 2;
	}

	public int writeText(String text, OutputStream out) throws IOException {
		if (text.length() % 2 != 0) {
			throw new IOException("odd hex length " + text.length());
		}
		for (int i = 0; i < text.length(); i += 2) {
			int hi = Character.digit(text.charAt(i), 16);
			int lo = Character.digit(text.charAt(i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IOException("not a hex digit at " + i);
			}
			out.write((hi << 4) | lo);
		}
		return text.length() / 2;
	}
}
