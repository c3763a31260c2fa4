package com.seldalor.activity;

import android.content.Context;

import com.seldalor.share.custom.ShareView;

public class ShareItemClickListener implements ShareView.OnItemClickListener {
    protected PlatformDataSource dataSource;
    protected Context context;
    protected SocialShare socialShare;

    public ShareItemClickListener(SocialShare share,
            PlatformDataSource platformDataSource, Context context) {
        this.dataSource = platformDataSource;
        this.context = context;
        socialShare = share;
    }

    /**
     * Copies the tapped item's snapshot flag and platform onto the share first, because SocialShare.share
     * reads both. The position must be valid for dataSource.
     */
    @Override
    public void onClick(int position) {
        socialShare.setSnapshot(dataSource.getItem(position).isSnapshot());
        socialShare.setPlatform(dataSource.getItem(position).getPlatform());
        socialShare.share(context);
    }

}
