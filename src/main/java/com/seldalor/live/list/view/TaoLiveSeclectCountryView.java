/*
 * Shows a four-column grid of recommended countries, loaded once from a remote endpoint. updateTab
 * either relabels the loaded grid or starts the request. A click hides the grid before reporting
 * the chosen country, and a failed load also hides it and shows a toast. Visibility changes are
 * reported only through hide, and only when the view was visible.
 */
package com.seldalor.live.list.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.easemob.util.DensityUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.RecommendCountryAdapter;
import com.seldalor.activity.ToastUtil;
import com.seldalor.live.list.entity.RecommendCountryData;
import com.seldalor.live.list.entity.RecommendCountryEntity;

import java.util.ArrayList;

/**
 * handpick country select view
 */
public class TaoLiveSeclectCountryView extends GridView {
    private static String TAG = TaoLiveSeclectCountryView.class.getSimpleName();
    /**
     * Static and volatile, so one in-flight request blocks new requests from every instance until
     * the callback clears it.
     */
    private static volatile boolean requesting = false;
    private ArrayList<RecommendCountryData> countryData;
    private RecommendCountryAdapter adapter;
    private String tabName;
    private CountrySelectListener countrySelectListener;

    public TaoLiveSeclectCountryView(Context context) {
        this(context, null);
    }

    public TaoLiveSeclectCountryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        // Sets 8 dp side padding and 20 dp top and bottom padding.
        setPadding(UIUtil.dip2px(context, 8.0), UIUtil.dip2px(context, 20.0), UIUtil.dip2px(context, 8.0),
                DensityUtil.dip2px(context, 20.0F));
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setVerticalSpacing(UIUtil.dip2px(context, 12.0));
        setHorizontalSpacing(UIUtil.dip2px(context, 12.0));
        setSelector(R.color.transparent);
        setBackgroundColor(Color.parseColor("#eeeeee"));
        setupItemClickListener();
    }

    public void updateTab(String tabName) {
        this.tabName = tabName;
        // With data loaded, only the adapter's tab text changes. Otherwise a request starts unless
        // one is already pending, and the tab name is kept for the adapter built on success.
        if (this.countryData != null && !this.countryData.isEmpty()) {
            if (adapter != null) {
                adapter.setTabText(tabName);
                adapter.notifyDataSetInvalidated();
            }
        } else {
            if (!requesting) {
                requestCountries();
            }
        }
    }

    private void setupItemClickListener() {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // hide runs first, so onVisibilityChanged(false) reaches the listener before
                // onCountrySelected, and only if the grid was visible.
                if (adapter != null && countrySelectListener != null) {
                    hide();
                    RecommendCountryData countryData = (RecommendCountryData) adapter.getItem(position);
                    if (countryData != null && countrySelectListener != null) {
                        countrySelectListener.onCountrySelected(countryData);
                    }
                }
            }
        });
    }

    private void requestCountries() {
        requesting = true;
        RequestManager.getRequest(getContext())
                .startRequest(ApiEndpoints.getCountryTagsUrl(), null,
                        new EntityRequestCallback(getContext(), RecommendCountryEntity.class, true) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                // Cleared before any other work so a later updateTab can retry
                                // whichever branch follows.
                                requesting = false;
                                RecommendCountryEntity entity = (RecommendCountryEntity) requestResult;
                                if (entity != null) {
                                    countryData = entity.getData();
                                    // Only a non-empty list builds and attaches an adapter. A null
                                    // entity or an empty list falls through to the same
                                    // hide-and-toast path as a network error.
                                    if (countryData != null && !countryData.isEmpty()) {
                                        adapter = new RecommendCountryAdapter(TaoLiveSeclectCountryView.this.getContext(),
                                                countryData);
                                        adapter.setTabText(tabName);
                                        TaoLiveSeclectCountryView.this.setAdapter(adapter);
                                        return true;
                                    }
                                }
                                hide();
                                ToastUtil.showToast(R.string.getRecommendCountryFailTip);
                                // Sets PageHelper.enabled to true on both failure paths.
                                PageHelper.enabled = true;
                                return true;
                            }

                            @Override
                            public boolean onRequestError(int errorCode, String des) {
                                requesting = false;
                                DebugLog.w(TAG, "onRequestError, errorCode = " + errorCode + ", des = " + des);
                                hide();
                                ToastUtil.showToast(R.string.getRecommendCountryFailTip);
                                PageHelper.enabled = true;
                                // Returns the base callback's result, while the success path
                                // always returns true.
                                return super.onRequestError(errorCode, des);
                            }
                        });
    }

    public void hide() {
        // A view already GONE or INVISIBLE is left as is and the listener gets no callback.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            if (countrySelectListener != null) {
                countrySelectListener.onVisibilityChanged(false);
            }
        }
    }

    public void setOnCountrySelectListener(CountrySelectListener countrySelectListener) {
        this.countrySelectListener = countrySelectListener;
    }

    public interface CountrySelectListener {
        void onCountrySelected(RecommendCountryData data);

        void onVisibilityChanged(boolean visible);
    }
}
