package unnamed

import kotlinx.coroutines.CoroutineScope

class GetLastGroupMessageByServerCoroutine(
    private val repository: MessageRepository,
    private val server: String?
) : suspend (CoroutineScope) -> Message? {

    override suspend fun invoke(scope: CoroutineScope): Message? =
        repository.getLastMessageOfServer2(server)
}
