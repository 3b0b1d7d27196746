/*
 * File helpers for recursive deletion and for extracting a file-name extension.
 */
package unnamed;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import java.io.File;
import java.util.Iterator;

public class FileUtilsKt {
    /**
     * Walks bottom-up so each directory's children are deleted before the directory itself. A file
     * that no longer exists counts as deleted.
     */
    public static final boolean deleteRecursively(File file) {
        Intrinsics.checkNotNullParameter(file, "<this>");
        Iterator<File> it = FilesKt.walkBottomUp(file).iterator();
        boolean result = true;
        // keeps deleting after a failure, but reports it
        while (it.hasNext()) {
            File child = it.next();
            result = (child.delete() || !child.exists()) && result;
        }
        return result;
    }

    public static final String getFileExtension(File file) {
        Intrinsics.checkNotNullParameter(file, "<this>");
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "name");
        // Returns the text after the last dot, or "" when there is none: "a.tar.gz" gives "gz" and
        // "README" gives "".
        return StringsKt.substringAfterLast(name, '.', "");
    }
}
