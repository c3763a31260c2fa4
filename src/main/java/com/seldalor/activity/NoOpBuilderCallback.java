package com.seldalor.activity;

/**
 * Does nothing for every platform; extend it and override only the platforms needed.
 */
public class NoOpBuilderCallback implements BuilderCallback {
    @Override
    public void customizeWechat(SocialShare.Builder builder) {
    }
    @Override
    public void customizeWechatMoments(SocialShare.Builder builder) {
    }
    @Override
    public void customizeWeibo(SocialShare.Builder builder) {
    }
    @Override
    public void customizeSms(SocialShare.Builder builder) {
    }
    @Override
    public void customizeQq(SocialShare.Builder builder) {
    }
}
