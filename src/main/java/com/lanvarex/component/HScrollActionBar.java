/*
 * Builds a horizontally scrolling row of text tabs from a list of titles, with optional underlines
 * under each tab and optional divider lines between tabs, all inside one horizontal LinearLayout
 * that is the scroll view's single child. The styling setters only store values in fields, so they
 * must run before setDatas, which reads them while it creates the buttons; changing them
 * afterwards leaves existing tabs as they are. Each button and underline gets its tab's index as
 * its view id, and changeTextColor and onClick find tabs by that id. setSelectedIndex recolors the
 * tabs and scrolls so the chosen tab's left edge moves to two thirds of the display width.
 */
package com.lanvarex.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.seltanor.common.tools.UIUtil;

/**
 * A TopBar implement that can hold dynamic tabs and scrolls the selected tab
 * toward a fixed position on the screen.
 */
public class HScrollActionBar extends HorizontalScrollView implements
        View.OnClickListener {

    private Activity mcontext;
    private ArrayList<String> datas = null;
    private LinearLayout llContent = null;
    private ItemClickListener listener = null;
    private ArrayList<Button> tabs = null;
    /**
     * Underline views in tab order; the list exists only after setBottomLine(true, ...), and
     * changeTextColor shows the one whose id matches the selected index.
     */
    private ArrayList<ImageView> bottomLines = null;
    /**
     * Index of the selected tab; setDatas colors and underlines the tab at this index when it
     * builds the row.
     */
    private int currentIndex = 0;
    private int normalColor = 0xff666666;
    private int selectColor = 0xfffe730d;
    private float textSize = 14;
    /**
     * Horizontal padding in pixels on each side of a button; init sets it to 14 dp and
     * setColorSizeAndPadding can replace it.
     */
    private int padding = 0;

    private boolean hasHalvingLine = false;
    private boolean hasBottomLine = false;
    private int halvingLineH = 0;
    private int halvingLineW = 0;
    private int halvingLineColor = 0;

    private int bottomLineH = 0;
    private int bottomLineW = 0;
    private int bottomLineColor = 0;

    private int maginTop = 0;
    private int maginBottom = 0;

    private Display display;
    private DisplayMetrics dm;
    /**
     * Holds two thirds of the display width in pixels, the on-screen x that setSelectedIndex moves
     * the chosen tab's left edge to.
     */
    private int screenHalf;

    public HScrollActionBar(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws; init needs it to reach the window
        // manager and read the display.
        mcontext = (Activity) context;
        init();
    }

    public HScrollActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = (Activity) context;
        init();
    }

    public void init() {

        padding = UIUtil.dip2px(mcontext, 14);
        display = mcontext.getWindowManager().getDefaultDisplay();
        dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Integer division happens before the multiply: a 1080-pixel-wide display gives 1080 / 3 =
        // 360, times 2 = 720.
        screenHalf = display.getWidth() / 3 * 2;

        setHorizontalScrollBarEnabled(false);
        llContent = new LinearLayout(mcontext);
        // Wrapping the width lets llContent grow past the screen so it can be scrolled, while it
        // fills the bar's height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        llContent.setLayoutParams(params);
        llContent.setOrientation(LinearLayout.HORIZONTAL);
        llContent.setGravity(Gravity.CENTER);
        addView(llContent);
    }

    /**
     * 设置各个需要显示Button的距离上方和下方的距离
     * 
     * @param maginTop
     * @param maringBottom
     */
    public void setMaginTopAndBottom(int maginTop, int maringBottom) {
        this.maginTop = maginTop;
        this.maginBottom = maringBottom;

    }

    /**
     * 设置分割线的样式
     * 
     * @param halvingLineVisible
     */
    public void setHalvingLine(boolean halvingLineVisible, int halvingLineW,
            int halvingLineH, int halvingLineColor) {
        this.hasHalvingLine = halvingLineVisible;

        this.halvingLineW = halvingLineW;
        this.halvingLineH = halvingLineH;
        this.halvingLineColor = halvingLineColor;

    }

    /**
     * 设置底部下划线的样式
     * 
     * @param bottomLineVisible
     */
    public void setBottomLine(boolean bottomLineVisible, int bottomLineW,
            int bottomLineH, int bottomLineColor) {
        // Creating the list here is what lets setDatas add underlines, because setDatas adds to
        // bottomLines whenever hasBottomLine is true; turning the option off drops the list so
        // changeTextColor skips underlines. Only tabs built by a later setDatas call are affected.
        if (bottomLineVisible) {// 设置底部下划线
            if (bottomLines == null) {
                bottomLines = new ArrayList<ImageView>();
            }

        } else if (bottomLines != null) {// 清除底部下划线
            bottomLines.clear();
            bottomLines = null;

        }
        this.hasBottomLine = bottomLineVisible;
        this.bottomLineH = bottomLineH;
        this.bottomLineW = bottomLineW;
        this.bottomLineColor = bottomLineColor;

    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Only stores the index without recoloring anything; it takes effect when setDatas next builds
     * the tabs, while changeTextColor applies a selection to existing tabs.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Once tabs exist, index must be a valid tab position, since tabs.get throws otherwise.
     */
    public void setSelectedIndex(int index) {
        changeTextColor(index);
        int currentPosition = getScrollX();
        if (null != tabs) {
            // The button's parent is its vertical title layout, whose left edge is measured within
            // llContent; subtracting the current scroll gives the tab's x on screen.
            int mLLposition = ((View) tabs.get(index).getParent()).getLeft();
            int newposition = mLLposition - currentPosition;

            // Scrolls by the gap between that x and screenHalf: with left 900, scroll 100 and
            // screenHalf 720, the on-screen x is 800, so it scrolls by 80 and the tab lands at 900
            // - 180 = 720. A tab left of that point gives a negative amount and scrolls back.
            smoothScrollBy(newposition - screenHalf, 0);
        }
    }

    public void setColorSizeAndPadding(int nColor, int sColor, float size,
            int linpadingrgth) {
        normalColor = nColor;
        selectColor = sColor;
        textSize = size;
        padding = linpadingrgth;

    }

    /**
     * Stores the index and walks every tab and underline, matching by view id, which setDatas set
     * to the index: the match gets selectColor or becomes visible, and all others get normalColor
     * or become GONE so they take no space.
     */
    public void changeTextColor(int index) {
        currentIndex = index;
        if (null != tabs) {
            for (Button tab : tabs) {
                if (tab.getId() == currentIndex) {
                    tab.setTextColor(selectColor);
                } else
                    tab.setTextColor(normalColor);
            }

        }
        if (null != bottomLines) {

            for (ImageView iv : bottomLines) {
                if (iv.getId() == currentIndex) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * set title list, it will dynamic create tabs.
     * 
     * @param datas
     */
    @SuppressLint("ResourceAsColor")
    public void setDatas(ArrayList<String> datas) {
        // A null or empty list is ignored and the existing tabs stay.
        if (datas != null && datas.size() > 0) {
            this.datas = datas;

            if (null != tabs) {
                // Rebuilding removes all old title layouts and dividers before the new buttons are
                // made.
                llContent.removeAllViews();
                tabs.clear();
                tabs = null;

            }
            tabs = new ArrayList<Button>();
            for (int i = 0; i < this.datas.size(); i++) {
                LinearLayout titleLayout = new LinearLayout(mcontext);
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                titleLayout.setOrientation(LinearLayout.VERTICAL);
                titleLayout.setLayoutParams(llParams);

                Button tab = new Button(mcontext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                // The top and bottom margins are applied as button padding.
                tab.setPadding(padding, 0+maginTop, padding, 0+maginBottom);
                tab.setText(this.datas.get(i));
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                tab.setLayoutParams(params);
                tab.setGravity(Gravity.CENTER);
                // The id equals the position in the list, the key that changeTextColor and onClick
                // match on.
                tab.setId(i);
                // With no background the button shows text only, so the selected state is shown by
                // text color and underline.
                tab.setBackgroundDrawable(null);
                tab.setOnClickListener(this);
                if (i == currentIndex) {
                    tab.setTextColor(selectColor);
                } else
                    tab.setTextColor(normalColor);
                titleLayout.addView(tab);
                if (hasBottomLine) {
                    // 动态创建一个ImageView
                    ImageView imageView = new ImageView(mcontext);
                    LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(
                            bottomLineW, bottomLineH);
                    imageView.setBackgroundColor(bottomLineColor);
                    imageView.setLayoutParams(paramsIv);
                    // Underlines start hidden and only the one at currentIndex is shown, matching
                    // the initial text colors.
                    imageView.setVisibility(View.GONE);
                    imageView.setPadding(0, 0, 0, 0);
                    imageView.setId(i);
                    paramsIv.gravity = Gravity.CENTER_HORIZONTAL;
                    imageView.setLayoutParams(paramsIv);
                    if (i == currentIndex) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    titleLayout.addView(imageView);
                    bottomLines.add(imageView);

                }

                llContent.addView(titleLayout);
                if (hasHalvingLine) {// 控件显示分割线

                    // Dividers go directly into llContent between title layouts, so three titles
                    // give five children in llContent (title, divider, title, divider, title),
                    // while tabs holds only the three buttons.
                    if (i < this.datas.size() - 1) {// 不是最后一个item，就添加一个分割线
                        // 动态创建一个ImageView
                        ImageView imageView = new ImageView(mcontext);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                halvingLineW, halvingLineH);
                        imageView.setBackgroundColor(halvingLineColor);
                        imageView.setLayoutParams(params1);
                        llContent.addView(imageView);
                    }

                }

                tabs.add(tab);
            }
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * custom interface for click on every button.
     */
    public static interface ItemClickListener {
        /**
         * Receives the tab's position, the row layout holding all tabs, and the clicked button.
         */
        void onItemClick(int positon, ViewGroup groupView, View view);
    }

    @Override
    public void onClick(View v) {
        // Finds the clicked button by id and reports its position with llContent as the group; the
        // bar does not change the selection itself, so the listener decides whether to call
        // setSelectedIndex.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == v.getId()) {
                if (listener != null) {
                    listener.onItemClick(i, llContent, v);
                }
                break;
            }
        }
    }
}
