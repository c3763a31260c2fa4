/*
 * Feeds a ListView with two row kinds kept in one SortModel list: chat conversations, whose data
 * is an EMConversation and which use view type 0, and contacts, whose data is read as
 * FansAttentionsData and which use view type 1. Conversations passed in through setConversations
 * or updateItems are wrapped with the sort key " " and inserted at the head of the list. Section
 * headers come from pairing getSectionOfPosition with getPositionForSection: a row starts a
 * section when it is the first row whose uppercased first key character matches its own. User
 * profiles, when set, supply names and avatars for one-to-one conversations.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.util.DateUtils;
import com.seldalor.bbs.entity.FansAttentionsData;
import com.seldalor.message.entity.UserProfileDataItem;
import com.seldalor.seller.view.BbsUserIdentifyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ConversationSortAdapter extends BaseAdapter {

    /**
     * Keyed by conversation user name and read only for non-group conversations; it may be null,
     * which shows a blank name and the default avatar.
     */
    private Map<String, UserProfileDataItem> userProfiles;
    private List<EMConversation> conversations;
    /**
     * Backing list shared with the caller; mergeConversations inserts into it in place, so the
     * caller's list changes too. Null counts as an empty list.
     */
    private List<SortModel> items = null;
    /**
     * When false no catalog header is shown, even on the first row of a section.
     */
    private boolean showLetter = false;
    Context context;

    @Override
    public Object getItem(int i) {
        return getSortModel(i);
    }


    public ConversationSortAdapter(Context mContext, List<SortModel> list) {
        context = mContext;
        this.items = list;
    }

    public void setShowLetter(boolean isShowLetter) {
        this.showLetter = isShowLetter;
    }

    /**
     * Returns the sort keys of each section's first row in list order, or null when items is null.
     * Example: keys " ", " ", "A", "A", "B" make positions 0, 2 and 4 section starts and give { "
     * ", "A", "B" }. A row with an empty key gets section -1, which getPositionForSection never
     * returns as a match, so it adds nothing.
     */
    public String[] getSectionLetters() {
        String[] letters;
        if (items == null) {
            letters = null;
        } else {
            int sectionIndex = 0;
            List<String> sections = new ArrayList<String>();
            for (SortModel model : items) {
                // 当前分类
                int section = getSectionOfPosition(sectionIndex);
                // Only the first row of a run counts, since getPositionForSection returns the
                // lowest matching index.
                if (sectionIndex == getPositionForSection(section)) {
                    sections.add(model.getSortLetters());
                }
                sectionIndex++;
            }
            letters = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                letters[i] = sections.get(i);
            }
        }
        return letters;
    }

    public List<SortModel> getItems() {
        return items;
    }

    /**
     * Replaces the list without merging conversations into it, unlike updateItems.
     */
    public void setItems(List<SortModel> dataList) {
        items = dataList;
        notifyDataSetChanged();
    }

    public void setUserProfiles(Map<String, UserProfileDataItem> userMap) {
        userProfiles = userMap;
        notifyDataSetChanged();
    }

    /**
     * Merges into the current items but does not call notifyDataSetChanged itself.
     */
    public void setConversations(List<EMConversation> conversations) {
        this.conversations = conversations;
        mergeConversations();
    }

    /**
     * The list given here gets the conversations inserted at its head, so it is changed in place
     * before the refresh.
     */
    public void updateItems(List<SortModel> list) {
        items = list;
        mergeConversations();
        notifyDataSetChanged();
    }

    /**
     * Wraps each conversation in a SortModel with the key " ", sorts them and prepends them to
     * items. All keys are equal, so the comparator returns 0 for every pair and the stable
     * Collections.sort keeps the conversations in their given order. If items is null the wrapped
     * conversations are dropped; if conversations is null nothing happens.
     */
    private void mergeConversations() {
        if (conversations != null) {
            ArrayList<SortModel> data = new ArrayList<SortModel>();
            for (EMConversation items : conversations) {
                SortModel m = new SortModel();
                m.setSortLetters(" ");
                m.setData(items);
                data.add(m);
            }
            Collections.sort(data, new SortModelComparator());
            if (items != null) {
                items.addAll(0, data);
            }
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * No null or range check: a null items list or an out-of-range position throws.
     */
    public SortModel getSortModel(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Because getViewTypeCount and getItemViewType are overridden, the ListView hands back a
     * recycled view only for the same type, so the tag cast below matches the holder created for
     * that type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View resultView;
        // 首先看convertView是不是空的，如果仍为空需要inflate
        if (convertView == null) {
            // Type 1 inflates the contact row and type 0 the chat history row; each stores its
            // holder in the view's tag.
            if (1 == getItemViewType(position)) {
                ContactViewHolder holder = new ContactViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_charactor_sort_list_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
                holder.headImage = (ImageView) convertView.findViewById(R.id.headImg);
                holder.identifyView = (BbsUserIdentifyView) convertView.findViewById(R.id.identifyView);
                convertView.setTag(holder);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_chat_history, parent, false);
                ConversationViewHolder holder = new ConversationViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.unreadBadge = (LinearLayout) convertView.findViewById(R.id.unread_msg_number);
                holder.messageView = (TextView) convertView.findViewById(R.id.message);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                // Right padding of 20 dp, converted to pixels for the screen density.
                holder.timeView.setPadding(0, 0, UIUtil.dip2px(context, 20), 0);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
                holder.stateView = (ImageView) convertView.findViewById(R.id.msg_state);
                holder.itemLayout = convertView.findViewById(R.id.list_item_layout);
                convertView.setTag(holder);
                holder.itemLayout.setBackgroundResource(R.drawable.mm_listitem);
            }
        }
        // 设置数据
        if (getItemViewType(position) == 1) {
            SortModel mContent = items.get(position);
            ContactViewHolder holder = (ContactViewHolder) convertView.getTag();
            // 进行判断是否是显示section
            holder.catalogView.setVisibility(View.GONE);
            if (showLetter) {
                int selection = getSectionOfPosition(position);
                // Only the first row that carries this section's letter shows the header.
                if (position == getPositionForSection(selection)) {
                    holder.catalogView.setVisibility(View.VISIBLE);
                    holder.catalogView.setText(mContent.getSortLetters());
                }
            }
            // Every non-conversation row is read as FansAttentionsData; any other data type fails
            // this cast.
            FansAttentionsData fanAttetionData = (FansAttentionsData) mContent.getData();
            holder.identifyView.bindHonor(fanAttetionData.getHonor());
            holder.titleView.setText(fanAttetionData.getNickName());
            RequestManager.getImageRequest(context).startImageRequest(fanAttetionData.getAvatar(), holder.headImage,
                    ImageOptions.getAvatarCircleOption(context));
        } else {
            ConversationViewHolder holder = (ConversationViewHolder) convertView.getTag();
            if (items.get(position) != null && items.get(position).getData() instanceof EMConversation) {
                EMConversation conversation = (EMConversation) items.get(position).getData();
                String username = conversation.getUserName();
                // A conversation is a group chat when its user name equals the id of one of the
                // groups EMGroupManager returns; the loop stops at the first match.
                List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
                boolean isGroup = false;
                EMContact emc = null;
                for (EMGroup group : groups) {
                    if (group.getGroupId().equals(username)) {
                        emc = group;
                        isGroup = true;
                        break;
                    }
                }
                if (isGroup) {
                    holder.avatarView.setImageResource(R.drawable.group_icon);
                    // A group with no nick shows the raw user name.
                    holder.nameView.setText(emc.getNick() != null ? emc.getNick() : username);
                } else {
                    // One-to-one chats take name and avatar from the profile map; without an entry
                    // the name is cleared and a default avatar is set, which also resets a
                    // recycled row.
                    if (userProfiles != null && userProfiles.containsKey(username)) {
                        holder.nameView.setText(userProfiles.get(username).getNickName());
                        RequestManager.getImageRequest(context).startImageRequest(userProfiles.get(username).getAvatar(),
                                holder.avatarView, ImageOptions.getAvatarCircleOption(context));
                    } else {
                        holder.nameView.setText("");
                        holder.avatarView.setImageResource(R.drawable.mini_avatar_shadow);
                    }
                    // These two fixed user names replace any profile name with built-in labels.
                    if (username.equals("item_groups")) {
                        holder.nameView.setText("群聊");
                    } else if (username.equals("item_new_friends")) {
                        holder.nameView.setText("申请与通知");
                    }
                }
                // The unread badge is hidden on every row.
                holder.unreadBadge.setVisibility(View.INVISIBLE);
                if (conversation.getMsgCount() != 0) {
                    // 把最后一条消息的内容作为item的message内容
                    EMMessage lastMessage = conversation.getLastMessage();
                    // SmileUtils turns the digest into spannable text, so it is set with
                    // BufferType.SPANNABLE.
                    holder.messageView.setText(SmileUtils.getSmiledText(context, getMessageDigest(lastMessage, (context))),
                            BufferType.SPANNABLE);

                    holder.timeView.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
                    // A message still sending shows one icon, a failed message this user sent
                    // shows the resend icon, and any other state hides the icon.
                    if (lastMessage.status == Status.INPROGRESS) {
                        holder.stateView.setImageResource(R.drawable.msg_icon_jiantou_default);
                        holder.stateView.setVisibility(View.VISIBLE);
                    } else {
                        if (lastMessage.direct == Direct.SEND && lastMessage.status == Status.FAIL) {
                            holder.stateView.setImageResource(R.drawable.msg_state_fail_resend);
                            holder.stateView.setVisibility(View.VISIBLE);
                        } else {
                            holder.stateView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.messageView.setText("");
                }
            }
        }
        resultView = convertView;
        return resultView;
    }

    /**
     * Returns the key's first character as an int, not uppercased, or -1 when the key is empty.
     * Example: key "B" gives 66.
     */
    private int getSectionOfPosition(int position) {
        String temp = items.get(position).getSortLetters();
        int section = -1;
        if (!TextUtils.isEmpty(temp)) {
            section = temp.charAt(0);
        }
        return section;
    }

    /**
     * Linear scan returning the lowest index whose uppercased first key character equals section,
     * or -1 when none does; getSectionLetters calls it once per row, so its cost grows with the
     * square of the list size.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).getSortLetters();
            if (!TextUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Null rows and rows whose data is not an EMConversation are contacts (type 1);
        // conversations are type 0.
        return getSortModel(position) == null || !(getSortModel(position).getData() instanceof EMConversation) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the values getItemViewType returns, so the ListView keeps a separate
        // recycle pool per layout.
        return 2;
    }

    /**
     * 根据消息内容和消息类型获取消息内容提示
     */
    private String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        switch (message.getType()) {
            // A received location returns the not-supplied text at once; a sent one yields only
            // the location prefix.
            case LOCATION: // 位置消息
                if (message.direct == Direct.RECEIVE) {
                    digest = getResString(context, R.string.location_not_supply);
                    return digest;
                } else {
                    digest = getResString(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
                digest = getResString(context, R.string.picture);
                break;
            case VOICE:// 语音消息
                digest = getResString(context, R.string.voice);
                break;
            case VIDEO: // 视频消息
                digest = getResString(context, R.string.video);
                break;
            case TXT: // 文本消息
                // Text messages whose boolean attribute is_voice_call is true get the voice call
                // label before their text.
                if (!message.getBooleanAttribute("is_voice_call", false)) {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = txtBody.getMessage();
                } else {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = getResString(context, R.string.voice_call) + txtBody.getMessage();
                }
                break;
            case FILE: // 普通文件消息
                digest = getResString(context, R.string.file);
                break;
            // Any type not listed is reported on stderr and yields an empty digest.
            default:
                System.err.println("error, unknow type");
                return "";
        }

        return digest;
    }

    String getResString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Views of one chat history row; the private constructor limits creation to the enclosing
     * adapter.
     */
    static class ConversationViewHolder {
        TextView nameView;
        LinearLayout unreadBadge;
        TextView messageView;
        TextView timeView;
        ImageView avatarView;
        ImageView stateView;
        View itemLayout;

        private ConversationViewHolder() {
        }
    }
}
