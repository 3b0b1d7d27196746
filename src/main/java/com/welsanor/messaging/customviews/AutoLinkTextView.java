/*
 * Lets a text view handle taps on clickable spans itself. Each touch is mapped to a character
 * offset in the laid-out text. A tap on a span calls that span's onClick. Holding on a span for
 * the system long-press timeout runs a long click on this view, or on the nearest ancestor that
 * accepts it. The nested runnable does that walk; one instance is made lazily and reused, posted
 * on press and removed on release or cancel.
 */
package com.welsanor.messaging.customviews;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.rockerhieu.emojicon.EmojiconTextView;

import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger;

public final class AutoLinkTextView
        extends EmojiconTextView {
    public static final class LongPressRunnable
            implements Runnable {

        /**
         * Overwritten during the walk, so after a run it holds the view that took the long click
         * or the topmost View ancestor, and a later run of the reused task starts from there.
         */
        public View view;

        // Walks up the view hierarchy until a view handles the long click.
        @Override
        public final void run() {
            View current = this.view;

            ViewParent parent;
            // Stops as soon as performLongClick returns true, or when the parent is not a View, as
            // at the top of the hierarchy.
            for (boolean longClicked = current.performLongClick(); !longClicked; longClicked = current.performLongClick()) {
                parent = current.getParent();
                if (!(parent instanceof View)) {
                    break;
                }

                current = (View) parent;
                this.view = current;
            }

        }

        public LongPressRunnable(View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            this.view = view;
        }
    }
    public AutoLinkTextView.LongPressRunnable longPressTask;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        CharSequence text = this.getText();
        int action = event.getAction();
        // Created on the first touch and then kept, so removeCallbacks targets the same instance
        // that postDelayed queued.
        if (this.longPressTask == null) {
            this.longPressTask = new AutoLinkTextView.LongPressRunnable(this);
        }

        boolean handled = false;
        // Actions 0, 1 and 3 are down, up and cancel; moves and any other action fall through and
        // return false.
        if (action != 0 && action != 1) {
            if (action == 3) {
                Logger.log("cancel");
                this.removeCallbacks(this.longPressTask);
            }
        } else {
            if (action == 1) {
                this.removeCallbacks(this.longPressTask);
            }
            boolean noSpans = false;
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Shifts from view to layout coordinates: a touch at x 50 with 10 px total left
            // padding and no scroll gives layout x 40.
            x -= this.getTotalPaddingLeft();
            y -= this.getTotalPaddingTop();
            x += this.getScrollX();
            y += this.getScrollY();
            Layout layout = this.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            Spannable spannable = text instanceof Spannable ? (Spannable) text : null;
            ClickableSpan[] spans;
            if (spannable != null) {
                spans = spannable.getSpans(offset, offset, ClickableSpan.class);
                Intrinsics.checkNotNull(spans);
                if (spans.length == 0) {
                    noSpans = true;
                }

                // True when at least one span covers the offset; only the first span is acted on.
                if (noSpans ^ true) {
                    ClickableSpan span = spans[0];
                    if (action == 0) {
                        this.postDelayed(this.longPressTask, ViewConfiguration.getLongPressTimeout());
                        Logger.log("Down");
                        handled = true;
                        // Returning true on down claims the gesture, so the matching up event is
                        // delivered here.
                        return handled;
                    }

                    if (action == 1) {
                        this.removeCallbacks(this.longPressTask);
                        Logger.log("up");
                        span.onClick(this);
                        handled = true;
                    }
                }
            }
        }

        // False when no span is hit, including a down off any span; super.onTouchEvent is not
        // called on any path.
        return handled;
    }

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
