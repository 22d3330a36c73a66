package com.cyvodor.stock.trade;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Utility functions for Hex encoding and decoding.
 *
 */
public class HexUtils {

    private static final StreamWriter codec = new HexCodec();

    /**
     * Hex decodes a string and returns the decoded bytes.
     *
     * @param value - the value to hex decode.
     * @return the hex decoded bytes.
     * @throws RuntimeException if there is an exception decoding the bytes.
     */
    public static byte[] decodeHex(String value) {
        // The codec's writeText does the decoding. An IOException becomes a RuntimeException
        // carrying only the message text.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            codec.writeText(value, baos);
        } catch (IOException e) {
            throw new RuntimeException("exception decoding Hex string: " + e);
        }
        return baos.toByteArray();
    }

    /**
     * Hex encodes a byte array and returns the encoded bytes.
     *
     * @param bytes - the bytes to hex encode.
     * @return the hex encoded bytes.
     * @throws RuntimeException if there is an exception encoding the bytes.
     */
    public static byte[] encodeHex(byte[] bytes) {
        return encodeHexRange(bytes, 0, bytes.length);
    }

    /**
     * Hex encodes a range of a byte array and returns the encoded bytes.
     *
     * @param bytes  - the bytes to hex encode.
     * @param offset -the first byte to hex encode.
     * @param length - the number of bytes to hex encode
     * @return the hex encoded bytes.
     * @throws RuntimeException if there is an exception encoding the bytes.
     */
    public static byte[] encodeHexRange(byte[] bytes, int offset, int length) {
        // offset and length must lie within bytes. The output holds two characters per input byte,
        // so 3 bytes give 6.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            codec.writeBytes(bytes, offset, length, baos);
        } catch (IOException e) {
            throw new RuntimeException("exception encoding Hex string: " + e);
        }
        return baos.toByteArray();
    }

}
