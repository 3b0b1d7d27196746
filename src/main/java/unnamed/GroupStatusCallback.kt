package unnamed

class GroupStatusCallback(
    private val callback: (List<MessageStatusResponse.Result.Status>?) -> Unit
) : MessageStatusRequest.GroupChatMsgStatusCallback {

    override fun onGroupStatusReceived(list: List<MessageStatusResponse.Result.Status>?) {
        var size: Int
        val str = "MessageStatusRequest.getStatusForGroupMessage, result size:%d"
        if (list != null) {
            size = list.size
        } else {
            size = 0
        }
        Logger.debug(str, Integer.valueOf(size))
        this.callback(list)
    }

    override fun onFailure(error: String) {
        Logger.debug("GroupChatMsgStatusCallback onFailure, error:%s", error)
    }
}
