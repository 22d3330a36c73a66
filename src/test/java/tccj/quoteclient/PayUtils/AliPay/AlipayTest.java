package tccj.quoteclient.PayUtils.AliPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

/** The Alipay order's signature and the reading of the payment result. */
public class AlipayTest {
	@Test
	public void onlyStatus9000IsPaidAndTheOrderIsSignedWithTheKey() throws Exception {
		assertEquals("9000", new Result("resultStatus={9000};memo={};result={success=\"true\"}").resultCode);
		Result cancelled = new Result("resultStatus={6001};memo={用户取消};result={}");
		assertEquals("6001", cancelled.resultCode);
		assertEquals("用户取消", cancelled.resultStatus);
		assertEquals("", new Result(null).resultCode);

		assertNull(Rsa.sign("partner=\"1\"", Keys.PRIVATE));
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		String sign = Rsa.sign("partner=\"1\"", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
		Signature check = Signature.getInstance("SHA1WithRSA");
		check.initVerify(pair.getPublic());
		check.update("partner=\"1\"".getBytes("UTF-8"));
		assertTrue(check.verify(Base64.getDecoder().decode(sign)));
	}
}
