package com.seldalor.activity;

/**
 * Does nothing at every stage; extend it and override only the stages needed.
 */
public class NoOpBuilderCallback implements BuilderCallback {
    @Override
    public void onInit(ShareManager.Builder builder) {
    }
    @Override
    public void onPlatformsSet(ShareManager.Builder builder) {
    }
    @Override
    public void onDataPrepared(ShareManager.Builder builder) {
    }
    @Override
    public void onShareStarted(ShareManager.Builder builder) {
    }
    @Override
    public void onShareFinished(ShareManager.Builder builder) {
    }
}
