/*
 * A list row for one shop promotion. It is a FrameLayout that inflates its own item layout into
 * itself and binds the child views to its fields through xUtils annotations. Setters then fill in
 * the avatar, title, content, time and unread dot.
 */
package com.seldalor.message.shoppromotions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.R;
import com.seldalor.activity.ImageOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShopPromotionItemView extends FrameLayout {
    @ViewInject(R.id.shop_promotion_head_iv)
    private ImageView headerImage;
    @ViewInject(R.id.shop_promotion_title_tv)
    private TextView titleText;
    @ViewInject(R.id.shop_promotion_content_tv)
    private TextView contentText;
    @ViewInject(R.id.shop_promotion_time_tv)
    private TextView timeText;
    @ViewInject(R.id.unread_msg_dot)
    private View unReadDot;
    @ViewInject(R.id.content)
    private View contentContainer;

    public ShopPromotionItemView(Context context) {
        this(context, null);
    }

    public ShopPromotionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance inflates the layout before injecting;
     * injecting first would find none of the annotated ids and leave the fields null.
     */
    public ShopPromotionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_shop_promotion, this);
        ViewUtils.inject(this);
    }

    public void setHeaderUrl(String url) {
        // Loading is handed to the shared image request with the avatar option from ImageOptions,
        // and that request puts the result into headerImage.
        RequestManager.getImageRequest(getContext()).startImageRequest(url, headerImage, ImageOptions.getAvatarCircleOption(getContext()));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setTime(String time) {
        timeText.setText(time);
    }

    public View getContentContainer() {
        return contentContainer;
    }

    public void setUnReadShow(boolean isShow) {
        // GONE rather than INVISIBLE, so a hidden dot takes no layout space.
        unReadDot.setVisibility(isShow ? VISIBLE : GONE);
    }
}
