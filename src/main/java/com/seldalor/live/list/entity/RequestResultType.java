/*
 * Names the list screen's load and refresh events, and lets an event travel as a plain int by
 * using its ordinal.
 */
package com.seldalor.live.list.entity;

public enum RequestResultType {
    /**
     * 下拉刷新网络加载失败
     */
    MSG_REFRESH_REQUEST_FAIL,
    /**
     * 下拉刷新网络加载成功
     */
    MSG_REFRESH_REQUEST_SUCCESS,
    /**
     * 上拉加载更多网络加载成功
     */
    MSG_PULL_LOAD_MORE_REQUEST_SUCCESS,
    /**
     * 上拉加载更多网络加载失败
     */
    MSG_PULL_LOAD_MORE_REQUEST_FAIL,
    /**
     * 开始下拉刷新
     */
    MSG_BEGIN_REFRESH,
    /**
     * 开始加载更多
     */
    MSG_BEGIN_LOADMORE,
    /**
     * 设置模式
     */
    MSG_SET_MODE,
    /**
     * 本地加载成功
     */
    MSG_LOAD_LOCAL_DATA_SUCCESS,
    /**
     * 设置extra数据
     */
    MSG_SET_EXTRA,
    /**
     * 设置data数据，并通知数据变化
     */
    MSG_DATA_CHANGED;

    /**
     * Reverses ordinal(), so the int must come from the constant's position in declaration order.
     * For example, 0 gives MSG_REFRESH_REQUEST_FAIL and 9 gives MSG_DATA_CHANGED, while any other
     * number gives null. Reordering the constants changes which int maps to which event. This
     * method is an overload and does not replace Enum.valueOf(String).
     */
    public static RequestResultType valueOf(int value) {
        if (value == MSG_REFRESH_REQUEST_FAIL.ordinal())
            return MSG_REFRESH_REQUEST_FAIL;
        else if (value == MSG_REFRESH_REQUEST_SUCCESS.ordinal())
            return MSG_REFRESH_REQUEST_SUCCESS;
        else if (value == MSG_PULL_LOAD_MORE_REQUEST_SUCCESS.ordinal())
            return MSG_PULL_LOAD_MORE_REQUEST_SUCCESS;
        else if (value == MSG_PULL_LOAD_MORE_REQUEST_FAIL.ordinal())
            return MSG_PULL_LOAD_MORE_REQUEST_FAIL;
        else if (value == MSG_BEGIN_REFRESH.ordinal())
            return MSG_BEGIN_REFRESH;
        else if (value == MSG_BEGIN_LOADMORE.ordinal())
            return MSG_BEGIN_LOADMORE;
        else if (value == MSG_SET_MODE.ordinal())
            return MSG_SET_MODE;
        else if (value == MSG_LOAD_LOCAL_DATA_SUCCESS.ordinal())
            return MSG_LOAD_LOCAL_DATA_SUCCESS;
        else if (value == MSG_SET_EXTRA.ordinal())
            return MSG_SET_EXTRA;
        else if (value == MSG_DATA_CHANGED.ordinal())
            return MSG_DATA_CHANGED;
        else
            return null;
    }
}
