/*
 * Wraps a pull-to-refresh list and overlays two scroll aids: a digit bubble showing how far the
 * user has reached out of the total while scrolling, and a button that jumps back to the top.
 * onScroll only records positions and counts, and onScrollStateChanged reads them to decide what
 * to show, so the numbers refresh only when the scroll state changes. The total comes from the
 * list's extra data through updateExtra unless fixedPosition is set, in which case the list's own
 * item count is used.
 */
package com.seldalor.live.detail.view;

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
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @desc 带有PopWindow的PullToRefreshListView
 */
public class TaoLiveDetailWithPopWindowListView extends RelativeLayout implements AbsListView.OnScrollListener {

    /**
     * Filled by ViewUtils.inject in initView from the inflated layout; these fields are null until
     * then.
     */
    @ViewInject(R.id.taolivePullRefreshWithPopWindowListView)
    private com.seldalor.live.detail.view.TaoLiveDetailListView pullRefreshView;
    @ViewInject(R.id.popWindow)
    private ImageButton popWindowButton;
    @ViewInject(R.id.digitPopWindow)
    private RelativeLayout digitPopWindowLayout;
    @ViewInject(R.id.topDigit)
    private TextView topDigitView;
    @ViewInject(R.id.bottomDigit)
    private TextView bottomDigitView;
    /**
     * Master switch: when false, every scroll state change hides both the bubble and the button.
     */
    private boolean popWindowVisible = true;
    /**
     * Visible item count from the last non-fixed onScroll; a first visible item beyond it means
     * the user has scrolled past roughly one screen.
     */
    private int visibleCount = 0;
    private int firstVisibleItem = 0;
    private int visibleItemCount = 0;
    private int totalItemCount = 0;

    /**
     * When false, scrolling never shows the bubble, and each state change shows or hides the
     * button by the same one-screen threshold.
     */
    private boolean digitWindowEnabled = true;

    /**
     * Number of leading list rows subtracted from the raw position so that counting starts after
     * them; updateExtra sets it.
     */
    private int positionOffset = 0;
    private boolean fixedPosition = false;

    public TaoLiveDetailWithPopWindowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public TaoLiveDetailWithPopWindowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TaoLiveDetailWithPopWindowListView(Context context) {
        super(context);
        initView();
    }

    /**
     * Every constructor calls this: it inflates the layout into this view and injects the fields,
     * and only then wires the scroll, click and extra-data listeners, which need those fields to
     * be non-null.
     */
    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_taolive_pulltofreshwithpopwindow_listview,
                this);
        ViewUtils.inject(this, v);
        pullRefreshView.setOnScrollListener(this);
        popWindowButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View clicked) {
                // Jumps the inner ListView to its first row and resets the recorded position so
                // the threshold reads as not passed until the next onScroll.
                getPullRefreshView().getRefreshableView().setSelection(0);
                firstVisibleItem = 0;
                digitPopWindowLayout.setVisibility(GONE);
                popWindowButton.setVisibility(GONE);
            }
        });
        pullRefreshView.setOnExtraDataChange(new TaoLiveDetailListView.ExtraDataChangeListener() {

            @Override
            public void onExtraDataChange(BaseExtra extra) {
                // The offset of 1 tells onScroll to count from the list's second row.
                updateExtra(extra, 1);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstItem, int visibleItems, int totalItems) {
        // Fixed mode takes the positions and the total straight from the list; otherwise the total
        // stays as updateExtra set it and positions are shifted by positionOffset. Example:
        // firstItem 12 with offset 1 gives firstVisibleItem 11.
        if (fixedPosition) {
            firstVisibleItem = firstItem;
            visibleItemCount = visibleItems;
            totalItemCount = totalItems;
        } else {
            firstVisibleItem = firstItem - positionOffset;
            visibleItemCount = visibleItems;
            visibleCount = visibleItemCount;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        if (popWindowVisible) {
            if (digitWindowEnabled) {
                // Idle: the bubble goes away, and the back-to-top button replaces it only when the
                // user is past the threshold.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    digitPopWindowLayout.setVisibility(View.GONE);
                    if (firstVisibleItem > visibleCount) {
                        popWindowButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Example: firstVisibleItem 11 with visibleCount 8 and visibleItemCount 8
                    // passes (11 > 8), so the bubble shows 19 out of the total; with a total of
                    // 15, top is capped to 15.
                    if (firstVisibleItem > visibleCount) {
                        digitPopWindowLayout.setVisibility(View.VISIBLE);
                        popWindowButton.setVisibility(View.GONE);

                        int top = firstVisibleItem + visibleItemCount;
                        if (top > totalItemCount) {
                            top = totalItemCount;
                        }
                        // Counts above 10000 show the fixed label 9999+, while exactly 10000 is
                        // still shown as a number.
                        if (top > 10000) {
                            topDigitView.setText("9999+");
                        } else {
                            topDigitView.setText("" + top);
                        }

                        if (totalItemCount > 10000) {
                            bottomDigitView.setText("9999+");
                        } else {
                            bottomDigitView.setText("" + totalItemCount);
                        }

                    }
                }
            } else {
                if (firstVisibleItem > visibleCount) {
                    popWindowButton.setVisibility(View.VISIBLE);
                    digitPopWindowLayout.setVisibility(View.GONE);
                } else {
                    popWindowButton.setVisibility(View.GONE);
                    digitPopWindowLayout.setVisibility(View.GONE);
                }
            }
        } else {
            digitPopWindowLayout.setVisibility(GONE);
            popWindowButton.setVisibility(GONE);
        }
    }

    public void setPopWindowVisible(boolean visible) {
        popWindowVisible = visible;
    }

    /**
     * Ignored in fixed mode. Otherwise it stores the server-reported total as the bubble's
     * denominator along with the row offset; a total that is not a number makes Integer.valueOf
     * throw.
     */
    public void updateExtra(BaseExtra extra, int position) {
        if (!fixedPosition) {
            totalItemCount = Integer.valueOf(extra.getTotal());
            positionOffset = position;
        }
    }

    public com.seldalor.live.detail.view.TaoLiveDetailListView getPullRefreshView() {
        return pullRefreshView;
    }

    public ListView getListView() {
        return pullRefreshView.getRefreshableView();
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<ListView> listener) {
        pullRefreshView.setOnRefreshListener(listener);
    }

    public void setAdapter(ListAdapter adapter) {
        pullRefreshView.setAdapter(adapter);
    }
}
