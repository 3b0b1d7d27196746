package unnamed

class SingleStatusCallback(
    private val callback: (List<MessageStatusResponse.Result.Status>?) -> Unit
) : MessageStatusRequest.SingleChatMsgStatusCallback {

    override fun onSingleStatusReceived(
        status: MessageStatusResponse.Result.Status?,
        list: List<MessageStatusResponse.Result.Status>?
    ) {
        Logger.info("MessageStatusRequest.getStatusForSingleChatMessage, result:%s", status)
        this.callback(list)
    }

    override fun onFailure(error: String) {
        Logger.debug("SingleChatMsgStatusCallback onFailure, error:%s", error)
    }
}
