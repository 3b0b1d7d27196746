// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

public class PayloadType {
    private final String mimeType;
    private final int clockRate;
    private int number;
    private boolean enabled = true;

    PayloadType(String mimeType, int clockRate, int number) {
        this.mimeType = mimeType;
        this.clockRate = clockRate;
        this.number = number;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getClockRate() {
        return clockRate;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int enable(boolean enabled) {
        this.enabled = enabled;
        return 0;
    }

    public boolean enabled() {
        return enabled;
    }
}
