/*
 * Read-only view of a CallLogEntry. The call direction decides whether the from side or the to
 * side supplies the item's URI and display name.
 */
package unnamed;

/**
 * One call of the history list, as the list, its filter and the call log screen read it.
 */
public class CallHistoryItem {
    public final CallLogEntry log;

    public CallHistoryItem(CallLogEntry log) {
        this.log = log;
    }

    public String getId() {
        return log.callId;
    }

    /** The call's start in milliseconds since the epoch. */
    public long getTime() {
        // Parses startDate with DateFormatter and returns milliseconds since the epoch.
        return DateFormatter.INSTANCE.parse(log.startDate).getTime();
    }

    public String getTimeText() {
        // Takes characters 11 to 15 of startDate, so startDate must be at least 16 characters long
        // or substring throws.
        return log.startDate.substring(11, 16);
    }

    public boolean isIncoming() {
        // Only the exact value "CallIncoming" is incoming; any other direction, including null,
        // makes the call outgoing.
        return "CallIncoming".equals(log.callDirection);
    }

    public boolean isOutgoing() {
        return !isIncoming();
    }

    public boolean isMissed() {
        // Only the exact status "Missed" marks a missed call.
        return "Missed".equals(log.callStatus);
    }

    public boolean isVideo() {
        return log.videoCall;
    }

    public String getSipUri() {
        // Incoming calls show the caller (from) and outgoing calls the callee (to).
        return isIncoming() ? log.fromUri : log.toUri;
    }

    public String getDisplayName() {
        return isIncoming() ? log.fromDisplayName : log.toDisplayName;
    }

    public String getNumber() {
        return log.number;
    }

    public String getFromAddress() {
        return log.fromUri;
    }

    public String getToAddress() {
        return log.toUri;
    }

    public String getFromDisplayName() {
        return log.fromDisplayName;
    }

    public String getToDisplayName() {
        return log.toDisplayName;
    }

    public String getContent() {
        // Joins id, status and time stamp with no separator, so a change to any one of them
        // changes the content string.
        return log.callId + log.callStatus + log.timeStamp;
    }
}
