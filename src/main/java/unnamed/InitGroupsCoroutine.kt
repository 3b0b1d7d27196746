/*
 * Logs the JSON array, then passes each element in order to repository.initGroup. getJSONObject
 * throws on an element that is not an object, which ends the loop.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray

class InitGroupsCoroutine(
    private val groups: JSONArray,
    private val repository: MessageRepository
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        Logger.log("initGroupChat($groups)")
        for (i in 0 until groups.length()) {
            val group = groups.getJSONObject(i)
            repository.initGroup(group)
        }
    }
}
