/*
 * Adapts the group-chat status callback interface to a plain Kotlin function: each received list
 * is logged by size and then forwarded, while a failure is only logged and never invokes the
 * function.
 */
package unnamed

import unnamed.MessagingDatabaseHelper.Companion.MessageInfo

class GroupStatusCallback(
    private val callback: (List<MessageInfo>) -> Unit
) : MessageStatusRequest.GroupChatMsgStatusCallback {

    override fun onGroupStatusReceived(list: List<MessageInfo>?) {
        // A null list is logged as size 0 and forwarded as an empty list, so the function never
        // receives null.
        var size: Int
        val str = "MessageStatusRequest.getStatusForGroupMessage, result size:%d"
        if (list != null) {
            size = list.size
        } else {
            size = 0
        }
        Logger.debug(str, Integer.valueOf(size))
        this.callback(list ?: emptyList())
    }

    override fun onFailure(error: String) {
        Logger.debug("GroupChatMsgStatusCallback onFailure, error:%s", error)
    }
}
