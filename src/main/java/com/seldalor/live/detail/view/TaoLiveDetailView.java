/*
 * One page of a live detail: it hosts the pull-to-refresh goods list and a new-data tip, and
 * separately fetches the cast detail. setLiveList records this page's position in a list of lives
 * and hands the following item to the list as the next live. initDetailList then gives the list
 * the cast id, starts the goods load and requests the detail. A detail result is pushed into the
 * list and reported to the change listener once right away and again after the own-info refresh
 * completes. setLiveList must run before initDetailList, because the cast id comes from it.
 */
package com.seldalor.live.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.OwnInfoEngine;
import com.seldalor.activity.OwnInfoEngineManager;
import com.seldalor.activity.R;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.live.detail.entity.LiveDetailEntity;
import com.seldalor.live.list.entity.LiveListItem;

import java.util.ArrayList;
import java.util.Map;

public class TaoLiveDetailView extends LinearLayout {
    private String castId;
    private TaoLiveDetailWithPopWindowListView listView;
    /**
     * Stays -1 until setLiveList is called; it is passed back unchanged as the position in change
     * callbacks.
     */
    private int currentIndex = -1;
    private ArrayList<LiveListItem> liveListItems;
    private LiveDetailEntity liveDetailEntity;
    private static final String TAG = TaoLiveDetailView.class.getSimpleName();
    private volatile int requestState = 0;
    private LiveDetailChangeListener changeListener;
    private ArrayList<GoodsListItem> goodsListItems;
    private TextView newDataTip;

    public TaoLiveDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        requestDisallowInterceptTouchEvent(true);
    }

    public TaoLiveDetailView(Context context) {
        this(context, null);
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_live_detail, this);
        listView = (TaoLiveDetailWithPopWindowListView) findViewById(R.id.pull_listview);
        newDataTip=(TextView)findViewById(R.id.tvHasNewData);
    }

    public ArrayList<GoodsListItem> getGoodsListItems() {
        return goodsListItems;
    }

    public void setLiveList(int currentIndex, ArrayList<LiveListItem> liveList, String castId) {
        this.currentIndex = currentIndex;
        this.liveListItems = liveList;
        this.castId = castId;
        // A next live is passed on only when one exists after this index. For a list of 3, index 1
        // passes item 2, while index 2 passes nothing.
        if (liveListItems != null && liveListItems.size() > 1 && this.currentIndex < liveListItems.size() - 1) {
            listView.getPullRefreshView().setLiveListItem(liveListItems.get(this.currentIndex + 1));
        }
    }

    public void initDetailList() {
        // The cast id must be set before reloadData, because the list does nothing without a data
        // manager.
        listView.getPullRefreshView().setCastId(castId);
        listView.getPullRefreshView().reloadData();
        listView.getPullRefreshView().setOnLiveDetailListRefreshListenter(new TaoLiveDetailListView.RefreshListener() {

            @Override
            public void onRefreshFailed() {

            }

            @Override
            public void onRefreshSuccess(ArrayList<GoodsListItem> list) {
                // Keeps the latest goods and hides the new-data tip. An empty or null list shows
                // the list's bottom empty label, and a non-empty list hides it.
                goodsListItems=list;
                newDataTip.setVisibility(GONE);
                if(goodsListItems==null||goodsListItems.isEmpty()){
                	listView.getPullRefreshView().setBottomVisible(true);
                }else{
                	listView.getPullRefreshView().setBottomVisible(false);
                }
            }
        });
        requestDetail(castId);
    }

    private void requestDetail(String id) {
        // Sends the shared basic parameters plus the cast id, tagged with this class's simple
        // name.
        Map<String, String> requestMap = ImageOptions.getBasicParams(HaitaoApplication.getContext());
        requestMap.put("id", id);
        RequestManager.getRequest(getContext(), TAG).startRequest(0, ApiEndpoints.getCastDetailUrl(),
                requestMap,
                new EntityRequestCallback(getContext(), LiveDetailEntity.class, false) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {

                        // A null result keeps the entity from an earlier request, which is then
                        // pushed to the list again if it holds data.
                        if (requestResult != null) {
                            liveDetailEntity = (LiveDetailEntity) requestResult;
                        }
                        if (liveDetailEntity != null && liveDetailEntity.getData() != null) {
                            listView.getPullRefreshView().setDetailEntity(liveDetailEntity);
                            if (changeListener != null) {
                                changeListener.onLiveDetailChanged(currentIndex, liveDetailEntity);
                            }
                            // After the own-info refresh completes, the same entity is pushed and
                            // reported a second time, so the listener can fire twice for one
                            // request.
                            OwnInfoEngineManager.getInstance().refreshOwnInfo(TaoLiveDetailView.this.getContext(),
                                    OwnInfoEngineManager.OwnInfoItemFactory.createOwnInfoItems(liveDetailEntity.getData()),
                                    new OwnInfoEngine.RefreshCompleteListener() {

                                        @Override
                                        public void onRefreshComplete() {
                                            listView.getPullRefreshView().setDetailEntity(liveDetailEntity);
                                            if (changeListener != null) {
                                                changeListener.onLiveDetailChanged(currentIndex, liveDetailEntity);
                                            }
                                        }
                                    });
                        }
                        return true;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        return super.onRequestError(errorCode, des);
                    }

                });
    }

    public void setOnLiveDetailChangeListener(LiveDetailChangeListener onLiveDetailChangeListener) {
        changeListener = onLiveDetailChangeListener;
    }

    public void setOnPreLiveClick(TaoLiveDetailPreLive.PreLiveClickListener onPreLiveBtnClick) {
        listView.getPullRefreshView().setOnPreLiveClick(onPreLiveBtnClick);
    }

    public void setOnNextLiveClick(TaoLiveDetailNextLive.NextLiveClickListener onNextLiveBtnClick) {
        listView.getPullRefreshView().setOnNextLiveClick(onNextLiveBtnClick);
    }

    /**
     * The position is the index given to setLiveList, and the entity is the detail just applied to
     * the list.
     */
    public interface LiveDetailChangeListener {
        public void onLiveDetailChanged(int position, LiveDetailEntity entity);
    }

}
