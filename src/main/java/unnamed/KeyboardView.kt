/*
 * Lets a chat screen's input area show either the soft keyboard or an emoji panel. setup must run
 * once before use. It makes the toggle either hide the keyboard and open the panel, adding an
 * EmojiconsFragment to the container the first time, or close the panel and bring the keyboard
 * back. It also makes a tap on the input close the panel. handleBackPressed lets the screen's back
 * handling close the panel first.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.rockerhieu.emojicon.EmojiconsFragment

/**
 * Switches the input area of a chat screen between the soft keyboard and the emoji panel
 * (an EmojiconsFragment shown in [container]); [toggle] switches.
 */
class KeyboardView(
    private val activity: FragmentActivity,
    private val input: EditText,
    private val container: ViewGroup,
    private val emojiList: View?,
    private val toggle: View
) {

    fun setup() {
        toggle.setOnClickListener {
            if (container.visibility == View.VISIBLE) {
                hidePanel()
                input.requestFocus()
                inputMethodManager().showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            } else {
                // The keyboard is hidden before the panel shows, so the two are not up together.
                inputMethodManager().hideSoftInputFromWindow(input.windowToken, 0)
                // The fragment is added only when the container holds none, so later opens reuse
                // the one already there.
                if (activity.supportFragmentManager.findFragmentById(container.id) == null) {
                    activity.supportFragmentManager.beginTransaction()
                        .replace(container.id, EmojiconsFragment())
                        .commit()
                }
                container.visibility = View.VISIBLE
                emojiList?.visibility = View.VISIBLE
            }
        }
        input.setOnClickListener { hidePanel() }
    }

    /** Closes the emoji panel if it is open; true when it was. */
    fun handleBackPressed(): Boolean {
        if (container.visibility != View.VISIBLE) {
            return false
        }
        hidePanel()
        return true
    }

    private fun hidePanel() {
        container.visibility = View.GONE
        emojiList?.visibility = View.GONE
    }

    private fun inputMethodManager() =
        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
