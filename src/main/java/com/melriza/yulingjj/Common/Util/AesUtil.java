package com.melriza.yulingjj.Common.Util;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the sensitive values (passwords, codes, account numbers) sent to the fund's gateway:
 * AES/ECB/PKCS5Padding with the gateway's 16-byte key, then Base64 without line breaks. The
 * gateway decrypts with the same key.
 */
public class AesUtil {

    /** Protocol constant shared with the gateway (16 bytes: AES-128). */
    public static final String KEY = "yulingjjgateway1";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * The Base64 text of the encrypted UTF-8 bytes of plain; "" for null or "".
     */
    public String encrypt(String plain) {
        // Empty input is not encrypted, so the gateway gets "" rather than a block of padding.
        if (plain == null || plain.length() == 0) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key's UTF-8 bytes must be exactly 16 for AES-128. A 24- or 32-byte key would
            // switch to AES-192 or AES-256, and any other length makes init throw, so encrypt
            // returns "".
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the text on one line, so it travels as a single form value.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // AES-128 is present on every platform; nothing sensible can be sent otherwise.
            Log.e("AesUtil", "encrypt failed", e);
            return "";
        }
    }
}
