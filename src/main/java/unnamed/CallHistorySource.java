/*
 * Gives observable call history for an account as LiveData, plus two Kotlin suspend-style fetch
 * methods that take a Continuation and return an Object.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Source of call history entries.
 */
public interface CallHistorySource {
    public LiveData<List<CallHistoryItem>> getHistory(String accountId, int max);

    public Object fetchLatest(String accountId, Continuation<? super Unit> continuation);

    public Object fetchPage(String accountId, Continuation<? super Unit> continuation);
}
