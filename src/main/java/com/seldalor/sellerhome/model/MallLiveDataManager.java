/*
 * Fetches a member's live list page by page and reports each outcome to the Handler given at
 * construction, mostly as messages whose what code is a RequestResultType ordinal. refreshLive
 * asks for page 1 and loadMoreLive for a caller-chosen page; both post through requestLive with a
 * query from buildParams. On success the callback forwards the extra, parses paging numbers, sends
 * the refresh or load-more result and signals MSG_SET_MODE at the last page; on error it sends the
 * matching failure message.
 */
package com.seldalor.sellerhome.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageHelper;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.live.list.entity.RequestResultType;
import com.seldalor.sellerhome.entity.MallLiveListEntity;

import java.util.HashMap;
import java.util.Map;

public class MallLiveDataManager {

    private Context context;
    private Handler handler;

    /**
     * Both are kept for every later request: context for RequestManager and the callback, handler
     * as the target of all result messages.
     */
    public MallLiveDataManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Always asks for page 1 and always returns false; the outcome arrives only through handler
     * messages.
     */
    public boolean refreshLive(String memberID, boolean needRequestDialog) {
        requestLive(memberID, 1, RequestType.PullToRefresh, needRequestDialog);
        return false;
    }

    /**
     * currentPageIndex is sent unchanged as the page parameter, so the caller must pass the page
     * it wants.
     */
    public boolean loadMoreLive(String memberID, int currentPageIndex,
            boolean needRequestDialog) {
        requestLive(memberID, currentPageIndex, RequestType.PullToLoadMore,
                needRequestDialog);
        return false;
    }

    private void requestLive(String memberID, final int currentPageIndex,
            final RequestType requestType, boolean needRequestDialog) {

        DebugLog.d("MallLiveDataManager", "requestMallHomeLive");

        RequestManager.getRequest(context).startRequest(
                ApiEndpoints.getCastSellerListUrl(),
                buildParams(memberID, currentPageIndex),
                new EntityRequestCallback(context, MallLiveListEntity.class,
                        needRequestDialog) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // Any result that is not a MallLiveListEntity is ignored, and the method
                        // still returns true.
                        if (requestResult != null && requestResult instanceof MallLiveListEntity) {
                            MallLiveListEntity mallLiveListEntity = (MallLiveListEntity)requestResult;
                            BaseExtra baseExtra = null;
                            if (mallLiveListEntity.getExtra() != null) {
                                baseExtra = mallLiveListEntity.getExtra();
                            }
                            // These locals shadow the method parameter; when the result has no
                            // extra both stay 0, so arg1 carries 0 and the final check 0 >= 0
                            // sends MSG_SET_MODE.
                            int currentPageIndex = 0;
                            int pageNum = 0;
                            if (mallLiveListEntity.getExtra() != null) {
                                // The extra is forwarded before paging is parsed, so the receiver
                                // gets it even when the numbers below fail to parse.
                                Message msgExtra = handler
                                        .obtainMessage(
                                                RequestResultType.MSG_SET_EXTRA
                                                        .ordinal());

                                msgExtra.obj = mallLiveListEntity.getExtra();
                                msgExtra.sendToTarget();

                                // A missing or non-numeric page, total or pageSize throws here;
                                // the catch only logs, leaving currentPageIndex and pageNum at
                                // whatever was set before the failure.
                                try {

                                    String currentPageIndexStr = baseExtra.getPage();
                                    String totalNumStr = baseExtra.getTotal();
                                    String sizeOfEachPageStr = baseExtra.getPageSize();

                                    int totalNum = Integer.parseInt(totalNumStr);
                                    pageNum = PageHelper.calculatePageNum(totalNumStr, sizeOfEachPageStr);

                                    currentPageIndex = Integer.parseInt(
                                            currentPageIndexStr);

                                    int sizeOfEachPage = Integer
                                            .parseInt(sizeOfEachPageStr);

                                    BasePageInfo pageInfo = new BasePageInfo(
                                            totalNum, sizeOfEachPage);
                                    pageInfo.setCurrentPage(currentPageIndex);

                                    // Message what code 100 carries the parsed total in arg1 and
                                    // is sent only after all three numbers parsed.
                                    Message msg = handler.obtainMessage(100);
                                    msg.arg1 = totalNum;
                                    msg.sendToTarget();

                                } catch (Exception e) {

                                    DebugLog.e("MallLiveDataManager", "解析页面信息出错");
                                }
                            }

                            // Only the result message matching requestType is sent, with the whole
                            // entity in obj and the server's page index in arg1.
                            if (RequestType.PullToLoadMore == requestType) {
                                if (handler != null) {
                                    Message msg = handler
                                            .obtainMessage(RequestResultType.MSG_PULL_LOAD_MORE_REQUEST_SUCCESS
                                                    .ordinal());

                                    msg.obj = mallLiveListEntity;
                                    msg.arg1 = currentPageIndex;
                                    msg.sendToTarget();
                                }
                            } else if (RequestType.PullToRefresh == requestType) {
                                if (handler != null) {
                                    Message msg = handler
                                            .obtainMessage(RequestResultType.MSG_REFRESH_REQUEST_SUCCESS
                                                    .ordinal());

                                    msg.obj = mallLiveListEntity;
                                    msg.arg1 = currentPageIndex;
                                    msg.sendToTarget();
                                }
                            }

                            // Marks the end of paging: with page "3" and pageNum 3, 3 >= 3 sends
                            // MSG_SET_MODE with no payload, while page "2" of 3 sends nothing.
                            if (currentPageIndex >= pageNum) {
                                Message msg = handler.obtainMessage(RequestResultType.MSG_SET_MODE.ordinal());
                                msg.sendToTarget();
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {

                        DebugLog.w("MallLiveDataManager", "onRequestError, errorCode = "
                                + errorCode + ", des = " + des);

                        // Failure messages carry no payload and are sent only when a handler
                        // exists.
                        if (RequestType.PullToLoadMore == requestType) {
                            if (handler != null) {
                                Message msg = handler
                                        .obtainMessage(RequestResultType.MSG_PULL_LOAD_MORE_REQUEST_FAIL
                                                .ordinal());

                                msg.sendToTarget();
                            }

                        } else if (RequestType.PullToRefresh == requestType) {
                            if (handler != null) {
                                Message msg = handler
                                        .obtainMessage(RequestResultType.MSG_REFRESH_REQUEST_FAIL
                                                .ordinal());

                                msg.sendToTarget();
                            }

                        }
                        // Delegates afterwards so the base callback still runs its own error
                        // handling and decides the return value.
                        return super.onRequestError(errorCode, des);
                    }
                });
    }

    /**
     * page is the decimal text of currentPageIndex, so 2 becomes "2", and pageSize is always
     * PageHelper.defaultPageSize; a null memberID is stored as a null value, which HashMap
     * accepts.
     */
    public Map<String, String> buildParams(String memberID, int currentPageIndex) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("MemberID", memberID);
        paramMap.put("page", currentPageIndex + "");
        paramMap.put("pageSize", String.valueOf(PageHelper.defaultPageSize));
        return paramMap;
    }

    /**
     * Tells the shared success and error paths which message pair to send.
     */
    public enum RequestType {
        PullToRefresh, PullToLoadMore
    }
}
