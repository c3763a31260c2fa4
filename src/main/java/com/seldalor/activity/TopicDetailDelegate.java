/*
 * Supplies a TopicDetailView row for a TopicDetail item. The view is created only when no convert
 * view is given, and the topic detail at the position is bound to it on every call.
 */
package com.seldalor.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.bbs.entity.TopicDetail;
import com.seldalor.bbs.view.TopicDetailView;

import java.util.List;

public class TopicDetailDelegate extends AbstractItemDelegate<Object> {
    @Override
    protected boolean matchesItem(@NonNull final Object item, final List<Object> items, final int position) {
        return items != null && items.size() > position && items.get(position) instanceof TopicDetail;
    }

    @NonNull
    @Override
    public View createView(@NonNull final List<Object> items, View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            convertView = new TopicDetailView(parent.getContext());
        }
        // The cast relies on matchesItem having accepted this position. Setting the data outside
        // the null check makes recycled views show the current topic.
        TopicDetail topicDetail= (TopicDetail) items.get(position);
        ((TopicDetailView) convertView).setTopicDetail(topicDetail);
        return convertView;
    }

}
