/*
 * Fetches pages of BBS topics from ApiEndpoints.getTopicsUrl() and reports results to a Handler as
 * Messages whose what is a RequestResultType ordinal. refresh asks for page 1 and loadNextPage for
 * the page after pageInfo's current one; both request PageHelper.defaultPageSize * 3 items. On
 * success it posts the topic list, then any extra, then parses the extra's paging strings into
 * pageInfo and posts MSG_SET_MODE on the last page. Errors post the matching failure message.
 * pageInfo is written by the callback and read by loadNextPage.
 */
package com.seldalor.bbs.topic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageHelper;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.bbs.entity.BbsTopicItem;
import com.seldalor.bbs.entity.BbsTopicListEntity;
import com.seldalor.live.list.entity.RequestResultType;

import java.util.ArrayList;
import java.util.Map;

public class TopicListDataManager {
    private Handler handler;
    private Context context;
    /**
     * Paging state from the last parsable response. It is null until then, and in that case
     * loadNextPage asks for page 1.
     */
    BasePageInfo pageInfo = null;

    public TopicListDataManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public boolean loadNextPage() {
        int currentPage = 1;
        if (pageInfo != null) {
            // Example: a response reporting page "2" makes the next request ask for page 3.
            currentPage = pageInfo.getCurrentPage() + 1;
        }
        requestTopics(RequestType.PullToLoadMore, currentPage, PageHelper.defaultPageSize * 3, false);
        return true;

    }

    public boolean refresh(boolean isShowDialog) {
        // Both public methods return fixed values: loadNextPage always true, refresh always false.
        requestTopics(RequestType.PullToRefresh, 1, PageHelper.defaultPageSize * 3, isShowDialog);
        return false;
    }

    private void requestTopics(final RequestType requestType, int pageIndex, int pageSize, boolean needRequestDialog) {
        // needRequestDialog is handed to EntityRequestCallback. requestType is captured so the
        // callback can tell which message pair to send.
        RequestManager.getRequest(context).startRequest(0, ApiEndpoints.getTopicsUrl(), buildParams(pageIndex, pageSize),
                new EntityRequestCallback(context, BbsTopicListEntity.class, needRequestDialog) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        BbsTopicListEntity topicListEntity = (BbsTopicListEntity) requestResult;
                        DebugLog.d("TaoLiveDataManager", "topicListEntity = " + topicListEntity);
                        if (topicListEntity != null) {
                            ArrayList<BbsTopicItem> data = topicListEntity.getData();

                            // The list is posted even when null; the activity treats a null
                            // load-more list as the end of data.
                            if (RequestType.PullToLoadMore == requestType) {
                                //加载更多数据时
                                if (handler != null) {
                                    Message msg = handler.obtainMessage(RequestResultType.MSG_PULL_LOAD_MORE_REQUEST_SUCCESS.ordinal());
                                    msg.obj = data;
                                    msg.sendToTarget();
                                }
                            } else if (RequestType.PullToRefresh == requestType) {
                                //下拉刷新或第一次进入
                                if (handler != null) {
                                    Message msg = handler.obtainMessage(RequestResultType.MSG_REFRESH_REQUEST_SUCCESS.ordinal());
                                    msg.obj = data;
                                    msg.sendToTarget();
                                }
                            }

                            BaseExtra extra = topicListEntity.getExtra();

                            if (extra != null) {
                                Message msgExtra = handler.obtainMessage(RequestResultType.MSG_SET_EXTRA.ordinal());
                                msgExtra.obj = extra;
                                msgExtra.sendToTarget();

                                try {
                                    String currentPageIndexStr = extra.getPage();
                                    String totalNumStr = extra.getTotal();
                                    String sizeOfEachPageStr = extra.getPageSize();
                                    // Integer.parseInt throws on null or non-numeric strings and
                                    // the catch below only logs. pageInfo keeps its earlier value
                                    // if the failure comes before the assignment.
                                    int totalNum = Integer.parseInt(totalNumStr);
                                    int pageNum = PageHelper.calculatePageNum(totalNumStr, sizeOfEachPageStr);

                                    int pageIndex = Integer.parseInt(currentPageIndexStr);
                                    int sizeOfEachPage = Integer.parseInt(sizeOfEachPageStr);
                                    BasePageInfo pageInfo = new BasePageInfo(totalNum, sizeOfEachPage);
                                    TopicListDataManager.this.pageInfo = pageInfo;
                                    pageInfo.setCurrentPage(pageIndex);

                                    // At or past the last page, MSG_SET_MODE follows the data
                                    // message, so the activity disables pull-up after updating the
                                    // list.
                                    if (pageIndex >= pageNum) {
                                        Message msg = handler.obtainMessage(RequestResultType.MSG_SET_MODE.ordinal());
                                        msg.sendToTarget();
                                    }
                                } catch (Exception e) {
                                    DebugLog.e("TaoLiveDataManager", "解析页面信息出错");
                                }
                            }
                        }
                        // Returns true whether or not the response held a list.
                        return true;
                    }

                    @Override
                    public boolean onRequestError(int errorType, String failure) {
                        // Only a failure message is sent, with no data. The base callback's
                        // onRequestError then runs and its result is returned.
                        DebugLog.w("TaoLiveDataManager", "onRequestError, errorCode = " + errorType + ", des = " + failure);
                        if (RequestType.PullToLoadMore == requestType) {
                            if (handler != null) {
                                Message msg = handler.obtainMessage(RequestResultType.MSG_PULL_LOAD_MORE_REQUEST_FAIL.ordinal());
                                msg.sendToTarget();
                            }
                        } else if (RequestType.PullToRefresh == requestType) {
                            if (handler != null) {
                                Message msg = handler.obtainMessage(RequestResultType.MSG_REFRESH_REQUEST_FAIL.ordinal());
                                msg.sendToTarget();
                            }
                        }
                        return super.onRequestError(errorType, failure);
                    }
                });
    }

    public Map<String, String> buildParams(int page, int pageSize) {
        // Starts from the app-wide basic parameters and adds page and pageSize as decimal strings.
        Map<String, String> params = ImageOptions.getBasicParams(HaitaoApplication.getContext());
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        return params;
    }

    /**
     * Chooses which success or failure message the callback posts.
     */
    public enum RequestType {
        PullToRefresh,	//下拉刷新或者第一次进入时
        PullToLoadMore;	//上拉加载更多时
    }
}
