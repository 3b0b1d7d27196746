package unnamed;

/**
 * A time slot's matching status and priority, as the legacy priority list edits them: {@code wasAssigned} as loaded,
 * {@code assigned} as now, {@code unchanged} until the status or the slot's periods are changed.
 */
public class PriorityRecord {
    public String timeSlotId = "";
    public String matchingStatusId = "";
    public int priority;
    public boolean assigned;
    public boolean wasAssigned;
    public boolean unchanged = true;

    public PriorityRecord() {
    }

    public PriorityRecord(PriorityRecord other) {
        timeSlotId = other.timeSlotId;
        matchingStatusId = other.matchingStatusId;
        priority = other.priority;
        assigned = other.assigned;
        wasAssigned = other.wasAssigned;
        unchanged = other.unchanged;
    }
}
