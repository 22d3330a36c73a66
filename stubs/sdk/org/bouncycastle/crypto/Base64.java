// Stand-in for the Base64 decoder the module imports as org.bouncycastle.crypto.Base64 (a class
// no served library holds under that name): a(...) decodes Base64 text, line breaks allowed, and
// hands the work to java.util.Base64. The flags argument (0 = default) is taken as is.
package org.bouncycastle.crypto;

public class Base64 {

	public static byte[] a(byte[] input, int flags) {
		return java.util.Base64.getMimeDecoder().decode(input);
	}

	public static byte[] a(String input, int flags) {
		return java.util.Base64.getMimeDecoder().decode(input);
	}
}
