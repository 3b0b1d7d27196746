/*
 * Serializable value holder pairing a Participant with a User, both checked as non-null at
 * construction. Two instances are equal when both fields are equal, and hashCode combines the same
 * two fields so it agrees with equals.
 */
package unnamed;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class ParticipantInfo implements Serializable {
    public Participant participant;
    public User user;

    public ParticipantInfo(Participant participant, User user) {
        Intrinsics.checkNotNullParameter(participant, "participant");
        Intrinsics.checkNotNullParameter(user, "user");
        this.participant = participant;
        this.user = user;
    }

    public final Participant getParticipant() {
        return participant;
    }

    public final User getUser() {
        return user;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParticipantInfo)) {
            return false;
        }
        ParticipantInfo other = (ParticipantInfo)obj;
        if (!Intrinsics.areEqual(this.participant, other.participant)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.user, other.user)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines as participantHash * 31 + userHash, so hashes 2 and 5 give 67; this relies on
        // both fields still being non-null.
        int result = this.participant.hashCode() * 31;
        return result + this.user.hashCode();
    }

    @Override
    public String toString() {
        return this.user + ", " + this.participant;
    }
}
