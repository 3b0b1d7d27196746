package unnamed;

import android.content.Context;

/**
 * Whether the signed-in user may edit phonebook contacts.
 */
public final class EditPermissions {
    private EditPermissions() {
    }

    public static boolean canEdit(Context context) {
        return AppUtils.getPermissionInfo(context).contacts;
    }
}
