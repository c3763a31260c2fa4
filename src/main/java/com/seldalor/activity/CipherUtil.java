/*
 * Encrypts text with AES to Base64. It uses either the caller's key or one key made from 8 secure
 * random bytes on first use and reused for the rest of the process.
 */
package com.seldalor.activity;

import java.security.SecureRandom;

/**
 * Stand-in for the CMB secure keyboard's cipher of what is typed: the bank's own cipher and key
 * are not to be had, and no bank page is reached here. The text is AES-encrypted (Base64) with
 * the page's key, or with a random key of this process when the page gives none.
 */
public class CipherUtil {

    private static String processKey;

    public static String encrypt(String text) {
        // Locked so that two first calls at the same time can't create two different keys.
        synchronized (CipherUtil.class) {
            if (processKey == null) {
                byte[] raw = new byte[8];
                new SecureRandom().nextBytes(raw);
                processKey = CryptoUtils.toHex(raw);
            }
        }
        return encryptWithKey(text, processKey);
    }

    public static String encryptWithKey(String text, String key) {
        return CryptoUtils.aesEncryptBase64(text, key);
    }
}
