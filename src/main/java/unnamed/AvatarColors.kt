package unnamed

import com.welsanor.messaging.R

/** The colour of a file's tile, picked by its name. */
object AvatarColors {
    private val colors = intArrayOf(R.color.blue, R.color.connected, R.color.connecting, R.color.failed, R.color.colorPrimary)

    fun pick(name: String): Int = colors[Math.floorMod(name.hashCode(), colors.size)]
}
