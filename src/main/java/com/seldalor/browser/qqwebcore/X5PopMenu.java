/*
 * A LinearLayout subclass whose only constructor is protected and passes a null context.
 */
package com.seldalor.browser.qqwebcore;

import android.widget.LinearLayout;

public class X5PopMenu extends LinearLayout {
    protected X5PopMenu() {
        super(null);
    }
}
