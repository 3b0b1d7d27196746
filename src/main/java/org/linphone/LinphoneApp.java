package org.linphone;

import unnamed.ContactsDatabase2;

/**
 * App-wide state of the legacy contact screens.
 */
public final class LinphoneApp {
    /** The contact that the contact detail screen shows. */
    public static ContactsDatabase2 contactsDatabase;
    /** True while the shown contact is being edited. */
    public static boolean editFlag;

    private LinphoneApp() {
    }
}
