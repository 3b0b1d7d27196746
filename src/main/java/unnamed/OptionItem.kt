package unnamed

/** One choice of a spinner: its key and the text shown. */
class OptionItem(pair: Pair<String, String>) {
    val key: String = pair.first
    val value: String = pair.second
}
