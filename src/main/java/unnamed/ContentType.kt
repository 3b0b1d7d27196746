package unnamed

import androidx.annotation.StringRes
import com.welsanor.virtualmeeting.R

/** A field of a meeting, as a cell of the meeting screen shows it (the cells' `contentType` attribute indexes [getAll]). */
enum class ContentType(@StringRes val titleRes: Int) {
    TITLE(R.string.vm_field_title),
    DESCRIPTION(R.string.vm_field_description),
    LOCATION(R.string.vm_field_location),
    COMPANY(R.string.vm_field_company),
    HOST(R.string.vm_field_host),
    TIME(R.string.vm_field_time),
    CALL_TO(R.string.vm_field_call_to),
    AUTO_DIAL_OUT(R.string.vm_field_auto_dial_out),
    ATTENDEES(R.string.virtual_meeting_edit_pager_title_attendees),
    ACCESS_CODE(R.string.vm_field_access_code),
    INVALID(0);

    companion object {
        fun getAll(): Array<ContentType> = values()
    }
}
