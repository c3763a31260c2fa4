/*
 * Static helpers for hashing, hex and URL encoding, and AES with Base64 output. The String and
 * byte[] md5 overloads funnel into the stream-based md5, which digests the input in 1024-byte
 * chunks; md5Hex then renders the 16-byte digest as 32 lowercase hex characters. The md5, md5Hex,
 * urlEncode(String) and aesEncryptBase64 wrappers log any Throwable through DebugLog and return
 * null. sha1, aesEncrypt and aesDecrypt let exceptions reach the caller instead.
 */
package com.seldalor.activity;

import android.text.TextUtils;
import android.util.Base64;

import com.seltanor.common.log.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /**
     * Each byte becomes two lowercase hex digits, and a null array gives the empty string. The
     * loop stops before index len, so with off 0, len is the number of bytes written.
     */
    public static String toHex(byte[] bytes, int off, int len) {
        StringBuffer b = new StringBuffer();
        if (bytes == null) {
            return b.toString();
        }
        int i = off;
        while (i < len) {
            // %02x formats a negative Byte as its unsigned value, so (byte) -1 becomes "ff" and 10
            // becomes "0a".
            b.append(String.format("%02x", new Object[]{Byte.valueOf(bytes[i])}));
            i++;
        }
        return b.toString();
    }

    public static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    public static byte[] md5(String v) {
        try {
            // A String is hashed as its UTF-8 bytes. Null input returns null without logging
            // anything.
            return v == null ? null : md5(v.getBytes("utf-8"));
        } catch (Throwable t) {
            DebugLog.w("CryptoUtils", t);
            return null;
        }
    }

    public static String md5Hex(String v) {
        byte[] tmp;
        if (v == null || (tmp = md5(v)) == null) {
            return null;
        }
        return toHex(tmp);
    }

    public static byte[] md5(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads until read returns -1, adding each chunk to the digest. The stream is not
            // closed here; it stays with the caller.
            int len = is.read(buffer);
            while (len != -1) {
                digest.update(buffer, 0, len);
                len = is.read(buffer);
            }
            return digest.digest();
        } catch (Throwable t) {
            DebugLog.w("CryptoUtils", t);
            return null;
        }
    }

    public static byte[] md5(byte[] bytes) {
        ByteArrayInputStream bais;
        if (bytes == null) {
            return null;
        }
        try {
            bais = new ByteArrayInputStream(bytes);
            byte[] md5 = md5(bais);
            bais.close();
            return md5;
        } catch (Throwable t) {
            DebugLog.w("CryptoUtils", t);
            return null;
        }
    }

    public static String md5Hex(byte[] bytes) {
        byte[] tmp;
        if (bytes == null || (tmp = md5(bytes)) == null) {
            return null;
        }
        return toHex(tmp);
    }

    public static String urlEncode(String str, String charset) throws Throwable {
        String ret = URLEncoder.encode(str, charset);
        if (!TextUtils.isEmpty(ret)) {
            // URLEncoder uses form encoding, which turns spaces into '+'. Replacing them gives
            // percent-encoding, so "a b" becomes "a%20b". A literal '+' in the input was already
            // encoded as %2B, so this replacement does not touch it.
            return ret.replace("+", "%20");
        }
        return ret;
    }

    public static String urlEncode(String str) {
        try {
            return urlEncode(str, "utf-8");
        } catch (Throwable t) {
            DebugLog.w("CryptoUtils", t);
            return null;
        }
    }

    public static byte[] sha1(byte[] v) throws Throwable {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(v);
        return digest.digest();
    }

    public static byte[] sha1(String v) throws Throwable {
        // Null or empty input returns null rather than the hash of an empty string.
        if (TextUtils.isEmpty(v)) {
            return null;
        }
        return sha1(v.getBytes("utf-8"));
    }

    /**
     * The byte[] key goes straight into the key spec, so it must have a valid AES key length or
     * init throws.
     */
    public static byte[] aesEncrypt(byte[] key, String plainText) throws Throwable {
        if (key == null || plainText == null) {
            return null;
        }
        byte[] plaintext = plainText.getBytes("UTF-8");
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        // The provider named "BC" must be registered, or getInstance throws. Mode 1 is
        // Cipher.ENCRYPT_MODE. With PKCS7 padding, the output grows to the next full 16-byte
        // block: 5 bytes give 16, and 16 bytes give 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(1, secretKeySpec);
        byte[] cipherText = new byte[cipher.getOutputSize(plaintext.length)];
        // update writes from offset 0 of cipherText and returns how many bytes it wrote. doFinal
        // continues at that offset to append the final padded block.
        cipher.doFinal(cipherText, cipher.update(plaintext, 0, plaintext.length, cipherText, 0));
        return cipherText;
    }

    public static byte[] aesEncrypt(String key, String plainText) throws Throwable {
        if (key == null || plainText == null) {
            return null;
        }
        // The string key is fitted to exactly 16 bytes: its UTF-8 bytes are cut at 16 or followed
        // by zero bytes. So "abc" uses 3 bytes plus 13 zeros, and this overload always uses
        // AES-128.
        byte[] keyBytes = new byte[16];
        byte[] raw = key.getBytes("UTF-8");
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, 16));
        byte[] plaintext = plainText.getBytes("UTF-8");
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(1, secretKeySpec);
        byte[] cipherText = new byte[cipher.getOutputSize(plaintext.length)];
        cipher.doFinal(cipherText, cipher.update(plaintext, 0, plaintext.length, cipherText, 0));
        return cipherText;
    }

    public static byte[] aesDecrypt(byte[] key, byte[] cipherText) throws Throwable {
        if (key == null || cipherText == null) {
            return null;
        }
        // The decryption key is fitted to 16 bytes the same way. Mode 2 is Cipher.DECRYPT_MODE.
        // With NoPadding, the cipher text length must be a multiple of 16, and no padding is
        // stripped, so the result is as long as the input.
        byte[] keyBytes = new byte[16];
        System.arraycopy(key, 0, keyBytes, 0, Math.min(key.length, 16));
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding", "BC");
        cipher.init(2, secretKeySpec);
        byte[] plaintext = new byte[cipher.getOutputSize(cipherText.length)];
        int ptLength = cipher.update(cipherText, 0, cipherText.length, plaintext, 0);
        cipher.doFinal(plaintext, ptLength);
        return plaintext;
    }

    public static String aesEncryptBase64(String msg, String aesPwd) {
        String pwdParamsEncrypt;
        if (msg == null || aesPwd == null) {
            return null;
        }
        try {
            // Base64 flag 0 is DEFAULT, which breaks lines with '\n'. Removing every newline gives
            // a single-line string.
            pwdParamsEncrypt = Base64.encodeToString(aesEncrypt(aesPwd, msg), 0);
            if (!TextUtils.isEmpty(pwdParamsEncrypt) && pwdParamsEncrypt.contains("\n")) {
                pwdParamsEncrypt = pwdParamsEncrypt.replace("\n", "");
            }
            return pwdParamsEncrypt;
        } catch (Throwable e) {
            DebugLog.w("CryptoUtils", e);
            pwdParamsEncrypt = null;
        }
        return pwdParamsEncrypt;
    }
}
