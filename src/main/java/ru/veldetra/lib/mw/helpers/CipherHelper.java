/*
 * Encrypts text in one static call that builds a fresh Cipher each time, keeping no state between
 * calls.
 */
package ru.veldetra.lib.mw.helpers;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper {
    // AES/CBC/PKCS5Padding with the UTF-8 bytes of key and IV; the result in Base64 without line breaks.
    public static String encrypt(String key, String iv, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key UTF-8 bytes must number 16, 24 or 32, and IV bytes 16, or init throws; "short", 5
        // bytes, fails.
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
