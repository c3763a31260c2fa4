/*
 * Supplies the list row for an item that is itself a TopicHostView. The row is the view that item
 * returns, and the delegate attaches an exit listener so that a successful exit posts a refresh
 * event on the default EventBus.
 */
package com.seldalor.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TopicHostDelegate extends AbstractItemDelegate<Object> {
    @Override
    protected boolean matchesItem(@NonNull final Object item, final List<Object> items, final int position) {
        return items != null && items.size() > position && items.get(position) instanceof TopicHostView;
    }

    @NonNull
    @Override
    public View createView(@NonNull final List<Object> items, View convertView, ViewGroup parent, int position) {
        // convertView is ignored: the list item carries its own view, so each call returns that
        // item's view rather than a recycled one.
        final TopicHostView topicHostController = (TopicHostView) items.get(position);
        View hostView=topicHostController.getView();
        // The listener is set again on every call, replacing any earlier one on the same item.
        topicHostController.setExitListener(new TopicHostView.ExitHostListener(){
            @Override
            public void onExitSuccess() {
                postRefreshEvent();
            }
        });
        return hostView;
    }

    /**
     * Subscribers on the default EventBus (the topic list) receive a RefreshTopicListEvent after a
     * successful exit.
     */
    private void postRefreshEvent() {
        EventBus.getDefault().post(new RefreshTopicListEvent());
    }

}
