/*
 * Implements the membership DAO on Room. Each write runs inside its own database transaction, and
 * each one-shot read opens a cursor and closes it in a finally block. The observe methods hand a
 * query to the invalidation tracker, which reruns it whenever a watched table changes. Rows become
 * Participant objects through one cursor converter, and the group member queries join in User
 * columns to build ParticipantInfo.
 */
package unnamed;

import android.database.Cursor;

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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ParticipantDaoImpl implements ParticipantDao {
  /**
   * The database that every statement and transaction here runs on.
   */
  private final RoomDatabase __db;

  /**
   * Writes one or many rows with INSERT OR IGNORE.
   */
  private final EntityInsertionAdapter<Participant> __insertionAdapterOfParticipant;

  /**
   * Deletes by the row's uid only.
   */
  private final EntityDeletionOrUpdateAdapter<Participant> __deletionAdapterOfParticipant;

  /**
   * Rewrites every column of the row whose uid matches the entity's.
   */
  private final EntityDeletionOrUpdateAdapter<Participant> __updateAdapterOfParticipant;

  /**
   * Shared statements are kept and reused across calls. Each use acquires one and must release it
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroup;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ParticipantDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfParticipant = new EntityInsertionAdapter<Participant>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns a bound uid of 0 into NULL, so a participant with uid 0 is not stored with
        // a literal 0 key. A row that breaks a constraint is skipped instead of raising an error.
        return "INSERT OR IGNORE INTO `Participant` (`userUid`,`groupUid`,`isAdmin`,`uid`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Participant entity) {
        statement.bindLong(1, entity.getUserUid());
        statement.bindLong(2, entity.getGroupUid());
        // isAdmin is stored as 1 or 0, and the converter reads any nonzero value back as true.
        final int _tmp = entity.isAdmin() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, entity.getUid());
      }
    };
    this.__deletionAdapterOfParticipant = new EntityDeletionOrUpdateAdapter<Participant>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `Participant` WHERE `uid` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Participant entity) {
        statement.bindLong(1, entity.getUid());
      }
    };
    this.__updateAdapterOfParticipant = new EntityDeletionOrUpdateAdapter<Participant>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // A constraint conflict aborts the statement and throws, which rolls back the surrounding
        // transaction. Binding both 4 and 5 to the uid keeps the key unchanged and selects the
        // same row.
        return "UPDATE OR ABORT `Participant` SET `userUid` = ?,`groupUid` = ?,`isAdmin` = ?,`uid` = ? WHERE `uid` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Participant entity) {
        statement.bindLong(1, entity.getUserUid());
        statement.bindLong(2, entity.getGroupUid());
        final int _tmp = entity.isAdmin() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, entity.getUid());
        statement.bindLong(5, entity.getUid());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Parameters are bound groupUid first, then userUid, matching delete(groupUid, userUid).
        final String _query = "DELETE FROM Participant WHERE groupUid = ? AND userUid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByGroup = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM Participant WHERE groupUid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every membership row of every group.
        final String _query = "DELETE FROM Participant";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Participant participant) {
    // Refuses to run a blocking call inside a suspending Room transaction; it throws instead.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row.
      final long _result = __insertionAdapterOfParticipant.insertAndReturnId(participant);
      // Without this call, endTransaction rolls the write back, so an exception thrown before it
      // undoes the insert.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertAll(final List<Participant> participants,
      final Continuation<? super Unit> $completion) {
    // The true flag runs the block inside a transaction and suspends the caller until it ends. All
    // accepted rows commit together, and rows rejected by OR IGNORE are skipped without failing
    // the rest.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfParticipant.insert(participants);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void update(final Participant participant) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count from handle is not returned. Updating a uid that is absent from the
      // table changes nothing and raises no error.
      __updateAdapterOfParticipant.handle(participant);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Participant participant) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only the uid is bound, so the other fields of the passed object need not match the stored
      // row.
      __deletionAdapterOfParticipant.handle(participant);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long groupUid, final long userUid) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction starts. It is released in
    // the outer finally even if the delete throws, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    _stmt.bindLong(1, groupUid);
    _stmt.bindLong(2, userUid);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteByGroup(final long groupUid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroup.acquire();
    _stmt.bindLong(1, groupUid);
    try {
      __db.beginTransaction();
      try {
        // Removes every membership of the group in one statement.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByGroup.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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
  public LiveData<Boolean> observeExists(final long userUid, final long groupUid) {
    final String _sql = "SELECT EXISTS(SELECT * FROM Participant WHERE userUid = ? AND groupUid = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, userUid);
    _statement.bindLong(2, groupUid);
    // Watches only the Participant table; false means the query runs outside a transaction. The
    // same bound statement reruns on each change while the LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Participant"}, false, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // EXISTS yields one row holding 1 or 0. An empty cursor is also read as false.
          return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when the callable is garbage collected, because the LiveData
        // may rerun it any number of times before then.
        _statement.release();
      }
    });
  }

  @Override
  public boolean exists(final long groupUid, final long userUid) {
    // Same check as observeExists, but with the group uid bound first and run once on the calling
    // thread.
    final String _sql = "SELECT EXISTS(SELECT * FROM Participant WHERE groupUid = ? AND userUid = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, groupUid);
    _statement.bindLong(2, userUid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Participant getParticipant(final long groupUid, final long userUid) {
    final String _sql = "SELECT * FROM Participant WHERE groupUid = ? AND userUid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, groupUid);
    _statement.bindLong(2, userUid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first matching row is read, and no match gives null.
      return _cursor.moveToFirst() ? __entityCursorConverter_unnamedParticipant(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> getGroupUidsByUserUid(final long userUid) {
    final String _sql = "SELECT groupUid FROM Participant WHERE userUid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, userUid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized to the row count. Column 0 is groupUid, the only selected column, and a
      // group uid appears once per matching row.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.getLong(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<ParticipantInfo>> observeByGroup(final long groupUid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(BY_GROUP_SQL, 1);
    _statement.bindLong(1, groupUid);
    // Watches both tables because the result joins User, so a change to a member's name reruns the
    // query as well as a change in membership.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Participant", "User"}, false, new Callable<List<ParticipantInfo>>() {
      @Override
      public List<ParticipantInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readParticipantInfos(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<ParticipantInfo> getByGroup(final long groupUid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(BY_GROUP_SQL, 1);
    _statement.bindLong(1, groupUid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readParticipantInfos(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Selects all Participant columns plus named User columns but not U.uid, so "uid" in the cursor
   * means the participant's own uid. The inner join drops any participant whose user row is
   * missing.
   */
  private static final String BY_GROUP_SQL = "SELECT P.*, U.id, U.serverName, U.firstName, U.lastName, U.externalIdentifier"
      + " FROM Participant AS P INNER JOIN User AS U ON U.uid = P.userUid WHERE P.groupUid = ?";

  private List<ParticipantInfo> __readParticipantInfos(@NonNull final Cursor _cursor) {
    // Column indexes are looked up once per cursor, and a missing column throws
    // IllegalArgumentException.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
    final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
    final int _cursorIndexOfExternalIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "externalIdentifier");
    final List<ParticipantInfo> _result = new ArrayList<ParticipantInfo>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final Participant _tmpParticipant = __entityCursorConverter_unnamedParticipant(_cursor);
      // The user's uid is taken from the participant's userUid, which the join condition makes
      // equal to U.uid.
      final User _tmpUser = new User(_tmpParticipant.getUserUid(), _cursor.getString(_cursorIndexOfId),
          _cursor.getString(_cursorIndexOfServerName), _cursor.getString(_cursorIndexOfFirstName),
          _cursor.getString(_cursorIndexOfLastName), _cursor.getString(_cursorIndexOfExternalIdentifier));
      _result.add(new ParticipantInfo(_tmpParticipant, _tmpUser));
    }
    return _result;
  }

  private Participant __entityCursorConverter_unnamedParticipant(@NonNull final Cursor cursor) {
    // Looks up the four indexes by name on every call, so it works for both SELECT * and the
    // joined query whatever their column order.
    final int _cursorIndexOfUserUid = CursorUtil.getColumnIndexOrThrow(cursor, "userUid");
    final int _cursorIndexOfGroupUid = CursorUtil.getColumnIndexOrThrow(cursor, "groupUid");
    final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(cursor, "isAdmin");
    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
    // isAdmin is read back as true for any nonzero stored value.
    return new Participant(cursor.getLong(_cursorIndexOfUserUid), cursor.getLong(_cursorIndexOfGroupUid),
        cursor.getInt(_cursorIndexOfIsAdmin) != 0, cursor.getLong(_cursorIndexOfUid));
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column here is read as a plain number or
    // string.
    return Collections.emptyList();
  }
}
