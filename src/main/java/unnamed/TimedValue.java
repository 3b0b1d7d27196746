/*
 * Extends ValueBase with a long timestamp and an int value.
 */
package unnamed;

public interface TimedValue extends ValueBase {
    long getTimestamp();

    int getValue();
}
