/*
 * Turns touch events into pinch callbacks: onTouchEvent feeds each event to the platform
 * ScaleGestureDetector, which calls back onScale, and onScale passes this object to the listener
 * so it can read getScaleFactor. After release both fields are null, so later touches return false
 * and scale steps are no longer forwarded.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** Detects pinch gestures and hands them to a {@link CallControlListener}. */
public final class ScaleDetector implements ScaleGestureDetector.OnScaleGestureListener {

    private ScaleGestureDetector detector;
    private CallControlListener listener;

    public ScaleDetector(Context context, CallControlListener listener) {
        this.detector = new ScaleGestureDetector(context, this);
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector != null && detector.onTouchEvent(event);
    }

    public float getScaleFactor() {
        return detector.getScaleFactor();
    }

    public void release() {
        detector = null;
        listener = null;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        return listener != null && listener.onScale(this);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }
}
