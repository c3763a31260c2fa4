/*
 * Renders one forum post as a vertical card made of section views, all bound to the same BbsItem
 * in updateBbsItem. Taps on the card or its info area open the detail screen with the item as an
 * extra. Taps on the top comment or the comment control do the same but also ask for comments and
 * the soft keyboard. In topic lists where the host is the current user, it shows a pin toggle that
 * only forwards the request to the action creator. updateBbsItem re-pushes the stored action
 * creator into the head and control sections, and that creator stays null until a
 * BbsItemActionCreator is set.
 */
package com.seldalor.bbs.item.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ActionCreator;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.BbsItemActionCreator;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.R;
import com.seldalor.bbs.detail.BbsDetailActivity;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.item.view.section.BbsImgsContainerView;
import com.seldalor.bbs.item.view.section.BbsInfoView;
import com.seldalor.bbs.item.view.section.BbsItemControlView;
import com.seldalor.bbs.item.view.section.BbsRelatedProductView;
import com.seldalor.bbs.item.view.section.BbsTopicView;
import com.seldalor.bbs.item.view.section.HeadContainerView;
import com.seldalor.bbs.item.view.section.TopCommentView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class BbsItemView extends LinearLayout
{
    @ViewInject(R.id.head_container_view)
    public HeadContainerView headContainerView;


    @ViewInject(R.id.bbs_item_info_view)
    public BbsInfoView infoView;

    @ViewInject(R.id.bbsImgsContainerView)
    public BbsImgsContainerView imgsContainerView;

    @ViewInject(R.id.bbs_item_control_view)
    public BbsItemControlView controlView;

    @ViewInject(R.id.bbs_topic_view)
    public BbsTopicView topicView;

    @ViewInject(R.id.topCommentView)
    public TopCommentView topCommentView;

    @ViewInject(R.id.bbsRelatedProductView)
    public BbsRelatedProductView relatedProductView;


    @ViewInject(R.id.bbsItemTopContainer)
    private View topContainer;
    @ViewInject(R.id.bbsItemTopBt)
    private Button topButton;
    @ViewInject(R.id.bbsItemTopIndicateTv)
    private View topIndicateView;

    @ViewInject(R.id.thinDivider)
    private View thinDivider;
    @ViewInject(R.id.divider)
    private View divider;

    private BbsItem item;
    private Context context;

    private String adapterName;
    private String pageName;
    private String pageKey;
    private BbsItemActionCreator actionCreator;
    private boolean isShowAttented = false;

    public BbsItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public BbsItemView(Context context)
    {
        this(context,null);
    }

    /**
     * Any creator that is not a BbsItemActionCreator, null included, is ignored and the previous
     * one is kept.
     */
    public void setActionCreator(ActionCreator actionCreator)
    {
        if(actionCreator != null && actionCreator instanceof BbsItemActionCreator)
        {
            this.actionCreator = (BbsItemActionCreator) actionCreator;
            headContainerView.setActionCreator((BbsItemActionCreator) actionCreator);
            controlView.setActionCreator((BbsItemActionCreator) actionCreator);
        }
    }

    public void setAdapterName(String name)
    {
        this.adapterName = name;
        DebugLog.d("BbsItemView", "setAdapterName | name = " + name + " viewName = " + this.toString());
    }

    public void setIsShowAttented(boolean isShowAttented)
    {
        this.isShowAttented = isShowAttented;
    }

    public void updateBbsItem(final BbsItem item)
    {
        this.item = item;

        // Listeners are set again on every bind. They read the item field when tapped, so the most
        // recently bound item is the one opened.
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A body tap opens the detail screen without jumping to comments or raising the
                // keyboard.
                startDetailActivity(false, false);
            }
        });

        infoView.bindItem(item);
        headContainerView.bindItem(item);
        imgsContainerView.updateItemImgs(item.getPictures(),item);
        topCommentView.bindItem(item);
        relatedProductView.bindProducts(item.getProducts());
        topicView.bindTopics(item.getTopics());

        controlView.bindItem(item);
        headContainerView.setActionCreator(actionCreator);
        controlView.setActionCreator(actionCreator);

        // The pin row is changed only for topic lists. Elsewhere its visibility stays as the
        // layout or an earlier bind left it, which matters for reused views.
        if(item.isTopicList()){
            com.seltanor.common.log.DebugLog.i("BbsItemView", "BbsItemView, updateBbsItem(L435) isTopicList: "+item.isTopicList());
            // only the topic host sees the pin controls
            if (!item.isHostIsSelf()) {
                topContainer.setVisibility(View.GONE);
            } else {
                topContainer.setVisibility(View.VISIBLE);

                if(item.isHostIsSelf()){
                    updateTopUI(item.isTop());
                }else{
                    if(item.isTop()){
                        updateTopUI(true);
                    }
                }
            }
        }

        topCommentView.setClickListener(new TopCommentView.OnCommentClickListener()
        {
            @Override
            public void onCommentClick(Boolean isMore, Object data, int position, View view)
            {
                startDetailActivity(true, true);
            }
        });

        infoView.setOnBbsInfoClickListener(new BbsInfoView.OnInfoClickListener()
        {
            @Override
            public void onClick()
            {
                startDetailActivity(false, false);
            }
        });
        controlView.setOnCommentTvClickListener(new BbsItemControlView.OnCommentClickListener()
        {
            @Override
            public void onClick()
            {
                startDetailActivity(true, true);
            }
        });
    }


    /**
     * The flag is inverted on its way to updateTopButton. A pinned post enables the indicator and
     * shows the gray cancel button; an unpinned one disables it and shows the red pin button.
     */
    private void updateTopUI(boolean isTop)
    {
        com.seltanor.common.log.DebugLog.i("BbsItemView", "updateTopUI() isTop: " + isTop + ", FeedId: " + item.getFeedID());

        if (isTop)
        {
            topIndicateView.setEnabled(true);
            updateTopButton(false);
        }
        else
        {
            topIndicateView.setEnabled(false);
            updateTopButton(true);
        }
    }

    @OnClick(R.id.bbsItemTopBt)
    private void handleBbsTopItemTopClicked(View v)
    {
        if (this.item != null)
        {
            AnalyticsHelper.onEventCount(getContext(), "miquan_topic_host_Top");
            if (actionCreator != null)
            {
                actionCreator.setTop(this.item.getFeedID(), this.item.getTopicID(), !this.item.isTop());
            }
        }
    }

    /**
     * Here true means the post is not pinned and the button offers pinning; false means it offers
     * cancelling the pin.
     */
    private void updateTopButton(boolean isTop)
    {
        topButton.setVisibility(View.VISIBLE);

        if (isTop)
        {
            topButton.setText("置顶");
            topButton.setTextColor(Color.parseColor("#ff4d6a"));
            topButton.setBackgroundResource(R.drawable.bg_bbs_red_stoken_4_corner);
        }
        else
        {
            topButton.setTextColor(Color.parseColor("#999999"));
            topButton.setText("取消置顶");
            topButton.setBackgroundResource(R.drawable.bg_bbs_gray_stoken_4_corner);
        }
    }


    /**
     * With a null context nothing is inflated or injected, so every section field stays null.
     */
    private void init(Context context)
    {
        if(null != context)
        {
            this.context = context;
            View rootView = LayoutInflater.from(context).inflate(R.layout.bbs_item_view,this);
            setOrientation(VERTICAL);
            ViewUtils.inject(this, rootView);
            setBackgroundResource(R.color.white);
        }
    }

    private void startDetailActivity(boolean isForSeeComment, boolean isNeedShowSoftInput)
    {
        Intent intent = new Intent(context, BbsDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("BBS_ITEM",item);
        intent.putExtra("isForSeeComment", isForSeeComment);
        intent.putExtra(BbsDetailActivity.EXTRA_NEED_SHOW_SOFT_INPUT, isNeedShowSoftInput);
        // FLAG_ACTIVITY_NEW_TASK would let a non-Activity context start this, but the transition
        // call below casts the context to Activity, so it has to be one.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fake_fade);
    }


    //编辑扩展状态
    public void setContentExpand(int length)
    {
        // Only forwards the value; the info section alone interprets it.
        infoView.setContentLength(length);
    }

    public void setDividerVisiable(boolean isShow)
    {
        // Exactly one divider shows: the full one when isShow is true, the thin one otherwise.
        divider.setVisibility(isShow ? VISIBLE : GONE);
        thinDivider.setVisibility(!isShow ? VISIBLE : GONE);
    }

    public void setPageName(String pageName)
    {
        this.pageName = pageName;
        // pageKey is recomputed from the page name through PageVersionMap on every call.
        pageKey = PageVersionMap.getVersion(pageName);
    }


}
