package unnamed

/** The loads in progress, one bit each; [count] is 0 when none is. */
class LoadingCounter {
    private var flags = 0

    fun add(flag: Int) {
        flags = flags or flag
    }

    fun remove(flag: Int) {
        flags = flags and flag.inv()
    }

    fun count(): Int = flags
}
