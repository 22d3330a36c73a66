/*
 * Encodes a fixed-width symbol most-significant bit first through a binary tree of adaptive
 * probabilities held in probs, and getPrice sums the cost of that same walk without encoding.
 */
package com.cyvodor.stock.trade;

import java.io.IOException;

public class BitTreeEncoder {
	short[] probs;
	int numBitLevels;
	
	public BitTreeEncoder(int numBitLevels) {
		this.numBitLevels = numBitLevels;
		probs = new short[1 << numBitLevels];
	}
	
	public int getPrice(int symbol) {
		int price = 0;
		int m = 1;
		int bitIndex = numBitLevels;
		while (bitIndex != 0) {
			bitIndex--;
			int bit = (symbol >>> bitIndex) & 1;
			price += RangeEncoder.getTreePrice(probs[m], bit);
			// After k bits the node index lies in [2^k, 2^(k+1)), so probs[0] is never used; for
			// example, with 3 levels, symbol 5 visits nodes 1, 3 and 6.
			m = (m << 1) + bit;
		}
		return price;
	}
	
	public void reset() {
		RangeDecoder.initProbs(probs);
	}
	
	public void encode(RangeEncoder rangeEncoder, int symbol) throws IOException {
		int m = 1;
		int bitIndex = numBitLevels;
		while (bitIndex != 0) {
			bitIndex--;
			int bit = (symbol >>> bitIndex) & 1;
			rangeEncoder.encodeBit(probs, m, bit);
			m = (m << 1) | bit;
		}
	}
}
