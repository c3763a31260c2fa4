package com.seldalor.activity;

/**
 * UserAccountApi has no fields, so separate instances behave alike.
 */
public class UserAccountApiHolder {
    private static UserCenterContract instance;

    public static UserCenterContract getUserAccountApi() {
        if (instance == null) {
            return new UserAccountApi();
        } else {
            return instance;
        }
    }
}
