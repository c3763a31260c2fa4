/*
 * Lays out a post's topics as tappable chips in a wrapping FlexboxLayout, each chip opening the
 * topic list screen for its topic. Rebinding a non-empty list replaces the old chips.
 */
package com.seldalor.bbs.item.view.section;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.bbs.TopicListActivity;
import com.seldalor.bbs.entity.Topic;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * @see com.seldalor.bbs.item.view.section.BbsImgsContainerView
 * @see com.seldalor.bbs.item.view.section.BbsRelatedProductView
 * <p/>
 * 贴子话题
 */
public class BbsTopicView extends LinearLayout {

    @ViewInject(R.id.topicFlowLayout)
    public FlexboxLayout topicFlow;

    public BbsTopicView(Context context) {
        this(context, null);
    }

    public BbsTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        View.inflate(getContext(), R.layout.bbs_item_bbs_topic_list, this);
        ViewUtils.inject(this);
    }

    public void bindTopics(List<Topic> topicList) {
        // Old chips are only hidden here; the next non-empty bind removes them.
        if (topicList == null || topicList.isEmpty()) {
            topicFlow.setVisibility(View.GONE);
            return;
        }
        topicFlow.setVisibility(View.VISIBLE);
        topicFlow.removeAllViews();
        for (final Topic topic : topicList) {
            // Inflated without a parent, so the chip gets the flow's default layout params when
            // added.
            FrameLayout topicItem = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.bbs_topic_item, null);
            ((TextView) topicItem.findViewById(R.id.topic_name)).setText(topic.getTopicName());
            topicItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = getContext();
                    AnalyticsHelper.onEvent(context, "miquan_tag");
                    // On a topic list screen already showing an equal topic, the tap does nothing
                    // beyond the analytics event logged above.
                    if (context instanceof TopicListActivity) {
                        TopicListActivity topicListActivity = (TopicListActivity) context;
                        Topic topicTemp = topicListActivity.getTopic();
                        if (topic.equals(topicTemp)) {
                            return;
                        }
                    }
                    Intent intent = new Intent(context, TopicListActivity.class);
                    // The Topic travels in the "data" extra, so it must be Serializable or
                    // Parcelable for putExtra to accept it.
                    intent.putExtra("data", topic);
                    context.startActivity(intent);
                }
            });
            topicFlow.addView(topicItem);
        }
    }
}
