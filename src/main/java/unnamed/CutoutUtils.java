/*
 * Reads the display cutout from the given window insets via one static call.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

public final class CutoutUtils {

    public static DisplayCutout getDisplayCutout(WindowInsets windowInsets) {
        return windowInsets.getDisplayCutout();
    }
}
