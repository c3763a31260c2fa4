/*
 * Binds HistoryListItem entries to inflated chat-history rows with the view-holder pattern, so
 * recycled rows reuse their looked-up child views. Name and avatar come from ChatUserUtils, and
 * the digest and time come from the item. The avatar is requested through RequestManager's image
 * request with a circular avatar option.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.easemob.util.DateUtils;
import com.seldalor.message.wander.entity.HistoryListItem;

import java.util.Date;
import java.util.List;

/**
 * Rows of the wander (chat history) list: the chat partner's avatar and nickname, the digest of the
 * last message and its time. Keeps the caller's list by reference.
 */
public class HistoryListAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null, which counts as empty; changes the caller makes to this list show only after
     * the adapter is notified.
     */
    private List<HistoryListItem> items;

    public HistoryListAdapter(Context context, List<HistoryListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    public HistoryListItem itemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params without adding it.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_chat_history, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.messageView = (TextView) convertView.findViewById(R.id.message);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            // The unread count and message state are hidden only at inflation; recycled rows keep
            // that state because getView never shows them.
            convertView.findViewById(R.id.unread_msg_number).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.msg_state).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HistoryListItem item = itemAt(position);
        holder.nameView.setText(ChatUserUtils.getChatPartnerNickname(item));
        holder.messageView.setText(item.getMessageDigest(context));
        // getTimestamp is read as epoch milliseconds.
        holder.timeView.setText(DateUtils.getTimestampString(new Date(item.getTimestamp())));
        // Requested on every bind, recycled rows included, so each request is for the current
        // item's avatar.
        RequestManager.getImageRequest(context).startImageRequest(ChatUserUtils.getChatPartnerAvatar(item),
                holder.avatarView, ImageOptions.getAvatarCircleOption(context));
        return convertView;
    }

    /**
     * Stored in the row's tag, so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView nameView;
        TextView messageView;
        TextView timeView;
        ImageView avatarView;
    }
}
