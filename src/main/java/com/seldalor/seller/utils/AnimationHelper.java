/*
 * Slides one view out and another in horizontally over 200 ms, using translate animations measured
 * in fractions of each view's own width. slideViews builds all four directional animations on
 * every call and starts the pair that matches the direction. createTranslateAnimation is the
 * shared factory that fixes the duration and easing. Both views start their animations in the same
 * call, so they move together.
 */
package com.seldalor.seller.utils;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {
	/**
	 * Shared static slots, overwritten on every slideViews call; a later call replaces the
	 * animations an earlier one stored.
	 */
	private static Animation  leftOutAnimation, rightInAnimation,
    leftInAnimation, rightOutAnimation;
	public static enum AnimationDirection{
		Left,Right
	}
	public static  void slideViews(AnimationDirection direction,View inView,View outView,Animation.AnimationListener leftInAnimationListener,Animation.AnimationListener rightOUTAnimationListener) {
		
		
		// Out-animations go from offset 0 to -1 or +1 of the view's width. A 300 px view leaving
		// left moves from 0 to -300 px, while the Y offsets stay at 0.
		leftOutAnimation = createTranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, null);
		// The first listener is attached only to the right-in animation, so it fires only for Left
		// slides; the second fires only for Right slides.
		rightInAnimation = createTranslateAnimation(Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,leftInAnimationListener);
		leftInAnimation = createTranslateAnimation(Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, null);
		rightOutAnimation = createTranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,rightOUTAnimationListener);
        // Left pushes outView off to the left and brings inView in from the right; Right mirrors
        // this. A null direction throws NullPointerException at this switch.
        switch (direction) {
		case Left:
			outView.startAnimation(leftOutAnimation);
			inView.startAnimation(rightInAnimation);
			break;
		case Right:
			outView.startAnimation(rightOutAnimation);
			inView.startAnimation(leftInAnimation);
			break;

		default:
			break;
		}
    }


    public static TranslateAnimation createTranslateAnimation(int fromXType,
                                                              float fromXValue, int toXType, float toXValue, int fromYType,
                                                              float fromYValue, int toYType, float toYValue,Animation.AnimationListener animationListener) {
        TranslateAnimation a = new TranslateAnimation(fromXType, fromXValue,
                toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
        // Every animation runs 200 ms, easing in and out. The listener is set only when it is
        // non-null.
        a.setDuration(200);
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        if (null!=animationListener) {
			a.setAnimationListener(animationListener);
		}
        return a;
    }
}
