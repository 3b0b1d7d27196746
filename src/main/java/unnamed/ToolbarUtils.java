package unnamed;

import android.widget.Toolbar;

/**
 * Helper methods for the {@link Toolbar} class.
 */
public final class ToolbarUtils {

	/**
	 * Returns the value of {@link Toolbar#getTitleMarginTop}.
	 */
	public static int getTitleMarginTop(final Toolbar view) {
		// A null view throws NullPointerException here.
		return view.getTitleMarginTop();
	}
}
