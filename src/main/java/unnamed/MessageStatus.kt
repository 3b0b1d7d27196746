package unnamed

/** Delivery state of a message; `value` is the `state` column of the `Message` table. */
enum class MessageStatus(val value: Int) {
    Sent(0), ReceivedByRemote(1), ReadByRemote(2), Failed(3);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): MessageStatus? = values().firstOrNull { it.value == value }
    }
}
