package com.seldalor.activity;

/**
 * Hooks that receive the ShareManager.Builder at each stage of a share.
 */
public interface BuilderCallback {
    public void onInit(ShareManager.Builder builder);
    public void onPlatformsSet(ShareManager.Builder builder);
    public void onDataPrepared(ShareManager.Builder builder);
    public void onShareStarted(ShareManager.Builder builder);
    public void onShareFinished(ShareManager.Builder builder);
}
