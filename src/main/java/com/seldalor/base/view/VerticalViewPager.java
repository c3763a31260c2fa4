/*
 * Turns a horizontal ViewPager into a vertical one in two ways. A page transformer moves each page
 * along the vertical axis instead of the horizontal one. Every touch event has its x and y
 * swapped, scaled to the view's size, before the superclass sees it. setAdapter bridges a
 * ViewPagerAdapter onto the PagerAdapter the superclass expects, and initScroller swaps in a
 * scroller by reflection so that each turn lasts animationTime.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.seldalor.activity.ViewPagerAdapter;

import java.lang.reflect.Field;

/**
 * A pager whose pages follow one another from top to bottom and are turned by a vertical swipe.
 * It pages a ViewPagerAdapter; initScroller makes a page turn last the time set by
 * setAnimationTime.
 */
public class VerticalViewPager extends ViewPager {

    /**
     * Page changes, reported as a ViewPager reports them.
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /**
     * Milliseconds per page turn. It is read at each scroll, so a change made after initScroller
     * still applies.
     */
    private int animationTime = 250;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancels the horizontal slide and moves the page vertically instead.
                page.setTranslationX(page.getWidth() * -position);
                // At position 1 (the next page) the page is moved one full width left and one full
                // height down, so it lands straight below the current page.
                page.setTranslationY(position * page.getHeight());
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setAdapter(final ViewPagerAdapter adapter) {
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        // Forwards every PagerAdapter call to the ViewPagerAdapter's own methods, whose names
        // differ.
        final PagerAdapter bridge = new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return adapter.isViewFromObject(view, object);
            }

            @Override
            public void startUpdate(ViewGroup container) {
                adapter.startUpdateContainer(container);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return adapter.instantiateItemAt(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                adapter.destroyItemAt(container, position, object);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                adapter.setPrimaryItemAt(container, position, object);
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                adapter.finishUpdateContainer(container);
            }

            @Override
            public Parcelable saveState() {
                return adapter.saveState();
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
                adapter.restoreState(state, loader);
            }

            @Override
            public int getItemPosition(Object object) {
                return adapter.getItemPosition(object);
            }

            @Override
            public float getPageWidth(int position) {
                return adapter.getPageWidth(position);
            }
        };
        // The pager listens to the bridge, not to the adapter, so changes in the adapter reach the
        // pager through this observer.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                bridge.notifyDataSetChanged();
            }
        });
        super.setAdapter(bridge);
    }

    public void setAnimationTime(int animationTime) {
        this.animationTime = animationTime;
    }

    /**
     * Replaces the pager's scroller with one whose page turns last animationTime milliseconds.
     */
    public void initScroller() {
        try {
            // Depends on the support library's private field being named mScroller; if there is no
            // such field, nothing changes.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // At t = 0.5 the curve gives 0.75: three quarters of the distance in half the time.
            field.set(this, new Scroller(getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Decelerates towards the end of the turn.
                    return 1 - (1 - t) * (1 - t);
                }
            }) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // The duration the pager asks for is replaced with animationTime.
                    super.startScroll(startX, startY, dx, dy, animationTime);
                }
            });
        } catch (NoSuchFieldException e) {
            // The default scroller stays.
        } catch (IllegalAccessException e) {
            // The default scroller stays.
        }
    }

    /**
     * Hands the pager a horizontal motion for the vertical one, so that its paging logic applies.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Maps y across the height onto x across the width, and the reverse. On a 1080x1920 view,
        // a touch at (540, 480) becomes (270, 960), and a second swap restores (540, 480).
        float newX = ev.getY() / height * width;
        float newY = ev.getX() / width * height;
        // The event is changed in place, and the caller's own object is returned.
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass decides on the swapped event, so a vertical drag counts as its horizontal
        // swipe.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Gives the children back the event as it came.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
