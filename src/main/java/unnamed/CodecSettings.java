/*
 * Reads the user's audio codec switches from the default shared preferences, one boolean per
 * codec, each keyed by a string resource. H264 is reported as enabled without reading any setting.
 * The class is static-only.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import com.welsanor.frsipMobile.aspenconnect.R;

/** The audio codecs the user enabled (all on by default); H264 is the only video codec. */
public final class CodecSettings {

    private CodecSettings() {
    }

    /**
     * A missing preference counts as true, so each audio codec stays on until the user turns it
     * off.
     */
    private static boolean isEnabled(Context context, int key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(key), true);
    }

    public static boolean isIlbcEnabled(Context context) {
        return isEnabled(context, R.string.pref_codec_ilbc_key);
    }

    public static boolean isG722Enabled(Context context) {
        return isEnabled(context, R.string.pref_codec_g722_key);
    }

    public static boolean isG729Enabled(Context context) {
        return isEnabled(context, R.string.pref_codec_g729_key);
    }

    public static boolean isPcmuEnabled(Context context) {
        return isEnabled(context, R.string.pref_codec_pcmu_key);
    }

    public static boolean isPcmaEnabled(Context context) {
        return isEnabled(context, R.string.pref_codec_pcma_key);
    }

    public static boolean isH264Enabled(Context context) {
        return true;
    }
}
