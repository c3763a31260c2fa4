/*
 * Renders and filters the conversation list using two lists. conversationList is the caller's
 * list, which the ArrayAdapter draws from and filtering replaces in place. copyConversationList is
 * the full set that every filter pass starts from. notifyDataSetChanged copies the shown list into
 * the full set except while a non-empty filter is in effect, so caller updates are picked up but a
 * filtered subset never overwrites the full set. Profiles and drafts arrive later through setters
 * that redraw; until then rows show usernames and last messages.
 */
package com.easemob.chatui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.seltanor.common.http.RequestManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.util.DateUtils;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.message.entity.ChatDraftEntity;
import com.seldalor.message.entity.UserProfileDataItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 会话列表的adapter: one row per conversation, with the partner's nickname and avatar from the
 * profile map, the last message (or the saved draft) and its time. The filter matches the
 * username or the nickname.
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {
    private LayoutInflater inflater;
    /**
     * The same list object the caller passed and ArrayAdapter reads; publishResults clears and
     * refills it, so the caller's list holds the filtered view.
     */
    private List<EMConversation> conversationList;
    /**
     * Unfiltered snapshot that filtering reads from, so clearing the filter can restore
     * conversations the shown list has dropped.
     */
    private List<EMConversation> copyConversationList;
    /**
     * Username to profile. It may stay null, and every lookup checks for that.
     */
    private Map<String, UserProfileDataItem> userMaps;
    private List<ChatDraftEntity> drafts;
    private ConversationFilter conversationFilter;

    public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
        super(context, textViewResourceId, objects);
        this.conversationList = objects;
        copyConversationList = new ArrayList<EMConversation>();
        copyConversationList.addAll(objects);
        inflater = LayoutInflater.from(context);
    }

    public void setUserMaps(Map<String, UserProfileDataItem> userMaps) {
        this.userMaps = userMaps;
        notifyDataSetChanged();
    }

    /**
     * A null list means there are no drafts.
     */
    public void setDraft(List<ChatDraftEntity> drafts) {
        this.drafts = drafts;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Keeps the unfiltered copy in step with the list the view refills in place.
        if (conversationFilter == null || !conversationFilter.filtering) {
            copyConversationList.clear();
            copyConversationList.addAll(conversationList);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.unreadLabel = convertView.findViewById(R.id.unread_msg_number);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.msgState = (ImageView) convertView.findViewById(R.id.msg_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EMConversation conversation = getItem(position);
        String username = conversation.getUserName();
        // A missing profile or an empty nickname falls back to the username.
        UserProfileDataItem profile = userMaps == null ? null : userMaps.get(username);
        if (profile != null && !TextUtils.isEmpty(profile.getNickName())) {
            holder.name.setText(profile.getNickName());
        } else {
            holder.name.setText(username);
        }
        RequestManager.getImageRequest(getContext()).startImageRequest(profile == null ? "" : profile.getAvatar(),
                holder.avatar, ImageOptions.getAvatarCircleOption(getContext()));

        if (conversation.getUnreadMsgCount() > 0) {
            holder.unreadLabel.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
            // between read and unread conversations.
            holder.unreadLabel.setVisibility(View.INVISIBLE);
        }

        // Reset on every bind because rows are recycled; it is shown again only for a failed
        // outgoing last message.
        holder.msgState.setVisibility(View.GONE);
        // A draft takes priority over the last message and gets the draft prefix, so a
        // conversation with a draft never shows the failed-send icon.
        ChatDraftEntity draft = findDraft(username);
        if (draft != null) {
            holder.message.setText("[草稿]" + draft.getContent());
        } else if (conversation.getMsgCount() != 0) {
            EMMessage lastMessage = conversation.getLastMessage();
            holder.message.setText(SmileUtils.getSmiledText(getContext(), getMessageDigest(lastMessage)),
                    BufferType.SPANNABLE);
            if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
                holder.msgState.setVisibility(View.VISIBLE);
            }
        } else {
            holder.message.setText("");
        }
        // The time still comes from the last message even when draft text is shown, and it is
        // blank for an empty conversation.
        if (conversation.getMsgCount() != 0) {
            holder.time.setText(DateUtils.getTimestampString(new Date(conversation.getLastMessage().getMsgTime())));
        } else {
            holder.time.setText("");
        }
        return convertView;
    }

    private ChatDraftEntity findDraft(String username) {
        if (drafts != null) {
            for (ChatDraftEntity draft : drafts) {
                // A draft with empty content is ignored, so the row falls back to the last
                // message. The first matching draft is used.
                if (username.equals(draft.getUserName()) && !TextUtils.isEmpty(draft.getContent())) {
                    return draft;
                }
            }
        }
        return null;
    }

    private String getMessageDigest(EMMessage message) {
        switch (message.getType()) {
            case LOCATION:
                // Location text depends on direction: received locations use one string and sent
                // ones another.
                return getContext().getString(message.direct == EMMessage.Direct.RECEIVE
                        ? R.string.location_not_supply : R.string.location_prefix);
            case IMAGE:
                return getContext().getString(R.string.picture);
            case VOICE:
                return getContext().getString(R.string.voice);
            case VIDEO:
                return getContext().getString(R.string.video);
            case TXT:
                // Every TXT message is expected to carry a TextMessageBody, since the body is cast
                // without a check.
                return ((TextMessageBody) message.getBody()).getMessage();
            case FILE:
                return getContext().getString(R.string.file);
            default:
                // Other types give an empty digest, so the row shows no preview text.
                return "";
        }
    }

    @Override
    public Filter getFilter() {
        // Created lazily and kept, because notifyDataSetChanged reads its filtering flag.
        if (conversationFilter == null) {
            conversationFilter = new ConversationFilter();
        }
        return conversationFilter;
    }

    private class ConversationFilter extends Filter {
        /**
         * True while a non-empty constraint is published; notifyDataSetChanged reads it to decide
         * whether to copy the shown list into the full snapshot.
         */
        boolean filtering;

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Copied first because Android runs performFiltering on a worker thread, while the
            // main thread may change copyConversationList.
            List<EMConversation> source = new ArrayList<EMConversation>(copyConversationList);
            // No text means everything: the whole snapshot is returned.
            if (prefix == null || prefix.length() == 0) {
                results.values = source;
                results.count = source.size();
                return results;
            }
            // Matching is a case-insensitive substring test on the username or the nickname, so
            // "AN" finds username "anna" and nickname "Joan".
            String query = prefix.toString().toLowerCase();
            List<EMConversation> matched = new ArrayList<EMConversation>();
            for (EMConversation conversation : source) {
                String username = conversation.getUserName();
                UserProfileDataItem profile = userMaps == null ? null : userMaps.get(username);
                String nickName = profile == null ? null : profile.getNickName();
                if (username.toLowerCase().contains(query)
                        || (nickName != null && nickName.toLowerCase().contains(query))) {
                    matched.add(conversation);
                }
            }
            results.values = matched;
            results.count = matched.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Set before the list is touched because the notifyDataSetChanged below reads it.
            // Clearing the text sets it to false, so the restored full list is copied back into
            // the snapshot.
            filtering = constraint != null && constraint.length() > 0;
            conversationList.clear();
            conversationList.addAll((List<EMConversation>) results.values);
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        TextView name;
        View unreadLabel;
        TextView message;
        TextView time;
        ImageView avatar;
        ImageView msgState;
    }
}
