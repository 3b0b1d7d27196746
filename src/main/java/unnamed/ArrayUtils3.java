/*
 * Membership checks over arrays, where a null array counts as empty.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ArrayUtils3 {
    public static <T> boolean containsObject(T[] objArr, T t) {
        int length = objArr != null ? objArr.length : 0;
        int i = 0;
        while (i < length) {
            // Intrinsics.areEqual is null-safe: a null element matches a null t, and otherwise
            // equals decides.
            if (!Intrinsics.areEqual(objArr[i], t)) {
                i++;
                continue;
            }
            if (i >= 0) {
                return true;
            }
            break;
        }
        return false;
    }

    public static boolean containsInt(int[] iArr, int i) {
        if (iArr != null) {
            for (int i2 : iArr) {
                if (i2 == i) {
                    return true;
                }
            }
        }
        return false;
    }
}
