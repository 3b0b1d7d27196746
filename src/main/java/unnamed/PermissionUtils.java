/*
 * Stores five meeting-related boolean flags in the default SharedPreferences and reads four of
 * them back. The main meeting flag defaults to false and gates the add, edit and delete checks,
 * whose own flags default to true. On a fresh install all three therefore report disabled until
 * setMeetingEnabled or setAllEnabled writes true.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PermissionUtils {
    public static final PermissionUtils INSTANCE = new PermissionUtils();

    /**
     * Each setter opens and applies its own editor, so these are five separate writes rather than
     * one batch.
     */
    public static final void setAllEnabled(Context context) {
        setMeetingEnabled(context, true);
        setAddEnabled(context, true);
        setEditEnabled(context, true);
        setDeleteEnabled(context, true);
        setDialoutEnabled(context, true);
    }

    public static final void setAddEnabled(Context context, boolean isEnable) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // no success or failure is returned.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("com.welsanor.key.virtual.meeting.enabled.add", isEnable).apply();
    }

    public static final void setDeleteEnabled(Context context, boolean isEnable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("com.welsanor.key.virtual.meeting.enabled.delete", isEnable).apply();
    }

    public static final void setDialoutEnabled(Context context, boolean isEnable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("com.welsanor.key.virtual.meeting.enabled.dialout", isEnable).apply();
    }

    public static final void setEditEnabled(Context context, boolean isEnable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("com.welsanor.key.virtual.meeting.enabled.edit", isEnable).apply();
    }

    public static final void setMeetingEnabled(Context context, boolean isEnable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("com.welsanor.key.virtual.meeting.enabled", isEnable).apply();
    }

    public static final boolean isAddEnabled(Context context) {
        // Example: meeting false and add true gives false; meeting true with add never written
        // gives true through the default.
        return isMeetingEnabled(context) && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("com.welsanor.key.virtual.meeting.enabled.add", true);
    }

    public static final boolean isDeleteEnabled(Context context) {
        return isMeetingEnabled(context) && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("com.welsanor.key.virtual.meeting.enabled.delete", true);
    }

    public static final boolean isEditEnabled(Context context) {
        return isMeetingEnabled(context) && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("com.welsanor.key.virtual.meeting.enabled.edit", true);
    }

    public static final boolean isMeetingEnabled(Context context) {
        // Unlike the sub-flags this defaults to false, so with nothing stored isAddEnabled,
        // isEditEnabled and isDeleteEnabled all return false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("com.welsanor.key.virtual.meeting.enabled", false);
    }
}
