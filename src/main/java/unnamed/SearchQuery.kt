package unnamed

/**
 * A phone-contact search: the text typed and the fields to search (all when empty); for the app's contacts,
 * the fields shown under the names of the results.
 */
data class SearchQuery(val filter: String = "", val fields: Set<ContactField> = emptySet(),
                       val displayFields: List<DisplayField> = emptyList())
