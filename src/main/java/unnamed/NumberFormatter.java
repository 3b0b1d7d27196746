/*
 * Asks b() for a value from the position and number. The subclass appends that value with
 * appendDigits, and then its digitCount is appended with leading zeros.
 */
package unnamed;

/**
 * Reads a numeric value and appends it to a buffer, zero-padded to six digits.
 */
public abstract class NumberFormatter extends m {
    public NumberFormatter(final mk factory) {
        super(factory);
    }

    public final void appendPadded(final StringBuilder buffer, final int position, final int number) {
        final int extracted = this.b().f(position, number);
        this.appendDigits(buffer, extracted);

        int result = digitCount(extracted);
        // Each divisor from 100000 down to 10 adds one zero when the count is below it. So 42 gets
        // four zeros and becomes 000042, while 123456 gets none.
        for (int i = 0, divisor = 100000; i < 5; ++i, divisor /= 10) {
            if (result / divisor == 0) {
                buffer.append('0');
            }
        }
        buffer.append(result);
    }

    public abstract void appendDigits(StringBuilder buffer, int number);

    public abstract int digitCount(int number);
}
