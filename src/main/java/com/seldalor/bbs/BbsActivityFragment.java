/*
 * Hosts the community feed: a tabbed view pager of lists plus a reply view used for comments. The
 * view is built in createContentView, which also registers for EventBus; recycle unregisters it.
 * Three kinds of events reload the current list on the main thread: a successful delete, a login
 * and a payment. Each resume lazily builds the ReplyHolder, refreshes the pager and picks the tab
 * from the hosting activity's intent. Each pause clears the seller feed tag and cancels any
 * visible toast.
 */
package com.seldalor.bbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.BbsUpdateEvent;
import com.seldalor.activity.ListenerContracts;
import com.seldalor.activity.LoginSuccessEvent;
import com.seldalor.activity.NewsPoller;
import com.seldalor.activity.PayBaseEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.ReplyHolder;
import com.seldalor.activity.ToastManager;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.ViewPresenter;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.bbs.view.BbsViewPagerWithIndicate;
import com.seldalor.bbs.view.ReplyView;
import com.seldalor.entry.MainEntryActivity;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class BbsActivityFragment extends BaseFragment implements ListenerContracts.ExtendedListener {


    private ReplyHolder replyController;
    private ListenerContracts.BaseListener presenter;
    public BbsViewPagerWithIndicate viewPager;
    private ReplyView replyView;
    public View contentView;

    @Override
    public void setPresenter(Object presenter) {
        // The cast throws ClassCastException unless the object is a
        // ListenerContracts.BaseListener.
        this.attachPresenter((ListenerContracts.BaseListener) presenter);
    }

    public enum BbsEnum {
        attention, // 关注
        square;      //海淘社区
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This default presenter wraps this fragment. A later setPresenter or attachPresenter call
        // replaces it.
        this.presenter = new ViewPresenter(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup root) {
        View v = inflater.inflate(R.layout.fragment_bbs_activity, root, false);
        // Registration happens on every view creation and is undone only in recycle, so the two
        // calls must stay paired.
        EventBus.getDefault().register(this);
        contentView = v;
        viewPager = (BbsViewPagerWithIndicate) v.findViewById(R.id.viewPagerWithIndicate);
        // The current tab's list starts loading as soon as the pager exists. Without this call the
        // first screen stays empty until an event or resume refreshes it.
        viewPager.reloadCurrentList();
        replyView = (ReplyView) v.findViewById(R.id.replyView);
        return v;
    }


    public void attachPresenter(ListenerContracts.BaseListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.refreshFirstList();
    }

    public void onEventMainThread(BbsUpdateEvent event) {
        if (event.isDeleteSuccess()) {
            viewPager.reloadCurrentList();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        DebugLog.i(MainEntryActivity.TAG, "BbsFragment on resume");

        // The holder needs replyView and contentView, which exist only after createContentView, so
        // it is built lazily on the first resume. dispatchTouchEvent dereferences it, so touch
        // dispatch relies on onResume having run first.
        if (replyController == null) {
            replyController = new ReplyHolder(replyView, contentView);
            replyController.setActivity(getActivity());
        }
        viewPager.refreshIfNeeded();
        viewPager.refreshRefererCode();
        // The tab is chosen only when both the activity and its intent exist; otherwise the pager
        // keeps its current tab.
        if (getActivity() != null && getActivity().getIntent() != null) {
            String flag = getActivity().getIntent().getStringExtra(
                    "extra_index");
            // equalsIgnoreCase returns false for null. An "extra_index" of "ATTENTION" selects tab
            // 0; "square", any other value, or a missing extra selects tab 1.
            if (BbsEnum.attention.toString().equalsIgnoreCase(flag)) {
                viewPager.setSelectIndex(0);
            } else {
                viewPager.setSelectIndex(1);
            }
        }
        NewsPoller.getInstance().requestNews(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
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
        // A null login type, or any type not containing "type_bbs_praise", reloads the list and
        // flags the pager for refresh. A type such as "type_bbs_praise_like" skips both.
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
