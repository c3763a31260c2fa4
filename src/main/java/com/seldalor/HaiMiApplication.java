/*
 * Tinker entry Application naming HaitaoApplication as its delegate and TinkerLoader as the loader
 * class.
 */
package com.seldalor;

import com.tencent.tinker.loader.app.TinkerApplication;

public class HaiMiApplication extends TinkerApplication {

    public HaiMiApplication() {
        super(7, "com.seldalor.HaitaoApplication", "com.tencent.tinker.loader.TinkerLoader", false);
    }

}
