/*
 * Resolves a username to a User from the account manager's contact list and loads that user's
 * avatar into an ImageView.
 */
package com.easemob.chatui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.ImageRequestOption;
import com.easemob.chatui.domain.User;
import com.seldalor.activity.R;
import com.seldalor.activity.AccountManager;
import com.seldalor.activity.ImageOptions;

/**
 * 用户头像ID和昵称操作类
 */
public class UserUtils {
    /**
     * Unknown usernames get a fresh User. In both cases the nickname is then set to the username
     * itself, replacing any stored nick.
     */
    public static User getUserInfo(String username) {
        User user = AccountManager.getInstance().getContactList().get(username);
        if (user == null) {
            user = new User(username);
        }

        if (user != null) {
            user.setNick(username);
        }
        return user;
    }

    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        User user = getUserInfo(username);
        String imageUrl = "";
        if (user != null) {
            imageUrl = user.getAvatar();
        }
        // The same default avatar drawable is shown while loading and when the request fails.
        ImageRequestOption option = ImageOptions.getCircleOption(context);
        option.setDefaultImage(R.drawable.com_morentx_default);
        option.setErrorImage(R.drawable.com_morentx_default);
        RequestManager.getImageRequest(context).startImageRequest(imageUrl, imageView, option);
    }

}
