/*
 * Decodes bits from a byte stream by adaptive binary range decoding. setInputStream and then
 * initDecoder must run before any decode call, and decodeBit updates a caller-owned probability
 * array that initProbs resets to even odds.
 */
package com.cyvodor.stock.trade;

import java.io.IOException;
import java.io.InputStream;

public class RangeDecoder {
	int range;
	int code;
	InputStream input;

	static public void initProbs(short p[]) {
		for (int i = 0; i < p.length; i++)
			p[i] = 1024;
	}

	public final int decodeDirectBits(int numTotalBits) throws IOException {
		int result = 0;
		for (int i = numTotalBits; i != 0; i--) {
			range >>>= 1;
			// t is 1 when code is below the halved range, giving bit 0 with code kept; otherwise
			// range is subtracted and the bit is 1.
			int t = (code - range) >>> 31;
			code -= range & (t - 1);
			result = (result << 1) | (1 - t);

			// 区间高 8 位为空时补入下一个字节
			if ((range & ~0xffffff) == 0) {
				code = (code << 8) | input.read();
				range <<= 8;
			}
		}
		return result;
	}

	public int decodeBit(short[] p, int index) throws IOException {
		int prob = p[index];
		int bound = (range >>> 11) * prob;
		int symbol;
		// 无符号比较 code 与 bound，并按结果调整概率
		if ((code ^ 0x80000000) < (bound ^ 0x80000000)) {
			range = bound;
			// Probabilities are out of 2048: from 1024, a 0 raises it to 1056 and a 1 lowers it to
			// 992.
			p[index] = (short) (prob + ((2048 - prob) >>> 5));
			symbol = 0;
		} else {
			range -= bound;
			code -= bound;
			p[index] = (short) (prob - (prob >>> 5));
			symbol = 1;
		}
		if ((range & ~0xffffff) == 0) {
			code = (code << 8) | input.read();
			range <<= 8;
		}
		return symbol;
	}

	public final void closeInput() {
		input = null;
	}

	public final void setInputStream(InputStream stream) {
		input = stream;
	}

	public final void initDecoder() throws IOException {
		code = 0;
		range = 0xFFFFFFFF;
		for (int i = 0; i < 5; i++)
			code = (code << 8) | input.read();
	}
}
