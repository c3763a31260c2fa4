/*
 * Wraps a pull-to-refresh RecyclerView in a relative layout with a jump-to-top button and a
 * counter popup showing items reached over the total. A scroll listener on the inner recycler view
 * records the last visible adapter position on every scroll. On each scroll-state change it uses
 * that position to show or hide the overlays, then passes the event to an optional
 * RecyclerScrollListener. Each adapter position stands for pageSize data items, as set by
 * setTotalInfo, so the counter multiplies positions by it.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PullToRefreshWithPopWindowRecyclerView extends RelativeLayout{
    private static final String className = PullToRefreshWithPopWindowRecyclerView.class.getSimpleName();
    @ViewInject(R.id.pullRefreshWithPopWindowRecyclerView)
    private PullToRefreshRecyclerView pullRefreshView;
    @ViewInject(R.id.popWindow)
    private ImageButton popWindowButton;
    @ViewInject(R.id.digitPopWindow)
    private RelativeLayout digitPopWindowLayout;
    @ViewInject(R.id.topDigit)
    private TextView topDigitView;
    @ViewInject(R.id.bottomDigit)
    private TextView bottomDigitView;
    
    private int lastVisiblePosition = 0; // 最后一个可见的Position
    private int totalCount = 0;
    private int pageSize = 1; // 每个Position对应的数据数目
    private boolean popWindowVisible = true; // 默认显示
    /**
     * When false, a scroll-state change hides both overlays instead of showing the counter.
     */
    private boolean digitVisible = true;
    
    /**
     * Optional outside listener. It gets onScrolled after lastVisiblePosition is updated and
     * onScrollStateChanged after the overlays are set.
     */
    private RecyclerScrollListener scrollListener;
    public interface RecyclerScrollListener{
        public void onScrolled(RecyclerView recyclerView, int dx, int dy);
        public void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }
    
    public PullToRefreshWithPopWindowRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    
    public PullToRefreshWithPopWindowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public PullToRefreshWithPopWindowRecyclerView(Context context) {
        super(context);
        initView();
    } 

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_pulltofreshwithpopwindow_recyclerview, this);
        ViewUtils.inject(this, view);
        popWindowButton.setOnClickListener(new OnClickListener() {
            
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                ((RecyclerView)getPullRefreshView().getRefreshableView()).scrollToPosition(0);
            }
        });
        
        // Until setTotalInfo runs, totalCount holds the height of the pull view's first child as
        // read during construction.
        totalCount = pullRefreshView.getChildAt(0).getHeight();
        // The listener is attached only when the refreshable view is the internal recycler view;
        // otherwise no positions are tracked and this class changes neither overlay.
        if(this.pullRefreshView.getRefreshableView() instanceof PullToRefreshRecyclerView.InternalRecyclerView){
            ((PullToRefreshRecyclerView.InternalRecyclerView) this.pullRefreshView.getRefreshableView()).addScrollListener(
                    new RecyclerView.OnScrollListener() { 
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) { 
                            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            // Layout managers other than these leave lastVisiblePosition at its
                            // previous value.
                            if (layoutManager instanceof LinearLayoutManager) {
                                lastVisiblePosition = ((LinearLayoutManager) layoutManager)
                                        .findLastVisibleItemPosition();
                            } else if (layoutManager instanceof GridLayoutManager) {
                                lastVisiblePosition = ((GridLayoutManager) layoutManager)
                                        .findLastVisibleItemPosition();
                            } 
                            if(scrollListener!=null){
                                scrollListener.onScrolled(recyclerView,dx,dy);
                            }
                        }

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView,
                                int newState) {
                            if (popWindowVisible) {
                                if (digitVisible) {
                                    // The number of attached child views is the threshold:
                                    // overlays appear once the last visible position is past it.
                                    int visiableCount = recyclerView
                                            .getChildCount();
                                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                        digitPopWindowLayout
                                                .setVisibility(GONE);
                                        if (lastVisiblePosition > visiableCount) {
                                            popWindowButton
                                                    .setVisibility(VISIBLE);
                                        }
                                    } else {
                                        if (lastVisiblePosition > visiableCount) {
                                            digitPopWindowLayout
                                                    .setVisibility(VISIBLE);
                                            popWindowButton
                                                    .setVisibility(GONE);
                                            // The clamp writes back to the field, so the next idle
                                            // check sees it too. For example, totalCount 50 and
                                            // lastVisiblePosition 60 become 49.
                                            if (lastVisiblePosition > totalCount - 1 ){
                                                lastVisiblePosition = totalCount - 1;
                                            }
                                            // Positions become item counts, capped at the total.
                                            // For example, position 4, pageSize 20 and total 90
                                            // give 100, shown as 90.
                                            int num = (lastVisiblePosition + 1) * pageSize;
                                            if (num>= totalCount){
                                                num = totalCount;
                                            }
                                            topDigitView.setText(num + "");
                                            bottomDigitView.setText(totalCount
                                                    + "");
                                        }
                                    }
                                } else {
                                    digitPopWindowLayout.setVisibility(GONE);
                                    popWindowButton.setVisibility(GONE);
                                }
                            } else {
                                digitPopWindowLayout.setVisibility(GONE);
                                popWindowButton.setVisibility(GONE);
                            }
                            
                            if(scrollListener!=null){
                                scrollListener.onScrollStateChanged(recyclerView, newState);
                            } 
                            
                        }
                    });
        }
    } 
    
    public void setPopWindowVisible(boolean isVisible){
        this.popWindowVisible = isVisible;
    }
    
    public void setTotalInfo(BaseExtra baseExtra, int pageSize) {
        // Replaces the value set in initView with the real total.
        totalCount = Integer.valueOf(baseExtra.getTotal()); 
        // A zero or negative page size becomes 1, so each position then counts as one item; 0
        // gives 1 and 20 stays 20.
        this.pageSize = pageSize <= 0 ? 1 : pageSize;
    }
    
    public PullToRefreshRecyclerView getPullRefreshView() {
        return pullRefreshView;
    } 
    
    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<RecyclerView> listener) {
        pullRefreshView.setOnRefreshListener(listener);
    }
    
    public PullToRefreshRecyclerView getPulltoRefreshView() {
        return pullRefreshView;
    } 

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any exception from restoring saved state is logged and dropped, so the view keeps its
        // current state instead of the exception propagating.
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) { 
            DebugLog.e(className, "onRestoreInstanceState Error");
        } 
    }


    public void setOnRecycleViewListener(RecyclerScrollListener onRecyclerViewListener){
        this.scrollListener = onRecyclerViewListener;
    }
}
