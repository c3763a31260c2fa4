package com.seldalor.sellerhome.view;

import android.widget.FrameLayout;

import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.R;
import com.seldalor.base.view.stickhead.base.PlaceHoderHeaderLayout;
import com.seldalor.browser.webcore.BrowserCore;

public class LiveWebViewBean extends FrameLayout {

    private PlaceHoderHeaderLayout placeHoderHeader;

    protected LiveWebViewBean() {
        super(null);
    }

    /**
     * Needs a browser_container child. memberId is appended by plain concatenation, so a null id
     * adds "null" to the URL.
     */
    public void setMemberId(String memberId) {

        BrowserCore browserCore = (BrowserCore)findViewById(R.id.browser_container);
        browserCore.loadUrl(ApiEndpoints.getMemberCastUrl() + memberId);

    }

    public PlaceHoderHeaderLayout getPlaceHoderHeaderLayout() {
        return this.placeHoderHeader;
    }
}
