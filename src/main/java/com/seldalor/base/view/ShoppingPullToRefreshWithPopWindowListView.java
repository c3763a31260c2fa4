/*
 * Wraps a pull-to-refresh list with two floating controls: a counter bubble showing how far the
 * user has scrolled, and a back-to-top button. onScroll records the first visible position, the
 * visible count and the total, minus headerOffset unless useAbsolutePosition is set.
 * onScrollStateChanged uses those values to choose which control to show. The flags from
 * setPopWindowFlags and setPopWindowVisible select counter plus button, button only, or nothing.
 * Both list callbacks, and the button's jump to the top, are passed first to an optional
 * ListScrollListener.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShoppingPullToRefreshWithPopWindowListView extends RelativeLayout implements AbsListView.OnScrollListener {

    private static final String                TAG                 = ShoppingPullToRefreshWithPopWindowListView.class.getSimpleName();
    @ViewInject(R.id.pullRefreshWithPopWindowListView)
    private PullToRefreshListView              pullRefreshListView;
    @ViewInject(R.id.popWindow)
    private ImageButton                        popWindowButton;
    @ViewInject(R.id.digitPopWindow)
    private RelativeLayout                     digitPopWindow;
    @ViewInject(R.id.topDigit)
    private TextView                           topDigitView;
    @ViewInject(R.id.bottomDigit)
    private TextView                           bottomDigitView;
    // listView可见view的开始位置以及相应的数量
    private int                                firstVisibleItem    = 0;
    private int                                visibleItemCount    = 0;
    private int                                totalItemCount      = 0;
    private PullToRefreshWithPopWindowListView.ListScrollListener scrollListener;
    // 数字弹出框和返回顶部按钮的显示
    private boolean                            popWindowVisible    = true;
    private boolean                            numVisible          = true;
    /**
     * Visible count from the latest onScroll. Controls appear only once firstVisibleItem exceeds
     * it, which is roughly one screen down the list.
     */
    private int                                lastVisibleCount    = 0;
    // headview个数的偏移量
    private int                                headerOffset        = 0;
    // 是否使用listview中的FirstViewItem值
    private boolean                            useAbsolutePosition = false;

    public ShoppingPullToRefreshWithPopWindowListView(Context context) {
        super(context);
        initView();

    }

    public ShoppingPullToRefreshWithPopWindowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public ShoppingPullToRefreshWithPopWindowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.shopping_view_pulltofreshwithpopwindow_listview, this);
        ViewUtils.inject(this, view);
        // This registration feeds onScroll and onScrollStateChanged. The caller's own listener is
        // stored separately and called from those methods.
        pullRefreshListView.setOnScrollListener(this);

        popWindowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets firstVisibleItem immediately, so the next state change sees 0, which is
                // not above lastVisibleCount, and keeps both controls hidden.
                getPullRefreshView().getRefreshableView().setSelection(0);
                firstVisibleItem = 0;
                digitPopWindow.setVisibility(View.GONE);
                popWindowButton.setVisibility(View.GONE);
                if (scrollListener != null) {
                    scrollListener.onScrollToTop((AbsListView) pullRefreshListView.getRefreshableView());
                }
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Called before the counts update, so the outside listener gets the list's raw positions.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Both branches refresh the counts. The other branch subtracts headerOffset
        // so header rows are not counted.
        if (useAbsolutePosition) {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount = totalItemCount;
            this.lastVisibleCount = visibleItemCount;
        } else {
            // With the defaults (headerOffset 0, useAbsolutePosition false) both branches store
            // the same values. A headerOffset of 2 would turn first 12 and total 52 into 10 and
            // 50.
            this.firstVisibleItem = firstVisibleItem - headerOffset;
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount = totalItemCount - headerOffset;
            this.lastVisibleCount = visibleItemCount;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        if (popWindowVisible) {
            if (numVisible) {
                // State 0 is AbsListView.SCROLL_STATE_IDLE. When scrolling stops, the counter
                // hides, and the back-to-top button appears if the list is past the first screen.
                if (scrollState == 0) {
                    digitPopWindow.setVisibility(View.GONE);
                    if ((this.firstVisibleItem) > lastVisibleCount) {
                        popWindowButton.setVisibility(View.VISIBLE);
                    }
                } else if ((this.firstVisibleItem) > lastVisibleCount) {
                    digitPopWindow.setVisibility(View.VISIBLE);
                    popWindowButton.setVisibility(View.GONE);
                    int num = this.firstVisibleItem + this.visibleItemCount;
                    if (num > this.totalItemCount) {
                        num = this.totalItemCount;
                    }
                    // Larger counts are shown as "9999+" so the bubble text stays short.
                    if (num > 10000) {
                        topDigitView.setText("9999+");
                    } else {
                        topDigitView.setText("" + (num));
                    }
                    if (this.totalItemCount > 10000) {
                        bottomDigitView.setText("9999+");
                    } else {
                        bottomDigitView.setText("" + totalItemCount);
                    }
                }
            } else {
                // With the counter off, the button alone follows the same one-screen threshold on
                // every state change.
                if ((this.firstVisibleItem) > lastVisibleCount) {
                    popWindowButton.setVisibility(View.VISIBLE);
                    digitPopWindow.setVisibility(View.GONE);
                } else {
                    popWindowButton.setVisibility(View.GONE);
                    digitPopWindow.setVisibility(View.GONE);
                }
            }
        } else {
            digitPopWindow.setVisibility(View.GONE);
            popWindowButton.setVisibility(View.GONE);
        }
    }

    /**
     * Neither setter updates the controls; new flags take effect at the next scroll state change.
     */
    public void setPopWindowFlags(boolean popWindow, boolean digit) {
        this.popWindowVisible = popWindow;
        this.numVisible = digit;
    }

    public void setPopWindowVisible(boolean pw) {
        this.popWindowVisible = pw;
    }

    public PullToRefreshListView getPullRefreshView() {
        return pullRefreshListView;
    }

    /**
     * Get the element for Pull
     */
    public ListView getListView() {
        return pullRefreshListView.getRefreshableView();
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener) {
        pullRefreshListView.setOnRefreshListener(onRefreshListener);
    }

    public void setAdapter(ListAdapter adapter) {
        pullRefreshListView.setAdapter(adapter);
    }

    public void setPullToRefreshWithPopWindowListViewOnScrollListener(PullToRefreshWithPopWindowListView.ListScrollListener scrollListener) {
        this.scrollListener = scrollListener;

    }

}
