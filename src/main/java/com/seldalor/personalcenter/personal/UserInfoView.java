/*
 * Builds a personal-center screen as a pull-to-refresh list with two fixed rows: a header in which
 * a transparent title bar is layered over the top view, and the order view below it. User data
 * comes from UserManager's cached UserCenterData when present, otherwise from a fetch through
 * UserInfoRequestManager; both paths end in saveUserData, which writes the data back to
 * UserManager and pushes it into both rows through bindData. The pull mode is set to DISABLED at
 * init and again after every request ends. EventBus registration follows window attachment, and
 * each MarkerEvent4 received is answered by posting a MarkerEvent5.
 */
package com.seldalor.personalcenter.personal;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ListBaseAdapter;
import com.seldalor.activity.MarkerEvent4;
import com.seldalor.activity.MarkerEvent5;
import com.seldalor.activity.R;
import com.seldalor.activity.UserInfoRequestManager;
import com.seldalor.activity.UserManager;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.personalcenter.personal.entity.PersonalOrderData;
import com.seldalor.personalcenter.personal.entity.PersonalTopData;
import com.seldalor.personalcenter.personal.order.PersonalOrderView;
import com.seldalor.personalcenter.personal.order.PersonalTopView;
import com.seldalor.userinfo.SettingActivity;
import com.seldalor.userinfo.entity.UserCenterData;
import com.seldalor.userinfo.entity.UserCenterEntity;

import de.greenrobot.event.EventBus;

public class UserInfoView extends LinearLayout implements BaseCommonTitle.OnTitleIconClickListener {
    private static final String TAG = UserInfoView.class.getSimpleName();
    private BaseCommonTitle titleBar;
    private PullToRefreshListView listView;
    private PersonalTopView topView;
    private PersonalOrderView orderView;

    public UserInfoView(Context context) {
        this(context, null);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        DebugLog.i(TAG, "UserInfoViewNew initView");
        LayoutInflater.from(getContext()).inflate(R.layout.v_user_info, this);
        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list_view);
        titleBar = new BaseCommonTitle(getContext());
        topView = new PersonalTopView(getContext());
        orderView = new PersonalOrderView(getContext());
        // A FrameLayout draws children in the order they are added, so titleBar, added second,
        // sits on top of topView.
        final FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.addView(topView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        frameLayout.addView(titleBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setScrollingWhileRefreshingEnabled(true);
        // Two fixed rows: the header (top view overlaid by the title bar) and the order view
        listView.getRefreshableView().setAdapter(new ListBaseAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                // The recycled view is ignored: the same two view instances are returned on every
                // call.
                return position == 0 ? frameLayout : orderView;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                // Each row is its own view type, 0 or 1, which stays below getViewTypeCount
                // because getCount is 2, so the list never hands the header frame to the order
                // row.
                return position;
            }
        });
        initTitleBar();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down fetches without a progress dialog; the callback's stopRefreshing
                // ends the pull animation.
                requestUserCenter(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void initTitleBar() {
        // 0x00000000 is fully transparent ARGB so the top view shows through the bar; the title
        // text below is opaque white, 0xffffffff.
        titleBar.setBackgroundColor(0x00000000);
        titleBar.setBottomSpliteLineVisiable(false);
        titleBar.showRightIconContainer();
        titleBar.setRightIconBgDrawable(getResources().getDrawable(R.drawable.common_settings_white_normal));
        titleBar.setMessageHidden(true);
        titleBar.setOnTitleIconClickListener(this);
        titleBar.getTitleView().setTextColor(0xffffffff);
    }

    @Override
    public void onLeftIconClick(View view) {
    }

    @Override
    public void onRightIconClick(View view) {
        Intent toSetting = new Intent(getContext(), SettingActivity.class);
        getContext().startActivity(toSetting);
    }

    @Override
    public void onMessageIconClick(View view) {

    }

    /**
     * Each row gets a fresh wrapper built from the same data; when reached from saveUserData the
     * data may be null.
     */
    public void bindData(UserCenterData userCenterData) {
        topView.updateData(new PersonalTopData(userCenterData));
        orderView.updateData(new PersonalOrderData(userCenterData));
    }

    public void refreshAll(boolean refresh) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check keeps a repeated attach from registering twice, which EventBus
        // does not allow; detach mirrors it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls onEventMainThread on the main thread, matching the handler by its name and
     * parameter type.
     */
    public void onEventMainThread(MarkerEvent4 event) {
        EventBus.getDefault().post(new MarkerEvent5());
    }

    /**
     * Requests nothing: it only puts the order row in its logged-out state and resets the top
     * view.
     */
    public void refresh() {
        orderView.showUnloginState();
        topView.resetView();
    }

    public void resetTitle() {
        titleBar.setBackgroundColor(0x00000000);
        titleBar.setTitle("");
    }

    /**
     * Cache first: cached data is re-saved and bound with no network call, and needShowDialog only
     * matters when the cache is empty and a fetch is made.
     */
    public void loadUserData(boolean needShowDialog) {
        UserCenterData userCenterData = UserManager.getInstance().getUserCenterData();
        if (null != userCenterData) {
            saveUserData(userCenterData);

        } else {
            requestUserCenter(needShowDialog);
        }
    }

    public void requestUserCenter(boolean needShowDialog) {
        // All three outcomes, success, request error and general error, call stopRefreshing so the
        // pull indicator never stays active; the error paths then defer to the base class.
        EntityRequestCallback requestListener = new EntityRequestCallback(getContext(), UserCenterEntity.class, needShowDialog) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // The cast relies on the callback having been built for UserCenterEntity; a null
                // result skips saving but still stops refreshing.
                UserCenterEntity userCenterEntity = (UserCenterEntity) requestResult;
                if (null != userCenterEntity) {
                    saveUserData(userCenterEntity.getUserCenterData());
                }
                stopRefreshing();
                return true;
            }

            @Override
            public boolean onRequestError(int customerCode, String message) {
                stopRefreshing();
                return super.onRequestError(customerCode, message);
            }

            @Override
            public void onError(int error, String message) {
                stopRefreshing();
                super.onError(error, message);
            }
        };
        UserInfoRequestManager.fetchUserInfo(getContext(), requestListener);
    }

    private void stopRefreshing() {
        listView.onRefreshComplete();
        // Resetting the mode to DISABLED after each request keeps pulls switched off between
        // requests.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Avatar and nickname are copied only for non-null data, but setUserCenterData and bindData
     * run in every case, so null clears the cached data and reaches both rows.
     */
    private void saveUserData(UserCenterData data) {
        if (null != data) {
            UserManager.getInstance().setAvatar(data.getAvatar());
            UserManager.getInstance().setNickName(data.getNickName());
        }
        UserManager.getInstance().setUserCenterData(data);
        bindData(data);
    }
}
