/*
 * Hosts three switchable panes, a PersonalView for orders and two BbsListStoreController lists for
 * the dynamic feed and the liked posts, under a PersonalCommonBar whose tab changes arrive in
 * onTabVisibleChange. Both lists are built once in initLists with the current member id as a
 * request parameter and share this view as their refresh listener. currentTab records the last
 * pane shown and decides which list refresh(false), pull-down and pull-up act on.
 * setNestEventMedicator must be called before the first tab change, because showing any pane hands
 * nestEventMedicator that pane's pull view as its target.
 */
package com.seldalor.personalcenter.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.BbsListStoreController;
import com.seldalor.activity.CropGestureListener;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.personalcenter.personal.order.PersonalView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class UserInfoViewWithIndicate extends LinearLayout implements PullToRefreshBase.OnRefreshListener<ListView>,
        PersonalCommonBar.OnTabVisibleChangeListener {
    private static final String TAG = UserInfoViewWithIndicate.class.getSimpleName();
    @ViewInject(R.id.personalView)
    private PersonalView personalView;
    @ViewInject(R.id.dynamicContainer)
    private LinearLayout dynamicContainer;
    @ViewInject(R.id.praiseContainer)
    private LinearLayout praiseContainer;
    @ViewInject(R.id.stick_bar_view)
    private PersonalCommonBar stickBar;

    private BbsListStoreController praiseFluxContainer;
    private BbsListStoreController dynamicFluxContainer;

    // -1: none, 0: order tab, 1: dynamic tab, 2: praise tab
    private int currentTab = -1;
    /**
     * Both flags start true and are never reassigned in this class, so every showing of the
     * dynamic or praise pane reloads its list.
     */
    private boolean refreshDynamicOnShow = true, refreshPraiseOnShow = true;

    /**
     * Receives the pull view of whichever pane was shown last as its target.
     */
    private CropGestureListener nestEventMedicator;

    public UserInfoViewWithIndicate(Context context) {
        super(context);
        initView();
    }

    public UserInfoViewWithIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public void setNestEventMedicator(CropGestureListener nestEventMedicator) {
        this.nestEventMedicator = nestEventMedicator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initView() {
        // inflate attaches the layout to this view and inject then fills the annotated fields, so
        // stickBar and both containers exist before the listener is set and initLists runs.
        View view = inflate(getContext(), R.layout.userinfo_view_with_indicate, UserInfoViewWithIndicate.this);
        ViewUtils.inject(UserInfoViewWithIndicate.this, view);
        stickBar.setOnTabVisibleChange(this);
        initLists();
    }

    /**
     * With refreshAll, MemberID is re-read from UserManager and set on both loaders before both
     * reload, so the lists follow a change of user; otherwise only the current tab's list reloads,
     * and tab 0 or -1 does nothing.
     */
    public void refresh(boolean refreshAll) {
        if (refreshAll) {
            Map<String, String> additionalParams = new HashMap<String, String>();
            additionalParams.put("MemberID", getMemberId());
            dynamicFluxContainer.getLoader().setAdditionalParams(additionalParams, true);
            praiseFluxContainer.getLoader().setAdditionalParams(additionalParams, true);
            dynamicFluxContainer.refresh();
            praiseFluxContainer.refresh();
        } else if (1 == currentTab) {
            dynamicFluxContainer.refresh();
        } else if (2 == currentTab) {
            praiseFluxContainer.refresh();
        }
    }

    private void refreshCurrent() {
        // A pull-up calls cleanup on the current tab's list; tab 0 or -1 does nothing.
        if (1 == currentTab) {
            dynamicFluxContainer.cleanup();
        } else if (2 == currentTab) {
            praiseFluxContainer.cleanup();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshCurrent();
    }

    private void initLists() {
        // One map serves both lists and holds the member id read at construction; only
        // refresh(true) replaces it later.
        Map<String, String> additionalParams = new HashMap<String, String>();
        additionalParams.put("MemberID", getMemberId());
        PullToRefreshWithNoDataView listFluxView = createRefreshView();
        // The dynamic list uses the seller feed URL, index 0 and local data loading; the praise
        // list below uses the likes URL and index 1, without setLoadLocalData.
        BbsListStoreController listFluxContainer = new BbsListStoreController.Builder(getContext(), listFluxView, ApiEndpoints.getSellerFeedListUrl(), "BBS_USER_CENTER", 0).setTopicList(false)
                .setLoadLocalData(true).setPullFromStart(false).setAttention(false).setSquare(false).setAdditionalParams(additionalParams, false).build();
        listFluxContainer.setPullFromStart(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dynamicContainer.addView(listFluxView, params);
        dynamicFluxContainer = listFluxContainer;

        PullToRefreshWithNoDataView praiseListFluxView = createRefreshView();
        BbsListStoreController praiseListFluxContainer = new BbsListStoreController.Builder(getContext(), praiseListFluxView, ApiEndpoints.getMyLikesUrl(), "BBS_USER_CENTER", 1).setTopicList(false).setPullFromStart(false).setAttention(false).setSquare(false).setAdditionalParams(additionalParams, false).build();
        praiseListFluxContainer.setPullFromStart(false);
        praiseContainer.addView(praiseListFluxView);
        praiseFluxContainer = praiseListFluxContainer;
    }

    protected String getMemberId() {
        return UserManager.getInstance().getMemberId();
    }

    private PullToRefreshWithNoDataView createRefreshView() {
        PullToRefreshWithNoDataView refreshView = new PullToRefreshWithNoDataView(getContext());
        refreshView.setPopWindowAndNumVisible(false, false);
        // Both lists share this listener, so the pull handlers act on currentTab rather than on
        // the view that was pulled.
        refreshView.setOnRefreshListener(this);
        refreshView.getPullRefreshView().setIsHeadNeedDispatchOverScrollEvent(true);
        // The 20 dp bottom margin is converted to pixels for the current screen density.
        refreshView.setMarginBottom(UIUtil.dip2px(getContext(), 20.0));
        return refreshView;
    }

    @Override
    public void onTabVisibleChange(boolean tab1Visible, boolean tab2Visible, boolean tab3Visible) {
        // Each flag is handled on its own, so currentTab ends as the index of the last true flag;
        // from the bar's updateTabs exactly one is true. Example: (false, true, false) hides the
        // order and praise panes, shows the dynamic pane, points the medicator at its pull view,
        // reloads it and sets currentTab to 1.
        if (tab1Visible) {
            personalView.setVisibility(VISIBLE);
            // Over-scroll dispatch is set here for the order pane; the list panes already had it
            // set in createRefreshView.
            personalView.getPullToRefreshWithNoDataView().getPullRefreshView().setIsHeadNeedDispatchOverScrollEvent(true);
            personalView.getPullToRefreshWithNoDataView().getPullRefreshView().setPersonalNestedEventMedicator(nestEventMedicator);
            nestEventMedicator.setTargetView(personalView.getPullToRefreshWithNoDataView().getPullRefreshView());

            currentTab = 0;
        } else {
            personalView.setVisibility(GONE);
        }

        if (tab2Visible) {
            dynamicContainer.setVisibility(VISIBLE);
            dynamicFluxContainer.getListContainer().getPullRefreshView().setPersonalNestedEventMedicator(nestEventMedicator);
            nestEventMedicator.setTargetView(dynamicFluxContainer.getListContainer().getPullRefreshView());
            if (refreshDynamicOnShow) {
                dynamicFluxContainer.refresh();
            }
            currentTab = 1;
        } else {
            dynamicContainer.setVisibility(GONE);
        }

        if (tab3Visible) {
            praiseContainer.setVisibility(VISIBLE);
            praiseFluxContainer.getListContainer().getPullRefreshView().setPersonalNestedEventMedicator(nestEventMedicator);
            nestEventMedicator.setTargetView(praiseFluxContainer.getListContainer().getPullRefreshView());
            if (refreshPraiseOnShow) {
                praiseFluxContainer.refresh();
            }
            currentTab = 2;
        } else {
            praiseContainer.setVisibility(GONE);
        }
    }
}
