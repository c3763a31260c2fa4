/*
 * Registers as a ViewPager page transformer but leaves every page's view unchanged.
 */
package com.seldalor.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CubeTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
    }
}
