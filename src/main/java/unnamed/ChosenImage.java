package unnamed;

import java.io.Serializable;

/** An image picked from the gallery or taken with the camera, copied to a local file. */
public class ChosenImage implements Serializable {
    private final String filePath;

    public ChosenImage(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
