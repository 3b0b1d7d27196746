package unnamed;

import java.io.File;
import java.util.Iterator;

public class FileUtilsKt extends FileWalkUtils {
    public static final boolean deleteRecursively(File file) {
        Intrinsics.f(file, "<this>");
        Iterator<File> it = FileWalkUtils.walkBottomUp(file).iterator();
        boolean result = true;
        // keeps deleting after a failure, but reports it
        while (it.hasNext()) {
            File child = it.next();
            result = (child.delete() || !child.exists()) && result;
        }
        return result;
    }

    public static final String getFileExtension(File file) {
        Intrinsics.f(file, "<this>");
        String name = file.getName();
        Intrinsics.e(name, "name");
        return StringExtensions.substringAfterLast(name, '.', "");
    }
}
