package unnamed

import android.content.Context
import android.text.format.DateFormat
import java.util.Calendar

/**
 * Dates as the history list's section headers show them, in the device's date format.
 */
object DateTimeFormatter {
    fun formatDate(context: Context, calendar: Calendar): String = DateFormat.getDateFormat(context).format(calendar.time)
}
