package unnamed;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/** The MIME type of a file, from its extension; null when unknown. */
public final class MimeTypes {
    private MimeTypes() {
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
