package com.welsanor.messaging.v2.create.conversation

import kotlinx.coroutines.CoroutineScope
import unnamed.ConversationDetails
import unnamed.ConversationGroup
import unnamed.User

/**
 * Saves the one-to-one conversation with the given user and returns its details,
 * or null when the user cannot be resolved.
 */
class LaunchOneToOneCoroutine(
    private val viewModel: CreateConversationViewModel,
    private val user: User
) : suspend (CoroutineScope) -> ConversationDetails? {

    /**
     * The conversation is created from the fetched user's id and that user is added to it. Details
     * are then read back by the same id.
     */
    override suspend fun invoke(scope: CoroutineScope): ConversationDetails? {
        val repo = viewModel.messageRepository
        // A user that cannot be fetched returns null before anything is written.
        val remoteUser = repo.fetchUser(user) ?: return null
        val roomInfo = repo.createConversation(ConversationGroup(remoteUser.id))
        repo.addUserToConversation(remoteUser.id, roomInfo.id)
        return repo.getOneToOneDetails(remoteUser.id)
    }
}
