/*
 * Hosts a full-size BrowserCore and, once given a member id, loads that member's cast page by
 * appending the id to the member cast URL.
 */
package com.seldalor.sellerhome.view;

import android.content.Context;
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
     * The mall home's live page: a browser that fills the page.
     */
    public LiveWebViewBean(Context context) {
        super(context);
        BrowserCore browserCore = new BrowserCore(context);
        // The id lets setMemberId find the browser again with findViewById instead of keeping a
        // field.
        browserCore.setId(R.id.browser_container);
        addView(browserCore, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMemberId(String memberId) {

        // A null memberId is appended as the text "null".
        BrowserCore browserCore = (BrowserCore)findViewById(R.id.browser_container);
        browserCore.loadUrl(ApiEndpoints.getMemberCastUrl() + memberId);

    }

    public PlaceHoderHeaderLayout getPlaceHoderHeaderLayout() {
        return this.placeHoderHeader;
    }
}
