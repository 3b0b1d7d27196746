/*
 * Room DAO over the call history table. Rows belong to an owner, an insert with a conflicting key
 * replaces the old row, and reads come back newest first as LiveData.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Access to the local call history table {@code tbName}.
 */
@Dao
public interface CallDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CallLogEntry callLog);

    @Query("DELETE FROM tbName WHERE callId = :callId")
    void deleteCallLogById(String callId);

    @Query("DELETE FROM tbName WHERE owner = :owner")
    void clearAllCallLogs(String owner);

    /**
     * The LiveData emits again whenever the table changes. For example, a limit of 50 gives the
     * owner's 50 newest rows by timeStamp.
     */
    @Query("SELECT * FROM tbName WHERE owner = :owner ORDER BY timeStamp DESC LIMIT :limit")
    LiveData<List<CallLogEntry>> getCallLogs(String owner, int limit);
}
