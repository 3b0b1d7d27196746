/*
 * Switches call audio between outputs through the platform AudioManager, which is fetched each
 * time from the application that LinphoneManager holds. It also answers which outputs are
 * connected or in use. Every route change except the Bluetooth one first turns Bluetooth SCO off,
 * then sets the speakerphone flag.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.welsanor.call.LinphoneManager;

import org.linphone.core.Call;

/** Routes call audio to the earpiece, the speaker, a wired headset or a Bluetooth headset. */
public final class AudioRouteManager {

    public static final AudioRouteManager audioRouter = new AudioRouteManager();

    private AudioManager audioManager() {
        return (AudioManager) LinphoneManager.getInstance().application.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Returns true as soon as any output device matches any of the given types.
     */
    private boolean hasOutput(int... types) {
        for (AudioDeviceInfo device : audioManager().getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            for (int type : types) {
                if (device.getType() == type) return true;
            }
        }
        return false;
    }

    public boolean isHeadsetConnected() {
        return hasOutput(AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                AudioDeviceInfo.TYPE_USB_HEADSET);
    }

    public boolean isBluetoothConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean isBluetoothInUse(Call call) {
        return audioManager().isBluetoothScoOn();
    }

    public boolean isSpeakerOn(Call call) {
        return audioManager().isSpeakerphoneOn();
    }

    public void routeToSpeaker(Call call, boolean skipTelecom) {
        AudioManager am = audioManager();
        stopSco(am);
        am.setSpeakerphoneOn(true);
    }

    public void routeToEarpiece(Call call, boolean skipTelecom) {
        AudioManager am = audioManager();
        stopSco(am);
        am.setSpeakerphoneOn(false);
    }

    public void routeToHeadset(Call call, boolean skipTelecom) {
        // Takes the same steps as the earpiece route, and with SCO and speaker off the system
        // plays through a connected wired headset.
        routeToEarpiece(call, skipTelecom);
    }

    public void routeToBluetooth(Call call, boolean skipTelecom) {
        AudioManager am = audioManager();
        am.setSpeakerphoneOn(false);
        // The speaker goes off before SCO starts, and the SCO flag is set once the link has been
        // requested.
        am.startBluetoothSco();
        am.setBluetoothScoOn(true);
    }

    private void stopSco(AudioManager am) {
        // Only an active SCO link is torn down, so Bluetooth is left alone when it isn't in use.
        if (am.isBluetoothScoOn()) {
            am.setBluetoothScoOn(false);
            am.stopBluetoothSco();
        }
    }
}
