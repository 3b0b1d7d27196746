/*
 * ViewPager that hands touches to the normal paging logic only while pagingEnabled is true. When
 * it is false, the pager neither intercepts nor consumes touch events, so users cannot swipe
 * between pages, while the page-change methods are left unchanged.
 */
package com.welsanor.frsiplibrary.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose paging can be turned off.
 */

public class NonSwipeableViewPager extends ViewPager {

    public boolean pagingEnabled;

    public NonSwipeableViewPager(Context context) {
        super(context);
        this.pagingEnabled = true;
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so with paging off super is never called and child views get the
        // touches unintercepted.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }


    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
