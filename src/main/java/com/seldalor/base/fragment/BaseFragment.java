/*
 * Base for fragments that build their content once into a cached vertical root layout, report page
 * start and end to analytics, and drop their views when hidden or destroyed. onResume marks the
 * fragment as showing and not recycled, and onStop clears the showing flag. recycleFragment frees
 * memory only while the fragment is not showing: it calls the subclass recycle hook and discards
 * the root, so the next onCreateView rebuilds it through createContentView. onDestroy forces that
 * path, and the activity-event hooks return false by default for subclasses to override.
 */
package com.seldalor.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seltanor.common.analytics.AnalytisManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ActivityEventListener;

import java.util.Map;

/*
 *Fragment 基类，统一处理一些事件
 *1. 当Fragment处于不可见时，可回收内存
 *2. 当Fragment被销毁时，强制回收
 */
public abstract class BaseFragment extends Fragment implements ActivityEventListener {
    private static final String TAG = BaseFragment.class.getSimpleName();
    protected LinearLayout mRootView;
    protected boolean mIsFragmentRecycled;
    protected boolean mIsFragmentShowing;
    protected boolean mAnalytisPageName = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root survives view recreation and is rebuilt only after recycleFragment nulls it, so
        // createContentView runs once per recycle cycle.
        if (mRootView == null) {
            mRootView = new LinearLayout(getActivity());
            //添加根布局到当前Fragment
            LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootParam.gravity = Gravity.CENTER;
            mRootView.setLayoutParams(rootParam);
            mRootView.setOrientation(LinearLayout.VERTICAL);

            //创建多有ContentVie
            View contentView = createContentView(inflater, mRootView);

            //添加内容VIew到根布局
            mRootView.addView(contentView);
        }

        // A reused root may still be attached to the container of an earlier view. Android lets a
        // view have only one parent, so the root is detached before it is returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsFragmentShowing = true;
        mIsFragmentRecycled = false;
        // The start call here pairs with the end call in onPause; changing mAnalytisPageName
        // between the two leaves one side unreported.
        if (mAnalytisPageName)
            AnalytisManager.getInstance().analysePageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAnalytisPageName)
            AnalytisManager.getInstance().analysePageEnd(getPageName());
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsFragmentShowing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        forceRecycleFragment();
    }

    /**
     * 在页面不可见时回收内存
     */
    public void recycleFragment() {
        // A fragment still on screen keeps its views; mIsFragmentRecycled is set only after
        // recycle() has run and the root has been reset.
        if (!mIsFragmentShowing) {
            recycle();
            mRootView = null;
            System.gc();
            mIsFragmentRecycled = true;
        }
    }

    public void forceRecycleFragment() {
        // Clearing the flag first makes the recycle run whatever the current showing state is.
        mIsFragmentShowing = false;
        recycleFragment();
    }

    @Override
    public boolean onActivityCreate() {
        return false;
    }

    @Override
    public boolean onActivityStart() {
        return false;
    }

    @Override
    public boolean onActivityResume() {
        return false;
    }

    @Override
    public boolean onActivityPause() {
        return false;
    }

    @Override
    public boolean onActivityStop() {
        return false;
    }

    @Override
    public boolean onActivityDestroy() {
        return false;
    }

    public abstract String getPageName();

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    public abstract void recycle();

    public abstract void setParams(Map<?, ?> params);

    @Override
    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        DebugLog.i(TAG, "requestCode: " + requestCode);
        return false;
    }

    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onPhoneHomeKeyPressed(boolean isLongPress) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public void setAnalytisPageName(boolean analytisPageName) {
        this.mAnalytisPageName = analytisPageName;
    }
}
