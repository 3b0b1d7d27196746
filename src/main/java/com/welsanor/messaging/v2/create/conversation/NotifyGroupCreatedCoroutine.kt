/*
 * Runs the local storage of a new group on Dispatchers.Default. Back on the caller's context, it
 * opens the stored conversation through the view model's callback and then clears the
 * group-creation flag.
 */
package com.welsanor.messaging.v2.create.conversation

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.User

suspend fun notifyGroupCreatedCoroutine(
    viewModel: ContactSearchViewModel,
    conversationData: AtomicReference<ArrayList<User>?>,
    roomJid: String,
    roomName: String,
    roomDescription: String
) {
    val roomInfo = withContext(Dispatchers.Default) {
        addGroupParticipantsCoroutine(
            viewModel,
            conversationData, roomJid, roomName, roomDescription
        )
    }
    viewModel.onCreateConversationCallback.openConversation(
        roomInfo!!
    )
    viewModel.isCreatingGroup = false
}
