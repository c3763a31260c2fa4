/*
 * The fragment builds a vertical layout with an indicator strip above a pager, then asks the
 * server for the nav categories. Once a non-empty list arrives, setNavItems builds one
 * pull-to-refresh page per category, each with its own StrictSelectListController. The page views,
 * controllers and indicator items share their positions. A page's list is loaded the first time
 * the page is shown while still empty, and pulls down or up on it go to its controller's refresh
 * or loadMore. The controllers are destroyed when the fragment is recycled, or when a new category
 * list replaces them.
 */
package com.seldalor.strictselect;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.HostHolder;
import com.seldalor.activity.StrictSelectListController;
import com.seldalor.ad.MainPageFloatAdManager;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.strictselect.tabbar.NavCategoryItem;
import com.seldalor.strictselect.tabbar.NavCategoryListEntity;
import com.seldalor.strictselect.tabbar.StrickSelectViewPagerIndicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Home tab: the nav categories from the server in a tab strip, and under it one product list per
 * category, each loaded by a StrictSelectListController the first time its page is shown.
 */
public class StrictSelectFragment extends BaseFragment {
    private StrickSelectViewPagerIndicate indicator;
    private ViewPager viewPager;
    /**
     * Index-aligned with the pages and nav items built in setNavItems; it stays empty until the
     * category request succeeds.
     */
    private final List<StrictSelectListController> controllers = new ArrayList<>();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        indicator = new StrickSelectViewPagerIndicate(getActivity());
        view.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(getActivity());
        view.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Tapping an item only moves the pager; the highlight and the first load then come from
        // onPageSelected below.
        indicator.setOnTapSelectedListener(new StrickSelectViewPagerIndicate.OnTapSelectedListener() {
            @Override
            public void onTap(int pos, NavCategoryItem item) {
                viewPager.setCurrentItem(pos);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.selectItem(position);
                loadIfEmpty(position);
            }
        });
        // The request starts while the view is created, so the tab strip and pager stay empty
        // until the answer arrives.
        requestNavCategories();
        return view;
    }

    private void requestNavCategories() {
        RequestManager.getRequest(getActivity()).startRequest(ApiEndpoints.getNavListUrl(), null,
                new EntityRequestCallback(getActivity(), NavCategoryListEntity.class, false, false) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        ArrayList<NavCategoryItem> items = ((NavCategoryListEntity) requestResult).getData();
                        // An empty list is skipped because setNavItems reads item 0. A detached
                        // fragment, where getActivity is null, is skipped because every page needs
                        // an Activity.
                        if (items != null && !items.isEmpty() && getActivity() != null) {
                            setNavItems(items);
                        }
                        return false;
                    }
                });
    }

    private void setNavItems(ArrayList<NavCategoryItem> items) {
        // The old controllers are destroyed first, so a second category answer doesn't leave the
        // previous lists' controllers running beside the new ones.
        destroyControllers();
        final List<View> pages = new ArrayList<>();
        items.get(0).isFirst = true;
        for (int i = 0; i < items.size(); i++) {
            PullToRefreshWithNoDataView page = new PullToRefreshWithNoDataView(getActivity());
            page.setPopWindowVisible(false);
            // Mode BOTH makes a pull down call refresh and a pull up call loadMore, as wired just
            // below.
            page.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
            // Each controller gets its position and category, so controller i always serves page i
            // and nav item i.
            final StrictSelectListController controller = new StrictSelectListController(getActivity(), page,
                    ApiEndpoints.getAdvertTeamProductsUrl(), i, items.get(i), true);
            page.getPullRefreshView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    controller.refresh();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    controller.loadMore();
                }
            });
            controllers.add(controller);
            pages.add(page);
        }
        indicator.setNavItems(items);
        // A new adapter over this call's pages replaces any earlier one, so old page views drop
        // out with their destroyed controllers.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page views live as long as this adapter, so a page removed in destroyItem
                // comes back later with the same list content.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicator.selectItem(0, false);
        // Setting an adapter fires no onPageSelected for page 0, so the first page is loaded here
        // by hand.
        loadIfEmpty(0);
    }

    private void loadIfEmpty(int position) {
        // The size check covers positions with no controller, such as after recycle has cleared
        // the list. A list that already has items is not reloaded when its page is revisited.
        if (position < controllers.size() && controllers.get(position).isListEmpty()) {
            // The load starts through the pull view instead of the controller, so the refresh
            // header shows. It relies on the pull view passing this manual refresh to the
            // OnRefreshListener2 set above, which calls controller.refresh.
            controllers.get(position).getContainer().getPullRefreshView().setRefreshing();
        }
    }

    private void destroyControllers() {
        for (StrictSelectListController controller : controllers) {
            controller.destroy();
        }
        controllers.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        HostHolder.getHost().onMessage(getTag());
        // The float ads shown are picked by the strict-select entry's index.
        MainPageFloatAdManager.getInstance(getActivity()).showFloatAds(EntryBasicInfo.TitleEnum.TO_STRICT_SELECT.getIndex());
    }

    @Override
    public void recycle() {
        // Only the controllers are released here; the page views stay in the pager until the view
        // itself goes away.
        destroyControllers();
    }

    @Override
    public String getPageName() {
        return "StrictSelectFragment";
    }

    @Override
    public void setParams(Map<?, ?> params) {
    }
}
