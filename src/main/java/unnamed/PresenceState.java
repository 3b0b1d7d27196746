/*
 * Gives each presence code that the server sends a fixed set of resources: a full icon, a short
 * icon, a status icon, a label string and a key string. The constants are plain data, with no
 * lookup method of their own. Callers such as PresenceStrings find a state by scanning values()
 * and comparing code(), so the constants can be reordered safely as long as the codes stay
 * distinct. If two constants ever shared a code, the one declared first would win that scan.
 */
package unnamed;

import com.welsanor.frsiplibrary.R;

/** The CAS presence states: the code the server sends in "state", with the icons and label of each. */
public enum PresenceState {
    OFFLINE(0, R.drawable.ic_presence_offline, R.drawable.ic_presence_offline_short, R.drawable.ic_status_offline, R.string.presence_offline, R.string.presence_key_offline),
    AVAILABLE(1, R.drawable.ic_presence_available, R.drawable.ic_presence_available_short, R.drawable.ic_status_available, R.string.presence_available, R.string.presence_key_available),
    BREAK(2, R.drawable.ic_presence_break, R.drawable.ic_presence_break_short, R.drawable.ic_status_break, R.string.presence_break, R.string.presence_key_break),
    OFF_WORK(3, R.drawable.ic_presence_off_work, R.drawable.ic_presence_off_work_short, R.drawable.ic_status_off_work, R.string.presence_off_work, R.string.presence_key_off_work),
    LONG_BREAK(4, R.drawable.ic_presence_long_break, R.drawable.ic_presence_long_break_short, R.drawable.ic_status_long_break, R.string.presence_long_break, R.string.presence_key_long_break),
    MEETING(5, R.drawable.ic_presence_meeting, R.drawable.ic_presence_meeting_short, R.drawable.ic_status_meeting, R.string.presence_meeting, R.string.presence_key_meeting),
    VACATION(6, R.drawable.ic_presence_vacation, R.drawable.ic_presence_vacation_short, R.drawable.ic_status_vacation, R.string.presence_vacation, R.string.presence_key_vacation);

    /**
     * The number matched against the server's value. As declared, each code equals its constant's
     * ordinal (OFFLINE 0 through VACATION 6), but lookups compare this field and not ordinal().
     */
    private final int code;
    private final int iconRes;
    private final int shortIconRes;
    private final int statusIconRes;
    private final int labelRes;
    /**
     * A string resource kept next to the label; nothing in this enum reads it.
     */
    private final int statusKeyRes;

    PresenceState(int code, int iconRes, int shortIconRes, int statusIconRes, int labelRes, int statusKeyRes) {
        this.code = code;
        this.iconRes = iconRes;
        this.shortIconRes = shortIconRes;
        this.statusIconRes = statusIconRes;
        this.labelRes = labelRes;
        this.statusKeyRes = statusKeyRes;
    }

    public int code() {
        return code;
    }

    public int iconRes() {
        return iconRes;
    }

    public int shortIconRes() {
        return shortIconRes;
    }

    public int statusIconRes() {
        return statusIconRes;
    }

    public int labelRes() {
        return labelRes;
    }

    public int statusKeyRes() {
        return statusKeyRes;
    }
}
