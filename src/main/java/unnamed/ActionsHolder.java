package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/** Voicemail: its number (none is configured in this app) and the count of new messages the server last reported. */
public final class ActionsHolder {

    public interface CountCallback {
        void onCount(int count);
    }

    public static final class ActionConstants {
        private static final String KEY_COUNT = "com.welsanor.voicemail.count";

        private ActionConstants() {
        }

        public static String getVoicemailNumber() {
            return "";
        }

        public static String getVoiceMailCountAction() {
            return "com.welsanor.call.LinphoneManager.VOICEMAIL_NOTIFICATION_BROADCAST";
        }

        public static void init(Context context, CountCallback callback) {
            requestCount(context, callback);
        }

        public static void requestCount(Context context, CountCallback callback) {
            int count = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_COUNT, 0);
            if (callback != null) callback.onCount(count);
        }

        public static void updateCount(Context context, int count, CountCallback callback) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_COUNT, count).apply();
            if (callback != null) callback.onCount(count);
        }
    }
}
