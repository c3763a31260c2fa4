/*
 * Shows the user's collected products in a screen hosted by the base activity. onCreate logs an
 * analytics event, builds the page, adds its view as content and shows it, then links the page's
 * edit mode to the top bar's visibility. onResume and onDestroy pass on to that same page. So the
 * page must exist after onCreate, before the later lifecycle callbacks run.
 */
package com.seldalor.userinfo.collection;

import android.os.Bundle;
import android.view.View;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.CollectionProductPage;
import com.seldalor.base.activity.BaseActivity;

public class CollectionProductActivity extends BaseActivity {
    private CollectionProductPage productView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentPageRefererCode("");
        AnalyticsHelper.onEvent2(this, "my_collect_store");
        productView = new CollectionProductPage(this);
        addContentView(productView.getView());
        productView.onPageShow();
        // The listener is registered after onPageShow, so an edit-mode change fired during that
        // first show call would not reach the top bar.
        productView.setOnEditModeChangeListener(new CollectionProductPage.OnEditModeChangeListener() {
            @Override
            public void onEditModeChanged(boolean isEditMode) {
                // The top bar is hidden while editing
                setTopViewVisible(!isEditMode);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        productView.refreshIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        productView.onDestroy();
    }

    @Override
    public String getPageName() {
        // Returns the bare class name, "CollectionProductActivity", so each subclass or sibling
        // screen reports its own name without overriding this.
        return getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.setTitle("收藏宝贝");
        topView.applyDefaultStyle();
    }
    /**
     * GONE rather than INVISIBLE, so the hidden bar also gives up its layout space to the page
     * content while editing.
     */
    private void setTopViewVisible(boolean isVisible){
        topView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
