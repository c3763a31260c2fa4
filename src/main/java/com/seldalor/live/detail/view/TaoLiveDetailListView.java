/*
 * A pull-to-refresh list that shows the goods of one cast and drives its own paging through a data
 * manager. setCastId builds that manager around this view's handler. Pull-down calls
 * refresh(false), pull-up calls loadNextPage and reloadData calls refresh(true). The handler reads
 * each message's what code as a RequestResultType, fills or extends the shared adapter, and resets
 * the pull mode. Several setters and messages create the adapter lazily, so listeners and items
 * can be attached before any data arrives. Refresh outcomes and extra data reach callers through
 * the two nested listener interfaces.
 */
package com.seldalor.live.detail.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ListView;

import com.seldalor.activity.LiveDetailAdapter;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.live.detail.TaoLiveDetailDataManager;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.live.detail.entity.LiveDetailEntity;
import com.seldalor.live.list.entity.LiveListItem;
import com.seldalor.live.list.entity.RequestResultType;

import java.util.ArrayList;

public class TaoLiveDetailListView extends PullToRefreshListView implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private TaoLiveDetailDataManager dataManager;
    private LiveDetailAdapter adapter;
    private RefreshListener refreshListener;
    private ExtraDataChangeListener extraDataListener;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view; adapter and mode changes are made there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // A what code with no matching type gives null, and the message is dropped without
            // touching the list state.
            RequestResultType requestResultType = RequestResultType.valueOf(what);
            ArrayList<GoodsListItem> list = null;
            if (requestResultType == null) {
                return;
            }
            switch (requestResultType) {
                case MSG_REFRESH_REQUEST_SUCCESS:
                    // The payload must be an ArrayList. Any other payload leaves list null, so the
                    // pull state is still reset but the adapter and the listener are left alone.
                    if (msg.obj != null && msg.obj instanceof ArrayList) {
                        list = (ArrayList<GoodsListItem>) msg.obj;
                    }
                    // Ends the refresh indicator and re-enables both pull directions, which the
                    // begin-refresh message had disabled.
                    setListViewState(PullToRefreshBase.Mode.BOTH);
                    if (list != null) {
                        if (adapter == null) {
                            adapter = new LiveDetailAdapter(getContext());
                        }
                        // Attached on every successful refresh, because a setter may have created
                        // the adapter before it was ever set on the list. The old goods are then
                        // cleared and the new page replaces them.
                        setAdapter(adapter);
                        adapter.removeGoodsItems();
                        adapter.addGoodsItems(list);
                        // Jumps to the pre-label only when its position is above 0. Header views
                        // come before adapter rows, so with 1 header and pos 3 the selection is
                        // row 4.
                        int pos = adapter.getPreLabelPosition();
                        if (pos > 0) {
                            getRefreshableView().setSelection(getRefreshableView()
                                    .getHeaderViewsCount() + pos);
                        }
                        // Only a non-null list reaches the listener; a refresh with a bad payload
                        // reports neither success nor failure.
                        if (refreshListener != null) {
                            refreshListener.onRefreshSuccess(list);
                        }
                    }
                    break;
                case MSG_REFRESH_REQUEST_FAIL:
                    setListViewState(PullToRefreshBase.Mode.BOTH);
                    if (refreshListener != null) {
                        refreshListener.onRefreshFailed();
                    }
                    break;
                // Load-more appends to the existing goods instead of clearing them, and it sets
                // the adapter only when it creates one here.
                case MSG_PULL_LOAD_MORE_REQUEST_SUCCESS:
                    if (msg.obj != null && msg.obj instanceof ArrayList) {
                        list = (ArrayList<GoodsListItem>) msg.obj;
                    }
                    setListViewState(PullToRefreshBase.Mode.BOTH);
                    if (list != null) {
                        if (adapter == null) {
                            adapter = new LiveDetailAdapter(getContext());
                            setAdapter(adapter);
                        }
                        adapter.addGoodsItems(list);
                    }
                    break;
                case MSG_PULL_LOAD_MORE_REQUEST_FAIL:
                    setListViewState(PullToRefreshBase.Mode.BOTH);
                    break;
                // Both begin messages turn pulling off, so no second refresh or page load can be
                // started by a gesture until a result message restores a mode.
                case MSG_BEGIN_REFRESH:
                    setListViewState(PullToRefreshBase.Mode.DISABLED);
                    break;
                case MSG_BEGIN_LOADMORE:
                    setListViewState(PullToRefreshBase.Mode.DISABLED);
                    break;
                // Applies whatever mode the payload carries, and then adds the next-live label to
                // the adapter.
                case MSG_SET_MODE:
                    if (msg.obj != null && msg.obj instanceof PullToRefreshBase.Mode) {
                        PullToRefreshBase.Mode mode = (PullToRefreshBase.Mode) msg.obj;
                        setListViewState(mode);
                        adapter.addNextLiveLabel();
                    }
                    break;
                // Extra data is forwarded only when a listener is registered; otherwise it is
                // dropped.
                case MSG_SET_EXTRA:
                    if (msg.obj != null && msg.obj instanceof BaseExtra && extraDataListener != null) {
                        extraDataListener.onExtraDataChange((BaseExtra) msg.obj);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    public TaoLiveDetailListView(Context context) {
        this(context, null);
    }

    public TaoLiveDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(this);
    }

    /**
     * A null or empty id keeps the current manager, or none, so pulls and reloads stay no-ops
     * until a usable id arrives. Each non-empty id replaces the manager.
     */
    public void setCastId(String castId) {
        if (!TextUtils.isEmpty(castId)) {
            dataManager = new TaoLiveDetailDataManager(getContext(), handler, castId);
        }

    }

    /**
     * Creates the adapter on demand so click listeners can be wired before the first page loads.
     */
    public void setOnPreLiveClick(TaoLiveDetailPreLive.PreLiveClickListener onPreLiveBtnClick) {
        if (adapter == null) {
            adapter = new LiveDetailAdapter(getContext());
        }
        adapter.setPreLiveClickListener(onPreLiveBtnClick);
    }

    public void setOnNextLiveClick(TaoLiveDetailNextLive.NextLiveClickListener onNextLiveBtnClick) {
        if (adapter == null) {
            adapter = new LiveDetailAdapter(getContext());
        }
        adapter.setNextLiveClickListener(onNextLiveBtnClick);
    }

    public void setLiveListItem(LiveListItem liveListItem) {
        if (adapter == null) {
            adapter = new LiveDetailAdapter(getContext());
        }
        adapter.setNextLiveItem(liveListItem);
    }

    /**
     * Ignored until an adapter exists; no adapter is created for it.
     */
    public void setBottomVisible(boolean isShow) {
        if (adapter != null) {
            adapter.setEmptyLabelVisible(isShow);
        }
    }

    public void setDetailEntity(LiveDetailEntity entity) {
        if (adapter == null) {
            adapter = new LiveDetailAdapter(getContext());
        }
        adapter.updateLiveDetail(entity);
    }

    /**
     * Differs from a pull-down only in the flag passed to refresh, and does nothing before
     * setCastId.
     */
    public void reloadData() {
        if (dataManager != null) {
            dataManager.refresh(true);
        }
    }

    /**
     * Ends any visible refresh animation before changing which pull directions are allowed.
     */
    private void setListViewState(PullToRefreshBase.Mode mode) {
        onRefreshComplete();
        setMode(mode);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (dataManager != null) {
            dataManager.refresh(false);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (dataManager != null) {
            dataManager.loadNextPage();
        }
    }

    public void setOnLiveDetailListRefreshListenter(RefreshListener onLiveDetailListRefreshListener) {
        refreshListener = onLiveDetailListRefreshListener;
    }

    public void setOnExtraDataChange(ExtraDataChangeListener onExtraDataChange) {
        extraDataListener = onExtraDataChange;
    }

    public interface ExtraDataChangeListener {
        public void onExtraDataChange(BaseExtra extra);
    }

    /**
     * Success carries the refreshed goods list; failure carries no detail.
     */
    public interface RefreshListener {
        public void onRefreshSuccess(ArrayList<GoodsListItem> list);

        public void onRefreshFailed();
    }
}
