package unnamed;

import java.util.ArrayList;

/** A legacy time slot; {@code mode} "2": the user's own, whose periods the user may change. */
public class TimeSlot {
    public String id = "";
    public String name = "";
    public String ownerType = "";
    public String description = "";
    public String mode = "";
    public ArrayList<TimePeriod> periods = new ArrayList<>();

    @Override
    public String toString() {
        return name;
    }
}
