package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A time slot: its periods, the status it turns on, and its priority among the slots. */
public class Timeslot implements Comparable<Timeslot> {
    public String id;
    public String name;
    public String description;
    public String note;
    public boolean userOwned;
    public List<Period> periods;
    public Status status;
    public int priority;

    public Timeslot(String id, String name, String description, String note, boolean userOwned, List<? extends Period> periods) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.note = note;
        this.userOwned = userOwned;
        this.periods = new ArrayList<>(periods);
    }

    /** A slot of the user's own, with the status it turns on. */
    public Timeslot(String id, String name, String description, List<? extends Period> periods, Status status) {
        this(id, name, description, "", true, periods);
        this.status = status;
    }

    /** A new slot of the user's own, not saved yet (no id). */
    public Timeslot(String name, String description, List<? extends Period> periods, Status status) {
        this("", name, description, periods, status);
    }

    public Timeslot(String id, String name) {
        this(id, name, "", "", true, new ArrayList<Period>());
    }

    public Timeslot(Timeslot other) {
        this(other.id, other.name, other.description, other.note, other.userOwned, other.periods);
        this.status = other.status;
        this.priority = other.priority;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<Period> getPeriods() {
        return periods;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** A global slot belongs to the system: only its status can be changed. */
    public boolean isGlobal() {
        return !userOwned;
    }

    /** @return whether the slot turns a status on */
    public boolean isEnabled() {
        return status != null;
    }

    @Override
    public int compareTo(Timeslot other) {
        return priority - other.priority;
    }
}
