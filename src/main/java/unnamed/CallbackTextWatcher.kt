package unnamed

import android.text.Editable
import android.text.TextWatcher

/**
 * Hands the text of a field to [mapping] after each change.
 */
class CallbackTextWatcher(private val mapping: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        mapping(s?.toString() ?: "")
    }
}
