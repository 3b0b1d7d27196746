/*
 * Builds the body of a yes/no alert: Yes passes this attendee and the fragment's oldIndex to the
 * fragment's listener and dismisses the fragment, while No only closes the alert.
 */
package unnamed

import android.content.DialogInterface

class ConfirmDialogBuilder(
    private val fragment: EditAttendeeDialogFragment,
    private val attendee: Attendee
) : (AlertBuilderScope<out DialogInterface>) -> Unit {
    override fun invoke(scope: AlertBuilderScope<out DialogInterface>) {
        with(scope) {
            positiveButton(android.R.string.yes) {
                // With no listener the callback is skipped, but the fragment is still dismissed.
                fragment.listener?.onAttendeeAdded(fragment.oldIndex, attendee)
                fragment.dismiss()
            }
            negativeButton(android.R.string.no) { /* doNothing*/ }
        }
    }
}
