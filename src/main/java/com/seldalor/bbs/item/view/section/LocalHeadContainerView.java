/*
 * Header for the current user's own locally stored post. The avatar and nickname come from
 * UserManager, not from the item. An item with status -1 shows the sending indicator and hides
 * republish. Any other status shows the republish control, whose click passes this item to
 * LocalDynamicManager.publish.
 */
package com.seldalor.bbs.item.view.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.LocalDynamicManager;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.bbs.entity.LocalDynamicItemEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LocalHeadContainerView extends RelativeLayout {

    @ViewInject(R.id.ivhead)
    public ImageView avatarView;
    @ViewInject(R.id.sallerNameTv)
    public TextView nameView;
    @ViewInject(R.id.tvRepublish)
    public LinearLayout republishView;
    @ViewInject(R.id.llSending)
    public LinearLayout sendingView;

    public LocalHeadContainerView(final Context context) {
        this(context, null);
    }

    public LocalHeadContainerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.local_bbs_item_head_container_view, this);
        ViewUtils.inject(this);
    }

    public void bindItem(final LocalDynamicItemEntity item) {
        // Only the status is read from the item; identity comes from the logged-in user.
        String avatar = UserManager.getInstance().getAvatar();
        String nickName = UserManager.getInstance().getNickName();
        RequestManager.getImageRequest(getContext()).startImageRequest(avatar, avatarView, ImageOptions.getAvatarCircleOption(getContext()));
        nameView.setText(nickName);
        // Exactly one of the two views is visible after each bind.
        if (-1 == item.getStatus()) {
            sendingView.setVisibility(View.VISIBLE);
            republishView.setVisibility(View.GONE);
        } else {
            sendingView.setVisibility(View.GONE);
            republishView.setVisibility(View.VISIBLE);
        }
        // The listener is attached on every bind whatever the status. It captures this item, so a
        // rebound view republishes the item bound last; while status is -1, the view is GONE.
        republishView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalDynamicManager.getInstance(getContext()).publish(item);
            }
        });
    }
}
