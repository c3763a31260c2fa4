/*
 * Wraps a pull-to-refresh list in a relative layout with a jump-to-top button and a counter popup
 * showing items reached over total items. Each scroll event goes first to an optional
 * ListScrollListener and is then handled here. onScroll records the first data position and how
 * many rows are visible. onScrollStateChanged compares that position with the visible count to
 * choose which overlay shows. setTotalInfo supplies the total and the header count, and the flag
 * setters decide what the next scroll-state change shows.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PullToRefreshWithPopWindowListView extends RelativeLayout implements AbsListView.OnScrollListener {
    private static final String className = PullToRefreshWithPopWindowListView.class.getSimpleName();
    private static final int VISIBLE = View.VISIBLE; 
    private static final int GONE = View.GONE;
    @ViewInject(R.id.pullRefreshWithPopWindowListView)
    private PullToRefreshListView pullRefreshView; 
    @ViewInject(R.id.popWindow)
    private ImageButton popWindowButton;
    @ViewInject(R.id.digitPopWindow)
    private RelativeLayout digitPopWindowLayout;
    @ViewInject(R.id.topDigit)
    private TextView topDigitView;
    @ViewInject(R.id.bottomDigit)
    private TextView bottomDigitView;
    @ViewInject(R.id.popupwindow_layout)
    private FrameLayout popupWindowLayout;
    private int firstPosition = 0;
    private int visibleCount = 0;
    private int totalCount = 0;
    private boolean popWindowVisible = true; // 默认显示
    private boolean numVisible = true;
    private int lastVisibleCount = 0; // 用于暂存变化状态前的 visibleCount
    private int headerOffset = 0; // Header所占的Item数量
    private boolean isDataComplete = false;
    /**
     * Optional outside listener; while it is null, events are only handled here.
     */
    private ListScrollListener scrollListener;
    /**
     * onScroll and onScrollStateChanged are called before this view's own handling.
     * onScrollToTop is called before the list jumps to position 0.
     */
    public interface ListScrollListener {
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount);
        public void onScrollToTop(AbsListView view);
        public void onScrollStateChanged(AbsListView view, int scrollState);
    }

    public PullToRefreshWithPopWindowListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public PullToRefreshWithPopWindowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PullToRefreshWithPopWindowListView(Context context) {
        super(context);
        initView();
    } 
    
    public void setPopWindowMargin(int margin){
        // The container's layout params are cast to FrameLayout.LayoutParams, so its parent in the
        // inflated layout must be a FrameLayout. The new bottom margin applies on the next layout
        // pass.
        if(popupWindowLayout!=null){
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) popupWindowLayout.getLayoutParams();
            p.bottomMargin = margin;
            popupWindowLayout.setLayoutParams(p);
        }
    }
    
    private void initView() { 
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.view_pulltofreshwithpopwindow_listview, this);
        ViewUtils.inject(this, view);
        
        pullRefreshView.setOnScrollListener(this);
        popWindowButton.setOnClickListener(new OnClickListener() { 
            @SuppressWarnings({
                "unused", "unchecked"
            })
            @Override
            public void onClick(View arg0) { 
                // onScrollToTop runs while the list still shows its old position, since
                // setSelection(0) comes after it.
                if(scrollListener!=null){
                    scrollListener.onScrollToTop((AbsListView)pullRefreshView.getRefreshableView());
                }
                getPullRefreshView().getRefreshableView().setSelection(0);
                // Resetting the position keeps the next idle state from showing the jump button
                // again.
                firstPosition = 0;
                digitPopWindowLayout.setVisibility(GONE);
                popWindowButton.setVisibility(GONE);
            }
        });
        
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) { 
        if(scrollListener!=null){
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // With complete data the list's counts are used as they are. Otherwise header items are
        // subtracted and totalCount stays as setTotalInfo set it. For example, firstVisibleItem 12
        // with 2 headers gives 10.
        if (isDataComplete) {
            firstPosition = firstVisibleItem;
            visibleCount = visibleItemCount;
            totalCount = totalItemCount;
            // lastVisibleCount is the threshold in onScrollStateChanged: overlays appear only once
            // more items have scrolled off the top than fit on screen.
            lastVisibleCount = visibleItemCount;
        }else {
            firstPosition = firstVisibleItem - headerOffset;
            visibleCount = visibleItemCount;
            lastVisibleCount = visibleItemCount;
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { 
        if(scrollListener!=null){
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        if (popWindowVisible) {
            if (numVisible) {
                // When idle, the counter hides and the button shows if past the threshold; below
                // it, the button keeps its current visibility. While moving past the threshold,
                // the counter replaces the button.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    digitPopWindowLayout.setVisibility(GONE);
                    if (firstPosition > lastVisibleCount) {
                        popWindowButton.setVisibility(VISIBLE);
                    }
                }else {
                    if (firstPosition > lastVisibleCount) {
                        digitPopWindowLayout.setVisibility(VISIBLE);
                        popWindowButton.setVisibility(GONE);
                        // Items reached is first plus visible, capped at the total. For example,
                        // 30 + 8 with total 35 shows 35. Values above 10000 show as 9999+.
                        int topNum =  ((firstPosition + visibleCount) > totalCount?totalCount:(firstPosition + visibleCount));
                        if (topNum > 10000) {
                            topDigitView.setText("9999+");
                        }else {
                            topDigitView.setText("" + topNum);
                        }
                        if (totalCount > 10000) {
                            bottomDigitView.setText("9999+");
                        }else {
                            bottomDigitView.setText("" + totalCount);
                        }
                    }
                }
            }else {
                // With the counter off, the jump button alone is shown, and only past the
                // threshold.
                if (firstPosition > lastVisibleCount) {
                    popWindowButton.setVisibility(VISIBLE);
                    digitPopWindowLayout.setVisibility(GONE);
                }else {
                    popWindowButton.setVisibility(GONE);
                    digitPopWindowLayout.setVisibility(GONE);
                }
            }
            } else {
                digitPopWindowLayout.setVisibility(GONE);
                popWindowButton.setVisibility(GONE);
        }
    }

    /**
     * Both flags apply from the next scroll-state change; nothing is shown or hidden immediately.
     */
    public void setPopWindowFlags(boolean isPopWindowVisible, boolean isDigitVisible) {
        this.popWindowVisible = isPopWindowVisible;
        this.numVisible = isDigitVisible;
    }

    public void setPopWindowVisible(boolean isVisible){
        this.popWindowVisible = isVisible;
    }

    public void setTotalInfo(BaseExtra baseExtra, int startPosition) {
        // Ignored once isDataComplete is set, since onScroll then reads the total from the list.
        if (!isDataComplete) {
            totalCount = Integer.valueOf(baseExtra.getTotal());
            // This header count is subtracted from every later first visible position in onScroll.
            headerOffset = startPosition;
        }
    }

    public PullToRefreshListView getPullRefreshView() {
        return pullRefreshView;
    } 
    
    public ListView getListView(){
        return pullRefreshView.getRefreshableView();
    }
    
    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<ListView> listener) {
        pullRefreshView.setOnRefreshListener(listener);
    }
    
    public void setAdapter(ListAdapter adapter){
        pullRefreshView.setAdapter(adapter);
    }
    
    public void setPullToRefreshWithPopWindowListViewOnScrollListener(ListScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }
}
