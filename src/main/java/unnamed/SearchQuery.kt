package unnamed

/**
 * A phone-contact search: the text typed and the fields to search (all when empty).
 */
data class SearchQuery(val filter: String = "", val fields: Set<ContactField> = emptySet())
