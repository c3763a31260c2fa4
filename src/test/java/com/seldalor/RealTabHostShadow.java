/*
 * Both shadows are empty, with no @Implementation methods, so using them in place of Robolectric's
 * own leaves every TabHost and TabSpec call to the framework's code.
 */
package com.seldalor;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list of its own and never puts their
 * indicators into the TabWidget, where a phone has them (the app sets its tab clicks there).
 * These two, named in src/test/resources/robolectric.properties, let the real TabHost and
 * TabSpec code run.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
