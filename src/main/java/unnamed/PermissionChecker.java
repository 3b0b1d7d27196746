/*
 * Turns numeric feature codes into the runtime permissions to request and checks whether they are
 * held. Which permissions a code needs depends on the Android version: from API 33 the storage
 * permissions are dropped and notifications need their own grant, and bluetooth connect applies
 * from API 31. hasPermission sends codes 6 and 8 to their special-access checks and every other
 * code to a per-permission check over getPermissions. getFeatureName and getFeatureLabel give a
 * code's constant name and readable label, and getAutostartIntent looks for a device's autostart
 * settings screen.
 */
package unnamed;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Maps the feature codes used with {@link PermissionsFragment#requestPermission} to Android permissions.
 * 0 storage, 1 and 2 camera with storage, 3 storage with microphone, 4 camera (video), 5 contacts,
 * 6 overlay, 7 microphone with storage, 8 do-not-disturb access, 9 camera (QR scan), 10 microphone,
 * 11 autostart, 12 phone state, 13 notifications, 14 bluetooth.
 */
public final class PermissionChecker {

    /**
     * Shared by the storage-bearing codes below API 33. Code 0 returns this very array, while the
     * combined codes copy its two entries into new arrays.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static String[] getPermissions(int code) {
        switch (code) {
            case 0:
                // From API 33, code 0 needs no runtime permission, so the empty array makes
                // hasPermission report it granted.
                return isAtLeastT() ? new String[0] : STORAGE;
            case 1:
            case 2:
                return isAtLeastT() ? new String[]{Manifest.permission.CAMERA}
                        : new String[]{Manifest.permission.CAMERA, STORAGE[0], STORAGE[1]};
            case 3:
                return isAtLeastT() ? new String[]{Manifest.permission.RECORD_AUDIO}
                        : new String[]{Manifest.permission.RECORD_AUDIO, STORAGE[0], STORAGE[1]};
            case 4:
            case 9:
                return new String[]{Manifest.permission.CAMERA};
            case 5:
                return new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
            case 7:
                return isAtLeastT() ? new String[]{Manifest.permission.RECORD_AUDIO}
                        : new String[]{Manifest.permission.RECORD_AUDIO, STORAGE[0], STORAGE[1]};
            case 10:
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case 12:
                return new String[]{Manifest.permission.READ_PHONE_STATE};
            case 13:
                return isAtLeastT() ? new String[]{Manifest.permission.POST_NOTIFICATIONS} : new String[0];
            case 14:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new String[]{Manifest.permission.BLUETOOTH_CONNECT} : new String[0];
            // Codes 6, 8 and 11 and any unknown code land here. Codes 6 and 8 are checked
            // separately in hasPermission, while 11 and unknown codes yield no permissions and so
            // count as granted.
            default:
                return new String[0];
        }
    }

    public static String getFeatureName(int code) {
        switch (code) {
            case 0: return "STORAGE";
            case 1: return "IMAGE";
            case 2: return "CAMERA_AND_STORAGE";
            case 3: return "AUDIO_AND_STORAGE";
            case 4: return "VIDEO";
            case 5: return "CONTACTS";
            case 6: return "OVERLAY";
            case 7: return "RECORD_AUDIO";
            case 8: return "NOTIFICATION_POLICY";
            case 9: return "QR_SCAN";
            case 10: return "PUSH_TO_TALK";
            case 11: return "AUTOSTART";
            case 12: return "PHONE_STATE";
            case 13: return "NOTIFICATIONS";
            case 14: return "BLUETOOTH";
            default: return "UNKNOWN";
        }
    }

    public static String getFeatureLabel(int code) {
        switch (code) {
            case 0: return "storage";
            case 1:
            case 2: return "camera and storage";
            case 3:
            case 7: return "microphone and storage";
            case 4:
            case 9: return "camera";
            case 5: return "contacts";
            case 6: return "display over other apps";
            case 8: return "do not disturb";
            case 10: return "microphone";
            case 11: return "autostart";
            case 12: return "phone";
            case 13: return "notifications";
            case 14: return "bluetooth";
            // An unknown code gets an empty label, while getFeatureName answers UNKNOWN for it.
            default: return "";
        }
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted. An empty array skips the loop and returns
        // true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, int code) {
        if (code == 6) {
            return canDrawOverlays(context);
        }
        if (code == 8) {
            return hasNotificationPolicyAccess(context);
        }
        return hasPermissions(context, getPermissions(code));
    }

    public static boolean isGranted(Context context, int code) {
        return hasPermission(context, code);
    }

    /**
     * Like hasPermissions but over result codes; an empty array counts as all granted.
     */
    public static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastM() {
        return isMarshmallowOrLater();
    }

    private static boolean isAtLeastT() {
        // Compares against API level 33 by number. From that level the storage permissions are
        // left out and POST_NOTIFICATIONS is asked for.
        return Build.VERSION.SDK_INT >= 33;
    }

    public static boolean canDrawOverlays(Context context) {
        // Below API 23 the overlay right is not a runtime setting, so it counts as granted.
        return !isMarshmallowOrLater() || Settings.canDrawOverlays(context);
    }

    public static boolean hasNotificationPolicyAccess(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reports access as granted below API 23 and also when no notification service is
        // returned, so only a present manager on API 23 or later can answer false.
        return !isMarshmallowOrLater() || manager == null || manager.isNotificationPolicyAccessGranted();
    }

    /**
     * @return the vendor screen that lets the user allow the app to start on its own, or null on other devices
     */
    public static Intent getAutostartIntent(Context context) {
        ComponentName component = null;
        // A missing manufacturer becomes an empty string, which matches no branch. Lower-casing
        // lets the substring tests ignore case.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // Each branch picks a vendor security app's autostart screen by a manufacturer substring,
        // and the first match wins.
        if (manufacturer.contains("xiaomi")) {
            component = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (manufacturer.contains("oppo")) {
            component = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } else if (manufacturer.contains("vivo")) {
            component = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
        } else if (manufacturer.contains("huawei")) {
            component = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        }
        if (component == null) {
            return null;
        }
        Intent intent = new Intent().setComponent(component);
        // The screen may be absent on a given build, so the intent is returned only when some
        // activity resolves it. Otherwise the result is null, as it is for unmatched
        // manufacturers.
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null ? intent : null;
    }
}
