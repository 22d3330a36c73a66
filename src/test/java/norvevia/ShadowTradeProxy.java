package norvevia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import xct.LibXCT220121204;

/**
 * Robolectric runs tradeProxy's native functions through this shadow (robolectric.properties
 * registers it): each goes to the stand-in library stubs/sdk/xct/LibXCT220121204.
 */
@Implements(tradeProxy.class)
public class ShadowTradeProxy {
	@Implementation
	protected int initResource() {
		return LibXCT220121204.initResource();
	}

	@Implementation
	protected int releaseResource() {
		return LibXCT220121204.releaseResource();
	}

	@Implementation
	protected byte[] unpackAndDecrypt(byte[] data, int len) {
		return LibXCT220121204.unpackAndDecrypt(data, len);
	}

	@Implementation
	protected byte[] packAndEncrypt(byte[] data, int headLen, int len) {
		return LibXCT220121204.packAndEncrypt(data, headLen, len);
	}

	@Implementation
	protected byte[] packAndEncryptKey(byte[] data, int len, int seq) {
		return LibXCT220121204.packAndEncryptKey(data, len, seq);
	}

	@Implementation
	protected void setImsgfalg(int flag) {
		LibXCT220121204.setImsgfalg(flag);
	}

	@Implementation
	protected byte[] encodeData(byte[] data, int len) {
		return LibXCT220121204.encodeData(data, len);
	}

	@Implementation
	protected byte[] EncAndDeckit(byte[] data, int len) {
		return LibXCT220121204.EncAndDeckit(data, len);
	}

	@Implementation
	protected int setPublicKey(byte[] key, int len, boolean flag) {
		return LibXCT220121204.setPublicKey(key, len, flag);
	}

	@Implementation
	protected byte[] Deciphering(byte[] data, int len) {
		return LibXCT220121204.Deciphering(data, len);
	}

	@Implementation
	protected boolean verifyKeys(byte[] data, int len) {
		return LibXCT220121204.verifyKeys(data, len);
	}
}
