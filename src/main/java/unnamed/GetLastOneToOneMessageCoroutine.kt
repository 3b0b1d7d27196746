package unnamed

import kotlinx.coroutines.CoroutineScope

class GetLastOneToOneMessageCoroutine(
    private val repository: MessageRepository
) : suspend (CoroutineScope) -> Message? {

    override suspend fun invoke(scope: CoroutineScope): Message? =
        repository.getLastOneToOneMessage2()
}
