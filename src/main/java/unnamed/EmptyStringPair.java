/*
 * Each call returns a new two-element String array with both entries empty strings, through a
 * shared no-argument function instance.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EmptyStringPair extends Lambda<String[]> implements Function0<String[]> {
    public static final EmptyStringPair INSTANCE = new EmptyStringPair();

    public EmptyStringPair() {
        super(0);
    }

    @Override
    public final String[] invoke() {
        return new String[]{"", ""};
    }
}
