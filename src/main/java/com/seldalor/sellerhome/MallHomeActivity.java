/*
 * Shows a seller's mall home for the buyer id passed in the launching intent, inside a
 * pull-to-refresh wrapper whose inner MallHomeView does the loading. The only supported gesture is
 * pull-down. It calls homeView.refresh(), and the view's completion callback ends the spinner. The
 * activity also holds the current SellerInfo and pushes each new value to one registered listener.
 * Every touch first goes to a ReplyHolder, which may hide the keyboard of the reply box.
 */
package com.seldalor.sellerhome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ReplyHolder;
import com.seldalor.activity.SellerInfoProvider;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshMallHomeView;
import com.seldalor.bbs.view.ReplyView;
import com.seldalor.entity.CartSellerData;
import com.seldalor.entity.SellerInfo;
import com.seldalor.sellerhome.view.MallHomeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.mall_home_layout)
public class MallHomeActivity extends BaseActivity implements SellerInfoProvider {
    @ViewInject(R.id.pull_refresh_mall_home_view)
    PullToRefreshMallHomeView refreshView;
    @ViewInject(R.id.replyView)
    ReplyView replyView;
    @ViewInject(R.id.rootView)
    public RelativeLayout rootView;
    private MallHomeView homeView;
    private String buyerId;
    private ReplyHolder touchHelper;
    /**
     * Role used when the intent carries no "home_charactor" extra or an empty one.
     */
    private String charactor = "type_haimi_seller";
    private int defaultIndex=0;
    private SellerInfo sellerInfo;
    private OnSellerInfoChangeListener callBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        buyerId = getIntent().getStringExtra("buyer_id");
        defaultIndex = getIntent().getIntExtra("default_index", 0);
        // This local shadows the field, so only a non-empty extra replaces the default role.
        String charactor = getIntent().getStringExtra("home_charactor");
        if (!TextUtils.isEmpty(charactor))
            this.charactor = charactor;
        // Must follow ViewUtils.inject, because replyView and rootView are only assigned by the
        // injection.
        touchHelper = new ReplyHolder(replyView, rootView);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        homeView = refreshView.getRefreshableView();
        homeView.setBuyerId(buyerId);
        homeView.setCharactor(this.charactor);
        homeView.setId(buyerId);
        // When the inner view finishes loading, the spinner is stopped and the mode is set again
        // to pull-down only.
        homeView.setOnRefreshCompleteListener(new MallHomeView.OnRefreshCompleteListener() {
            @Override
            public void onRefreshComplete() {
                refreshView.onRefreshComplete();
                refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });
        // The start index is applied 50 ms later through the view's message queue, not directly
        // inside onCreate.
        homeView.postDelayed(new Runnable() {

            @Override
            public void run() {
                homeView.setDefaultIndex(defaultIndex);
            }
        }, 50);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MallHomeView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MallHomeView> refreshView) {
                homeView.refresh();
            }

            // Left empty: the mode set above never allows a pull-up gesture.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MallHomeView> refreshView) {

            }
        });
        touchHelper.setActivity(this);
        AnalyticsHelper.onEventWithLog(this, "up_buyer_mall");
    }

    @Override
    protected void onResume() {
        super.onResume();
        homeView.refreshUnread();
    }


    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the view is still usable.
        homeView.refreshBbsList();
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return MallHomeActivity.class.getSimpleName();
    }

    @Override
    public void initTopView() {
        mTopContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Before onCreate creates the helper, touches go straight to the default dispatch.
        if (touchHelper != null)
            touchHelper.hideKeyboardOnTouchOutside(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Opens the home only for sellers that are not self-employed; for the rest nothing happens.
     * Only "buyer_id" is passed, so the role and start index keep their defaults.
     */
    public static class MallHomeNavigator {
        public static void start(Context context, CartSellerData sellerData) {
            if (!sellerData.isSelfEmployed()) {
                Intent intent = new Intent(context, MallHomeActivity.class);
                intent.putExtra("buyer_id", sellerData.getSellerID());
                context.startActivity(intent);
            }
        }
    }

    @Override
    public SellerInfo getSellerInfo() {
        return sellerInfo;
    }

    @Override
    public void setOnSellerInfoChangeListener(OnSellerInfoChangeListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Stores the value and notifies the single listener at once, on the caller's thread.
     * Registering a listener later replaces the old one and does not replay the current value.
     */
    @Override
    public void setSellerInfo(SellerInfo sellerInfo) {
        this.sellerInfo = sellerInfo;
        if (callBack != null) {
            callBack.onSellerInfoChanged(sellerInfo);
        }
    }
}
