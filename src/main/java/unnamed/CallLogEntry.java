/*
 * Defines the Room row for one call in the history: who called whom (URI, display name and domain
 * on each side), direction, status, start, duration, the owning account and whether video was
 * used. CallLogHelper filters rows by the owner column, and the repository and data source
 * interfaces hand these rows out as LiveData lists.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One call of the local call history (Room table {@code tbName} of {@code dbCallLog}).
 */
@Entity(tableName = "tbName")
public class CallLogEntry {
    /**
     * Room makes callId the primary key, so each row needs its own non-null id.
     */
    @PrimaryKey
    @NonNull
    public String callId;
    @NonNull
    public String timeStamp;
    @NonNull
    public String owner;
    public int callDuration;
    @NonNull
    public String fromUri;
    @NonNull
    public String fromDisplayName;
    @NonNull
    public String fromDomain;
    @NonNull
    public String toUri;
    @NonNull
    public String toDisplayName;
    @NonNull
    public String toDomain;
    @NonNull
    public String callDirection;
    @NonNull
    public String callStatus;
    @NonNull
    public String startDate;
    @NonNull
    public String number;
    public boolean videoCall;

    /**
     * Room can build rows through this constructor because each parameter name matches a field.
     */
    public CallLogEntry(@NonNull String callId, @NonNull String timeStamp, @NonNull String owner,
                        int callDuration, @NonNull String fromUri, @NonNull String fromDisplayName,
                        @NonNull String fromDomain, @NonNull String toUri, @NonNull String toDisplayName,
                        @NonNull String toDomain, @NonNull String callDirection, @NonNull String callStatus,
                        @NonNull String startDate, @NonNull String number, boolean videoCall) {
        this.callId = callId;
        this.timeStamp = timeStamp;
        this.owner = owner;
        this.callDuration = callDuration;
        this.fromUri = fromUri;
        this.fromDisplayName = fromDisplayName;
        this.fromDomain = fromDomain;
        this.toUri = toUri;
        this.toDisplayName = toDisplayName;
        this.toDomain = toDomain;
        this.callDirection = callDirection;
        this.callStatus = callStatus;
        this.startDate = startDate;
        this.number = number;
        this.videoCall = videoCall;
    }
}
