/*
 * Adapts the single-chat status callback to a plain function: the single status is only logged,
 * the list is forwarded, and a failure is only logged.
 */
package unnamed

import unnamed.MessagingDatabaseHelper.Companion.MessageInfo

class SingleStatusCallback(
    private val callback: (List<MessageInfo>) -> Unit
) : MessageStatusRequest.SingleChatMsgStatusCallback {

    override fun onSingleStatusReceived(
        status: MessageInfo?,
        list: List<MessageInfo>?
    ) {
        Logger.info("MessageStatusRequest.getStatusForSingleChatMessage, result:%s", status)
        // A null list is passed on as an empty list, so the wrapped function never receives null.
        this.callback(list ?: emptyList())
    }

    override fun onFailure(error: String) {
        Logger.debug("SingleChatMsgStatusCallback onFailure, error:%s", error)
    }
}
