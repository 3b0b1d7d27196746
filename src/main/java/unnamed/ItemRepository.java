/*
 * Declares Kotlin suspend-style operations to insert and delete an item by string, plus a LiveData
 * query returning call history items.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ItemRepository {
    Object deleteItem(String str, Continuation<? super Unit> continuation);

    Object insertItem(String str, Continuation<? super Unit> continuation);

    LiveData<List<CallHistoryItem>> observeItems(String str, int i);
}
