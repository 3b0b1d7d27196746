package unnamed

import androidx.lifecycle.ViewModel

/** View model of a chat screen: the message list's view holders look up quoted messages through it. */
abstract class BaseViewModel : ViewModel() {

    abstract fun getMessageById(id: String): MessageWithDetails?
}
