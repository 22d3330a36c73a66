/*
 * Decodes numBits-wide symbols through a RangeDecoder by walking a binary tree of probabilities
 * kept in probs from index 1. decode takes the most significant bit first and decodeReverse the
 * least significant first; the static form reads a tree that starts at index inside a shared
 * array.
 */
package com.cyvodor.stock.trade;

import java.io.IOException;

/**
 * Bit tree decoder
 * 
 */

public class BitTreeDecoder {
	short[] probs;
	int numBits;

	public BitTreeDecoder(int numBits) {
		this.numBits = numBits;
		probs = new short[1 << numBits];
	}

	public static int decodeReverse(short[] probs, int index, RangeDecoder decoder, int numBits) throws IOException {
		int m = 1;
		int symbol = 0;
		for (int i = 0; i < numBits; i++) {
			int bit = decoder.decodeBit(probs, index + m);
			m <<= 1;
			m += bit;
			symbol |= (bit << i);
		}
		return symbol;
	}

	public int decode(RangeDecoder decoder) throws IOException {
		int m = 1;
		for (int i = numBits; i != 0; i--)
			m = (m << 1) + decoder.decodeBit(probs, m);
		// With numBits 3 and bits 1,0,1, m goes 1, 3, 6, 13, and subtracting 8 gives 5.
		return m - (1 << numBits);
	}

	public void reset() {
		RangeDecoder.initProbs(probs);
	}

	public int decodeReverse(RangeDecoder decoder) throws IOException {
		int m = 1;
		int symbol = 0;
		for (int i = 0; i < numBits; i++) {
			int bit = decoder.decodeBit(probs, m);
			m <<= 1;
			m += bit;
			symbol |= (bit << i);
		}
		return symbol;
	}
}
