/*
 * Binds a list of virtual meetings to calendar-style rows, showing a date header only where it
 * differs from the row above. For each row, onBindViewHolder reads the start date's fields and
 * then reuses the same Calendar for the previous meeting to decide whether to hide the day column
 * and the month and year columns. It also splits the stop-minus-start duration into days, hours
 * and minutes and shows the start time. Hiding compares only with the preceding item, so meetings
 * on one day share a header only when they are adjacent in the list. A tap on a row goes to the
 * optional listener with that row's meeting.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.virtualmeeting.R
import java.text.DateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

internal class VirtualMeetingAdapter(
    private val context: Context,
    private val virtualMeetings: List<VirtualMeeting>,
    private val listener: MeetingListener?,
) : RecyclerView.Adapter<VirtualMeetingAdapter.ViewHolder>() {

    companion object {
        val TAG: String = VirtualMeetingAdapter::class.java.simpleName
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val subtitle: TextView = itemView.findViewById(R.id.tvPrimarySubtitle)
        val status: TextView = itemView.findViewById(R.id.tvStatus)

        val dayOfMonth: TextView = itemView.findViewById(R.id.tvDayOfMonth)
        val dayOfWeek: TextView = itemView.findViewById(R.id.tvDayOfWeek)

        val month: TextView = itemView.findViewById(R.id.tvMonth)
        val year: TextView = itemView.findViewById(R.id.tvYear)

        val dayLayout: LinearLayout = itemView.findViewById(R.id.llDay)
        val monthLayout: LinearLayout = itemView.findViewById(R.id.llMonth)
        val rootLayout: RelativeLayout = itemView.findViewById(R.id.rlVm)

        /**
         * The click listener and elevations are set once per holder, not on every bind.
         */
        init {
            // set on root layout click listener
            rootLayout.setOnClickListener { onItemClicked(it) }

            ViewCompat.setElevation(dayLayout, 2f)

            ViewCompat.setElevation(monthLayout, 2f)

            ViewCompat.setElevation(rootLayout, 2f)
        }

        private fun onItemClicked(view: View) {
            // The position is read at click time rather than captured at bind time, so a recycled
            // holder reports the meeting it currently shows.
            listener?.onMeetingSelected(virtualMeetings[bindingAdapterPosition])
        }
    }

    private val dateFormat: DateFormat = DateFormat.getDateInstance(DateFormat.LONG)
    /**
     * Short time format of the default locale, used for the status line.
     */
    private val timeFormat: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        val view = inflater.inflate(R.layout.adapter_virtual_meeting, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        val virtualMeeting = virtualMeetings[i]

        // The current meeting's fields are read before the same Calendar is overwritten with the
        // previous meeting's time.
        val calendar = Calendar.getInstance()
        calendar.time = virtualMeeting.startTimeDate

        val month = calendar[Calendar.MONTH]
        val year = calendar[Calendar.YEAR]
        val date = calendar[Calendar.DAY_OF_MONTH]
        val dayOfWeek = calendar[Calendar.DAY_OF_WEEK]

        // After this step, calendar holds the previous meeting's date when i > 0. At i = 0 it
        // still holds the current date, but previousMeeting is null, so the headers always show.
        val previousMeeting = if (i > 0) {
            virtualMeetings[i - 1].let {
                calendar.time = it.startTimeDate
                it
            }
        } else {
            null
        }

        // The day column is hidden only when day, weekday, month and year all match the row above,
        // for example two meetings on 3 March of the same year. The texts are cleared as well so
        // that a recycled holder keeps no stale label.
        if (previousMeeting != null &&
            date == calendar[Calendar.DAY_OF_MONTH] &&
            dayOfWeek == calendar[Calendar.DAY_OF_WEEK] &&
            month == calendar[Calendar.MONTH] &&
            year == calendar[Calendar.YEAR]
        ) {
            holder.dayOfMonth.visibility = View.GONE
            holder.dayOfWeek.visibility = View.GONE

            holder.dayOfMonth.text = ""
            holder.dayOfWeek.text = ""
        } else {
            holder.dayOfMonth.visibility = View.VISIBLE
            holder.dayOfWeek.visibility = View.VISIBLE

            holder.dayOfMonth.text = date.toString()
            // Calendar.DAY_OF_WEEK runs from 1 (SUNDAY) to 7, so the else branch is Saturday.
            holder.dayOfWeek.text = when (dayOfWeek) {
                Calendar.SUNDAY -> "SUN"
                Calendar.MONDAY -> "MON"
                Calendar.TUESDAY -> "TUE"
                Calendar.WEDNESDAY -> "WED"
                Calendar.THURSDAY -> "THU"
                Calendar.FRIDAY -> "FRI"
                else -> "SAT"
            }
        }

        // This check is independent of the day check: a meeting on 4 March that follows one on 3
        // March hides the month and year but shows the day.
        if (previousMeeting != null &&
            month == calendar[Calendar.MONTH] &&
            year == calendar[Calendar.YEAR]
        ) {
            holder.month.visibility = View.GONE
            holder.year.visibility = View.GONE

            holder.month.text = ""
            holder.year.text = ""
        } else {
            holder.month.visibility = View.VISIBLE
            holder.year.visibility = View.VISIBLE

            holder.year.text = year.toString()
            // Calendar.MONTH is zero-based (JANUARY is 0), so the value is mapped through the
            // constants and else covers DECEMBER. Uppercasing uses the default locale.
            holder.month.text = when (month) {
                Calendar.JANUARY -> context.getString(R.string.january)
                Calendar.FEBRUARY -> context.getString(R.string.february)
                Calendar.MARCH -> context.getString(R.string.march)
                Calendar.APRIL -> context.getString(R.string.april)

                Calendar.MAY -> context.getString(R.string.may)
                Calendar.JUNE -> context.getString(R.string.june)
                Calendar.JULY -> context.getString(R.string.july)
                Calendar.AUGUST -> context.getString(R.string.august)

                Calendar.SEPTEMBER -> context.getString(R.string.september)
                Calendar.OCTOBER -> context.getString(R.string.october)
                Calendar.NOVEMBER -> context.getString(R.string.november)
                else -> context.getString(R.string.december)
            }.uppercase()
        }

        holder.title.text = virtualMeeting.title

        // Duration
        val duration = virtualMeeting.stopTimeDate.time - virtualMeeting.startTimeDate.time

        // The duration is split into whole days, then the hours of the remainder, then the minutes
        // of what remains, and seconds are dropped. For example, 93,900,000 ms is 1 day
        // (86,400,000), leaving 7,500,000, which gives 2 hours (7,200,000) and then 5 minutes
        // (300,000).
        val days = TimeUnit.MILLISECONDS.toDays(duration)
        val durationCalendar = Calendar.getInstance()
        durationCalendar.timeInMillis = duration

        val hours = TimeUnit.MILLISECONDS.toHours(duration - TimeUnit.DAYS.toMillis(days))
        val minutes = TimeUnit.MILLISECONDS.toMinutes(
            duration -
                    TimeUnit.DAYS.toMillis(days) -
                    TimeUnit.HOURS.toMillis(hours)
        )

        // Zero parts are left out of the text, so 1 day, 0 hours and 30 minutes uses vm_d_min.
        // Under one hour, the minutes form is used even when minutes is 0.
        holder.subtitle.text = if (days > 0 && hours > 0 && minutes > 0) {
            context.getString(
                R.string.vm_d_hr_min,
                days,
                hours,
                minutes
            )
        } else if (days > 0 && hours > 0) {
            context.getString(R.string.vm_d_hr, days, hours)
        } else if (days > 0 && minutes > 0) {
            context.getString(R.string.vm_d_min, days, minutes)
        } else if (days > 0) {
            context.getString(R.string.vm_d, days)
        } else if (hours > 0 && minutes > 0) {
            context.getString(R.string.vm_hr_min, hours, minutes)
        } else if (hours > 0) {
            context.getString(R.string.vm_hr, hours)
        } else {
            context.getString(R.string.vm_min, minutes)
        }

        // The status line shows only the start time. The date is carried by the header columns.
        holder.status.text = timeFormat.format(virtualMeeting.startTimeDate)
    }

    override fun getItemCount(): Int {
        return virtualMeetings.size
    }
}
