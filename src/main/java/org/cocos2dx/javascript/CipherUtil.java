/*
 * Verifies SHA-256 RSA signatures over text. doCheck decodes a Base64 X.509 public key and checks
 * a Base64 signature against the UTF-8 bytes of the content. It returns false on empty input and
 * on every exception it catches, so callers get a plain yes or no. getPublicKey hands out the
 * embedded key for callers to pass back into doCheck.
 */
package org.cocos2dx.javascript;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class CipherUtil {

    /**
     * Base64 text of an X.509-encoded RSA public key, in the form doCheck parses with
     * X509EncodedKeySpec.
     */
    private static final String PUBLIC_KEY = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAgY228+uNK1PMW4tGjtSS0rM1/y9rGNKlmzQ3Uk0CGIxvp4nT5qyngkgtDwX3bH9jJ+XKGOrLaVvnAG/trlLzRXWK6QFS1VLGPLOVTxwq9r3nDcFldSCugO+CgVfpFTByQMKJkBLNB2wu6rY5oC+PC3YvT2RFvA65RF36I6EXAxuJ/8/W3vaZNK19lWhsf0S9vTcSbzvykNnjgUbtljxPLm4JZzAGxYUpRBtZZW5P4kpz6K9sxwZ6jZlEIPcvyI3QhrVdf4A6wKehaV/zP9AF8VmcUVRWpDUq+CkIbxFL3ofWp5QHRZP3QZj2uuEX+Voit/HG25s+Q6qHqHfEWqWzEZjA0tPygVZ5ougnKSHb/iZkOmspO4m6PvEnZ7R8I6O8ec9biNA5wemkbO/Y7aZ0mjLNhI6sPMpzyXNnna+/15O0upOQPYQ4LHNgVIE84HeYuJ8ip4kSwcX11dqs46T5H+TE5oDIPgrGh8jcOpqcQMQHwTPGsvzO0mpF2/3HKlN1AgMBAAE=";

    /**
     * RSA签名验证算法
     */
    private static final String SIGN_ALGORITHMS = "SHA256WithRSA";
    private static final String TAG = "CipherUtil";
    /**
     * Returns true only when sign is a valid signature of content under publicKey; the key is
     * checked before the data so each kind of empty input logs its own message.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        if(TextUtils.isEmpty(publicKey)) {
            Log.e(TAG, "publicKey is null");
            return false;
        }
        if(TextUtils.isEmpty(content) || TextUtils.isEmpty(sign)) {
            Log.e(TAG,"data is error");
            return false;
        }

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // Both the key and the signature are decoded with Android's Base64.DEFAULT, so they
            // must be standard Base64 and not the URL-safe alphabet.
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature.getInstance(CipherUtil.SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            // The signer must have signed these same UTF-8 bytes, or the check fails even when the
            // text looks identical.
            signature.update(content.getBytes("utf-8"));
            // A mismatched signature makes verify return false rather than throw.
            boolean bverify = signature.verify(Base64.decode(sign, Base64.DEFAULT));
            return bverify;

        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "doCheck NoSuchAlgorithmException" + e);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "doCheck InvalidKeySpecException" + e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "doCheck InvalidKeyException" + e);
        } catch (SignatureException e) {
            Log.e(TAG, "doCheck SignatureException" + e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "doCheck UnsupportedEncodingException" + e);
        }

        // Reached only after a caught exception, so a failure here looks the same to callers as a
        // signature that does not match.
        return false;

    }

    public static String getPublicKey()
    {
        return PUBLIC_KEY;
    }
}
