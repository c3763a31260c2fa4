/*
 * Builds list rows for a message-and-reply thread, filling each from a MsgDetialData item and
 * using receiveUid to decide which of the creator name, reply marker and receiver name show.
 * getView reuses recycled rows through a ViewHolder kept as the view tag, and avatars load through
 * RequestManager's image request. setData swaps in a new backing list for later rows.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.entity.CreaterData;
import com.seldalor.entity.MsgDetialData;

import java.util.ArrayList;

/**
 * Adapter for the list of messages and replies.
 */
public class ReplyListAdapter extends BaseInflaterListAdapter<MsgDetialData> {
    /**
     * Member id compared with each message's creator to choose the row layout; the check at the
     * end of getView calls equals on it, so it must be non-null there.
     */
    String receiveUid;

    /**
     * @param mContext    context.
     * @param list        list.
     * @param ReceiveUID  user-id.
     */
    public ReplyListAdapter(Context mContext, ArrayList<MsgDetialData> list, String ReceiveUID) {
        super(mContext, list);
        items = list;
        context = mContext;
        receiveUid = ReceiveUID;
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        // A new row inflates item_ask_list and keeps its child views in a ViewHolder tag; a
        // recycled row keeps the texts and visibilities of the item it last showed until they are
        // set again below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_ask_list, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.ivPic);
            holder.replyView = (TextView) convertView.findViewById(R.id.tvHuifu);
            holder.receiverView = (TextView) convertView.findViewById(R.id.tvReceive);
            holder.createrView = (TextView) convertView.findViewById(R.id.tvCreate);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            holder.contentView = (TextView) convertView.findViewById(R.id.tvCotent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A position past the end, or a null list or item, returns the row as inflated or
        // recycled.
        if (items != null && items.size() > position) {
            MsgDetialData msgItem = items.get(position);
            if (msgItem != null) {
                CreaterData creater = msgItem.getCreater();
                CreaterData receiver = msgItem.getReceiver();
                if (receiver != null) {
                    holder.receiverView.setText(receiver.getNickName());
                }
                if (creater != null) {
                    holder.createrView.setText(creater.getNickName());
                    String avater = creater.getAvatar();
                    loadAvatar(holder.avatarView, avater);
                    // When the creator is the receiveUid member and a receiver exists, the reply
                    // marker and receiver name show instead of the creator name; with no receiver
                    // all three hide. Any other creator shows only the creator name.
                    if (creater.getMemberID() != null && creater.getMemberID().equals(
                            receiveUid)) {
                        if (receiver == null) {
                            holder.replyView.setVisibility(View.GONE);
                            holder.receiverView.setVisibility(View.GONE);
                            holder.createrView.setVisibility(View.GONE);
                        } else {
                            holder.createrView.setVisibility(View.GONE);
                            holder.replyView.setVisibility(View.VISIBLE);
                            holder.receiverView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.replyView.setVisibility(View.GONE);
                        holder.receiverView.setVisibility(View.GONE);
                        holder.createrView.setVisibility(View.VISIBLE);
                    }
                }
                holder.timeView
                        .setText(TimeFormatter.formatTime(msgItem.getCreateTimeStamp()));
                holder.contentView.setText(msgItem.getMessage());
                // This decides the reply marker last, from the item's createUID rather than the
                // creator object; a matching creator member id with a different createUID ends
                // with the marker hidden.
                if (receiveUid
                        .equals(msgItem.getCreateUID())) {
                    holder.replyView.setVisibility(View.VISIBLE);
                } else {
                    holder.replyView.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * @param imgView View.
     * @param avater  Avater.
     */
    private void loadAvatar(ImageView imgView, String avater) {
        // A null or empty avatar URL skips the request, so the image view keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(avater)) {
            RequestManager.getImageRequest(context).startImageRequest(avater, imgView,
                    ImageOptions.getAvatarCircleOption(context));
        }
    }

    /**
     * @param data Data.
     */
    public void setData(ArrayList<MsgDetialData> data) {
        // The reference is stored, not copied, and is read by the next getView calls.
        items = data;
    }

    public static class ViewHolder {
        ImageView avatarView;
        TextView replyView;
        TextView receiverView;
        TextView createrView;
        TextView timeView;
        TextView contentView;
    }

}
