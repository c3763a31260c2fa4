/*
 * Main community home page: a pull-to-refresh container wraps a nested scroll view that holds a
 * head view (ads and banners) above the tabbed feed pager. A pull-down re-requests the ads and
 * reloads the list. The refresh ends when the head view reports its load finished, which also
 * notifies an optional listener passed in the arguments. The top bar opens the camera page, the
 * talent list, or search with a random placeholder from cached startup config. The starting tab
 * comes from params given to setParams, which onResume consumes once. Event handling and pause and
 * resume cleanup follow the same EventBus pattern as the feed fragment.
 */
package com.seldalor.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.BbsUpdateEvent;
import com.seldalor.activity.GestureUtil;
import com.seldalor.activity.HostHolder;
import com.seldalor.activity.ListenerContracts;
import com.seldalor.activity.LoginSuccessEvent;
import com.seldalor.activity.NewsPoller;
import com.seldalor.activity.PayBaseEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.ReplyHolder;
import com.seldalor.activity.StartUpManager;
import com.seldalor.activity.ToastManager;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.ViewPresenter;
import com.seldalor.ad.MainPageFloatAdManager;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.base.view.nesthead.NestHeadContainerView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshNestHeadView;
import com.seldalor.bbs.view.BbsHeadView;
import com.seldalor.bbs.view.BbsViewPagerWithIndicate;
import com.seldalor.bbs.view.ReplyView;
import com.seldalor.config.entity.SearchPlaceholderItem;
import com.seldalor.config.entity.SystemGetConfigData;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.home.DarenListActivity;
import com.seldalor.search.activity.SearchFragmentActivity;
import com.seldalor.search.enums.SearchType;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Map;

public class BbsFragment extends BaseFragment implements ListenerContracts.ExtendedListener {

    private ReplyHolder replyController;

    private ListenerContracts.BaseListener presenter;

    public BbsViewPagerWithIndicate viewPager;
    private ReplyView replyView;
    private ImageView vipIcon;

    private TextView searchTextView;
    public View contentView;
    public NestHeadContainerView nestHeadContainer;
    public PullToRefreshNestHeadView pullRefreshView;
    private SystemGetConfigData config;
    private SearchPlaceholderItem placeholderItem;

    /**
     * The listener is Serializable so it can be stored in the arguments Bundle under
     * "extra_listener".
     */
    public static interface OnRefreshListener extends Serializable {
        public void onRefresh();
    }

    private MainPageFloatAdManager floatAdManager;
    private BbsHeadView headView;
    private OnRefreshListener refreshListener;

    @Override
    public void setPresenter(Object presenter) {
        this.attachPresenter((ListenerContracts.BaseListener) presenter);
    }

    public enum BbsEnum {
        attention, // 关注
        square;      //海淘社区
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is optional; it stays null when there are no arguments or the key is
        // absent. A stored value of another type makes the cast throw.
        if (getArguments() != null) {
            DebugLog.i("BbsFragment", "onRefreshListener: " + getArguments().getSerializable("extra_listener"));
            refreshListener = (OnRefreshListener) getArguments().getSerializable("extra_listener");
        } else {
            DebugLog.i("BbsFragment", "getArguments is null");
        }
        this.presenter = new ViewPresenter(this);
        floatAdManager = MainPageFloatAdManager.getInstance(getActivity());

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup root) {
        View v = inflater.inflate(R.layout.fragment_bbs_home_layout, root, false);
        EventBus.getDefault().register(this);
        // The cast requires the inflated layout's root to be a ViewGroup.
        floatAdManager.attachTo((ViewGroup) v);
        // The config is read once per view creation. updateSearchHint draws placeholders from it
        // on each resume.
        config = StartUpManager.getCachedStartUpData().getSystem_get_config();
        contentView = v;
        pullRefreshView = (PullToRefreshNestHeadView) v.findViewById(R.id.contentContainer);
        // Only pull-down is enabled, which matches the empty onPullUpToRefresh below.
        pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshView.setScrollingWhileRefreshingEnabled(true);

        nestHeadContainer = pullRefreshView.getRefreshableView();
        GestureUtil.setUp(nestHeadContainer);

        headView = new BbsHeadView(getActivity());
        // Scroll offsets go to the head view so it can show or hide its banner as the content
        // scrolls.
        nestHeadContainer.setScrollViewListener(new NestHeadContainerView.ScrollViewListener() {
            @Override
            public void onScrollChanged(NestHeadContainerView webViewLayout,
                                           int l, int t, int oldl, int oldt) {
                headView.updateBannerVisibility(l, t, oldl, oldt);
            }
        });
        viewPager = new BbsViewPagerWithIndicate(getActivity());
        // Adding the head view first places it above the pager inside the nested container.
        nestHeadContainer.addView(headView);
        nestHeadContainer.addView(viewPager);
        viewPager.reloadCurrentList();
        headView.requestAds();
        // The pull-down spinner is stopped by the ads finishing, not by the list reload.
        headView.setOnLoadFinishListener(new BbsHeadView.LoadFinishListener() {
            @Override
            public void onLoadFinished() {
                pullRefreshView.onRefreshComplete();
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        replyView = (ReplyView) v.findViewById(R.id.replyView);
        vipIcon = (ImageView) v.findViewById(R.id.vipPersonIcon);
        searchTextView = (TextView) v.findViewById(R.id.tvTitleSearch);
        v.findViewById(R.id.cameraIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BbsActivity.class);
                getContext().startActivity(intent);
            }
        });
        vipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RefererHelper.setPageRefererCode(getActivity(), null);
                AnalyticsHelper.onEventWithLog(getActivity(), "miquan_topbar_talent_list");
                Intent intent = new Intent(getActivity(), DarenListActivity.class);
                intent.putExtra("WAP", ApiEndpoints.getDarenUrl());
                // CLEAR_TOP brings an existing talent-list instance forward instead of stacking
                // another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, 0);
            }
        });
        v.findViewById(R.id.llSearchContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RefererHelper.setPageRefererCode(getActivity(), null);
                AnalyticsHelper.onEventWithLog(getActivity(), "miquan_recommend_search");
                // The placeholder is the one last chosen by updateSearchHint. Without one, a plain
                // product search opens.
                if (placeholderItem != null) {
                    SearchFragmentActivity.launchWithPlaceholder(getActivity(), placeholderItem);
                } else {
                    SearchFragmentActivity.launch(getActivity(), null, SearchType.Product);
                }
            }
        });
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<NestHeadContainerView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<NestHeadContainerView> refreshView) {
                headView.requestAds();
                viewPager.reloadCurrentList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<NestHeadContainerView> refreshView) {

            }
        });
        return v;
    }

    public void attachPresenter(ListenerContracts.BaseListener presenter) {
        this.presenter = presenter;
    }

    /**
     * Runs on every resume, so the hint can change between visits. If config is null, nothing
     * changes. If config returns no placeholder, placeholderItem becomes null but the old text
     * stays.
     */
    private void updateSearchHint() {
        if (config != null) {
            placeholderItem = config.getRandomPlaceHolder();
            if (placeholderItem != null) {
                searchTextView.setText(placeholderItem.getPlaceholder());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.refreshFirstList();
        headView.clearAds();
    }

    public void onEventMainThread(BbsUpdateEvent event) {
        if (event.isDeleteSuccess()) {
            viewPager.reloadCurrentList();
        }
    }

    /**
     * Set by setParams and cleared at the end of onResume, so a tab request applies to one resume
     * only.
     */
    private Map<String, String> params;

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.i(MainEntryActivity.TAG, "BbsFragment on resume");
        updateSearchHint();
        if (headView != null) {
            headView.resumeBanners();
        }
        HostHolder.getHost().onMessage(getTag());

        if (replyController == null) {
            replyController = new ReplyHolder(replyView, contentView);
            replyController.setActivity(getActivity());
        }
        viewPager.refreshIfNeeded();
        viewPager.refreshRefererCode();
        DebugLog.d("BbsFragment", "params = " + params);
        // A "bbs_tab_key" of "attention" (any case) selects tab 0; any other value selects tab 1.
        // With no params, the user's current tab is kept.
        if (params != null) {
            String flag = params.get("bbs_tab_key");
            if (BbsEnum.attention.toString().equalsIgnoreCase(flag)) {
                viewPager.setSelectIndex(0);
            } else {
                viewPager.setSelectIndex(1);
            }
        }
        params = null;
        NewsPoller.getInstance().requestNews(getActivity());
    }


    @Override
    public void onPause() {
        super.onPause();
        if (headView != null) {
            headView.pauseBanners();
        }
        UserProfileOpener.setSellerFeedTag(null);
        ToastManager.cancelCurrent();
    }

    @Override
    public void recycle() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getPageName() {
        return "BbsFragment";
    }

    @Override
    public void setParams(Map<?, ?> params) {
        // This is an unchecked cast. onResume reads the values as Strings, so callers must pass
        // String values.
        this.params = (Map<String, String>) params;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        replyController.hideKeyboardOnTouchOutside(ev);
        return super.dispatchTouchEvent(ev);
    }

    //登陆成功后重新刷新列表，更新是否喜欢等状态
    public void onEventMainThread(LoginSuccessEvent event) {
        String type = event.getEntryLoginType();
        DebugLog.d("BbsFragment", "onEventMainThread | LoginSuccessEvent | type = " + type);
        // Same rule as the feed fragment: only logins whose type contains "type_bbs_praise" skip
        // the reload.
        if (type == null || !type.contains("type_bbs_praise")) {
            viewPager.reloadCurrentList();
            viewPager.setIsNeedRefresh(true);
        }

    }

    public void onEventMainThread(PayBaseEvent event) {
        viewPager.reloadCurrentList();
        viewPager.setIsNeedRefresh(true);
    }
}
