/*
 * Concrete status tab whose refresh and icon colour is the primary colour resource.
 */
package unnamed;

import welsanor.com.root.R;

public class StatusControllerFragment extends StatusController {

    public static StatusControllerFragment newInstance() {
        return new StatusControllerFragment();
    }

    @Override
    public int getRefreshColor() {
        return R.color.colorPrimary;
    }
}
