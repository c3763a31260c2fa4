/*
 * Fills a card from a LocalDynamicItemEntity, using local head, info and control sections together
 * with the shared image and topic views. updateItem turns the entity's single topic name into a
 * one-item topic list. It also rewrites picture paths into file URIs before handing them to the
 * image section.
 */
package com.seldalor.bbs.item.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.seldalor.activity.R;
import com.seldalor.bbs.entity.LocalDynamicItemEntity;
import com.seldalor.bbs.entity.Topic;
import com.seldalor.bbs.item.view.section.BbsImgsContainerView;
import com.seldalor.bbs.item.view.section.BbsTopicView;
import com.seldalor.bbs.item.view.section.LocalBbsInfoView;
import com.seldalor.bbs.item.view.section.LocalBbsItemControlView;
import com.seldalor.bbs.item.view.section.LocalHeadContainerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class LocalBbsItemView extends LinearLayout {
    @ViewInject(R.id.head_container_view)
    public LocalHeadContainerView headContainerView;

    @ViewInject(R.id.bbs_item_info_view)
    public LocalBbsInfoView infoView;

    @ViewInject(R.id.bbsImgsContainerView)
    public BbsImgsContainerView imgsContainerView;

    @ViewInject(R.id.bbs_item_control_view)
    public LocalBbsItemControlView controlView;

    @ViewInject(R.id.bbs_topic_view)
    public BbsTopicView topicView;


    private Context context;

    private boolean isAttentionShown = false;

    public LocalBbsItemView(Context context,AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LocalBbsItemView(Context context) {
        this(context,null);
    }


    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.local_bbs_item_view, this);
        setOrientation(LinearLayout.VERTICAL);
        ViewUtils.inject(this, view);
        setBackgroundResource(R.color.white);

    }

    /**
     * A null entity changes nothing, so a reused view keeps the previous post's content.
     */
    public void updateItem(LocalDynamicItemEntity localItem) {
        if (localItem != null) {
            List<Topic> filterTopic = null;
            String topicName = localItem.getTopicName();
            // An empty topic name leaves filterTopic null, so the topic section gets null rather
            // than an empty list. A set name gives a list of one topic, whose ID comes from
            // getTopic.
            if (!TextUtils.isEmpty(topicName)) {
                Topic topic = new Topic();
                topic.setTopicID(localItem.getTopic());
                topic.setTopicName(topicName);
                filterTopic = new ArrayList<Topic>();
                filterTopic.add(topic);
            }


            headContainerView.bindItem(localItem);
            topicView.bindTopics(filterTopic);

            infoView.bindItem(localItem);

            controlView.bindItem(localItem);

            // local pictures are shown through file:// URIs
            if (localItem.getPicturesArray() != null) {
                // A null picture array is passed on as null so a reused view clears its old images.
                String[] temp = localItem.getPicturesArray();
                // The new array keeps the original order and length, so image positions still
                // match the entity's array.
                int lenght = temp.length;
                String[] pubPics = new String[lenght];
                for (int i = 0; i < lenght; i++) {
                    String path = "file://" + temp[i];
                    pubPics[i] = path;
                }
                imgsContainerView.updateItemImgs(pubPics,localItem);
            } else {
                imgsContainerView.updateItemImgs(null,localItem);
            }
        }
    }

}
