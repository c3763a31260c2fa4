/*
 * Hosts the live list screen: a title bar with a cart badge, a horizontal tab bar of country
 * names, a paged list, and a country picker panel. The tab bar, list pages and picker report to
 * this fragment through listeners, and it keeps `currentPageIndex` and the selected tab in step
 * across the three. EventBus delivers cart count changes and list refresh requests. Refresh
 * requests that arrive while the fragment is not resumed are counted in `pendingRefreshCount` and
 * run once on the next `onResume`.
 */
package com.seldalor.live;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.CartCountEvent;
import com.seldalor.activity.CartCountRefresher;
import com.seldalor.activity.R;
import com.seldalor.activity.TypeEvent;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.HScrollActionBar;
import com.seldalor.live.list.entity.RecommendCountryData;
import com.seldalor.live.list.entity.TaoLiveCountryType;
import com.seldalor.live.list.entity.TaoLivePage;
import com.seldalor.live.list.view.TaoLiveListPage;
import com.seldalor.live.list.view.TaoLiveSeclectCountryView;
import com.seldalor.shopcart.ShoppingCartListActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

public class TaoLiveFragment extends BaseFragment implements HScrollActionBar.OnItemClickListener,
        TaoLiveListPage.PageScrollChangeListener, TaoLiveSeclectCountryView.CountrySelectListener {
    private static final String TAG = TaoLiveFragment.class.getSimpleName();
    @ViewInject(R.id.commonTitleLive)
    public BaseCommonTitle commonTitle;

    @ViewInject(R.id.hscrollbar)
    public HScrollActionBar hScrollBar;    // 直播tab列表

    @ViewInject(R.id.taoLiveListPage)
    public TaoLiveListPage listPage;    // 列表

    @ViewInject(R.id.ivRecommendCountry)
    public ImageView countryArrow;

    @ViewInject(R.id.gvCountrys)
    public TaoLiveSeclectCountryView countrySelectView;

    /**
     * Tab titles in tab-bar order: the fixed country types first, then at most one extra tab added
     * by the country picker.
     */
    ArrayList<String> tabNames;

    /**
     * Index of the page shown in `listPage`, updated by page swipes, tab taps and country picks.
     */
    private int currentPageIndex = 0;

    /**
     * Volatile so that the EventBus handler sees the latest value set by the lifecycle callbacks.
     */
    private volatile boolean resumed = false;
    private volatile int pendingRefreshCount = 0;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View childView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_home_livelist_new, null);
        // Injection must run before anything below touches the annotated view fields, or they are
        // still null.
        ViewUtils.inject(this, childView);
        initTabs();
        countrySelectView.setOnCountrySelectListener(this);
        listPage.setPageScrollChangeListener(this);
        hScrollBar.setItemClickListener(this);
        initTitleBar();
        // Registered here and unregistered in `onDestroy`, so events can arrive after `onPause`
        // while the fragment is not resumed.
        EventBus.getDefault().register(this);
        // Seeds the badge with the count already known, because a `CartCountEvent` only arrives on
        // later changes.
        updateCartCount(CartCountRefresher.getCartCount());
        return childView;
    }

    private void initTitleBar() {
        commonTitle.setTitle(getResources().getString(R.string.tao_live));
        commonTitle.showLeftIcon();
        commonTitle.showRightIconContainer();
        commonTitle.setRightIconBgDrawable(getResources().getDrawable(R.drawable.shopping_gouwuche_default));
        commonTitle.setMessageHidden(true);
        commonTitle.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
                // 购物车
                Intent intent = new Intent(getActivity(), ShoppingCartListActivity.class);
                getActivity().startActivity(intent);

            }

            @Override
            public void onMessageIconClick(View v) {
            }

            @Override
            public void onLeftIconClick(View v) {
                // 关闭
                getActivity().finish();
            }
        });
    }

    /**
     * Toggles the country panel and its arrow icon. On opening, it passes the current tab's name
     * so the panel can mark the matching country.
     */
    @OnClick(R.id.ivRecommendCountry)
    public void handleRecommendClick(View view) {
        if (countrySelectView.getVisibility() == View.VISIBLE) {
            countrySelectView.setVisibility(View.GONE);
            countryArrow.setImageResource(R.drawable.com_taolive_xiala_default);
        } else {
            countrySelectView.setVisibility(View.VISIBLE);
            countryArrow.setImageResource(R.drawable.com_taolive_xiala_hightlight);
            countrySelectView.updateTab(tabNames.get(currentPageIndex));
        }
    }

    @Override
    public void recycle() {
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Refreshes deferred while paused (from setParams or TypeEvent) only count as
        // > 0 here, so any number of them collapses into one first-page refresh.
        if (pendingRefreshCount > 0) {
            listPage.refreshFirstPage();
        }
        // Cleared even when zero, so requests counted before this resume are never replayed a
        // second time.
        pendingRefreshCount = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Guarded because the injected views may not exist yet when the fragment pauses.
        if (countrySelectView != null && countryArrow != null) {
            countrySelectView.setVisibility(View.GONE);
            countryArrow.setImageResource(R.drawable.com_taolive_xiala_default);
        }
    }

    @Override
    public void setParams(Map<?, ?> params) {
        if (params != null) {
            try {
                // A missing key unboxes null and throws, as does a non-Boolean value. The catch
                // below only logs it, and no refresh is queued.
                boolean isNeedToRefresh = (Boolean) params.get("IS_TO_REFRESH_AFTER_SWITH");
                if (isNeedToRefresh) {
                    pendingRefreshCount++;
                }
            } catch (Exception e) {
                DebugLog.d(TAG, "获取参数转换失败");
            }
        }
    }

    @Override
    public String getPageName() {
        return "live_list";
    }

    /**
     * Copies the fixed country type names into `tabNames` before anything can append the extra
     * picker tab.
     */
    private void initTabs() {
        tabNames = new ArrayList<String>();
        String[] titleTab = TaoLiveCountryType.getTaoLiveCountryType();
        for (int i = 0; i < titleTab.length; i++) {
            tabNames.add(titleTab[i]);
        }
        hScrollBar.setBackgroundColor(getResources().getColor(R.color.white));
        hScrollBar.setTabVerticalPadding(UIUtil.dip2px(getActivity(), 7), UIUtil.dip2px(getActivity(), 7));
        hScrollBar.setTabStyle(Color.parseColor("#666666"), Color.parseColor("#ff4d6a"), 15, UIUtil.dip2px(getActivity(), 17));
        hScrollBar.setSelectTextSize(15);
        // Tab names go to the bar after all the styling calls above.
        hScrollBar.setBottomLine(true, 100, 4, 0xffff5657);
        hScrollBar.setDatas(tabNames);
        hScrollBar.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onDestroy() {
        System.out.println("TaoliveFragment onDestroy");
        super.onDestroy();
        // Matches the `register` call in `createContentView`, so this fragment stops receiving
        // events once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called when the user swipes between list pages. Only the tab highlight is moved here, so the
     * list and the bar do not call each other back.
     */
    @Override
    public void onPageIndexChanged(int currentPage) {
        currentPageIndex = currentPage;
        hScrollBar.setSelectedIndex(currentPage);
    }

    @Override
    public void onItemClick(int position, ViewGroup groupView, View view) {
        countrySelectView.hide();
        final int index = position;
        hScrollBar.setSelectedIndex(index);
        // The tab highlight changes at once, while the list page switch runs 50 ms later on the
        // tab bar's handler.
        hScrollBar.postDelayed(new Runnable() {

            @Override
            public void run() {
                listPage.selectPage(index);
            }
        }, 50);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Jumps to the picked country's tab if one exists. Otherwise it shows the country in the
     * single extra tab, appending that tab the first time and reusing it afterwards. Null data,
     * missing tabs or an empty tag name leave everything as it is.
     */
    @Override
    public void onCountrySelected(RecommendCountryData countryData) {
        if (countryData == null) {
            return;
        }
        if (tabNames == null) {
            return;
        }
        String tagName = countryData.getTagName();
        if (TextUtils.isEmpty(tagName)) {
            return;
        }
        if (tabNames.contains(tagName)) {    // tabName 已经包含 跳转过去
            currentPageIndex = tabNames.indexOf(tagName);
            hScrollBar.setSelectedIndex(currentPageIndex);
            listPage.selectPage(currentPageIndex);
        } else {
            // 有则修改已经存在的tabname
            TaoLivePage alterTaoLivePage = TaoLivePage.VARIABLE_OPTION;
            alterTaoLivePage.setName(tagName);
            alterTaoLivePage.setCountryTagId(countryData.getTagID());
            // If the size still equals the fixed type count, no extra tab exists yet, so the tag
            // is appended. Otherwise the entry at `VARIABLE_OPTION`'s ordinal is replaced.
            if (tabNames.size() == TaoLiveCountryType.getTaoLiveCountryType().length) {   // 还没有可变tab，追加
                tabNames.add(tagName);
            } else {
                tabNames.set(TaoLivePage.VARIABLE_OPTION.ordinal(), tagName);
            }
            hScrollBar.setDatas(tabNames);
            currentPageIndex = tabNames.indexOf(tagName);
            // The highlight is set after a 50 ms delay, which gives the bar time to handle the new
            // data passed to `setDatas` just above.
            hScrollBar.postDelayed(new Runnable() {

                @Override
                public void run() {
                    hScrollBar.setSelectedIndex(currentPageIndex);
                }
            }, 50);
            listPage.selectPage(currentPageIndex);
            //选择
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisiable) {
        // Only hiding the panel resets the arrow. Showing it keeps the icon set in
        // `handleRecommendClick`.
        if (!isVisiable) {
            countryArrow.setImageResource(R.drawable.com_product_xiala_default);
        }
    }

    public void onEventMainThread(CartCountEvent event) {
        // 更新购物车
        DebugLog.d(TAG, "接收到刷新购物车数目的事件");
        if (event != null) {
            updateCartCount(event.getCartCount());
        }
    }

    /**
     * Skips the update when the title view has not been injected.
     */
    public void updateCartCount(int targetValue) {
        if (commonTitle != null) {
            commonTitle.updateRightIconBadge(targetValue);
        }
    }

    /**
     * Refreshes the first list page at once when resumed. Otherwise it counts the request for
     * `onResume`.
     */
    public void onEventMainThread(TypeEvent event) {
        // 刷新列表，不在前台时延后到onResume
        DebugLog.d(TAG, "接收到刷新用户中心的请求");
        if (resumed && listPage != null) {
            listPage.refreshFirstPage();
            pendingRefreshCount = 0;
        } else {
            pendingRefreshCount++;
        }
    }

}
