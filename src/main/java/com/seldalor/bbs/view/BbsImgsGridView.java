/*
 * Shows a list of BbsImg items as a four-column grid of square cells that grows to its full height
 * inside a parent layout. setCommonViewDatas switches the view between a zero-height layout and a
 * full-width wrap-content layout. It gets the cell size from getDefaultLayoutParams and hands the
 * images plus that size to one ImageAdapter, which it creates on first use and refreshes
 * afterwards. Taps go through the listener installed in the constructor: it looks the BbsImg up in
 * the adapter and forwards it to the ItemClickListener with positionOffset added to the position.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ImageAdapter;
import com.seldalor.activity.R;
import com.seldalor.bbs.entity.BbsImg;

import java.util.ArrayList;
import java.util.List;

/**
 * 蜂窝图片列表
 * 
 */
public class BbsImgsGridView extends GridView{
    /**
     * Static, so every constructor call replaces the shared instances; they are only read in
     * setCommonViewDatas.
     */
    private static LinearLayout.LayoutParams emptyLayoutParams;
    /**
     * Shared by every instance and built only on the first getDefaultLayoutParams call, so all
     * grids reuse the first computed cell size.
     */
    private static LayoutParams itemLayoutParams;
    private static LinearLayout.LayoutParams gridLayoutParams;

    /**
     * Used only when the view has no width yet, to estimate the container width from the screen.
     */
    private int sideMargin;
    private int verticalSpacing;
    private int horizontalSpacing;
    private ImageAdapter adapter;
    private List<BbsImg> imgs;

    private ItemClickListener itemClickListener;
    private int itemWidth;

    /**
     * Added to the adapter position before it reaches ItemClickListener; it starts at 0.
     */
    private int positionOffset = 0;

    public BbsImgsGridView(Context context) {
        this(context, null);
    }

    public BbsImgsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        gridLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        Resources res = getResources();
        sideMargin = (int) res.getDimension(R.dimen.bbs_item_marginlr);
        horizontalSpacing = verticalSpacing = (int) res.getDimension(R.dimen.bbs_gridview_spacing);
        setVerticalSpacing(verticalSpacing);
        setHorizontalSpacing(horizontalSpacing);
        setSelector(R.color.transparent);
        initItemClick();
    }

    /**
     * Keeps the field in step with GridView's own spacing; horizontalSpacing also feeds the
     * cell-width formula.
     */
    public void setVerticalSpace(int verticalSpace) {
        verticalSpacing = verticalSpace;
        setVerticalSpacing(verticalSpacing);
    }

    public void setHorizontalSpace(int horizontalSpace) {
        horizontalSpacing = horizontalSpace;
        setHorizontalSpacing(horizontalSpacing);
    }

    /**
     * 改造自GridView,必须这样，否则LinearLayout里GridView只显示第一行
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the largest size it can carry is the
        // maximum int shifted right by two; AT_MOST with that bound lets the grid measure every
        // row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void initItemClick() {
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks that arrive before the first data set, or with no listener registered,
                // are ignored.
                if (adapter == null || itemClickListener == null) {
                    return;
                }
                BbsImg img = (BbsImg) adapter.getItem(position);
                if (img != null && itemClickListener != null) {
                    itemClickListener.onImgClick(img, positionOffset + position);
                }
            }

        });
    }

    public interface ItemClickListener {
        /**
         * 
         * @param data
         * @param position 这是该item在滚动的所有item中的位置。因此要减去position偏移，才能得到在datas中的position
         */
        void onImgClick(BbsImg data, int position);
    }

    public void setMyItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setCommonViewDatas(ArrayList<BbsImg> datas) {
        // Null or empty data collapses the view to zero height and clears an existing adapter
        // instead of dropping it, so a later non-empty call reuses that adapter.
        if (datas == null || datas.size() == 0) {
            setLayoutParams(emptyLayoutParams);
            if (adapter != null) {
                adapter.setImages(null, null);
                adapter.notifyDataSetChanged();
            }
            return;
        } else {
            setLayoutParams(gridLayoutParams);
        }
        // Must run before the adapter is created or updated, because it also sets four columns and
        // returns the cell size the adapter receives.
        ViewGroup.LayoutParams para = getDefaultLayoutParams();

        imgs = datas;
        if (adapter == null) {
            adapter = new ImageAdapter(getContext(), imgs, para);
            setAdapter(adapter);
        } else {
            adapter.setImages(imgs, para);
            adapter.notifyDataSetChanged();
        }

    }

    private ViewGroup.LayoutParams getDefaultLayoutParams() {
        /**
         * 图片宽度 = （container可见宽度 - 三个间距）/4，未测量时以屏幕宽度减去左右两边边距作为container宽度
         */
        itemWidth = (getWidth() == 0 ? (UIUtil.getScreenWidth(getContext()) - sideMargin * 2) : getWidth());
        Log.e("BbsImgsGridView", "setDatas width : " + itemWidth);
        setNumColumns(4);

        // 宽和高一样的矩形
        if (itemLayoutParams == null) {
            // 矩形边长 = (View总宽度 - 3 * spacing) / col
            itemWidth = (itemWidth - horizontalSpacing * 3) / 4;
            itemLayoutParams = new LayoutParams(itemWidth, itemWidth);
        }
        return itemLayoutParams;
    }

}
