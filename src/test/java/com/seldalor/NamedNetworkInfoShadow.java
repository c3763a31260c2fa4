/*
 * Overrides only getTypeName. The name is chosen from the shadow's type, so any type other than
 * Wi-Fi, Ethernet included, reads as mobile.
 */
package com.seldalor;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric's network info has no type name, which a phone always reports ("WIFI", "MOBILE");
 * the app reads it at start. Named in src/test/resources/robolectric.properties.
 */
@Implements(NetworkInfo.class)
public class NamedNetworkInfoShadow extends ShadowNetworkInfo {

    @Implementation
    protected String getTypeName() {
        return getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
