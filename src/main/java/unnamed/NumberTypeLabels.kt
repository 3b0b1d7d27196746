package unnamed

/** The label of the kind of number a message went through. */
object NumberTypeLabels {
    /**
     * Lets Java call NumberTypeLabels.getLabel without going through INSTANCE.
     */
    @JvmStatic
    fun getLabel(isSms: Boolean): String = if (isSms) "SMS" else "IM"
}
