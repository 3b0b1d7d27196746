/*
 * A ViewPager whose swipe paging can be switched off. While swipeLocked is true, it neither
 * intercepts nor handles touches and reports that it cannot scroll, so touches reach the page
 * content instead.
 */
package com.welsanor.virtualmeeting.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class SwipeLockableViewPager extends ViewPager {
    public boolean swipeLocked;


    public final boolean getSwipeLocked() {
        return this.swipeLocked;
    }

    public final void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

    public SwipeLockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override // androidx.viewpager.widget.ViewPager, android.view.ViewGroup, android.view.View
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the touch stream to the child views of the current page.
        return !this.swipeLocked && super.onInterceptTouchEvent(event);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        return !this.swipeLocked && super.onTouchEvent(event);
    }

    @Override // android.view.View
    public boolean canScrollHorizontally(int direction) {
        // Reporting no scroll lets parent or nested scrollers treat the pager as fixed while it is
        // locked.
        return !this.swipeLocked && super.canScrollHorizontally(direction);
    }

    @Override // android.view.View
    public boolean canScrollVertically(int direction) {
        return !this.swipeLocked && super.canScrollVertically(direction);
    }
}
