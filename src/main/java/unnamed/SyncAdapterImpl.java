package unnamed;

import android.content.Context;

import com.welsanor.frsipMobile.aspenconnect.R;

/**
 * The app's contact sync adapter: mirrors the phone's numbers into raw contacts of the app's account, each with a
 * "call with the app" row (the data kind of res/xml/contacts.xml).
 */
public final class SyncAdapterImpl extends ContactSyncAdapter {

    public SyncAdapterImpl(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public String getCallMimeType() {
        return "vnd.android.cursor.item/vnd." + context.getString(R.string.app_package) + ".call";
    }

    @Override
    public String getCallDataLabel() {
        return context.getString(R.string.app_name);
    }
}
