package unnamed;

import com.welsanor.frsipMobile.aspenconnect.R;

/**
 * The app's meet-me change-password dialog, in the app's theme color.
 */
public class ChangePasswordDialog extends ChangePasswordDialogBase {

    @Override
    protected int getThemeResId() {
        return R.color.colorPrimaryDark;
    }
}
