/*
 * Moves the button along one axis while it is dragged, in the direction set by setRightToLeft. On
 * release it either reports the swipe to the listener or snaps back. setCenterPos must be given
 * the threshold in the parent's coordinates, and until then it is 0.
 */
package com.welsanor.call;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import unnamed.OnDetectCallEventListener;

/**
 * A button of the incoming-call screen that is swiped towards the centre of the screen: right to left answers,
 * left to right declines.
 */
public class SwipeButton extends AppCompatButton {

    private boolean rightToLeft;
    private float centerPos;
    private float downX;
    private OnDetectCallEventListener listener;

    public SwipeButton(Context context) {
        super(context);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public void setCenterPos(float centerPos) {
        this.centerPos = centerPos;
    }

    public void setOnDetectCallEventListener(OnDetectCallEventListener listener) {
        this.listener = listener;
    }

    public void reset() {
        setTranslationX(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view itself moves, so coordinates
                // relative to the view would shift with each translation.
                float dx = event.getRawX() - downX;
                // The clamp keeps the button moving only towards the centre: with rightToLeft a
                // drag of +30 px gives 0, and one of -80 px gives -80.
                setTranslationX(rightToLeft ? Math.min(0, dx) : Math.max(0, dx));
                return true;
            case MotionEvent.ACTION_UP:
                float middle = getX() + getWidth() / 2f;
                // getX includes the translation, so the middle follows the drag. For example, a
                // 200 px button at x 600 has its middle at 700; dragged -200 px the middle is at
                // 500, which counts as crossed for a right-to-left button when centerPos is 540.
                boolean crossed = rightToLeft ? middle <= centerPos : middle >= centerPos;
                // After a successful swipe the button stays where it was dropped; only a failed
                // swipe or a missing listener resets it.
                if (crossed && listener != null) {
                    listener.onDetectCallEvent(rightToLeft);
                } else {
                    reset();
                }
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
