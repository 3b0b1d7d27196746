package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A number status: what happens to calls (its steps, and its steps when busy) while it is active. */
public class Status implements Comparable<Status> {
    public String id;
    public String name;
    public String description;
    public List<Step> steps;
    public List<Step> busySteps;

    public Status(String id, String name, String description, List<? extends Step> steps, List<? extends Step> busySteps) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.steps = new ArrayList<>(steps);
        this.busySteps = new ArrayList<>(busySteps);
    }

    public Status(String name, String description, List<? extends Step> steps, List<? extends Step> busySteps) {
        this("", name, description, steps, busySteps);
    }

    public Status(String id, String name) {
        this(id, name, "", new ArrayList<Step>(), new ArrayList<Step>());
    }

    /** A new status, not saved yet. */
    public Status() {
        this("", "");
    }

    public Status(Status other) {
        this(other.id, other.name, other.description, other.steps, other.busySteps);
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

    /** @return the steps of page 0 (available) or of page 1 (busy) */
    public List<Step> getSteps(int page) {
        return page == 1 ? busySteps : steps;
    }

    /** The name, as the status lists show it. */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(Status other) {
        return name.compareToIgnoreCase(other.name);
    }
}
