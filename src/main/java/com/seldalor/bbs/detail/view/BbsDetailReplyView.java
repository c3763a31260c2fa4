/*
 * Bottom bar of the post detail screen, holding two panes side by side in one horizontally
 * scrolling row: the action buttons (praise, comment, delete, share) and a reply input one screen
 * wide. switchToEditMode starts a Scroller animation between the panes, and the row's
 * computeScroll override drives each frame. Sending passes through a login command and a length
 * check, then hands the text to OnReplySendListener. Praise toggles the like through a
 * BusinessAction, updates the bound BbsItem and posts a BbsItemChangedEvent. Delete asks for
 * confirmation and then posts a BbsUpdateEvent. Mentions come back from AtSelectionActivity as
 * AtActionEvents, received only while the view is attached to a window.
 */
package com.seldalor.bbs.detail.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.ActionResultListener;
import com.seldalor.activity.ActionRunner;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.AtActionEvent;
import com.seldalor.activity.BbsItemChangedEvent;
import com.seldalor.activity.BbsUpdateEvent;
import com.seldalor.activity.BusinessAction;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.LocalDynamicManager;
import com.seldalor.activity.LoginCommand;
import com.seldalor.activity.LoginCommandManager;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.TextLinkHandlerChain;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.AtSelectionActivity;
import com.seldalor.bbs.detail.BbsDetailActivity;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.IBbsFlag;
import com.seldalor.bbs.entity.LikeEntity;
import com.seldalor.bbs.entity.LocalDynamicItemEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BbsDetailReplyView extends FrameLayout {
    private static final String TAG = BbsDetailReplyView.class.getSimpleName();

    /**
     * Length of the pane slide in milliseconds.
     */
    private static int SCROLL_DURATION = 200;
    /**
     * Upper bound on the length measured by TextLinkHandlerChain.countLinks, which can differ from
     * the raw character count.
     */
    public static int MAX_REPLY_LENGTH = 140;
    /**
     * Minimum milliseconds between length-limit toasts while typing.
     */
    private static long MIN_TOAST_INTERVAL = 1000;

    /**
     * Replaced in the constructor by a random per-instance ID. It is sent to AtSelectionActivity,
     * and only AtActionEvents carrying the same ID are handled.
     */
    private int atRequestCode = -1;
    private long lastToastTime = 0;
    /**
     * True while the reply pane is showing; switchToEditMode uses it to ignore calls that would
     * not change the pane.
     */
    private boolean editMode = false;

    private Scroller scroller;
    private LinearLayout actionsLayout;
    private View actionsView;

    private boolean hasAtInfo;

    private OnReplySendListener clickListener;

    @ViewInject(R.id.replyEt)
    public EditText replyEditText;
    @ViewInject(R.id.replyBt)
    public Button replyButton;
    @ViewInject(R.id.praiseTv)
    public TextView praiseText;
    @ViewInject(R.id.commentTv)
    public TextView commentText;
    @ViewInject(R.id.deleteTv)
    public TextView deleteText;

    private BusinessAction praiseTask;
    private BbsItem bbsItem;
    /**
     * X offset of the previous animation frame, read by computeScroll to decide when to hide the
     * keyboard.
     */
    private int lastScrollX;

    public BbsDetailReplyView(Context context) {
        this(context, null);
    }

    public BbsDetailReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        atRequestCode = UUID.randomUUID().hashCode();
        initLayout(context);
    }

    public void setClickListener(OnReplySendListener clickListener) {
        this.clickListener = clickListener;
    }

    @OnClick(R.id.replyBt)
    public void onReplyButtomClick(View view) {
        // The send logic is wrapped as a LoginCommand and handed to LoginCommandManager, which
        // decides when execute runs.
        LoginCommandManager.getInstance().commitCommand(getContext(), new LoginCommand() {

            @Override
            public void execute() {
                onClick(replyButton);
            }
        });
    }

    @OnClick(R.id.atIconView)
    public void onAtIconClick(View v) {
        AnalyticsHelper.onEvent2(getContext(), "miquan_Details_at");
        // The selection screen opens only when requireLogin returns true.
        if (PageHelper.requireLogin(getContext())) {
            final Intent intent = new Intent(getContext(), AtSelectionActivity.class);
            intent.putExtra("AT_ACTION_ID", atRequestCode);
            getContext().startActivity(intent);
        }
    }

    public void setHasAtInfo(boolean hasAtInfo) {
        this.hasAtInfo = hasAtInfo;
    }

    private void onClick(View view) {
        // With no listener set, a send does nothing at all, not even the length check.
        if (clickListener != null) {
            int length = TextLinkHandlerChain.create().countLinks(replyEditText.getText().toString());
            // Over the limit, only a toast is shown and the text stays in the field.
            if (length > MAX_REPLY_LENGTH) {
                ToastUtils.showToast("评论内容不能超过140个字哦");
            } else {
                setHasAtInfo(false);
                if (view == replyButton) {
                    Editable reply = replyEditText.getText();
                    // A null Editable is sent as an empty string.
                    clickListener.send(reply != null ? reply.toString() : "");
                }
            }

        }
    }

    private void initLayout(Context context) {
        if (context != null) {
            final LinearLayout.LayoutParams lpFF = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            final LinearLayout.LayoutParams lpFW = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(lpFW);

            // The linear interpolator keeps the slide at a constant speed.
            scroller = new Scroller(context, new LinearInterpolator());

            //inflate bottons layout
            actionsView = LayoutInflater.from(context).inflate(R.layout.view_bbs_control_actions, null);

            // On each frame, scrolls the row to the scroller's current position and invalidates
            // again, so the next frame is drawn until computeScrollOffset returns false.
            actionsLayout = new LinearLayout(getContext()) {
                @Override
                public void computeScroll() {
                    if (scroller.computeScrollOffset()) {
                        scrollTo(scroller.getCurrX(), scroller.getCurrY());
                        // back at the action buttons: hide the keyboard
                        if (scroller.getCurrX() == 0 && lastScrollX >= 0) {
                            UIUtil.hideSoftInput(getContext(), replyEditText);
                        }
                        lastScrollX = scroller.getCurrX();
                        // keeps the scroll going until the scroller has finished
                        invalidate();
                    }
                }
            };
            actionsLayout.setOrientation(LinearLayout.HORIZONTAL);
            actionsLayout.setGravity(Gravity.CENTER_VERTICAL);
            addView(actionsLayout, lpFF);
            // The reply pane is given the full screen width and sits to the right of the
            // match-parent actions view, so it is off screen until the row scrolls.
            int screenWidth = UIUtil.getScreenWidth(getContext());
            // add action layout
            actionsLayout.addView(actionsView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));

            LinearLayout llRepalyInput = new LinearLayout(getContext());
            LayoutInflater.from(context).inflate(R.layout.replybar, llRepalyInput);
            LinearLayout.LayoutParams replyParams = new LinearLayout.LayoutParams(screenWidth,
                    LayoutParams.WRAP_CONTENT);
            replyParams.gravity = Gravity.CENTER;
            //add reply edit text layout
            actionsLayout.addView(llRepalyInput,
                    replyParams);

            // Runs after both panes are in the tree so the injected fields and @OnClick handlers
            // resolve against the inflated children.
            ViewUtils.inject(this);

            setBackgroundResource(R.color.white);
            // init view style
            setVisibility(View.GONE);
            // content length limit
            setContentLengthLimit(replyEditText);

            // make the view clickable so clicks don't reach views below
            setOnClickListener(null);

        }
    }

    @OnClick(R.id.commentTv)
    public void handleCommentTvClick(View view) {
        switchToEditMode(true);
        replyEditText.requestFocus();
        UIUtil.showSoftInput(getContext(), replyEditText);
    }

    public void switchToEditMode(boolean isEditMode) {
        DebugLog.d(TAG, "swithToEditMode " + isEditMode);
        // A call that does not change the mode is ignored, so repeated taps do not restart the
        // slide.
        if (editMode != isEditMode) {
            editMode = isEditMode;
            int scrollX = actionsLayout.getScrollX();
            // The scroll ends at the view width in edit mode, or at 0 otherwise. Example: width
            // 1080 and scrollX 0 give dx -1080 and a delta of +1080; going back from 1080 gives a
            // delta of -1080.
            int dx = scrollX;
            if (isEditMode) {
                dx -= getWidth();
            }

            scroller.startScroll(scrollX, 0, -dx, 0, SCROLL_DURATION);
            // Invalidating starts the computeScroll frame loop.
            actionsLayout.invalidate();
        }

    }

    public void setBbsItem(BbsItem bbsItem) {
        // A null item is ignored and the previously bound item stays.
        if (bbsItem != null) {
            this.bbsItem = bbsItem;
            refreshPraiseView(this.bbsItem);
        }
    }

    protected void setContentLengthLimit(EditText editText) {
        DebugLog.d(TAG, "----------->> setContentLengthLimit()");

        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null) {
                        // The send button is highlighted while the field has text and greyed when
                        // it is empty.
                        if (s.length() > 0) {
                            replyButton.setTextColor(Color.parseColor("#ff4d6a"));
                        } else {
                            replyButton.setTextColor(Color.parseColor("#666666"));

                        }
                        int length = TextLinkHandlerChain.create().countLinks(s.toString());
                        // Example: two over-limit keystrokes 400 ms apart produce one toast,
                        // because the second comes within MIN_TOAST_INTERVAL.
                        if (length > MAX_REPLY_LENGTH && System.currentTimeMillis() - lastToastTime > MIN_TOAST_INTERVAL) {
                            lastToastTime = System.currentTimeMillis();
                            ToastUtils.showToast("评论内容不能超过140个字哦");
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits event delivery to the time the
        // view is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AtActionEvent atEvent) {
        // Mention results meant for another instance carry a different ID and are ignored.
        if (atEvent != null && atRequestCode == atEvent.getActionId()) {
            setVisibility(View.VISIBLE);
            setHasAtInfo(true);

            int curIndex = replyEditText.getSelectionStart();
            // getSelectionStart returns -1 when the field has no cursor, so the mention is then
            // inserted at the start.
            if (curIndex < 0) {
                curIndex = 0;
            }
            replyEditText.getText().insert(curIndex, atEvent.getAtTxt());
            // Links are reapplied over the whole field so the inserted mention is styled like the
            // rest.
            TextLinkHandlerChain.create().linkify(replyEditText, null);
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    switchToEditMode(true);
                    replyEditText.requestFocus();
                    UIUtil.showSoftInput(getContext(), replyEditText);
                }
            }, 500);
        }
    }

    public interface OnReplySendListener {
        void send(String reply);
    }

    @OnClick(R.id.praiseTv)
    public void onPraiseClick(View view) {
        LoginCommandManager.getInstance().commitCommand(getContext(), new LoginCommand() {

            @Override
            public void execute() {
                // Created once and reused so that ActionRunner.isActionRunning can spot a like
                // request still in flight and drop repeated taps.
                if (praiseTask == null) {
                    praiseTask = new BusinessAction(BbsDetailReplyView.this.getContext(), ApiEndpoints.getFeedLikeUrl()) {

                        @Override
                        public void prepare() {
                            AnalyticsHelper.onEventWithLog(BbsDetailReplyView.this.getContext(), "seller_feed_like"
                                    + UserProfileOpener.getSellerFeedTagValue());
                        }
                    };
                }
                if (!ActionRunner.isActionRunning(praiseTask)) {
                    Map<String, String> params = new HashMap<String, String>();
                    // Reads the bound bbsItem, so setBbsItem must have been called first.
                    params.put("FeedID", "" + bbsItem.getFeedID());
                    String isLikeValue = "Y";
                    // The request flips the current state: a liked post sends "N", any other sends
                    // "Y".
                    if (bbsItem.isLiked()) {
                        isLikeValue = "N";
                    }
                    params.put("IsLike", isLikeValue);
                    // Copied into a final local so the callback below can record the value that
                    // was sent.
                    final String finalValue = isLikeValue;
                    ActionResultListener listener = new ActionResultListener(BbsDetailReplyView.this.getContext(), LikeEntity.class, false, true) {

                        @Override
                        public boolean onRequestSuccess(IRequestResult requestResult) {
                            if (requestResult instanceof LikeEntity) {
                                LikeEntity listEntity = (LikeEntity) requestResult;
                                // isLiked still holds the old state at this point, so the server
                                // message appears only after a like and not after an unlike.
                                if (!bbsItem.isLiked() && !TextUtils.isEmpty(listEntity.msg)) {
                                    ToastUtils.showToast(listEntity.msg);
                                }
                                // The server's count replaces the local one rather than being
                                // adjusted by one.
                                int temp = listEntity.getLikes();
                                bbsItem.setLikes(temp);
                                bbsItem.setIsLiked(finalValue);
                                refreshPraiseView(bbsItem);
                                postBbsItemChanged(bbsItem);
                            }
                            return super.onRequestSuccess(requestResult);
                        }

                        @Override
                        public boolean onRequestError(int errorCode, String des) {
                            return super.onRequestError(errorCode, des);
                        }

                    };
                    ActionRunner.execute(praiseTask, params, listener);
                }
            }
        });
    }

    public void postBbsItemChanged(BbsItem bbsItem) {
        // Only posted when the host context is BbsDetailActivity; elsewhere the local state
        // changes but no event is sent.
        if (getContext() instanceof BbsDetailActivity) {
            BbsDetailActivity temp = (BbsDetailActivity) getContext();
            temp.showPersonalInfo();
            BbsItemChangedEvent eventBbsItemChanged = new BbsItemChangedEvent();
            eventBbsItemChanged.setChanged(true);
            eventBbsItemChanged.setBbsItem(bbsItem);
            EventBus.getDefault().post(eventBbsItemChanged);
            DebugLog.i(TAG, "post EventBbsItemChange");
        }
    }

    private void refreshPraiseView(BbsItem item) {
        DebugLog.d(TAG, "refreshPraiseView | item = " + item);
        // refresh praise
        int likes = item.getLikes();
        String temp = getResources().getString(R.string.praise);
        // With zero or fewer likes the plain praise label is shown; a positive count is formatted
        // instead. For example, 0 likes shows the label.
        if (likes > 0) {
            temp = UserProfileOpener.formatCount(likes);
        }
        praiseText.setText(temp);

        if (item.isLiked()) {
            praiseText.setTextColor(Color.RED);
            Drawable drawable = getResources().getDrawable(R.drawable.bbs_like_y);
            praiseText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.bbs_like_n);
            praiseText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            praiseText.setTextColor(getResources().getColorStateList(R.color.dynamic_text_color_state));
        }

        // Delete is shown when the item is marked "Y" as deletable or when isMemberPermitted
        // allows its member; the click handler is set again on each refresh.
        if (!"Y".equals(item.getDeleteAble()) && !UserProfileOpener.isMemberPermitted(item.getMemberID())) {
            deleteText.setVisibility(View.GONE);
        } else {
            deleteText.setVisibility(View.VISIBLE);
            deleteText.setEnabled(true);
            deleteText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDeleteDialog(item);
                }
            });
        }
    }

    private void showDeleteDialog(final IBbsFlag item) {
        final CommonDialog builder = DialogFactory.createSingleButtonDialog(getContext(), false);
        builder.setSubTitle(R.string.dynamic_delete_message);
        builder.setCancelButton(R.string.dynamic_delete_cancel, null);
        builder.setConfirmButton(R.string.dynamic_delete_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A BbsItem is deleted on the server. A LocalDynamicItemEntity with status -1
                // returns early, which skips the analytics event, while others are removed through
                // LocalDynamicManager.
                if (item instanceof BbsItem) {
                    deleteFeed("" + ((BbsItem) item).getFeedID());
                } else if (item instanceof LocalDynamicItemEntity) {
                    int status = ((LocalDynamicItemEntity) item).getStatus();
                    if (-1 == status) {
                        return;
                    }
                    LocalDynamicManager.getInstance(
                            getContext()).deleteEntity(
                            (LocalDynamicItemEntity) item);
                }
                AnalyticsHelper.onEventWithLog(getContext(), "seller_feed_owner_deletefeed"
                        + UserProfileOpener.getSellerFeedTagValue());
            }
        });
        builder.show();
    }

    public void deleteFeed(String feedID) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("FeedID", feedID);
        // The request and callback use the application context rather than this view's context.
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(
                ApiEndpoints.getDeleteFeedUrl(), params,
                new EntityRequestCallback(
                        HaitaoApplication.getContext(), BaseHaitaoEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // On success a BbsUpdateEvent marked as a successful delete is posted,
                        // tagged with the seller feed tag.
                        BbsUpdateEvent event = new BbsUpdateEvent();
                        event.setTag(UserProfileOpener.getSellerFeedTag());
                        event.setDeleteSuccess(true);
                        EventBus.getDefault().post(event);
                        return false;
                    }
                });
    }

    @OnClick(R.id.shareTv)
    public void onShareClikc(View view) {
        if (bbsItem != null) {
            AnalyticsHelper.onEventWithLog(getContext(), "seller_feed_share");
            String title = bbsItem.getNickName();
            // The prefix is added only when the nickname is non-empty; the title is built but not
            // passed to any of the share calls below.
            if (!TextUtils.isEmpty(title)) {
                title = "来自" + title;
            }
            String shareTxt = TextLinkHandlerChain.create().toDisplayText(bbsItem.getContent());
            if (TextUtils.isEmpty(shareTxt)) {
                shareTxt = "";
            }
            shareTxt.replace("【点击查看】", "").replace("【查看直播】", "");
            String imgUrl = "";
            String imgs[] = bbsItem.getPictures();
            // The first picture, if any, becomes the share image; otherwise it stays empty.
            if (imgs != null && imgs.length > 0) {
                imgUrl = imgs[0];
            }
            // Non-group-buy topics are shared as a topic under the original name, other
            // non-group-buy items as articles. Group-buy items are shared as a post when they
            // have a product, or else as a topic.
            if (bbsItem.isTopicAndNotGroupBuy()) {
                ShareHelper.shareTopic(getContext(), bbsItem.getOrignalTopicName(),
                        bbsItem.getShareWapUrl());
            } else if (!bbsItem.isGroupBuy()) {
                ShareHelper.shareArticle(getContext(), bbsItem.getContent(), bbsItem.getShareWapUrl(),
                        imgUrl, null);
            } else if (bbsItem.hasProduct()) {
                ShareHelper.sharePost(getContext(), bbsItem, imgUrl);
            } else {
                ShareHelper.shareTopic(getContext(), bbsItem.getTopicName(),
                        bbsItem.getShareWapUrl());
            }
        }
    }
}
