package unnamed

/**
 * Told when a contact gets blocked (true) or unblocked (false).
 */
interface BlockStateListener {
    fun onBlockStateChanged(blocked: Boolean)
}
