/*
 * Shows the user's saved items as a two-tab ViewPager. Tab 0 is the product page and tab 1 the
 * shop page, and the adapter creates each page the first time it is needed and then reuses it. A
 * SegmentView placed in the top container takes the place of the normal title bar. Selecting a
 * page updates the referer code and calls refreshCurrentPage, which tells the current page it is
 * shown. onResume and onDestroy are forwarded to whichever pages exist. The product page's edit
 * mode hides the top container while editing.
 */
package com.seldalor.userinfo.collection;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.CollectionProductPage;
import com.seldalor.activity.CollectionShopPage;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.SegmentView;
import com.seldalor.base.view.title.CustomTitleTitleView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity {

    /**
     * Filled by ViewUtils.inject in onCreate, and null before that call.
     */
    @ViewInject(R.id.myCollectionVP)
    ViewPager viewPager;
    private Handler handler = new Handler();
    private CollectionProductPage collectionFragment;
    private CollectionShopPage shopFragment;
    private CustomTitleTitleView titleView;
    /**
     * The pages are cached in fields, so when an item is re-created the same page object and view
     * are used again. destroyItem only detaches the view.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the shop title.
            return (position == 0) ? "收藏宝贝" : "收藏店铺";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View rstView;
            if (position == 0) {
                if (collectionFragment == null) {
                    collectionFragment = new CollectionProductPage(MyCollectionActivity.this);
                    collectionFragment.setOnEditModeChangeListener(new CollectionProductPage.OnEditModeChangeListener() {
                        @Override
                        public void onEditModeChanged(boolean isEditMode) {
                            setTopContainerVisible(!isEditMode);
                        }
                    });
                    // After a page is created, the page that is current gets onPageShow. At
                    // startup with item 0, creating page 0 calls its onPageShow. Creating page 1
                    // as the offscreen neighbour calls refreshCurrentPage again, which still
                    // targets page 0.
                    refreshCurrentPage();
                }
                rstView = collectionFragment.getView();
            } else {
                if (shopFragment == null) {
                    shopFragment = new CollectionShopPage(MyCollectionActivity.this);
                    refreshCurrentPage();
                }
                rstView = shopFragment.getView();
            }
            // Reusing a cached view works only because destroyItem removed it from the container
            // first. addView rejects a child that already has a parent.
            container.addView(rstView);
            return rstView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_my_collection, null);
        ViewUtils.inject(this, view);
        addContentView(view);
        // Starts with an empty referer code, which matches tab 0.
        setCurrentPageRefererCode("");
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the shop tab gets a referer code, the version mapped to "COLLECTED_SHOPS".
                // Any other position clears it.
                if (position == 1) {
                    setCurrentPageRefererCode(PageVersionMap.getVersion("COLLECTED_SHOPS"));
                } else {
                    setCurrentPageRefererCode("");
                }
                refreshCurrentPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        AnalyticsHelper.onEvent(this, "my_collect_store");
        // The tab comes from "extra_index" and defaults to 0. changeIndex ignores any other value
        // and only logs it, so the pager stays on tab 0.
        final int index = getIntent().getIntExtra("extra_index", 0);
        changeIndex(index);
        setupTopContainer();
    }

    private void refreshCurrentPage() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0) {
            if (collectionFragment != null) {
                collectionFragment.onPageShow();
            }
        } else {
            if (shopFragment != null) {
                shopFragment.onPageShow();
            }
        }
    }

    private void changeIndex(final int index) {
        if (index != 0 && index != 1) {
            DebugLog.e("MyCollectionActivity", "changeIndex() index not right");
            return;
        }
        // Posted to run on a later pass of the message loop, after onCreate has returned. Choosing
        // index 1 then fires onPageSelected, which sets the shop referer code and refreshes that
        // page.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Both existing pages are asked to refresh, not only the current one.
        super.onResume();
        if (collectionFragment != null) {
            collectionFragment.refreshIfNeeded();
        }
        if (shopFragment != null) {
            shopFragment.refreshIfNeeded();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (collectionFragment != null) {
            collectionFragment.onDestroy();
        }
        if (shopFragment != null) {
            shopFragment.onDestroy();
        }
    }

    @Override
    public String getPageName() {
        return getClass().getName();
    }

    @Override
    public void initTopView() {
    }

    /**
     * Hides the inherited title bar and shows the top container holding the segmented title. This
     * runs after the adapter and listener are set, so the SegmentView is bound to a fully set-up
     * pager.
     */
    private void setupTopContainer() {
        topView.setVisibility(View.GONE);
        mTopContainer.setVisibility(View.VISIBLE);
        mTopContainer.addView(createSegmentTitle());
    }

    private View createSegmentTitle() {
        titleView = new CustomTitleTitleView(this);
        SegmentView segmentView = new SegmentView(this);
        segmentView.setViewPager(viewPager);
        titleView.setCustomTitleView(segmentView);
        return titleView;
    }

    /**
     * The product page's edit-mode listener calls this with the opposite of isEditMode. It hides
     * the whole container, segment tabs included, while editing.
     */
    public void setTopContainerVisible(boolean visible) {
        mTopContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
