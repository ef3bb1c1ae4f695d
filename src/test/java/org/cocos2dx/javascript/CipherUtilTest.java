/*
 * Tests signature checking with a freshly generated RSA key pair, and checks that the embedded
 * public key and the Base64 helpers are well formed. A SHA256withRSA signature over UTF-8 text
 * with non-ASCII characters must verify only for the same text and key. Changed content, the
 * embedded key, empty input or a non-key must each give false rather than throw.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilTest {
	@Test
	public void acceptsOnlyTheSignatureOfTheSameContent() throws Exception {
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Signature signer = Signature.getInstance("SHA256WithRSA");
		signer.initSign(pair.getPrivate());
		signer.update("{\"order\":\"订单1\"}".getBytes("utf-8"));
		String sign = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
		String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);

		assertTrue(CipherUtil.doCheck("{\"order\":\"订单1\"}", sign, key));
		assertFalse(CipherUtil.doCheck("{\"order\":\"订单2\"}", sign, key));
		// The embedded key did not make this signature, so it must reject it.
		assertFalse(CipherUtil.doCheck("{\"order\":\"订单1\"}", sign, CipherUtil.getPublicKey()));
		assertFalse(CipherUtil.doCheck("", sign, key));
		assertFalse(CipherUtil.doCheck("x", "", key));
		assertFalse(CipherUtil.doCheck("x", sign, ""));
		// Three bytes are valid Base64 but no key encoding.
		assertFalse(CipherUtil.doCheck("x", sign, Base64.encodeToString(new byte[] {1, 2, 3}, Base64.DEFAULT)));
	}

	@Test
	public void embeddedKeyIsAnRsaPublicKey() throws Exception {
		byte[] der = Base64.decode(CipherUtil.getPublicKey(), Base64.DEFAULT);
		RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
		// The embedded key must parse as an X.509-encoded RSA key with a 3072-bit modulus.
		assertEquals(3072, key.getModulus().bitLength());
	}

	@Test
	public void base64RoundTrip() throws Exception {
		// "ab" is 0x61 0x62, which encodes to "YWI=" with one pad; "/wAB" decodes to ff 00 01.
		assertEquals("YWI=", Base64Util.ByteArrToBase64Str("ab".getBytes("utf-8")));
		assertArrayEquals(new byte[] {(byte) 0xff, 0, 1}, Base64Util.base64StrToByteArr("/wAB"));
	}
}
