/*
 * Each call returns a new one-element String array whose only entry is an empty string, through a
 * shared no-argument function instance.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EmptyStringArray extends Lambda<String[]> implements Function0<String[]> {
    public static final EmptyStringArray INSTANCE = new EmptyStringArray();

    public EmptyStringArray() {
        super(0);
    }

    @Override
    public final String[] invoke() {
        return new String[]{""};
    }
}
