package unnamed

import android.app.Activity

/** Hides the soft keyboard from the focused view. */
fun Activity.hideKeyboard() = AppUtils.hideKeyboard(this)
