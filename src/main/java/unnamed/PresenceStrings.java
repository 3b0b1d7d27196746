package unnamed;

import android.content.Context;

/** Labels of the presence states. */
public final class PresenceStrings {

    /** @return the label of the presence state {@code code}, or of AVAILABLE for an unknown code */
    public static String getStatusLabel(int code, Context context) {
        for (PresenceState state : PresenceState.values()) {
            if (state.code() == code) {
                return context.getString(state.labelRes());
            }
        }
        return context.getString(PresenceState.AVAILABLE.labelRes());
    }
}
