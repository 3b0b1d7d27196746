package unnamed

/**
 * Lets the node be added only while [job] is still in the [expect] state.
 */
private class PrepareOp(
        node: LockFreeLinkedListNode,
        @JvmField val job: JobSupport,
        @JvmField val expect: Any?
) : LockFreeLinkedListNode.CondAddOp(node) {
    /**
     * null allows the add, and only while job.state is the very instance given as expect.
     */
    override fun prepare(affected: LockFreeLinkedListNode): Any? =
            if (job.state === expect) null else CONDITION_FALSE
}
