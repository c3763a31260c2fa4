/*
 * Turns horizontal flings on a view into slide-in and slide-out animations of that same view. The
 * constructor installs a touch listener that passes every event to a GestureDetector and consumes
 * it. onFling compares the start and end X positions to show or hide the panel and ignores flings
 * while an animation runs. panelVisible tracks the state, so repeated flings in one direction do
 * nothing.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.seltanor.common.log.DebugLog;

public class SwipeTouchHelper implements GestureDetector.OnGestureListener {

  private GestureDetector gestureDetector;
  /**
   * Starts true, so the first fling that has any effect must be one that hides the panel.
   */
  boolean panelVisible = true;
  boolean isAnimating;
  private View targetView;
  private Context context;

  public SwipeTouchHelper(Context context, View rootViewToClean) {
    this.targetView = rootViewToClean;
    this.context = context;
    initTouchListener();
  }

  private void initTouchListener() {
    if (targetView != null) {
      gestureDetector = new GestureDetector(context, this);
      View.OnTouchListener viewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          DebugLog.i(getClass().getName(), "onTouch---");
          gestureDetector.onTouchEvent(event);
          // Returning true consumes every touch on the target view, whatever the detector makes of
          // it.
          return true;
        }
      };
      targetView.setOnTouchListener(viewOnTouchListener);

    }

  }

  @Override
  public boolean onDown(MotionEvent e) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {

  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {

  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    if (!isAnimating) {
      DebugLog.i(getClass().getName(), "onFling---" + panelVisible);
      float moveX = e1.getX() - e2.getX();

      // moveX is the start X minus the end X. Going from 600 to 300 gives 300, which shows the
      // panel; going from 200 to 600 gives -400, which hides it. Moves of 150 pixels or less, or
      // of 5000 or more, are ignored.
      if (moveX > 150 && moveX < 5000) {
        showPanel();
      } else if (moveX < -150 && moveX > -5000) {
        hidePanel();
      }
    }

    return true;
  }

  /**
   * Shared by both animations; isAnimating blocks new flings from the start to the end of either
   * one.
   */
  Animation.AnimationListener animationListener = new Animation.AnimationListener() {
    @Override
    public void onAnimationStart(Animation animation) {
      isAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
  };

  private void showPanel() {
    if (!panelVisible) {
      Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.right_enter);
      loadAnimation.setAnimationListener(animationListener);
      targetView.startAnimation(loadAnimation);
      // The flag flips as soon as the animation starts, not when it ends.
      panelVisible = true;
    }
  }

  private void hidePanel() {
    if (panelVisible) {
      Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.right_exit);
      loadAnimation.setAnimationListener(animationListener);
      targetView.startAnimation(loadAnimation);
      panelVisible = false;
    }
  }

}
