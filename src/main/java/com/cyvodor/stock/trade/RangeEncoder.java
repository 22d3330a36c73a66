/*
 * Binary range encoder with adaptive 11-bit probabilities. encodeBit narrows low and range by
 * probs[index], adapts that probability, and renormalizes through shiftLow. shiftLow writes bytes
 * to out but holds back a cached byte and a run of 0xFF bytes until the carry out of bit 32 of low
 * is known. The price table estimates a bit's cost without encoding it.
 */
package com.cyvodor.stock.trade;

import java.io.IOException;
import java.io.OutputStream;

/**
 * range编码
 */
public class RangeEncoder {
    OutputStream out;
    long low; /*之所以是long是因为要记录进位*/
    int range;
    int cache;
    int cacheSize;
    long bytesWritten;
    /**
     * 按概率（右移2位后）查表得到的编码成本
     */
    private static int[] probPrices = new int[512];

    static {
        int i;
        for (i = 8; i >= 0; i--) {
            // Block i fills indices 2^(8-i) up to 2^(9-i)-1. For example, i=8 gives
            // probPrices[1]=512+64=576, and i=0 gives probPrices[256]=64 down to
            // probPrices[511]=0.
            int start = 1 << (9 - i - 1), end =
                    1 << (9 - i);
            for (; start < end; start++)
                probPrices[start] = (i <<
                        6) + (
                        ((end - start) << 6) >>> (9 - i - 1));


        }
    }

    public static int getPrice0(int Prob) {
        return probPrices[Prob >>> 2];
    }

    public static int getPrice1(int Prob) {
        return probPrices[((1 << 11) - Prob) >>> 2];
    }

    /**
     * 求取按符号编码的成本
     *
     * @param prob 概率
     * @param i    符号
     * @return
     */
    public static int getTreePrice(int prob, int i) {
        // For i=0 the index is prob and for i=1 it is 2048-prob, so this matches getPrice0 or
        // getPrice1 without a branch.
        return probPrices[(((prob - i) ^ -i) & 2047) >>> 2];
    }


    public static void initProbs(short[] p) {
        for (int i = 0; i < p.length; i++)
            p[i] = 1 << 10;
    }

    public void shiftLow() throws IOException {
        if ((int) (low >>> 32) != 0 || low < 0xFF000000L) {
            bytesWritten += cacheSize;
            int temp = cache;

            do {
                out.write(temp + (int) (low >>> 32));
                temp = 255;
            } while (--cacheSize != 0);
            cache = ((int) (low)) >>> 24;
        }

        cacheSize++;
        low = (low & 0x00ffffff) << 8;
    }

    public void encodeBit(short[] probs, int index, int symbol)
            throws IOException {
        int prob = probs[index];
        int newBound = (range >>> 11) * prob;
        if (symbol == 0) {
            range = newBound;
            probs[index] = (short) (prob + ((1 << 11) - prob >>> 5));
        } else {
            low += newBound & 0xFFFFFFFFL;
            range -= newBound;
            probs[index] = (short) (prob - (prob >>> 5));
        }

        if ((range & 0xFF000000) == 0) {
            range <<= 8;
            shiftLow();
        }
    }
}
