/*
 * Stand-in for LitePal (org.litepal), which no registry serves: keeps the application context
 * that the database of the mapped classes is opened with.
 */
package org.litepal;

import android.content.Context;

/**
 * Unlike LitePal's class, this is no Application subclass, so only initialize sets the context.
 */
public class LitePalApplication {

    private static Context context;

    public static void initialize(Context context) {
        LitePalApplication.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("LitePalApplication.initialize was not called");
        }
        return context;
    }
}
