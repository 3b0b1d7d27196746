package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import kotlin.jvm.functions.Function1;

/**
 * Makes a layout's toolbar the activity's action bar and lets the caller set it up.
 */
public final class ToolbarHelper {
    public static void setupToolbar(AppCompatActivity activity, int toolbarId, Function1<? super ActionBar, ?> setup) {
        activity.setSupportActionBar((Toolbar) activity.findViewById(toolbarId));
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            setup.invoke(actionBar);
        }
    }
}
