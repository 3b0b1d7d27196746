/*
 * A single shared instance copies two user preferences onto call params. Video is enabled only
 * when both the video UI preference and the core's video are on. Low-bandwidth mode is enabled
 * when the stored call rate is 0.
 */
package unnamed;

import android.preference.PreferenceManager;

import com.welsanor.call.LinphoneManager;
import com.welsanor.frsipMobile.aspenconnect.R;

import org.linphone.core.CallParams;
import org.linphone.core.Core;

/** Applies the user's call settings (video, call rate) to the params of a new or updated call. */
public final class CallConfigurator {

    private static final CallConfigurator instance = new CallConfigurator();

    public static CallConfigurator get() {
        return instance;
    }

    public void apply(Core core, CallParams params) {
        LinphoneManager manager = LinphoneManager.getInstance();
        // With no manager or no params, the params are left untouched.
        if (manager == null || params == null) return;
        boolean videoUi = PreferenceManager.getDefaultSharedPreferences(manager.application)
                .getBoolean(manager.application.getString(R.string.pref_enable_disable_video_ui), false);
        params.setVideoEnabled(videoUi && core.isVideoEnabled());
        // The call rate defaults to 1, so an unset preference leaves low bandwidth off.
        params.setLowBandwidthEnabled(PreferenceManager.getDefaultSharedPreferences(manager.application)
                .getInt(manager.application.getString(R.string.pref_call_rate), 1) == 0);
    }
}
