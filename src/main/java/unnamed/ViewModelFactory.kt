/*
 * Returns a ViewModelProvider.Factory that builds a view model by testing the requested class
 * against a fixed list of branches. The application and the optional extras captured when create
 * is called are passed to the constructors that take them. Messaging view models get the
 * MessageRepository, which is fetched on each call. The two contact view models get a
 * ContactsRepository instead.
 */
package unnamed

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.welsanor.frsiplibrary.applications.FrsipApplication
import com.welsanor.messaging.v2.create.conversation.ContactSearchViewModel

/** Makes the messaging and contacts view models with their repository, the application and the screen's extras. */
object ViewModelFactory {
    /**
     * JvmOverloads gives Java callers a one-argument create that passes null extras.
     */
    @JvmStatic
    @JvmOverloads
    fun create(application: Application, extras: Bundle? = null): ViewModelProvider.Factory =
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Fetched even for the branches that do not use it, such as search and contacts.
                val repository = MessageRepository.getInstance(application)
                // The first matching branch wins, and the test asks whether the requested class is
                // a supertype of each branch's class. Asking for ViewModel itself therefore
                // returns a ConversationListViewModel.
                return when {
                    modelClass.isAssignableFrom(ConversationListViewModel::class.java) ->
                        ConversationListViewModel(repository, application)
                    modelClass.isAssignableFrom(GroupInfoViewModel::class.java) ->
                        GroupInfoViewModel(repository, application, extras)
                    modelClass.isAssignableFrom(EditGroupNameViewModel::class.java) ->
                        EditGroupNameViewModel(repository, application, extras)
                    modelClass.isAssignableFrom(BroadcastMessageListViewModel::class.java) ->
                        BroadcastMessageListViewModel(repository, application, extras)
                    // Two classes share the name MessageListViewModel, so both are fully
                    // qualified. The search one takes only the application.
                    modelClass.isAssignableFrom(com.welsanor.messaging.v2.message.list.MessageListViewModel::class.java) ->
                        com.welsanor.messaging.v2.message.list.MessageListViewModel(repository, application)
                    modelClass.isAssignableFrom(com.welsanor.messaging.v2.search.MessageListViewModel::class.java) ->
                        com.welsanor.messaging.v2.search.MessageListViewModel(application)
                    modelClass.isAssignableFrom(OneToOneInfoViewModel::class.java) ->
                        OneToOneInfoViewModel(repository, application, extras)
                    modelClass.isAssignableFrom(ContactSearchViewModel::class.java) ->
                        ContactSearchViewModel(application, extras)
                    // The application must be a FrsipApplication or this cast throws. The same
                    // object is passed under both types.
                    modelClass.isAssignableFrom(ContactListViewModel::class.java) ->
                        ContactListViewModel(ContactsRepository.create(application as FrsipApplication, application))
                    modelClass.isAssignableFrom(ContactEditorViewModel::class.java) ->
                        ContactEditorViewModel(ContactsRepository.create(application as FrsipApplication, application))
                    else -> throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
                } as T
            }
        }
}
