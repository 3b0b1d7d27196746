package unnamed

/**
 * Phone-contact fields a contact search may be limited to.
 */
enum class ContactField {
    nativeFirstName,
    nativeLastName,
    phoneticFirstName,
    phoneticLastName,
    nativeNumber
}
