/*
 * Static helpers shared across the app: typed getters and setters over SharedPreferences for
 * server, licence, presence and feature flags; date, time and duration formatting in the default
 * locale; phone number and version parsing; device, power and Bluetooth state checks; and one-time
 * storage folder moves. Most preference helpers open the default preferences on each call, so a
 * setter and its getter meet only through the same key string. Server time-zone state flows from
 * setServerTimezone, which stores the offset in seconds plus a derived zone ID and refreshes the
 * static serverTimeDiff cache that getServerTimeDiff and initialize read. A per-install device ID
 * is built lazily by the nested holder and reused in the push registration string.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.welsanor.frsiplibrary.R;
import com.welsanor.frsiplibrary.fcm.FirebaseHelper;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state apart from the public static serverTimeDiff cache and the holder's
 * device UUID; every method is static and reads or writes preferences, system services or build
 * properties on each call.
 */
public class AppUtils {

    /**
     * Log tag passed as the first argument of the debug call in the manufacturer and model check.
     */
    public static final String TAG = "jm4";

    /**
     * Presence keys are built from the current account's key prefix plus a fixed suffix, so each
     * account keeps its own state; savePresence writes the same two keys.
     */
    public static int getPresenceState(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // When nothing has been saved for this account, the AVAILABLE state's code is returned.
        return sp.getInt(AccountPrefs.getAccountKeyPrefix(context) + "com.welsanor.messaging.presence.state",
                PresenceState.AVAILABLE.code());
    }

    public static String getPresenceStatus(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(AccountPrefs.getAccountKeyPrefix(context) + "com.welsanor.messaging.presence.status",
                "");
    }

    /**
     * Accepts only four dot-separated decimal parts, each parsing to 0 through 255; null or empty
     * input returns false without splitting.
     */
    public static boolean isValidIpAddress(String ip) {
        try {
            if (ip != null && !ip.isEmpty()) {
                // String.split drops trailing empty strings, so "1.2.3.4." still yields four
                // parts; the endsWith check below is what rejects it.
                String[] parts = ip.split("\\.");
                if (parts.length != 4) {
                    return false;
                }
                for (String part : parts) {
                    // An empty part, as in "1..2.3", throws NumberFormatException, which the catch
                    // turns into false.
                    int value = Integer.parseInt(part);
                    if (value < 0 || value > 255) {
                        return false;
                    }
                }
                return !ip.endsWith(".");
            }
        } catch (NumberFormatException e) {
        }
        return false;
    }

    /**
     * Parses with the US as the default region, so a number written without a country code is read
     * as a US number; a parse failure is logged and gives false.
     */
    public static boolean isUSPhoneNumber(String number) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, "US");
            return phoneUtil.isValidNumberForRegion(phoneNumber, "US");
        } catch (NumberParseException e) {
            Logger.error("Exception: %s", e.getMessage());
        }
        return false;
    }

    public static boolean isServerSideConferenceEnabled(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("com.welsanor.key.server.side.conference.enabled", false);
    }

    public static void setServerSideConferenceEnabled(Context context, boolean enabled) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean("com.welsanor.key.server.side.conference.enabled", enabled).apply();
    }

    /**
     * Picks the first zone ID whose raw offset matches; the offset is in milliseconds, and null
     * comes back when no zone has that offset.
     */
    public static String timeZoneIdForOffset(int timeZoneOffset) {
        String[] ids = TimeZone.getAvailableIDs(timeZoneOffset);
        // Several zones usually share one offset, so the chosen ID is whichever the platform lists
        // first, and its daylight-saving rules come with it.
        String id = ids == null || ids.length <= 0 ? null : ids[0];
        if (id == null) {
            Logger.error("unable to set time zone, diff:%d", timeZoneOffset);
        } else {
            Logger.info("set time zone:%s", id);
        }
        return id;
    }

    /**
     * The offset arrives in seconds and is kept in that unit; the derived zone ID string is stored
     * beside it, and the cached difference is recomputed at once.
     */
    public static void setServerTimezone(Context context, long timezone) {
        Logger.verbose("setServerTimezone timezone, %d", timezone);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong("com.welsanor.key.server.timezone", timezone);
        editor.putString("com.welsanor.key.server.timezone.str",
                timeZoneIdForOffset ((int) timezone * 1000));
        editor.apply();
        // Forced, so a new server offset replaces the cached difference even when one was already
        // computed.
        updateServerTimeDiff(timezone, true);
    }

    public static long getServerTimezoneOffset(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 0 seconds when never set, whereas getServerTimeZone reads the same key with
        // -1 as its "never set" marker.
        return sp.getLong("com.welsanor.key.server.timezone", 0);
    }

    /**
     * Prefers the stored zone ID; when it is missing, derives one from the stored offset and
     * writes it back so the next call can skip the lookup.
     */
    public static TimeZone getServerTimeZone(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String timeZoneStr = sp.getString("com.welsanor.key.server.timezone.str", null);
        Logger.info("get time zone:%s", timeZoneStr);
        if (timeZoneStr != null) {
            return TimeZone.getTimeZone(timeZoneStr);
        }

        long timeZoneOffset = PreferenceManager.getDefaultSharedPreferences(context).getLong(
                "com.welsanor.key.server.timezone", -1);
        String fallbackTimeZoneStr = timeZoneOffset == -1 ? null : timeZoneIdForOffset (
                (int) timeZoneOffset * 1000);
        // A null fallback is written too, so with no matching zone the lookup repeats on each
        // call.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("com.welsanor.key.server.timezone.str", fallbackTimeZoneStr).apply();

        return fallbackTimeZoneStr == null ? null : TimeZone.getTimeZone(fallbackTimeZoneStr);
    }

    /**
     * Uses the cached difference when one exists, so the stored offset is only read here to fill
     * the cache the first time.
     */
    public static long getServerTimeDiff(Context context) {
        return updateServerTimeDiff(getServerTimezoneOffset(context), false);
    }
    /**
     * Cached server-minus-device offset in seconds, shared by every caller; -1 means not yet
     * computed, so a real difference of exactly -1 second is recomputed on each unforced call.
     */
    public static long serverTimeDiff = -1;
    /**
     * Example: a server offset of 32400 s on a device whose raw offset is 3600000 ms gives 32400 -
     * 3600 = 28800 s; the device side uses getRawOffset, so daylight saving is not counted.
     */
    public static long updateServerTimeDiff(long timezoneOffsetSeconds, boolean isForced) {
        if (serverTimeDiff == -1 || isForced) {
            // time zone GMT (in seconds)
            long timeZoneGMT = TimeZone.getDefault().getRawOffset() / 1000;
            // timezoneOffset is in fact the serverGMT
            serverTimeDiff = timezoneOffsetSeconds - timeZoneGMT;
            Logger.info("getServerTimeDiff, timeZoneGMT:%d serverTimeDiff:%d serverGMT:%d",
                    timeZoneGMT,
                    serverTimeDiff,
                    timezoneOffsetSeconds
            );
        }
        return serverTimeDiff;
    }

    /**
     * Push notifications need the server flag for the newer protocol, plus either a supported push
     * service on the device or a valid stored token.
     */
    public static boolean shouldPushNotify(Context context) {
        return (PushServiceChecker.Companion.isSupported(context) || FirebaseHelper.hasValidToken(context)) && AppUtils.isFourPointZero(context);
    }

    public static boolean isCallPullEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("com.welsanor.key.call.pull", false);
    }

    public static void setCallPull(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("com.welsanor.key.call.pull", enabled).apply();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * month is 1-based here; the minified branch converts it for Calendar, while the other branch
     * gives a month-and-day text with no year.
     */
    public static String formatDate(int year, int month, int day, boolean minified) {
        if (minified) {
            Calendar c = Calendar.getInstance();
            // Calendar months are 0-based, hence month - 1; the time-of-day fields keep the
            // current time, which the date-only format ignores.
            c.set(year, month - 1, day);
            return formatDateMedium(c.getTimeInMillis());
        } else {
            return formatMonthDayText(month, day);
        }

    }

    /**
     * Compares year and day of year in the default time zone, so two instants on either side of
     * local midnight count as different days.
     */
    public static boolean isSameDay(Date now, Date oldTime) {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(now);

        Calendar oldTimeCalendar = Calendar.getInstance();
        oldTimeCalendar.setTime(oldTime);

        return nowCalendar.get(Calendar.YEAR) == oldTimeCalendar.get(Calendar.YEAR) &&
                nowCalendar.get(Calendar.DAY_OF_YEAR) == oldTimeCalendar.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isFeatureDisabled() {
        return false;
    }

    public static boolean isFeatureEnabled() {
        return true;
    }

    /**
     * Reports whether the Bluetooth headset profile is connected on an enabled adapter; false when
     * the device has no adapter.
     */
    public static boolean isBluetoothConnected(Context context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT);
        // BLUETOOTH_CONNECT is a runtime permission only from SDK 31, so on older releases a
        // denied check is only logged and the adapter query still runs.
        if(hasPermission != PackageManager.PERMISSION_GRANTED){
            Logger.error("BLUETOOTH CONNECT Permission Required.");
            if (AppUtils.isSdkAtLeast(31)) {
                return false;
            }
        }
        boolean bluetoothIsConnected = (bluetoothAdapter!=null
                && bluetoothAdapter.isEnabled()
                && bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothProfile.STATE_CONNECTED);

        return bluetoothIsConnected;
    }

    /**
     * Defaults to true, so push-to-talk is headset-controlled unless the user turned the
     * preference off.
     */
    public static boolean isPttHeadsetControlled(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("preference_push_to_talk_controlled_with_headset", true);
    }

    /**
     * The preference is checked first; when it is off, the Bluetooth query is skipped by
     * short-circuit evaluation.
     */
    public static boolean isPttHeadsetReady(Context context) {
        return isPttHeadsetControlled(context) && isBluetoothConnected(context);
    }

    /**
     * Reads the platform's light idle state through reflection, since the method is not part of
     * the public PowerManager API; any reflection failure is logged and yields false.
     */
    public static boolean isLightDeviceIdle(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean lightIdleMode = false;
        if (pm != null) {
            try {
                Method isLightDeviceIdleMode;
                // The method name differs by release: from SDK 33 the platform names it
                // isDeviceLightIdleMode, before that isLightDeviceIdleMode.
                if (AppUtils.isSdkAtLeast(33)) {
                    isLightDeviceIdleMode = pm.getClass().getDeclaredMethod("isDeviceLightIdleMode");
                } else {
                    isLightDeviceIdleMode = pm.getClass().getDeclaredMethod("isLightDeviceIdleMode");
                }
                lightIdleMode = (boolean) isLightDeviceIdleMode.invoke(pm);
                Logger.error("isDeviceLightIdleMode %s", lightIdleMode);
                return lightIdleMode;
            } catch (IllegalAccessException e) {
                Logger.exception(e, "Reflection failed for isLightDeviceIdleMode: %s", e.toString());
            } catch (InvocationTargetException e) {
                Logger.exception(e, "Reflection failed for isLightDeviceIdleMode: %s", e.toString());
            } catch (NoSuchMethodException e) {
                Logger.exception(e, "Reflection failed for isLightDeviceIdleMode: %s", e.toString());
            }
        }
        return lightIdleMode;
    }

    public static boolean isPushMode(Context context) {
        // Uses the androidx PreferenceManager, unlike most helpers here, but the same preference
        // key as savePushMode.
        SharedPreferences sp = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("preference_push_mode", false);
    }

    public static boolean savePushMode(Context context, Boolean inMode) {
        SharedPreferences sp = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously and returns whether the write succeeded, which is passed to
        // the caller; apply would return nothing.
        return sp.edit().putBoolean("preference_push_mode", inMode).commit();
    }

    /**
     * Below Marshmallow this is always false and neither idle check runs; from then on, deep idle
     * is checked first and light idle only when deep idle is off.
     */
    public static boolean isDeviceIdle(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ((pm != null && pm.isDeviceIdleMode()) || AppUtils.isLightDeviceIdle(context));
    }

    /**
     * True only in the CREATED state, which the process lifecycle reaches after the last activity
     * stops; INITIALIZED and DESTROYED count as neither background nor foreground.
     */
    public static boolean isAppInBackground() {
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState() == Lifecycle.State.CREATED;
    }

    public static boolean isAppInForeground() {
        // STARTED or RESUMED counts as foreground.
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    public static void setAutoStartAsked(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("com.welsanor.key.auto.start.was.asked_ver2", true).apply();
    }

    public static boolean isAutoStartAsked(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("com.welsanor.key.auto.start.was.asked_ver2", false);
    }


    public static boolean isEchoCalibration(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("echoCalibration", false);
    }

    public static void setEchoCalibration(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("echoCalibration", enabled).apply();
    }

    public static void setLastLoginServerVersion(Context context, String version) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_last_login_server_version", version).apply();
    }

    public static String getLastLoginServerVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_last_login_server_version", "");
    }

    /**
     * Both thresholds compare the version saved at the last login, which is empty until one is
     * stored and then compares below any threshold.
     */
    public static boolean isVersionAtLeast52(Context context) {
        return isVersionAtLeast(AppUtils.getLastLoginServerVersion(context), "5.2");
    }

    public static boolean isVersionAtLeast53(Context context) {
        return isVersionAtLeast(AppUtils.getLastLoginServerVersion(context), "5.3");
    }

    /**
     * Compares the padded strings lexically: "5.10" pads to "         5        10" and "5.2" to "
     * 5         2", and at the last part '1' sorts after a space, so 5.10 counts as at least 5.2.
     */
    public static boolean isVersionAtLeast(String currentVersion, String thresholdVersion) {
        // Pad currentVersion and thresholdVersion to have the same length
        String a = padVersion(currentVersion);
        String b = padVersion(thresholdVersion);
        // A longer version with the same prefix sorts after the shorter one, so "5.2" is below
        // "5.2.1" and an empty version is below "5.2".
        return a.compareTo(b) >= 0;
    }

    public static void setSupportFavorite(Context context, boolean supportFavorite) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("com.welsanor.key.support_favorite", supportFavorite).apply();
    }

    /**
     * Until the flag is set explicitly, support is inferred from the last login server version
     * being at least 5.2.
     */
    public static boolean isSupportFavorite(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("com.welsanor.key.support_favorite",
                        AppUtils.isVersionAtLeast(AppUtils.getLastLoginServerVersion(context),
                                "5.2"));
    }

    /**
     * The count key is the account UID followed by a fixed suffix, so counts are kept per account;
     * a null UID concatenates as the text "null".
     */
    public static void setVoicemailCount(Context context, String accountUid, int count) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(accountUid + "com.welsanor.key.voicemail.count", count)
                .apply();
    }

    public static int getVoicemailCount(Context context, String accountUid) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(accountUid + "com.welsanor.key.voicemail.count", 0);
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("pref_first_launch", firstLaunch)
                .apply();
    }

    /**
     * Defaults to true, so a fresh install reads as first launch until the flag is set to false.
     */
    public static boolean isFirstLaunch(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("pref_first_launch", true);
    }

    public static boolean isActiveChangePassword(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("ActiveChangePassword", false);
    }

    public static void setActiveChangePassword(Context context, boolean activeChangePassword) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("ActiveChangePassword", activeChangePassword)
                .apply();
    }

    /**
     * Returns true whatever the context.
     */
    public static boolean isAlwaysAllowed(Context context) {
        return true;
    }

    public static void setLocalServerDownloadLog(Context context, boolean downloadLog) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("com.welsanor.key.local.server.download.log", downloadLog).apply();
    }

    public static boolean isLocalServerDownloadLog(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("com.welsanor.key.local.server.download.log", false);
    }

    public static void setFourPointZero(Context context, boolean isFourPointZero) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("com.welsanor.key.server.four_point_zero", isFourPointZero)
                .apply();
    }

    public static boolean isFourPointZero(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("com.welsanor.key.server.four_point_zero", false);
    }

    public static void setMeetMeConferenceEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
                "com.welsanor.key.meetme.conference.enabled", enabled).apply();
    }

    public static boolean isMeetMeConferenceEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "com.welsanor.key.meetme.conference.enabled", false);
    }

    public static void setMessagingEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("com.welsanor.key.messaging.enabled", enabled).apply();
    }

    /**
     * The default when unset comes from the application object, so the application context must be
     * the library's application class or the cast throws ClassCastException.
     */
    public static boolean isMessagingEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "com.welsanor.key.messaging.enabled", ((com.welsanor.frsiplibrary.applications.FrsipApplication) context.getApplicationContext()).isChatEnabled());
    }

    public static void setHealthcareHomeUrl(Context context, String url) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("com.welsanor.key.healthcare.home.url", url).apply();
    }

    public static String getHealthcareHomeUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "com.welsanor.key.healthcare.home.url", "");
    }

    public static void setHttpNumberingPlan(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("com.welsanor.key.use.http.in.numbering.plan", enabled).apply();
    }

    public static boolean isHttpNumberingPlan(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean
                ("com.welsanor.key.use.http.in.numbering.plan", false);
    }

    public static void setHttpNumberingPlanEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("com.welsanor.key.use.http.in.numbering.plan.enabled", enabled).apply();
    }

    public static boolean isHttpNumberingPlanEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean
                ("com.welsanor.key.use.http.in.numbering.plan.enabled", false);
    }

    /**
     * The preference key comes from a string resource, so the setter, the getter and any settings
     * screen using that resource share one entry.
     */
    public static void setAutostartEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_autostart_key), enabled).apply();
    }

    public static boolean isAutostartEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_autostart_key), false);
    }

    /**
     * @param hour
     * @param minute
     * @return the given hours and minutes in milliseconds
     */
    public static long toMillis(int hour, int minute) {
        // Hours and minutes are added without range checks, so 25 h or 90 min are accepted as they
        // are.
        return TimeUnit.HOURS.toMillis(hour) + TimeUnit.MINUTES.toMillis(minute);
    }

    /**
     * @param hour
     * @param minute
     * @return the given hour and minute in the short locale time format, such as 00:00
     */
    public static String formatDurationHm(int hour, int minute) {
        return formatDuration(toMillis(hour, minute));
    }

    /**
     * @param duration (in milliseconds) to format, shall be only hours, minutes and/or seconds
     *                 shouldn't contain days/weeks/... durations
     * @return the hours and minutes in the short locale time format, such as 00:00
     */
    public static String formatDuration(long duration) {
        // Splits the duration into whole hours and remaining minutes; seconds and milliseconds are
        // dropped, so 5,430,000 ms becomes 1 hour and 30 minutes.
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration - TimeUnit.HOURS.toMillis(hours));
        try {
            DateFormat parser = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // The "HH:mm" text is parsed as a time of day on the epoch date in the default zone,
            // then formatted in the same zone, so only the locale's time style changes; lenient
            // parsing turns 25:00 into 1:00 of the next day.
            Date date = parser.parse(twoDigits((int) hours) + ":" + twoDigits((int) minutes));
            DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
            return timeFormat.format(date.getTime());
        } catch (Exception e) {
            return twoDigits((int) hours) + ":" + twoDigits((int) minutes);
        }
    }

    /**
     * Same hour and minute split as formatDuration, but formatted through DateUtils with the
     * context, which follows the device's 12- or 24-hour setting.
     */
    public static String formatTimeLocalized(Context context, long duration) {
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration -
                TimeUnit.HOURS.toMillis(hours));
        try {
            SimpleDateFormat parser = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Date date = parser.parse(twoDigits((int) hours) + ":" + twoDigits((int) minutes));
            return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME);
        } catch (Exception e) {
            return twoDigits((int) hours) + ":" + twoDigits((int) minutes);
        }
    }

    public static String formatTime(long time) {
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        return timeFormat.format(time);
    }

    /**
     * Compares the two clock times by their total milliseconds since midnight; equal times give
     * false.
     */
    public static boolean isGreaterTime(int hour, int minute, int hourTo, int minuteTo) {
        return TimeUnit.HOURS.toMillis(hour) + TimeUnit.MINUTES.toMillis(minute) >
                TimeUnit.HOURS.toMillis(hourTo) + TimeUnit.MINUTES.toMillis(minuteTo);
    }

    /**
     * The months are passed straight to Calendar.set, so they are 0-based here, unlike formatDate;
     * returns true when the first date falls after the second.
     */
    public static boolean isBeforeDate(int year, int month, int day, int yearTo, int monthTo,
                                       int dayTo) {
        Calendar c = Calendar.getInstance();
        // Calendar.set keeps the current time-of-day fields, but both dates are set on the same
        // instance, so the time cancels out of the comparison.
        c.set(year, month, day);
        long from = c.getTimeInMillis();
        c.set(yearTo, monthTo, dayTo);
        long to = c.getTimeInMillis();
        return from > to;
    }

    public static String formatDateNow(int year, int month, int day) {
        return formatDate(year, month, day, true);
    }

    public static String formatDateMedium(long millis) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        return dateFormat.format(millis);
    }

    /**
     * Medium date style with short time style in the default locale.
     */
    public static String formatDateTimeShort(long millis) {
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                DateFormat.SHORT);
        return dateFormat.format(millis);
    }

    public static String formatDateTimeLong(long millis) {
        // Short style for both the date and the time in the default locale.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        return dateFormat.format(millis);
    }

    /**
     * Parses the month and day into a date of the default year, then formats it as the full month
     * name and day number, so (3, 7) gives "March 7" in an English locale.
     */
    public static String formatMonthDayText(int monthOfYear1Based, int dayOfMonth) {
        String parsingFormat = "MM-dd";
        String stringDate = AppUtils.twoDigits(monthOfYear1Based) + "-" + AppUtils.twoDigits
                (dayOfMonth);
        try {
            DateFormat df = new SimpleDateFormat(parsingFormat,Locale.getDefault());
            Date date = df.parse(stringDate);
            String language = Locale.getDefault().getLanguage();
            boolean jp = language.equals(Locale.JAPAN.getLanguage());
            boolean cn = language.equals(Locale.CHINA.getLanguage());
            // Japanese and Chinese locales get a day-character suffix after the day number; all
            // other languages get none.
            String params = "MMMM d" + (jp? "日" : (cn? "日" : ""));
            SimpleDateFormat formatter = new SimpleDateFormat(params,Locale.getDefault());
            return formatter.format(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when parsing fails, returning the "MM-dd" text as it was built.
        return stringDate;
    }

    public static Calendar calendarFromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * @return year of the current day
     */
    public static int currentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * month of year 1 based, so January is 1
     */
    public static int monthOfYear() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int dayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int hourOfDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int minuteOfHour() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * monthOfYear is 1-based on the main path and is written without padding, which "MM" still
     * accepts: (Y, 3, 7) parses "Y.3.07" to local midnight of 7 March.
     */
    public static long parseDate(int year, int monthOfYear, int dayOfMonth) {
        long dateInMills;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd",Locale.getDefault());
            Date date = dateFormat.parse(year + "." + (monthOfYear)
                    + "." + AppUtils.twoDigits(dayOfMonth));
            dateInMills = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            Calendar calendar = Calendar.getInstance();
            // The fallback passes the month straight to Calendar.set, which reads it as 0-based,
            // and keeps the current time of day.
            calendar.set(year, monthOfYear, dayOfMonth);
            dateInMills = calendar.getTime().getTime();
        }
        return dateInMills;
    }

    /**
     * Permission flags are stored as one JSON string in a separate preferences file that
     * savePermissionInfo writes.
     */
    public static PermissionInfo getPermissionInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "com.welsanor.messaging.model.MessageInfo",
                Context.MODE_PRIVATE);
        String permissionStr = sp.getString(
                "com.welsanor.messaging.model.MessageInfo.PREF_MESSAGE_INFO_PERMISSION", "");
        JSONObject obj;
        try {
            // An empty or malformed stored string, or a JSONException from fromJson, lands in the
            // catch below.
            obj = new JSONObject(permissionStr);
            return PermissionInfo.fromJson(obj);
        } catch (JSONException e) {
            // no permission saved yet, fall back to the defaults
            Logger.debug("Permission feature is not yet available for frSIP apps.");
            // All nine defaults take the same value: every permission is granted unless the device
            // is permission-restricted.
            return new PermissionInfo(
                    !DeviceUtils.isPermissionRestricted(),
                    !DeviceUtils.isPermissionRestricted(),
                    !DeviceUtils.isPermissionRestricted(),
                    !DeviceUtils.isPermissionRestricted(),
                    !DeviceUtils.isPermissionRestricted(),
                    !DeviceUtils.isPermissionRestricted(),
                    !DeviceUtils.isPermissionRestricted(),
                    !DeviceUtils.isPermissionRestricted(),
                    !DeviceUtils.isPermissionRestricted()
            );
        }
    }

    /**
     * Whether the settings screen opens on the schedule only: the user has no presence permission.
     */
    public static boolean getSettingsOption(Context context) {
        return !getPermissionInfo(context).presence;
    }

    /**
     * Whether the user's presence is shown and followed: the presence permission the server gave.
     */
    public static boolean isPresenceEnabled(Context context) {
        return getPermissionInfo(context).presence;
    }

    /**
     * Whether a domain is one of the account's servers other than its primary one (the backup server).
     */
    public static boolean isKnownDomain(String domain) {
        // False while the account preferences are not loaded; domain must be non-null, and it must
        // equal the stored backup host exactly, with case counting.
        return AccountPrefs.prefs != null
                && domain.equals(AccountPrefs.prefs.getString("com.welsanor.frsiplibrary.pref.profile.backup.host", ""));
    }

    /** Whether this is the UChat app: not this app. */
    public static boolean isUChat() {
        return false;
    }

    /** Whether new chats go straight to the contact picker (no menu of chat kinds): not in this app. */
    public static boolean hasMcd(Context context) {
        return false;
    }

    /** Whether the UChat new-chat screen shows its contact tabs: not in this app. */
    public static boolean showContactTabs(Context context) {
        return false;
    }

    /**
     * Needs the color resource ID; below Lollipop the call does nothing.
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            Window window = activity.getWindow();
            // The window must draw the system bar backgrounds and must not keep a translucent
            // status bar, or the color set below has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.getResources().getColor(colorId));
        }
    }

    /**
     * Overwrites the whole stored permission JSON; getPermissionInfo reads it back from the same
     * file and key.
     */
    public static void savePermissionInfo(Context context, PermissionInfo info) {
        SharedPreferences sp = context.getSharedPreferences(
                "com.welsanor.messaging.model.MessageInfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("com.welsanor.messaging.model.MessageInfo.PREF_MESSAGE_INFO_PERMISSION",
                info.toJson().toString());
        editor.apply();
    }

    /**
     * Sends only within this process through LocalBroadcastManager; every extra is a String, and a
     * null map sends the intent with no extras.
     */
    public static void broadcastWithExtras(Context context, String intentString,
                                           Map<String, String> extras) {
        Intent i = new Intent(intentString);
        if (extras != null) {
            for (String key : extras.keySet()) {
                i.putExtra(key, extras.get(key));
            }
        }
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(i);
    }

    /**
     * Loads the difference between the server's time zone and the device's.
     */
    public static void initialize(Context context) {
        // Forced, so the cache is rebuilt from the stored offset even if it was already filled.
        updateServerTimeDiff(getServerTimezoneOffset(context), true);
    }

    /**
     * Moves the app folder of older builds to the current name.
     */
    public static void configure(Context context) {
        // Each move returns at once unless the app is the matching variant, so on any one app at
        // most one of them does work.
        migrateFrsipMobileFolder(context);
        migrateFrsipAcuteFolder(context);
    }

    public static boolean isSdkAtLeast(int sdKVersion) {
        return Build.VERSION.SDK_INT >= sdKVersion;
    }

    /**
     * Adds PendingIntent.FLAG_MUTABLE to the given flags on Android 12 and later.
     */
    public static int addMutableFlag(int flags) {
        // The OR keeps every flag already in the value and only adds the mutable bit.
        return Build.VERSION.SDK_INT >= 31 ? flags | 0x2000000 : flags;
    }

    public static Drawable tintDrawable(final Drawable icon, final int color) {
        // mutate gives this drawable its own state, so the color filter does not spread to other
        // drawables loaded from the same resource.
        icon.mutate();
        // MULTIPLY scales each pixel by the color, so white areas take the color and transparent
        // areas stay transparent.
        icon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        return icon;
    }

    public static String twoDigits(int n) {
        // Pads only a single leading zero: 7 becomes "07" and 12 stays "12".
        return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
    }


    /**
     * Pad each dot-separated part of a version string with leading spaces.
     * <p>
     * Example:
     * <ul>
     * <li>"0.1.26" becomes "         0         1        26"</li>
     * </ul>
     *
     * @param version The version string to pad.
     * @return the padded version string
     */
    public static String padVersion(String version) {
        return splitAndPad(version, ".", 10);
    }

    /**
     * Split a string at each matching delimiter and pad leading spaces to each part.
     * The delimiters are not kept.
     * <p>
     * Example:
     * <ul>
     * <li>("0.1.26", ".", 10) becomes "         0         1        26"</li>
     * </ul>
     *
     * @param to_split      The input string to split.
     * @param delimiter     The delimiter, matched literally.
     * @param paddingAmount The width each part is padded to.
     * @return the split and padded string
     */
    public static String splitAndPad(String to_split, String delimiter, int paddingAmount) {
        final StringBuilder output = new StringBuilder();
        // LITERAL makes "." match only a dot, not any character as it would in a regular
        // expression.
        final Pattern compiledPattern = Pattern.compile(delimiter, Pattern.LITERAL);
        // Trailing empty parts are dropped by split, so "5.2." pads the same as "5.2".
        String[] parts = compiledPattern.split(to_split);
        for (String part : parts) {
            // The width is a minimum: a part longer than paddingAmount is kept whole, so its
            // padded text is wider than the other parts.
            output.append(String.format("%" + paddingAmount + "s", part));
        }

        return output.toString();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the number in E.164 form, or the input unchanged when parsing fails; a null number
     * throws at startsWith.
     */
    public static String toE164(String number) {
        String prefixedNumber = !number.startsWith("+") ? "+" + number : number;
        String result = number;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // phone must begin with '+'
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(prefixedNumber, null);
            if (!phoneUtil.isValidNumber(numberProto)) {
                // When the number is not valid as international, the original text is parsed again
                // with the device locale's country as the default region; this result is formatted
                // even when it is not valid either.
                numberProto = phoneUtil.parse(number, Locale.getDefault().getCountry());
            }
            result = phoneUtil.format(
                    numberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            Logger.error("error during parsing a number");
        }
        return result;
    }

    /**
     * Returns the region code, such as "GB" for a number whose country calling code is 44, rather
     * than a formatted number; null when parsing fails.
     */
    public static String toNationalFormat(String number) {
        if (!number.startsWith("+")) {
            number = "+" + number;
        }
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumberProto = null;
        try {
            phoneNumberProto = phoneUtil.parse(number, null);
        } catch (NumberParseException e) {
            phoneNumberProto = null;
            Logger.error("error during parsing a number");
        }
        if (phoneNumberProto == null) {
            return null;
        }
        // For a calling code shared by several regions, the library returns its main region.
        return phoneUtil.getRegionCodeForCountryCode(phoneNumberProto.getCountryCode());
    }

    public static int getCountryCodeForRegion(String region) {
        return PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
    }

    /**
     * Formats for the device locale's country, then takes out every dash and space, so only digits
     * and any other characters the formatter adds are left; the input comes back unchanged when
     * formatting returns null.
     */
    public static String formatPhoneNumber(String number) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String formatted = PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
            return formatted != null ? formatted.replaceAll("-", " ").replace(" ", "") : number;
        }
        String formatted = PhoneNumberUtils.formatNumber(number);
        return formatted != null ? formatted.replaceAll("-", " ").replace(" ", "") : number;
    }

    /**
     * Moves the old Acute folder on external storage to a folder named after the app, once; the
     * done flag is saved only after a successful rename.
     */
    public static void migrateFrsipAcuteFolder(Context context) {
        if (!DeviceUtils.isAcuteApp()) {
            return;
        }

        String message = "trying to migrate frsip acute folder if it exists";
        Logger.debug(message);
        Log.d("fearless", message);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean hasBeenMoved = sp.getBoolean(
                "com.welsanor.messaging.application.MessagingApplication.FRSIP_TO_WELSANOR_ACUTE_FOLDER",
                false);
        File oldDirectory = new File(Environment.getExternalStorageDirectory() + "/frSIP Acute");
        // Both the flag and the old folder's existence are checked, so the move is retried on
        // later calls until it succeeds or the old folder is gone.
        if (!hasBeenMoved && oldDirectory.exists()) {
            File newDirectory = new File(Environment.getExternalStorageDirectory() + "/"
                    + AppUtils.getAppFolderName(context));
            if (newDirectory.exists()) {
                Logger.debug("Examplecorp Acute already exists. will try to delete " +
                        "first so renaming will be successful.");
                Log.d("fearless", "Examplecorp Acute already exists. will try to delete " +
                        "first so renaming will be successful.");

                // File.delete removes only an empty directory, so a non-empty target survives and
                // the rename that follows may then fail.
                if (newDirectory.delete()) {
                    Logger.debug("Examplecorp Acute deleted.");
                    Log.d("fearlees", "Examplecorp Acute deleted.");
                } else {
                    Logger.debug("Failed to delete new folder.. rename might fail...");
                    Log.e("fearless", "Failed to delete new folder.. rename might fail...");
                }
            }
            if (oldDirectory.renameTo(newDirectory)) {
                Logger.debug("Successful in renaming directory");
                Log.d("fearless", "Successful in renaming directory");
                sp.edit().putBoolean(
                        "com.welsanor.messaging.application.MessagingApplication.FRSIP_TO_WELSANOR_ACUTE_FOLDER",
                        true).apply();
            } else {
                Logger.error("oldDirectory cannot be named to Examplecorp Acute");
                Log.e("fearless", "oldDirectory cannot be named to Examplecorp Acute");
            }
        }
    }

    /**
     * Same steps as the Acute move, for the Mobile variant's old folder and its own done flag.
     */
    public static void migrateFrsipMobileFolder(Context context) {
        if (!DeviceUtils.isMobileApp(context)) {
            return;
        }

        String message = "trying to migrate frsip mobile folder if it exists";
        Logger.debug(message);
        Log.d("fearless", message);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean hasBeenMoved = sp.getBoolean(
                "com.welsanor.messaging.application.MessagingApplication.FRSIP_TO_WELSANOR_MOBILE_FOLDER",
                false);
        File oldDirectory = new File(Environment.getExternalStorageDirectory() + "/frSIP Mobile");
        if (!hasBeenMoved && oldDirectory.exists()) {
            File newDirectory = new File(Environment.getExternalStorageDirectory() + "/"
                    + AppUtils.getAppFolderName(context));
            if (newDirectory.exists()) {
                Logger.debug("Examplecorp Mobile already exists. will try to delete " +
                        "first so renaming will be successful.");
                Log.d("fearless", "Examplecorp Mobile already exists. will try to delete " +
                        "first so renaming will be successful.");

                if (newDirectory.delete()) {
                    Logger.debug("Examplecorp Mobile deleted.");
                    Log.d("fearlees", "Examplecorp Mobile deleted.");
                } else {
                    Logger.debug("Failed to delete new folder.. rename might fail...");
                    Log.e("fearless", "Failed to delete new folder.. rename might fail...");
                }
            }
            if (oldDirectory.renameTo(newDirectory)) {
                Logger.debug("Successful in renaming directory");
                Log.d("fearless", "Successful in renaming directory");
                sp.edit().putBoolean(
                        "com.welsanor.messaging.application.MessagingApplication.FRSIP_TO_WELSANOR_MOBILE_FOLDER",
                        true)
                        .apply();
            } else {
                Logger.error("oldDirectory cannot be named to Examplecorp Mobile");
                Log.e("fearless", "oldDirectory cannot be named to Examplecorp Mobile");
            }
        }
    }

    /**
     * Hashes the message bytes in the platform default charset and returns 32 lowercase hex
     * characters, or null when MD5 is unavailable.
     */
    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(message.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // OR-ing 0x100 makes every byte print as three hex digits, and substring keeps the
                // last two: byte 0x0A gives "10a", which becomes "0a".
                hexString.append(Integer.toHexString(0xFF & hash[i] | 0x100).substring(1, 3));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing happens.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Matches one manufacturer and model pair, ignoring case, and logs the build values on every
     * call.
     */
    public static boolean isKyoceraNp501kc() {
        Logger.debug(TAG, Build.MANUFACTURER + " / " + Build.MODEL);
        return Build.MANUFACTURER.equalsIgnoreCase("KYOCERA")
                && Build.MODEL.equalsIgnoreCase("NP501KC");
    }

    /**
     * Writes the same per-account keys that getPresenceState and getPresenceStatus read, as two
     * separate applies.
     */
    public static void savePresence(Context context, int status, String presence) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt(AccountPrefs.getAccountKeyPrefix(context)
                + "com.welsanor.messaging.presence.state", status).apply();
        sp.edit().putString(AccountPrefs.getAccountKeyPrefix(context)
                + "com.welsanor.messaging.presence.status", presence).apply();
    }

    /**
     * Splits the list into consecutive chunks of at most chunkSize elements, the last one shorter:
     * 5 items with size 2 give [0,1], [2,3], [4]; chunkSize must be positive, as zero never
     * advances the loop.
     */
    public static <T> List<List<T>> chunk(List<T> list, int chunkSize) {
        List<List<T>> chunks = new ArrayList<>();
        int size = list.size();
        for (int start = 0; start < size; start += chunkSize) {
            // Each sublist is copied, so the chunks stay valid and independent if the source list
            // changes later.
            chunks.add(new ArrayList<>(list.subList(start, Math.min(size, start + chunkSize))));
        }
        return chunks;
    }

    /**
     * Returns a new map whose iteration order is by ascending value; the sort is stable, so equal
     * values keep the source map's order, and a null value throws during comparison.
     */
    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
        List<Map.Entry<K, V>> entries = new LinkedList<>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> first, Map.Entry<K, V> second) {
                return first.getValue().compareTo(second.getValue());
            }
        });
        // LinkedHashMap keeps insertion order, which carries the sorted order to callers.
        Map<K, V> sorted = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    public static String decodeUrl(String url) {
        try {
            // escape lone '%' and '+' so they survive decoding
            url = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            // URLDecoder turns '+' into a space, so each plus is encoded first and comes back as a
            // literal '+'.
            url = url.replaceAll("\\+", "%2B");
            url = URLDecoder.decode(url, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail, so a failure is turned
            // into an unchecked exception.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * The folder name is the app_name string resource, so each app variant gets its own folder
     * name.
     */
    public static String getAppFolderName(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * Compares the build manufacturer with one fixed name, ignoring case.
     */
    public static boolean isXiaomi() {
        String manufacturer = "xiaomi";
        if (manufacturer.equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            return true;
        }

        return false;
    }

    public static boolean isIntentResolvable(Context context,  Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, the ones an
        // implicit startActivity can reach.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * The order is stored as a string and parsed here, so a non-numeric stored value throws
     * NumberFormatException; a null context gives 0, the same as the stored default.
     */
    public static int getContactsOrderBy(Context context) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String contactsOrderBy = sp.getString("pref_contacts_order_by", "0");
            return Integer.parseInt(contactsOrderBy);
        }
        return 0;
    }

    public static void setContactsOrderBy(Context context, int orderBy) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spEditor = sp.edit();
        // Written as a string so the parse in getContactsOrderBy reads back the same value.
        spEditor.putString("pref_contacts_order_by", "" + orderBy);
        spEditor.apply();
    }

    /**
     * Each licence flag defaults to false until its setter stores the server's answer.
     */
    public static boolean isSmsLicensed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "com.welsanor.key.sms.server.license", false);
    }

    public static boolean isBmsLicensed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "com.welsanor.key.bms.server.license", false);
    }

    public static boolean isPttLicensed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "com.welsanor.key.ptt.server.license", false);
    }

    public static void setSmsLicense(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
                "com.welsanor.key.sms.server.license", enabled).apply();
        Logger.debug("Setting SMS access to " + enabled);
    }

    public static void setBmsLicense(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
                "com.welsanor.key.bms.server.license", enabled).apply();
        Logger.debug("Setting BMS access to " + enabled);
    }

    public static void setPttLicense(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
                "com.welsanor.key.ptt.server.license", enabled).apply();
        Logger.debug("Setting PTT access to " + enabled);
    }

    public static String stackTraceToString(StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();
        if (elements != null && elements.length > 0) {
            for (StackTraceElement ste : elements) {
                // Frames are joined with no separator or line break between them; a null or empty
                // array gives "".
                sb.append(ste.toString());
            }
        }
        return sb.toString();
    }

    public static boolean isWiredHeadsetOn2(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }

    /**
     * Removes every occurrence of the prefix, not only a leading one, so "sms_1sms_2" becomes
     * "12"; null gives "".
     */
    public static String stripSmsPrefix(String remote) {
        if (remote == null) {
            return "";
        }
        return remote.replace("sms_", "");
    }

    /**
     * A null remote gives "" with no prefix, which stripSmsPrefix also returns for null.
     */
    public static String addSmsPrefix(String remote) {
        if (remote == null) {
            return "";
        }
        return "sms_" + remote;
    }

    public static int dpToPx(Context context, int dpValue) {
        // Scales by the screen's horizontal physical dpi over 160: with an xdpi of 320 the scale
        // is 2, so 10 dp gives 20 px.
        float scale = context.getResources().getDisplayMetrics().xdpi / 160f;
        int pxVal = Math.round(dpValue * scale);
        return pxVal;
    }

    /**
     * Joins the package name and the persisted device ID with a semicolon.
     */
    public static String xfcm(Context context) {
        String packageId = context.getPackageName();
        String deviceId = DeviceIdHolder.getDeviceId2(context);
        return packageId + ";" + deviceId;
    }

    /**
     * Lazily creates and caches a per-install device UUID, keeping it in its own preferences file
     * so it outlasts the process.
     */
    public static class DeviceIdHolder {
        /**
         * volatile so that a UUID set inside the synchronized block is seen by threads reading it
         * outside the lock.
         */
        public static volatile UUID deviceUuid;

        public static String getDeviceId2(Context context) {
            // Double-checked: the unlocked test skips locking once the ID exists, and the block
            // sets the ID at most once per process after reading storage.
            if (deviceUuid == null) {
                synchronized (DeviceIdHolder.class) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences(
                            "device_id.xml", Context.MODE_PRIVATE);
                    String storedDeviceUuid = sharedPreferences.getString("device_id", null);

                    // A stored UUID always wins, so the ID stays the same across launches even if
                    // the sources below would now give another value.
                    if (storedDeviceUuid != null) {
                        deviceUuid = UUID.fromString(storedDeviceUuid);
                    } else {
                        final String androidId = Settings.Secure.getString(
                                context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        try {
                            // Use the Android ID unless it's broken, in which case fallback on
                            // deviceId,
                            // unless it's not available, then fallback on a random number which we
                            // store
                            // to a prefs file
                            if (!"9774d56d682e549c".equals(androidId)) {
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final String deviceId = ((TelephonyManager)
                                        context.getSystemService(Context.TELEPHONY_SERVICE))
                                        .getDeviceId();
                                if (deviceId != null) {
                                    deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                                } else {
                                    // When neither ID is usable the UUID is random, and it stays
                                    // stable only because it is saved below.
                                    deviceUuid = UUID.randomUUID();
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }

                        // commit writes synchronously, so the ID is on disk before this method
                        // returns.
                        sharedPreferences.edit().putString("device_id", deviceUuid.toString())
                                .commit();
                    }
                }
            }

            // Concatenation turns the UUID into its standard string form.
            return "" + deviceUuid;
        }
    }
}
