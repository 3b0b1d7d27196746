/*
 * Room data access for a table that pairs userUid with conversationUid. Each method returns
 * through CoroutinesRoom.execute with the caller's continuation. Writes run inside an explicit
 * transaction, and shared statements are acquired, bound, executed and then released in a finally,
 * so the pooled statement is returned even on failure. The read binds its argument before the
 * callable runs and releases the query after the cursor is closed.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class MultiUserConversationDaoImpl implements MultiUserConversationDao {
  public final RoomDatabase __db;

  /**
   * INSERT OR REPLACE makes a uniqueness conflict replace the existing row instead of failing.
   */
  public final EntityInsertionAdapter<MultiUserConversation> __insertionAdapterOfMultiUserConversation;

  public final SharedSQLiteStatement __updateAdapterOfMultiUserConversation;

  public final SharedSQLiteStatement __updateAdapterOfMultiUserConversation_1;

  public final SharedSQLiteStatement __updateAdapterOfMultiUserConversation_2;



  public MultiUserConversationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMultiUserConversation = new EntityInsertionAdapter<MultiUserConversation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MultiUserConversation` (`userUid`,`conversationUid`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultiUserConversation value) {
        // Bind indexes follow the column list in the query: 1 is userUid, 2 is conversationUid.
        stmt.bindLong(1, value.getUserUid());
        stmt.bindLong(2, value.getConversationUid());
      }
    };
    this.__updateAdapterOfMultiUserConversation = new SharedSQLiteStatement(__db) {
              @Override
              public String createQuery() {
                return "UPDATE MultiUserConversation SET conversationUid = ? WHERE userUid = ?";
              }
    };
    this.__updateAdapterOfMultiUserConversation_1 = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            return "DELETE FROM MultiUserConversation WHERE userUid = ?";
        }
    };
    this.__updateAdapterOfMultiUserConversation_2 = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            return "DELETE FROM MultiUserConversation WHERE conversationUid = ?";
        }
    };
  }

  @Override
  public Object insertConversation(final MultiUserConversation conversation,
      final Continuation<? super Long> $completion) {
    // true marks the work as transactional, so Room runs it on its transaction dispatcher. The
    // body still begins and ends the transaction itself.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the row id SQLite assigns to the inserted or replacing row.
          final Long _result = __insertionAdapterOfMultiUserConversation.insertAndReturnId(conversation);
          // Without this mark, endTransaction rolls the insert back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateConversation(final long userUid, final long conversationUid,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
          // Index 1 fills SET conversationUid and index 2 fills WHERE userUid, matching the order
          // of the placeholders. Swapping them would update the wrong rows.
          final SupportSQLiteStatement _stmt = __updateAdapterOfMultiUserConversation.acquire();
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, conversationUid);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, userUid);
          try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                __db.endTransaction();
            }
          } finally {
            // Released in the outer finally so that an update that throws still returns the shared
            // statement for reuse.
            __updateAdapterOfMultiUserConversation.release(_stmt);
          }
      }
    }, $completion);
  }

  @Override
  public Object deleteByConversationUid(final long conversationUid, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __updateAdapterOfMultiUserConversation_2.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, conversationUid);
        try {
          __db.beginTransaction();
          try {
              // Number of rows deleted; 0 when no row has this conversationUid.
              final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __updateAdapterOfMultiUserConversation_2.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getConversationUid(final long userUid, final Continuation<? super Long> $completion) {
    final String _sql = "SELECT conversationUid FROM MultiUserConversation WHERE userUid = ?";
    // Pooled query sized for one bound argument. It is released in the finally below after the
    // cursor closes, not here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userUid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs a plain read outside a transaction. The cancellation signal lets cancelling the
    // coroutine cancel the running query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // Only the first row is read. No row and a NULL column both yield null, e.g. an unknown
          // userUid returns null rather than 0.
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Empty list: the DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
