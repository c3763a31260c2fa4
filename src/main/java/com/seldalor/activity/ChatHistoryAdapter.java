/*
 * Renders a list of HistoryListItem chat records as ListView rows, choosing a row layout by
 * message kind and by whether the current account sent the item. getItemViewType classifies each
 * item. getView sends items that convert to an EMMessage to a reusable DefineMessageView; for
 * every other item it inflates a new row with createRowView and fills it with one bind method per
 * kind, and loadAvatar and showTimestamp then finish the row. The owner calls requestRefresh or
 * refreshAndSelect, which queue work on a Handler so that list updates and scrolling run on that
 * Handler's thread in the order sent. The item list is held by reference and read again on each
 * adapter call.
 */
package com.seldalor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.activity.ShowVideoActivity;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.util.DateUtils;
import com.seldalor.bbs.BbsImagesPopHolder;
import com.seldalor.message.view.DefineMessageView;
import com.seldalor.message.wander.entity.Ext;
import com.seldalor.message.wander.entity.HistoryListItem;
import com.seldalor.order.OrderDetailActivity;
import com.seldalor.product.ProductDetailActivity;

import java.util.Date;
import java.util.List;

public class ChatHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Stored by reference from the constructor, so changes the caller makes to the list appear
     * after a refresh; getCount and getMessage treat null as an empty list.
     */
    private List<HistoryListItem> messages = null;
    private Activity activity;
    private ListView listView;
    /**
     * When non-empty, this replaces the per-message avatar URL for every received item in
     * loadAvatar.
     */
    private String chatUserAvatar;
    /**
     * Filled from the "Avatar" setting the first time a sent item is bound while it is empty, then
     * used for every sent item.
     */
    private String selfAvatar;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so the
     * adapter must be created on the UI thread for notifyDataSetChanged and setSelection to run
     * there. A what of 0 means refresh, a what of 2 means scroll to the row in arg1, and other
     * codes are ignored.
     */
    private Handler handler = new Handler() {
        private void notifyDataChanged() {
            ChatHistoryAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    notifyDataChanged();
                    break;
                case 2:
                    int position = message.arg1;
                    // The list view may be null, in which case only refreshes take effect.
                    if (listView != null) {
                        listView.setSelection(position);
                    }
                    break;
            }
        }
    };

    public ChatHistoryAdapter(Activity _activity, List<HistoryListItem> reverseMessages, ListView listView) {
        inflater = LayoutInflater.from(_activity);
        activity = _activity;
        this.messages = reverseMessages;
        this.listView = listView;
    }

    public void setChatUserAvatar(String chatUserAvatar) {
        this.chatUserAvatar = chatUserAvatar;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Coalesces refreshes: if a what-0 message is already queued, no second one is added, so a
     * burst of calls causes a single notifyDataSetChanged.
     */
    public void requestRefresh() {
        if (!handler.hasMessages(0)) {
            Message msg = handler.obtainMessage(0);
            handler.sendMessage(msg);
        }
    }

    /**
     * Queues a refresh and then a selection without the coalescing check. Because the Handler
     * processes messages in the order they were sent, the adapter has already reported the new
     * data when setSelection runs; for example, refreshAndSelect(12) sends what 0, then what 2
     * with arg1 set to 12.
     */
    public void refreshAndSelect(int position) {
        handler.sendMessage(handler.obtainMessage(0));
        Message msg = handler.obtainMessage(2);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public HistoryListItem getMessage(int position) {
        // Only the upper bound is checked; an index at or past the end, or a missing list, yields
        // null.
        if (messages != null && position < messages.size()) {
            return messages.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    /**
     * Row view types handed to ListView for recycling; each must be below getViewTypeCount.
     */
    private static final int TYPE_RECV_TEXT_MESSAGE = 0;
    private static final int TYPE_SEND_TEXT_MESSAGE = 1;
    private static final int TYPE_SEND_IMAGE = 2;
    private static final int TYPE_RECV_IMAGE = 5;
    private static final int TYPE_SEND_VOICE = 6;
    private static final int TYPE_RECV_VOICE = 7;
    private static final int TYPE_DEFINED_TEXT = 8;

    @Override
    public int getViewTypeCount() {
        // ListView requires this to exceed every type getItemViewType returns other than
        // IGNORE_ITEM_VIEW_TYPE; the largest constant here is 8.
        return 23;
    }

    /**
     * Classification order matters: any item that converts to an EMMessage becomes
     * TYPE_DEFINED_TEXT whatever its own kind, and only then are text, image and audio split by
     * direction. Items of any other kind, and missing items, get IGNORE_ITEM_VIEW_TYPE, which
     * keeps their views out of recycling.
     */
    @Override
    public int getItemViewType(int position) {
        HistoryListItem message = getMessage(position);
        if (message == null) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        if (message.convertToEMMessage() != null) {
            return TYPE_DEFINED_TEXT;
        }
        // Direction comes from comparing the sender with the current account's id; when that id is
        // unknown, every item counts as received.
        boolean isReceiveMessage = !ChatUserUtils.isSentByMe(message);
        if (message.isTxtType()) {
            return isReceiveMessage ? TYPE_RECV_TEXT_MESSAGE : TYPE_SEND_TEXT_MESSAGE;
        }
        if (message.isImgType()) {
            return isReceiveMessage ? TYPE_RECV_IMAGE : TYPE_SEND_IMAGE;
        }
        if (message.isAudioType()) {
            return isReceiveMessage ? TYPE_RECV_VOICE : TYPE_SEND_VOICE;
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HistoryListItem message = getMessage(position);
        int viewType = getItemViewType(position);
        ViewHolder holder;
        // Only this branch reuses convertView; ListView hands back only a view of the same type,
        // so the cast to DefineMessageView holds.
        if (viewType == TYPE_DEFINED_TEXT) {
            if (convertView == null) {
                convertView = new DefineMessageView(inflater.getContext());
            }
            DefineMessageView messageView = (DefineMessageView) convertView;
            messageView.bindMessage(message.convertToEMMessage());
            // The send time is read from the "SendTime" attribute as milliseconds text. A missing
            // attribute yields "0", and unparsable text is logged and leaves 0, so in both cases
            // the time line is hidden; any positive value is shown through
            // DateUtils.getTimestampString.
            long timeL = 0;
            try {
                String timeS = message.convertToEMMessage().getStringAttribute("SendTime", "0");
                timeL = Long.parseLong(timeS);
            } catch (Exception e) {
                DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
            }
            if (timeL > 0) {
                messageView.getMessageTimeView().setText(DateUtils.getTimestampString(new Date(timeL)));
                messageView.getMessageTimeView().setVisibility(View.VISIBLE);
            } else {
                messageView.getMessageTimeView().setVisibility(View.GONE);
            }
            return convertView;
        }
        // Every other type gets a freshly inflated row, so the passed convertView is dropped and
        // the holder always matches the current item's layout.
        convertView = createRowView(message, position);
        holder = (ViewHolder) convertView.getTag();
        // Progress and status views exist only in some layouts, so each is null-checked before
        // being hidden.
        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(View.GONE);
        }
        if (holder.statusIcon != null) {
            holder.statusIcon.setVisibility(View.GONE);
        }
        // The dispatch order mirrors createRowView, so each binder finds the holder fields that
        // its layout filled in.
        if (message.getType() == EMMessage.Type.IMAGE) {
            bindImageMessage(message, holder, position, convertView);
        } else if (message.getType() == EMMessage.Type.VOICE) {
            bindVoiceMessage(message, holder, position, convertView);
        } else if (message.isVideoType()) {
            bindVideoMessage(message, holder);
        } else if (message.isLocationType()) {
            // Location items are shown as text: the item's body is overwritten with a fixed string
            // resource, which also changes the item held in the list.
            message.setBodies_msg(activity.getString(R.string.location_not_supply));
            bindTextMessage(message, holder, position);
        } else if (message.getType() == EMMessage.Type.TXT) {
            bindTextMessage(message, holder, position);
        } else {
            // An unknown kind leaves the inflated row unfilled apart from the avatar and the
            // timestamp.
            DebugLog.e("DetailAdapter", "getView , unknow type : " + message.toString());
        }
        loadAvatar(message, holder.userHead);
        showTimestamp(convertView, position, message);
        return convertView;
    }

    /**
     * Inflates the row layout for the item's kind and direction and caches the row's child views
     * in a ViewHolder set as the view's tag, which getView reads back. Text rows branch again on
     * the ext message type into product or order card layouts, and all three text layouts then
     * share the lookups for progress, status, avatar, content and user id. Views are inflated
     * without a parent, so the layouts' root layout params are applied only when the ListView
     * attaches the row.
     */
    private View createRowView(HistoryListItem message, int position) {
        View view = null;
        boolean isReceiveMessage = !ChatUserUtils.isSentByMe(message);
        ViewHolder holder = new ViewHolder();
        if (message.getType() == EMMessage.Type.IMAGE) {
            if (isReceiveMessage) {
                view = inflater.inflate(R.layout.row_received_picture, null);
            } else {
                view = inflater.inflate(R.layout.row_sent_picture, null);
            }
            holder.image = (ImageView) view.findViewById(R.id.iv_sendPicture);
            holder.userHead = (ImageView) view.findViewById(R.id.iv_userhead);
            holder.contentText = (TextView) view.findViewById(R.id.percentage);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            holder.statusIcon = (ImageView) view.findViewById(R.id.msg_status);
            holder.userIdText = (TextView) view.findViewById(R.id.tv_userid);

        } else if (message.getType() == EMMessage.Type.VOICE) {
            if (isReceiveMessage) {
                view = inflater.inflate(R.layout.row_received_voice, null);
            } else {
                view = inflater.inflate(R.layout.row_sent_voice, null);
            }

            holder.image = (ImageView) view.findViewById(R.id.iv_voice);
            holder.userHead = (ImageView) view.findViewById(R.id.iv_userhead);
            holder.contentText = (TextView) view.findViewById(R.id.tv_length);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_sending);
            holder.statusIcon = (ImageView) view.findViewById(R.id.msg_status);
            holder.userIdText = (TextView) view.findViewById(R.id.tv_userid);
            holder.unreadIcon = (ImageView) view.findViewById(R.id.iv_unread_voice);
        } else if (message.isVideoType()) {
            if (isReceiveMessage) {
                view = inflater.inflate(R.layout.row_received_video, null);
            } else {
                view = inflater.inflate(R.layout.row_sent_video, null);
            }

            // Any exception during the video lookups is swallowed, and the holder fields not yet
            // assigned stay null.
            try {
                holder.image = (ImageView) view.findViewById(R.id.chatting_content_iv);
                holder.userHead = (ImageView) view.findViewById(R.id.iv_userhead);
                holder.contentText = (TextView) view.findViewById(R.id.percentage);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                holder.statusIcon = (ImageView) view.findViewById(R.id.msg_status);
                holder.sizeText = (TextView) view.findViewById(R.id.chatting_size_iv);
                holder.lengthText = (TextView) view.findViewById(R.id.chatting_length_iv);
                holder.playButton = (ImageView) view.findViewById(R.id.chatting_status_btn);
                holder.statusContainer = (LinearLayout) view.findViewById(R.id.container_status_btn);
                holder.userIdText = (TextView) view.findViewById(R.id.tv_userid);
                holder.coverImage = (ImageView) view.findViewById(R.id.cover_image);
            } catch (Exception e) {
            }
        } else {
            Ext ext = message.getExt();
            // Defaults to empty, so an item without ext falls through to the plain message layout.
            String messageType = "";
            if (null != ext) {
                messageType = ext.getMessageType();
            }
            if ("eMessageBodyType_ProductInfo".equals(messageType)) {
                if (isReceiveMessage) {
                    view = inflater.inflate(R.layout.row_received_product_shortcut, null);
                } else {
                    view = inflater.inflate(R.layout.row_sent_product_shortcut, null);
                }
                holder.productThumbnail = (ImageView) view.findViewById(R.id.iv_productThumbnail);
                holder.productBrief = (TextView) view.findViewById(R.id.tv_product_brief);
                holder.productPrice = (TextView) view.findViewById(R.id.tv_product_price);
                holder.sendButton = (TextView) view.findViewById(R.id.tv_send);
                holder.contentContainer = view.findViewById(R.id.rl_chatcontent);
            } else if ("eMessageBodyType_OrderInfo".equals(messageType)) {
                if (isReceiveMessage) {
                    view = inflater.inflate(R.layout.row_received_order_shortcut, null);
                } else {
                    view = inflater.inflate(R.layout.row_sent_order_shortcut, null);
                }
                holder.productThumbnail = (ImageView) view.findViewById(R.id.iv_productThumbnail);
                holder.productBrief = (TextView) view.findViewById(R.id.tv_product_brief);
                holder.productPrice = (TextView) view.findViewById(R.id.tv_product_price);
                holder.sendButton = (TextView) view.findViewById(R.id.tv_send);
                holder.orderIdText = (TextView) view.findViewById(R.id.tv_order_id);
                holder.contentContainer = view.findViewById(R.id.rl_chatcontent);
            } else {
                if (isReceiveMessage) {
                    view = inflater.inflate(R.layout.row_received_message, null);
                } else {
                    view = inflater.inflate(R.layout.row_sent_message, null);
                }
            }
            holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_sending);
            holder.statusIcon = (ImageView) view.findViewById(R.id.msg_status);
            holder.userHead = (ImageView) view.findViewById(R.id.iv_userhead);
            holder.contentText = (TextView) view.findViewById(R.id.tv_chatcontent);
            holder.userIdText = (TextView) view.findViewById(R.id.tv_userid);
        }
        view.setTag(holder);
        return view;
    }

    /**
     * The first row always shows its time. A later row shows its time only when
     * DateUtils.isCloseEnough says it is not close to the row above, so a run of close messages
     * shares one header; for example, if rows 4 and 5 are close, row 5's time is hidden.
     */
    private void showTimestamp(View view, int position, HistoryListItem message) {
        TextView timeView = (TextView) view.findViewById(R.id.timestamp);
        if (position == 0) {
            timeView.setText(DateUtils.getTimestampString(new Date(message.getTimestamp())));
            timeView.setVisibility(View.VISIBLE);
        } else {
            HistoryListItem currentMessage = getMessage(position - 1);
            boolean isCloseEnough = DateUtils.isCloseEnough(message.getTimestamp(), currentMessage.getTimestamp());
            if (isCloseEnough) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setText(DateUtils.getTimestampString(new Date(message.getTimestamp())));
                timeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the avatar URL, then sets up the click-through and starts the image load. A sent item
     * starts from the sender's avatar and prefers the cached self avatar when one exists; a
     * received item uses the partner's avatar, replaced by chatUserAvatar when that is set.
     */
    private void loadAvatar(HistoryListItem message, ImageView userAvatarView) {
        String avatar = ChatUserUtils.getChatPartnerAvatar(message);
        if (ChatUserUtils.isSentByMe(message)) {
            avatar = message.getFromAvatar();
            // Read from SettingsStore and cached in the field; if the setting is empty, it is read
            // again on the next sent item.
            if (TextUtils.isEmpty(selfAvatar)) {
                selfAvatar = SettingsStore.getInstance().getString("Avatar");
            }
            if (!TextUtils.isEmpty(selfAvatar)) {
                avatar = selfAvatar;
            }
        } else if (!TextUtils.isEmpty(chatUserAvatar)) {
            avatar = chatUserAvatar;
        }

        final String memberId = message.getFrom();
        final String memberRole = message.getFrom_MemberRole();
        // The avatar opens the sender's home page only when the sender is non-empty, the role is
        // exactly "Seller" and the id is not one of ChatUserUtils' special ids; otherwise the
        // listener is removed and tapping the avatar does nothing.
        if (!TextUtils.isEmpty(memberId) && "Seller".equals(memberRole)
                && !ChatUserUtils.isSpecialUserId(memberId)) {
            userAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileOpener.openMemberHome(activity, memberId, memberRole, false);
                }
            });
        } else {
            userAvatarView.setOnClickListener(null);
        }

        RequestManager.getImageRequest(activity).startImageRequest(avatar, userAvatarView,
                ImageOptions.getDefaultOption(activity));
    }

    /**
     * The ext message type chooses between the product card, the order card and plain text; the
     * product and order binders expect the card views that createRowView looked up for the same
     * ext type.
     */
    private void bindTextMessage(HistoryListItem message, ViewHolder holder, int position) {
        Ext ext = message.getExt();
        String messageType = "";
        if (null != ext) {
            messageType = ext.getMessageType();
        }
        if ("eMessageBodyType_ProductInfo".equals(messageType)) {
            bindProductInfo(ext, holder);
        } else if ("eMessageBodyType_OrderInfo".equals(messageType)) {
            bindOrderInfo(ext, holder);
        } else {
            // Smiley codes in the body become image spans, and the plain text of the same span is
            // what the copy menu offers.
            final Spannable span = SmileUtils.getSmiledText(activity, message.getBodiesMsg());
            holder.contentText.setText(span, TextView.BufferType.SPANNABLE);
            holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    final TextCopyHandler longClickHander = new TextCopyHandler();
                    longClickHander.showCopyOnlyMenu(activity, span.toString());
                    // Returning true consumes the long press, so no further long-click handling
                    // runs.
                    return true;
                }
            });
        }
    }

    /**
     * Fills the order card from ext; any empty field keeps the layout's default text. An
     * exception, such as one from a missing card view, is printed and ends binding at that point,
     * so later fields and the click listener may not be set.
     */
    private void bindOrderInfo(Ext ext, ViewHolder holder) {
        try {
            String orderNum = ext.getOrderNumber();
            if (!TextUtils.isEmpty(orderNum)) {
                // The order number is shown after a fixed label.
                holder.orderIdText.setText("订单号：" + orderNum);
            }

            String thumbnailUrl = ext.getProductThumbnail();
            RequestManager.getImageRequest(activity).startImageRequest(thumbnailUrl, holder.productThumbnail,
                    ImageOptions.getCachedDefaultRoundOption(activity));

            String brief = ext.getProductBrief();
            if (!TextUtils.isEmpty(brief)) {
                holder.productBrief.setText(brief);
            }

            String price = ext.getProductPrice();
            if (!TextUtils.isEmpty(price)) {
                holder.productPrice.setText(price);
            }
            // Tapping the card opens OrderDetailActivity with the escrow id under the "EscrowID"
            // extra; the id is captured here so the listener does not read ext later.
            final String orderId = ext.getEscrowID();
            holder.contentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, OrderDetailActivity.class);
                    intent.putExtra("EscrowID", orderId);
                    activity.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as bindOrderInfo without the order number; tapping the card opens
     * ProductDetailActivity with the "ProductID" extra.
     */
    private void bindProductInfo(Ext ext, ViewHolder holder) {
        try {
            String thumbnailUrl = ext.getProductThumbnail();
            RequestManager.getImageRequest(activity).startImageRequest(thumbnailUrl, holder.productThumbnail,
                    ImageOptions.getCachedDefaultRoundOption(activity));

            String brief = ext.getProductBrief();
            if (!TextUtils.isEmpty(brief)) {
                holder.productBrief.setText(brief);
            }

            String price = ext.getProductPrice();
            if (!TextUtils.isEmpty(price)) {
                holder.productPrice.setText(price);
            }
            final String productId = ext.getProductID();
            holder.contentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ProductDetailActivity.class);
                    intent.putExtra("ProductID", productId);
                    activity.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default image shows until the load finishes. The row loads the thumbnail when the item
     * has one and the full image otherwise, while a tap always opens the full URL.
     */
    private void bindImageMessage(final HistoryListItem message, final ViewHolder holder, int position,
                                  View convertView) {
        holder.progressBar.setTag(position);
        holder.progressBar.setVisibility(View.GONE);
        holder.contentText.setVisibility(View.GONE);
        holder.image.setImageResource(R.drawable.default_image);

        holder.contentText.setVisibility(View.GONE);
        // Example: with an empty thumb and a body URL set, the body URL is loaded in the row.
        String imageUrl = TextUtils.isEmpty(message.getBodies_thumb()) ? message.getBodiesUrl() : message
                .getBodies_thumb();
        RequestManager.getImageRequest(activity).startImageRequest(imageUrl, holder.image,
                ImageOptions.getDefaultOption(activity));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets a one-image array and starts at index 0.
                String[] pictures = {message.getBodiesUrl()};
                BbsImagesPopHolder imgPopHolder = new BbsImagesPopHolder(activity, pictures, null, 0);
                imgPopHolder.show();
            }
        });
    }

    /**
     * Only the thumbnail is loaded into the row; a tap records an "im_video" analytics event and
     * opens ShowVideoActivity with the body secret and the remote URL as extras.
     */
    private void bindVideoMessage(final HistoryListItem message, final ViewHolder holder) {
        String thumbUrl = message.getBodies_thumb();
        RequestManager.getImageRequest(activity).startImageRequest(thumbUrl, holder.image,
                ImageOptions.getDefaultOption(activity));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.onEvent2(activity, "im_video");
                Intent intent = new Intent(activity, ShowVideoActivity.class);
                intent.putExtra("secret", message.getBodiesSecret());
                intent.putExtra("remotepath", message.getBodiesUrl());
                activity.startActivity(intent);
            }
        });
        holder.playButton.setImageResource(R.drawable.playe_icon);
    }

    /**
     * Shows the clip length and a static speaker icon for the direction, and on tap hands playback
     * of the body URL to VoicePlayerManager.
     */
    private void bindVoiceMessage(final HistoryListItem item, final ViewHolder holder, int position,
                                  View convertView) {
        final boolean isMySend = ChatUserUtils.isSentByMe(item);
        // The play id is the recipient id with the position appended as text, so it follows the
        // row position rather than the message; for example, recipient "u1" at position 3 gives
        // "u13".
        final String id = item.getTo() + position;
        // The length is followed by a double quote as a seconds mark; for example, 5 shows as 5".
        holder.contentText.setText(item.getBodiesLength() + "\"");
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoicePlayerManager.getInstance(activity).playVoice(id, holder.image, item.getBodiesUrl(), isMySend,
                        item.getBodiesLength());
            }
        });
        if (isMySend) {
            holder.image.setImageResource(R.drawable.chatto_voice_playing);
        } else {
            holder.image.setImageResource(R.drawable.chatfrom_voice_playing);
        }
        holder.contentText.setVisibility(View.VISIBLE);
        holder.image.setVisibility(View.VISIBLE);
        if (holder.unreadIcon != null) {
            holder.unreadIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Child views found in one row layout. Fields the layout lacks stay null, which is why getView
     * and the binders null-check the optional ones.
     */
    public static class ViewHolder {
        ImageView image;
        TextView contentText;
        ProgressBar progressBar;
        /**
         * 视频长度
         */
        TextView lengthText;
        /**
         * 视频大小
         */
        TextView sizeText;
        ImageView statusIcon;
        ImageView userHead;
        TextView userIdText;
        ImageView playButton;
        LinearLayout statusContainer;
        /**
         * 语音未读标志
         */
        ImageView unreadIcon;
        View contentContainer;
        ImageView productThumbnail;
        TextView productBrief;
        TextView productPrice;
        TextView sendButton;
        TextView orderIdText;
        ImageView coverImage;
    }
}
