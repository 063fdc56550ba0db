/*
 * One flag, on by default, gates both touch hooks of the ViewPager. When it is off,
 * onInterceptTouchEvent never takes a touch from the child views and onTouchEvent handles none, so
 * the pager cannot be dragged while its pages still receive touches.
 */
package com.jalrera.overview.customwidgits;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swipe can be switched off, so pages change only through setCurrentItem.
 */
public class NoSwipePager extends ViewPager {

    private boolean enabled = true;

    public NoSwipePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.enabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.enabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
