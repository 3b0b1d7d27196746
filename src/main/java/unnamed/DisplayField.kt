package unnamed

/**
 * Contact fields a search result may show under the name.
 */
enum class DisplayField {
    firstNamePronunciation,
    lastNamePronunciation,
    otherName,
    nameTitle,
    email,
    location
}
