/*
 * Pull-to-refresh list of ad modules that each subclass configures with a layout and an alias sent
 * to the ad endpoint. loadData sends the request. On success it shows the list, rewrites each
 * record's scheme with a referer code for this page and replaces the adapter items. On error it
 * hides the list and shows an exception view, which reloads when tapped. dataLoaded is set only on
 * success, so getDataIfNeed repeats the fetch until one succeeds.
 */
package com.seldalor.classify.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.AdListAdapter;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.UserManager;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdEntity;
import com.seldalor.ad.entity.AdRecordItem;
import com.seldalor.base.view.ExceptionView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseClassifyPage extends FrameLayout {
    /**
     * Set to true only in the success callback and never reset; pull-to-refresh still reloads, but
     * getDataIfNeed then does nothing.
     */
    private boolean dataLoaded = false;
    @ViewInject(R.id.list)
    private PullToRefreshListView listView;
    @ViewInject(R.id.exceptionView)
    private ExceptionView exceptionView;
    private AdListAdapter listAdapter;

    public BaseClassifyPage(Context context) {
        this(context, null);
    }

    public BaseClassifyPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseClassifyPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates into this view, so every subclass layout must contain the list and
        // exceptionView ids; getLayoutId runs before the subclass constructor body, so it must not
        // rely on subclass fields.
        View inflate = LayoutInflater.from(context).inflate(getLayoutId(), this);
        listView = (PullToRefreshListView) inflate.findViewById(R.id.list);
        // Only pull-down is enabled, and the pull-up callback is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        exceptionView = (ExceptionView) inflate.findViewById(R.id.exceptionView);
        exceptionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEmpty(v);
            }
        });
        // Injection also binds @OnClick methods declared in subclasses, such as BrandPage's
        // all-brand button.
        ViewUtils.inject(this, inflate);
        listAdapter = new AdListAdapter(context);
        listView.setAdapter(listAdapter);
        // Logs an analytics event each time a page object is constructed, not each time it is
        // shown.
        AnalyticsHelper.onEventWithLog(getContext(), "spree_shopping_allcategory");
    }

    protected abstract int getLayoutId();

    protected abstract String getAlias();

    public void loadData(boolean showLoading) {
        Map<String,String> adParam = new HashMap<>();
        adParam.put("Alias",getAlias());
        // Scene starts as "Newcomer" and is overwritten with "" for users who are not newcomers;
        // e.g. a returning user sends Scene="" with the page alias.
        adParam.put("Scene","Newcomer");
        if(!UserManager.getInstance().isNewcomer()) {
            adParam.put("Scene","");
        }
        adParam.put("currentVersion", Environment.getInstance(getContext()).getMyVersionName());
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getAdModuleUrl(), adParam, new EntityRequestCallback(
                getContext(), AdEntity.class, showLoading, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // Both callbacks end the refresh animation and restore the pull mode, so the list
                // can be pulled again whether the request succeeded or failed.
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // A result of any other type leaves the list unchanged and dataLoaded false, so
                // the next getDataIfNeed retries.
                if (requestResult != null && requestResult instanceof AdEntity) {
                    listView.setVisibility(View.VISIBLE);
                    exceptionView.setVisibility(View.GONE);
                    dataLoaded = true;
                    AdEntity adEntity = (AdEntity) requestResult;
                    rewriteRecordSchemes(adEntity);
                    listAdapter.replaceItems(adEntity.getData());
                    listAdapter.notifyDataSetChanged();
                }
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String errorMsg) {
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // INVISIBLE keeps the list's layout space while the exception view covers it; the
                // super call keeps the base callback's error handling.
                listView.setVisibility(View.INVISIBLE);
                exceptionView.setVisibility(View.VISIBLE);
                return super.onRequestError(errorCode, errorMsg);
            }
        });
    }

    /**
     * 按当前页面为每条广告记录的海密Scheme追加参数
     */
    private void rewriteRecordSchemes(AdEntity adEntity) {
        // No data list means nothing to rewrite; ad items without a record list are skipped below.
        if (adEntity == null || adEntity.getData() == null) {
            return;
        }
        for (AdDataItem dataItem : adEntity.getData()) {
            if (dataItem.getRecords() != null) {
                for (AdRecordItem recordItem : dataItem.getRecords()) {
                    // Only the alias "yanxuan-brand-list" uses the YX_BRAND version; every other
                    // alias, e.g. ClassifyPage's "yanxuan-cat-list", gets YX_CATEGORY.
                    String pageVersion = "yanxuan-brand-list".equals(getAlias()) ? PageVersionMap.getVersion("YX_BRAND") : PageVersionMap.getVersion("YX_CATEGORY");
                    recordItem.setHaimiScheme(RefererHelper.appendPageRefererCode(recordItem.getHaimiScheme(), pageVersion));
                }
            }
        }
    }

    /**
     * Called by the fragment when this page is selected or requested; it loads with a loading
     * indicator, and only until a load succeeds.
     */
    public void getDataIfNeed() {
        if (!dataLoaded) {
            loadData(true);
        }
    }

    @OnClick(R.id.exceptionView)
    private void clickEmpty(View view) {
        loadData(true);
    }
}
