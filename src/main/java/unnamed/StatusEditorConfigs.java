/*
 * Concrete status editor fragment; newInstance stores the create flag in its arguments, which
 * Android keeps when the fragment is recreated.
 */
package unnamed;

import android.os.Bundle;

public class StatusEditorConfigs extends StatusEditorConfig {

    public static StatusEditorConfigs newInstance(boolean create) {
        StatusEditorConfigs fragment = new StatusEditorConfigs();
        Bundle args = new Bundle();
        args.putBoolean(CREATE, create);
        fragment.setArguments(args);
        return fragment;
    }
}
