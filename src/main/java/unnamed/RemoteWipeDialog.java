package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shown on the login screen while the data of a remotely wiped account is cleared.
 */
public class RemoteWipeDialog extends ProgressDialog {

    public RemoteWipeDialog(Context context) {
        super(context);
        setMessage("Remote wipe in progress...");
        setCancelable(false);
    }
}
