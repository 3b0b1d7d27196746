package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {
    fun format(date: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)

    /** [seconds] since the epoch, as the call logs keep them. */
    fun format(seconds: Long): String = format(Date(seconds * 1000))
}
