// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

public class CallStats {
    public float getUploadBandwidth() {
        return 0f;
    }

    public float getDownloadBandwidth() {
        return 0f;
    }

    public float getReceiverInterarrivalJitter() {
        return 0f;
    }

    public float getReceiverLossRate() {
        return 0f;
    }

    public float getSenderInterarrivalJitter() {
        return 0f;
    }

    public float getSenderLossRate() {
        return 0f;
    }
}
