/*
 * Sets the edit-choices-before-sending mode on a RemoteInput builder and returns the call's result
 * for chaining.
 */
package unnamed;

import android.app.RemoteInput;

public final class RemoteInputHelper {

    public static RemoteInput.Builder setEditChoices(RemoteInput.Builder builder, int editChoicesBeforeSending) {
        return builder.setEditChoicesBeforeSending(editChoicesBeforeSending);
    }
}
