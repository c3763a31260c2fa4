/*
 * Shows a chat's messages in a ListView, one reusable DefineMessageView per row, and decides for
 * each row whether to show its time. The first row always shows its time; each later row hides it
 * when DateUtils judges its time close enough to the previous message's.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.seldalor.message.view.DefineMessageView;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private List<EMMessage> messages;
    private Context context;

    /**
     * @param messageList 初始化的数据
     */
    public MessageListAdapter(Context context, List<EMMessage> messageList) {
        this.context = context;
        this.messages = messageList;
    }


    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    /**
     * Returns null when no list was given; a position outside the list still throws.
     */
    public EMMessage getMessage(int position) {
        return messages != null ? messages.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // There is only one view type, so any recycled view is a DefineMessageView and the cast
        // below holds.
        if (view == null) {
            view = new DefineMessageView(context);
        }
        DefineMessageView myView = (DefineMessageView) view;
        EMMessage emMessage = messages.get(position);
        myView.bindMessage(emMessage);
        if (position == 0) {
            myView.getMessageTimeView().setText(TimeFormatter.formatMessageTime(emMessage.getMsgTime()));
            myView.getMessageTimeView().setVisibility(View.VISIBLE);
        } else {
            // 与上一条消息时间相近时不显示时间
            EMMessage prevMessage = getMessage(position - 1);
            if (prevMessage != null && DateUtils.isCloseEnough(emMessage.getMsgTime(), prevMessage.getMsgTime())) {
                // Visibility is set in both branches because a recycled view keeps the state of
                // its last row.
                myView.getMessageTimeView().setVisibility(View.GONE);
            } else {
                myView.getMessageTimeView().setText(TimeFormatter.formatMessageTime(emMessage.getMsgTime()));
                myView.getMessageTimeView().setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
