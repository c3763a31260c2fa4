/*
 * Offers a static UI update entry point that always throws UnsupportedOperationException.
 */
package com.seltanor.sdk.commonupdate;

import android.content.Context;

public class CommonUpdate {

    public static void uiUpdate(Context context) {
        throw new UnsupportedOperationException();
    }
}
