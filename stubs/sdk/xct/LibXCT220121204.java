// Stand-in for the trade library libXCT220121204.so whose functions norvevia.tradeProxy declares
// native (the library itself can't be had). Under Robolectric the shadow
// src/test/java/norvevia/ShadowTradeProxy.java (registered in src/test/resources/robolectric.properties)
// hands each native call of tradeProxy to the method of the same name here; the stand-in trade
// server (stubs/server/tradeserver) uses the same functions for its side.
//
// What it does: EncAndDeckit XORs with a key stream of a built-in device key (deterministic, so it
// is its own inverse); encodeData XORs with a built-in transport key and writes hex (URL-safe),
// Deciphering undoes that. The socket session: packAndEncryptKey makes a 16-byte session key,
// sends it RSA-wrapped with the broker's public key (setPublicKey, exponent 65537), and
// verifyKeys accepts only the proof of that key the server sends back; packAndEncrypt leaves the
// request's head plain and XORs its body with the session key's stream, unpackAndDecrypt opens a
// reply. Every socket frame, both ways: a 100-byte head ("XCT220121204", the kind K/D/R, four
// digits: the sequence of a key frame or the head length of a request), ten ASCII digits N, then
// N bytes. Request and reply bodies start with the 4-byte number that seeds their key stream.
package xct;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Random;

public final class LibXCT220121204 {
	public static final int HEAD = 100;
	public static final BigInteger EXPONENT = BigInteger.valueOf(65537);
	private static final byte[] DEVICE_KEY = "XCT220121204/device".getBytes();
	private static final byte[] TRANSPORT_KEY = "XCT220121204/transport".getBytes();
	private static final byte[] PROOF = "XCT220121204".getBytes();

	private static BigInteger publicKey;
	private static byte[] sessionKey;
	private static int nonce;

	public static int initResource() {
		return 0;
	}

	public static int releaseResource() {
		return 0;
	}

	public static byte[] EncAndDeckit(byte[] data, int len) {
		return stream(DEVICE_KEY, 0, data, 0, len);
	}

	public static byte[] encodeData(byte[] data, int len) {
		byte[] coded = stream(TRANSPORT_KEY, 0, data, 0, len);
		StringBuilder hex = new StringBuilder();
		for (byte b : coded) {
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString().getBytes();
	}

	/** Undoes encodeData; null when the text is not hex. */
	public static byte[] Deciphering(byte[] data, int len) {
		if (len % 2 != 0) {
			return null;
		}
		byte[] raw = new byte[len / 2];
		for (int i = 0; i < raw.length; i++) {
			int hi = Character.digit(data[2 * i], 16), lo = Character.digit(data[2 * i + 1], 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			raw[i] = (byte) (hi << 4 | lo);
		}
		return stream(TRANSPORT_KEY, 0, raw, 0, raw.length);
	}

	public static int setPublicKey(byte[] key, int len, boolean flag) {
		publicKey = new BigInteger(1, Arrays.copyOf(key, len));
		return 0;
	}

	public static void setImsgfalg(int flag) {
	}

	public static synchronized byte[] packAndEncryptKey(byte[] data, int len, int seq) {
		sessionKey = new byte[16];
		new Random().nextBytes(sessionKey);
		byte[] wrapped = fixed(new BigInteger(1, sessionKey).modPow(EXPONENT, publicKey), 128);
		return frame('K', seq, concat(wrapped, stream(sessionKey, seq, data, 0, len)));
	}

	public static synchronized boolean verifyKeys(byte[] body, int len) {
		return sessionKey != null && Arrays.equals(Arrays.copyOf(body, len), proof(sessionKey));
	}

	public static synchronized byte[] packAndEncrypt(byte[] data, int headLen, int len) {
		int n = ++nonce;
		return frame('D', headLen, concat(concat(int4(n), Arrays.copyOf(data, headLen)), stream(sessionKey, n, data, headLen, len - headLen)));
	}

	/** A reply body opened with the session key; null without a key or a body. */
	public static synchronized byte[] unpackAndDecrypt(byte[] body, int len) {
		if (sessionKey == null || len < 4) {
			return null;
		}
		return stream(sessionKey, toInt(body, 0), body, 4, len - 4);
	}

	/** The key stream of (key, seed) XORed over data[off, off+len). */
	public static byte[] stream(byte[] key, int seed, byte[] data, int off, int len) {
		long s = seed * 0x9E3779B97F4A7C15L;
		for (byte b : key) {
			s = (s ^ (b & 0xff)) * 0x100000001B3L;
		}
		byte[] out = new byte[len];
		long z = 0;
		for (int i = 0; i < len; i++) {
			if ((i & 7) == 0) {
				s += 0x9E3779B97F4A7C15L;
				z = (s ^ (s >>> 30)) * 0xBF58476D1CE4E5B9L;
				z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
				z ^= z >>> 31;
			}
			out[i] = (byte) (data[off + i] ^ (z >>> ((i & 7) * 8)));
		}
		return out;
	}

	/** What the server answers a key exchange with: it proves the server unwrapped the key. */
	public static byte[] proof(byte[] key) {
		return stream(key, -1, PROOF, 0, PROOF.length);
	}

	public static byte[] frame(char kind, int number, byte[] payload) {
		byte[] head = new byte[HEAD + 10];
		byte[] text = ("XCT220121204" + kind + String.format("%04d", number)).getBytes();
		System.arraycopy(text, 0, head, 0, text.length);
		System.arraycopy(String.format("%010d", payload.length).getBytes(), 0, head, HEAD, 10);
		return concat(head, payload);
	}

	public static byte[] fixed(BigInteger value, int len) {
		byte[] b = value.toByteArray();
		byte[] out = new byte[len];
		int n = Math.min(b.length, len);
		System.arraycopy(b, b.length - n, out, len - n, n);
		return out;
	}

	public static byte[] int4(int v) {
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}

	public static int toInt(byte[] b, int off) {
		return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
	}

	public static byte[] concat(byte[] a, byte[] b) {
		byte[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}
}
