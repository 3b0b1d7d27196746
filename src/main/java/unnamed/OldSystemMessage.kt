package unnamed

/** A system message stored as a string by the old messaging database; its text is the stored string. */
open class OldSystemMessage(private val text: String) {
    fun getText(): String = text
}
