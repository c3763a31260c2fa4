/*
 * Adds no behavior to ScrollView and offers only the Context-only constructor.
 */
package com.seldalor.base.view.stickhead.base;

import android.content.Context;
import android.widget.ScrollView;

public class HeaderScrollView extends ScrollView {
    public HeaderScrollView(Context context) {
        super(context);
    }
}
