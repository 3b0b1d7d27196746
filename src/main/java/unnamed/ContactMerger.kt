package unnamed

/**
 * Copies the fields of one contact into another: all of them ([merge]), or the ones the editor shows ([overlay]).
 */
object ContactMerger {
    private val fields: List<Pair<(Contact) -> String, (Contact, String) -> Unit>> = listOf(
        Pair(Contact::getFirstName, Contact::setFirstName), Pair(Contact::getLastName, Contact::setLastName),
        Pair(Contact::getFirstNamePronunciation, Contact::setFirstNamePronunciation),
        Pair(Contact::getLastNamePronunciation, Contact::setLastNamePronunciation),
        Pair(Contact::getOtherName, Contact::setOtherName), Pair(Contact::getNameTitle, Contact::setNameTitle),
        Pair(Contact::getPhoneNumber, Contact::setPhoneNumber), Pair(Contact::getMobileNumber, Contact::setMobileNumber),
        Pair(Contact::getOtherNumber, Contact::setOtherNumber), Pair(Contact::getSmsNumber, Contact::setSmsNumber),
        Pair(Contact::getFax, Contact::setFax), Pair(Contact::getEmail, Contact::setEmail),
        Pair(Contact::getCompany, Contact::setCompany), Pair(Contact::getJobTitle, Contact::setJobTitle),
        Pair(Contact::getDepartment, Contact::setDepartment), Pair(Contact::getLocation, Contact::setLocation))

    /** [target] takes every field of [source], its id and record too. */
    fun merge(target: Contact, source: Contact) {
        target.id = source.id
        target.imUser = source.imUser
        target.recordType = source.recordType
        target.recordOwner = source.recordOwner
        target.isFavorite = source.isFavorite
        fields.forEach { (get, set) -> set(target, get(source)) }
    }

    /** [target] takes the editable fields of [edited]. */
    fun overlay(target: Contact, edited: Contact) {
        fields.forEach { (get, set) -> set(target, get(edited)) }
    }
}
