/*
 * Collects dialog settings into one AlertDialog.Builder, with each property or button call passing
 * its value on at once, and show builds and displays the dialog with whatever was set.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** An alert dialog being put together: title, message and buttons, then [show]. */
class AlertBuilderScope<out D : DialogInterface>(context: Context) {
    private val builder = AlertDialog.Builder(context)

    /**
     * Zero means unset, and the builder only hears of a title once a value is assigned.
     */
    var titleResource: Int = 0
        set(value) {
            field = value
            builder.setTitle(value)
        }

    var messageResource: Int = 0
        set(value) {
            field = value
            builder.setMessage(value)
        }

    fun positiveButton(buttonText: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonText: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): DialogInterface = builder.show()
}
