/*
 * Wraps ViewPager's two touch entry points in try-catch, so an IllegalArgumentException thrown
 * during a gesture is swallowed instead of crashing the app.
 */
package com.solvenor.catcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that ignores the IllegalArgumentException a multi-touch gesture can raise inside
 * ViewPager's touch handling.
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // When the exception occurs, the event is reported as not handled.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // When the exception occurs, the event is not intercepted, so it stays with the child
            // views.
            return false;
        }
    }
}
