/*
 * Fragment that shows a category page and a brand page in a two-page ViewPager, switched by a tab
 * bar placed in the title view. The pager adapter creates each page lazily, caches it in a field
 * and clears that field when the page is destroyed. Selecting a page calls getDataIfNeed, so each
 * page fetches its ads until a load succeeds. A "type" parameter ("category" or "brand") picks the
 * visible page: setParams applies it at once when the view exists; otherwise it is kept and
 * applied once in onResume.
 */
package com.seldalor.classify;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.HostHolder;
import com.seldalor.ad.MainPageFloatAdManager;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.base.view.HScrollActionBar;
import com.seldalor.base.view.title.CustomTitleTitleView;
import com.seldalor.classify.page.BaseClassifyPage;
import com.seldalor.classify.page.BrandPage;
import com.seldalor.classify.page.ClassifyPage;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.search.activity.SearchFragmentActivity;
import com.seldalor.search.enums.SearchType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.R;

public class ClassifyFragment extends BaseFragment {
    @ViewInject(R.id.title)
    private CustomTitleTitleView titleView;
    @ViewInject(com.seldalor.activity.R.id.viewPager)
    private ViewPager viewPager;
    private HScrollActionBar tabBar;
    private BaseClassifyPage classifyPage;
    private BaseClassifyPage brandPage;
    /**
     * Pending page request from setParams; only a "type" key of "category" (page 0) or "brand"
     * (page 1) has an effect, and the map is set to null once it has been applied.
     */
    private Map<String, String> pageParams;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rst = inflater.inflate(com.seldalor.activity.R.layout.fragment_classify, container, false);
        setup(rst);
        return rst;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs when params arrived before the view was created; the block consumes them, so a
        // later resume does not jump pages again.
        if (pageParams != null && pageParams.get("type") != null) {
            if (viewPager != null) {
                if ("category".equals(pageParams.get("type"))) {
                    viewPager.setCurrentItem(0);
                    // The page may not exist yet; if so, the adapter's instantiateItem creates it
                    // and loads it.
                    if (classifyPage != null) {
                        classifyPage.getDataIfNeed();
                    }
                } else if ("brand".equals(pageParams.get("type"))) {
                    viewPager.setCurrentItem(1);
                    if (brandPage != null) {
                        brandPage.getDataIfNeed();
                    }
                }
            }
            pageParams = null;
        }
        // Passes this fragment's tag to the host on every resume, independent of any page params.
        HostHolder.getHost().onMessage(getTag());
        // Floating ads are requested for the category entry's index each time the fragment
        // resumes.
        MainPageFloatAdManager.getInstance(getActivity()).showFloatAds(EntryBasicInfo.TitleEnum.TO_CATEGORY.getIndex());
    }

    @Override
    public void recycle() {

    }

    /**
     * Injection must come first, because initTitleBar and the adapter below use titleView and
     * viewPager, which are bound by it.
     */
    public void setup(View view) {
        ViewUtils.inject(this, view);
        initTitleBar();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Fixed page count: position 0 is the category page, and any other position is the
                // brand page.
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view;
                if (position == 0) {
                    // A cached page is reused without reloading. A new category page loads with a
                    // loading indicator, and a new brand page loads without one.
                    if (classifyPage == null) {
                        classifyPage = new ClassifyPage(container.getContext());
                        classifyPage.loadData(true);
                    }
                    container.addView(classifyPage);
                    view = classifyPage;
                } else {
                    if (brandPage == null) {
                        brandPage = new BrandPage(container.getContext());
                        brandPage.loadData(false);
                    }
                    container.addView(brandPage);
                    view = brandPage;
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Clearing the field makes the next instantiateItem for this position build a
                // fresh page, which then loads its data again.
                container.removeView((View) object);
                if (position == 0) {
                    classifyPage = null;
                } else {
                    brandPage = null;
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity check works because instantiateItem returns the page view itself as the
                // key object.
                return view == object;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getDataIfNeed only requests data while that page has not completed a successful
                // load, for example after an earlier error.
                if (position == 0) {
                    classifyPage.getDataIfNeed();
                } else {
                    brandPage.getDataIfNeed();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Left title icon opens product search with an empty keyword; the tab labels "分类" (category)
     * and "品牌" (brand) must stay in pager order.
     */
    private void initTitleBar() {
        ImageView leftImageView = titleView.getLeftImageView();
        leftImageView.setImageResource(com.seldalor.activity.R.drawable.common_searchfor_normal);
        leftImageView.setPadding(UIUtil.dip2px(getContext(), 5), leftImageView.getTop(), leftImageView.getRight(), leftImageView.getBottom());
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragmentActivity.launch(getContext(), "", SearchType.Product);
            }
        });
        titleView.showDivider();
        tabBar = new HScrollActionBar(getContext());
        List<String> tabs = new ArrayList<>();
        tabs.add("分类");
        tabs.add("品牌");
        tabBar.setTabVerticalPadding(0, UIUtil.dip2px(getContext(), 4));
        tabBar.setTabStyle(0xff666666, 0xff242424, 14, UIUtil.dip2px(getContext(), 14));
        tabBar.setBottomLine(true, UIUtil.dip2px(getContext(), 38), UIUtil.dip2px(getContext(), 2), 0xff242424);
        tabBar.setGravity(Gravity.CENTER_VERTICAL);
        tabBar.setDatas(tabs);
        titleView.setCustomTitleView(tabBar);
        // Binding links tab taps and page swipes, so the tab list order must match adapter
        // positions 0 and 1.
        tabBar.bindViewPager(viewPager);
    }

    @Override
    public String getPageName() {
        // Page name is the simple class name, "ClassifyFragment".
        return this.getClass().getSimpleName();
    }

    @Override
    public void setParams(Map<?, ?> params) {
        // Unchecked cast: the caller is expected to pass String keys and values, since "type" is
        // read back as a String.
        pageParams = (Map<String, String>) params;
        // If the view is not created yet (viewPager null), the request is kept for onResume.
        if (pageParams != null && pageParams.get("type") != null && viewPager != null) {
            if ("category".equals(pageParams.get("type"))) {
                viewPager.setCurrentItem(0);
                if (classifyPage != null) {
                    classifyPage.getDataIfNeed();
                }
            } else if ("brand".equals(pageParams.get("type"))) {
                viewPager.setCurrentItem(1);
                if (brandPage != null) {
                    brandPage.getDataIfNeed();
                }
            }
        }
        // Params are applied once, here, and then cleared; before the view exists onResume applies them.
        if (viewPager != null) {
            pageParams = null;
        }
    }
}
