/*
 * ListView adapter for a post's detail page that keeps its own state (post, count, comments) and
 * derives the displayed rows from it. Every change goes through notifyDataSetChanged, which
 * rebuilds the rows first, so the row list always mirrors the comment list. Views are chosen by
 * position and row class, and reused when the recycled view has the right class. Clicks are
 * forwarded to BbsDetailActivity only when the context is that activity.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.bbs.detail.BbsDetailActivity;
import com.seldalor.bbs.detail.view.BbsDetailCommentItem;
import com.seldalor.bbs.detail.view.BbsDetailCommentTitle;
import com.seldalor.bbs.detail.view.BbsDetailEmptyView;
import com.seldalor.bbs.detail.view.BbsDetailInfoView;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.CommentsData;
import com.seldalor.bbs.entity.TopComment;
import com.seldalor.bbs.view.BbsItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the post detail screen: the post itself, the comment title with the count, then one row
 * per comment. In see-comment mode a post without comments gets an empty row a screen high, so
 * that the list can still scroll the comments into view.
 */
public class CommentAdapter extends BaseListAdapter<Object> {
    private static final int TYPE_INFO = 0;
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_COMMENT = 2;
    private static final int TYPE_EMPTY = 3;
    /**
     * Comments start after the post row (0) and the title row (1).
     */
    private static final int FIRST_COMMENT_POSITION = 2;
    /**
     * Markers that only fill their slots in the row list; view types come from position and class.
     */
    private static final Object TITLE_ROW = new Object();
    private static final Object EMPTY_ROW = new Object();

    private boolean seeCommentMode;
    private BbsItem bbsItem;
    private int commentCount;
    private List<CommentsData> comments = new ArrayList<CommentsData>();

    public CommentAdapter(Context context, boolean seeCommentMode) {
        super(context);
        this.seeCommentMode = seeCommentMode;
        // Builds the rows now, so the title row, and in see-comment mode the empty row, exist
        // before any data arrives.
        rebuildRows();
    }

    /**
     * Rows: the post (null until it is known), the title, then the comments, or the empty row in
     * see-comment mode.
     */
    private void rebuildRows() {
        items.clear();
        items.add(bbsItem);
        items.add(TITLE_ROW);
        if (!comments.isEmpty()) {
            items.addAll(comments);
        } else if (seeCommentMode) {
            items.add(EMPTY_ROW);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The rows must be rebuilt before the base class refreshes, or the list would show the
        // rows from before the change.
        rebuildRows();
        super.notifyDataSetChanged();
    }

    /**
     * Does not refresh. A later notifyDataSetChanged, for instance through setCommentCount, shows
     * the new post.
     */
    public void setBbsItem(BbsItem bbsItem) {
        this.bbsItem = bbsItem;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        notifyDataSetChanged();
    }

    /**
     * With clear set the page replaces the rows held (a pull-down reload); otherwise it is
     * appended. A null page changes nothing but the clearing.
     */
    public void addComments(List<CommentsData> page, boolean clear) {
        if (clear) {
            comments.clear();
        }
        if (page != null) {
            comments.addAll(page);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the comments just sent by the user at the end of the list.
     */
    public void addTopComments(List<TopComment> topComments) {
        // The list must not be null. Numeric ids become strings to match CommentsData's string
        // ids, and commentCount is left for the caller to update.
        for (TopComment topComment : topComments) {
            CommentsData data = new CommentsData();
            data.setCommentID(String.valueOf(topComment.getCommentID()));
            data.setToFeedID(String.valueOf(topComment.getToFeedID()));
            data.setMemberID(topComment.getMemberID());
            data.setNickName(topComment.getNickName());
            data.setAvatar(topComment.getAvatar());
            data.setContent(topComment.getContent());
            data.setToCommentID(String.valueOf(topComment.getToCommentID()));
            data.setToMemberID(String.valueOf(topComment.getToMemberID()));
            data.setToNickName(topComment.getToNickName());
            data.setCreateTime(topComment.getCreateTime());
            data.setIsRead(topComment.getIsRead());
            data.setIsAdmin(topComment.getIsAdmin());
            data.setToIsAdmin(topComment.getToIsAdmin());
            data.setMemberRole(topComment.getMemberRole());
            data.setToMemberRole(topComment.getToMemberRole());
            comments.add(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Adapter position of the last comment row, or -1 when there is no comment.
     */
    public int getLastCommentIndex() {
        // Example: 3 comments occupy rows 2, 3 and 4, so this gives 2 + 3 - 1 = 4.
        return comments.isEmpty() ? -1 : FIRST_COMMENT_POSITION + comments.size() - 1;
    }

    @Override
    public int getViewTypeCount() {
        // One type per TYPE constant, 0 to 3, since ListView needs every type to be below this
        // count.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_INFO;
        } else if (position == 1) {
            return TYPE_TITLE;
        }
        // From row 2 on, a CommentsData is a comment, and anything else can only be the empty row.
        return items.get(position) instanceof CommentsData ? TYPE_COMMENT : TYPE_EMPTY;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_INFO: {
                // A recycled view is reused only if it has the right class; otherwise a new one is
                // built with its listener.
                BbsDetailInfoView infoView = convertView instanceof BbsDetailInfoView
                        ? (BbsDetailInfoView) convertView : createInfoView();
                // Binds the current field, which may still be null before the post has loaded.
                infoView.bindBbsItem(bbsItem);
                return infoView;
            }
            case TYPE_TITLE: {
                BbsDetailCommentTitle titleView = convertView instanceof BbsDetailCommentTitle
                        ? (BbsDetailCommentTitle) convertView : new BbsDetailCommentTitle(context);
                titleView.setCommentCount(commentCount);
                return titleView;
            }
            case TYPE_EMPTY:
                return convertView instanceof BbsDetailEmptyView ? convertView : new BbsDetailEmptyView(context);
            default: {
                final BbsDetailCommentItem itemView = convertView instanceof BbsDetailCommentItem
                        ? (BbsDetailCommentItem) convertView : createCommentItem();
                final CommentsData data = (CommentsData) items.get(position);
                // Passes the post's member id, which is null until the post is known.
                itemView.setMemberId(bbsItem == null ? null : bbsItem.getMemberID());
                itemView.bindData(data);
                // Set on every bind, so the captured position and comment belong to the row now
                // shown, not the one the recycled view held before.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof BbsDetailActivity) {
                            ((BbsDetailActivity) context).showReplyBox(v, position, data);
                        }
                    }
                });
                return itemView;
            }
        }
    }

    private BbsDetailInfoView createInfoView() {
        BbsDetailInfoView infoView = new BbsDetailInfoView(context);
        // Attached once at creation; the item comes with each callback, so the listener needs no
        // rebinding.
        infoView.setOnShareClickListener(new BbsItemView.ShareClickListener() {
            @Override
            public void onShareClick(View view, BbsItem item) {
                if (context instanceof BbsDetailActivity) {
                    ((BbsDetailActivity) context).shareBbsItem(view, item);
                }
            }
        });
        return infoView;
    }

    private BbsDetailCommentItem createCommentItem() {
        BbsDetailCommentItem itemView = new BbsDetailCommentItem(context);
        itemView.setOnCommentDeleteListener(new TextCopyHandler.CommentDeleteListener() {
            @Override
            public void onCommentDelete(String commentID) {
                // Removes only the first comment with the given id. Rows with a null id are
                // skipped, and an unknown id changes nothing.
                for (int i = 0; i < comments.size(); i++) {
                    if (comments.get(i).getCommentID() != null && comments.get(i).getCommentID().equals(commentID)) {
                        comments.remove(i);
                        // Kept from going below 0.
                        if (commentCount > 0) {
                            commentCount--;
                        }
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
        return itemView;
    }
}
