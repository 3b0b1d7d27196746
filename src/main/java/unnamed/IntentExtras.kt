package unnamed

/**
 * Keys of the participant picker's intent: its title, and the number it returns with its result code
 * (the same values as the contact picker screen's result).
 */
object IntentExtras {
    @JvmStatic
    fun getTitleKey(): String = "com.welsanor.contacts.picker.ContactPickerActivity.TITLE"

    @JvmStatic
    fun getNumberKey(): String = "com.welsanor.contacts.picker.ContactPickerActivity.CONTACT_NUMBER"

    @JvmStatic
    fun getNumberPickedResultCode(): Int = 5

    @JvmStatic
    fun extraTitle(): String = getTitleKey()

    /** The attendee picker's result: the code, and the name, phone and e-mail of the contact picked. */
    @JvmStatic
    fun resultCodeContactSelected(): Int = getNumberPickedResultCode()

    @JvmStatic
    fun extraContactName(): String = "com.welsanor.virtualmeeting.CONTACT_NAME"

    @JvmStatic
    fun extraContactPhone(): String = getNumberKey()

    @JvmStatic
    fun extraContactEmail(): String = "com.welsanor.virtualmeeting.CONTACT_EMAIL"
}
