/*
 * Runs the user-info tab, whose content is a UserInfoView. createContentView inflates that view,
 * subscribes both the fragment and the view to the default EventBus, and loads user data if a user
 * is logged in. onResume requests the user center again, clears the page referer, reports the
 * fragment's tag to the host and logs an analytics event. The main-thread event handlers reload or
 * refresh the view on type, pay and login-success events. They also answer a leave-tab request
 * with a confirmation event, and onDestroy removes both subscriptions.
 */
package com.seldalor.userinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltanor.common.analytics.AnalytisManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.HostHolder;
import com.seldalor.activity.LeaveUserTabConfirmEvent;
import com.seldalor.activity.LeaveUserTabEvent;
import com.seldalor.activity.LoginSuccessEvent;
import com.seldalor.activity.PayBaseEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.TypeEvent;
import com.seldalor.activity.UserManager;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.personalcenter.personal.UserInfoView;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Function:
 * <p/>
 * 我的信息
 */
public class UserInfoFragment extends BaseFragment {
    /**
     * Set in createContentView; every event handler and onResume dereference it, so they depend on
     * that method having run first.
     */
    private UserInfoView userInfoView;
    private static final String LOG_TAG = UserInfoFragment.class.getSimpleName();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        DebugLog.d(LOG_TAG, "UserInfoFragment");
        final View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        userInfoView = (UserInfoView) view.findViewById(R.id.user_info_view);
        // Both objects subscribe, so one posted event can reach handlers here and in the view; the
        // matching unregister calls are in onDestroy.
        EventBus.getDefault().register(this);
        EventBus.getDefault().register(userInfoView);
        // With no logged-in user the view is left unloaded until a LoginSuccessEvent arrives.
        if (UserManager.getInstance().isLogin()) {
            userInfoView.loadUserData(true);
        }
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d(LOG_TAG,"onResume");
        // Repeated on every resume while logged in, so returning to the tab refreshes the user
        // center.
        if (UserManager.getInstance().isLogin()) {
             userInfoView.requestUserCenter(false);
        }
        RefererHelper.setPageRefererCode(getActivity(),null);
        // The host is told which fragment is showing by passing this fragment's tag.
        HostHolder.getHost().onMessage(getTag());
        AnalytisManager.getInstance().onEvent(getActivity(),"my");
    }
    @Override
    public void recycle() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.d(LOG_TAG,"onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same two subscribers registered in createContentView, so neither keeps
        // receiving events after the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(userInfoView);
    }

    @Override
    public String getPageName() {
        return "search";
    }

    /**
     * The stored user-center data is cleared to null before loadUserData(false), so the reload
     * does not begin from the previous data.
     */
    public void onEventMainThread(TypeEvent event) {
        DebugLog.d(LOG_TAG, "onEventMainThread | RefreshUserInfoCenterEvent = " + event.getType());
        userInfoView.resetTitle();
        UserManager.getInstance().setUserCenterData(null);
        userInfoView.loadUserData(false);
    }
    public void onEventMainThread(PayBaseEvent event) {
        DebugLog.d(LOG_TAG, "onEventMainThread | loginout");
        userInfoView.refresh();
    }

    /**
     * Loads the user data and then refreshes every part of the view; the same entry path used at
     * creation when already logged in.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        DebugLog.d(LOG_TAG, "onEventMainThread | LoginSuccessEvent");
        userInfoView.loadUserData(true);
        userInfoView.refreshAll(true);
    }

    /**
     * Lets MainEntryActivity switch away from the user tab.
     */
    public void onEventMainThread(LeaveUserTabEvent event) {
        // The reply goes back through the same default bus. It is only sent while this fragment is
        // registered, which is between createContentView and onDestroy.
        EventBus.getDefault().post(new LeaveUserTabConfirmEvent());
    }


    @Override
    public void setParams(Map<?, ?> params) {

    }
}
