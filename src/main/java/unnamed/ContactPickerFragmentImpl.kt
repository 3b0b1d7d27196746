package unnamed

/**
 * The app's contact picker (corporate contacts).
 */
class ContactPickerFragmentImpl : ContactPickerFragment() {
    override val backgroundColorRes: Int
        get() = 0
}
