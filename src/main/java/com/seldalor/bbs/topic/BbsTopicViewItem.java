/*
 * A LinearLayout that inflates item_topic_view into itself and keeps a reference to its
 * topicFirstImg image.
 */
package com.seldalor.bbs.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldalor.activity.R;

public class BbsTopicViewItem extends LinearLayout {
    public BbsTopicViewItem(Context context) {
        this(context, null);
    }

    public BbsTopicViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // With this as the root, the layout is attached and this is returned, so the lookup
        // searches the inflated children.
        View subTopicView = View.inflate(getContext(), R.layout.item_topic_view, this);
        firstImage = (ImageView) subTopicView.findViewById(R.id.topicFirstImg);
    }

    private ImageView firstImage;
}
