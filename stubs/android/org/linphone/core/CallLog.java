// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

import java.util.UUID;

public class CallLog {
    /**
     * A random UUID in this stub, where Linphone gives the SIP Call-ID of the call.
     */
    private final String callId = UUID.randomUUID().toString();
    private final Call.Dir dir;
    private final Address fromAddress;
    private final Address toAddress;
    private final long startDate = System.currentTimeMillis() / 1000;
    Call.Status status = Call.Status.Success;
    int duration;

    CallLog(Call.Dir dir, Address fromAddress, Address toAddress) {
        this.dir = dir;
        this.fromAddress = fromAddress;
        this.toAddress = toAddress;
    }

    public String getCallId() {
        return callId;
    }

    public Call.Dir getDir() {
        return dir;
    }

    public Call.Status getStatus() {
        return status;
    }

    public Address getFromAddress() {
        return fromAddress;
    }

    public Address getToAddress() {
        return toAddress;
    }

    public Address getRemoteAddress() {
        return dir == Call.Dir.Incoming ? fromAddress : toAddress;
    }

    /** Seconds since the epoch. */
    public long getStartDate() {
        return startDate;
    }

    public int getDuration() {
        return duration;
    }
}
