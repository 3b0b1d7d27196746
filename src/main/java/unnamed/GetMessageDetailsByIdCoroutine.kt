package unnamed

import kotlinx.coroutines.CoroutineScope

class GetMessageDetailsByIdCoroutine(
    private val repository: MessageRepository,
    private val messageId: String
) : suspend (CoroutineScope) -> MessageDetails? {

    override suspend fun invoke(scope: CoroutineScope): MessageDetails? =
        repository.getMessageDetailsById2(messageId)
}
