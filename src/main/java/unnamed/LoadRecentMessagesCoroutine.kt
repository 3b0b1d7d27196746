/*
 * Goes through every conversation record from the repository and asks the shared
 * ChatMessageFetcher to load the latest 20 messages for each. Group conversations are fetched by
 * group. One-to-one conversations are fetched by the user's jid and display name.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class LoadRecentMessagesCoroutine(
    private val repository: MessageRepository
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val conversationList = repository.getConversationList()
        Logger.log("conversationList size: %s", conversationList.size)
        for (i in conversationList.indices) {
            val qRec = conversationList[i]
            val conversation = qRec.conversation
            val group = qRec.group
            val user = qRec.user

            // Records without a conversation are skipped without a log entry. A one-to-one
            // conversation with no user fetches nothing but is still logged below.
            conversation?.let {
                if (it.isGroup) {
                    //load group messages
                    ChatMessageFetcher.getInstance(
                        repository.context
                    )
                        .fetchMessagesAround(group, "", 20, null)
                } else if (user != null) {
                    //load 1-1 messages
                    ChatMessageFetcher.getInstance(
                        repository.context
                    )
                        .loadMoreMessages(
                            user.jid,
                            "",
                            20,
                            user.getDisplayName(repository.context),
                            null
                        )
                }
                Logger.log("loadRecentMessageOfConversation: %s", it)
            }

        }
    }
}
