package unnamed

/** The first name as it is stored: without surrounding blanks. */
object FirstNameFormatter {
    fun format(name: String): String = name.trim()
}

/** The last name as it is stored: without surrounding blanks. */
object LastNameFormatter {
    fun format(name: String): String = name.trim()
}

/** The other name as it is stored: without surrounding blanks. */
object OtherNameFormatter {
    fun format(name: String): String = name.trim()
}
