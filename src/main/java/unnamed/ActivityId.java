/*
 * Seventeen plain constants with no fields. Declaration order sets each constant's ordinal, so
 * inserting or reordering shifts the ordinals of the later ones.
 */
package unnamed;

/**
 * The screens {@link org.linphone.RootMainActivity#navigateTo} can show.
 */
public enum ActivityId {
    DIALER,
    CONTACTS,
    HISTORY,
    CHAT,
    SETTINGS,
    MYSTATUS,
    STATUSMANAGER,
    STEPSACTIVITY,
    FRSIPSTATUSEDITOR,
    FRSIPCONTACTEDIT,
    CONTACT_DETAILS,
    TIMESLOTEDITOR,
    ALARM_HISTORY,
    ALARM_HISTORY_DETAILS,
    CALL_DETAILS,
    CORPORATE,
    TALK
}
