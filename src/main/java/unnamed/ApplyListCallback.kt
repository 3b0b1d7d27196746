package unnamed

class ApplyListCallback(private val viewModel : BroadcastMessageListViewModel, private val index : Int) : (List<MessageStatusQuery.Result.Sender>) -> Unit {

    override fun invoke(senders : List<MessageStatusQuery.Result.Sender>) {
           viewModel.updateMessageStatus(senders, index)
    }
}
