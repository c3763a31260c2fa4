/*
 * Draws one comment in a post's comment list: avatar, clickable author name, time and content. A
 * reply appears as a two-character label, the target nickname, a colon and then the text, and the
 * nickname opens that member's profile. xUtils injects the child views from the layout inflated in
 * the constructor. bindData stores the comment that the click handlers later use. A long press
 * opens TextCopyHandler's comment menu using the member id and delete listener given through the
 * setters. Taps on the plain reply text are passed to this item's performClick.
 */
package com.seldalor.bbs.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.TextCopyHandler;
import com.seldalor.activity.LinkMovementFactory;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.bbs.entity.CommentsData;
import com.seldalor.bbs.manager.TextWithPageLinkManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class BbsDetailCommentItem extends LinearLayout {
    @ViewInject(R.id.ivHeadImg)
    public ImageView headImg;
    @ViewInject(R.id.tvUserName)
    public TextView userName;
    @ViewInject(R.id.tvTime)
    public TextView time;
    @ViewInject(R.id.tvComments)
    public TextView content;
    private CommentsData commentData;
    private String memberId;
    private TextCopyHandler commentOperator;
    private TextCopyHandler.CommentDeleteListener deleteListener;
    private final int nameColor = Color.parseColor("#999999");
    private final int contentColor = Color.parseColor("#666666");

    public BbsDetailCommentItem(Context context) {
        this(context, null);
    }

    public BbsDetailCommentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.item_bbs_detail_comment_list, this);
        // inflate with this as root returns this item, so the injection fills the annotated fields
        // from the item's own children.
        ViewUtils.inject(view);
    }

    public void setMemberId(String id) {
        this.memberId = id;
    }

    public void setOnCommentDeleteListener(TextCopyHandler.CommentDeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * Opens the commenter's profile only after bindData has run, but the analytics event is logged
     * on every tap.
     */
    @OnClick(R.id.ivHeadImg)
    public void handleHeadClick(View view) {
        if (commentData != null) {
            UserProfileOpener.openMemberHome(getContext(), commentData.getMemberID(), commentData.getMemberRole(),
                            commentData.isAdmin());
        }
        AnalyticsHelper.onEventWithLog(getContext(), "seller_feed_feed_commentatorface");
    }

    public void bindData(CommentsData data) {
        if (data != null) {
            this.commentData = data;
            time.setText(TimeFormatter.formatTime(data.getCreateTime()));
            RequestManager.getImageRequest(getContext()).startImageRequest(data.getAvatar(), headImg,
                            ImageOptions.getAvatarCircleOption(getContext()));
            String nick = data.getNickName();
            String toNickName = data.getToNickName();
            userName.setMovementMethod(LinkMovementFactory.getInstance());
            // An empty nickname leaves whatever name text the view already showed.
            if (!TextUtils.isEmpty(nick)) {
                Spannable wordtoSpan = new SpannableString(nick);
                userName.setText(wordtoSpan);
                int nameLen = TextUtils.isEmpty(nick) ? 0 : nick.length();
                if (nameLen > 0) {
                    wordtoSpan.setSpan(new ForegroundColorSpan(nameColor), 0, nameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    wordtoSpan.setSpan(new MemberLinkSpan(getContext(), "" + data.getMemberID(), data.getMemberRole(),
                                    data.isAdmin()), 0, nameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                userName.setText(wordtoSpan);
            }

            // Reply formatting needs both a target nickname and a target comment id other than
            // "0"; otherwise the content is shown as is.
            if (!TextUtils.isEmpty(toNickName) && !"0".equals(data.getToCommentID())) {
                StringBuilder replyContentSb = new StringBuilder();
                replyContentSb.append("回复");
                replyContentSb.append(toNickName);
                replyContentSb.append(":");
                replyContentSb.append(data.getContent());
                Spannable commentSpan = new SpannableString(replyContentSb);
                // The label takes the first 2 characters. With nickname "Ann" and content "hi",
                // the text is 8 characters long, prefixEnd is 5, the name span covers [2,5) and
                // the reply spans cover [0,1) and [5,8).
                int prefixEnd = TextUtils.isEmpty(toNickName) ? 2 : 2 + toNickName.length();
                if (prefixEnd > 2) {
                    commentSpan.setSpan(new ForegroundColorSpan(nameColor), 2, prefixEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    commentSpan.setSpan(new MemberLinkSpan(getContext(), data.getToMemberID() + "",
                                    data.getToMemberRole(), data.isToIsAdmin()), 2, prefixEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Tapping the first label character, or the colon and the text, acts like
                    // tapping the item. The second label character has no span.
                    commentSpan.setSpan(new ReplyClickSpan(), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    commentSpan.setSpan(new ReplyClickSpan(), prefixEnd, replyContentSb.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                content.setMovementMethod(LinkMovementFactory.getInstance());
                content.setText(commentSpan);
            } else {
                content.setText(data.getContent());
            }
            content.setMovementMethod(LinkMovementFactory.getInstance());
            // Link spans are added after the movement method is set, in both the reply and plain
            // cases.
            new TextWithPageLinkManager().applyLinkSpans(content, null);
            content.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Creates the menu handler once and reuses it. memberId and deleteListener are
                    // read at press time, so setters called after bindData still apply.
                    if (commentOperator == null) {
                        commentOperator = new TextCopyHandler();
                    }
                    commentOperator.showCommentMenu(getContext(), memberId, commentData, deleteListener);
                    return true;
                }
            });
            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no text selected, the tap goes to the item. Otherwise it only clears
                    // the selection, so the first tap after selecting text does not act as an item
                    // click.
                    if (content.getSelectionStart() == -1 && content.getSelectionEnd() == -1) {
                        performClick();
                    } else {
                        Selection.removeSelection((Spannable) content.getText());
                    }
                }
            });

        }
    }

    /**
     * Opens a member's profile when tapped. It draws in a fixed dark color with no underline.
     */
    class MemberLinkSpan extends ClickableSpan {
        private Context context;
        private String memberId;
        private String memberRole;
        private boolean isAdmin;

        public MemberLinkSpan(Context context, String id, String memberRole, boolean isAdmin) {
            this.context = context;
            this.memberId = id;
            this.memberRole = memberRole;
            this.isAdmin = isAdmin;
        }

        @Override
        public void onClick(View widget) {
            UserProfileOpener.openMemberHome(context, memberId, memberRole, isAdmin);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#333333"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Passes taps on reply text to the item and draws that text in the content color with no
     * underline.
     */
    class ReplyClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            performClick();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(contentColor);
            ds.setUnderlineText(false);
        }
    }
}
