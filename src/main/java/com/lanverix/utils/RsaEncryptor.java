/*
 * Encrypts the UTF-8 bytes of the text with an embedded X.509 RSA public key using PKCS#1 v1.5
 * padding, and returns the ciphertext as Base64 without line breaks.
 */
package com.lanverix.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密，服务端持有私钥解密
 */
public class RsaEncryptor {

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKfj63sdeCcSDDatOdZlcHyRPA0eSHlzcBozpBIh5p/ztKI5blv1a8NGzis+S0Ard0Jie6vzyKMzskN23/Y/5Zjo198B6zi3k7ucM9Hsb7SwpJGuWaswjewnQnCYCyvwpMiFb5Yldn3d7KSyQvpeL7+utMMnr0AphtOphP+dRpRwIDAQAB";

    /** RSA/ECB/PKCS1Padding 加密后的 Base64 文本 */
    public static String encrypt(String text) {
        try {
            // The key is decoded and parsed again on every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding allows at most the key size in bytes minus 11 bytes of input. Longer
            // text makes doFinal throw, which surfaces as a RuntimeException like any other
            // failure.
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
