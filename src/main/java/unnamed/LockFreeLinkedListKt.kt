/*
 * Defines a condition-failed marker and unwraps Removed wrappers to their referenced node.
 */
package unnamed

internal val CONDITION_FALSE: Any = Symbol("CONDITION_FALSE")

internal fun Any.toLockFreeNode(): LockFreeLinkedListNode =
        (this as? Removed)?.ref ?: this as LockFreeLinkedListNode
