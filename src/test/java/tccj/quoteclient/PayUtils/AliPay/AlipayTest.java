package tccj.quoteclient.PayUtils.AliPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import org.junit.Test;

/** The Alipay order's signature with the merchant's key and the reading of the payment result. */
public class AlipayTest {
	@Test
	public void onlyStatus9000IsPaidAndTheOrderIsSignedWithTheKey() throws Exception {
		assertEquals("9000", new Result("resultStatus={9000};memo={};result={success=\"true\"}").resultCode);
		Result cancelled = new Result("resultStatus={6001};memo={用户取消};result={}");
		assertEquals("6001", cancelled.resultCode);
		assertEquals("用户取消", cancelled.resultStatus);
		assertEquals("", new Result(null).resultCode);

		RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(Keys.PRIVATE)));
		String sign = Rsa.sign("partner=\"1\"", Keys.PRIVATE);
		Signature check = Signature.getInstance("SHA1WithRSA");
		check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
		check.update("partner=\"1\"".getBytes("UTF-8"));
		assertTrue(check.verify(Base64.getDecoder().decode(sign)));
	}
}
