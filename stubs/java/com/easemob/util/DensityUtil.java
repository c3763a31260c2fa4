/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves.
 * Converts density-independent pixels to pixels for the screen of a context.
 */
package com.easemob.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
