/*
 * Renders one forum post in search results: avatar, nickname, honor and score badges, recommend
 * tag, formatted time, up to four thumbnails, and an info text with clickable spans. bind fills
 * everything from a BbsItem. buildInfoText trims the content, adds an optional link or live
 * suffix, and layers spans so that the content opens the post detail and the suffix opens the link
 * or the live cast. Taps on the avatar or name open the author's profile, and taps on the root
 * open the detail. setContentExpand changes the trim length for the next bind.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.LinkMovementFactory;
import com.seldalor.activity.LiveLinkSpan;
import com.seldalor.activity.PageLinkSpan;
import com.seldalor.activity.R;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.bbs.detail.BbsDetailActivity;
import com.seldalor.bbs.entity.BbsImg;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.manager.TextWithPageLinkManager;
import com.seldalor.bbs.view.BbsImgsGridView;
import com.seldalor.seller.view.BbsUserIdentifyView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class DynamicSearchItemView extends LinearLayout {

    private Context context;
    /**
     * The last bound post; the click handlers act on it.
     */
    private BbsItem item;

    @ViewInject(R.id.ivhead)
    public ImageView headImage;

    @ViewInject(R.id.sallerNameTv)
    public TextView nickNameTv;


    @ViewInject(R.id.identifyView)
    public BbsUserIdentifyView identifyView;

    @ViewInject(R.id.secondTag)
    public ImageView recommendTag;

    @ViewInject(R.id.timeTv)
    public TextView timeTv;

    @ViewInject(R.id.infoTv)
    public TextView infoTv;

    @ViewInject(R.id.imgsGv)
    public BbsImgsGridView imgsGrid;

    @ViewInject(R.id.scoreImg)
    private ImageView scoreImage;

    /**
     * Content longer than this is cut through getPlainText. A value of 0 or less turns trimming
     * off.
     */
    private int maxContentLength = 100;

    public DynamicSearchItemView(Context context) {
        this(context, null);
    }

    public DynamicSearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public void bind(BbsItem item) {
        // A null item is ignored, so the view keeps showing the previous post.
        if (item != null) {
            bindItem(item);
        }
    }

    private void bindItem(BbsItem item) {
        // Assigned first because buildInfoText reads this field.
        this.item = item;

        buildInfoText();

        nickNameTv.setText(item.getNickName());

        setTags(item);

        String headImgUrl = item.getAvatar();
        RequestManager.getImageRequest(getContext()).startImageRequest(headImgUrl, headImage,
                ImageOptions.getAvatarCircleOption(getContext()));

        timeTv.setText(TimeFormatter.getFormattedTime(item
                .getCreateTime()));

        String[] imgs = item.getPicturesThumb();

        // Stays null when the post has no thumbnails, and the grid receives null.
        ArrayList<BbsImg> datas = null;
        if (imgs != null && imgs.length > 0) {
            // 最多显示4张图片
            int num = imgs.length <= 4 ? imgs.length : 4;
            datas = new ArrayList<>(num);
            for (int i = 0; i < num; i++) {
                datas.add(new BbsImg(imgs[i]));
            }

        }
        imgsGrid.setCommonViewDatas(datas);
        // Makes the thumbnail grid itself ignore taps.
        imgsGrid.setClickable(false);
        imgsGrid.setEnabled(false);
    }


    private void setTags(BbsItem item) {
        if (item.isRecommend()) {
            recommendTag.setVisibility(VISIBLE);
            recommendTag.setImageResource(R.drawable.bbs_tj);
        } else {
            recommendTag.setVisibility(GONE);
        }
        identifyView.bindHonor(item.getHonor());
        // The score image appears only when the identify tag has a non-empty image4 URL. Otherwise
        // it is hidden, so a view bound again does not keep a previous post's image.
        if (item.getIdentifyTag() != null && !TextUtils.isEmpty(item.getIdentifyTag().getImage4())) {
            scoreImage.setVisibility(VISIBLE);
            RequestManager.getImageRequest(getContext()).startImageRequest(item.getIdentifyTag().getImage4(), scoreImage, ImageOptions.getNoDrawableOption(getContext()));
        } else {
            scoreImage.setVisibility(GONE);
        }
    }

    @OnClick({R.id.ivhead})
    public void onHeadClick(View view) {
        Log.d("BbsItemView", "onHeadClick");
        // Only an avatar tap records this event; the event name is the prefix plus the seller-feed
        // tag value. A name tap opens the profile without it.
        AnalyticsHelper.onEventWithLog(context,
                "seller_feed_avatar" + UserProfileOpener.getSellerFeedTagValue());
        openProfile();
    }

    @OnClick({R.id.sallerNameTv})
    public void onNameClick(View view) {
        openProfile();
    }

    private void openProfile() {
        if (item != null) {
            String memberId = item.getMemberID();
            // A post without a member ID is logged and skipped; role and admin flag are passed
            // through to the profile screen.
            if (memberId == null) {
                DebugLog.w("BbsAdapter", "onHeadClick memberId is null");
                return;
            }

            UserProfileOpener.openMemberHome(context, memberId,
                    item.getMemberRole(), item.isAdmin());
        }
    }

    private void init(Context context) {
        // With a null context nothing is inflated and the injected fields stay null.
        if (context != null) {
            this.context = context;
            View view = inflate(context, R.layout.dynamic_search_item, this);
            ViewUtils.inject(this, view);

            setBackgroundResource(R.color.white);
            imgsGrid.setHorizontalSpacing(UIUtil.dip2px(getContext(), 8.0));
        }
    }

    private void buildInfoText() {
        String infoText = item.getContent();
        String linkTitle = item.getLink();

        boolean hasText = false;
        boolean hasLink = false;
        boolean hasLive = false;
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(infoText)) {
            // The trimming is computed against infoTv, so it uses that view's text settings.
            if (maxContentLength > 0 && infoText.length() > maxContentLength) {
                infoText = new TextWithPageLinkManager().getPlainText(infoTv, new SpannableString(infoText), maxContentLength).toString();
            }
            stringBuffer.append(infoText);
            hasText = true;
        }
        int linkLength = 0;
        if (!TextUtils.isEmpty(linkTitle)) {
            // 链接统一显示默认标题
            linkTitle = " 【点击查看】";
            stringBuffer.append("  " + linkTitle);
            linkLength = ("  " + linkTitle).length();
            hasLink = true;
        } else if (item.isLive()) {
            linkTitle = " 【查看直播】";
            stringBuffer.append("  " + linkTitle);
            linkLength = ("  " + linkTitle).length();
            hasLive = true;
        }
        // The shared manager first applies its own link spans over the whole text; the spans below
        // are added on top.
        SpannableString spannable = new TextWithPageLinkManager().applyLinkSpans(infoTv, new SpannableString(stringBuffer));
        if (hasText) {
            // 处理内容
            PageLinkSpan textLinkSpan = new PageLinkSpan(context, infoText, null) {
                @Override
                public void onClick(View widget) {
                    openDetail(false);
                }
            };
            infoTv.setMovementMethod(LinkMovementFactory.getContentMovementMethod());
            // The content span ends where the suffix begins. For example, with 3 content
            // characters and a link, the text is 3 + 2 + 7 = 12 characters long. The content span
            // covers 0 to 3, the link span covers 5 to 12, and the two spaces at 3 and 4 get no
            // span.
            spannable.setSpan(textLinkSpan, 0, spannable.length() - linkLength, spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (hasLink) {
            // The movement method set last wins, so a link or live suffix replaces the content
            // movement method set above.
            infoTv.setMovementMethod(LinkMovementFactory.getLinkMovementMethod());
            PageLinkSpan linkSpan = new PageLinkSpan(context, item.getLink(), "#0000");
            spannable.setSpan(linkSpan, spannable.length() - linkTitle.length(), spannable.length(), spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The image span covers the same range as the clickable title, so the drawable is
            // drawn in place of the title while taps still reach the link.
            spannable.setSpan(new ImageSpan(context, R.drawable.link_default), spannable.length() - linkTitle.length(),
                    spannable.length(), spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (hasLive) {
            infoTv.setMovementMethod(LinkMovementFactory.getLinkMovementMethod());
            LiveLinkSpan linkSpan = new LiveLinkSpan(context, item.getCastID(), "#0000");
            spannable.setSpan(linkSpan, spannable.length() - linkTitle.length(), spannable.length(), spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ImageSpan(context, R.drawable.link_live), spannable.length() - linkTitle.length(),
                    spannable.length(), spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        infoTv.setText(spannable);
    }

    @OnClick({R.id.root})
    public void onClick(View view) {
        openDetail(false);
    }

    private void openDetail(boolean isForSeeComment) {
        Intent intent = new Intent(context, BbsDetailActivity.class);
        // NEW_TASK lets startActivity work when context is not an Activity; SINGLE_TOP reuses a
        // detail screen already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("BBS_ITEM", item);
        intent.putExtra("isForSeeComment", isForSeeComment);
        context.startActivity(intent);

    }

    public void setContentExpand(int textLength) {
        // Takes effect on the next bind, because buildInfoText reads the value only then.
        maxContentLength = textLength;
    }
}
