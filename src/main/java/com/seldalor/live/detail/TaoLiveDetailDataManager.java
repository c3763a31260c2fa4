/*
 * Loads the paged goods list for one broadcast id and passes every result to the caller's
 * `Handler` as a `Message`. The message's `what` is a `RequestResultType` ordinal and its `obj`
 * carries the goods list, the extra data, or a pull mode. `refresh` always asks for page 1, while
 * `loadNextPage` asks for the page after the last one the server reported. Each successful
 * response replaces the stored `pageInfo` with the paging fields it returns.
 */
package com.seldalor.live.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageHelper;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.live.detail.entity.GoodsListEntity;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.live.list.entity.RequestResultType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TaoLiveDetailDataManager {
    /**
     * Paging state from the last response whose extra parsed. It stays null until then, so the
     * next-page request falls back to page 1.
     */
    private BasePageInfo pageInfo;

    private Context context;

    private Handler handler;

    private String castId;

    public TaoLiveDetailDataManager(Context context, Handler handler, String castId) {
        this.context = context;
        this.handler = handler;
        this.castId = castId;
    }

    /**
     * Example: if the last parsed response reported page 2, this requests page 3 with the default
     * page size. Without a parsed response it requests page 1.
     */
    public void loadNextPage() {
        if (pageInfo == null) {
            requestTaoLiveList(RequestType.PullToLoadMore, 1, PageHelper.defaultPageSize, false);
        } else {
            final int page = pageInfo.getCurrentPage();
            requestTaoLiveList(RequestType.PullToLoadMore, page + 1, PageHelper.defaultPageSize, false);
        }
    }

    public void refresh(boolean isShowDialog) {
        // 从第一页开始
        requestTaoLiveList(RequestType.PullToRefresh, 1, PageHelper.defaultPageSize, isShowDialog);
    }

    /**
     * Sends the request only when `RequestManager` returns a request object, and otherwise does
     * nothing. `requestType` decides which success and failure messages the handler receives.
     */
    private void requestTaoLiveList(final RequestType requestType, int pageIndex, final int pageSize,
            boolean needRequestDialog) {
        DebugLog.d("TaoLiveDetailDataManager", "requestForTaoLiveList");
        final IBusinessRequest businessRequest = RequestManager.getRequest(context);
        if (businessRequest != null) {
            businessRequest.startRequest(ApiEndpoints.getProductListUrl(), buildParams(castId, pageIndex, pageSize),
                    new EntityRequestCallback(context, GoodsListEntity.class, needRequestDialog) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult requestResult) {
                            GoodsListEntity goodsListEntity = (GoodsListEntity) requestResult;
                            if (goodsListEntity != null) {
                                // The list is posted as is, so the handler may receive a null list
                                // when the response has no data.
                                final ArrayList<GoodsListItem> data = goodsListEntity.getData();
                                if (RequestType.PullToLoadMore == requestType) {
                                    if (handler != null) {
                                        Message msg = handler.obtainMessage(RequestResultType.MSG_PULL_LOAD_MORE_REQUEST_SUCCESS
                                                .ordinal());
                                        msg.obj = data;
                                        msg.sendToTarget();
                                    }
                                } else if (RequestType.PullToRefresh == requestType) {
                                    if (handler != null) {
                                        Message msg = handler.obtainMessage(RequestResultType.MSG_REFRESH_REQUEST_SUCCESS
                                                .ordinal());
                                        msg.obj = data;
                                        msg.sendToTarget();
                                    }
                                }

                                // Paging data is handled after the list message is sent, so the
                                // handler gets the list before any mode change for the same
                                // response.
                                BaseExtra baseExtra = goodsListEntity.getExtra();
                                if (baseExtra != null) {
                                    Message msgExtra = handler.obtainMessage(RequestResultType.MSG_SET_EXTRA.ordinal());
                                    msgExtra.obj = baseExtra;
                                    msgExtra.sendToTarget();
                                    try {
                                        String currentPageIndexStr = baseExtra.getPage();
                                        String totalNumStr = baseExtra.getTotal();
                                        String sizeOfEachPageStr = baseExtra.getPageSize();
                                        // Any missing or non-numeric field throws here. The catch
                                        // only logs it, so `pageInfo` and the pull mode stay
                                        // unchanged.
                                        int totalNum = Integer.parseInt(totalNumStr);
                                        int pageNum = PageHelper.calculatePageNum(totalNumStr, sizeOfEachPageStr);
                                        int pageIndex = Integer.parseInt(currentPageIndexStr);
                                        int sizeOfEachPage = Integer.parseInt(sizeOfEachPageStr);
                                        BasePageInfo pageInfo = new BasePageInfo(totalNum, sizeOfEachPage);
                                        pageInfo.setCurrentPage(pageIndex);
                                        TaoLiveDetailDataManager.this.pageInfo = pageInfo;
                                        // When the returned page is at or past the page count, for
                                        // example page "3" of 3, the handler is told to switch to
                                        // `PULL_FROM_START`, so only pulling from the start stays
                                        // enabled.
                                        if (pageIndex >= pageNum) {
                                            Message msg = handler.obtainMessage(RequestResultType.MSG_SET_MODE
                                                    .ordinal());
                                            msg.obj = PullToRefreshBase.Mode.PULL_FROM_START;
                                            msg.sendToTarget();
                                        }
                                    } catch (Exception e) {
                                        DebugLog.e("TaoLiveDetailDataManager", "解析页面信息出错");
                                    }
                                }
                            }
                            return true;
                        }

                        @Override
                        public boolean onRequestError(int errorCode, String des) {
                            DebugLog.w("TaoLiveDetailDataManager",
                                    "onRequestError, errorCode = " + errorCode + ", des = " + des);
                            // Failure messages carry no object. After sending them, the base
                            // callback's error handling still runs.
                            if (RequestType.PullToLoadMore == requestType) {
                                if (handler != null) {
                                    Message msg = handler.obtainMessage(RequestResultType.MSG_PULL_LOAD_MORE_REQUEST_FAIL
                                            .ordinal());
                                    msg.sendToTarget();
                                }
                            } else if (RequestType.PullToRefresh == requestType) {
                                if (handler != null) {
                                    Message msg = handler.obtainMessage(RequestResultType.MSG_REFRESH_REQUEST_FAIL
                                            .ordinal());
                                    msg.sendToTarget();
                                }
                            }
                            return super.onRequestError(errorCode, des);
                        }
                    });
        }
    }

    /**
     * Page numbers and sizes are sent as decimal strings. The `Status` filter always asks for
     * items that are on sale or sold out.
     */
    public Map<String, String> buildParams(String castId, int page, int pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("CastID", castId);
        params.put("page", "" + page);
        params.put("pageSize", "" + pageSize);
        params.put("Status", "ON,SELLOUT");
        return params;
    }

    /**
     * Chooses which pair of success and failure message types a request's callback sends.
     */
    public enum RequestType {
        PullToRefresh, PullToLoadMore;
    }
}
