/*
 * Shows the user's collected shops in the same way as the product screen, without the edit-mode
 * link. onCreate logs an analytics event, then creates, attaches and shows the shop page. onResume
 * lets that page refresh itself and onDestroy hands teardown to it.
 */
package com.seldalor.userinfo.collection;

import android.os.Bundle;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.CollectionShopPage;
import com.seldalor.base.activity.BaseActivity;

public class CollectionShopActivity extends BaseActivity {
    private CollectionShopPage shopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentPageRefererCode("");
        // Logs the same event key as the collected-products screen, so the two screens are not
        // told apart by this call alone.
        AnalyticsHelper.onEvent2(this,"my_collect_store");
        shopView = new CollectionShopPage(this);
        addContentView(shopView.getView());
        shopView.onPageShow();
    }
    @Override
    protected void onResume() {
        super.onResume();
        shopView.refreshIfNeeded();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        shopView.onDestroy();
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.setTitle("收藏店铺");
        topView.applyDefaultStyle();
    }
}
