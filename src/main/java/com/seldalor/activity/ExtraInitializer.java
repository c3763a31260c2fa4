/*
 * A single static entry point that asks the PageLinkLoader singleton to load page links with the
 * application context.
 */
package com.seldalor.activity;

import com.seldalor.HaitaoApplication;

/**
 * Start work of the main process after requests are set up: registers the extra page links that
 * an earlier run cached, so that links from pushes and banners resolve before the main screen opens.
 */
public class ExtraInitializer {

    public static void run() {
        PageLinkLoader.getInstance().loadPageLinks(HaitaoApplication.getContext());
    }
}
