/*
 * Coroutine-style data access contract. Every method except observeSlots takes a Continuation and
 * returns Object, the shape of a suspend function that yields its result or suspends. Although the
 * methods are named for slots, their rows are User records. observeSlots takes a raw query and
 * returns LiveData of ConversationDetails lists.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface TimeSlotDao {
    Object deleteAllSlots(Continuation<? super Unit> continuation);

    Object insertSlot(User user, Continuation<? super Long> continuation);

    Object insertSlots(List<User> users, Continuation<? super List<Long>> continuation);

    Object deleteSlot(User user, Continuation<? super Unit> continuation);

    Object updateSlot(String name, String description, String ownerUsername, String id, Continuation<? super Unit> continuation);

    Object findSlotById(long id, Continuation<? super User> continuation);

    Object findSlotByName(String name, String ownerUsername, Continuation<? super User> continuation);

    Object getAllSlots(Continuation<? super List<User>> continuation);

    Object getSlotsForUser(String username, Continuation<? super List<User>> continuation);

    Object getAllNames(Continuation<? super List<String>> continuation);

    LiveData<List<ConversationDetails>> observeSlots(SupportSQLiteQuery query);
}
