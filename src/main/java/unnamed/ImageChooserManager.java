package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Maps each chosen image to the file that holds it now: the original, or its edited copy. */
public final class ImageChooserManager {
    private static final ImageChooserManager INSTANCE = new ImageChooserManager();

    private final Map<String, File> editedFiles = new HashMap<>();

    public static ImageChooserManager get() {
        return INSTANCE;
    }

    public synchronized File getFile(String path) {
        File edited = editedFiles.get(path);
        return edited != null ? edited : new File(path);
    }

    public synchronized void setFile(String path, File file) {
        editedFiles.put(path, file);
    }
}
