package unnamed;

import android.content.Context;

/** Voicemail: its number (none is configured in this app) and the count of new messages the server last reported. */
public final class ActionsHolder {

    public interface CountCallback {
        void onCount(int count);
    }

    public static final class ActionConstants {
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
            int count = AppUtils.getVoicemailCount(context, AccountPrefs.getUsername(context));
            if (callback != null) callback.onCount(count);
        }

        public static void updateCount(Context context, int count, CountCallback callback) {
            AppUtils.setVoicemailCount(context, AccountPrefs.getUsername(context), count);
            if (callback != null) callback.onCount(count);
        }
    }
}
