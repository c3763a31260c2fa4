/*
 * Holds the custom permission name that guards the login broadcast receiver.
 */
package com.seldalor.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.seldalor.activity.permission.JPUSH_MESSAGE";
    }
}
