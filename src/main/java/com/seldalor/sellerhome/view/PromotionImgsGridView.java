/*
 * A grid of square promotion tiles that measures to its full content height, so it can sit inside
 * a scrolling page. For a null or empty list, setDatas collapses the grid to zero height and
 * empties any existing adapter. Otherwise it switches to wrap height, chooses the column count and
 * square cell size through resolveItemParams, and creates or refreshes a MallActivityListAdapter
 * with a maximum size of 6. The layout params are static, so all instances share them, and each
 * column case is sized once from the first width seen.
 */
package com.seldalor.sellerhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.MallActivityListAdapter;
import com.seldalor.sellerhome.entity.MallActivityListItem;

import java.util.List;

public class PromotionImgsGridView extends GridView {
    /**
     * Each constructor reassigns these static fields. The column params are built only once for
     * the whole process.
     */
    private static LinearLayout.LayoutParams matchZeroParams;
    private static LinearLayout.LayoutParams wrapParams;
    private static LayoutParams oneColumnParams;
    private static LayoutParams twoColumnParams;
    private static LayoutParams threeColumnParams;
    private MallActivityListAdapter adapter;
    private int itemWidth;
    private List<MallActivityListItem> datas;
    private int parentIndex = 0;
    private int gridPadding;
    private int verticalSpacing;
    private int horizontalSpacing;

    public PromotionImgsGridView(Context context) {
        this(context, null);
    }

    public PromotionImgsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setDatas applies these LinearLayout params to the grid itself, either zero height or
        // wrap height.
        matchZeroParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getResources();
        // This 12dp is subtracted from each side of the screen width when the grid has no measured
        // width yet.
        gridPadding = UIUtil.dip2px(getContext(), 12);
        verticalSpacing = UIUtil.dip2px(getContext(), 10);
        horizontalSpacing = verticalSpacing;
        this.setVerticalSpacing(verticalSpacing);
        this.setHorizontalSpacing(horizontalSpacing);
        this.setSelector(R.color.transparent);
    }

    // Measure with an effectively unbounded height so every row is shown inside a scrolling parent.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec; a larger value would
        // spill into the mode bits.
        final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setDatas(List<MallActivityListItem> datas, int superIndex) {
        if (datas == null || datas.size() == 0) {
            // With no adapter yet, an empty list only collapses the grid.
            setLayoutParams(matchZeroParams);
            if (adapter != null) {
                adapter.setItems(null, null);
                adapter.notifyDataSetChanged();
            }
            return;
        } else {
            setLayoutParams(wrapParams);
        }

        int size = datas.size();
        // The argument 2 always selects the two-column case, whatever the list size.
        LayoutParams para = resolveItemParams(2);

        this.datas = datas;
        this.parentIndex = superIndex;

        if (adapter == null) {
            adapter = new MallActivityListAdapter(getContext(), datas, para);
            // The size cap is applied only here, when the adapter is first created.
            adapter.setMaxSize(6);
            setAdapter(adapter);
        } else {
            adapter.setItems(datas, para);
            adapter.notifyDataSetChanged();
        }
    }

    private LayoutParams resolveItemParams(int itemSize) {
        LayoutParams params = null;
        // Before layout, getWidth() is 0, so the width is estimated as the screen width minus 12dp
        // on each side. Example: on a 1080px screen where 12dp is 36px, the estimate is 1008.
        itemWidth = getWidth() == 0 ? UIUtil.getScreenWidth(getContext()) - gridPadding * 2 : getWidth();
        Log.e("BbsImgsGridView", "setDatas width : " + itemWidth);
        switch (itemSize) {
            case 1:
                setNumColumns(1);
                if (oneColumnParams == null) {
                    // One column uses 4/7 of the width, so 1008 gives 576px squares.
                    itemWidth = itemWidth * 4 / 7;
                    oneColumnParams = new LayoutParams(itemWidth, itemWidth);
                }
                params = oneColumnParams;
                break;
            case 2:
            case 4:
                setNumColumns(2);
                // Sized only the first time any instance reaches this case, so later width changes
                // leave it as it is. Example: (1008 − 30) / 2 gives 489px squares when 10dp is
                // 30px.
                if (twoColumnParams == null) {
                    itemWidth = (itemWidth - horizontalSpacing) / 2;
                    twoColumnParams = new LayoutParams(itemWidth, itemWidth);
                }
                params = twoColumnParams;
                break;
            default:
                setNumColumns(3);
                if (threeColumnParams == null) {
                    // Two spacings sit between three columns, so (1008 − 60) / 3 gives 316px
                    // squares.
                    itemWidth = (itemWidth - horizontalSpacing * 2) / 3;
                    threeColumnParams = new LayoutParams(itemWidth, itemWidth);
                }

                params = threeColumnParams;
                break;
        }
        return params;
    }
}
