/*
 * Settings fragment that gives its base fragment the resource id it loads.
 */
package unnamed;

import welsanor.com.root.R;

/**
 * The app's settings screen.
 */
public class SettingsFragmentImpl extends RootSettingsFragment {

    @Override
    public int getSettingsXmlRes() {
        return R.string.about;
    }
}
