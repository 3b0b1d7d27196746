/*
 * Wraps the material bottom-sheet behavior so that drags and nested scrolls reach it only while
 * swipeable is true. When it is false, each hook returns false or does nothing, so the sheet stays
 * in whatever state code last set. The flag is read on every event, so changing it takes effect
 * from the next touch or scroll.
 */
package com.welsanor.frsiplibrary.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A behavior which works exactly like the [BottomSheetBehavior] (extended) but it can be locked to
 * fixed state.
 */

public final class LockableBottomSheetBehavior <V extends View> extends BottomSheetBehavior<V> {
    /**
     * Starts false, so a new behavior ignores drags until a caller sets this field to true.
     */
    public boolean swipeable = false;

    public LockableBottomSheetBehavior() {
        super();
    }

    /**
     * Constructor used when the behavior is declared through layout attributes.
     */
    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /******** Start - Overridden methods.  Only called if swipeable field is true*************/
    @Override
    public boolean onTouchEvent(CoordinatorLayout coordinatorLayout, V child, MotionEvent event) {
        if (swipeable) {
            return super.onTouchEvent(coordinatorLayout, child, event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (swipeable) {
            return super.onInterceptTouchEvent(parent, child, event);
        }
        return false;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                      View target, int nestedScrollAxes, int type) {
        // Declining here means CoordinatorLayout does not send the later pre-scroll and fling
        // calls of that nested scroll to this behavior.
        if (swipeable) {
            return super.onStartNestedScroll(coordinatorLayout, child,
                    directTargetChild, target, nestedScrollAxes, type);
        }
        return false;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int type) {
        if (swipeable) {
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child,
                     View target, float velocityX, float velocityY) {
        if (swipeable) {
            return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        }
        return false;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child,
                    View target, int dx, int dy, int[] consumed, int type) {
        // When locked, consumed is left untouched, so the scrolling child keeps the whole dx and
        // dy for itself.
        if (swipeable) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }
    /******** End - Overridden methods.  Only called if swipeable field is true *************/
}
