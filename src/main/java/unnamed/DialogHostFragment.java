/*
 * Hosts a dialog fragment whose dialog is an AppCompatDialog built with the fragment's theme, and
 * applies the dialog style to it by hand: styles 1 to 3 hide the title, and style 3 also makes the
 * window neither focusable nor touchable.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class DialogHostFragment extends DialogFragment {

    @Override
    public void setupDialog(Dialog dialog, int style) {
        if (dialog instanceof AppCompatDialog) {
            AppCompatDialog customDialog = (AppCompatDialog) dialog;
            // Style 3 adds the input-blocking flags, then falls through to the title removal; any
            // other style value leaves the dialog unchanged.
            switch (style) {
                case 3:
                    dialog.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // fall through
                case 1:
                case 2:
                    customDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
                    break;
            }
        } else {
            // Dialogs of any other class get the base class's own setup.
            super.setupDialog(dialog, style);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AppCompatDialog(requireContext(), getTheme());
    }
}
