/*
 * A horizontally scrolling row of text tabs; each tab can have an icon above its text and an
 * indicator line below it. setDatas builds one vertical cell per title inside a single
 * LinearLayout. Each tab and bottom line takes its position as its view id, and updateTabs,
 * onClick and the icon lookups rely on that. Most style setters only store values, which are read
 * when tabs are built or restyled. bindViewPager links the bar to a ViewPager in both directions:
 * a page change reselects the tab, and a tab click changes the page.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平滚动的actionBar<br>
 * 目前仅支持图标文字上下放置
 */
public class HScrollActionBar extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Selected index; createTab and createBottomLine give the matching tab its selected look when
     * they build it.
     */
    private int currentIndex = 0;
    private List<String> titles;
    private ArrayList<TextView> tabs;
    private ArrayList<ImageView> bottomLines;

    /**
     * Drawable resource ids indexed by tab position and cast to int when read. Tabs beyond the end
     * of a list get no icon from it.
     */
    private ArrayList normalIcons;
    private ArrayList selectedIcons;

    private int normalTextColor = 0xff666666;
    private int selectTextColor = 0xfffe730d;
    private float textSize = 14f;
    /**
     * Starts at 14 and is changed only by setSelectTextSize; setTabStyle leaves it alone.
     */
    private float selectTextSize = textSize;
    private int tabPadding = 0;

    private boolean showMiddleLine; // 目前暂时无效
    private boolean showBottomLine; // 是否显示底部线
    private int iconPadding;

    private int middleLineHeight = 0;// 居中显示时的竖形分隔线高度
    private int middleLineWidth = 0;
    private int middleLineColor = 0;
    private int bottomLineHeight = 0;// 底部线的高度
    private int bottomLineWidth = 0;
    private int bottomLineColor = 0;
    private int paddingTop = 0, paddingBottom = 0;
    private boolean equalWidth = false;// 是否均分宽度
    private boolean autoBottomLineWidth = false;// 是否自适应底部线条宽度
    /**
     * Target left edge used by setSelectedIndex when scrolling.
     */
    private int tabMaxWidth;
    private OnItemClickListener itemClickListener;
    private LinearLayout container;

    public HScrollActionBar(Context context) {
        this(context, null);
    }

    public HScrollActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute index 0 sets equalWidth and index 1 sets autoBottomLineWidth. The array is
        // recycled even if reading fails.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HScrollActionBar);
        try {
            if (a.hasValue(0)) {
                equalWidth = a.getBoolean(0, false);
            }
            if (a.hasValue(1)) {
                autoBottomLineWidth = a.getBoolean(1, false);
            }
        } finally {
            a.recycle();
        }
        init();
    }

    /**
     * 初始化控件
     */
    public void init() {
        tabPadding = UIUtil.dip2px(getContext(), 14);
        // Integer division comes first: a 1080px screen gives 360 * 2 = 720, and a 1000px screen
        // gives 333 * 2 = 666.
        tabMaxWidth = Environment.getInstance(getContext()).getScreenWidth(getContext()) / 3 * 2;
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(getContext());
        // The row can grow wider than this view and scroll, while filling its height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Because the row fills the height, centering places the cells vertically in the middle;
        // setGravity below can change this.
        container.setGravity(Gravity.CENTER);
        addView(container);
    }

    public void setGravity(int gravity) {
        if (container != null) {
            container.setGravity(gravity);
        }
    }

    public void bindViewPager(final ViewPager viewPager) {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Page changes restyle the tabs and scroll the selected one into place.
                    setSelectedIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Replaces any listener set earlier with setItemClickListener.
        setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, ViewGroup groupView, View view) {
                viewPager.setCurrentItem(position);
            }
        });
    }

    /**
     * Space between a tab's text and its icon, for tabs created after this call.
     */
    public void setIconPadding(int iconPadding) {
        this.iconPadding = iconPadding;
    }

    /**
     * Top and bottom padding for tabs created after this call.
     */
    public void setTabVerticalPadding(int top, int bottom) {
        paddingTop = top;
        paddingBottom = bottom;
    }

    /**
     * 设置底部是否显示底线(底线一般是指示选择状态)
     * 
     * @param hasBottomLine 是否显示底线
     * @param width 底线宽度
     * @param height 底线高度
     * @param color 底线颜色
     */
    public void setBottomLine(boolean hasBottomLine, int width, int height, int color) {
        // Turning lines off drops the list, so later setDatas calls create no lines. Cells that
        // already exist keep their lines.
        if (hasBottomLine) {
            if (bottomLines == null) {
                bottomLines = new ArrayList<>();
            }
        } else {
            if (bottomLines != null) {
                bottomLines.clear();
            }
            bottomLines = null;
        }
        this.showBottomLine = hasBottomLine;
        this.bottomLineHeight = height;
        this.bottomLineWidth = width;
        this.bottomLineColor = color;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setSelectedIndex(int currentIndex) {
        updateTabs(currentIndex);
        // Restyling happens even for an out-of-range index, but scrolling only happens for a valid
        // one. Example: with tabMaxWidth 720, a cell at left 900 while scrolled to 0 scrolls by
        // 180, which puts its left edge at 720. A cell left of that point scrolls the other way.
        int scrollX = getScrollX();
        if (tabs != null) {
            if (-1 < currentIndex && currentIndex < tabs.size()) {
                TextView textView = tabs.get(currentIndex);
                int left = ((View) textView.getParent()).getLeft();
                int leftScreen = left - scrollX;
                smoothScrollBy(leftScreen - tabMaxWidth, 0);
            }
        }
    }

    /**
     * 选中view并将选中view居中
     * 
     * @param currentIndex
     */
    public void setSelectedIndexWithParentWidth(int currentIndex) {
        updateTabs(currentIndex);
        int scrollX = getScrollX();
        if (tabs != null) {
            if (-1 < currentIndex && currentIndex < tabs.size()) {
                TextView textView = tabs.get(currentIndex);
                int left = ((View) textView.getParent()).getLeft();
                int leftScreen = left - scrollX;
                // Example: with a view width of 1000, scrollX 100 and a cell left of 800,
                // leftScreen is 700 and the scroll is 200. That puts the cell's left edge at 500,
                // the middle of the view.
                smoothScrollBy(leftScreen - getMeasuredWidth() / 2, 0);
            }
        }
    }

    /**
     * Colors and text size also take effect on the next updateTabs call; padding applies only to
     * tabs built later.
     */
    public void setTabStyle(int normalColor, int selectColor, float textSize, int padding) {
        this.normalTextColor = normalColor;
        this.selectTextColor = selectColor;
        this.textSize = textSize;
        this.tabPadding = padding;
    }

    public void setSelectTextSize(int spSize) {
        selectTextSize = spSize;
    }

    /**
     * 更新当前的tab样式
     * 
     * @param index
     */
    public void updateTabs(int index) {
        // Tab ids equal their positions, so this comparison selects exactly one tab when the index
        // is in range and none otherwise.
        currentIndex = index;
        if (tabs != null) {
            for (TextView tab : tabs) {
                if (tab.getId() == currentIndex) {
                    tab.setTextColor(selectTextColor);
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectTextSize);

                    // Icons are reloaded on every update and replaced only when a drawable is
                    // found. Bounds are set from the intrinsic size because setCompoundDrawables
                    // uses the drawable's own bounds.
                    if(selectedIcons!=null && tab.getId()<selectedIcons.size()){
                        Drawable drawable = ImageOptions.getResourceDrawable(getContext(),
                                (int) selectedIcons.get(tab.getId()));
                        if(drawable!=null){
                            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                            tab.setCompoundDrawables(null, drawable, null, null);
                            tab.setCompoundDrawablePadding(iconPadding);
                        }
                    }
                } else {
                    tab.setTextColor(normalTextColor);
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

                    if(normalIcons!=null && tab.getId()<normalIcons.size()){
                        Drawable drawable = ImageOptions.getResourceDrawable(getContext(),
                                (int) normalIcons.get(tab.getId()));

                        if(drawable!=null){
                            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                            tab.setCompoundDrawables(null, drawable, null, null);
                            tab.setCompoundDrawablePadding(iconPadding);
                        }
                    }
                }
            }
        }
        if (bottomLines != null) {
            for (ImageView iv : bottomLines) {
                if (iv.getId() == currentIndex) {
                    iv.setVisibility(VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps each line's space, so cells do not shift
                    // when the selection moves.
                    iv.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * 设置要显示的菜单item
     */
    public void setDatas(List<String> datas) {
        // Null or empty data is ignored, and the current tabs stay as they are.
        if (datas != null && datas.size() > 0) {
            titles = datas;
            if (tabs != null) {
                // Old cells and separators are removed before the rebuild.
                container.removeAllViews();
                tabs.clear();
            }
            tabs = new ArrayList<>();
            for (int i = 0; i < titles.size(); i++) {
                LinearLayout titleLayout = new LinearLayout(getContext());
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                titleLayout.setOrientation(LinearLayout.VERTICAL);
                if (equalWidth) {
                    // Example: a 1080px screen with 4 titles gives each cell 270px.
                    llParams.width = UIUtil.getScreenWidth(getContext()) / titles.size();
                }
                titleLayout.setLayoutParams(llParams);
                TextView tab = createTab(i);
                titleLayout.addView(tab);
                // The tab joins the tabs list before its line is made, because createBottomLine
                // reads it back from that list when widths are automatic.
                tabs.add(tab);
                if (showBottomLine) {
                    ImageView bottomImage = createBottomLine(i);
                    titleLayout.addView(bottomImage);
                    bottomLines.add(bottomImage);
                }
                container.addView(titleLayout);
                // Separators go only between cells, never after the last one.
                if (showMiddleLine && i < titles.size() - 1) {
                    container.addView(getMiddleLine());
                }
            }
        }
    }

    private TextView createTab(int id) {
        TextView tab = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Horizontal padding comes from tabPadding, which init sets to 14dp; vertical padding
        // comes from setTabVerticalPadding.
        tab.setPadding(tabPadding, paddingTop, tabPadding, paddingBottom);
        tab.setText(titles.get(id));
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tab.setLayoutParams(params);
        tab.setGravity(Gravity.CENTER);
        tab.setId(id);
        tab.setOnClickListener(this);
        // This selected look mirrors updateTabs, so a tab built for the current index starts out
        // selected.
        if (id == currentIndex) {
            tab.setTextColor(selectTextColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectTextSize);

            if(selectedIcons!=null && id<selectedIcons.size()){
                Drawable drawable = ImageOptions.getResourceDrawable(getContext(),
                        (int) selectedIcons.get(id));

                if(drawable!=null){
                    drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                    tab.setCompoundDrawables(null, drawable, null, null);
                    tab.setCompoundDrawablePadding(iconPadding);
                }
            }
        } else {
            tab.setTextColor(normalTextColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            if(normalIcons!=null && id<normalIcons.size()){
                Drawable drawable = ImageOptions.getResourceDrawable(getContext(),
                        (int) normalIcons.get(id));
                if(drawable!=null){
                    drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                    tab.setCompoundDrawables(null, drawable, null, null);
                    tab.setCompoundDrawablePadding(iconPadding);
                }
            }
        }
        return tab;
    }

    private ImageView getMiddleLine() {
        ImageView imageView = new ImageView(getContext());
        // A separator sized and colored from the middle-line fields.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(middleLineWidth, middleLineHeight);
        imageView.setBackgroundColor(middleLineColor);
        imageView.setLayoutParams(params1);
        return imageView;
    }

    private ImageView createBottomLine(int id) {
        ImageView imageView = new ImageView(getContext());
        if (autoBottomLineWidth) {
            TextView tab = tabs.get(id);
            // Measuring with 0, 0 passes UNSPECIFIED specs and yields the text's natural width.
            // That width overwrites the shared bottomLineWidth field.
            tab.measure(0, 0);
            bottomLineWidth = tab.getMeasuredWidth();
        }
        LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(bottomLineWidth, bottomLineHeight);
        imageView.setBackgroundColor(bottomLineColor);
        imageView.setLayoutParams(paramsIv);
        // Hidden by default but kept in the layout; only the line for the current index is shown.
        imageView.setVisibility(INVISIBLE);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setId(id);
        paramsIv.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(paramsIv);
        if (id == currentIndex) {
            imageView.setVisibility(VISIBLE);
        }
        return imageView;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The position is found by matching ids; because ids equal positions, it is the tab's
        // index.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == v.getId()) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(i, container, v);
                }
                break;
            }
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position, ViewGroup groupView, View view);
    }

}
