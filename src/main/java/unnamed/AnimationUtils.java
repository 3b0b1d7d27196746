package unnamed;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class AnimationUtils {

    /**
     * Shared interpolator instances, reused by every animation that reads these fields.
     */
    public static final TimeInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final TimeInterpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();
    public static final TimeInterpolator FAST_OUT_LINEAR_IN_INTERPOLATOR = new FastOutLinearInInterpolator();
    public static final TimeInterpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR = new LinearOutSlowInInterpolator();
    public static final TimeInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Linear interpolate two floats forwards to find a third.
     *
     * @param startValue The first float value.
     * @param endValue   The second float value.
     * @param fraction   The share of the distance from startValue to endValue.
     * @return <code>startValue</code> if the fraction is 0 and <code>endValue</code> if
     * the fraction is 1.
     */
    public static float lerp(float startValue, float endValue, float fraction) {
        // The fraction is not clamped. lerp(0, 10, 1.5) gives 15 and lerp(0, 10, -0.5) gives -5.
        return startValue + (fraction * (endValue - startValue));
    }

    /**
     * Linear interpolate two floats forwards to find a third.
     *
     * <p>Like {@link AnimationUtils#lerp(float, float, float)}, but the fraction is first
     * derived from where inputValue lies between inputStart and inputEnd. Values below
     * inputStart give startResult, values above inputEnd give endResult.
     *
     * <p>Examples:
     * <ul>
     * <li>b(0, 10, 0, 10, 10) will produce 10.
     * <li>b(0, 10, 0, 10, 2) will produce 2.
     * <li>b(5, 10, 0, 10, 2) will produce 6.
     * <li>b(5, 10, 0, 10, 12) will produce 10.
     * </ul>
     *
     * @param startResult The result for inputStart.
     * @param endResult   The result for inputEnd.
     * @param inputStart  The start of the input range.
     * @param inputEnd    The end of the input range.
     * @param inputValue  The input value to map.
     * @return The value between <code>startResult</code> and <code>endResult</code>
     * corresponding to <code>inputValue</code>.
     */
    public static float b(float startResult, float endResult,
                                    float inputStart, float inputEnd,
                                    float inputValue) {
        // Both bounds are inclusive. inputValue equal to inputStart reaches lerp with fraction 0,
        // and equal to inputEnd with fraction 1.
        if (inputValue < inputStart) {
            return startResult;

        }

        if (inputValue > inputEnd) {
            return endResult;
        }

        // For b(5, 10, 0, 10, 2) the fraction is (2 - 0) / (10 - 0) = 0.2, and 5 + 0.2 * 5 = 6.
        float fraction = (inputValue - inputStart) / (inputEnd - inputStart);
        return lerp(startResult, endResult, fraction);
    }

    /**
     * Linear interpolate two integers forwards to find a third.
     *
     * @param startValue The first int value.
     * @param endValue   The second int value.
     * @param fraction   The share of the distance from startValue to endValue.
     * @return <code>startValue</code> plus the rounded share of the distance to
     * <code>endValue</code>.
     */
    public static int c(int startValue, int endValue, float fraction) {
        // Math.round rounds halves up. c(0, 3, 0.5) gives round(1.5) = 2, and c(0, -3, 0.5) gives
        // round(-1.5) = -1.
        return startValue + (Math.round(fraction * (endValue - startValue)));
    }
}
