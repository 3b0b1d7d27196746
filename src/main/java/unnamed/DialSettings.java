package unnamed;

import java.util.ArrayList;

/** A step's {@code <dial>}: the ring time (seconds) and what rings ("yes" or "no"). */
public class DialSettings {
    public String ringTime = "";
    public String deskAndSoft = "no";
    public String mobile = "no";
    public String callScreening = "no";
    public ArrayList<String> otherNumbers = new ArrayList<>();

    public DialSettings() {
    }

    public DialSettings(DialSettings other) {
        ringTime = other.ringTime;
        deskAndSoft = other.deskAndSoft;
        mobile = other.mobile;
        callScreening = other.callScreening;
        otherNumbers = new ArrayList<>(other.otherNumbers);
    }
}
