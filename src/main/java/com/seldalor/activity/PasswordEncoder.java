/*
 * Base64-encodes the raw bytes on one line, as NO_WRAP leaves out line breaks.
 */
package com.seldalor.activity;

import android.util.Base64;

/**
 * Encodes a password for the login and register requests.
 */
public class PasswordEncoder {

    public static String encode(byte[] password) {
        return Base64.encodeToString(password, Base64.NO_WRAP);
    }
}
