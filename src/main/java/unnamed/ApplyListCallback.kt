/*
 * Forwards a received MessageInfo list to the view model, tagged with the index fixed at
 * construction.
 */
package unnamed

import unnamed.MessagingDatabaseHelper.Companion.MessageInfo

class ApplyListCallback(private val viewModel : BroadcastMessageListViewModel, private val index : Int) : (List<MessageInfo>) -> Unit {

    override fun invoke(senders : List<MessageInfo>) {
           viewModel.postMessageList(senders, index)
    }
}
