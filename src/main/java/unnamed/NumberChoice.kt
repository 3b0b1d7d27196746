package unnamed

/** One number offered by the number switch sheet: its label (IM, SMS...) and value. */
data class NumberChoice(val title: String, val number: String)
