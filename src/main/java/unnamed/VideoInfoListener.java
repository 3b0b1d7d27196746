/*
 * Callback telling, for a call, whether remote video is enabled.
 */
package unnamed;

import org.linphone.core.Call;

public interface VideoInfoListener {
    void onVideoInfoReceived(Call call, boolean isRemoteVideoEnabled);
}
