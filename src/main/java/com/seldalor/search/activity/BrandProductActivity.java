/*
 * Shows the products of one brand under a brand info header that sticks while the list scrolls.
 * start packs the brand id, the brand name and a belong-to value into the intent, and onCreate
 * reads them back. onCreate uses the name as the page title and links the filter bar and promotion
 * tip into the search result view. loadProducts then sets up that view for a brand search and runs
 * it. The header layout and the result view work together: the header's measured height becomes
 * the result list's top offset, and each product load makes the header layout refresh.
 */
package com.seldalor.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.stickhead.base.StickHeaderLayout;
import com.seldalor.search.enums.SearchType;
import com.seldalor.search.filterbar.SearchResultFilterView;
import com.seldalor.search.view.BrandInfoView;
import com.seldalor.search.view.SearchResultView;

public class BrandProductActivity extends BaseActivity {

    StickHeaderLayout headerLayout;
    private SearchResultView searchResultView;
    private SearchResultFilterView filterView;
    private TextView promotionTipView;
    private BrandInfoView brandInfoView;

    public static void start(Context context, String brandId, String brandName, String belongTo) {
        Intent intent = new Intent(context, BrandProductActivity.class);
        intent.putExtra("BrandID", brandId);
        intent.putExtra("BrandName", brandName);
        // TextUtils.isEmpty treats null and "" alike, so both fall back to "YANXUANZIYING"; the
        // extras' keys must match what onCreate reads.
        intent.putExtra("BelongTo", TextUtils.isEmpty(belongTo) ? "YANXUANZIYING" : belongTo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewById(R.layout.activity_brand_product);
        headerLayout = (StickHeaderLayout) findViewById(R.id.shl_root);
        brandInfoView = (BrandInfoView) findViewById(R.id.brandInfoView);
        searchResultView = (SearchResultView) findViewById(R.id.searchResultView);

        filterView = (SearchResultFilterView) findViewById(R.id.search_filter_view);
        filterView.setIsRecordFilterClick(true);
        promotionTipView = (TextView) findViewById(R.id.promotionTipTv);
        // The filter bar and promotion tip go to the result view before loadProducts runs, so the
        // search can use them.
        searchResultView.setFilterView(filterView, promotionTipView);
        Intent intent = this.getIntent();

        String brandName = intent.getStringExtra("BrandName");
        topView.setTitle(brandName);

        String brandId = intent.getStringExtra("BrandID");
        String belongTo = intent.getStringExtra("BelongTo");

        // brandId and belongTo come straight from the extras and may be null if the activity was
        // started without start().
        loadProducts(brandId, belongTo);

        AnalyticsHelper.onEvent(this, "brand_detail");
    }

    @Override
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.applyDefaultStyle();
    }

    // 显示列表
    public void loadProducts(String brandId, String belongTo) {

        DebugLog.d("xixitest", "searchBrandProduct");
        // Search type, brand info, belong-to and the filter reset are all set before search is
        // called, so the first request uses them.
        searchResultView.setSearchType(SearchType.Brand);
        brandInfoView.setBrandId(brandId);
        searchResultView.setBrandInfo(brandId, brandInfoView);
        searchResultView.setBelongTo(belongTo);
        searchResultView.resetFilter();

        // The query is an empty keyword; the brand id set above is what narrows the results.
        searchResultView.search("");
        searchResultView.setOnProductResListener(new SearchResultView.OnProductResListener() {
            @Override
            public void onProductResLoaded() {
                // Product results change the content height, so the sticky header layout is told
                // to lay itself out again.
                headerLayout.refreshLayout();
            }
        });
        headerLayout.setOnStickHeaderListener(new StickHeaderLayout.OnStickHeaderListener() {
            @Override
            public void onHeaderHeightMeasured(int headerHeight, int stickHeight) {
                searchResultView.setTopViewHeight(headerHeight);
            }

            @Override
            public void onHeightChanged(int height) {

            }

            @Override
            public void onTranslationYChanged(float translationY) {

            }
        });
    }

}
