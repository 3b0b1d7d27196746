/*
 * Extends ZXing's DetectorResult, which holds the bit matrix and result points, with three final
 * values set once in the constructor: an exclusive flag, a priority and a limit, each read back
 * through its getter.
 */
package unnamed;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

public final class TimeslotState extends DetectorResult {
    public final boolean exclusive;
    public final int priority;
    public final int limit;

    public TimeslotState(BitMatrix policy,
                         ResultPoint[] timeslots,
                         boolean exclusive,
                         int priority, int limit) {
        super(policy, timeslots);
        this.exclusive = exclusive;
        this.priority = priority;
        this.limit = limit;
    }

    public int getPriority() {
        return priority;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isExclusive() {
        return exclusive;
    }

}
