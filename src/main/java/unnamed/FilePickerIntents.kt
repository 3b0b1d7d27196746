/*
 * Builds a picker intent for a file of any type that can be opened as a stream.
 */
package unnamed

import android.content.Intent

object FilePickerIntents {
    /** Picks any openable file. */
    @JvmStatic
    fun createPickerIntent(): Intent = Intent(Intent.ACTION_GET_CONTENT)
        .setType("*/*")
        .addCategory(Intent.CATEGORY_OPENABLE)
}
