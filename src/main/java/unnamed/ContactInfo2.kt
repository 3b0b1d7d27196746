package unnamed

/** A contact picked as a meeting attendee. */
data class ContactInfo2(val number: String, val name: String, val mail: String)
