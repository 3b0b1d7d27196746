package unnamed

/**
 * Stateless shared action for callers that need a callback but have nothing to do.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {
        // Does nothing
    }
}
