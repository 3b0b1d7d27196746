/*
 * Looks up the conversation for a given contact group and user through getConversationNoCreate;
 * the result is nullable, and either input may be null.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class GetConversationCoroutine(
    private val repository: MessageRepository,
    private val group: ContactInfo?,
    private val user: User?
) : suspend (CoroutineScope) -> ConversationGroup? {

    override suspend fun invoke(scope: CoroutineScope): ConversationGroup? =
        repository.getConversationNoCreate(group, user)
}
