package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** A steady colour per contact, for the sender names of a group chat and the contacts' initials. */
object ContactAvatars {

    private val COLORS = intArrayOf(
        Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0xD8, 0x1B, 0x60), Color.rgb(0x8E, 0x24, 0xAA),
        Color.rgb(0x39, 0x49, 0xAB), Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x00, 0x89, 0x7B),
        Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0xF4, 0x51, 0x1E), Color.rgb(0x6D, 0x4C, 0x41)
    )

    fun getColor(context: Context, id: String?): Int = COLORS[Math.floorMod((id ?: "").hashCode(), COLORS.size)]

    /** A round background in the contact's colour, behind its initials. */
    fun getAvatarBackground(context: Context, id: String?): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(getColor(context, id))
    }
}
