/*
 * Builds a seller's mall front page in a pull-to-refresh list backed by MallHomeAdapter.
 * setMemberId and refresh start three separate requests through RequestManager: paged category
 * goods, a promotion list and an activity list. Each response writes its own part into the adapter
 * and calls notifyDataSetChanged. The pull gestures reload only the goods, with pull-down asking
 * for page 1 and pull-up for the page after currentPage. After each goods response the reported
 * page index is saved in currentPage and compared with the page count, which turns pull-up loading
 * off at the last page.
 */
package com.seldalor.sellerhome.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.MallHomeAdapter;
import com.seldalor.activity.PageHelper;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.stickhead.base.PlaceHoderHeaderLayout;
import com.seldalor.product.entity.PromolistEntity;
import com.seldalor.sellerhome.entity.MallActivityListEntity;
import com.seldalor.sellerhome.entity.MallCategoryProductEntity;

import java.util.HashMap;
import java.util.Map;

public class MallFrontPageViewBean extends FrameLayout implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = MallFrontPageViewBean.class.getSimpleName();
    private PlaceHoderHeaderLayout headerLayout;
    private PullToRefreshWithNoDataView pullListView;
    private MallHomeAdapter adapter;
    private String memberId;
    /**
     * Page index from the last parsed goods response. It is 0 before any response, so the first
     * load-more asks for page 1.
     */
    private int currentPage = 0;

    public MallFrontPageViewBean(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.page_listview, this);
        headerLayout = (PlaceHoderHeaderLayout) view.findViewById(R.id.v_placehoder);
        pullListView = (PullToRefreshWithNoDataView) view.findViewById(R.id.pullListContainer);
        adapter = new MallHomeAdapter(getContext(), true, false);
        pullListView.getPullRefreshView().setAdapter(adapter);
        initListView();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads goods from page 1 only. Promotions and activities are reloaded only
        // through refresh or setMemberId.
        requestGoods(true, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestGoods(false, false);
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
        // The adapter gets the id before any request starts. The goods request passes true as its
        // second argument here, while the pull handlers and refresh pass false.
        adapter.setMemberId(memberId);
        requestGoods(true, true);
        requestPromoList();
        requestActivityList();
    }

    public void refresh() {
        requestGoods(true, false);
        requestPromoList();
        requestActivityList();
    }

    public PlaceHoderHeaderLayout getPlaceHoderHeaderLayout() {
        return headerLayout;
    }

    public void initListView() {
        pullListView.setOnRefreshListener(this);
        pullListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pullListView.getPullRefreshView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Starts in pull-up mode. The goods callback later switches between this mode and
        // DISABLED.
        pullListView.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    private void requestPromoList() {
        Map<String, String> params = new HashMap<>();
        params.put("MemberID", memberId);
        RequestManager.getRequest(getContext())
                .startRequest(ApiEndpoints.getPromoListUrl(), params, new EntityRequestCallback(getContext(), PromolistEntity.class, false, false) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        PromolistEntity result = (PromolistEntity) requestResult;
                        // Replaces the adapter's promotion items with the response data. The
                        // callback was built for PromolistEntity, the class the result is cast to.
                        adapter.setPromotionItems(result.getData());
                        adapter.notifyDataSetChanged();
                        return false;
                    }
                });
    }

    public void setNotice(String notice) {
        if (adapter != null) {
            // Changes the notice in the adapter and redraws the list at once, without any request.
            adapter.setNotice(notice);
            adapter.notifyDataSetChanged();
        }
    }

    private void requestGoods(final boolean isRefresh, boolean needShowCircle) {
        DebugLog.d(TAG, "requestSellerHomeGoods");
        RequestManager.getRequest(getContext()).startRequest(
                ApiEndpoints.getCategoryProductsUrl(),
                buildParams(memberId,
                        isRefresh), new EntityRequestCallback(getContext(),
                        MallCategoryProductEntity.class,
                        needShowCircle) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // The pull indicator is stopped first, so it ends even when the result is
                        // not a MallCategoryProductEntity.
                        pullListView.getPullRefreshView().onRefreshComplete();
                        if (requestResult != null && requestResult instanceof MallCategoryProductEntity) {
                            // A refresh drops the earlier category and recommendation rows so that
                            // page 1 is not appended after old pages. A load-more keeps them and
                            // appends.
                            if (isRefresh) {
                                adapter.removeCategoryAndRecommendItems();
                            }
                            adapter.appendCategories(((MallCategoryProductEntity) requestResult).getData());
                            adapter.notifyDataSetChanged();
                            // Without extra paging data, currentPage and the pull mode stay as
                            // they were.
                            if (((MallCategoryProductEntity) requestResult).getExtra() != null) {
                                try {
                                    String currentPageIndexStr = ((MallCategoryProductEntity) requestResult).getExtra().getPage();
                                    String totalNumStr = ((MallCategoryProductEntity) requestResult).getExtra().getTotal();
                                    String sizeOfEachPageStr = ((MallCategoryProductEntity) requestResult).getExtra().getPageSize();
                                    // Page count derived by PageHelper from the total and
                                    // page-size strings.
                                    int pageNum = PageHelper.calculatePageNum(totalNumStr, sizeOfEachPageStr);
                                    int pageIndex = Integer.parseInt(currentPageIndexStr);
                                    currentPage = pageIndex;
                                    // Reaching or passing the last page turns pulling off. For
                                    // example, page "3" of 3 pages disables it, while page "2"
                                    // keeps PULL_FROM_END.
                                    if (pageIndex >= pageNum) {
                                        pullListView.getPullRefreshView().setMode(PullToRefreshBase.Mode.DISABLED);
                                    } else {
                                        pullListView.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    }
                                } catch (Exception e) {
                                    // Any failure while reading or parsing the paging strings
                                    // happens before currentPage and the mode are set, so both
                                    // keep their old values. The error is only logged.
                                    DebugLog.e(TAG, "解析页面信息出错");
                                }
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        DebugLog.w(TAG, "onRequestError, errorCode = " + errorCode + ", des = " + des);
                        // Also stops the indicator on failure, then leaves the rest of the error
                        // handling to EntityRequestCallback.
                        pullListView.getPullRefreshView().onRefreshComplete();
                        return super.onRequestError(errorCode, des);
                    }
                });
    }

    /**
     * Builds the goods query from the member id, a 1-based page and the default page size. With
     * currentPage 2, a refresh sends page "1" and a load-more sends page "3".
     */
    public Map<String, String> buildParams(String requestMemberId, boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("MemberID", requestMemberId);
        if (isRefresh) {
            params.put("page", "1");
        } else {
            params.put("page", (currentPage + 1) + "");
        }

        params.put("pageSize", PageHelper.defaultPageSize + "");
        return params;
    }

    private void requestActivityList() {
        Map<String, String> params = new HashMap<>();
        // Uses the same member id parameter as the promotion request. The whole activity entity is
        // handed to the adapter.
        params.put("MemberID", memberId);
        RequestManager.getRequest(getContext())
                .startRequest(ApiEndpoints.getShopActivityListUrl(), params, new EntityRequestCallback(getContext(), MallActivityListEntity.class, false, false) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        MallActivityListEntity result = (MallActivityListEntity) requestResult;
                        adapter.setActivityList(result);
                        adapter.notifyDataSetChanged();
                        return false;
                    }
                });
    }

}
