package com.seldalor.activity;

/**
 * Hooks that receive the SocialShare.Builder before a share to one platform.
 */
public interface BuilderCallback {
    public void customizeWechat(SocialShare.Builder builder);
    public void customizeWechatMoments(SocialShare.Builder builder);
    public void customizeWeibo(SocialShare.Builder builder);
    public void customizeSms(SocialShare.Builder builder);
    public void customizeQq(SocialShare.Builder builder);
}
