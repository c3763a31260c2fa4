/*
 * Shows a category list and a brand list as two tabs switched by a two-tab title bar, with an
 * entry into the full brand list on the brand tab. Each list is filled from the ad module
 * endpoint, with alias "cat-list" or "brand-list". A tab is fetched only until it has loaded once,
 * as tracked by categoryLoaded and brandLoaded. Both tabs share one request field, so starting
 * either load cancels the request still held there. switchPage sets the current tab, its referer
 * code and view visibility, and starts the load if needed. A successful load calls switchPage
 * again, which then only updates the views. The first tab comes from the intent.
 */
package com.seldalor.search.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.AdListAdapter;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.ad.entity.AdEntity;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.ExceptionView;
import com.seldalor.base.view.title.TowTabTitleView;

import java.util.HashMap;
import java.util.Map;

public class CategoryBrandActivity extends BaseActivity implements TowTabTitleView.TabSwitchListener {
    /**
     * Each key is the class name, "_" and the enum name, for example
     * "CategoryBrandActivity_CATEGORY".
     */
    public static final String CATEGORY_KEY = CategoryBrandActivity.class.getSimpleName() + "_" + PageType.CATEGORY.toString();
    public static final String BRAND_KEY = CategoryBrandActivity.class.getSimpleName() + "_" + PageType.BRAND.toString();
    private TowTabTitleView tabTitleView;
    private ListView categoryListView;
    private View allBrandEntry;
    private ListView brandListView;
    private AdListAdapter categoryAdapter;
    private AdListAdapter brandAdapter;
    private ExceptionView exceptionView;
    /**
     * Holds the latest ad request from either tab, so the next load can cancel it.
     */
    private IBusinessRequest request;

    private boolean categoryLoaded = false;
    private boolean brandLoaded = false;
    /**
     * Tracks the visible tab; the retry click and switchPage use it.
     */
    private PageType pageType = PageType.CATEGORY; // 页面状态
    /**
     * Set by switchPage from PageVersionMap for the visible tab and returned by
     * getCurrentPageRefererCode.
     */
    private String refererCode = "";

    public static void start(Context context, PageType pageType) {
        Intent intent = new Intent(context, CategoryBrandActivity.class);
        // The enum's name is stored as text under the key "PageType". onCreate compares it with
        // BRAND, and any other or missing value opens the category tab.
        intent.putExtra(PageType.class.getSimpleName(), pageType.toString());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_category_brand_layout, null);
        this.addContentView(view);

        categoryAdapter = new AdListAdapter(this);
        categoryListView = (ListView) view.findViewById(R.id.stickylistCategory);
        categoryListView.setDivider(new ColorDrawable(0));
        categoryListView.setSelector(new ColorDrawable(0));
        categoryListView.setAdapter(categoryAdapter);

        brandAdapter = new AdListAdapter(this);
        brandListView = (ListView) view.findViewById(R.id.adListBrand);
        brandListView.setDivider(new ColorDrawable(0));
        brandListView.setSelector(new ColorDrawable(0));
        brandListView.setAdapter(brandAdapter);

        exceptionView = (ExceptionView) view.findViewById(R.id.exceptionView);
        // The retry view hides itself and reloads whichever tab is current at the time of the tap.
        exceptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exceptionView.setVisibility(View.GONE);
                switch (pageType) {
                    case CATEGORY:
                        loadCategories();
                        break;
                    case BRAND:
                        loadBrands();
                        break;
                }
            }
        });

        allBrandEntry = view.findViewById(R.id.allBrandEntry);
        allBrandEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllBrandActivity.start(CategoryBrandActivity.this);
            }
        });

        String type = getIntent().getStringExtra(PageType.class.getSimpleName());
        boolean isBrand = PageType.BRAND.toString().equals(type);
        // Opening the first tab through onTabSwitched also starts its first load, because neither
        // loaded flag is set yet.
        onTabSwitched(isBrand);
    }


    @Override
    public void onBackClick(View view) {
        finish();
    }

    private void loadBrands() {
        AnalyticsHelper.onEventWithLog(this, "spree_shopping_brand");
        Map<String, String> adParam = new HashMap<String, String>();
        adParam.put("Alias", "brand-list");
        adParam.put("currentVersion", Environment.getInstance(this).getMyVersionName());
        // Map.put replaces values, so "Scene" stays "Newcomer" only for newcomer users and is ""
        // for everyone else.
        adParam.put("Scene", "Newcomer");
        if (!UserManager.getInstance().isNewcomer()) {
            adParam.put("Scene", "");
        }
        // This cancels whatever the shared request still holds, even a category load. A tab's
        // loaded flag is set only in onRequestSuccess, so a tab whose response never arrives is
        // fetched again the next time it is shown.
        if (null != request) {
            request.cancelRequest();
        }
        request = RequestManager.getRequest(this);
        request.startRequest(ApiEndpoints.getAdModuleUrl(), adParam, new EntityRequestCallback(this, AdEntity.class, true, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (requestResult != null && (requestResult instanceof AdEntity)) {
                    AdEntity adEntity = (AdEntity) requestResult;
                    brandAdapter.replaceItems(adEntity.getData());
                    brandAdapter.notifyDataSetChanged();
                }
                // The tab is marked loaded whenever success fires, even if the result was not an
                // AdEntity, so it is not requested again.
                brandLoaded = true;
                // With brandLoaded now true, switchPage only sets the brand views and referer
                // code, and starts no new load.
                switchPage(PageType.BRAND);
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                // After a failure the loaded flag stays false, so both a retry tap and returning
                // to the tab trigger a new request.
                brandListView.setVisibility(View.INVISIBLE);
                exceptionView.setVisibility(View.VISIBLE);
                return super.onRequestError(errorCode, des);
            }
        });
    }

    private void loadCategories() {
        AnalyticsHelper.onEventWithLog(this, "spree_shopping_allcategory");
        Map<String, String> adParam = new HashMap<String, String>();
        adParam.put("Alias", "cat-list");
        adParam.put("Scene", "Newcomer");
        adParam.put("currentVersion", Environment.getInstance(HaitaoApplication.getContext()).getMyVersionName());
        if (!UserManager.getInstance().isNewcomer()) {
            adParam.put("Scene", "");
        }
        if (null != request) {
            request.cancelRequest();
        }
        request = RequestManager.getRequest(this);
        request.startRequest(ApiEndpoints.getAdModuleUrl(), adParam, new EntityRequestCallback(this, AdEntity.class, true, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (requestResult != null && (requestResult instanceof AdEntity)) {
                    AdEntity adEntity = (AdEntity) requestResult;
                    categoryAdapter.replaceItems(adEntity.getData());
                    categoryAdapter.notifyDataSetChanged();
                }
                // As with brands, the flag is set on every success, so returning to this tab does
                // not fetch again.
                categoryLoaded = true;
                switchPage(PageType.CATEGORY);
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                brandListView.setVisibility(View.INVISIBLE);
                exceptionView.setVisibility(View.VISIBLE);
                return super.onRequestError(errorCode, des);
            }
        });
    }

    @Override
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        // The default top view is hidden and replaced by a two-tab title: category on the left,
        // brand on the right, with this activity as the switch listener.
        tabTitleView = new TowTabTitleView(this);
        tabTitleView.setTitles(true, getString(R.string.home_category), getString(R.string.brand), this);
        topView.setVisibility(View.GONE);
        mTopContainer.addView(tabTitleView);
    }

    @Override
    public void onTabSwitched(boolean isRightTab) {
        // The right tab maps to BRAND and the left tab maps to CATEGORY.
        switchPage(isRightTab ? PageType.BRAND : PageType.CATEGORY);
    }

    private void switchPage(PageType pageType) {
        // Any error view is hidden on every switch, so an error from one tab does not stay on top
        // of the other.
        exceptionView.setVisibility(View.GONE);
        this.pageType = pageType;
        switch (pageType) {
            case CATEGORY:
                refererCode = PageVersionMap.getVersion("PURCHASE_CATEGORY");
                brandListView.setVisibility(View.INVISIBLE);
                categoryListView.setVisibility(View.VISIBLE);
                allBrandEntry.setVisibility(View.GONE);
                // A tab is fetched only until its flag is set; after that, switching to it just
                // changes visibility.
                if (!categoryLoaded) {
                    loadCategories();
                }
                break;
            case BRAND:
                refererCode = PageVersionMap.getVersion("PURCHASE_BRAND");
                brandListView.setVisibility(View.VISIBLE);
                categoryListView.setVisibility(View.INVISIBLE);
                allBrandEntry.setVisibility(View.VISIBLE);
                if (!brandLoaded) {
                    loadBrands();
                }
                break;
        }
    }

    @Override
    public String getCurrentPageRefererCode() {
        return refererCode;
    }

    public enum PageType {
        CATEGORY, BRAND
    }
}
