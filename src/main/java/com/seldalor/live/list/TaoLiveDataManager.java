/*
 * Fetches paged live lists for each TaoLivePage and reports every outcome to a Handler as a
 * Message. Each Message's what is a RequestResultType ordinal, its arg1 is the page's ordinal, and
 * its obj carries the data. refresh always asks for page 1, loadMore asks for the page after the
 * one recorded in the page's BasePageInfo, and loadLocalData replays the cached first page of
 * TaoLivePage.ALL. Each successful response with extra data replaces that page's BasePageInfo,
 * which the next loadMore reads, so calling loadMore before any such response falls back to a
 * refresh.
 */
package com.seldalor.live.list;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageHelper;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.live.list.entity.LiveListEntity;
import com.seldalor.live.list.entity.LiveListItem;
import com.seldalor.live.list.entity.RequestResultType;
import com.seldalor.live.list.entity.TaoLivePage;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaoLiveDataManager {

    /**
     * Carried into the response callback to choose between the refresh and load-more success or
     * failure messages.
     */
    public enum RequestType {
        PullToRefresh, PullToLoadMore
    }

    private Context context;
    /**
     * When null, the list-data and failure messages are skipped.
     */
    private Handler handler;
    /**
     * Holds the latest request started for each page; a new request for the same page replaces the
     * entry.
     */
    public Map<TaoLivePage, IBusinessRequest> requestMap;

    public TaoLiveDataManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        initRequestMap();
    }

    private void initRequestMap() {
        requestMap = new ConcurrentHashMap<TaoLivePage, IBusinessRequest>();
    }

    /**
     * Returns true only when a next-page request was issued. Example: a page whose info records
     * current page 2 requests page 3, while a page with no info yet requests page 1 through
     * refresh and returns false.
     */
    public boolean loadMore(TaoLivePage taoLivePage) {
        boolean isLoadingRequest = false;
        if (taoLivePage != null) {
            BasePageInfo pageInfo = taoLivePage.getPageInfo();
            if (pageInfo == null) {
                refresh(taoLivePage, false);
            } else {
                requestTaoLiveList(taoLivePage, RequestType.PullToLoadMore, pageInfo.getCurrentPage() + 1,
                        PageHelper.defaultPageSize, false);
                isLoadingRequest = true;
            }
        }
        return isLoadingRequest;
    }

    /**
     * Always returns false, whether or not a request was started; isShowDialog is passed on to
     * EntityRequestCallback.
     */
    public boolean refresh(TaoLivePage taoLivePage, boolean isShowDialog) {
        if (taoLivePage != null) {
            requestTaoLiveList(taoLivePage, RequestType.PullToRefresh, 1, PageHelper.defaultPageSize, isShowDialog);
        }
        return false;
    }

    /**
     * Works synchronously: it looks up the cached response for the same URL and the same
     * parameters that a first-page refresh of ALL sends, then posts its items as
     * MSG_LOAD_LOCAL_DATA_SUCCESS with arg1 set to ALL.
     */
    public void loadLocalData() {
        Map<String, String> reqMap = buildParams(TaoLivePage.ALL.getCountryTagId(), 1, PageHelper.defaultPageSize);
        IRequestResult result = RequestManager.getCacheEntity(ApiEndpoints.getCastBuyerListUrl(), reqMap,
                LiveListEntity.class);
        LiveListEntity listEntity = null;
        // The instanceof test also rejects null, so a cache miss or an entity of another type
        // posts nothing.
        if (result != null && result instanceof LiveListEntity) {
            listEntity = (LiveListEntity) result;
        }
        if (listEntity != null) {
            ArrayList<LiveListItem> data = listEntity.getData();
            if (handler != null) {
                Message msg = handler.obtainMessage(
                        RequestResultType.MSG_LOAD_LOCAL_DATA_SUCCESS.ordinal());
                msg.obj = data;
                msg.arg1 = TaoLivePage.ALL.ordinal();
                msg.sendToTarget();
            }
        }
    }

    /**
     * 发起直播列表请求
     *
     * @param taoLivePage
     * @param requestType
     * @param pageIndex
     * @param pageSize
     * @param needRequestDialog
     */
    private void requestTaoLiveList(final TaoLivePage taoLivePage, final RequestType requestType, int pageIndex,
            int pageSize, boolean needRequestDialog) {
        DebugLog.d("TaoLiveDataManager", "requestForTaoLiveList");
        if (taoLivePage != null) {
            IBusinessRequest request = RequestManager.getRequest(context);
            if (request != null) {
                // Recorded before the request starts, so the map holds the request while it is
                // still pending.
                requestMap.put(taoLivePage, request);
                Map<String, String> reqMap = buildParams(taoLivePage.getCountryTagId(), pageIndex, pageSize);
                // The callback closes over taoLivePage and requestType, so each response is routed
                // to the page and message kind that started it.
                request.startRequest(0, ApiEndpoints.getCastBuyerListUrl(), reqMap,
                        new EntityRequestCallback(context, LiveListEntity.class, needRequestDialog) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult result) {
                                // A null entity sends nothing and still returns true.
                                LiveListEntity listEntity = (LiveListEntity) result;
                                if (listEntity != null) {
                                    ArrayList<LiveListItem> data = listEntity.getData();
                                    if (RequestType.PullToLoadMore == requestType) {
                                        if (handler != null) {
                                            Message msg = handler.obtainMessage(
                                                    RequestResultType.MSG_PULL_LOAD_MORE_REQUEST_SUCCESS.ordinal());
                                            msg.obj = data;
                                            msg.arg1 = taoLivePage.ordinal();
                                            msg.sendToTarget();
                                        }
                                    } else if (RequestType.PullToRefresh == requestType) {
                                        if (handler != null) {
                                            Message msg = handler
                                                    .obtainMessage(RequestResultType.MSG_REFRESH_REQUEST_SUCCESS
                                                            .ordinal());
                                            msg.obj = data;
                                            msg.arg1 = taoLivePage.ordinal();
                                            msg.sendToTarget();
                                        }
                                    }

                                    // The extra carries the paging data: it is forwarded as
                                    // MSG_SET_EXTRA for this page, then parsed into a new
                                    // BasePageInfo that the next loadMore reads.
                                    BaseExtra baseExtra = listEntity.getExtra();
                                    if (baseExtra != null) {
                                        Message msgExtra = handler.obtainMessage(RequestResultType.MSG_SET_EXTRA
                                                .ordinal());
                                        msgExtra.obj = baseExtra;
                                        msgExtra.arg1 = taoLivePage.ordinal();
                                        msgExtra.sendToTarget();
                                        // A parse failure before setPageInfo, such as a missing or
                                        // non-numeric page, total or page size, is only logged and
                                        // leaves the page's previous info in place.
                                        try {
                                            String sCurrentPageIndex = baseExtra.getPage();
                                            String sTotalNum = baseExtra.getTotal();
                                            String sSizeOfEachPage = baseExtra.getPageSize();
                                            int totalNum = Integer.parseInt(sTotalNum);
                                            int pageNum = PageHelper.calculatePageNum(sTotalNum, sSizeOfEachPage);
                                            int currentPageIndex = Integer.parseInt(sCurrentPageIndex);
                                            int sizeOfEachPage = Integer.parseInt(sSizeOfEachPage);
                                            BasePageInfo info = new BasePageInfo(totalNum, sizeOfEachPage);
                                            info.setCurrentPage(currentPageIndex);
                                            taoLivePage.setPageInfo(info);
                                            // Reaching or passing the page count from
                                            // PageHelper.calculatePageNum sends MSG_SET_MODE with
                                            // the page itself as obj.
                                            if (currentPageIndex >= pageNum) {
                                                Message msg = handler.obtainMessage(
                                                        RequestResultType.MSG_SET_MODE.ordinal());
                                                msg.obj = taoLivePage;
                                                msg.sendToTarget();
                                            }
                                        } catch (Exception e) {
                                            DebugLog.e("TaoLiveDataManager", "解析页面信息出错");
                                        }

                                    }
                                }
                                return true;
                            }

                            @Override
                            public boolean onRequestError(int code, String des) {
                                DebugLog.w("TaoLiveDataManager", "onRequestError, errorCode = " + code + ", des = "
                                        + des);
                                // Failure messages carry no obj, only the page ordinal in arg1.
                                if (RequestType.PullToLoadMore == requestType) {
                                    if (handler != null) {
                                        Message msg = handler.obtainMessage(
                                                RequestResultType.MSG_PULL_LOAD_MORE_REQUEST_FAIL.ordinal());
                                        msg.arg1 = taoLivePage.ordinal();
                                        msg.sendToTarget();
                                    }
                                } else if (RequestType.PullToRefresh == requestType) {
                                    if (handler != null) {
                                        Message msg = handler.obtainMessage(
                                                RequestResultType.MSG_REFRESH_REQUEST_FAIL.ordinal());
                                        msg.arg1 = taoLivePage.ordinal();
                                        msg.sendToTarget();
                                    }
                                }
                                // The base callback still handles the error after the messages are
                                // posted, and its result is returned.
                                return super.onRequestError(code, des);
                            }
                        });
            }
        }
    }

    /**
     * Starts from the shared basic parameters and adds the country tag and paging values as
     * strings; for example, page 2 with size 20 gives page=2 and pageSize=20. loadLocalData calls
     * it with ALL's tag and page 1, matching what refresh sends for ALL.
     */
    public Map<String, String> buildParams(String countryTagId, int pageIndex, int pageSize) {
        Map<String, String> params = ImageOptions.getBasicParams(HaitaoApplication.getContext());
        params.put("CountryTags", countryTagId);
        params.put("page", pageIndex + "");
        params.put("pageSize", pageSize + "");
        return params;
    }
}
