/*
 * Fills a static 256-entry CRC-32 lookup table once when the class loads; the instance fields only
 * hold fixed starting values.
 */
package com.cyvodor.stock.trade;

public class Crc32Table extends Placeholder{
	
	int minValue = 0;
	
	int maxValue = 255;
	
	int current = 0;

	boolean enabled = true;
	
	int count = 0;
	
	int shift = 4;
	
	int limit = 0x10400;
	
	private final static int crcTable[] = new int[256];

	// Precomputes the CRC-32 lookup table (reversed polynomial 0xEDB88320)
	static {
		for (int i = 0; i < 256; i++) {
			int c = i;
			for (int k = 0; k < 8; k++) {
				c = ((c & 1) != 0) ? (0xedb88320 ^ (c >>> 1)) : (c >>> 1);
			}
			crcTable[i] = c;
		}
	}
}
