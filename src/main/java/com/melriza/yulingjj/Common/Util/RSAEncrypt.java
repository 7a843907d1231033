package com.melriza.yulingjj.Common.Util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA helpers for the signed upload header.
 */
public class RSAEncrypt {

    private static final String SIGN_ALGORITHM = "SHA1WithRSA";

    /**
     * Reads a PKCS#8 private key given as Base64 text (PEM armour and line breaks allowed).
     */
    public static PrivateKey loadPrivateKey(String privateKeyStr) throws Exception {
        String body = privateKeyStr
                .replace("-----BEGIN PRIVATE KEY-----", "")
                .replace("-----END PRIVATE KEY-----", "")
                .replaceAll("\\s", "");
        byte[] buffer = Base64.decode(body, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
        return KeyFactory.getInstance("RSA").generatePrivate(keySpec);
    }

    /**
     * Signs the data with the private key (SHA1withRSA) and returns the raw signature.
     */
    public static byte[] encryptPrivateSignature(PrivateKey privateKey, byte[] data) throws Exception {
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initSign(privateKey);
        signature.update(data);
        return signature.sign();
    }
}
