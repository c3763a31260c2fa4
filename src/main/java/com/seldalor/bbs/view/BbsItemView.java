/*
 * Renders one feed post in a list row, either a post from the server (BbsItem) or a post the
 * current user has saved locally and is still sending or failed to send (LocalDynamicItemEntity).
 * bindItem picks the binding path by the item's type; each path first calls setViewMode to reset
 * which controls are visible and enabled, then fills the header, text, topics, images and bottom
 * bar. The server path keeps the bound item in bbsItem, which every click handler and network
 * callback reads. Like, follow and comment requests capture the item at send time and redraw only
 * if this view still shows that item when the reply arrives. Pin, delete and follow outcomes are
 * reported through the listener interfaces set by the host.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.google.android.flexbox.FlexboxLayout;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.ActionResultListener;
import com.seldalor.activity.ActionRunner;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.BbsUpdateEvent;
import com.seldalor.activity.BusinessAction;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.LinkMovementFactory;
import com.seldalor.activity.LiveLinkSpan;
import com.seldalor.activity.LocalDynamicManager;
import com.seldalor.activity.LoginCommand;
import com.seldalor.activity.LoginCommandManager;
import com.seldalor.activity.PageLinkSpan;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.R;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.TextCopyHandler;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.BbsFragment;
import com.seldalor.bbs.BbsImagesPopHolder;
import com.seldalor.bbs.TopicListActivity;
import com.seldalor.bbs.detail.BbsDetailActivity;
import com.seldalor.bbs.entity.AddCommentEntity;
import com.seldalor.bbs.entity.BbsImg;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.BbsRelatedProductData;
import com.seldalor.bbs.entity.IBbsFlag;
import com.seldalor.bbs.entity.LikeEntity;
import com.seldalor.bbs.entity.LocalDynamicItemEntity;
import com.seldalor.bbs.entity.MemberEntity;
import com.seldalor.bbs.entity.TopComment;
import com.seldalor.bbs.entity.Topic;
import com.seldalor.bbs.manager.TextWithPageLinkManager;
import com.seldalor.seller.view.BbsUserIdentifyView;
import com.seldalor.sellerhome.MallHomeActivity;
import com.seldalor.sellerhome.SellerHomeActivity;
import com.seldalor.userhome.UserHomeActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list row that is rebound to new items, so every bind path must set every control it touches;
 * values left from a previous item would otherwise remain visible. Click handlers on annotated
 * methods are wired by ViewUtils.inject in init, which must run before any bind.
 */
public class BbsItemView extends LinearLayout implements TopCommentView.OnCommentActionListener {
    @ViewInject(R.id.ivhead)
    public ImageView avatarView;
    @ViewInject(R.id.sallerNameTv)
    public TextView sellerNameView;
    @ViewInject(R.id.identifyView)
    public BbsUserIdentifyView identifyView;
    @ViewInject(R.id.secondTag)
    public ImageView secondTagView;
    @ViewInject(R.id.timeTv)
    public TextView timeView;
    @ViewInject(R.id.tvRepublish)
    public LinearLayout republishView;
    @ViewInject(R.id.llSending)
    public LinearLayout sendingView;
    @ViewInject(R.id.attentionImg)
    public ImageView attentionImage;
    @ViewInject(R.id.attentionImgContainer)
    public FrameLayout attentionContainer;
    @ViewInject(R.id.infoTv)
    public TextView infoView;
    @ViewInject(R.id.topicFlowLayout)
    public FlexboxLayout topicFlowLayout;
    @ViewInject(R.id.bbsImgsContainerView)
    public BbsImgsContainerView imagesContainerView;
    @ViewInject(R.id.deleteTv)
    public TextView deleteView;
    @ViewInject(R.id.praiseTv)
    public TextView praiseView;
    @ViewInject(R.id.commentTv)
    public TextView commentView;
    @ViewInject(R.id.shareTv)
    public TextView shareView;
    @ViewInject(R.id.addressTv)
    public TextView addressView;
    @ViewInject(R.id.topCommentView)
    public TopCommentView topCommentView;
    @ViewInject(R.id.head_container)
    public RelativeLayout headContainer;
    @ViewInject(R.id.bottomContainer)
    public RelativeLayout bottomContainer;
    @ViewInject(R.id.bbsRelatedProductView)
    public BbsRelatedProductView relatedProductView;
    @ViewInject(R.id.reason)
    public TextView reasonView;
    @ViewInject(R.id.bbsItemTopContainer)
    private View topContainer;
    @ViewInject(R.id.bbsItemTopBt)
    private TextView topButton;
    @ViewInject(R.id.bbsItemTopIndicateTv)
    private View topIndicateView;
    @ViewInject(R.id.divider)
    private View dividerView;
    @ViewInject(R.id.thinDivider)
    private View thinDividerView;
    @ViewInject(R.id.scoreImg)
    private ImageView scoreImageView;
    /**
     * Read by bindBbsItem and by the follow success callback: when false, a follow button is shown
     * or hidden as a whole; when true, the button stays and shows a follow-state icon instead.
     */
    private boolean isShowAttented = false;//是否显示“已关注”和“相互关注”
    /**
     * Last server item bound; stays null until the first BbsItem bind and is not cleared when a
     * local item is bound afterwards.
     */
    private BbsItem bbsItem;
    private CommentClickListener commentClickListener;
    private HeadClickListener headClickListener;
    private PraiseChangeListener praiseChangeListener;
    private AttentionSuccessListener attentionListener;
    private ShareClickListener shareClickListener;
    /**
     * Constructor context, used to start activities and to build requests; its activity type also
     * decides which header controls are hidden.
     */
    private Context context;
    /**
     * Maximum number of content characters shown before the text is shortened; zero or a negative
     * value turns shortening off.
     */
    private int contentExpandLength = 100;
    /**
     * Each is created lazily on first use and reused, so ActionRunner.isActionRunning can refuse a
     * second tap while the first request is still in flight.
     */
    private BusinessAction praiseRequest, followRequest;
    /**
     * Count shown by the comment preview: the larger of the server's count and the number of
     * preview comments held.
     */
    private int commentsCount = 0;
    /**
     * When true, each like tap also logs a list-level analytics event before the login check.
     */
    private boolean recordPraiseClick = false;
    private String adapterName;
    private TopSuccessListener topSuccessListener;
    private String pageVersion;
    private String pageName;
    private TextCopyHandler textCopier;
    /**
     * Set by setViewMode; a tap on the text opens the detail page only when this is false.
     */
    private boolean isLocalItem = false;

    public BbsItemView(Context context) {
        // Delegates so that code-created and XML-inflated instances share the same init path.
        this(context, null);
    }

    public BbsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init inflates the row layout and injects the fields; the view is unusable if the context
        // is null because injection is then skipped.
        init(context);
    }

    public void setAdapterName(String name) {
        adapterName = name;
        // Logs the adapter name next to this view's identity so like taps can be traced to the
        // adapter that reused the row.
        DebugLog.d("BbsItemView", "setAdapterName | name = " + name + " viewName = " + this.toString());
    }

    public void setIsShowAttented(boolean isShowAttented) {
        // Must be set before binding, since bindBbsItem reads it to choose how the follow button
        // is drawn.
        this.isShowAttented = isShowAttented;
    }

    public void bindItem(IBbsFlag item) {
        // Null and item types other than the two handled ones are ignored, leaving the previous
        // binding on screen.
        if (item != null) {
            if (item instanceof BbsItem) {
                // Timestamps are shown by default in this overload.
                this.bindBbsItem((BbsItem) item, false);
            } else if (item instanceof LocalDynamicItemEntity) {
                this.bindLocalItem((LocalDynamicItemEntity) item);
            }
        }
    }

    /**
     * Same dispatch as the single-argument overload, but lets the caller hide the post time; the
     * flag has no effect on local items, which never show a time.
     */
    public void bindItem(IBbsFlag item, boolean isNotShowTime) {
        if (item != null) {
            if (item instanceof BbsItem) {
                this.bindBbsItem((BbsItem) item, isNotShowTime);
            } else if (item instanceof LocalDynamicItemEntity) {
                this.bindLocalItem((LocalDynamicItemEntity) item);
            }
        }

    }

    private void bindLocalItem(final LocalDynamicItemEntity item) {
        // Local mode disables like and comment, hides share, time, address and comment preview,
        // and clears the row click before the fields below are filled.
        setViewMode(true);

        // A local post is always the current user's, so the header comes from the logged-in
        // profile rather than from the item.
        String avatar = UserManager.getInstance().getAvatar();
        String nickName = UserManager.getInstance().getNickName();
        RequestManager.getImageRequest(getContext()).startImageRequest(avatar, avatarView, ImageOptions.getAvatarCircleOption(getContext()));
        sellerNameView.setText(nickName);
        secondTagView.setVisibility(View.GONE);
        identifyView.setVisibility(View.GONE);

        // Status -1 marks a post still being sent: the sending indicator shows and delete is
        // hidden and disabled so it cannot be removed mid-send; any other status shows the
        // republish control and an active delete.
        if (-1 == item.getStatus()) {
            sendingView.setVisibility(View.VISIBLE);
            republishView.setVisibility(View.GONE);
            deleteView.setOnClickListener(null);
            deleteView.setEnabled(false);
            // INVISIBLE rather than GONE keeps the bottom bar layout from shifting while sending.
            deleteView.setVisibility(View.INVISIBLE);
        } else {
            sendingView.setVisibility(View.GONE);
            republishView.setVisibility(View.VISIBLE);
            deleteView.setEnabled(true);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(item);
                }
            });
        }

        republishView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Republishing hands the same entity back to the local manager, which owns the
                // send and its status changes.
                LocalDynamicManager.getInstance(getContext()).publish(item);
            }
        });

        // A local post carries at most one topic, so a one-element list is built for the shared
        // tag renderer; with no topic name the list stays null and the tag row is hidden.
        List<Topic> topicList = null;
        String topicName = item.getTopicName();
        if (!TextUtils.isEmpty(topicName)) {
            Topic topic = new Topic();
            topic.setTopicID(item.getTopic());
            topic.setTopicName(topicName);
            topicList = new ArrayList<>();
            topicList.add(topic);
        }

        updateTopicTags(topicList);

        StringBuilder infos = new StringBuilder();
        // Group-buy text is used only when both time and price are present; each label comes from
        // a string resource with the full-width colon removed and wrapped in corner brackets,
        // followed by the value on its own line.
        if (!TextUtils.isEmpty(item.getTuanTime()) && !TextUtils.isEmpty(item.getTuanPrice())) {
            infos.append("【" + getResources().getString(R.string.group_purchase_time).replace("：", "") + "】" + item.getTuanTime() + "\n");
            infos.append("【" + getResources().getString(R.string.group_purchase_prise).replace("：", "") + "】" + item.getTuanPrice() + "\n");
            infos.append("【" + getResources().getString(R.string.group_purchase_description).replace("：", "") + "】" + item.getContent());
        } else {
            infos.append(item.getContent());
        }
        infoView.setText(infos.toString());
        // Passing null here lets the manager style the text already set on infoView.
        TextWithPageLinkManager textWithPageLinkManager = new TextWithPageLinkManager();
        textWithPageLinkManager.applyLinkSpans(infoView, null);
        updateItemImages(item.getPicturesArray(), item);

        // Plain labels replace any like count or liked colour left over from a previously bound
        // server item.
        praiseView.setTextColor(getResources().getColorStateList(R.color.dynamic_text_color_state));
        praiseView.setText(R.string.praise);
        commentView.setTextColor(getResources().getColorStateList(R.color.dynamic_text_color_state));
        commentView.setText(R.string.comment);

        //不显示这两块
        relatedProductView.setVisibility(View.GONE);
        reasonView.setVisibility(View.GONE);
        // Listeners are re-set on every bind so the click closure sees the current isLocalItem
        // value.
        initTextListeners();
    }

    private void bindBbsItem(BbsItem item, boolean isNotShowTime) {
        // Resets the shared controls to server mode before this item's values are applied, so
        // later lines may hide again what this call showed.
        setViewMode(false);
        this.bbsItem = item;
        // Tapping anywhere on the row opens the detail page for the item held in bbsItem at tap
        // time.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailActivity(false, false);
            }
        });
        // Must run after bbsItem is assigned, because updateContent and updateTopics read the
        // field rather than a parameter.
        updateContent();
        sellerNameView.setText(item.getNickName());
        setTags(item);

        if (!TextUtils.isEmpty(item.getReason())) {
            // The reason text is rendered as HTML markup.
            reasonView.setText(Html.fromHtml(item.getReason()));
            reasonView.setVisibility(VISIBLE);
        } else {
            reasonView.setVisibility(GONE);
        }

        String headImgUrl = item.getAvatar();

        RequestManager.getImageRequest(getContext()).startImageRequest(headImgUrl, avatarView, ImageOptions.getAvatarCircleOption(getContext()));

        if (isNotShowTime) {
            timeView.setVisibility(GONE);
        } else {
            timeView.setText(TimeFormatter.formatTime(item.getCreateTime()));
            timeView.setVisibility(VISIBLE);
        }

        updateItemImages(item.getPictures(), item);

        if (TextUtils.isEmpty(item.getAddress())) {
            addressView.setVisibility(GONE);
        } else {
            addressView.setVisibility(VISIBLE);
            addressView.setText(item.getAddress());
        }
				/*
                 * 不是现在关注的都是“关注”,非管理员
				 */
        if (isSelfItem(item)) {
            attentionContainer.setVisibility(GONE);
        } else if (!isShowAttented) {
            attentionContainer.setVisibility((!item.isFollowed() && !item.isAdmin() && !isSelfItem(item)) ? View.VISIBLE : View.GONE);
        } else {
            if (item.isFollowed()) {
                if (item.isTwoWayRelation()) {
                    attentionImage.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_mutually_default));
                    attentionContainer.setClickable(false);
                } else {
                    attentionImage.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_yiguanzhu_default));
                    attentionContainer.setClickable(false);
                }
            } else {
                attentionImage.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_attention_default));
                attentionContainer.setClickable(true);
            }
        }
        // On seller, user and mall home pages the follow control is always hidden, overriding the
        // cases above.
        if (context instanceof SellerHomeActivity ||
                context instanceof UserHomeActivity ||
                context instanceof MallHomeActivity) {
            attentionContainer.setVisibility(GONE);
        }

        refreshPraiseView(item);
        // Updates the comment count and preview, and registers this view as the preview's action
        // listener.
        updateComments(item);

        commentView.setTextColor(getResources().getColor(R.color.dynamic_enable_color));

        relatedProductView.setProducts(item.getProducts());

        // The delete control shows when the server marks the post deletable or when
        // UserProfileOpener.isMemberPermitted accepts the author's member ID.
        if ("Y".equals(item.getDeleteAble()) || UserProfileOpener.isMemberPermitted(item.getMemberID())) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setEnabled(true);
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(item);
                }
            });
        } else {
            deleteView.setVisibility(View.GONE);
        }

        initTextListeners();
        // Pin controls apply only to posts listed inside a topic and never on the detail page
        // itself.
        if (item.isTopicList() && !(getContext() instanceof BbsDetailActivity)) {
            DebugLog.i("BbsItemView", "BbsItemView, updateBbsItem(L435) isTopicList: " + item.isTopicList());
            // A thread starter sees a toggle button; other users see only the pinned frame on a
            // pinned post, with the button hidden.
            if (item.isHostIsSelf() || item.isTop()) {
                topContainer.setVisibility(View.VISIBLE);
                if (item.isHostIsSelf()) {//是楼主才有【设置置顶】或者【取消置顶】的功能
                    updateTopUI(item.isTop());
                } else if (item.isTop()) {//不是楼主,如果楼主已经设置了置顶的话,则出现一个红色的框并且不出现button
                    updateTopUI(true);
                    topButton.setVisibility(View.GONE);
                }
            } else {
                topContainer.setVisibility(View.GONE);
            }
        }
        // The score badge is loaded only when the identify tag exists and has a non-empty image4
        // URL.
        if (item.getIdentifyTag() != null && !TextUtils.isEmpty(item.getIdentifyTag().getImage4())) {
            scoreImageView.setVisibility(View.VISIBLE);
            RequestManager.getImageRequest(getContext()).startImageRequest
                    (item.getIdentifyTag().getImage4(), scoreImageView,
                            ImageOptions.getNoDrawableOption(getContext()));
        } else {
            scoreImageView.setVisibility(View.GONE);
        }
    }

    private void updateTopUI(boolean isTop) {
        // Reads bbsItem, so it must only be called after a server item is bound.
        DebugLog.i("BbsItemView", "updateTopUI() isTop: " + isTop + ", FeedId: " + bbsItem.getFeedID());
        // The button offers the opposite action: a pinned post enables the indicator frame and
        // shows the grey unpin label, an unpinned post disables the frame and shows the red pin
        // label.
        if (isTop) {
            topIndicateView.setEnabled(true);
            updateTopButton(false);
        } else {
            topIndicateView.setEnabled(false);
            updateTopButton(true);
        }
    }

    /**
     * Despite the name, true means the action offered is pinning, which is the case when the post
     * is not yet pinned.
     */
    private void updateTopButton(boolean isTop) {
        topButton.setVisibility(View.VISIBLE);
        if (isTop) {
            topButton.setText("置顶");
            topButton.setTextColor(Color.parseColor("#ff5657"));
            topButton.setBackgroundResource(R.drawable.bg_red_stoken_4_corner);
        } else {
            topButton.setTextColor(Color.parseColor("#999999"));
            topButton.setText("取消置顶");
            topButton.setBackgroundResource(R.drawable.gray_stroke_4_corner);
        }
    }

    /**
     * Builds one BbsImg per path, keeping their order; a null array gives an empty list, which
     * clears the image grid.
     */
    private void updateItemImages(String[] imgs, final IBbsFlag item) {
        DebugLog.i("BbsItemView", "BbsItemView, updateItemImgs(L489): " + Arrays.deepToString(imgs));
        int size = 0;
        if (imgs != null) {
            size = imgs.length;
        }
        ArrayList<BbsImg> imgArray = new ArrayList<BbsImg>(size);
        for (int i = 0; i < size; i++) {
            imgArray.add(new BbsImg(imgs[i]));
        }

        imagesContainerView.setViewDatas(imgArray);

        imagesContainerView.setOnBbsImgClickListener(new BbsImgsContainerView.ClickListener() {
            @Override
            public void onImgClick() {
                // Server posts open the detail page on an image tap; the large-picture analytics
                // event is logged only on the main feed page.
                if (item instanceof BbsItem) {
                    startDetailActivity(false, false);
                    if (isInBbsFragment()) {
                        //BBS点点图片看大图次数
                        AnalyticsHelper.onEventWithLog(getContext(), "miquan_BigPicture");
                    }
                } else if (item instanceof LocalDynamicItemEntity) {
                    LocalDynamicItemEntity data = (LocalDynamicItemEntity) item;
                    String tempArray[] = data.getPicturesArray();
                    int length = tempArray.length;
                    String locPaths[] = new String[length];
                    for (int i = 0; i < length; i++) {
                        locPaths[i] = "file://" + tempArray[i];
                    }
                    showPictures(locPaths, null, 0);
                }
            }
        });
    }

    /**
     * True only for posts whose member role is exactly "Buyer" and whose non-empty member ID
     * equals the logged-in member ID; seller posts are never treated as the user's own here.
     */
    private boolean isSelfItem(BbsItem item) {
        boolean isSelf = false;
        if ("Buyer".equals(item.getMemberRole())) {
            if (!TextUtils.isEmpty(item.getMemberID())) {
                String currentMemberId = UserManager.getInstance().getMemberId();
                if (item.getMemberID().equals(currentMemberId)) {
                    isSelf = true;
                }
            }
        }
        return isSelf;
    }

    /**
     * Called first by both bind paths; it records the mode for the text click handler and resets
     * visibility, enabled state and icons of the shared controls.
     */
    private void setViewMode(boolean isLocal) {
        isLocalItem = isLocal;
        if (isLocal) {
            // Local posts have no detail page, so the row click is removed.
            setOnClickListener(null);
            deleteView.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);

            praiseView.setEnabled(false);
            Drawable praiseDisable = getResources().getDrawable(R.drawable.bbs_like_n_disabled);
            praiseView.setCompoundDrawablesWithIntrinsicBounds(praiseDisable, null, null, null);
            commentView.setEnabled(false);
            Drawable commentDisable = getResources().getDrawable(R.drawable.bbs_comment_disabled);
            commentView.setCompoundDrawablesWithIntrinsicBounds(commentDisable, null, null, null);
            attentionContainer.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            topCommentView.setVisibility(View.GONE);
        } else {
            // Server mode shows the time, address, follow control and comment preview by default;
            // bindBbsItem then hides those the item does not need.
            deleteView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            republishView.setVisibility(View.GONE);
            sendingView.setVisibility(View.GONE);

            praiseView.setEnabled(true);
            Drawable praiseEnable = getResources().getDrawable(R.drawable.bbs_like_n);
            praiseView.setCompoundDrawablesWithIntrinsicBounds(praiseEnable, null, null, null);
            commentView.setEnabled(true);
            Drawable commentEnable = getResources().getDrawable(R.drawable.bbs_comment);
            commentView.setCompoundDrawablesWithIntrinsicBounds(commentEnable, null, null, null);
            attentionContainer.setVisibility(View.VISIBLE);
            addressView.setVisibility(View.VISIBLE);
            topCommentView.setVisibility(View.VISIBLE);
        }
    }

    private void setTags(BbsItem item) {
        //TAG_JingHua
        if (item.isRecommend()) {
            secondTagView.setVisibility(View.VISIBLE);
            secondTagView.setImageResource(R.drawable.bbs_tj);
        } else {
            secondTagView.setVisibility(View.GONE);
        }
        //user tag
        if (this.context instanceof SellerHomeActivity || //商家主页隐藏个人认证标签
                this.context instanceof UserHomeActivity ||
                this.context instanceof MallHomeActivity) {// 商城主页不显示个人认证标识
            identifyView.setVisibility(View.GONE);
        } else if ("Seller".equals(item.getMemberRole())) {
            identifyView.setVisibility(View.GONE);
        } else {
            identifyView.setVisibility(View.VISIBLE);

            identifyView.bindHonor(item.getHonor());
        }
    }

    @OnClick({R.id.ivhead})
    public void onHeadClick(View view) {
        Log.d("BbsItemView", "onHeadClick");
        AnalyticsHelper.onEventWithLog(context, "seller_feed_avatar" + UserProfileOpener.getSellerFeedTagValue());
        if (headClickListener != null) {
            headClickListener.onHeadClick(view, bbsItem);
        }
    }

    public void setOnHeadClickListener(HeadClickListener listener) {
        this.headClickListener = listener;
    }

    public void setOnShareClickListener(ShareClickListener listener) {
        this.shareClickListener = listener;
    }

    @OnClick({R.id.attentionImgContainer})
    public void ononAttentionContainerClick(View view) {
        // Follow runs through the login command manager, which runs the command for a logged-in
        // user; nothing happens before a server item is bound.
        if (bbsItem != null) {
            LoginCommandManager.getInstance().commitCommand(getContext(), new LoginCommand() {
                @Override
                public void execute() {
                    followUser(bbsItem.getMemberID());
                }
            });
        }
    }

    public void setIsRecordPraiseClick(boolean isRecordPraiseClick) {
        recordPraiseClick = isRecordPraiseClick;
    }

    @OnClick(R.id.praiseTv)
    public void onPraiseClick(View view) {
        // The list-level like event is logged only for hosts that enabled it, before login is
        // checked.
        if (recordPraiseClick) {
            AnalyticsHelper.onEventWithLog(getContext(), "miquan_feed_like");
        }
        DebugLog.d("BbsItemView", "onPraiseClick | mAdapterName = " + adapterName + " viewName = " + this.toString());
        LoginCommandManager.getInstance().commitCommand(getContext(), new LoginCommand() {
            @Override
            public void execute() {
                // The request object is built once per view; its prepare hook logs the feed-like
                // analytics event.
                if (praiseRequest == null) {
                    praiseRequest = new BusinessAction(context, ApiEndpoints.getFeedLikeUrl()) {
                        @Override
                        public void prepare() {
                            AnalyticsHelper.onEventWithLog(context, "seller_feed_like" + UserProfileOpener.getSellerFeedTagValue());
                        }
                    };
                }
                // A tap while the previous like request is still running is dropped, so quick
                // double taps send one request.
                if (!ActionRunner.isActionRunning(praiseRequest)) {
                    // the item the like belongs to, in case the view is rebound meanwhile
                    final BbsItem item = bbsItem;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("FeedID", "" + item.getFeedID());
                    // The request asks for the opposite of the current state: a liked post sends
                    // "N" to unlike and an unliked post sends "Y".
                    final String likeValue = item.isLiked() ? "N" : "Y";
                    params.put("IsLike", likeValue);
                    final ActionResultListener listener = new ActionResultListener(context, LikeEntity.class, false, true) {
                        @Override
                        public boolean onRequestSuccess(final IRequestResult requestResult) {
                            if (requestResult instanceof LikeEntity) {
                                LikeEntity listEntity = (LikeEntity) requestResult;
                                // The server message is toasted only when the item was not liked,
                                // which is the case for a like because the liked flag is updated
                                // just below.
                                if (!item.isLiked() && !TextUtils.isEmpty(listEntity.msg)) {
                                    ToastUtils.showToast(listEntity.msg);
                                }
                                // The server's like count replaces the local one rather than being
                                // adjusted by one.
                                int temp = listEntity.getLikes();
                                item.setLikes(temp);
                                item.setIsLiked(likeValue);
                                // Only redraws when this view still shows the same item object;
                                // the listener below is told in either case so the host list can
                                // update its data.
                                if (item == bbsItem) {
                                    refreshPraiseView(bbsItem);
                                }
                                if (praiseChangeListener != null) {
                                    praiseChangeListener.onPraiseChanged(item);
                                }
                            }
                            return super.onRequestSuccess(requestResult);
                        }

                        @Override
                        public boolean onRequestError(int errorCode, String des) {
                            return super.onRequestError(errorCode, des);
                        }
                    };
                    ActionRunner.execute(praiseRequest, params, listener);
                }
            }
        });

    }

    @OnClick(R.id.commentTv)
    public void onCommentClick(View view) {
        // Opens the detail page focused on comments with the keyboard raised for typing.
        startDetailActivity(true, true);
    }

    private boolean isInBbsFragment() {
        // The page name set by setPageName is compared with the simple class name of BbsFragment
        // to decide whether main-feed analytics events fire.
        return BbsFragment.class.getSimpleName().equals(pageName);
    }

    @OnClick(R.id.shareTv)
    public void onShareClikc(View view) {
        if (bbsItem != null) {
            if (isInBbsFragment()) {
                //BBS点击分享次数
                AnalyticsHelper.onEventWithLog(getContext(), "miquan_share");
            }
            // A host listener fully replaces the built-in share.
            if (shareClickListener != null) {
                shareClickListener.onShareClick(view, bbsItem);
            } else {
                String title;
                // The share title is the author prefix plus nickname, or empty when there is no
                // nickname.
                String nickName = bbsItem.getNickName();
                if (!TextUtils.isEmpty(nickName)) {
                    title = "来自" + nickName;
                } else {
                    title = "";
                }
                // Shares the text as displayed, so the two link marker strings added by
                // updateContent are removed from it.
                String shareTxt = (infoView.getText()).toString();
                if (TextUtils.isEmpty(shareTxt)) {
                    shareTxt = "";
                }

                shareTxt = shareTxt.replace("【点击查看】", "").replace("【查看直播】", "");
                String imgUrl = "";
                // Only the first picture is shared; with no pictures the URL stays empty.
                String[] imgs = bbsItem.getPictures();
                if (imgs != null && imgs.length > 0) {
                    imgUrl = imgs[0];
                }

                // Topic posts that are not group buys share the original topic. Group-buy posts
                // share as a post when they have products, or as a topic otherwise. Other posts
                // share as an article with the first picture, if any.
                if (bbsItem.isTopicAndNotGroupBuy()) {//话题帖
                    ShareHelper.shareTopic(getContext(), bbsItem.getOrignalTopicName(), bbsItem.getShareWapUrl());
                } else if (bbsItem.isGroupBuy()) {//拼团消息
                        if (bbsItem.hasProduct()) {//有商品的话
                            ShareHelper.sharePost(getContext(), bbsItem, imgUrl);
                        } else {//没商品的话
                            ShareHelper.shareTopic(getContext(), bbsItem.getTopicName(), bbsItem.getShareWapUrl());
                        }
                } else {
                    ShareHelper.shareArticle(getContext(), bbsItem.getContent(), bbsItem.getShareWapUrl(), imgUrl, null);
                }

            }
        }
    }

    private void initTextListeners() {
        // A long press offers a copy menu of the full displayed text; the copy handler is created
        // on first use and reused.
        infoView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null == textCopier)
                    textCopier = new TextCopyHandler();
                textCopier.showCopyOnlyMenu(getContext(), infoView.getText().toString());
                return true;
            }
        });
        infoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with no text selection opens the detail page for server posts; if a
                // selection exists the tap only clears it, so selecting text does not navigate.
                if (infoView.getSelectionStart() == -1 && infoView.getSelectionEnd() == -1) {
                    if (!isLocalItem) {
                        startDetailActivity(false, false);
                    }
                } else {
                    Selection.removeSelection((Spannable) infoView.getText());
                }
            }
        });
    }

    private void init(Context context) {
        if (context != null) {
            this.context = context;
            // Inflates the row layout into this view, then injects the annotated fields and click
            // handlers from that layout.
            View view = LayoutInflater.from(context).inflate(R.layout.bbs_item, this);
            setOrientation(VERTICAL);
            ViewUtils.inject(this, view);
            setBackgroundResource(R.color.white);
        }
    }

    private void updateTopics() {
        // Server posts may carry several topics; an empty or null list hides the tag row.
        this.updateTopicTags(bbsItem.getTopics());
    }

    private void updateTopicTags(List<Topic> topicList) {
        if (topicList != null && !topicList.isEmpty()) {
            topicFlowLayout.setVisibility(View.VISIBLE);
            // Old tags are removed first because the row is reused for other posts.
            topicFlowLayout.removeAllViews();
            FrameLayout frameLayout;
            TextView textView;
            for (final Topic topic :
                    topicList) {
                frameLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.bbs_topic_item, null);
                textView = (TextView) frameLayout.findViewById(R.id.topic_name);
                textView.setText(topic.getTopicName());
                frameLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = getContext();
                        AnalyticsHelper.onEvent(context, "miquan_tag");
                        // On a topic page, tapping the tag of the topic already shown does
                        // nothing, which avoids stacking the same page again.
                        if (context instanceof TopicListActivity) {
                            TopicListActivity topicListActivity = (TopicListActivity) context;
                            Topic topicTemp = topicListActivity.getTopic();
                            if (topic.equals(topicTemp)) {
                                return;
                            }
                        }
                        Intent intent = new Intent(context, TopicListActivity.class);
                        intent.putExtra("data", topic);
                        context.startActivity(intent);
                    }
                });
                topicFlowLayout.addView(frameLayout);
            }
        } else {
            topicFlowLayout.setVisibility(View.GONE);
        }
    }

    private void updateContent() {
        this.updateTopics();
        // Builds the post text, then adds up to two kinds of clickable spans: the body opens the
        // detail page and a trailing marker opens either the link or the live broadcast.
        String content = bbsItem.getContent();
        String link = bbsItem.getLink();
        StringBuffer infoBuffer = new StringBuffer();
        // Bit 2 means body text is present, bit 4 a link marker and bit 8 a live marker; link and
        // live are exclusive because of the else-if below.
        int flags = 0;
        if (!TextUtils.isEmpty(content)) {
            // Text longer than the limit is replaced by the manager's shortened plain text; with
            // the default of 100, a 150-character body is shortened and a 90-character one is
            // kept.
            if (contentExpandLength > 0 && content.length() > contentExpandLength) {
                TextWithPageLinkManager textWithPageLinkManager = new TextWithPageLinkManager();
                content = (textWithPageLinkManager.getPlainText(infoView, new SpannableString(content), contentExpandLength)).toString();
            }
            infoBuffer.append(content);
            flags |= 2;
        }

        int linkLength = 0;
        if (!TextUtils.isEmpty(link)) {
            // The item's link value is replaced by a fixed marker label; the real URL is read
            // again from bbsItem when the span is built.
            link = " 【点击查看】";
            infoBuffer.append("  " + link);
            // The marker plus its two-space separator, for example 2 + 7 = 9 characters, is
            // excluded from the body span so the two spans never overlap.
            linkLength = ("  " + link).length();
            flags |= 4;
        } else if (bbsItem.isLive()) {
            link = " 【查看直播】";
            infoBuffer.append("  " + link);
            flags |= 8;
            linkLength = ("  " + link).length();
        }
        TextWithPageLinkManager textWithPageLinkManager = new TextWithPageLinkManager();
        // Link styling from the manager is applied first; the spans below are added on top of its
        // result.
        SpannableString span = textWithPageLinkManager.applyLinkSpans(infoView, new SpannableString(infoBuffer));

        if ((flags & 2) == 2) {
            PageLinkSpan clickSpan = new PageLinkSpan(context, content, null) {
                @Override
                public void onClick(View widget) {
                    startDetailActivity(false, false);
                }
            };
            infoView.setMovementMethod(LinkMovementFactory.createPageLinkMovement());
            // The body span covers everything before the marker, for example 0 to 20 for a
            // 20-character body followed by the 9-character marker in a 29-character text; with no
            // marker it covers the whole text.
            span.setSpan(clickSpan, 0, span.length() - linkLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if ((flags & 4) == 4) {
            // A later setMovementMethod call replaces an earlier one, so when a marker exists its
            // link movement is the one in effect.
            infoView.setMovementMethod(LinkMovementFactory.createLinkMovement());
            // The marker spans cover only the marker label itself, characters 22 to 29 in the
            // example above, leaving the two separator spaces unspanned; the image span draws an
            // icon over the same range.
            span.setSpan(new PageLinkSpan(context, bbsItem.getLink(), "#0000"), span.length() - link.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ImageSpan(context, R.drawable.link_default, ImageSpan.ALIGN_BASELINE), span.length() - link.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if ((flags & 8) == 8) {
            infoView.setMovementMethod(LinkMovementFactory.createLinkMovement());
            span.setSpan(new LiveLinkSpan(context, bbsItem.getCastID(), "#0000"), span.length() - link.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ImageSpan(context, R.drawable.link_live, ImageSpan.ALIGN_BASELINE), span.length() - link.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        infoView.setText(span);
    }

    /**
     * 刷新点赞按钮显示
     */
    private void refreshPraiseView(BbsItem item) {
        DebugLog.d("BbsItemView", "refreshPraiseView | item = " + item);
        // A positive count replaces the like label with the formatted count; zero or less shows
        // the plain label.
        int likes = item.getLikes();
        String temp = getResources().getString(R.string.praise);
        if (likes > 0) {
            temp = UserProfileOpener.formatCount(likes);
        }
        praiseView.setText(temp);
        // A liked post shows the filled icon in red; otherwise the outline icon and the state
        // colour list are restored.
        if (item.isLiked()) {
            praiseView.setTextColor(0xffff0000);
            Drawable drawable = getResources().getDrawable(R.drawable.bbs_like_y);
            praiseView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.bbs_like_n);
            praiseView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            praiseView.setTextColor(getResources().getColorStateList(R.color.dynamic_text_color_state));
        }
    }

    private void updateComments(BbsItem item) {
        ArrayList<TopComment> comments = item.getTopComments();
        // A null preview list counts as zero.
        int count = comments == null ? 0 : comments.size();
        // The server total can lag behind the held preview, so the larger wins; for example a
        // total of 3 with 5 preview comments shows 5.
        commentsCount = Math.max(item.getComments(), count);
        setCommentsSize(commentsCount);
        topCommentView.setClickListener(this);
        topCommentView.setComments(comments, commentsCount);
    }

    // 现在只用topCommentView
    private void setCommentsSize(int size) {
    }

    public void hideTopComments() {
        // Binding a server item shows the preview again through setViewMode, so this must be
        // called after each bind to stay hidden.
        topCommentView.setVisibility(View.GONE);
    }

    public void hideExtraViews() {
        // Keeps only the post text, topic tags and related products; the header, images, bottom
        // bar, both dividers and comment preview are hidden.
        headContainer.setVisibility(View.GONE);
        imagesContainerView.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        thinDividerView.setVisibility(View.GONE);
        hideTopComments();
    }

    public void hideDetailViews() {
        // The counterpart of hideExtraViews: the header, reason and related products stay while
        // the text, tags, images, bottom bar, thin divider and preview are hidden.
        topicFlowLayout.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
        imagesContainerView.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        thinDividerView.setVisibility(View.GONE);
        hideTopComments();
    }

    public void onRecycle() {
    }

    public void hideRelatedProducts() {
        relatedProductView.setVisibility(View.GONE);
    }

    /**
     * Posts a comment or reply on the bound post; toCommentId and toMemberId name the comment and
     * member being answered.
     */
    public void sendComment(final String content, int toCommentId, final String toMemberId, final CommentListener commentListener) {
        IBusinessRequest businessRequest = RequestManager.getRequest(context);
        // With no request object nothing is sent and the listener is not called.
        if (businessRequest != null) {
            // the item the comment belongs to, in case the view is rebound meanwhile
            final BbsItem item = bbsItem;
            Map<String, String> params = new HashMap<>();
            params.put("ToFeedID", "" + bbsItem.getFeedID());
            params.put("ToCommentID", "" + toCommentId);
            params.put("Content", content);
            params.put("ToMemberID", toMemberId);
            businessRequest.startRequest(ApiEndpoints.getSnsCommentUrl(), params,
                    new EntityRequestCallback(context, AddCommentEntity.class, false) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult requestResult) {
                            Log.e("BbsItemView", "onRequestSuccess ...");
                            if (requestResult instanceof AddCommentEntity) {
                                AddCommentEntity listEntity = (AddCommentEntity) requestResult;
                                if (commentListener != null) {
                                    // The caller is told before the entity is examined, so input
                                    // can be cleared even when no comments come back.
                                    commentListener.onCommentSuccess();
                                }
                                if (listEntity != null) {
                                    if (!TextUtils.isEmpty(listEntity.msg)) {
                                        ToastUtils.showToast(listEntity.msg);
                                    }
                                    ArrayList<TopComment> datas = listEntity.getData();
                                    if (datas != null) {
                                        int sizeNew = datas.size();
                                        // New comments raise the count by their number and are put
                                        // at the front of the preview list, newest first.
                                        int temp = item.getComments() + sizeNew;
                                        item.setComments(temp);
                                        item.getTopComments().addAll(0, datas);
                                        // The preview is redrawn only if this view still shows the
                                        // commented item.
                                        if (item == bbsItem) {
                                            updateComments(bbsItem);
                                        }
                                    }
                                }
                            }
                            return true;
                        }

                        @Override
                        public boolean onRequestError(int errorCode, String des) {
                            if (commentListener != null) {
                                commentListener.onCommentError();
                            }
                            return super.onRequestError(errorCode, des);
                        }
                    });
        }
    }

    private void followUser(final String followId) {
        // Built once per view; its prepare hook logs the follow analytics event.
        if (followRequest == null) {
            followRequest = new BusinessAction(context, ApiEndpoints.getFollowMemberUrl()) {
                @Override
                public void prepare() {
                    AnalyticsHelper.onEventWithLog(context, "seller_feed_follow" + UserProfileOpener.getSellerFeedTagValue());

                }
            };
        }
        // A tap while a follow request is running is ignored.
        if (!ActionRunner.isActionRunning(followRequest)) {
            // the item the follow belongs to, in case the view is rebound meanwhile
            final BbsItem item = bbsItem;
            Map<String, String> params = new HashMap<String, String>();
            params.put("FollowUID", followId);
            ActionResultListener listener = new ActionResultListener(context, MemberEntity.class, true) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    // The bound check is taken once; the item's data is updated whether or not the
                    // view still shows it.
                    boolean isBound = item == bbsItem;
                    // In plain mode the follow button simply disappears; in state mode the icon
                    // switches according to whether the new relation is one-way or mutual.
                    if (!isShowAttented) {
                        if (isBound) {
                            attentionContainer.setVisibility(View.GONE);
                        }
                    } else {
                        MemberEntity memberEntity = (MemberEntity) requestResult;
                        if (memberEntity.getData().isOneWayRelation()) {
                            if (isBound) {
                                attentionImage.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_yiguanzhu_default));
                                attentionContainer.setClickable(true);
                            }
                            item.setIsOneWayRelation(true);
                        } else {
                            if (isBound) {
                                attentionImage.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_mutually_default));
                                attentionContainer.setClickable(false);
                            }
                            item.setIsOneWayRelation(false);
                        }
                    }
                    // The item is marked followed and the host listener is called after either
                    // branch.
                    item.setIsFollowed("Y");
                    attentionListener.onAttentionSuccess(item);
                    return super.onRequestSuccess(requestResult);
                }
            };
            ActionRunner.execute(followRequest, params, listener);
        }

    }

    private void showPictures(String[] pictures, ArrayList<BbsRelatedProductData> products, int position) {
        AnalyticsHelper.onEventWithLog(context, "seller_feed_original_pic" + UserProfileOpener.getSellerFeedTagValue());
        // A null or empty picture array shows nothing, though the analytics event is still logged.
        if (pictures != null && pictures.length > 0) {
            BbsImagesPopHolder bbsImagesPopHolder = new BbsImagesPopHolder(getContext(), pictures, products, position);
            bbsImagesPopHolder.setTrackTag(UserProfileOpener.getSellerFeedTagValue());
            bbsImagesPopHolder.show();
        }
    }

    //评论："..."事件,跳转二级页面
    @Override
    public void onCommentAction(Boolean isMore, Object data, int position, View view) {
        AnalyticsHelper.onEventWithLog(context, "seller_feed_commentmore" + UserProfileOpener.getSellerFeedTagValue());
        // Opens the detail page in comment mode without the keyboard.
        startDetailActivity(true, false);
    }

    @OnClick(R.id.bbsItemTopBt)
    private void handleBbsTopItemTopClicked(View view) {
        if (bbsItem != null) {
            AnalyticsHelper.onEventCount(getContext(), "miquan_topic_host_Top");
            // A pinned post sends only the topic ID to the unpin endpoint; an unpinned post sends
            // topic and feed IDs to the pin endpoint.
            if (bbsItem.isTop()) {//取消置顶
                Map<String, String> parasm = new HashMap<>();
                parasm.put("TopicID", bbsItem.getTopicID());
                RequestManager.getRequest(getContext())
                        .startRequest(ApiEndpoints.getHostClearTopUrl(),
                                parasm,
                                new EntityRequestCallback(getContext(), BaseHaitaoEntity.class, true, true) {
                                    @Override
                                    public boolean onRequestSuccess(IRequestResult requestResult) {
                                        ToastUtils.showToast("取消置顶成功");
                                        // The view does not redraw its pin controls itself; the
                                        // host is expected to update the data and rebind, and the
                                        // pin state is taken from the request branch, not from the
                                        // response.
                                        if (null != topSuccessListener)
                                            topSuccessListener.onTopSuccess(false, bbsItem);
                                        return true;
                                    }
                                });

            } else {//置顶
                Map<String, String> parasm = new HashMap<>();
                parasm.put("TopicID", bbsItem.getTopicID());
                parasm.put("FeedID", bbsItem.getFeedID() + "");
                RequestManager.getRequest(getContext())
                        .startRequest(ApiEndpoints.getHostSetTopUrl(),
                                parasm,
                                new EntityRequestCallback(getContext(), BaseHaitaoEntity.class, true, true) {
                                    @Override
                                    public boolean onRequestSuccess(IRequestResult requestResult) {
                                        ToastUtils.showToast("置顶成功");
                                        if (null != topSuccessListener)
                                            topSuccessListener.onTopSuccess(true, bbsItem);
                                        return true;
                                    }
                                });
            }
        }
    }

    private void startDetailActivity(boolean isForSeeComment, boolean isNeedShowSoftInput) {
        Intent intent = new Intent(this.context, BbsDetailActivity.class);
        // NEW_TASK lets the start work from a non-activity context; SINGLE_TOP reuses a detail
        // page already at the top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The whole item is passed as an extra, so the detail page starts with the data this view
        // holds.
        intent.putExtra("BBS_ITEM", bbsItem);
        intent.putExtra("isForSeeComment", isForSeeComment);
        intent.putExtra(BbsDetailActivity.EXTRA_NEED_SHOW_SOFT_INPUT, isNeedShowSoftInput);
        context.startActivity(intent);
    }

    public interface HeadClickListener {
        public void onHeadClick(View view, BbsItem item);
    }

    public interface ShareClickListener {
        public void onShareClick(View view, BbsItem item);
    }

    /**
     * A marker type with no methods; the listener set through setCommentClickListener is stored
     * but never called in this class.
     */
    public interface CommentClickListener {
    }

    public interface PraiseChangeListener {
        public void onPraiseChanged(BbsItem item);
    }

    public interface AttentionSuccessListener {
        public void onAttentionSuccess(BbsItem item);
    }

    public interface TopSuccessListener {
        public void onTopSuccess(boolean isTop, BbsItem bbsItem);
    }

    public interface CommentListener {
        public void onCommentSuccess();

        public void onCommentError();
    }

    public void setCommentClickListener(CommentClickListener listener) {
        commentClickListener = listener;
    }

    public void setContentExpand(int length) {
        // Takes effect on the next bind, since updateContent reads it only while building the
        // text.
        contentExpandLength = length;
    }

    public void setBbsPraiseChangeListener(PraiseChangeListener listener) {
        praiseChangeListener = listener;
    }

    public void setBbsAttentionSeccessListener(AttentionSuccessListener listener) {
        attentionListener = listener;
    }

    private void showDeleteDialog(final IBbsFlag item) {
        CommonDialog builder = DialogFactory.createSingleButtonDialog(getContext(), false);
        builder.setSubTitle(R.string.dynamic_delete_message);
        builder.setCancelButton(R.string.dynamic_delete_cancel, null);
        // Confirming deletes server posts through the API and local posts through the local
        // manager; a local post still sending is left alone and skips the analytics event.
        builder.setConfirmButton(R.string.dynamic_delete_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (item instanceof BbsItem) {
                    deleteFeed(((BbsItem) item).getFeedID() + "");
                } else if (item instanceof LocalDynamicItemEntity) {
                    int status = ((LocalDynamicItemEntity) item).getStatus();
                    if (-1 == status) {
                        return;
                    }
                    LocalDynamicManager.getInstance(getContext()).deleteEntity((LocalDynamicItemEntity) item);
                }
                AnalyticsHelper.onEventWithLog(context, "seller_feed_owner_deletefeed" + UserProfileOpener.getSellerFeedTagValue());
            }
        });
        builder.show();
    }

    public void deleteFeed(String feedID) {
        Map<String, String> params = new HashMap<>();
        params.put("FeedID", feedID);
        // The application context is used, so the request and its callback do not depend on this
        // row's activity.
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(
                ApiEndpoints.getDeleteFeedUrl(),
                params, new EntityRequestCallback(HaitaoApplication.getContext(), BaseHaitaoEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // Success is broadcast on the default EventBus with the seller feed tag,
                        // letting any list that shows the post remove it.
                        BbsUpdateEvent event = new BbsUpdateEvent();
                        event.setTag(UserProfileOpener.getSellerFeedTag());
                        event.setDeleteSuccess(true);
                        EventBus.getDefault().post(event);
                        return false;
                    }
                });
    }

    public void setOnTopSuccesListener(TopSuccessListener onTopSuccesListener) {
        this.topSuccessListener = onTopSuccesListener;
    }

    public void setDividerVisiable(boolean visiable) {
        // Exactly one of the two dividers is shown: the full divider when true, the thin one when
        // false.
        dividerView.setVisibility(visiable ? View.VISIBLE : View.GONE);
        thinDividerView.setVisibility(visiable ? View.GONE : View.VISIBLE);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
        // The page version is looked up from the map at the same time so both values always refer
        // to the same page.
        this.pageVersion = PageVersionMap.getVersion(pageName);
    }

}
