/*
 * Builds the top tab strip for a pager: two fixed tabs followed by one tab per topic group, shown
 * through HScrollActionBarWithAnimation. initView inflates and injects the views, styles the bar,
 * and shows the fixed tabs with the first one selected. setGroups rebuilds the tab names and,
 * after a short delay, shows an animated right arrow when the tabs are wider than the bar. Taps
 * are turned into a position plus the matching group's id and name and passed to
 * TapSelectedListener.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.base.view.HScrollActionBarWithAnimation;
import com.seldalor.bbs.entity.TopicGroupItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class BbsViewPagerIndicate extends LinearLayout{

    /**
     * 关注和精选默认tabName
     */
    private ArrayList<String> tabNames;
    /**
     * 用户关注的话题组
     */
    private ArrayList<TopicGroupItem> groups;

    /**
     * 最上面的tab指示器
     */
    @ViewInject(R.id.bbs_viewpager_indicate)
    private HScrollActionBarWithAnimation indicatorBar;

    /**
     * tab超出宽度时显示的右侧箭头动画
     */
    @ViewInject(R.id.right_arrow_animation_img)
    private GifView arrowGif;

    /**
     * Read at tap time, so a listener set after construction still receives later taps.
     */
    private TapSelectedListener tapListener;

    /**
     * Both constructors run the same setup.
     */
    public BbsViewPagerIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public BbsViewPagerIndicate(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.view_bbs_viewpager_indicate, this);
        ViewUtils.inject(this, view);
        initTabs();
    }

    private void initTabs() {
        // The fixed tabs must exist before setGroups runs, because it copies them ahead of the
        // group names; that keeps each group's tab at its list index plus two.
        tabNames = new ArrayList<String>();
        tabNames.add("关注");
        tabNames.add("精选");
        setScrollViewStyle(indicatorBar);
        indicatorBar.setTextStyle(0xFF666666, 0xFFFF4D6A, 15, UIUtil.dip2px(getContext(), 12));
        indicatorBar.setOverScrollMode(OVER_SCROLL_NEVER);
        // With no groups only the two fixed tabs appear, and the first is then selected without
        // animation.
        setGroups(null);//默认显示关注和精选
        indicatorBar.selectItem(0, false);
        indicatorBar.setItemClickListener(new HScrollActionBarWithAnimation.OnItemClickListener() {

            @Override
            public void onItemClick(int position, ViewGroup groupView, View view) {
                // Taps are dropped while no listener is set.
                if (tapListener == null) {
                    return;
                }
                String groupId = null;
                String groupName = null;
                // The tab position, less the fixed tabs, is the index into groups. For the fixed tabs,
                // or when groups is null or shorter, the id and name passed on are null.
                int groupIndex = position - tabNames.size();
                if (groups != null && groupIndex >= 0 && groupIndex < groups.size()) {
                    TopicGroupItem topicGroupItem = groups.get(groupIndex);
                    groupId = topicGroupItem.TopicGroupID;
                    groupName = topicGroupItem.Name;
                }
                tapListener.onGroupSelected(position, groupId, groupName);
            }
        });
    }

    private void setScrollViewStyle(HScrollActionBarWithAnimation hScrollActionBar) {
        // Every size is given in dp and converted to pixels for the current screen.
        hScrollActionBar.setItemPadding(UIUtil.dip2px(getContext(), 7), UIUtil.dip2px(getContext(), 6));
        hScrollActionBar.setIndicator(true, UIUtil.dip2px(getContext(), 45),
                UIUtil.dip2px(getContext(), 2), 0xFFFF5657);
        hScrollActionBar.setSelectTextSize(15);
        hScrollActionBar.setGravity(Gravity.BOTTOM);
    }

    /**
     * @param index               HScrollActionBarWithAnimation index
     * @param isShowAnimations
     */
    public void selectTab(int index, boolean... isShowAnimations) {
        // Animation defaults to on: selectTab(2) animates, selectTab(2, false) does not, and any
        // further arguments are ignored.
        boolean isShowAnimation = true;
        if (isShowAnimations != null && isShowAnimations.length > 0) {
            isShowAnimation = isShowAnimations[0];
        }
        indicatorBar.selectItem(index, isShowAnimation);
    }

    public void setGroups(ArrayList<TopicGroupItem> topicGroupItems) {
        // Tap lookups use this stored list. A null list leaves only the fixed tabs; with groups A
        // and B the tabs read 关注, 精选, A, B, and tapping position 3 reports group B.
        groups = topicGroupItems;

        ArrayList<String> tempNames = new ArrayList<String>();
        if (tabNames != null) {
            tempNames.addAll(tabNames);
        }
        if (topicGroupItems != null) {
            for (TopicGroupItem topicItem : topicGroupItems) {
                tempNames.add(topicItem.Name);
            }
        }
        indicatorBar.setDatas(tempNames);
        indicatorBar.postInvalidate();
        //tab生成后，若内容超出可见宽度则显示右侧箭头
        if (indicatorBar.getChildCount() > 0) {

            // The width check waits 100 ms so the new tabs have been measured; the arrow appears
            // only when the bar's first child is wider than the bar itself.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (indicatorBar.getMeasuredWidth() < indicatorBar.getChildAt(0).getMeasuredWidth()) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowGif.getLayoutParams();
                        // Sets the arrow to 4 dp wide and 7 dp high before starting the GIF from
                        // the raw resource.
                        layoutParams.height = UIUtil.dip2px(getContext(), 7);
                        layoutParams.width = UIUtil.dip2px(getContext(), 4);
                        arrowGif.setLayoutParams(layoutParams);
                        arrowGif.setVisibility(VISIBLE);
                        arrowGif.setMovieResource(R.raw.bbs_viewpager_indicate_right_arrow);
                    }
                }
            }, 100);
        }

    }

    public interface TapSelectedListener {
        public void onGroupSelected(int index, String groupId, String groupName);
    }

    public void setOnTapSelectedListener(TapSelectedListener onTapSelectedListener) {
        this.tapListener = onTapSelectedListener;
    }

}
