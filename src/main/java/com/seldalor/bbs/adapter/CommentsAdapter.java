/*
 * Shows a list of notifications (likes, comments, follows and mentions) using one shared row
 * layout. Each type shows or hides its own parts of that row. The list comes from the caller and
 * is changed in place. An optional HistoryItem placeholder, added by toggleUnreadHistory, is drawn
 * as a "load history" row, and clicking it calls the hosting CommentsActivity's loadMoreComments.
 * The context must be an Activity, which the constructor needs for its inflater. Click handlers
 * treat it as a CommentsActivity. A long press offers delete confirmation only when the adapter
 * was built as deletable.
 */
package com.seldalor.bbs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.activity.R;
import com.seldalor.bbs.CommentsActivity;
import com.seldalor.bbs.entity.CommentsData;
import com.seldalor.bbs.manager.TextWithPageLinkManager;

import java.util.ArrayList;

public class CommentsAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<CommentsData> comments;
    private LayoutInflater inflater;
    private boolean deletable = false;

    public CommentsAdapter(Context context, ArrayList<CommentsData> commentDatas, boolean isDeleteable) {
        this.context = context;
        comments = commentDatas;
        this.deletable = isDeleteable;
        // A context that is not an Activity fails here with a ClassCastException.
        inflater = ((Activity) context).getLayoutInflater();
    }

    /**
     * Always removes the placeholder added by an earlier call, then adds a new one at the end only
     * when the flag is true, so this method never leaves two in the list. It does not call
     * notifyDataSetChanged itself.
     */
    public void toggleUnreadHistory(boolean isUnReadComments) {
        if (comments != null) {
            if (null != historyItem) {
                comments.remove(historyItem);
            }
            if (isUnReadComments) {
                historyItem = new HistoryItem();
                comments.add(historyItem);
            }
        }
    }

    @Override
    public int getCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null; an index outside the list throws from ArrayList.
        return comments != null ? comments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not follow a comment when the list shifts, for
        // example after a placeholder is added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Each row inflates once and caches its child views in a ViewHolder stored as the tag, so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comments, null);
            viewHolder = new ViewHolder();
            viewHolder.itemRoot = convertView.findViewById(R.id.itemRoot);
            viewHolder.headImg = (ImageView) convertView.findViewById(R.id.ivHeadImg);
            viewHolder.productImg = (ImageView) convertView.findViewById(R.id.ivProductImg);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.tvUserName);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.timeLike = (TextView) convertView.findViewById(R.id.tvTimeLike);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tvComments);
            viewHolder.likeIcon = convertView.findViewById(R.id.ivLike);
            viewHolder.bottomDivider = convertView.findViewById(R.id.bottomdivider);
            viewHolder.loadHistory = (TextView) convertView.findViewById(R.id.loadHistoryComments);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CommentsData commentData = comments.get(position);
        // Both branches must set the visibility of itemRoot, the divider and loadHistory. A
        // recycled view may last have shown the other kind of row.
        if (commentData instanceof HistoryItem) {
            viewHolder.itemRoot.setVisibility(View.GONE);
            viewHolder.bottomDivider.setVisibility(View.GONE);
            viewHolder.loadHistory.setVisibility(View.VISIBLE);
            // The adapter itself is the click listener, handled in onClick below.
            viewHolder.loadHistory.setOnClickListener(this);
        } else {
            viewHolder.itemRoot.setVisibility(View.VISIBLE);
            viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            viewHolder.loadHistory.setVisibility(View.GONE);
            bindViewHolder(viewHolder, commentData);
        }
        return convertView;
    }

    private void bindViewHolder(ViewHolder viewHolder, final CommentsData commentData) {
        // Listeners are set again on every bind because a recycled row still holds the closures
        // for its previous comment.
        viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CommentsActivity) context).openCommentTarget(commentData);
            }
        });
        // deletable is fixed for the adapter's lifetime, so either every row gets this long-click
        // listener or none does.
        if (deletable) {
            viewHolder.itemRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(commentData);
                    return true;
                }
            });
        }
        RequestManager.getImageRequest(context).startImageRequest(commentData.getAvatar(), viewHolder.headImg,
                        ImageOptions.getAvatarCircleOption(context));

        viewHolder.time.setText(TimeFormatter.formatTime(commentData.getCreateTime()));
        viewHolder.timeLike.setText(TimeFormatter.formatTime(commentData.getCreateTime()));
        viewHolder.userName.setText(commentData.getNickName());
        // Every type-specific view is hidden first, then the matching branch shows only its own
        // parts. An unknown type therefore shows just the avatar and nickname. INVISIBLE keeps the
        // product image's space in the layout.
        viewHolder.likeIcon.setVisibility(View.GONE);
        viewHolder.timeLike.setVisibility(View.GONE);
        viewHolder.time.setVisibility(View.GONE);
        viewHolder.content.setVisibility(View.GONE);
        viewHolder.productImg.setVisibility(View.INVISIBLE);
        // A like shows the heart icon and the timeLike field instead of the normal time, plus the
        // product picture, with no text content.
        if ("Like".equals(commentData.getType())) {
            viewHolder.likeIcon.setVisibility(View.VISIBLE);
            viewHolder.timeLike.setVisibility(View.VISIBLE);
            viewHolder.productImg.setVisibility(View.VISIBLE);
            RequestManager.getImageRequest(context).startImageRequest(commentData.getFirstPicture(),
                            viewHolder.productImg, ImageOptions.getDefaultOption(context));
        } else if ("Comment".equals(commentData.getType())) {
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(commentData.getContent());
            new TextWithPageLinkManager().applyLinkSpans(viewHolder.content, null);
            viewHolder.productImg.setVisibility(View.VISIBLE);
            RequestManager.getImageRequest(context).startImageRequest(commentData.getFirstPicture(),
                            viewHolder.productImg, ImageOptions.getDefaultOption(context));
        } else if ("Follow".equals(commentData.getType())) {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.time.setVisibility(View.VISIBLE);
            // A follow shows a fixed string and no product picture.
            viewHolder.content.setText(R.string.someone_fllows);
        } else if ("AtFromComment".equals(commentData.getType()) || "AtFromFeed".equals(commentData.getType())) {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.time.setVisibility(View.VISIBLE);
            // Feed mentions show the raw content. Comment mentions add a nickname prefix, built
            // from a format string, before the content.
            if ("AtFromFeed".equals(commentData.getType())) {
                viewHolder.content.setText(commentData.getContent());
                new TextWithPageLinkManager().applyLinkSpans(viewHolder.content, null);
            } else {
                String prefix = context.getString(R.string.at_from_comment_txt);
                prefix = String.format(prefix, commentData.getNickName());
                String content = prefix + commentData.getContent();
                SpannableString spanStr = new SpannableString(content);
                // Only the prefix is grayed. If the formatted prefix is 8 characters long and the
                // content is "hi", the span covers [0,8) and "hi" keeps the default color.
                spanStr.setSpan(
                                new ForegroundColorSpan(context.getResources().getColor(R.color.gray_light)), 0,
                                prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                new TextWithPageLinkManager().applyLinkSpans(viewHolder.content, spanStr);
            }
            viewHolder.productImg.setVisibility(View.VISIBLE);

            RequestManager.getImageRequest(context).startImageRequest(commentData.getFirstPicture(),
                            viewHolder.productImg, ImageOptions.getDefaultOption(context));
        }

        // The avatar opens the commenter's profile. A null member id only logs a warning.
        viewHolder.headImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String memberId = commentData.getMemberID();
                if (memberId == null) {
                    DebugLog.w("comment Adapter", "onHeadClick memberId is null");
                } else {
                    UserProfileOpener.openMemberHome(context, memberId, commentData.getMemberRole(),
                                    commentData.isAdmin());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        ((CommentsActivity) context).loadMoreComments();
    }

    class ViewHolder {
        View itemRoot;
        ImageView headImg;
        ImageView productImg;
        TextView userName;
        TextView time, timeLike;
        TextView content;
        View likeIcon;
        View bottomDivider;
        TextView loadHistory;

    }

    /**
     * Checks deletable again. Cancel has no listener, so it only closes the dialog. Confirm
     * deletes only when the context is a CommentsActivity.
     */
    private void confirmDelete(final CommentsData data) {
        if (deletable) {
            CommonDialog builder = DialogFactory.createSingleButtonDialog(context, false);
            builder.setSubTitle(context.getString(R.string.tip_delete));
            builder.setCancelButton(context.getString(R.string.cancel), null);
            builder.setConfirmButton(context.getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (context instanceof CommentsActivity) {
                        CommentsActivity activity = (CommentsActivity) context;
                        activity.deleteComment(data);
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * The current placeholder instance. It stays null until toggleUnreadHistory(true) runs, and it
     * is matched and removed on the next toggle.
     */
    private HistoryItem historyItem;

    // Placeholder row that shows the "load history comments" entry
    class HistoryItem extends CommentsData {
        private static final long serialVersionUID = 1216119313623879406L;

        /**
         * The private constructor means placeholders are created only by this adapter.
         */
        private HistoryItem() {
        }
    }

}
