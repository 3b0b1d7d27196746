package unnamed

import kotlinx.coroutines.CoroutineScope

class GetLastGroupMessageCoroutine(
    private val repository: MessageRepository
) : suspend (CoroutineScope) -> Message? {

    override suspend fun invoke(scope: CoroutineScope): Message? = repository.getLastGroupMessage2()
}
