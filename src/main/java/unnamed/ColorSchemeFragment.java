/*
 * Supplies the color resources BaseColorSchemeFragment asks for: primary and secondary both use
 * colorPrimary, and background returns 0, which Android treats as no resource.
 */
package unnamed;

import com.welsanor.frsipMobile.aspenconnect.R;

public class ColorSchemeFragment extends BaseColorSchemeFragment {
    public static ColorSchemeFragment newInstance() {
        ColorSchemeFragment fragment = new ColorSchemeFragment();
        return fragment;
    }

    @Override
    public int getBackgroundColorResource() {
        return 0;
    }

    @Override
    public int getPrimaryColorResource() {
        return R.color.colorPrimary;
    }

    @Override
    public int getSecondaryColorResource() {
        return R.color.colorPrimary;
    }
}
