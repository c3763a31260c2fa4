/*
 * Fetches pages of a store's or a search's products from the mall products endpoint and reports
 * the results to the caller's Handler as Messages, instead of returning them. All four public
 * entry points call requestGoods. Refreshes ask for page 1 as PullToRefresh, load-more calls pass
 * the caller's page as PullToLoadMore, and the shop variants send category "0" with no keyword.
 * Each request first cancels requests under the same tag and then starts the new one under that
 * tag. On success the callback posts the extra info, the total count, the items tagged by request
 * type, and a mode message once the last page is reached. On error it posts a failure message for
 * the request type.
 */
package com.seldalor.seller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.FilterItem;
import com.seldalor.activity.PageHelper;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.live.list.entity.RequestResultType;
import com.seldalor.search.entity.SearchListItem;
import com.seldalor.search.entity.SearchResultList;
import com.seldalor.search.filterbar.GoodSortType;
import com.seldalor.search.filterbar.SearchResultFilterView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SellerHomeDataManager {
    private Context context;
    /**
     * Every result reaches the caller only through this handler, as messages whose what is a
     * RequestResultType ordinal or 100.
     */
    private Handler handler = null;

    public SellerHomeDataManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Always returns false straight after sending the request. The outcome arrives later through
     * the handler, so the return value says nothing about success.
     */
    public boolean refreshShopGoods(String memberIDStr,
                                         boolean needDialog, GoodSortType goodSortType) {
        requestGoods(null, memberIDStr, 1, "0",
                RequestType.PullToRefresh, needDialog, null, goodSortType);
        return false;
    }

    /**
     * Same as the shop refresh, but with a search keyword and a caller-chosen category.
     */
    public boolean refreshSearchGoods(String keyword, String memberIDStr,
                                      String categoryId, boolean needDialog, GoodSortType goodSortType) {
        requestGoods(keyword, memberIDStr, 1, categoryId,
                RequestType.PullToRefresh, needDialog, null, goodSortType);
        return false;
    }

    /**
     * The caller tracks which page to ask for. The page number reported back in arg1 comes from
     * the server's extra info, not from this argument.
     */
    public boolean loadMoreSearchGoods(String keyword, String memberIDStr,
                                       int pageIndex, String categoryId,
                                       boolean needShowDialog, GoodSortType goodSortType) {
        requestGoods(keyword, memberIDStr, pageIndex, categoryId,
                RequestType.PullToLoadMore, needShowDialog, null, goodSortType);
        return false;
    }

    /**
     * The shop variant of loading more, with no keyword and category "0".
     */
    public boolean loadMoreShopGoods(String memberIDStr,
                                          int pageIndex, boolean needDialog, GoodSortType goodSortType) {
        requestGoods(null, memberIDStr, pageIndex, "0",
                RequestType.PullToLoadMore, needDialog, null, goodSortType);
        return false;
    }

    /**
     * 请求店铺商品列表数据
     *
     * @param requestType 请求类型
     */
    private void requestGoods(String keyword, String memberIDStr,
                              int pageIndex, String categoryId, RequestType requestType,
                              boolean needDialog, SearchResultFilterView searcheFilterView, GoodSortType goodSortType) {
        // Cancels requests under this tag before the new one is tagged the same way, so a quick
        // refresh followed by a load-more doesn't leave an earlier request still pending under
        // this tag.
        RequestManager.cancelRequestByTag("SellerHomeDataManager");
        DebugLog.d("SellerHomeDataManager", "requestSellerHomeGoods");
        RequestManager
                .getRequest(context, "SellerHomeDataManager")
                .startRequest(
                        ApiEndpoints.getMallProductsUrl(),
                        buildRequestParams(keyword, memberIDStr, pageIndex, categoryId,
                                searcheFilterView, goodSortType),
                        new EntityRequestCallback(context, SearchResultList.class, needDialog) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                if (null != requestResult
                                        && requestResult instanceof SearchResultList) {
                                    SearchResultList goodsListEntity = (SearchResultList) requestResult;
                                    // Stays null if there is no extra, and then the paging block
                                    // below is skipped.
                                    BaseExtra baseExtra = null;
                                    if(goodsListEntity.getExtra() != null ) {
                                        baseExtra = goodsListEntity.getExtra().getBaseExtra();
                                    }
                                    // Both stay 0 if the extra is missing or parsing fails first.
                                    // Then 0 >= 0 holds, so the end-of-pages mode message is still
                                    // sent.
                                    int totalPage = 0;
                                    int currentPage = 0;
                                    if (goodsListEntity.getExtra() != null) {
                                        // The extra object is posted before any paging values are
                                        // parsed, so the caller gets it even if parsing fails
                                        // afterwards.
                                        Message msgExtra = handler.obtainMessage(RequestResultType.MSG_SET_EXTRA.ordinal());
                                        msgExtra.obj = goodsListEntity.getExtra();
                                        msgExtra.sendToTarget();
                                        String currentPageStr;
                                        String totalNumStr;
                                        String sizeOfEachPageStr;
                                        // A null baseExtra or a non-numeric string jumps to the
                                        // catch block. Values already assigned before the failure
                                        // are kept, so totalPage may be set while currentPage is
                                        // still 0.
                                        try {
                                            currentPageStr = baseExtra.getPage();
                                            totalNumStr = baseExtra.getTotal();
                                            sizeOfEachPageStr = baseExtra.getPageSize();
                                            int totalNum = Integer.parseInt(totalNumStr);
                                            totalPage = PageHelper.calculatePageNum(totalNumStr,
                                                    sizeOfEachPageStr);
                                            currentPage = Integer.parseInt(currentPageStr);
                                            int sizeOfEachPage = Integer.parseInt(sizeOfEachPageStr);
                                            BasePageInfo pageInfo = new BasePageInfo(totalNum,
                                                    sizeOfEachPage);
                                            pageInfo.setCurrentPage(currentPage);
                                            // 通知商品总数
                                            Message msg = handler
                                                    .obtainMessage(100);
                                            msg.arg1 = totalNum;
                                            msg.sendToTarget();
                                        } catch (Exception e) {
                                            DebugLog.e("SellerHomeDataManager",
                                                    "解析页面信息出错");
                                        }

                                    }
                                    List<SearchListItem> goodsListItems = goodsListEntity.getData();
                                    // The request type picked by the entry point chooses which
                                    // success message carries the items, with currentPage in arg1
                                    // so the caller can track paging.
                                    if (RequestType.PullToLoadMore == requestType) {
                                        if (null != handler) {
                                            Message msg = handler
                                                    .obtainMessage(RequestResultType.MSG_PULL_LOAD_MORE_REQUEST_SUCCESS
                                                            .ordinal());
                                            msg.obj = goodsListItems;
                                            msg.arg1 = currentPage;
                                            msg.sendToTarget();
                                        }
                                    } else if (RequestType.PullToRefresh == requestType) {
                                        if (null != handler) {
                                            Message msg = handler
                                                    .obtainMessage(RequestResultType.MSG_REFRESH_REQUEST_SUCCESS
                                                            .ordinal());
                                            msg.obj = goodsListItems;
                                            msg.arg1 = currentPage;
                                            msg.sendToTarget();
                                        }
                                    }
                                    // No payload is attached. The message only signals that the
                                    // server reported the last page or beyond, for example page 3
                                    // of 3.
                                    if (currentPage >= totalPage) {
                                        Message msg = handler
                                                .obtainMessage(RequestResultType.MSG_SET_MODE
                                                        .ordinal());
                                        msg.sendToTarget();
                                    }
                                }
                                // The callback returns true after a success and returns the base
                                // class's result after an error.
                                return true;
                            }

                            @Override
                            public boolean onRequestError(int errorCode, String des) {
                                DebugLog.w("SellerHomeDataManager",
                                        "onRequestError, errorCode = " + errorCode
                                                + ", des = " + des);
                                if (RequestType.PullToLoadMore == requestType) {
                                    if (null != handler) {
                                        Message msg = handler
                                                .obtainMessage(RequestResultType.MSG_PULL_LOAD_MORE_REQUEST_FAIL
                                                        .ordinal());
                                        msg.sendToTarget();
                                    }
                                } else if (RequestType.PullToRefresh == requestType) {
                                    if (null != handler) {
                                        Message msg = handler
                                                .obtainMessage(RequestResultType.MSG_REFRESH_REQUEST_FAIL
                                                        .ordinal());
                                        msg.sendToTarget();
                                    }
                                }
                                return super.onRequestError(errorCode, des);
                            }
                        });
    }
    /**
     * Builds the request parameters for the goods request. The keyword and member ID are put even
     * when null, since a HashMap accepts null values.
     */
    public Map<String, String> buildRequestParams(String keyword,
                                                  String memberIDStr, int pageIndex, String categoryId,
                                                  SearchResultFilterView searcheFilterView, GoodSortType goodSortType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Subject", keyword);
        params.put("MemberID", memberIDStr);

        // The filter view takes precedence, and goodSortType is used only when there is no filter
        // view. requestGoods always passes null for the view, so its requests take their sort from
        // goodSortType.
        if(null != searcheFilterView){
            if (searcheFilterView.sortType != null
                    && !TextUtils.isEmpty(searcheFilterView.sortType.getKey())) {
                params.put("Sort", searcheFilterView.sortType.getKey());
            }
            // Flags are sent as "Y" or "N", even when the filter is off.
            params.put("Promotion", searcheFilterView.isPromotion ? "Y" : "N");
            params.put("Deposited", searcheFilterView.isDeposited ? "Y" : "N");
            List<FilterItem> logisticTypeItems = searcheFilterView.logisticTypes;

            // Joins the selected IDs with commas and no trailing comma: items with IDs 1 and 3
            // give "1,3".
            if (null != logisticTypeItems && !logisticTypeItems.isEmpty()) {
                StringBuilder sBuilder = new StringBuilder();
                Iterator<FilterItem> logisIterator = logisticTypeItems.iterator();
                while (logisIterator.hasNext()) {
                    FilterItem item = logisIterator.next();
                    sBuilder.append(item.getId());
                    if (logisIterator.hasNext()) {
                        sBuilder.append(",");
                    }
                }
                params.put("LogisAndroid", sBuilder.toString());
            }

            List<FilterItem> selectedCountryItems = searcheFilterView.sourceTypes;
            if (null != selectedCountryItems && !selectedCountryItems.isEmpty()) {
                // Only the first selected country is sent.
                params.put("Country",
                        selectedCountryItems.get(0).getId());
            }

            List<FilterItem> selectedCategoryItems = searcheFilterView.categoryTypes;
            if (null != selectedCategoryItems
                    && !selectedCategoryItems.isEmpty()) {
                // Only the first selected category goes into "Category". The separate "CategoryID"
                // parameter below is always sent as well.
                params.put("Category", selectedCategoryItems.get(0)
                        .getId());
            }

            // The text is re-serialised from the parsed int, so "012" is sent as "12". Text that
            // doesn't parse, such as "12.5", is dropped without a parameter.
            if (!TextUtils.isEmpty(searcheFilterView.minPrice)) {
                try {
                    int minPrice = Integer.parseInt(searcheFilterView.minPrice);
                    params.put("PriceMin", "" + minPrice);
                } catch (Exception e) {
                }
            }

            if (!TextUtils.isEmpty(searcheFilterView.maxPrice)) {
                try {
                    int maxPrice = Integer.parseInt(searcheFilterView.maxPrice);
                    params.put("PriceMax", "" + maxPrice);
                } catch (Exception e) {
                }
            }
        } else if(null != goodSortType) {
            params.put("Sort", goodSortType.getKey());
        }

        // Paging and category parameters are added on every path. The page size is always the
        // default, whatever the caller expects.
        params.put("page", "" + pageIndex);
        params.put("CategoryID", categoryId);
        params.put("pageSize", String.valueOf(PageHelper.defaultPageSize));

        return params;
    }

    /**
     * Chooses which success or failure message a response is reported under.
     */
    public enum RequestType {
        PullToRefresh, PullToLoadMore;
    }
}
