package tccj.quoteclient.PayUtils.AliPay;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import java.util.Base64;

/**
 * 订单签名：SHA1withRSA with the merchant's PKCS#8 private key (Base64), result in Base64.
 */
public class Rsa {
	/** The signature of content, or null when the key is not a usable private key. */
	public static String sign(String content, String privateKey) {
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
			signature.update(content.getBytes("UTF-8"));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
