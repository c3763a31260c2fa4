/*
 * Feed adapter that registers thirteen row delegates in one DelegateManager and gives eight of
 * them the caller's action creator. updateData replaces the whole item list, after which the
 * manager maps each entry to the delegate that draws it.
 */
package com.seldalor.activity;

import android.content.Context;

import java.util.List;

public class BbsListAdapter extends BaseDelegateAdapter<Object> {

    public BbsListAdapter(Context context, ActionCreator actionCreator) {
        super(context);
        // Created here because BaseDelegateAdapter's forwarding methods read this field and its
        // constructor leaves it null.
        delegates = new DelegateManager<>();

        ShopEmptyViewDelegate bbsEmptyViewAdapterDelegate = new ShopEmptyViewDelegate();
        BbsItemDelegate bbsItemViewAdapterDelegate = new BbsItemDelegate();
        LocalBbsItemDelegate bbsLocalItemViewAdapterDelagate = new LocalBbsItemDelegate();
        RecommendUserDelegate bbsRecommendUserAdapterDelegate = new RecommendUserDelegate();
        RecommendProductsDelegate recommendProductAdapterDelegate = new RecommendProductsDelegate();
        TopicHostDelegate topicListHostAdapterDelegate = new TopicHostDelegate();
        TopicDetailDelegate topicDetailAdapterDelegate = new TopicDetailDelegate();
        DynamicEmptyDelegate userCenterEmptyViewAdapterDelegate = new DynamicEmptyDelegate();
        PraiseEmptyDelegate praiseCenterEmptyViewAdapterDelegate = new PraiseEmptyDelegate();
        PublishDynamicDelegate publishDynamicAdapterDelegate = new PublishDynamicDelegate();
        UserHomeTopDelegate userHomeHeadAdapterDelegate = new UserHomeTopDelegate();
        UserHomeEmptyDelegate userHomeEmptyViewAdapterDelegate = new UserHomeEmptyDelegate();
        UserCenterEmptyDelegate userCenterEmptyHelpDelagate = new UserCenterEmptyDelegate();

        // Only these eight delegates get the action creator; praise empty, publish dynamic, user
        // home top, user home empty and user center empty help get none here.
        bbsEmptyViewAdapterDelegate.setActionCreator(actionCreator);
        bbsItemViewAdapterDelegate.setActionCreator(actionCreator);
        bbsLocalItemViewAdapterDelagate.setActionCreator(actionCreator);
        bbsRecommendUserAdapterDelegate.setActionCreator(actionCreator);
        recommendProductAdapterDelegate.setActionCreator(actionCreator);
        topicDetailAdapterDelegate.setActionCreator(actionCreator);
        topicListHostAdapterDelegate.setActionCreator(actionCreator);
        userCenterEmptyViewAdapterDelegate.setActionCreator(actionCreator);

        // All thirteen delegates are registered, including the five without an action creator, in
        // the order written here.
        delegates.addDelegate(publishDynamicAdapterDelegate);
        delegates.addDelegate(bbsEmptyViewAdapterDelegate);
        delegates.addDelegate(bbsItemViewAdapterDelegate);
        delegates.addDelegate(bbsLocalItemViewAdapterDelagate);
        delegates.addDelegate(bbsRecommendUserAdapterDelegate);
        delegates.addDelegate(recommendProductAdapterDelegate);
        delegates.addDelegate(topicDetailAdapterDelegate);
        delegates.addDelegate(topicListHostAdapterDelegate);
        delegates.addDelegate(userCenterEmptyViewAdapterDelegate);
        delegates.addDelegate(praiseCenterEmptyViewAdapterDelegate);
        delegates.addDelegate(userHomeHeadAdapterDelegate);
        delegates.addDelegate(userHomeEmptyViewAdapterDelegate);
        delegates.addDelegate(userCenterEmptyHelpDelagate);
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list reach the
     * adapter; the notify call then asks the list to rebuild its rows.
     */
    public void updateData(List<Object> datas) {
        items = datas;
        notifyDataSetChanged();
    }
}
