/*
 * Kotlin function object shared through the static instance and used as a mapper from column names
 * to SQL condition text.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Turns a column name into a case-insensitive LIKE condition.
public final class ColumnLikeMapper extends Lambda<CharSequence> implements Function1<String, CharSequence> {
    public static final ColumnLikeMapper instance = new ColumnLikeMapper();

    public ColumnLikeMapper() {
        super(1);
    }

    @Override
    public final CharSequence invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // For example "Email" becomes "Email LIKE ? COLLATE NOCASE", leaving the ? for a bound
        // argument.
        return it + " LIKE ? COLLATE NOCASE";
    }
}
