/*
 * Loads the signed-in member's praise list into the shared feed, 20 items per page. Page one
 * replaces every row after the top data, or adds a placeholder when no items come back, and builds
 * pageInfo from the response's total and page size. Later pages append items and move pageInfo
 * forward, and a known last page only shows a toast and ends the refresh. When the list is empty,
 * the adapter shows a help view whose button asks the app, through EventBus2, to open the forum
 * square tab.
 */
package com.seldalor.personal.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.EventBus2;
import com.seldalor.activity.JumpToBbsEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.bbs.BbsFragment;
import com.seldalor.bbs.entity.BbsListEntity;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.personal.entity.IDynamicTopData;
import com.seldalor.seller.view.SellerShopEmptyHelpView;

import java.util.HashMap;
import java.util.Map;

public class PraiseDynamicView extends DynamicView {

    private static final String TAG = PraiseDynamicView.class.getSimpleName();

    public PraiseDynamicView(Context context) {
        this(context, null);
    }

    public PraiseDynamicView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Runs after DynamicView's constructor, so adapter already exists.
        initEmptyView();
    }

    /**
     * 初始化空view
     */
    private void initEmptyView() {
        adapter.setEmptyView(getEmptyView());
    }

    @Override
    public void refresh(boolean needCircle) {
        loadFirstPage(needCircle);
    }

    @Override
    public void loadMore() {
        loadNextPage();
    }


    public void loadFirstPage(boolean needCircle) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("MemberID", getMemberId());
        params.put("page", String.valueOf(1));
        params.put("pageSize", String.valueOf(20));
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getPraiseListUrl(), params,
                new EntityRequestCallback(getContext(), BbsListEntity.class, needCircle) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult result) {
                        BbsListEntity entity = (BbsListEntity) result;
                        DebugLog.d(TAG, "result = " + entity);
                        // Saves the top data from index 0 before clearing, so it stays the first
                        // row after the reload.
                        IDynamicTopData data = (IDynamicTopData) adapter.getData().get(0);
                        adapter.getData().clear();
                        adapter.getData().add(0, data);
                        adapter.getData().clear();
                        adapter.getData().add(0, data);
                        if (entity.getData() == null || entity.getData().size() == 0) {
                            // A plain Object at index 1 restores the placeholder shape of the
                            // initial list; pageInfo is left as it was in this case.
                            adapter.getData().add(1, new Object());
                        } else {
                            adapter.getData().addAll(entity.getData());
                            try {
                                // Total and page size come as strings in the response extra; any
                                // parse or null failure falls back to a default BasePageInfo.
                                pageInfo = new BasePageInfo(Integer.parseInt(entity.getExtra()
                                        .getTotal()), Integer.parseInt(entity.getExtra()
                                        .getPageSize()));
                            } catch (Exception e) {
                                pageInfo = new BasePageInfo();
                            }
                        }
                        // Stops the pull indicator before notifying the adapter; onRequestError
                        // does the same, so the indicator never stays spinning.
                        pullListView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int code, String errorMsg) {
                        pullListView.onRefreshComplete();
                        return super.onRequestError(code, errorMsg);
                    }
                });
    }

    public void loadNextPage() {
        // Known last page: the toast is shown and message 0 ends the pull-up animation and
        // restores both pull modes without a request.
        if (pageInfo != null && pageInfo.isLastPage()) {
            ToastUtil.show(R.string.loading_all);
            handler.sendEmptyMessage(0);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("MemberID", getMemberId());
            // Requests the page after the current one, for example page 2 when the current page is
            // 1; pageInfo is needed here, and onPullUpToRefresh only calls loadMore once it is
            // set.
            params.put("page", String.valueOf(this.pageInfo.getCurrentPage() + 1));
            params.put("pageSize", String.valueOf(20));
            RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getPraiseListUrl(), params,
                    new EntityRequestCallback(getContext(), BbsListEntity.class) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult result) {
                            BbsListEntity entity = (BbsListEntity) result;
                            DebugLog.d(TAG, "result = " + entity);
                            // A null data list appends nothing, but the page counter below still
                            // moves forward.
                            if (entity.getData() != null) {
                                adapter.getData().addAll(entity.getData());
                            }
                            if (pageInfo != null) {
                                // Advances the page only after a success, so a failed request asks
                                // for the same page next time.
                                pageInfo.addPageNum();
                            }
                            pullListView.onRefreshComplete();
                            adapter.notifyDataSetChanged();
                            return false;
                        }

                        @Override
                        public boolean onRequestError(int code, String errorMsg) {
                            pullListView.onRefreshComplete();
                            return super.onRequestError(code, errorMsg);
                        }
                    });
        }
    }

    private SellerShopEmptyHelpView getEmptyView() {
        SellerShopEmptyHelpView helpView = new SellerShopEmptyHelpView(getContext());
        TextView temp = new TextView(getContext());
        // Spacer views of 80 dp above and 300 dp below frame the help content inside the list row.
        temp.setHeight(UIUtil.dip2px(getContext(), 80.0));
        helpView.addView(temp, 0);
        temp = new TextView(getContext());
        temp.setHeight(UIUtil.dip2px(getContext(), 300.0));
        helpView.addView(temp);
        helpView.setNoDataResource(R.drawable.person_icon_dianzan_default);
        helpView.setFirstHelpTxt("您还未给其他人点过赞哦");
        helpView.setSuggestBtnTxt("去逛逛");
        helpView.setOnSuggestBtnClick(new SellerShopEmptyHelpView.OnSuggestBtnClickListener() {
            @Override
            public void onSuggestBtnClick() {
                // Posted on EventBus2 rather than the default EventBus that DynamicView registers
                // with; the params map selects the square tab.
                JumpToBbsEvent jumpToBbsEvent = new JumpToBbsEvent(EntryBasicInfo.TitleEnum.TO_BBS.ordinal());
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("bbs_tab_key", BbsFragment.BbsEnum.square.toString());
                jumpToBbsEvent.setParams(map);
                EventBus2.getInstance().post(jumpToBbsEvent);
            }
        });
        return helpView;
    }
}
