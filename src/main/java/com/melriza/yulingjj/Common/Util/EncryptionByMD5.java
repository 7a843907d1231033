/*
 * Computes the MD5 digest of a byte array and writes it out as 32 lower-case hex characters.
 */
package com.melriza.yulingjj.Common.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as a lower-case hex string.
 */
public class EncryptionByMD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String getMD5(byte[] source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source);
            // MD5 yields 16 bytes, so the text is 32 characters long.
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The high nibble is written first. The & 0x0f drops the sign bits that >> spreads
                // from a negative byte, so the byte 0xAF (-81) becomes "af".
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
