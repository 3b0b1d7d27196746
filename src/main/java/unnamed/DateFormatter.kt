package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {
    fun format(date: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)

    /** [seconds] since the epoch, as the call logs keep them. */
    fun format(seconds: Long): String = format(Date(seconds * 1000))

    fun parse(text: String): Date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text)!!

    /** A flag as the server writes it: "1" or "0". */
    fun formatBoolean(value: Boolean): String = if (value) "1" else "0"
}
