package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import androidx.preference.PreferenceManager;

import java.util.Date;

/**
 * What the talk screen keeps per push-to-talk group in the preferences: the talks missed, when a voice was last
 * heard, and the group's voice state (0 quiet, 1 waiting in the queue, 2 heard).
 */
public final class MissedPttStore {

    private MissedPttStore() {
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getMissedCount(Context context, String groupId) {
        return preferences(context).getInt("ptt_missed_count_" + groupId, 0);
    }

    public static void setMissedCount(Context context, String groupId, int count) {
        preferences(context).edit().putInt("ptt_missed_count_" + groupId, count).apply();
    }

    public static int getGroupState(Context context, String groupId) {
        return preferences(context).getInt("ptt_group_state_" + groupId, 0);
    }

    public static void setGroupState(Context context, String groupId, int state) {
        preferences(context).edit().putInt("ptt_group_state_" + groupId, state).apply();
    }

    public static void setLastVoice(Context context, String groupId, long time) {
        preferences(context).edit().putLong("ptt_last_voice_" + groupId, time).apply();
    }

    /** The date a voice was last heard in the group, "" before the first. */
    public static String getLastVoiceDate(Context context, String groupId) {
        long time = preferences(context).getLong("ptt_last_voice_" + groupId, 0);
        return time == 0 ? "" : DateFormat.getDateFormat(context).format(new Date(time));
    }

    /** The time of day a voice was last heard in the group, "" before the first. */
    public static String getLastVoiceTime(Context context, String groupId) {
        long time = preferences(context).getLong("ptt_last_voice_" + groupId, 0);
        return time == 0 ? "" : DateFormat.getTimeFormat(context).format(new Date(time));
    }
}
