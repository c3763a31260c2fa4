/*
 * Builds looping frame animations from twelve drawable resources each, played in the order they
 * are added. The head animation shows each frame for 42 ms and the cart animation for 200 ms. Each
 * call creates a new AnimationDrawable and loads its frames again through
 * ImageOptions.getResourceDrawable, so callers get separate instances that do not share playback
 * state.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

public class LoadingAnimationFactory {
    public static AnimationDrawable createHeadAnimation(Context context) {
        AnimationDrawable frameAnim = new AnimationDrawable();
        // Twelve frames at 42 ms each give one cycle of 504 ms, about 24 frames per second.
        int duration = 42;
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.head_loading_animation_1), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.head_loading_animation_2), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.head_loading_animation_3), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.head_loading_animation_4), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.head_loading_animation_5), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.head_loading_animation_6), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.head_loading_animation_7), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.head_loading_animation_8), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.head_loading_animation_9), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.head_loading_animation_10), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.head_loading_animation_11), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.head_loading_animation_12), duration);
        // A looping AnimationDrawable does not play until the caller invokes start on it, and then
        // runs until stop is called.
        frameAnim.setOneShot(false);
        return frameAnim;
    }

    public static AnimationDrawable createCartAnimation(Context context) {
        AnimationDrawable frameAnim = new AnimationDrawable();
        // Twelve frames at 200 ms each give one cycle of 2400 ms, five frames per second.
        int duration = 200;
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.cart_loading_01), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.cart_loading_02), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.cart_loading_03), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.cart_loading_04), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.cart_loading_05), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.cart_loading_06), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.cart_loading_07), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.cart_loading_08), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.cart_loading_09), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.cart_loading_10), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.cart_loading_11), duration);
        frameAnim.addFrame(ImageOptions.getResourceDrawable(context,R.drawable.cart_loading_12), duration);
        frameAnim.setOneShot(false);
        return frameAnim;
    }
}
