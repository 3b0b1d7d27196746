/*
 * Implements UserDao on a RoomDatabase. Each blocking write runs in its own transaction through a
 * prepared insert, replace, update or delete statement, and the blocking reads share one
 * cursor-to-User mapper. The two suspend reads go through CoroutinesRoom, and the conversation
 * search returns LiveData that Room refreshes when tables change. One helper binds positions 1 to
 * 6 for both inserts and the update, so their column lists must stay in the same order.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class UserDaoImpl implements UserDao {
  private final RoomDatabase __db;

  /**
   * Used only by searchConversations, to turn its cursor rows into ConversationDetails.
   */
  private final ConversationDaoImpl __relations;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser_1;

  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__relations = new ConversationDaoImpl(__db);
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE keeps an existing conflicting row. nullif turns a uid of 0, the User default,
        // into NULL, so a new user is not stored with an explicit key of 0.
        return "INSERT OR IGNORE INTO `User` (`uid`,`id`,`serverName`,`firstName`,`lastName`,`externalIdentifier`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final User entity) {
        __bindUser(statement, entity);
      }
    };
    this.__insertionAdapterOfUser_1 = new EntityInsertionAdapter<User>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Used by insertAll: on a conflict, the old row is replaced by the new one instead of
        // being kept.
        return "INSERT OR REPLACE INTO `User` (`uid`,`id`,`serverName`,`firstName`,`lastName`,`externalIdentifier`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final User entity) {
        __bindUser(statement, entity);
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The row is matched by uid at parameter 7, while parameters 1 to 6 rewrite every column
        // from the entity, uid included. OR ABORT makes a constraint violation throw.
        return "UPDATE OR ABORT `User` SET `uid` = ?,`id` = ?,`serverName` = ?,`firstName` = ?,`lastName` = ?,`externalIdentifier` = ? WHERE `uid` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final User entity) {
        __bindUser(statement, entity);
        statement.bindLong(7, entity.getUid());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM User";
        return _query;
      }
    };
  }

  /**
   * Binds uid, id, serverName, firstName, lastName and externalIdentifier in that order, matching
   * the column lists of all three write statements.
   */
  private static void __bindUser(@NonNull final SupportSQLiteStatement statement, @NonNull final User entity) {
    statement.bindLong(1, entity.getUid());
    statement.bindString(2, entity.getId());
    statement.bindString(3, entity.getServerName());
    statement.bindString(4, entity.getFirstName());
    statement.bindString(5, entity.getLastName());
    statement.bindString(6, entity.getExternalIdentifier());
  }

  @Override
  public long insert(final User user) {
    // Room's check: it throws when this thread carries a suspending transaction's context without
    // holding that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. Under OR IGNORE, a conflicting insert adds nothing and gives -1.
      final long _result = __insertionAdapterOfUser.insertAndReturnId(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // setTransactionSuccessful is skipped only when the insert threw, and then endTransaction
      // rolls the transaction back.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<User> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so if any row throws, none of the list is kept.
      __insertionAdapterOfUser_1.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates the row whose uid matches. When no row matches, nothing changes and no error is
      // raised.
      __updateAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The compiled DELETE is shared: acquire lends it out, and the outer finally returns it even
    // when the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public User getUser(final long uid) {
    final String _sql = "SELECT * FROM User WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, uid);
    final List<User> _result = __queryUsers(_statement);
    // Only the first matching row is returned; no match gives null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public User findByIdAndServerName(final String id, final String serverName) {
    final String _sql = "SELECT * FROM User WHERE id = ? AND serverName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Both values must match exactly, so a user saved with an empty serverName is found only by
    // passing an empty serverName.
    _statement.bindString(1, id);
    _statement.bindString(2, serverName);
    final List<User> _result = __queryUsers(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<User> getUsersWithoutNames() {
    // Matches users whose names are both empty strings, which are the User defaults.
    final String _sql = "SELECT * FROM User WHERE firstName = '' AND lastName = ''";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryUsers(_statement);
  }

  @Override
  public Object getExternalIdentifiers(final Continuation<? super List<String>> $completion) {
    // DISTINCT and the empty-string filter give one entry per external identifier and leave out
    // users that have none.
    final String _sql = "SELECT DISTINCT externalIdentifier FROM User WHERE externalIdentifier != ''";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Suspends the caller while the query runs outside a transaction through Room's coroutine
    // support.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(_cursor.getString(0));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getUsersByExternalIdentifier(final String externalIdentifier,
      final Continuation<? super List<User>> $completion) {
    final String _sql = "SELECT * FROM User WHERE externalIdentifier = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, externalIdentifier);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Several users can share one external identifier, hence a list; no match gives an empty list.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<User>>() {
      @Override
      @NonNull
      public List<User> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_unnamedUser(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<List<ConversationDetails>> searchConversations(final SupportSQLiteQuery query) {
    final SupportSQLiteQuery _internalQuery = query;
    // The LiveData re-runs the caller's query whenever any of these seven tables changes. A table
    // the query reads but that is missing here triggers no refresh.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Group", "User", "Message", "Attachment", "Location", "SystemMessage", "Conversation"}, false, new Callable<List<ConversationDetails>>() {
      @Override
      public List<ConversationDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // The cursor is closed whether or not the mapping succeeds.
          return __relations.readConversationDetails(_cursor);
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Shared by the three blocking lookups. It maps every row to a User, then closes the cursor and
   * returns the pooled query even when mapping throws.
   */
  private List<User> __queryUsers(@NonNull final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_unnamedUser(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private User __entityCursorConverter_unnamedUser(@NonNull final Cursor cursor) {
    // Column indexes are looked up by name for each row. A missing column throws, so any query
    // mapped here must select all six columns.
    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(cursor, "serverName");
    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
    final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
    final int _cursorIndexOfExternalIdentifier = CursorUtil.getColumnIndexOrThrow(cursor, "externalIdentifier");
    return new User(cursor.getLong(_cursorIndexOfUid), cursor.getString(_cursorIndexOfId),
        cursor.getString(_cursorIndexOfServerName), cursor.getString(_cursorIndexOfFirstName),
        cursor.getString(_cursorIndexOfLastName), cursor.getString(_cursorIndexOfExternalIdentifier));
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty, because every column maps to a long or a String and needs no type converter.
    return Collections.emptyList();
  }
}
