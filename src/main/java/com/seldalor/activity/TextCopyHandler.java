/*
 * Builds small popup menus of copy, delete and report actions for comments and shows them in a
 * dialog whose reference is kept in one field. showCommentMenu and showTopCommentMenu unpack
 * comment objects and hand the fields to showCommentActions or showCopyMenuWithIds, which build a
 * vertical panel, create one TextView per action and pass the panel to showDialog. Each item's
 * click listener runs its action by label resource ID and then dismisses the stored dialog. Delete
 * posts to the server and reports success through CommentDeleteListener, copy writes display text
 * to the clipboard, and report opens a web page.
 */
package com.seldalor.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.entity.CommentsData;
import com.seldalor.bbs.entity.TopComment;

import java.util.HashMap;
import java.util.Map;

public class TextCopyHandler {
    /**
     * Holds only the most recently shown dialog; showing another replaces the reference, and
     * dismissDialog acts on that one.
     */
    private Dialog dialog;

    /**
     * The first argument is passed on as memberID and checked against the viewer in
     * canOperateOnComment.
     */
    public void showCommentMenu(final Context context, String bbsMemberID, final CommentsData commentsData, CommentDeleteListener onCommentDeleteListener) {
                this.showCommentActions(context, bbsMemberID,commentsData.getDeleteAble(),commentsData.getMemberID(),commentsData.getContent(),commentsData.getCommentID(),commentsData.getToFeedID(), onCommentDeleteListener);
    }

    public void showCommentActions(final Context context, String memberID, String deleteAble, String commentMemberID, final String commentContent, final String commentID,String toFeedID,CommentDeleteListener onCommentDeleteListener) {
        LinearLayout viewPack = new LinearLayout(context);
        viewPack.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(UIUtil.dip2px(context, 100), 0, UIUtil.dip2px(context, 100), 0);
        viewPack.setLayoutParams(params);
        viewPack.setBackgroundResource(R.drawable.bbs_dialog_bg);
        TextView copy = createMenuItem(context, R.string.bbs_copy, commentContent,commentID,toFeedID);
        // Own comment gives copy and delete; a comment where memberID is the viewer and the author
        // is not, or one flagged deleteAble "Y", gives copy, delete and report; anything else
        // gives copy and report. The own-comment check runs first, so deleteAble never adds report
        // to the viewer's own comment.
        if (isCurrentMember(commentMemberID)) {
            viewPack.addView(copy);
            // Only delete items get the delete listener; copy and report items are built with
            // null.
            viewPack.addView(createMenuItemWithListener(context, R.string.bbs_delete, commentContent,commentID,toFeedID,onCommentDeleteListener));
        } else if (canOperateOnComment(memberID,commentMemberID) || "Y".equals(deleteAble)) {
            viewPack.addView(copy);
            viewPack.addView(createMenuItemWithListener(context, R.string.bbs_delete, commentContent,commentID,toFeedID,onCommentDeleteListener));
            viewPack.addView(createMenuItem(context, R.string.bbs_report, commentContent,commentID,toFeedID));
        } else {
            viewPack.addView(copy);
            viewPack.addView(createMenuItem(context, R.string.bbs_report, commentContent,commentID,toFeedID));
        }
        showDialog(context, viewPack);
    }

    public void showTopCommentMenu(final Context context, TopComment topComment) {
        // Both IDs are turned into strings by concatenating them with an empty string.
        showCopyMenuWithIds(context, topComment.getContent(), topComment.getCommentID() + "",topComment.getToFeedID() + "");
    }

    public void showCopyMenuWithIds(final Context context, final String commentContent, final String commentID,String toFeedID) {
        LinearLayout viewPack = new LinearLayout(context);
        viewPack.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(UIUtil.dip2px(context, 100), 0, UIUtil.dip2px(context, 100), 0);
        viewPack.setLayoutParams(params);
        viewPack.setBackgroundResource(R.drawable.bbs_dialog_bg);
        TextView copy = createMenuItem(context, R.string.bbs_copy, commentContent,commentID,toFeedID);
        viewPack.addView(copy);
        showDialog(context, viewPack);
    }

    /**
     * Builds its copy item inline with the R.string.copy label instead of createMenuItem, so its
     * click copies and dismisses without going through the switch.
     */
    public void showCopyOnlyMenu(final Context context, final String commentContent) {
        LinearLayout viewPack = new LinearLayout(context);
        viewPack.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(UIUtil.dip2px(context, 100), 0, UIUtil.dip2px(context, 100), 0);
        viewPack.setLayoutParams(params);
        viewPack.setBackgroundResource(R.drawable.bbs_dialog_bg);
        TextView copy = new TextView(context);
        copy.setText(R.string.copy);
        copy.setTextColor(Color.BLACK);
        copy.setBackground(context.getResources().getDrawable(R.drawable.context_menu_item_bg));
        int padding = UIUtil.dip2px(context, 13);
        copy.setPadding(padding, padding, padding, padding);
        copy.setLayoutParams(new LinearLayout.LayoutParams(UIUtil.dip2px(context, 200), LinearLayout.LayoutParams.WRAP_CONTENT));
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextCopyHandler.this.copy(commentContent, context);
                TextCopyHandler.this.dismissDialog();
            }
        });
        viewPack.addView(copy);
        showDialog(context, viewPack);
    }

    private void showDialog(Context context, View view) {
        dialog = new Dialog(context, R.style.bbsCustomDialog);
        dialog.setContentView(view);
        // A touch outside the panel cancels the dialog without running any action.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private View.OnClickListener createMenuClickListener(final Context context,final int strId, final String commentContent, final String commentID,String toFeedID,final CommentDeleteListener onCommentDeleteListener) {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label resource ID chooses the action; an ID not listed here only dismisses
                // the dialog.
                switch (strId) {
                    case R.string.bbs_copy:
                        TextCopyHandler.this.copy(commentContent, context);
                        break;
                    case R.string.bbs_delete:
                        // This only starts the request; the dialog closes right away and the
                        // listener hears back later on success.
                        TextCopyHandler.this.delete(context, commentID, onCommentDeleteListener);
                        break;
                    case R.string.bbs_report:
                        UserProfileOpener.openCommentWebPage(context, commentID);
                        break;
                }
                TextCopyHandler.this.dismissDialog();
            }
        };
        return onClickListener;
    }

    private void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            // Clearing the field makes a second dismiss do nothing.
            this.dialog = null;
        }
    }

    private void copy(String content, Context context) {
        // Null content becomes empty, so toDisplayText and trim never receive null.
        if (content == null) {
            content = "";
        }
        // The text passes through TextLinkHandlerChain.toDisplayText, and that result is trimmed
        // before it reaches the clipboard.
        content = TextLinkHandlerChain.create().toDisplayText(content);
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }

    private void delete(final Context context, final String commentID, final CommentDeleteListener onCommentDeleteListener){
        Map<String, String> params = new HashMap<String, String>();
        params.put("CommentID", commentID);
        // Sends the comment ID under the key CommentID to the delete endpoint, expecting a
        // BaseHaitaoEntity response.
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getDeleteSnsCommentUrl(), params, new EntityRequestCallback(context, BaseHaitaoEntity.class) {

            @Override
            public boolean onRequestSuccess(IRequestResult iRequestResult) {
                // The listener is optional; without one a successful delete triggers nothing
                // further here.
                if (onCommentDeleteListener != null){
                    onCommentDeleteListener.onCommentDelete(commentID);
                }
                return false;
            }
        });
    }

    private TextView createMenuItem(final Context context, final int strId, final String commentContent, final String commentID,String toFeedID) {
        return createMenuItemWithListener(context, strId, commentContent,commentID,toFeedID,null);
    }

    /**
     * Each item is 200 dp wide with 13 dp padding on every side, and gets its own click listener
     * built from the same arguments.
     */
    private TextView createMenuItemWithListener(final Context context, final int strId, final String commentContent, final String commentID,String toFeedID,final CommentDeleteListener onCommentDeleteListener){
        TextView textView = new TextView(context);
        textView.setText(strId);
        textView.setTextColor(Color.BLACK);
        int padding = UIUtil.dip2px(context, 13);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackground(context.getResources().getDrawable(R.drawable.context_menu_item_bg));
        textView.setLayoutParams(new LinearLayout.LayoutParams(UIUtil.dip2px(context, 200), LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setOnClickListener(createMenuClickListener(context, strId, commentContent,commentID,toFeedID,onCommentDeleteListener));
        return textView;
    }


    public boolean isCurrentMember(String commentMemberID) {
        return UserManager.getInstance().isMyself(commentMemberID);
    }

    /**
     * True only when the viewer is bbsMemberID and did not write the comment; for viewer X, (X, Y)
     * gives true while (X, X) and (Y, Z) give false.
     */
    public boolean canOperateOnComment(String bbsMemberID,String commentMemberID) {
        UserManager helper = UserManager.getInstance();
        return helper.isMyself(bbsMemberID) && !helper.isMyself(commentMemberID);
    }

    /**
     * Called with the deleted comment's ID after the server reports success.
     */
    public interface CommentDeleteListener{
        public void onCommentDelete(String commentID);
    }
}
