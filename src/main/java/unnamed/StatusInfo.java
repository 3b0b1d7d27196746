package unnamed;

import java.util.ArrayList;

/** A status as the legacy status server lists it ({@code <myStatus>}): its flags are "yes" or "no". */
public class StatusInfo {
    public String id = "";
    public String name = "";
    public String active = "no";
    public String editable = "yes";
    public String viewable = "yes";
    public String deletable = "yes";
    public ArrayList<RoutingStep> steps = new ArrayList<>();

    @Override
    public String toString() {
        return name;
    }
}
