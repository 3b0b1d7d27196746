package unnamed

/**
 * Told which contact and number the user chose from the contact list in chooser mode.
 */
interface ContactChooserListener {
    fun onContactSelected(id: String = "", name: String = "", number: String = "", email: String = "")
}
