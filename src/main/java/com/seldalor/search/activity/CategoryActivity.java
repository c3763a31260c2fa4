/*
 * Shows product categories as pages of a ViewPager with a matching horizontal tab bar. parseIntent
 * reads a category id from the data URI's query or an extra, plus a start index and an optional
 * serialized category list. If a list came with the intent, the pages are built at once. If only
 * an id came, the categories are requested and the page whose id matches is chosen. If neither
 * came, the activity finishes. Pager swipes and tab taps keep the two in sync, and each page's
 * data is loaded when that page is selected.
 */
package com.seldalor.search.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.HScrollActionBar;
import com.seldalor.entity.CategoryData;
import com.seldalor.entity.CategoryListEntity;
import com.seldalor.search.adapter.CategoryPagerAdapter;
import com.seldalor.search.view.CategoryItemViewNew;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        HScrollActionBar.OnItemClickListener {
    public static final String TAG = CategoryActivity.class.getSimpleName();
    private HScrollActionBar scrollActionBar;
    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;
    private ArrayList<CategoryData> categories;
    private ArrayList<String> categoryNames;
    /**
     * Filled by setupPager, one view per named category, in the same order as categoryNames;
     * onPageSelected does nothing while it is empty.
     */
    private List<CategoryItemViewNew> categoryViews = new ArrayList<CategoryItemViewNew>();
    /**
     * Uri.getQueryParameter returns null when the parameter is missing, so this can become null;
     * the callers check it with TextUtils.isEmpty.
     */
    private String categoryId = "";
    private int selectedIndex = 0; // 选中项的索引

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        View view = getLayoutInflater().inflate(R.layout.activity_category_new, null);
        this.scrollActionBar = (HScrollActionBar) view.findViewById(R.id.topScrollActionBar);
        this.viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        this.addContentView(view);
        // If the intent has no usable list and no id, the screen closes before any view is set up.
        if (!parseIntent()) {
            this.finish();
        } else {
            initViews();
            // A list passed in the intent wins over fetching; the request is made only when there
            // is just an id.
            if (null != categories) {
                showSelectedCategory();
            } else if (!TextUtils.isEmpty(categoryId)) {
                requestCategories();
            } else {
                this.finish();
            }
        }
    }

    private void showSelectedCategory() {
        setupPager();
        viewPager.setCurrentItem(selectedIndex);
        // On a new pager, setting the item it already shows (0) does not call onPageSelected, so
        // the first page's data is loaded here. Other indexes load through onPageSelected.
        if (selectedIndex == 0) {
            categoryViews.get(0).loadData();
        }
    }

    private boolean parseIntent() {
        boolean result = false;
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = this.getIntent().getData();
            if (uri != null) {
                // The same key spelling, "cagetoryID", is used for both the URI query and the
                // intent extra.
                categoryId = uri.getQueryParameter("cagetoryID");
            } else {
                categoryId = this.getIntent().getStringExtra("cagetoryID");
            }
            selectedIndex = intent.getIntExtra("index", 0);
            CategoryListEntity categoryEntity = (CategoryListEntity) intent.getSerializableExtra("categoryListEntity");
            if (null != categoryEntity) {
                categories = categoryEntity.getData();
                // A passed list counts only if it is non-empty. An entity with an empty list fails
                // even when an id is present, because the id branch is not reached, and onCreate
                // then finishes.
                result = !(null == categories || categories.isEmpty());
            } else if (!TextUtils.isEmpty(categoryId)) {
                result = true;
            }
        }
        return result;
    }

    private void initViews() {
    }

    private void setupPager() {
        categoryNames = new ArrayList<String>();
        // Categories with an empty name get no tab and no page, so page positions count only named
        // categories.
        for (CategoryData categoryData : categories) {
            String categoryName = categoryData.getName();
            if (!TextUtils.isEmpty(categoryName)) {
                this.categoryNames.add(categoryName);
                CategoryItemViewNew categoryView = new CategoryItemViewNew(this);
                categoryView.setCategoryData(categoryData);
                this.categoryViews.add(categoryView);
            }

        }

        // Tab padding and underline sizes are given in dp and turned into pixels for this screen's
        // density.
        scrollActionBar.setTabVerticalPadding(UIUtil.dip2px(this, 8.0), UIUtil.dip2px(this, 4.0));
        scrollActionBar.setTabStyle(0xff999999, 0xffff5657, 16.0f, UIUtil.dip2px(this, 16.0));
        scrollActionBar.setBottomLine(true, UIUtil.dip2px(this, 65.0), UIUtil.dip2px(this, 2.0), 0xffff5657);
        scrollActionBar.setDatas(categoryNames);
        scrollActionBar.setItemClickListener(this);
        pagerAdapter = new CategoryPagerAdapter(categoryViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    private void requestCategories() {
        // The request is tagged with TAG, and the basic params are built from the application
        // context.
        RequestManager.getRequest(this, TAG).startRequest(0, ApiEndpoints.getCategoryUrl(),
                ImageOptions.getBasicParams(HaitaoApplication.getContext()),
                new EntityRequestCallback(this, CategoryListEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        if (requestResult != null && (requestResult instanceof CategoryListEntity)) {
                            CategoryListEntity categoryListEntity = (CategoryListEntity) requestResult;
                            categories = categoryListEntity.getData();
                            // A null category list leaves the pager empty and the activity open.
                            if (null != categories) {
                                for (int i = 0; i < categories.size(); i++) {
                                    // The first category whose id equals categoryId chooses the
                                    // page, for example an id found at position 3 sets
                                    // selectedIndex to 3. If none matches, the index from the
                                    // intent is kept.
                                    if (categoryId.equals(categories.get(i).getCategoryID())) {
                                        selectedIndex = i;
                                        break;
                                    }
                                }
                                showSelectedCategory();
                            }
                        }
                        return false;
                    }

                });
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(final int position) {
        if (categoryViews.isEmpty()) {
            DebugLog.w(TAG, "onPageSelected mCategoryViews.isEmpty()..");
            return;
        }

        // The tab highlight is updated 50 ms later through the tab bar's message queue, while the
        // page's data is loaded right away below.
        scrollActionBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollActionBar.setSelectedIndex(position);

            }
        }, 50);
        // The bounds check guards against positions outside the views built by setupPager.
        if (position >= 0 && position < categoryViews.size()) {
            CategoryItemViewNew categoryView = categoryViews.get(position);
            categoryView.loadData();
        }
    }

    @Override
    public void onItemClick(int position, ViewGroup groupView, View view) {
        // Moving the pager also fires onPageSelected, which loads that page and sets the tab again
        // after the delay.
        scrollActionBar.setSelectedIndex(position);
        viewPager.setCurrentItem(position);
    }

    @Override
    public String getPageName() {
        return "category";
    }

    @Override
    public void initTopView() {
        topView.setTitle(R.string.hotCate);
        topView.applyDefaultStyle();
    }
}
