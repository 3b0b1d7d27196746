/*
 * Chooses the sound for an incoming call. setRingtoneDataSource loads a MediaPlayer from a bundled
 * raw resource, picked by the profile flag or by the call type, or else from the ringing-tone
 * preference. getRingtone resolves a Ringtone the same way but has no profile flag. The preference
 * holds either a ringtone URI or a marker string meaning the app's own tone. getDefaultRingtoneUri
 * and getRingtoneUri turn that marker into a raw-resource URI whose name depends on the build.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.welsanor.call.R;

import java.io.IOException;

public class RingtoneHelper {
    /**
     * setDataSource is valid only on an idle MediaPlayer, so the player passed in should be new or
     * reset. IOExceptions are printed and swallowed, so the caller cannot tell whether a source
     * was set.
     */
    public static void setRingtoneDataSource(Context context, MediaPlayer mediaPlayer, int incomingCallType, boolean vpbxProfilePatch) {
        AssetFileDescriptor rawFileDescriptor = null;
        // The profile flag takes priority over the call type: when it is set, every type plays the
        // same loud call-waiting tone.
        if (vpbxProfilePatch) {
            rawFileDescriptor = context.getResources().openRawResourceFd(R.raw.call_waiting_normal_loud);
        } else if (DeviceUtils.isSipEnabled()) {
            // Types 1 to 6 each map to a tone. Any other value leaves the descriptor null and
            // falls through to the preference; for example, type 7 with SIP enabled plays the
            // stored ringing tone.
            switch (incomingCallType) {
                case 1:
                    rawFileDescriptor = context.getResources().openRawResourceFd(R.raw.acute_normal_minus15db);
                    break;
                case 2:
                    rawFileDescriptor = context.getResources().openRawResourceFd(R.raw.acute_emergency_minus15db);
                    break;
                case 3:
                    rawFileDescriptor = context.getResources().openRawResourceFd(R.raw.acute_sensor_minus15db);
                    break;
                case 4:
                    rawFileDescriptor = context.getResources().openRawResourceFd(R.raw.acute_high_priority_minus15db);
                    break;
                case 5:
                    rawFileDescriptor = context.getResources().openRawResourceFd(R.raw.acute_medium_priority_minus15db);
                    break;
                case 6:
                    rawFileDescriptor = context.getResources().openRawResourceFd(R.raw.acute_low_priority_minus15db);
                    break;
            }
        }

        try {
            if (rawFileDescriptor != null) {
                // The offset and length limit playback to this resource's slice of the file behind
                // the descriptor.
                mediaPlayer.setDataSource(rawFileDescriptor.getFileDescriptor(), rawFileDescriptor.getStartOffset(), rawFileDescriptor.getLength());
                return;
            }
            // Reads the same preference key as getRingtoneUri, with getDefaultRingtoneUri as the
            // value when nothing is stored.
            String storedRingtoneUri = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_ringing_tone), getDefaultRingtoneUri(context));
            // The marker string selects a bundled raw tone instead of being parsed as a URI.
            if (storedRingtoneUri.equals("com.welsanor.settings.RootSettingsPresenter.WELSANOR_RINGING_TONE")) {
                String resourceName = DeviceUtils.isPitBuild() ? "pit_notification" : "morning";
                mediaPlayer.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + resourceName));
                return;
            }
            // Any other stored value is parsed as a URI and handed to the player as is.
            mediaPlayer.setDataSource(context, Uri.parse(storedRingtoneUri));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same type-to-tone mapping as setRingtoneDataSource, but without the profile flag.
     * Types outside 1 to 6, or SIP being disabled, fall back to the preference through
     * getRingtoneUri.
     */
    public static Ringtone getRingtone(Context context, int incomingCallType) {
        Uri toneUri;
        if (DeviceUtils.isSipEnabled()) {
            switch (incomingCallType) {
                case 1:
                    toneUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + "acute_normal_minus15db");
                    break;
                case 2:
                    toneUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + "acute_emergency_minus15db");
                    break;
                case 3:
                    toneUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + "acute_sensor_minus15db");
                    break;
                case 4:
                    toneUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + "acute_high_priority_minus15db");
                    break;
                case 5:
                    toneUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + "acute_medium_priority_minus15db");
                    break;
                case 6:
                    toneUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + "acute_low_priority_minus15db");
                    break;
                default:
                    toneUri = getRingtoneUri(context);
                    break;
            }
        } else {
            toneUri = getRingtoneUri(context);
        }
        Logger.log("ringtoneUri = " + toneUri);
        return RingtoneManager.getRingtone(context, toneUri);
    }

    /**
     * PIT builds default to the system's current ringtone (1 is RingtoneManager.TYPE_RINGTONE);
     * other builds default to the marker string.
     */
    public static String getDefaultRingtoneUri(Context context) {
        return DeviceUtils.isPitBuild()
                ? RingtoneManager.getActualDefaultRingtoneUri(context, 1).toString()
                : "com.welsanor.settings.RootSettingsPresenter.WELSANOR_RINGING_TONE";
    }

    public static Uri getRingtoneUri(Context context) {
        String storedRingtoneUri = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_ringing_tone), getDefaultRingtoneUri(context));
        return storedRingtoneUri.equals("com.welsanor.settings.RootSettingsPresenter.WELSANOR_RINGING_TONE")
                ? Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + (DeviceUtils.isPitBuild() ? "pit_notification" : "morning"))
                : Uri.parse(storedRingtoneUri);
    }
}
