// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds video, low-bandwidth and custom-header settings as plain fields, and copy() duplicates all
 * three into a new object, header map included.
 */
public class CallParams {
    private boolean videoEnabled;
    private boolean lowBandwidthEnabled;
    private final Map<String, String> customHeaders = new HashMap<>();

    public CallParams copy() {
        CallParams p = new CallParams();
        p.videoEnabled = videoEnabled;
        p.lowBandwidthEnabled = lowBandwidthEnabled;
        p.customHeaders.putAll(customHeaders);
        return p;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public boolean isLowBandwidthEnabled() {
        return lowBandwidthEnabled;
    }

    public void setLowBandwidthEnabled(boolean enabled) {
        lowBandwidthEnabled = enabled;
    }

    public void addCustomHeader(String name, String value) {
        customHeaders.put(name, value);
    }

    public String getCustomHeader(String name) {
        return customHeaders.get(name);
    }
}
