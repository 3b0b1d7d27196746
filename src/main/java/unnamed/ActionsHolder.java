package unnamed;

import android.content.Context;

import com.welsanor.call.LinphoneManager;

/**
 * Voicemail: its number (none is configured in this app) and the count of new messages, asked of the server
 * (VoiceMailManager) and kept where the dial pad's badge reads it.
 */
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

        /** At the SIP service's start: the server's count, announced as a NOTIFY's is (the badge, the notification). */
        public static void init(Context context, CountCallback callback) {
            requestCount(context, callback != null ? callback : LinphoneManager.getInstance()::broadcastVoicemailCount);
        }

        public static void requestCount(final Context context, final CountCallback callback) {
            VoiceMailManager.Companion.fetchVoiceMailCount(context, new VoiceMailManager.VoiceMailCallback() {
                @Override
                public void onCountReceived(int count) {
                    updateCount(context, count, callback);
                }

                @Override
                public void onError() {
                }
            });
        }

        public static void updateCount(Context context, int count, CountCallback callback) {
            AppUtils.setVoicemailCount(context, AccountPrefs.getUsername(context), count);
            if (callback != null) callback.onCount(count);
        }
    }
}
