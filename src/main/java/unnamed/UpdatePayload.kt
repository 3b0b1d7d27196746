package unnamed

/** A partial update of a message row: [type] [PROGRESS] (value = percent), [SELECTION] or [CONTENT]. */
data class UpdatePayload(val type: Int, val value: Any?) {
    companion object {
        const val PROGRESS = 1
        const val SELECTION = 2
        const val CONTENT = 3
    }
}
