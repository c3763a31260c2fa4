/*
 * Hosts the personal center: an order list, a "my dynamics" list and a "praised" list, each with
 * its own PersonalTopView header. Tab events go to changeTab, which moves the new list so its tab
 * bar sits where the old one was, then after 100 ms shows only that list. Scroll callbacks compare
 * the active header's bar position with the anchor view's screen Y to show or hide the sticky
 * PersonalCommonBar and fill the title. Loaded header backgrounds are cropped to the title height
 * for the title background. pageState holds "order", "my_dynamic" or "praise", the same strings
 * used as list tags.
 */
package com.seldalor.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seltanor.common.analytics.AnalytisManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.BackgroundLoader;
import com.seldalor.activity.DynamicScrollListener;
import com.seldalor.activity.LayoutUtil;
import com.seldalor.activity.OrderClickEvent;
import com.seldalor.activity.OutOfUserInfoEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.ResetEvent;
import com.seldalor.activity.ScrollListener;
import com.seldalor.activity.SettingManager;
import com.seldalor.activity.TabChangeEvent;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.personal.dynamic.DynamicView;
import com.seldalor.personal.dynamic.PraiseDynamicView;
import com.seldalor.personal.dynamic.UserDynamicView;
import com.seldalor.personal.entity.PersonalTopData;
import com.seldalor.personal.order.PersonalTopView;
import com.seldalor.personal.order.PersonalView;
import com.seldalor.userinfo.SettingActivityNew;
import com.seldalor.userinfo.entity.UserCenterData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

public class UserInfoView extends LinearLayout implements DynamicScrollListener, ScrollListener, BackgroundLoader, BaseCommonTitle.OnTitleIconClickListener {
    private static final String TAG = UserInfoView.class.getSimpleName();
    /*
    * 标题头
    * */
    @ViewInject(R.id.userInfoTitle)
    private BaseCommonTitle titleBar;
    /*
    * 订单页面视图
    * */
    @ViewInject(R.id.personalView)
    private PersonalView personalView;
    /*
    * 动态及赞记录容器
    * */
    @ViewInject(R.id.dynamicContainer)
    private LinearLayout dynamicContainer;
    @ViewInject(R.id.praiseContainer)
    private LinearLayout praiseContainer;
    /*
    * 动态页面
    * */
    private DynamicView dynamicView;
    /*
    * 赞过的记录
    * */
    private DynamicView praiseView;
    /*
    * 用于计算标题位置的锚点
    * */
    @ViewInject(R.id.anthorView)
    private ImageView anchorView;
    /*
    * 挂点栏
    * */
    @ViewInject(R.id.personalCommonBar)
    private PersonalCommonBar commonBar;
    /*
    * 是否显示过吸悬bar
    * */
    private boolean hasShowBar;
    /*
    * 标题背景
    * */
    private Drawable titleBackground;
    /*
    * lv滚到最大的高度
    * */
    private int maxScrollGap;
    /*
    * 默认背景图
    * */
    private Bitmap defaultBitmap;
    /*
    * 当前状态
    * */
    private String pageState = "order";
    /**
     * Set once a loaded or changed background is applied; onTopBgLoad ignores further bitmaps
     * while it is set, and reset clears it.
     */
    private boolean topBgLoaded = false;

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserInfoView(Context context) {
        this(context, null);
    }

    /**
     * Injection must come first because every later step uses injected fields. Each list is tagged
     * with its tab string so onScroll can tell which header moved. All three headers share this
     * view as background loader and the same default bitmap.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.userinfo_view, this);
        ViewUtils.inject(this, view);
        initTitle();
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.personal_bg);
        commonBar.setVisibility(View.GONE);
        personalView.setScrollListener(this);
        personalView.getListView().setTag("order");
        PersonalTopView personalTopView = new PersonalTopView(getContext());
        personalView.setTopView(personalTopView);
        personalTopView.setDefaultBg(defaultBitmap);
        personalTopView.setTopBgLoader(this);
        dynamicView = new UserDynamicView(getContext());
        dynamicView.setUpdateDynamicListener(this);
        ((ListView) dynamicView.pullListView.getRefreshableView()).setTag("my_dynamic");
        dynamicView.setScrollListener(this);
        PersonalTopView dynamicTopView = new PersonalTopView(getContext());
        dynamicView.setDynamicTopView(dynamicTopView);
        // The dynamic lists are built in code, so they must be added to their layout containers
        // here.
        dynamicContainer.addView(dynamicView);
        dynamicTopView.setTopBgLoader(this);
        dynamicTopView.setDefaultBg(defaultBitmap);
        praiseView = new PraiseDynamicView(getContext());
        praiseView.setUpdateDynamicListener(this);
        ((ListView) praiseView.pullListView.getRefreshableView()).setTag("praise");
        praiseView.setScrollListener(this);
        PersonalTopView praiseTopView = new PersonalTopView(getContext());
        praiseView.setDynamicTopView(praiseTopView);
        praiseContainer.addView(praiseView);
        praiseTopView.setTopBgLoader(this);
        praiseTopView.setDefaultBg(defaultBitmap);
    }

    private void initTitle() {
        // The title starts transparent with white text and no title string; it takes the nickname
        // and background only while the sticky bar is shown.
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        titleBar.enableRightIcon();
        titleBar.setRightIconBgDrawable(getResources().getDrawable(R.drawable.setting_selector));
        titleBar.getmMessageRightIcon().setVisibility(View.GONE);
        titleBar.setOnTitleIconClickListener(this);
        titleBar.getTitleView().setTextColor(Color.WHITE);
    }

    @Override
    public void onLeftIconClick(View v) {
    }

    @Override
    public void onRightIconClick(View v) {
        Intent intent = new Intent(getContext(), SettingActivityNew.class);
        getContext().startActivity(intent);
    }

    @Override
    public void onMessageIconClick(View v) {
    }

    /**
     * The same user data feeds all three headers, with a separate PersonalTopData for each dynamic
     * list.
     */
    public void bindUserCenterData(UserCenterData data) {
        personalView.updateUserData(data);
        dynamicView.updateTopData(new PersonalTopData(data));
        praiseView.updateTopData(new PersonalTopData(data));
    }

    public void onEventMainThread(TabChangeEvent clickEvent) {
        DebugLog.d(TAG, "onEventMainThread | event = " + clickEvent.getTab());
        changeTab(clickEvent);
    }

    public void onEventMainThread(OrderClickEvent clickEvent) {
        // An order click is turned into an "order" tab change and posted back on the bus.
        TabChangeEvent event = new TabChangeEvent("order");
        EventBus.getDefault().post(event);
    }

    /**
     * Scrolls all three lists to the top, hides the sticky bar and posts a ResetEvent.
     */
    public void onEventMainThread(OutOfUserInfoEvent event) {
        DebugLog.d(TAG, "onEventMainThread | OnOutOfUserInfoEvent");
        praiseView.getList().getListView().setSelection(0);
        dynamicView.getList().getListView().setSelection(0);
        personalView.getListView().setSelection(0);
        hideCommonBar();
        EventBus.getDefault().post(new ResetEvent());
    }


    /**
     * 处理各种view的逻辑
     *
     * @param clickEvent 挂点事件
     */
    public void changeTab(final TabChangeEvent clickEvent) {
        DebugLog.d(TAG, "changeTap | mPageState = " + pageState + " clickEvent = " + clickEvent
                .getTab());
        // Nothing happens if the tab is already current or the event refuses the change.
        if (pageState != null && pageState.equals(clickEvent.getTab())) {
            DebugLog.d(TAG, "dont need to change tab");
        } else if (!clickEvent.canChangeTab()) {
            DebugLog.d(TAG, "dont need to change tab");
        } else {
            // The old list's bar position is read before pageState changes, because getScrollGap
            // and getListViewByState read the state passed to them.
            int oldCommonGap = getScrollGap(pageState);
            DebugLog.d(TAG, "oldGap = " + oldCommonGap);
            int titleLocation = LayoutUtil.getScreenY(anchorView);
            pageState = clickEvent.getTab();
            // If the old bar was still below the anchor (say gap 600, anchor 100), the new list
            // goes to the top and after 50 ms is scrolled by newGap minus oldGap, say 650 − 600 =
            // 50, to match the old position.
            if (oldCommonGap - titleLocation > 0) {
                DebugLog.d(TAG, "getCommonBar befor setselect = " + getScrollGap(pageState));
                getListViewByState(pageState).setSelection(0);
                int newCommonGap = getScrollGap(pageState);
                DebugLog.d(TAG, "newscrollGap = " + newCommonGap);
                scrollListBy(getListViewByState(pageState), newCommonGap - oldCommonGap, 50);
                DebugLog.d(TAG, "old page is one page, needscroll " + (newCommonGap - oldCommonGap));
            } else {
                // If the old bar was at or above the anchor, the new list is scrolled only when
                // its bar is still below it. For example, new gap 700 with anchor 100 scrolls by
                // 600 at once.
                DebugLog.d(TAG, "old page is more than one page");
                int newCommonGap = getScrollGap(pageState);
                if (newCommonGap - titleLocation > 0) {
                    scrollListBy(getListViewByState(pageState), newCommonGap - titleLocation, 0);
                    DebugLog.d(TAG, "new page is one page, need scroll + " + (newCommonGap - titleLocation));
                } else {
                    DebugLog.d(TAG, "new page is more than one page, dont need scroll");
                }
            }
            // The container swap is posted 100 ms later, after the 0 or 50 ms scroll. A dynamic
            // list is refreshed only when empty, each tab logs its own analytics event, and any
            // tab other than the two dynamic ones shows the orders.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ("my_dynamic".equals(clickEvent.getTab())) {
                        setContainerVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                        if (dynamicView.isListEmpty()) {
                            dynamicView.refresh(true);
                        }
                        AnalytisManager.getInstance().onEvent(UserInfoView.this.getContext(), "my_feed");
                    } else if ("praise".equals(clickEvent.getTab())) {
                        setContainerVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
                        if (praiseView.isListEmpty()) {
                            praiseView.refresh(true);
                        }
                        AnalytisManager.getInstance().onEvent(UserInfoView.this.getContext(), "my_zan");
                    } else {
                        setContainerVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                        AnalytisManager.getInstance().onEvent(UserInfoView.this.getContext(), "my_order");
                    }
                }
            }, 100);
            DebugLog.d(TAG, "mPageState = " + pageState);
        }
    }

    /**
     * Callers pass VISIBLE for one container and INVISIBLE for the other two.
     */
    private void setContainerVisibility(int personalViewVisibile, int dynamicVisible, int praiseVisible) {
        personalView.setVisibility(personalViewVisibile);
        dynamicContainer.setVisibility(dynamicVisible);
        praiseContainer.setVisibility(praiseVisible);
    }

    @Override
    public void onScroll(AbsListView listView, String tag, int firstVisibleItem, DynamicView
            .ScrollDirect direct) {
        DebugLog.d(TAG, "onScroll | getCommonBarGap = " + getScrollGap(pageState));
        if ("my_dynamic".equals(tag)) {
            if (dynamicView != null && dynamicView.getDynamicTopView() != null) {
                handleScrollToTitle((PersonalTopView) dynamicView.getDynamicTopView(), direct);
            }
        } else if ("order".equals(tag)) {
            if (personalView != null && personalView.getTopView() != null) {
                handleScrollToTitle(personalView.getTopView(), direct);
            }
        } else if ("praise".equals(tag)) {
            if (praiseView != null && praiseView.getDynamicTopView() != null) {
                handleScrollToTitle((PersonalTopView) praiseView.getDynamicTopView(), direct);
            }
        }

    }

    /**
     * gap is the header's bar value minus the anchor's screen Y. Scrolling up within −2..0 shows
     * the bar; so does any gap below −2 while it is hidden, for example a fling from +30 to −40.
     * Scrolling down within −2..0 hides it, as does any positive gap while it is shown. Other
     * cases return false and change nothing.
     */
    private boolean handleScrollToTitle(PersonalTopView topView, DynamicView.ScrollDirect direct) {
        int gap = topView.getBarTitleGap() - LayoutUtil.getScreenY(anchorView);
        DebugLog.d(TAG, "handleScrollToTitle | gap = " + gap + " direct = " + direct + " " +
                "mHasShowBar " + hasShowBar);
        if (direct == DynamicView.ScrollDirect.DIRECT_UP) {
            if (gap >= -2 && gap <= 0) {
                commonBar.setVisibility(View.VISIBLE);
                // Before any background is ready titleBackground is null, and only the nickname
                // title appears.
                if (titleBackground != null) {
                    titleBar.setBackgroundDrawable(titleBackground);
                }
                titleBar.setTitle(SettingManager.getInstance().getString("NICKNAME"));
                hasShowBar = true;
                return true;
            } else if (!hasShowBar && gap < -2) {
                commonBar.setVisibility(View.VISIBLE);
                if (titleBackground != null) {
                    titleBar.setBackgroundDrawable(titleBackground);
                }
                titleBar.setTitle(SettingManager.getInstance().getString("NICKNAME"));
                hasShowBar = true;
                return true;
            }
        } else if (direct == DynamicView.ScrollDirect.DIRECT_DOWN) {
            if (gap >= -2 && gap <= 0) {
                commonBar.setVisibility(View.GONE);
                titleBar.setBackgroundColor(Color.TRANSPARENT);
                titleBar.setTitle("");
                hasShowBar = false;
                return true;
            } else if (hasShowBar && gap > 0) {
                commonBar.setVisibility(View.GONE);
                titleBar.setBackgroundColor(Color.TRANSPARENT);
                titleBar.setTitle("");
                hasShowBar = false;
                return true;
            }
        }
        return false;
    }

    /**
     * An unknown or null state gives 0.
     */
    public int getScrollGap(String state) {
        int scrollGap = 0;
        if ("order".equals(state)) {
            scrollGap = personalView.getTopView().getBarTitleGap();
        } else if ("my_dynamic".equals(state)) {
            scrollGap = ((PersonalTopView) dynamicView.getDynamicTopView()).getBarTitleGap();
        } else if ("praise".equals(state)) {
            scrollGap = ((PersonalTopView) praiseView.getDynamicTopView()).getBarTitleGap();
        }
        return scrollGap;
    }

    /**
     * An unknown state gives null.
     */
    public ListView getListViewByState(String state) {
        DebugLog.d(TAG, "getCurrentListView = " + state);
        return "order".equals(state) ? personalView.getListView() :
                ("my_dynamic".equals(state) ? dynamicView.getList().getListView() :
                        ("praise".equals(state) ? praiseView.getList().getListView() :
                                null));
    }

    public void reset() {
        // Returns every header and list to the logged-out look and puts back the bundled
        // background. It decodes the resource again because defaultBitmap may already be null.
        // Clearing topBgLoaded lets the next loaded bitmap apply.
        personalView.showUnloginState();
        ((PersonalTopView) dynamicView.getDynamicTopView()).showUnloginState();
        dynamicView.showAllEmptyView2();
        ((PersonalTopView) praiseView.getDynamicTopView()).showUnloginState();
        praiseView.showAllEmptyView2();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.personal_bg);
        applyTopBitmap(bitmap);
        topBgLoaded = false;
    }

    @Override
    public void onTopBgLoad(Bitmap bitmap) {
        DebugLog.d(TAG, "onTopBgLoad");
        if (bitmap != null && !topBgLoaded) {
            int titleHeight = titleBar.getSafeHeight();
            Bitmap tmpBitmap = bitmap;
            if (tmpBitmap.getHeight() > titleHeight) {
                tmpBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - titleHeight, bitmap
                        .getWidth(), titleHeight);
            }
            titleBackground = new BitmapDrawable(tmpBitmap);
            ((PersonalTopView) dynamicView.getDynamicTopView()).setDefaultBg(bitmap);
            ((PersonalTopView) praiseView.getDynamicTopView()).setDefaultBg(bitmap);
            topBgLoaded = true;
            defaultBitmap = null;
        }
    }

    @Override
    public void onTopBgChanged(Bitmap bitmap) {
        if (bitmap != null) {
            int titleHeight = titleBar.getSafeHeight();
            Bitmap tmpBitmap = bitmap;
            if (tmpBitmap.getHeight() > titleHeight) {
                tmpBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - titleHeight, bitmap
                        .getWidth(), titleHeight);
            }
            titleBackground = new BitmapDrawable(tmpBitmap);
            ((PersonalTopView) dynamicView.getDynamicTopView()).setDefaultBg(bitmap);
            ((PersonalTopView) praiseView.getDynamicTopView()).setDefaultBg(bitmap);
            dynamicView.refreshAdapter();
            praiseView.refreshAdapter();
            topBgLoaded = true;
            defaultBitmap = null;
        }
    }

    private void applyTopBitmap(Bitmap bitmap) {
        // Null or recycled bitmaps are skipped. Only the title background is set; the headers are
        // left unchanged.
        if (bitmap != null && !bitmap.isRecycled()) {
            int titleHeight = titleBar.getSafeHeight();
            DebugLog.d(TAG, "titleHeight = " + titleHeight);
            Bitmap tmpBitmap = bitmap;
            if (tmpBitmap.getHeight() > titleHeight) {
                tmpBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - titleHeight, bitmap
                        .getWidth(), titleHeight);
            }
            titleBackground = new BitmapDrawable(tmpBitmap);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Measured at the first focus while still 0. A result of 0 is measured again on the
            // next focus.
            if (maxScrollGap == 0) {
                maxScrollGap = getScrollGap(pageState) - LayoutUtil.getScreenY(anchorView);
                DebugLog.d(TAG, "anthorView = " + LayoutUtil.getScreenY(anchorView));
                DebugLog.d(TAG, "mMaxScrollGap = " + maxScrollGap);
            }
            // Uses the bundled image for the title until a loaded background replaces it.
            if (titleBackground == null && defaultBitmap != null) {
                applyTopBitmap(defaultBitmap);
            }
        }
    }

    @Override
    public void onStopScroll(AbsListView listView, String tag) {
        DebugLog.d(TAG, "onStopScroll");
    }

    public void disableRefresh() {
        dynamicView.refresh(false);
        praiseView.refresh(false);
    }

    @Override
    public void onScrollIdle(AbsListView listView) {
        hideCommonBar();
    }


    public void hideCommonBar() {
        // Used by idle scroll, page reset and leaving the page; clears hasShowBar so the next
        // upward scroll can show the bar again.
        commonBar.setVisibility(View.GONE);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        titleBar.setTitle("");
        hasShowBar = false;
    }

    private void scrollListBy(final ListView listview, final int gap, int delayTime) {
        // Posted to this view's handler so the scroll runs on the main thread after delayTime ms,
        // using the list and gap captured when it was posted.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LayoutUtil.scrollListView(listview, gap);
            }
        }, delayTime);
    }

    @Override
    public void onPageReset() {
        hideCommonBar();
    }
}
