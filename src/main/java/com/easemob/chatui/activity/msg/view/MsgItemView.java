/*
 * Message list row that inflates v_msg_item into itself and binds its avatar, title, description
 * and badge views through xUtils annotation injection. The setters then push data straight into
 * those bound views.
 */
package com.easemob.chatui.activity.msg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.R;
import com.seldalor.activity.ImageOptions;
import com.seldalor.base.view.badge.BadgeContainer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MsgItemView extends LinearLayout {

    @ViewInject(R.id.avatarIv)
    private ImageView avaterIv;

    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    @ViewInject(R.id.descTv)
    private TextView descTv;

    @ViewInject(R.id.badgeMsg)
    private BadgeContainer badgeView;

    public MsgItemView(Context context) {
        this(context, null);
    }

    public MsgItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. Inflation must come before ViewUtils.inject, because
     * injection looks up the ids inside the inflated layout; otherwise the fields stay unbound and
     * the setters would dereference null.
     */
    public MsgItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.v_msg_item, this);
        ViewUtils.inject(this);
    }

    public void setUnReadNum(int num) {
        badgeView.setNum(num);
    }

    /**
     * Hands the URL to RequestManager's image request together with the circular avatar options.
     */
    public void setAvatetImageUrl(String url) {
        RequestManager.getImageRequest(getContext()).startImageRequest(url,
                avaterIv, ImageOptions.getAvatarCircleOption(getContext()));
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setDesc(String desc) {
        descTv.setText(desc);
    }
}
