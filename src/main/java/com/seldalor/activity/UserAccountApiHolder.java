/*
 * Returns the stored PasswordModel when set, otherwise a new UserAccountApi on each call.
 */
package com.seldalor.activity;

public class UserAccountApiHolder {
    private static PasswordModel instance;

    public static PasswordModel getUserAccountApi() {
        if (instance == null) {
            return new UserAccountApi();
        } else {
            return instance;
        }
    }
}
