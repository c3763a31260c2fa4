/*
 * Shows a list of video entries in rows of a chat-history layout, putting nickname and title,
 * avatar, video URL and status into the row's name, avatar, message and time views. setItems
 * replaces the whole list and notifies observers; getView reuses rows and keeps the looked-up
 * views in a holder stored as the row tag.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.syreVel.videoList.entity.VideoListItem;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {


    private Context context;

    private List<VideoListItem> items;

    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getListItem(position);
    }

    public VideoListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<VideoListItem>();
    }

    /**
     * Unlike ProductAdapter, a null or empty list clears the rows.
     */
    public void setItems(List<VideoListItem> objects) {
        items.clear();
        if (objects != null && objects.size() > 0) {
            items.addAll(objects);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it.
            convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
        }

        // The holder is checked apart from convertView, so a recycled view with no tag still gets
        // one.
        ListItemViewHolder holder = (ListItemViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ListItemViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.unreadBadge = (LinearLayout) convertView.findViewById(R.id.unread_msg_number);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);

            holder.msgState = (ImageView) convertView.findViewById(R.id.msg_state);
            holder.itemLayout = convertView.findViewById(R.id.list_item_layout);
            convertView.setTag(holder);
        }
        holder.itemLayout.setBackgroundResource(R.drawable.mm_listitem);

        VideoListItem item = getListItem(position);
        holder.name.setText(item.getNickName() + " : " + item.getTitle());
        RequestManager.getImageRequest(context).startImageRequest(item.getAvatar(), holder.avatar, ImageOptions.getAvatarCircleOption(context));
        // The unread badge and message-state icon are hidden on every bind, so recycled rows never
        // show them.
        holder.unreadBadge.setVisibility(View.INVISIBLE);

        holder.message.setText(item.getVideoUrl());
        holder.time.setText(item.getStatus());
        holder.msgState.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * No bounds check; an out-of-range position throws from List.get.
     */
    public VideoListItem getListItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    static class ListItemViewHolder {
        TextView name;
        LinearLayout unreadBadge;
        TextView message;
        TextView time;
        ImageView avatar;
        ImageView msgState;
        View itemLayout;
    }

}
