/*
 * Caps a stack trace at maxFrames by keeping its head and tail frames.
 */
package unnamed;

public class StackTraceTrimmer implements TraceTrimStrategy {
    public final int maxFrames;

    public StackTraceTrimmer(int maxFrames) {
        this.maxFrames = maxFrames;
    }

    // Keeps the first and last frames and drops the middle.
    @Override
    public StackTraceElement[] trimStackTrace(StackTraceElement[] fullStackTrace) {
        int length = fullStackTrace.length;
        // Traces within the limit come back as the same array, not a copy.
        if (length <= maxFrames) {
            return fullStackTrace;
        }
        // Odd limits favour the head: maxFrames 5 on a 12-frame trace keeps frames 0-2 and 10-11.
        int tailCount = maxFrames / 2;
        int headCount = this.maxFrames - tailCount;
        StackTraceElement[] trimmed = new StackTraceElement[this.maxFrames];
        System.arraycopy(fullStackTrace, 0, trimmed, 0, headCount);
        System.arraycopy(fullStackTrace, length - tailCount, trimmed, headCount, tailCount);
        return trimmed;
    }
}
