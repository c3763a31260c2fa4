/*
 * Shows up to three preview comments for a post plus a "more comments" row, and reports taps to an
 * OnCommentClickListener. bindItem takes the larger of the post's comment count and the
 * preview-list size, and the more row appears once that total is above three. Each line is built
 * as nickname, optional reply marker with the target nickname, a separator, then the content, with
 * link spans applied and nicknames colored. Taps go through onSelfClick, which maps the tapped
 * view to an index in the stored list. A long press opens a copy menu through TextCopyHandler.
 */
package com.seldalor.bbs.item.view.section;

import android.content.Context;
import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.LinkMovementFactory;
import com.seldalor.activity.R;
import com.seldalor.activity.TextCopyHandler;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.TopComment;
import com.seldalor.bbs.manager.TextWithPageLinkManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class TopCommentView extends LinearLayout {

    @ViewInject(R.id.commentTv1)
    public TextView comment1View;
    @ViewInject(R.id.commentTv2)
    public TextView comment2View;
    @ViewInject(R.id.commentTv3)
    public TextView comment3View;
    @ViewInject(R.id.moreV)
    public View moreView;
    @ViewInject(R.id.more_comment_tv)
    public TextView moreCommentView;
    private OnCommentClickListener clickListener;
    /**
     * List from the last bind, kept so onSelfClick can look up the tapped comment by position.
     */
    private ArrayList<TopComment> comments;
    /**
     * Created lazily on the first long press and reused after that.
     */
    private TextCopyHandler commentHelper;
    /**
     * hintColor colors nicknames and textColor colors the reply marker between them.
     */
    private final int hintColor = Color.parseColor("#999999");
    private final int textColor = Color.parseColor("#333333");

    public TopCommentView(final Context context) {
        this(context, null);
    }

    public TopCommentView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void bindItem(BbsItem item) {
        ArrayList<TopComment> topComments = item.getTopComments();
        // A null preview list counts as zero. For example, 10 comments with 3 previews gives
        // commentSize 10, and 0 comments with 2 previews gives 2.
        int count = topComments == null ? 0 : topComments.size();
        int commentSize = Math.max(item.getComments(), count);
        bindComments(topComments, commentSize);
    }

    private void bindComments(ArrayList<TopComment> datas, int commentSize) {
        boolean hasMore = false;
        // The threshold matches the three preview slots: commentSize 4 shows the more row, while 3
        // does not.
        if (commentSize > 3) {
            hasMore = true;
        }
        if (hasMore) {
            // The format string gets the total count, not the number of previews shown.
            moreCommentView.setText(String.format(getResources().getString(R.string.see_more_comment_desc), commentSize));

        }
        comments = datas;
        // Everything is hidden first so that a rebound view drops lines from the previous post.
        // With no previews, the container stays GONE and the more row is not displayed even when
        // hasMore is true.
        this.setVisibility(View.GONE);
        comment1View.setVisibility(View.GONE);
        comment2View.setVisibility(View.GONE);
        comment3View.setVisibility(View.GONE);
        if (datas != null && datas.size() > 0) {
            int size = datas.size();
            setVisibility(View.VISIBLE);
            // Only the first three entries are shown; any beyond that are ignored.
            if (size >= 1) {
                this.bindComment(datas.get(0), comment1View);
            }
            if (size >= 2) {
                this.bindComment(datas.get(1), comment2View);
            }
            if (size >= 3) {
                this.bindComment(datas.get(2), comment3View);
            }
        }
        if (hasMore) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

    public void setClickListener(OnCommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @OnClick(R.id.commentTv1)
    public void onCommentTv1Click(View view) {
        onSelfClick(comment1View);
    }

    @OnClick(R.id.commentTv2)
    public void onCommentTv2Click(View view) {
        onSelfClick(comment2View);
    }

    @OnClick(R.id.commentTv3)
    public void onCommentTv3Click(View view) {
        onSelfClick(comment3View);
    }

    @OnClick(R.id.moreV)
    public void onMoreClick(View view) {
        onSelfClick(moreView);
    }

    /**
     * With no listener set, nothing happens. For example, comment2View maps to position 1 and
     * fires only if the list holds at least two entries. moreView fires once with isMore true, a
     * null comment and -1, and the position stays -1, so no second call follows.
     */
    private void onSelfClick(View view) {
        if (clickListener != null) {
            int position = -1;
            if (view == comment1View) {
                position = 0;
            } else if (view == comment2View) {
                position = 1;
            } else if (view == comment3View) {
                position = 2;
            } else if (view == moreView) {
                clickListener.onCommentClick(true, null, -1, view);
            }
            if (position >= 0 && comments != null && comments.size() > position) {
                clickListener.onCommentClick(false, comments.get(position), position, view);
            }
        }
    }

    /**
     * A null context skips inflation and injection, which leaves every injected field null.
     */
    private void initView(Context context) {
        if (context != null) {
            setOrientation(LinearLayout.VERTICAL);
            View view = LayoutInflater.from(context).inflate(R.layout.top_comment, this);
            // inflate with a non-null root returns that root, so the views are injected from this
            // layout itself.
            ViewUtils.inject(this, view);
        }
    }

    /**
     * A null comment leaves its line hidden, as bindComments reset it to GONE.
     */
    private void bindComment(final TopComment comment, final TextView tView) {
        if (comment != null) {
            tView.setVisibility(View.VISIBLE);
            StringBuffer temp = new StringBuffer(comment.getNickName());
            boolean isReply = false;
            // The reply marker is added only when the target comment id is non-zero and the target
            // nickname is non-empty.
            if (comment.getToCommentID() != 0 && !TextUtils.isEmpty(comment.getToNickName())) {
                temp.append(" 回复  " + comment.getToNickName());
                isReply = true;
            }
            String splitPoint = " : ";
            temp.append(splitPoint);
            // The color spans below assume the returned text still starts with the nickname and
            // the reply marker at their original offsets.
            Spannable wordtoSpan = new TextWithPageLinkManager().applyLinkSpans(tView, new SpannableString(temp + comment.getContent()));
            // For example, nickname "abc" is colored over 0–3. The five-character reply marker
            // covers 3–8, and the target nickname starts at 8.
            int nickLength = TextUtils.isEmpty(comment.getNickName()) ? 0 : comment.getNickName().length();
            if (nickLength > 0) {
                wordtoSpan.setSpan(new ForegroundColorSpan(hintColor), 0, nickLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (isReply) {
                wordtoSpan.setSpan(new ForegroundColorSpan(textColor), nickLength, nickLength + " 回复  ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int index = nickLength + " 回复  ".length();
                wordtoSpan.setSpan(new ForegroundColorSpan(hintColor), index, index + comment.getToNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The movement method makes the link spans respond to touch.
            tView.setMovementMethod(LinkMovementFactory.getInstance());
            tView.setText(wordtoSpan);
            tView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap is forwarded only when there is no text selection; otherwise it just
                    // clears the selection.
                    if (tView.getSelectionStart() == -1 && tView.getSelectionEnd() == -1) {
                        onSelfClick(tView);
                    } else {
                        Selection.removeSelection((Spannable) tView.getText());
                    }

                }
            });
            tView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no click follows it.
                    showCommentMenu(comment);
                    return true;
                }
            });
        }
    }

    private void showCommentMenu(TopComment comment) {
        if (commentHelper == null) {
            commentHelper = new TextCopyHandler();
        }
        commentHelper.showTopCommentMenu(getContext(), comment);
    }

    /**
     * isMore is true only for the more row, which passes a null comment and position -1; comment
     * taps pass the TopComment and its index from 0 to 2.
     */
    public interface OnCommentClickListener {
        void onCommentClick(Boolean isMore, Object comment, int position, View view);
    }
}
