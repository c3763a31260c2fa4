/*
 * Wraps a pull-to-refresh grid with header/footer support in a relative layout and overlays two
 * controls: a button that jumps back to the first item, and a counter popup showing rows reached
 * over total rows. The grid's scroll events come to this view. onScroll turns item indexes into
 * row indexes by dividing by the column count, and onScrollStateChanged uses those rows to pick
 * which overlay shows. setTotalInfo supplies the item total and the number of header items before
 * the data, and a later scroll converts that total to rows.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.pulltorefresh.PullToRefreshGridViewWithHeaderFooter;
import com.seldalor.seller.view.GridViewWithHeaderAndFooter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PullToRefreshWithPopWindowGridView extends RelativeLayout implements AbsListView.OnScrollListener {
    private static final String className = PullToRefreshWithPopWindowGridView.class.getSimpleName();
    private static final int VISIBLE = View.VISIBLE; 
    private static final int GONE = View.GONE;
    @ViewInject(R.id.pullRefreshWithPopWindowGridView)
    private PullToRefreshGridViewWithHeaderFooter pullRefreshView; 
    @ViewInject(R.id.popWindow)
    private ImageButton popWindowButton;
    @ViewInject(R.id.digitPopWindow)
    private RelativeLayout digitPopWindowLayout;
    @ViewInject(R.id.topDigit)
    private TextView topDigitView;
    @ViewInject(R.id.bottomDigit)
    private TextView bottomDigitView; 
    /**
     * Row of the first visible data item, the number of visible rows and the total rows; onScroll
     * fills them and onScrollStateChanged reads them.
     */
    private int firstPosition = 0;
    private int visibleCount = 0;
    private int totalCount = 0;
    private int numColumns;
    private boolean popWindowVisible = true; // 默认显示
    private boolean numVisible = true;
    /**
     * Threshold for the overlays: they appear only once firstPosition is above it. It is read in
     * initView from the refreshable grid's height at construction time.
     */
    private int gridHeight = 0;
    private int startPosition = 0; // 数据之前的Header条目数
    /**
     * When true, onScroll takes counts straight from the grid; when false, header items are
     * skipped and the total comes from setTotalInfo.
     */
    private boolean isDataComplete = false;
    private boolean needsTotalUpdate = false; // 总数尚需按列数换算
    
    public PullToRefreshWithPopWindowGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    public PullToRefreshWithPopWindowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public PullToRefreshWithPopWindowGridView(Context context) {
        super(context);
        initView();
    } 
    
    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.view_pulltofreshwithpopwindow_gridview, this);
        ViewUtils.inject(this, view);
        
        pullRefreshView.setOnScrollListener(this); 
        gridHeight = pullRefreshView.getRefreshableView().getHeight();
        popWindowButton.setOnClickListener(new OnClickListener() {

            @SuppressWarnings({
                "unused", "unchecked"
            })
            @Override
            public void onClick(View arg0) {
                // Jumps to the first item and resets the row, so the next idle state is below the
                // threshold and the button is not shown again.
                pullRefreshView.getRefreshableView().setSelection(0);
                firstPosition = 0;
                digitPopWindowLayout.setVisibility(GONE);
                popWindowButton.setVisibility(GONE);
            }
        });
        
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Re-read on each scroll rather than cached, so every division below uses the grid's
        // current column count.
        numColumns = pullRefreshView.getRefreshableView().getNumColumns();

        if (isDataComplete) {
            firstPosition = firstVisibleItem/numColumns;
            visibleCount = visibleItemCount/numColumns;
            // Ceiling division, so a partly filled last row still counts. For example, 25 items in
            // 2 columns give 13 rows.
            if (totalItemCount % numColumns != 0) {
                totalCount = totalItemCount / numColumns + 1;
            }else {
                totalCount = totalItemCount / numColumns;
            }
        }else {
            // Skips the header items and one more item before dividing. For example,
            // firstVisibleItem 9, startPosition 2 and 3 columns give (9 - 2 - 1) / 3 = 2.
            firstPosition = ((firstVisibleItem - startPosition) - 1)/numColumns;
            visibleCount = visibleItemCount/numColumns;
            // setTotalInfo stores an item count. It is turned into rows once, on the first scroll
            // past the threshold, and clearing needsTotalUpdate stops later scrolls from dividing
            // it again.
            if (firstPosition > gridHeight && needsTotalUpdate) {
                if (totalCount%numColumns != 0) {
                    totalCount = totalCount/numColumns + 1;
                }else {
                    totalCount = totalCount/numColumns;
                }
                needsTotalUpdate = false;
            }
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (popWindowVisible) {
            if (numVisible) {
                // When scrolling stops, the counter hides and the button shows if past the
                // threshold; below it, the button keeps its current visibility.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    digitPopWindowLayout.setVisibility(GONE);
                    if (firstPosition > gridHeight) {
                        popWindowButton.setVisibility(VISIBLE);
                    }
                }else {
                    if (firstPosition > gridHeight) {
                        digitPopWindowLayout.setVisibility(VISIBLE);
                        popWindowButton.setVisibility(GONE);
                        // Rows reached is first row plus visible rows, capped at the total. For
                        // example, 40 + 6 with total 43 shows 43. Values above 10000 show as
                        // 9999+.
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
                if (firstPosition > gridHeight) {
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
     * Applies from the next scroll-state change; current overlay visibility is left as it is.
     */
    public void setPopWindowVisible(boolean isVisible){
        this.popWindowVisible = isVisible;
    }
    
    public void setTotalInfo(BaseExtra baseExtra, int startPosition) {
        // Ignored once isDataComplete is set, because onScroll then takes the total from the grid
        // itself.
        if (!isDataComplete) {
 
            totalCount = Integer.valueOf(baseExtra.getTotal()); 
            this.startPosition = startPosition;
            // Marks totalCount as a raw item count that onScroll still has to convert to rows.
            needsTotalUpdate = true;
        }     
    }
    
    public PullToRefreshGridViewWithHeaderFooter getPullRefreshView() {
        return pullRefreshView;
    } 
    
    public void setAdapter(ListAdapter adapter){
        pullRefreshView.setAdapter(adapter);
    }
    
}
