package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Records which screens are viewed (the app has no analytics service: the log keeps them).
 */
public final class AnalyticsHelper {
	public static void trackScreen(Fragment screen) {
		Logger.debug("Screen viewed: " + screen.getClass().getSimpleName());
	}
}
