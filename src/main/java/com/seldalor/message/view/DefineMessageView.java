/*
 * Renders one custom chat message as a card with time, title, thumbnail, content and an optional
 * link, choosing the layout from the message's "MessageType" attribute. bindMessage first calls
 * resetViews to undo what earlier binds hid or zeroed, then hands off to one type-specific setter.
 * Each setter fills in the text, loads the thumbnail through setImageUrl and wires a click that
 * opens the URL through PageLinkManager. The same instance can be bound to several messages in
 * turn, so the setters overwrite fields rather than assuming a fresh layout.
 */
package com.seldalor.message.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.easemob.chat.EMMessage;
import com.seldalor.activity.R;
import com.seldalor.activity.ImageOptions;
import com.seldalor.base.pagelink.PageLinkManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DefineMessageView extends LinearLayout {
    private static final String TAG = DefineMessageView.class.getSimpleName();
    @ViewInject(R.id.timestamp)
    private TextView timeView;// 时间
    @ViewInject(R.id.messageTitle)
    private TextView titleView;// 标题
    @ViewInject(R.id.messageThumb)
    private ImageView thumbView;// 缩略图
    @ViewInject(R.id.messageContent)
    private TextView contentView;// 内容
    @ViewInject(R.id.containerLink)
    private View linkContainer;// 链接
    @ViewInject(R.id.spliteLine)
    private View dividerView;
    private Context context;
    /**
     * The divider margins as inflated, in left, top, right, bottom order; resetViews restores them
     * after the red-bag layout zeroes them.
     */
    private int[] dividerMargins;

    public DefineMessageView(Context context) {
        super(context);
        this.context = context;
        View rootView = inflate(this.context, R.layout.row_trade, this);
        ViewUtils.inject(this, rootView);
        LayoutParams params = (LayoutParams) dividerView.getLayoutParams();
        dividerMargins = new int[] { params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin };
    }

    /**
     * A null message only clears the click handler. Types other than the five listed leave the
     * views as resetViews left them, still holding the previous message's text.
     */
    public void bindMessage(EMMessage message) {
        if (null == message) {
            DebugLog.w(TAG, "update null == message");
            setOnClickListener(null);
            return;
        }
        try {
            resetViews();
            // 消息的类型在-扩展属性字段，设置
            String messageType = message.getStringAttribute("MessageType");
            if ("eMessageBodyType_TradeInfo".equals(messageType)) {
                setTradeView(message);
            } else if ("eMessageBodyType_HaiMiOffical".equals(messageType)) {
                setOfficalView(message);
            } else if ("eMessageBodyType_LogisticsAssistant".equals(messageType)) {
                setLogisticsAssistantView(message);
            } else if ("eMessageBodyType_RedBagAndCoupon".equals(messageType)) {
                setRedbagView(message);
            } else if ("eMessageBodyType_Bbs".equals(messageType) || "eMessageBodyType_SystemMessage".equals(messageType)) {
                setBbsView(message);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "update", e);
        }
    }

    /**
     * Exposed so callers can fill in the timestamp, which bindMessage never sets.
     */
    public TextView getMessageTimeView() {
        return timeView;
    }

    /**
     * Makes the title, thumbnail and content visible again and restores the divider margins. The
     * link container and divider visibility are left to the setters.
     */
    private void resetViews() {
        titleView.setVisibility(View.VISIBLE);
        thumbView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        LayoutParams params = (LayoutParams) dividerView.getLayoutParams();
        params.setMargins(dividerMargins[0], dividerMargins[1], dividerMargins[2], dividerMargins[3]);
        dividerView.setLayoutParams(params);
    }

    // 交易助手
    private void setTradeView(EMMessage message) {
        try {
            String title = message.getStringAttribute("Title");
            // An empty title is written as "" so that a reused view does not keep an old title.
            // The red-bag method leaves the previous content text in place.
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            titleView.setText(title);
            // 缩略图
            String thumbUrl = message.getStringAttribute("ThumbURL");
            setImageUrl(thumbUrl);

            // The two-argument form gives null when the attribute is absent, and the empty check
            // then writes "", clearing content from an earlier bind.
            String content = message.getStringAttribute("Content", null);
            if (!TextUtils.isEmpty(content)) {
                contentView.setText(content);
            } else {
                contentView.setText("");
            }

            // 链接
            final String url = message.getStringAttribute("URL", null);
            setClickListener(url);
        } catch (Exception e) {
            DebugLog.e(TAG, "setTradeView", e);
        }
    }

    // 官方公告
    private void setOfficalView(EMMessage message) {
        // Same steps as the trade view, but with one-argument reads. If a read throws, the catch
        // logs it, and fields not yet written keep what the previous bind left.
        try {
            // 标题
            String title = message.getStringAttribute("Title");
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }
            // 缩略图
            String thumbUrl = message.getStringAttribute("ThumbURL");
            setImageUrl(thumbUrl);

            // 内容
            String content = message.getStringAttribute("Content");
            if (!TextUtils.isEmpty(content)) {
                contentView.setText(content);
            } else {
                contentView.setText("");
            }
            // 链接
            final String url = message.getStringAttribute("URL");
            setClickListener(url);
        } catch (Exception e) {
            DebugLog.e(TAG, "setLogisticsAssistantView", e);
        }
    }

    // 物流助手
    private void setLogisticsAssistantView(EMMessage message) {
        // Identical in structure to the official view, with the same behavior on a failed read.
        try {
            // 标题
            String title = message.getStringAttribute("Title");
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }
            // 略缩图
            String thumbUrl = message.getStringAttribute("ThumbURL");
            setImageUrl(thumbUrl);
            // 内容
            String content = message.getStringAttribute("Content");
            if (!TextUtils.isEmpty(content)) {
                contentView.setText(content);
            } else {
                contentView.setText("");
            }
            // 链接
            final String url = message.getStringAttribute("URL");
            setClickListener(url);
        } catch (Exception e) {
            DebugLog.e(TAG, "setLogisticsAssistantView", e);
        }
    }

    // 小红包和优惠券
    private void setRedbagView(EMMessage message) {
        // These hidden views and the zeroed divider margins are restored by bindMessage
        // before each message is bound.
        titleView.setVisibility(View.GONE);
        thumbView.setVisibility(View.GONE);
        LayoutParams params = (LayoutParams) dividerView.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        dividerView.setLayoutParams(params);
        try {
            // 内容
            String content = message.getStringAttribute("Content");
            if (!TextUtils.isEmpty(content)) {
                contentView.setText(content);
            }
            // 链接
            final String url = message.getStringAttribute("URL");
            setClickListener(url);

        } catch (Exception e) {
            DebugLog.e(TAG, "setRedbagView", e);
        }
    }

    /**
     * Unlike the other setters, this one shows each part only when its attribute is non-empty, and
     * it shows the link container and divider exactly when a URL exists. It has no try block of
     * its own; bindMessage catches anything it throws.
     */
    private void setBbsView(EMMessage message) {
        String title = message.getStringAttribute("Title", null);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        String pictureUrl = message.getStringAttribute("ThumbURL", null);
        if (TextUtils.isEmpty(pictureUrl)) {
            thumbView.setVisibility(View.GONE);
        } else {
            thumbView.setVisibility(View.VISIBLE);
            setImageUrl(pictureUrl);
        }
        String content = message.getStringAttribute("Content", null);
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
        // 链接
        final String linkUrl = message.getStringAttribute("URL", null);
        if (TextUtils.isEmpty(linkUrl)) {
            linkContainer.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            setOnClickListener(null);
        } else {
            linkContainer.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageLinkManager.getInstance().openPageLink(getContext(), linkUrl);
                }
            });
        }
    }

    /**
     * With no URL, the link area and divider are hidden and any old click handler is removed. With
     * a URL, the whole card becomes clickable and opens that URL through PageLinkManager.
     */
    private void setClickListener(final String url) {
        if (TextUtils.isEmpty(url)) {
            linkContainer.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            setOnClickListener(null);
        } else {
            // 链接
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    linkContainer.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    PageLinkManager.getInstance().openPageLink(context, url);
                }
            });
        }
    }

    /**
     * Loads into thumbView with corners rounded by 2.5dp, converted to pixels for the current
     * screen density.
     */
    private void setImageUrl(String imageUrl) {
        RequestManager.getImageRequest(context).startImageRequest(imageUrl, thumbView, ImageOptions.getRadiusOption(context,
                UIUtil.dip2px(getContext(), 2.5)));
    }
}
