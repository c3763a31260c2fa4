/*
 * Base model that keeps the context and the business set through setBusiness; getImage loads the
 * image at a URI into an ImageView through RequestManager, using the avatar circle options built
 * from the same context.
 */
package com.seldalor.mvb.model;

import android.content.Context;
import android.widget.ImageView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.ImageOptions;
import com.seldalor.mvb.business.IMvbBusiness;

public abstract class AbsMvbModel implements IMvbModel {

    public Context mContext = null;

    public IMvbBusiness mMvbBusiness;

    public AbsMvbModel(Context context) {
        mContext = context;
    }

    @Override
    public void setBusiness(IMvbBusiness business) {
        mMvbBusiness = business;
    }

    public void getImage(ImageView imageView, String avatarUri) {
        RequestManager.getImageRequest(mContext).startImageRequest(avatarUri,
                imageView, ImageOptions.getAvatarCircleOption(mContext));
    }

}
