/*
 * Shows up to three top comments in fixed text views, plus an optional "more" row. After the
 * layout is inflated, xUtils injects the annotated views and click handlers. setComments hides
 * everything, then reveals the container and binds one text view per comment. Each bound view
 * shows the nickname, an optional reply target and the content as colored, link-aware text. Taps
 * on a comment or on the more row all pass through onSelfClick into one listener callback with a
 * position. A long press opens a copy menu for that comment.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.activity.TextCopyHandler;
import com.seldalor.activity.LinkMovementFactory;
import com.seldalor.bbs.entity.TopComment;
import com.seldalor.bbs.manager.TextWithPageLinkManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class TopCommentView extends LinearLayout {
    /**
     * These views are filled by ViewUtils.inject in init, which runs only with a non-null context.
     */
    @ViewInject(R.id.commentTv1)
    public TextView commentView1;
    @ViewInject(R.id.commentTv2)
    public TextView commentView2;
    @ViewInject(R.id.commentTv3)
    public TextView commentView3;
    @ViewInject(R.id.moreV)
    public View moreView;
    @ViewInject(R.id.more_comment_tv)
    public TextView moreCommentView;

    private OnCommentActionListener clickListener;
    private ArrayList<TopComment> comments;
    /**
     * Gray colors nicknames; dark colors the reply word between two names.
     */
    private final int grayColor = Color.parseColor("#999999");
    private final int darkColor = Color.parseColor("#333333");
    /**
     * Created on the first long press and reused afterwards.
     */
    private TextCopyHandler commentHelper;
    private TextCopyHandler.CommentDeleteListener deleteListener;

    public TopCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopCommentView(Context context) {
        this(context, null);
    }

    public void setComments(ArrayList<TopComment> datas, int commentNum) {
        // More than three comments in total shows the more row; its count text is only rewritten
        // in that case.
        boolean isHasMoreComment = commentNum > 3;
        if (isHasMoreComment) {
            moreCommentView.setText(String.format(getResources().getString(R.string.see_more_comment_desc), commentNum));
        }
        this.comments = datas;
        // Everything is hidden first so that views from an earlier, longer list do not stay
        // visible. Example: binding 2 comments after 3 leaves the third view hidden. With an empty
        // list the whole view stays gone, the more row included.
        setVisibility(View.GONE);
        commentView1.setVisibility(View.GONE);
        commentView2.setVisibility(View.GONE);
        commentView3.setVisibility(View.GONE);
        // Comments after the third are not shown.
        if (datas != null && datas.size() > 0) {
            int dataLength = datas.size();
            setVisibility(View.VISIBLE);

            if (dataLength >= 1) {
                bindComment(datas.get(0), commentView1);
            }
            if (dataLength >= 2) {
                bindComment(datas.get(1), commentView2);
            }
            if (dataLength >= 3) {
                bindComment(datas.get(2), commentView3);
            }
        }
        if (isHasMoreComment) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

    public void setClickListener(OnCommentActionListener clickListener) {
        this.clickListener = clickListener;
    }

    @OnClick(R.id.commentTv1)
    public void onCommentTv1Click(View view) {
        onSelfClick(commentView1);
    }

    @OnClick(R.id.commentTv2)
    public void onCommentTv2Click(View view) {
        onSelfClick(commentView2);
    }

    @OnClick(R.id.commentTv3)
    public void onCommentTv3Click(View view) {
        onSelfClick(commentView3);
    }

    @OnClick(R.id.moreV)
    public void onMoreClick(View view) {
        onSelfClick(moreView);
    }

    /**
     * Maps the tapped view to position 0, 1 or 2 and reports it with its comment and isMore false.
     * A position is reported only when the stored list has an entry there. The more row reports
     * isMore true with null data and -1. Nothing is reported without a listener.
     */
    private void onSelfClick(View view) {
        if (clickListener != null) {
            int position = -1;
            if (view == commentView1) {
                position = 0;
            } else if (view == commentView2) {
                position = 1;
            } else if (view == commentView3) {
                position = 2;
            } else if (view == moreView) {
                clickListener.onCommentAction(true, null, -1, view);
            }

            if (position >= 0 && comments != null && comments.size() > position) {
                clickListener.onCommentAction(false, comments.get(position), position, view);
            }
        }
    }

    private void init(Context context) {
        if (context != null) {
            setOrientation(LinearLayout.VERTICAL);
            View rootView = LayoutInflater.from(context).inflate(R.layout.top_comment, this);
            ViewUtils.inject(this, rootView);
        }
    }

    /**
     * A null comment leaves its view hidden, as setComments left it.
     */
    private void bindComment(final TopComment comment, final TextView tView) {
        if (comment != null) {
            tView.setVisibility(View.VISIBLE);
            StringBuffer temp = new StringBuffer(comment.getNickName());
            String splitPoint = " : ";
            boolean isReply = false;
            // Reply form is used only with a non-zero target comment ID and a non-empty target
            // nickname, giving "A 回复  B : text" instead of "A : text".
            if (comment.getToCommentID() != 0 && !TextUtils.isEmpty(comment.getToNickName())) {
                final String replay = " 回复  ";
                temp.append(replay + comment.getToNickName());
                isReply = true;
            }
            temp.append(splitPoint);
            temp.append(comment.getContent());
            TextWithPageLinkManager manager = new TextWithPageLinkManager();
            // Page-link spans are applied first; the color spans below are added to the same
            // Spannable.
            Spannable wordtoSpan = manager.applyLinkSpans(tView, new SpannableString(temp.toString()));
            // The offsets follow the built string. Example: nickname "Ann" (3) replying to "Bo"
            // (2) gives gray 0-3, dark 3-8 for the five-character reply segment, and gray 8-10.
            int end = TextUtils.isEmpty(comment.getNickName()) ? 0 : comment.getNickName().length();
            if (end > 0) {
                wordtoSpan.setSpan(new ForegroundColorSpan(grayColor), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (isReply) {
                final String replay = " 回复  ";
                wordtoSpan.setSpan(new ForegroundColorSpan(darkColor), end, end + replay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                end += replay.length();
                wordtoSpan.setSpan(new ForegroundColorSpan(grayColor), end, end + comment.getToNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                end += comment.getToNickName().length();
                end += splitPoint.length();
            } else {
                end += splitPoint.length();
            }

            // A link movement method is needed for the link spans to react to taps.
            tView.setMovementMethod(LinkMovementFactory.getInstance());
            tView.setText(wordtoSpan);

            tView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A plain tap with no selection reports the click; if text is selected, the
                    // tap only clears the selection.
                    if (tView.getSelectionStart() == -1 && tView.getSelectionEnd() == -1) {
                        onSelfClick(tView);
                    } else {//选择文字时，什么都不做
                        Selection.removeSelection((Spannable) tView.getText());
                    }
                }
            });

            // Returning true consumes the long press, so no click is reported after the menu
            // opens.
            tView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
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

    public interface OnCommentActionListener {
        void onCommentAction(Boolean isMore, Object obj, int postion, View view);
    }

    public void setOnCommentDeleteListener(TextCopyHandler.CommentDeleteListener listener) {
        deleteListener = listener;
    }
}
