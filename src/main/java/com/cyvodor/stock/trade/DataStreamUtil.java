/*
 * Reads and writes fixed-width string fields and raw byte runs on data streams.
 */
package com.cyvodor.stock.trade;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class DataStreamUtil {
    public static int counter = 0;

    /**
     * Consumes exactly maxLength bytes: in byte mode with maxLength 8, input "AB" then a zero
     * reads 3 bytes, returns "AB" and skips 5. In two-byte mode an odd maxLength of 7 reads up to
     * 3 chars and skips the leftover byte.
     */
    public static String readString(DataInputStream input, int maxLength, boolean unicodeEncoded) throws IOException {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        int length = maxLength;
        if (unicodeEncoded) {
            length = maxLength / 2;
        }
        for (int n = 0; n < length; n++) {
            char c = 0;
            if (unicodeEncoded) {
                c = input.readChar();
                i += 2;
            } else {
                c = (char) input.readUnsignedByte();
                i++;
            }
            if (c != 0) {
                sb.append(c);
            } else {
                input.skip((long) (maxLength - i));
                return sb.toString();
            }
        }
        input.skip((long) (maxLength - i));
        return sb.toString();
    }

    /**
     * Writes exactly len bytes, truncating or zero-padding the value; each char keeps only its low
     * 8 bits. A null value writes nothing.
     */
    public static void writeFixedString(DataOutputStream output, String value, int len) throws IOException {
        if (value != null) {
            int length = value.length();
            byte[] bytes = new byte[len];
            int i = 0;
            int max = Math.min(len, length);
            while (i < max) {
                bytes[i] = (byte) value.charAt(i);
                i++;
            }
            while (i < len) {
                bytes[i] = 0;
                i++;
            }
            output.write(bytes);
        }
    }

    /**
     * Returns null instead of throwing when reading fails partway, e.g. at the end of the stream,
     * or when len is negative.
     */
    public static byte[] readBytes(DataInputStream input, int len) {
        byte[] temp = null;
        try {
            temp = new byte[len];
            for (int i = 0; i < len; i++) {
                temp[i] = input.readByte();
            }
        } catch (Exception e) {
            e.printStackTrace();
            temp = null;
        }
        return temp;
    }
}
