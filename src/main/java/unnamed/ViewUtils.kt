package unnamed

import android.content.Context
import android.telephony.PhoneNumberUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.Locale

object ViewUtils {
    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /** A phone number in the format of the device's country. */
    @JvmStatic
    fun formatNumber(number: String): String =
        PhoneNumberUtils.formatNumber(number, Locale.getDefault().country) ?: number

    /** The smaller time label of the lite edition. */
    @JvmStatic
    fun applyTimeStyle(textView: TextView, context: Context) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        textView.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))
    }
}
