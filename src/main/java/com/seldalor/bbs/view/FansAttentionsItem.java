/*
 * Renders one row of a fans or followings list: avatar, nickname, feed and fan counts, and a
 * relation icon. The icon's look and behaviour depend on the ContentType passed to bindData. In
 * the fans list, a row not yet followed back gets a tappable follow icon. The tap runs the follow
 * request as a LoginCommand through LoginCommandManager. On success the icon flips to the mutual
 * state and a FollowEvent is posted on EventBus.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.LoginCommand;
import com.seldalor.activity.LoginCommandManager;
import com.seldalor.activity.FollowEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.bbs.adapter.FansAttentionsAdapter;
import com.seldalor.bbs.entity.FansAttentionsData;
import com.seldalor.bbs.entity.MemberEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class FansAttentionsItem extends RelativeLayout {

    @ViewInject(R.id.ivHeadImg)
    private ImageView avatarImage;

    @ViewInject(R.id.nickName)
    private TextView nickNameText;

    @ViewInject(R.id.fansNum)
    private TextView fansNumText;

    @ViewInject(R.id.dynamicNum)
    private TextView dynamicNumText;

    @ViewInject(R.id.attention_img)
    private ImageView attentionImage;

    public FansAttentionsItem(Context context) {
        super(context);
        View view = inflate(context, R.layout.item_fans_attentions, this);
        ViewUtils.inject(this, view);
    }


    /**
     * A null data leaves every view as it was. A ContentType other than the two handled cases
     * leaves attentionImage untouched.
     */
    public void bindData(final FansAttentionsData data, FansAttentionsAdapter.ContentType type) {
        if (data != null) {
            setHead(data.getAvatar());
            setNickName(data.getNickName());
            setDynamicNum(data.getFeeds());
            setFansNum(data.getFans());
            switch (type){
                case MyFans:
                    attentionImage.setVisibility(VISIBLE);
                    // A mutual relation shows the mutual icon with clicks off. Otherwise the
                    // follow icon gets a listener bound to this data's member ID.
                    if(data.isTwoWayRelation()){
                        attentionImage.setImageResource(R.drawable.list_icon_mutually_default);
                        attentionImage.setClickable(false);
                    }else{
                        attentionImage.setImageResource(R.drawable.list_icon_attention_default);
                        attentionImage.setClickable(true);
                        attentionImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The request is wrapped in a LoginCommand handed to
                                // LoginCommandManager rather than sent directly.
                                LoginCommandManager.getInstance().commitCommand(getContext(), new LoginCommand() {
                                    @Override
                                    public void execute() {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("FollowUID", data.getMemberID());
                                        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getFollowMemberUrl(), map, new EntityRequestCallback(getContext(), MemberEntity.class, true) {
                                            @Override
                                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                                MemberEntity entity = (MemberEntity) requestResult;
                                                // On success the row is updated in place to mutual
                                                // and made unclickable, so it cannot be followed
                                                // again. The posted FollowEvent carries the member
                                                // ID, true and the relation from the response.
                                                attentionImage.setImageResource(R.drawable.list_icon_mutually_default);
                                                attentionImage.setClickable(false);
                                                EventBus.getDefault().post(new FollowEvent(data.getMemberID(), true, entity.getData().getRelation()));
                                                ToastUtil.showToast(R.string.bbs_attention_ok);
                                                return true;
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                    break;
                case MyAttentions:
                    if(data.isTwoWayRelation()){
                        attentionImage.setVisibility(VISIBLE);
                        attentionImage.setImageResource(R.drawable.list_icon_mutually_default);
                    }else{
                        // INVISIBLE rather than GONE keeps the icon's space in the layout, so rows
                        // line up whether or not the relation is mutual.
                        attentionImage.setVisibility(INVISIBLE);
                    }
                    break;
            }

        }
    }

    private void setHead(String avatar) {
        // Loads the avatar asynchronously with the circular avatar options.
        RequestManager.getImageRequest(getContext()).startImageRequest(avatar, avatarImage, ImageOptions.getAvatarCircleOption(getContext()));
    }

    private void setNickName(String name) {
        nickNameText.setText(name);
    }

    private void setDynamicNum(String dynamicNum) {
        // An empty or null count leaves the previous text in place. A non-numeric string makes
        // Long.valueOf throw NumberFormatException.
        if(!TextUtils.isEmpty(dynamicNum)){
            // Html.fromHtml renders the font tags, so the number and the label following it are
            // drawn in different colors.
            String s = "<font color='#666666'>" + UserProfileOpener.formatCount(Long.valueOf(dynamicNum)) + "</font><font color='#999999'> 动态</font>";
            dynamicNumText.setText(Html.fromHtml(s));
        }
    }

    private void setFansNum(String fansNum) {
        if(!TextUtils.isEmpty(fansNum)){
            // Same pattern as setDynamicNum: an empty value is skipped, and the formatted count is
            // followed by a differently colored label.
            String s = "<font color='#666666'>" + UserProfileOpener.formatCount(Long.valueOf(fansNum)) + "</font><font color='#999999'> 粉丝</font>";
            fansNumText.setText(Html.fromHtml(s));
        }
    }


}
