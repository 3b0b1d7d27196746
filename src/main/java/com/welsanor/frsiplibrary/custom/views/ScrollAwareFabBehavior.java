/*
 * Coordinator behavior for a FloatingActionButton that accepts every nested scroll. On each scroll
 * step it hides the button when the content consumed a downward scroll and shows it again on an
 * upward one. It also declares the button dependent on any RecyclerView in the same
 * CoordinatorLayout.
 */
package com.welsanor.frsiplibrary.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * [com.google.android.material.floatingactionbutton.FloatingActionButton] extension in
 * order to make it scroll friendly.
 * I.e., will hide on scrolling down and will reappear when scrolling up.
 */

public final class ScrollAwareFabBehavior extends FloatingActionButton.Behavior {

    /**
     * Context and attrs are unused; this two-argument signature lets the behavior be named from
     * layout XML.
     */
    public ScrollAwareFabBehavior(Context context, AttributeSet attrs) {
        super();
    }


    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, FloatingActionButton child,
                       View directTargetChild, View target, int axes) {
        // Accepting all axes means horizontal scrolls also arrive in onNestedScroll, where only
        // dyConsumed is checked.
        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public void onNestedScroll(
            CoordinatorLayout coordinatorLayout, FloatingActionButton child,
            View target, int dxConsumed, int dyConsumed,
            int dxUnconsumed, int dyUnconsumed
    ) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed);
        // The visibility checks keep repeated scroll steps in one direction from calling hide or
        // show again.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    // hide() would leave the button GONE; CoordinatorLayout skips GONE children
                    // for nested scroll events, so INVISIBLE is needed for the show branch to be
                    // reached.
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            child.show();
        }
    }
}
