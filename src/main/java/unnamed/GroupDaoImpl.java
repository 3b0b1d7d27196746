/*
 * Stores and queries rows of the Group table through Room and maps each row to ContactInfo. It
 * also builds a live list of conversations whose group name contains a search text. Writes and
 * one-shot reads run through CoroutinesRoom.execute, so callers suspend. The two observe methods
 * return LiveData that Room's invalidation tracker re-runs whenever one of the listed tables
 * changes. Writes use adapters and shared statements that the constructor defines once and later
 * calls reuse; each write is wrapped in begin, setTransactionSuccessful and end, so an exception
 * rolls it back. The conversation query walks its cursor twice: the first pass collects related
 * keys, the load methods fill them with batched IN queries, and the second pass builds each
 * result.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room-style implementation of GroupDao. All state is set in the constructor and is final
 * afterwards, so one instance can serve every call made against the same database.
 */
public final class GroupDaoImpl implements GroupDao {
  /**
   * Every adapter, shared statement and query in this class runs against this database. Every
   * transaction here is begun and ended on it.
   */
  public final RoomDatabase database;

  /**
   * Converts the nullable dateTime longs read from Message rows into Date values. It is used both
   * when building the display message of a conversation and in loadMessages.
   */
  public final DateConverter dateConverter = new DateConverter();

  /**
   * Used by insertAll and insertGroup. With OR IGNORE, a row that breaks a uniqueness or key
   * constraint is skipped without an error instead of failing the whole write.
   */
  public final EntityInsertionAdapter<ContactInfo> insertIgnoreAdapter;

  /**
   * Binds exactly like insertIgnoreAdapter, but with OR ABORT, so a conflicting row makes the
   * statement throw instead of being skipped.
   */
  public final EntityInsertionAdapter<ContactInfo> insertAbortAdapter;

  /**
   * Deletes by uid alone. The other fields of the ContactInfo passed in play no part in which row
   * is removed.
   */
  public final EntityDeletionOrUpdateAdapter<ContactInfo> deleteAdapter;

  /**
   * Rewrites every column of the row whose uid matches the entity's uid. UPDATE OR ABORT makes a
   * constraint conflict throw rather than replace another row.
   */
  public final EntityDeletionOrUpdateAdapter<ContactInfo> updateAdapter;

  /**
   * Reusable statement for changing only the isExternalPartyGroupChat column of one row. Callers
   * must acquire it and release it again after each use.
   */
  public final SharedSQLiteStatement updateExternalFlagStatement;

  /**
   * Reusable statement that empties the Group table. Like every SharedSQLiteStatement, it is
   * acquired and released around each execution.
   */
  public final SharedSQLiteStatement deleteAllStatement;

  /**
   * Only stores the database and defines, per adapter, the SQL text and how a ContactInfo binds to
   * its placeholders. The write methods below use these objects; the constructor itself runs no
   * statement.
   */
  public GroupDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertIgnoreAdapter = new EntityInsertionAdapter<ContactInfo>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound uid of 0 into SQL NULL, so an entity whose uid is still 0 is
        // inserted with a NULL uid instead of the literal value 0. The six placeholders follow the
        // column order listed just before VALUES.
        return "INSERT OR IGNORE INTO `Group`"
                + " (`uid`,`id`,`name`,`serverName`,`isExternalPartyGroupChat`,`type`)"
                + " VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ContactInfo entity) {
        // Placeholder indexes are 1-based and must follow the column list: 1 uid, 2 id, 3 name, 4
        // serverName, 5 isExternalPartyGroupChat, 6 type. Swapping two binds would silently store
        // values in the wrong columns.
        statement.bindLong(1, entity.getUid());
        // Android's bindString rejects a null value, so each nullable text field is checked and
        // bound as SQL NULL instead. This null check is repeated for name and serverName.
        if (entity.getRoomId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRoomId());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getServerName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getServerName());
        }
        // SQLite has no boolean type, so the flag from isFavorite() is stored as 1 or 0 in the
        // isExternalPartyGroupChat column. Reads turn it back with != 0, so any nonzero value
        // reads as true.
        final int _tmp = entity.isFavorite() ? 1 : 0;
        statement.bindLong(5, _tmp);
        // type is an int in ContactInfo and is widened to long for binding. Reads get it back with
        // getInt.
        statement.bindLong(6, entity.getType());
      }
    };
    this.insertAbortAdapter = new EntityInsertionAdapter<ContactInfo>(database) {
      @Override
      public String createQuery() {
        // Same SQL as the ignoring adapter except for the conflict clause. OR ABORT undoes only
        // the failing statement and throws, which rolls back the enclosing transaction when the
        // caller lets the exception escape.
        return "INSERT OR ABORT INTO `Group`"
                + " (`uid`,`id`,`name`,`serverName`,`isExternalPartyGroupChat`,`type`)"
                + " VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ContactInfo entity) {
        // Binding order and null handling match insertIgnoreAdapter exactly, so both adapters
        // write identical rows for the same entity.
        statement.bindLong(1, entity.getUid());
        if (entity.getRoomId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRoomId());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getServerName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getServerName());
        }
        final int _tmp = entity.isFavorite() ? 1 : 0;
        statement.bindLong(5, _tmp);
        statement.bindLong(6, entity.getType());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ContactInfo>(database) {
      @Override
      public String createQuery() {
        // One placeholder, the uid. A ContactInfo whose uid matches no row deletes nothing, and
        // handle then reports 0.
        return "DELETE FROM `Group` WHERE `uid` = ?";
      }

      @Override

      public void bind(SupportSQLiteStatement statement, ContactInfo entity) {
        // Only the uid is read from the entity; its name, id and other fields may hold anything.
        statement.bindLong(1, entity.getUid());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ContactInfo>(database) {
      @Override
      public String createQuery() {
        // uid appears twice, in SET and in WHERE. Both receive the same value from the entity, so
        // the row keeps its key while its other columns are overwritten.
        return "UPDATE OR ABORT `Group` SET `uid` = ?,`id` = ?,`name` = ?,`serverName` = ?,`isExternalPartyGroupChat` = ?,`type` = ? WHERE `uid` = ?";
      }

      @Override

      public void bind(SupportSQLiteStatement statement, ContactInfo entity) {
        // Placeholders 1 to 6 carry the new column values in the same order as the insert
        // adapters.
        statement.bindLong(1, entity.getUid());
        if (entity.getRoomId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRoomId());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getServerName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getServerName());
        }
        final int _tmp = entity.isFavorite() ? 1 : 0;
        statement.bindLong(5, _tmp);
        statement.bindLong(6, entity.getType());
        // Placeholder 7 is the WHERE key. Because it is the same uid bound at index 1, an entity
        // with uid 5 updates row 5 and leaves its uid at 5.
        statement.bindLong(7, entity.getUid());
      }
    };
    this.updateExternalFlagStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new flag value and placeholder 2 is the uid of the row to change.
        // updateExternalPartyFlag binds them in that order.
        final String _query = "UPDATE `Group` SET isExternalPartyGroupChat = ? WHERE uid = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of Group is removed in one statement.
        final String _query = "DELETE FROM `Group`";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction. Rows that conflict are skipped by OR IGNORE; any
   * other exception leaves the transaction unmarked, so no row of the batch is kept. An empty list
   * commits a transaction that changed nothing.
   */
  @Override
  public Object insertAll(final List<ContactInfo> groups,
      Continuation<? super Unit> continuation) {
    // true tells Room this block writes inside a transaction, so it runs off the calling
    // coroutine's thread and the caller suspends until it finishes.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // beginTransaction must be paired with the endTransaction in finally. Without that pairing
        // the connection would stay inside an open transaction after an exception.
        database.beginTransaction();
        try {
          insertIgnoreAdapter.insert(groups);
          // Marking success before endTransaction is what commits. If insert throws first, this
          // line is skipped and endTransaction rolls back.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns the row id of the inserted row. Android's executeInsert yields -1 when no row was
   * inserted, which is what happens when OR IGNORE skips a conflicting entity.
   */
  @Override
  public Object insertGroup(final ContactInfo group, Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          // insertAndReturnId binds the entity through the same bind method as the list insert, so
          // the row id returned belongs to this single insert.
          final Long _result = insertIgnoreAdapter.insertAndReturnId(group);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Sets only the isExternalPartyGroupChat column of the row with the given uid and leaves the
   * other columns as they are. An unknown uid matches no row, so nothing changes and no error is
   * raised.
   */
  @Override
  public Object updateExternalPartyFlag(final long uid, final boolean isExternal,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement. It must be returned through release in
        // the outer finally so later calls can reuse it.
        final SupportSQLiteStatement _stmt = updateExternalFlagStatement.acquire();
        // The boolean is stored as 1 for true and 0 for false, matching how the adapters write
        // this column.
        final int _tmp = isExternal ? 1 : 0;
        _stmt.bindLong(1, _tmp);
        _stmt.bindLong(2, uid);
        // The outer try exists only to release the statement. The inner try keeps the transaction
        // balanced, so an exception both rolls back and frees the statement.
        try {
          database.beginTransaction();
          try {
            // executeUpdateDelete returns the number of changed rows, but that count is dropped
            // and Unit is returned.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          updateExternalFlagStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Clears the Group table inside a transaction, using the same acquire, execute and release order
   * as updateExternalPartyFlag.
   */
  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement has no parameters, so nothing is bound before it runs.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteAllStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Deletes the row with the group's uid and returns how many rows went: 1 when a row matched and
   * 0 when none did.
   */
  @Override
  public Object deleteGroup(final ContactInfo group, Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        database.beginTransaction();
        try {
          // The running total lets the result read as the summed count from handle. With the
          // single entity here it equals that one call's result.
          int _total = 0;
          _total += deleteAdapter.handle(group);
          database.setTransactionSuccessful();
          return _total;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Replaces all columns of the row with the entity's uid. When no row has that uid, handle
   * affects nothing and no error is raised.
   */
  @Override
  public Object update(final ContactInfo group, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // handle returns the number of updated rows, which is discarded; the caller only learns
          // that no exception occurred.
          updateAdapter.handle(group);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Looks up one group by its id and serverName columns and suspends until the read finishes. It
   * returns null when no row matches.
   */
  @Override
  public Object findByIdAndServerName(final String id, final String serverName,
      Continuation<? super ContactInfo> continuation) {
    final String _sql = "SELECT * FROM `Group` where id = ? and serverName = ?";
    // acquire takes a RoomSQLiteQuery from Room's pool sized for two arguments. The query is
    // released in the callable's finally, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null id is bound as SQL NULL. id = NULL is never true in SQL, so a null id or serverName
    // always yields no row and a null result.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (serverName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverName);
    }
    // The signal is passed both to execute and, through the coroutine, to the running query, so
    // cancelling the caller can stop a long read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<ContactInfo>() {
      @Override
      public ContactInfo call() throws Exception {
        // The cursor is read on the thread CoroutinesRoom chooses. false means no transaction is
        // opened around this single SELECT.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // SELECT * gives no fixed column order, so each index is looked up by name.
          // getColumnIndexOrThrow throws when a named column is absent.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
          final int _cursorIndexOfIsExternalPartyGroupChat = CursorUtil.getColumnIndexOrThrow(_cursor, "isExternalPartyGroupChat");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final ContactInfo _result;
          // Only the first row is used. If several rows share the same id and serverName, which
          // one comes first is not fixed by this query.
          if(_cursor.moveToFirst()) {
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpServerName;
            if (_cursor.isNull(_cursorIndexOfServerName)) {
              _tmpServerName = null;
            } else {
              _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
            }
            final boolean _tmpIsExternalPartyGroupChat;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsExternalPartyGroupChat);
            // Any nonzero stored value becomes true, so 1 and 2 both read as true and only 0 reads
            // as false.
            _tmpIsExternalPartyGroupChat = _tmp != 0;
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result = new ContactInfo(_tmpUid,_tmpId,_tmpName,_tmpServerName,_tmpIsExternalPartyGroupChat,_tmpType);
          } else {
            // An empty result gives null, which the suspending caller receives as the lookup
            // result.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the query goes back to the pool. After release the
          // _statement object must not be touched again, because the pool may hand it to another
          // query.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Reads every Group row into a list in cursor order. An empty table gives an empty list, never
   * null.
   */
  @Override
  public Object getAll(Continuation<? super List<ContactInfo>> continuation) {
    final String _sql = "SELECT * FROM `Group`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ContactInfo>>() {
      @Override
      public List<ContactInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
          final int _cursorIndexOfIsExternalPartyGroupChat = CursorUtil.getColumnIndexOrThrow(_cursor, "isExternalPartyGroupChat");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // getCount is used only to size the list up front; rows are still added one by one in
          // the loop below.
          final List<ContactInfo> _result = new ArrayList<ContactInfo>(_cursor.getCount());
          // A fresh cursor sits before the first row, so moveToNext visits row 0 first and returns
          // false once the last row has been read.
          while(_cursor.moveToNext()) {
            final ContactInfo _item;
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpServerName;
            if (_cursor.isNull(_cursorIndexOfServerName)) {
              _tmpServerName = null;
            } else {
              _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
            }
            final boolean _tmpIsExternalPartyGroupChat;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsExternalPartyGroupChat);
            _tmpIsExternalPartyGroupChat = _tmp != 0;
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item = new ContactInfo(_tmpUid,_tmpId,_tmpName,_tmpServerName,_tmpIsExternalPartyGroupChat,_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the groups in which the given user appears in Participant. DISTINCT plus IN means a
   * group listed twice for that user still appears once, and a user with no Participant rows gets
   * an empty list.
   */
  @Override
  public Object findGroupsByUserUid(final long userUid,
      Continuation<? super List<ContactInfo>> continuation) {
    // The subquery picks the group uids for the user, and the outer query keeps Group rows whose
    // uid is in that set. Order is not specified.
    final String _sql = "SELECT * FROM `Group` where uid in (SELECT DISTINCT groupUid FROM `Participant` where userUid = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // userUid is a primitive long, so no null check is needed before binding.
    _statement.bindLong(_argIndex, userUid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ContactInfo>>() {
      @Override
      public List<ContactInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
          final int _cursorIndexOfIsExternalPartyGroupChat = CursorUtil.getColumnIndexOrThrow(_cursor, "isExternalPartyGroupChat");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final List<ContactInfo> _result = new ArrayList<ContactInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactInfo _item;
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpServerName;
            if (_cursor.isNull(_cursorIndexOfServerName)) {
              _tmpServerName = null;
            } else {
              _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
            }
            final boolean _tmpIsExternalPartyGroupChat;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsExternalPartyGroupChat);
            _tmpIsExternalPartyGroupChat = _tmp != 0;
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item = new ContactInfo(_tmpUid,_tmpId,_tmpName,_tmpServerName,_tmpIsExternalPartyGroupChat,_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Builds LiveData of conversations whose target group's name contains the given text. Each
   * result carries the conversation, its unread count, its latest message with reply, attachment,
   * location, system message and sender, and its target group and user.
   */
  @Override
  public LiveData<List<ConversationDetails>> observeConversationsByName(final String name) {
    // Inner query C joins Conversation to the uids of groups whose name contains the text and adds
    // a per-conversation count of messages with isRead false. The LEFT JOIN adds one message per
    // conversation, chosen by MAX(dateTime) per inConversationUid; with a single MAX aggregate,
    // SQLite takes the bare columns from the row holding that maximum. Conversations without
    // messages keep all message columns NULL.
    final String _sql = "\n"
            + "        SELECT * FROM \n"
            + "            (SELECT Conversation.*, (Select count(*) from Message where NOT isRead \n"
            + "                AND inConversationUid = Conversation.uid) As unreadMessageCount FROM Conversation, \n"
            + "                (SELECT uid FROM `Group` WHERE name like ('%' || ? || '%')) AS G \n"
            + "            WHERE Conversation.targetGroupUid = G.uid) AS C\n"
            + "        LEFT JOIN\n"
            + "            (SELECT M.messageId, MAX(M.dateTime) AS dateTime, M.inConversationUid, M.body, M.isRead,\n"
            + "                M.senderUserUid, M.isIncoming, M.replyMessageId, M.state, M.isSms\n"
            + "            FROM Message As M Group BY M.inConversationUid ORDER BY dateTime) AS displayMessage \n"
            + "        ON displayMessage.inConversationUid = C.uid\n"
            + "    ";
    // One placeholder for the search text. The statement is kept for the lifetime of the LiveData
    // and freed in finalize, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null name, '%' || NULL || '%' evaluates to NULL, so name LIKE NULL matches no group
    // and the list is empty.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    };
    // Lists every table whose rows can change the assembled result, including those read only by
    // the load methods. A change in any of them re-runs the callable, and true runs it inside a
    // transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"Group","User","Message","Attachment","Location","SystemMessage","Conversation"}, true, new Callable<List<ConversationDetails>>() {
      @Override
      public List<ConversationDetails> call() throws Exception {
        // The main query and the seven batched loads all run in one transaction, so they see the
        // same state of the database even if another writer commits between them.
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            // Columns are found by name because SELECT * over the joined subqueries fixes no
            // order. uid and targetGroupUid come from Conversation, and messageId to isSms come
            // from displayMessage.
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfTargetGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "targetGroupUid");
            final int _cursorIndexOfTargetUserUid = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUserUid");
            final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
            final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessageCount");
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
            final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
            final int _cursorIndexOfInConversationUid = CursorUtil.getColumnIndexOrThrow(_cursor, "inConversationUid");
            final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfSenderUserUid = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUserUid");
            final int _cursorIndexOfIsIncoming = CursorUtil.getColumnIndexOrThrow(_cursor, "isIncoming");
            final int _cursorIndexOfReplyMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMessageId");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfIsSMS = CursorUtil.getColumnIndexOrThrow(_cursor, "isSms");
            // Seven key maps, one per relation. In the first pass each gets its keys with null
            // values, the load methods then replace those nulls with entities, and the second pass
            // looks the entities up.
            final LongSparseArray<ContactInfo> _collectionGroupContact = new LongSparseArray<ContactInfo>();
            final LongSparseArray<User> _collectionUserContact = new LongSparseArray<User>();
            final ArrayMap<String, Message2> _collectionReplyMessage = new ArrayMap<String, Message2>();
            final ArrayMap<String, Attachment> _collectionAttachment = new ArrayMap<String, Attachment>();
            final ArrayMap<String, Location2> _collectionLocation = new ArrayMap<String, Location2>();
            final ArrayMap<String, SystemMessage> _collectionSystemMessage = new ArrayMap<String, SystemMessage>();
            final LongSparseArray<User> _collectionSender = new LongSparseArray<User>();
            // First pass: only keys are gathered, so each relation can be fetched with one IN
            // query instead of one query per cursor row.
            while(_cursor.moveToNext()) {
              final Long _tmpKey;
              if (_cursor.isNull(_cursorIndexOfTargetGroupUid)) {
                _tmpKey = null;
              } else {
                _tmpKey = _cursor.getLong(_cursorIndexOfTargetGroupUid);
              }
              if (_tmpKey != null) {
                // Putting the same key twice leaves a single entry. If three conversations share
                // group 4, group 4 is fetched once and reused for all three.
                _collectionGroupContact.put(_tmpKey, null);
              }
              final Long _tmpKey_1;
              if (_cursor.isNull(_cursorIndexOfTargetUserUid)) {
                _tmpKey_1 = null;
              } else {
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfTargetUserUid);
              }
              if (_tmpKey_1 != null) {
                // Target users and senders both come from the User table but use separate maps, so
                // a user who is both is fetched twice, once per map.
                _collectionUserContact.put(_tmpKey_1, null);
              }
              final String _tmpKey_2;
              if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                _tmpKey_2 = null;
              } else {
                _tmpKey_2 = _cursor.getString(_cursorIndexOfReplyMessageId);
              }
              if (_tmpKey_2 != null) {
                _collectionReplyMessage.put(_tmpKey_2, null);
              }
              final String _tmpKey_3;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpKey_3 = null;
              } else {
                _tmpKey_3 = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpKey_3 != null) {
                // The message id keys three relations: attachment, location and system message.
                // Each relation gets its own map because each is filled with a different entity
                // type.
                _collectionAttachment.put(_tmpKey_3, null);
              }
              final String _tmpKey_4;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpKey_4 = null;
              } else {
                _tmpKey_4 = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpKey_4 != null) {
                _collectionLocation.put(_tmpKey_4, null);
              }
              final String _tmpKey_5;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpKey_5 = null;
              } else {
                _tmpKey_5 = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpKey_5 != null) {
                _collectionSystemMessage.put(_tmpKey_5, null);
              }
              final Long _tmpKey_6;
              if (_cursor.isNull(_cursorIndexOfSenderUserUid)) {
                _tmpKey_6 = null;
              } else {
                _tmpKey_6 = _cursor.getLong(_cursorIndexOfSenderUserUid);
              }
              if (_tmpKey_6 != null) {
                // The sender key is read from displayMessage's senderUserUid. A conversation
                // without messages has it NULL, so it adds no sender key.
                _collectionSender.put(_tmpKey_6, null);
              }
            }
            // Rewinds to before the first row, so the second loop's moveToNext starts again at row
            // 0.
            _cursor.moveToPosition(-1);
            // The loads must finish before the second pass; otherwise every lookup below would
            // still return the null placeholders.
            loadGroupsOf(GroupDaoImpl.this,_collectionGroupContact);
            loadUsersOf(GroupDaoImpl.this,_collectionUserContact);
            loadMessagesOf(GroupDaoImpl.this,_collectionReplyMessage);
            loadAttachmentsOf(GroupDaoImpl.this,_collectionAttachment);
            loadLocationsOf(GroupDaoImpl.this,_collectionLocation);
            loadSystemMessagesOf(GroupDaoImpl.this,_collectionSystemMessage);
            loadUsersOf(GroupDaoImpl.this,_collectionSender);
            // getCount is the number of conversations matched, and each of them adds exactly one
            // ConversationDetails.
            final List<ConversationDetails> _result = new ArrayList<ConversationDetails>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ConversationDetails _item;
              final int _tmpUnreadMessageCount;
              _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
              final ConversationGroup _tmpConversationContact;
              // The conversation object is null only when all four of its columns are NULL; any
              // other row builds a ConversationGroup from them.
              if ( ! (_cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfTargetGroupUid) && _cursor.isNull(_cursorIndexOfTargetUserUid) && _cursor.isNull(_cursorIndexOfIsGroup))) {
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                final long _tmpTargetGroupUid;
                _tmpTargetGroupUid = _cursor.getLong(_cursorIndexOfTargetGroupUid);
                final long _tmpTargetUserUid;
                _tmpTargetUserUid = _cursor.getLong(_cursorIndexOfTargetUserUid);
                final boolean _tmpIsGroup;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
                _tmpIsGroup = _tmp != 0;
                _tmpConversationContact = new ConversationGroup(_tmpUid,_tmpTargetGroupUid,_tmpTargetUserUid,_tmpIsGroup);
              }  else  {
                _tmpConversationContact = null;
              }
              final MessageWithDetails _tmpDisplayMessage;
              // After the LEFT JOIN, a conversation with no messages has all ten message columns
              // NULL, which makes the display message null. A message whose fields are only partly
              // NULL is still built.
              if ( ! (_cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfInConversationUid) && _cursor.isNull(_cursorIndexOfBody) && _cursor.isNull(_cursorIndexOfIsRead) && _cursor.isNull(_cursorIndexOfSenderUserUid) && _cursor.isNull(_cursorIndexOfIsIncoming) && _cursor.isNull(_cursorIndexOfReplyMessageId) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfIsSMS))) {
                final Message2 _tmpMessage;
                final String _tmpMessageId;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpMessageId = null;
                } else {
                  _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                }
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfDateTime);
                }
                final Date _tmpDateTime;
                // The date column is read as a nullable Long and passed to the converter, so a
                // NULL dateTime is handled there rather than read as 0.
                _tmpDateTime = dateConverter.toDate(_tmp_1);
                final long _tmpInConversationUid;
                _tmpInConversationUid = _cursor.getLong(_cursorIndexOfInConversationUid);
                final String _tmpBody;
                if (_cursor.isNull(_cursorIndexOfBody)) {
                  _tmpBody = null;
                } else {
                  _tmpBody = _cursor.getString(_cursorIndexOfBody);
                }
                final boolean _tmpIsRead;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
                _tmpIsRead = _tmp_2 != 0;
                final long _tmpSenderUserUid;
                _tmpSenderUserUid = _cursor.getLong(_cursorIndexOfSenderUserUid);
                final boolean _tmpIsIncoming;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsIncoming);
                _tmpIsIncoming = _tmp_3 != 0;
                final String _tmpReplyMessageId;
                if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                  _tmpReplyMessageId = null;
                } else {
                  _tmpReplyMessageId = _cursor.getString(_cursorIndexOfReplyMessageId);
                }
                final int _tmpState;
                _tmpState = _cursor.getInt(_cursorIndexOfState);
                final boolean _tmpIsSMS;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSMS);
                _tmpIsSMS = _tmp_4 != 0;
                _tmpMessage = new Message2(_tmpMessageId,_tmpInConversationUid,_tmpDateTime,_tmpBody,_tmpState,_tmpReplyMessageId,_tmpIsIncoming,_tmpIsRead,_tmpSenderUserUid,_tmpIsSMS);
                // Reply lookup: a message without a replyMessageId gets null. A reply id whose
                // Message row is missing also gives null, because loadMessages only replaces
                // entries it finds.
                final Message2 _tmpReplyMessage;
                {
                  final String _tmpKey_7;
                  if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                    _tmpKey_7 = null;
                  } else {
                    _tmpKey_7 = _cursor.getString(_cursorIndexOfReplyMessageId);
                  }
                  if (_tmpKey_7 != null) {
                    _tmpReplyMessage = _collectionReplyMessage.get(_tmpKey_7);
                  }  else  {
                    _tmpReplyMessage = null;
                  }
                }
                // An attachment, location or system message is found through the same messageId.
                // Each one is null when its table has no row for that message.
                final Attachment _tmpAttachment;
                {
                  final String _tmpKey_8;
                  if (_cursor.isNull(_cursorIndexOfMessageId)) {
                    _tmpKey_8 = null;
                  } else {
                    _tmpKey_8 = _cursor.getString(_cursorIndexOfMessageId);
                  }
                  if (_tmpKey_8 != null) {
                    _tmpAttachment = _collectionAttachment.get(_tmpKey_8);
                  }  else  {
                    _tmpAttachment = null;
                  }
                }
                final Location2 _tmpLocation;
                {
                  final String _tmpKey_9;
                  if (_cursor.isNull(_cursorIndexOfMessageId)) {
                    _tmpKey_9 = null;
                  } else {
                    _tmpKey_9 = _cursor.getString(_cursorIndexOfMessageId);
                  }
                  if (_tmpKey_9 != null) {
                    _tmpLocation = _collectionLocation.get(_tmpKey_9);
                  }  else  {
                    _tmpLocation = null;
                  }
                }
                final SystemMessage _tmpSystemMessage;
                {
                  final String _tmpKey_10;
                  if (_cursor.isNull(_cursorIndexOfMessageId)) {
                    _tmpKey_10 = null;
                  } else {
                    _tmpKey_10 = _cursor.getString(_cursorIndexOfMessageId);
                  }
                  if (_tmpKey_10 != null) {
                    _tmpSystemMessage = _collectionSystemMessage.get(_tmpKey_10);
                  }  else  {
                    _tmpSystemMessage = null;
                  }
                }
                // The sender is looked up in its own User map, filled from senderUserUid keys in
                // the first pass.
                final User _tmpSender;
                {
                  final Long _tmpKey_11;
                  if (_cursor.isNull(_cursorIndexOfSenderUserUid)) {
                    _tmpKey_11 = null;
                  } else {
                    _tmpKey_11 = _cursor.getLong(_cursorIndexOfSenderUserUid);
                  }
                  if (_tmpKey_11 != null) {
                    _tmpSender = _collectionSender.get(_tmpKey_11);
                  }  else  {
                    _tmpSender = null;
                  }
                }
                // Bundles the message with its five related objects. Any of the five may be null,
                // independently of the others.
                _tmpDisplayMessage = new MessageWithDetails(_tmpMessage,_tmpReplyMessage,_tmpAttachment,_tmpLocation,_tmpSystemMessage,_tmpSender);
              }  else  {
                _tmpDisplayMessage = null;
              }
              // A conversation whose targetGroupUid is NULL gets no group, and one whose group row
              // was not found gets null from the map.
              final ContactInfo _tmpTargetGroup;
              {
                final Long _tmpKey_12;
                if (_cursor.isNull(_cursorIndexOfTargetGroupUid)) {
                  _tmpKey_12 = null;
                } else {
                  _tmpKey_12 = _cursor.getLong(_cursorIndexOfTargetGroupUid);
                }
                if (_tmpKey_12 != null) {
                  _tmpTargetGroup = _collectionGroupContact.get(_tmpKey_12);
                }  else  {
                  _tmpTargetGroup = null;
                }
              }
              final User _tmpTargetUser;
              {
                final Long _tmpKey_13;
                if (_cursor.isNull(_cursorIndexOfTargetUserUid)) {
                  _tmpKey_13 = null;
                } else {
                  _tmpKey_13 = _cursor.getLong(_cursorIndexOfTargetUserUid);
                }
                if (_tmpKey_13 != null) {
                  _tmpTargetUser = _collectionUserContact.get(_tmpKey_13);
                }  else  {
                  _tmpTargetUser = null;
                }
              }
              // The third constructor argument is passed as null, and the target user is set
              // afterwards through setUser rather than through the constructor.
              _item = new ConversationDetails(_tmpConversationContact,_tmpTargetGroup,null,_tmpDisplayMessage,_tmpUnreadMessageCount);
              _item.setUser(_tmpTargetUser);;
              _result.add(_item);
            }
            // The transaction only reads, but marking it successful makes endTransaction commit
            // rather than roll back.
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      // The shared query stays bound across re-runs and is returned to the pool only when the
      // callable is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observes the single group with this uid and serverName. The LiveData emits null while no such
   * row exists and re-runs whenever the Group table changes.
   */
  @Override
  public LiveData<ContactInfo> observeByUidAndServerName(final long uid, final String serverName) {
    final String _sql = "SELECT * FROM `Group` where uid = ? and serverName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The uid is bound as a long at index 1 and serverName at index 2, matching the order of the
    // placeholders in the WHERE clause.
    _statement.bindLong(_argIndex, uid);
    _argIndex = 2;
    if (serverName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverName);
    }
    // Only the Group table is watched, so changes elsewhere never trigger a re-query. false means
    // the read is not wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"Group"}, false, new Callable<ContactInfo>() {
      @Override
      public ContactInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
          final int _cursorIndexOfIsExternalPartyGroupChat = CursorUtil.getColumnIndexOrThrow(_cursor, "isExternalPartyGroupChat");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final ContactInfo _result;
          if(_cursor.moveToFirst()) {
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpServerName;
            if (_cursor.isNull(_cursorIndexOfServerName)) {
              _tmpServerName = null;
            } else {
              _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
            }
            final boolean _tmpIsExternalPartyGroupChat;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsExternalPartyGroupChat);
            _tmpIsExternalPartyGroupChat = _tmp != 0;
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result = new ContactInfo(_tmpUid,_tmpId,_tmpName,_tmpServerName,_tmpIsExternalPartyGroupChat,_tmpType);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement must survive each run because the
          // LiveData re-executes it, and finalize releases it.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reports whether a group with this id and serverName exists. A null id or serverName is bound
   * as NULL, which never compares equal, so the answer is false.
   */
  @Override
  public Object existsByIdAndServerName(final String id, final String serverName,
      Continuation<? super Boolean> continuation) {
    // EXISTS yields one row holding 1 or 0, so the cursor always has a first row for this query.
    final String _sql = "SELECT EXISTS(SELECT * FROM `Group` where id = ? and serverName = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (serverName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Boolean _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            // Column 0 is the only column, the EXISTS value, so it is read by position rather than
            // by name.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            // 1 maps to true and 0 to false. A NULL value or a missing row gives null instead of
            // false.
            _result = _tmp == null ? null : _tmp != 0;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Fills a map of uid to User in place. The caller puts the wanted uids as keys with null values;
   * after the call, each key whose row exists holds its User and the others stay null. An empty
   * map returns at once without querying.
   */
  public final void loadUsers(final LongSparseArray<User> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for a single statement: load them in chunks.
    if (_map.size() > 999) {
      // RelationUtil splits the keys into pieces of at most 999, runs the lambda on each piece and
      // copies the filled entries back into _map. With 2500 keys that means three calls of 999,
      // 999 and 502 keys, each of which re-enters this method below the threshold.
      RelationUtil.recursiveFetchLongSparseArray(_map, false, chunk -> loadUsersInChunks(chunk));
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `uid`,`id`,`serverName`,`firstName`,`lastName`,`externalIdentifier` FROM `User` WHERE `uid` IN (");
    final int _inputSize = _map.size();
    // Appends one placeholder per key, comma separated. With keys 7 and 12 the SQL ends in IN
    // (?,?), and the loop below binds 7 then 12.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of keys because the query has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // keyAt walks the keys in index order, so argument i+1 gets the i-th key and the count of
    // binds matches the placeholders exactly.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      // The key column is found by name; getColumnIndex returns -1 when the cursor has no such
      // column.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "uid");
      // Fixed positions are valid because the SELECT lists the six columns explicitly in this
      // order.
      final int _cursorIndexOfUid = 0;
      final int _cursorIndexOfId = 1;
      final int _cursorIndexOfServerName = 2;
      final int _cursorIndexOfFirstName = 3;
      final int _cursorIndexOfLastName = 4;
      final int _cursorIndexOfExternalIdentifier = 5;
      // With no key column nothing can be matched, so the method returns with all values still
      // null; the finally still closes the cursor.
      if (_itemKeyIndex == -1) {
        return;
      }
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Rows are matched back by key, so SQL row order does not matter, and a returned uid that
        // was not asked for is ignored.
        if (_map.containsKey(_tmpKey)) {
          final User _item_1;
          final long _tmpUid;
          _tmpUid = _cursor.getLong(_cursorIndexOfUid);
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpServerName;
          if (_cursor.isNull(_cursorIndexOfServerName)) {
            _tmpServerName = null;
          } else {
            _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
          }
          final String _tmpFirstName;
          if (_cursor.isNull(_cursorIndexOfFirstName)) {
            _tmpFirstName = null;
          } else {
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
          }
          final String _tmpLastName;
          if (_cursor.isNull(_cursorIndexOfLastName)) {
            _tmpLastName = null;
          } else {
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
          }
          final String _tmpExternalIdentifier;
          if (_cursor.isNull(_cursorIndexOfExternalIdentifier)) {
            _tmpExternalIdentifier = null;
          } else {
            _tmpExternalIdentifier = _cursor.getString(_cursorIndexOfExternalIdentifier);
          }
          _item_1 = new User(_tmpUid,_tmpId,_tmpServerName,_tmpFirstName,_tmpLastName,_tmpExternalIdentifier);
          // Replaces the null placeholder with the built User, leaving the key set unchanged.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Same fill-in-place contract as loadUsers, for Group rows keyed by uid. Keys with no matching
   * row stay null, and an empty map runs no query.
   */
  public final void loadGroups(final LongSparseArray<ContactInfo> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for a single statement: load them in chunks.
    if (_map.size() > 999) {
      // Splits more than 999 keys into pieces and copies each piece's results back, exactly as for
      // users.
      RelationUtil.recursiveFetchLongSparseArray(_map, false, chunk -> loadGroupsInChunks(chunk));
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `uid`,`id`,`name`,`serverName`,`isExternalPartyGroupChat`,`type` FROM `Group` WHERE `uid` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      // The key column is uid at position 0; the fixed indexes below follow the explicit SELECT
      // list.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "uid");
      final int _cursorIndexOfUid = 0;
      final int _cursorIndexOfId = 1;
      final int _cursorIndexOfName = 2;
      final int _cursorIndexOfServerName = 3;
      final int _cursorIndexOfIsExternalPartyGroupChat = 4;
      final int _cursorIndexOfType = 5;
      if (_itemKeyIndex == -1) {
        return;
      }
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        if (_map.containsKey(_tmpKey)) {
          final ContactInfo _item_1;
          final long _tmpUid;
          _tmpUid = _cursor.getLong(_cursorIndexOfUid);
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpServerName;
          if (_cursor.isNull(_cursorIndexOfServerName)) {
            _tmpServerName = null;
          } else {
            _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
          }
          final boolean _tmpIsExternalPartyGroupChat;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsExternalPartyGroupChat);
          // The flag is read back with != 0, the inverse of the 1/0 binding in the adapters.
          _tmpIsExternalPartyGroupChat = _tmp != 0;
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          _item_1 = new ContactInfo(_tmpUid,_tmpId,_tmpName,_tmpServerName,_tmpIsExternalPartyGroupChat,_tmpType);
          // Each matching row fills exactly one key, so a uid appearing in the map once gets
          // exactly one ContactInfo.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills a map of messageId to Message2 in place from the Message table, using the same contract
   * as the long-keyed loaders but with String keys from keySet.
   */
  public final void loadMessages(final ArrayMap<String, Message2> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys for a single statement: load them in chunks.
    if (_map.size() > 999) {
      // ArrayMap keys are split and copied back the same way as LongSparseArray keys.
      RelationUtil.recursiveFetchArrayMap(_map, false, chunk -> loadMessagesInChunks(chunk));
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `messageId`,`inConversationUid`,`dateTime`,`body`,`state`,`replyMessageId`,`isIncoming`,`isRead`,`senderUserUid`,`isSms` FROM `Message` WHERE `messageId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The keySet is iterated in ArrayMap order. The placeholder count came from the same set, so
    // each key gets one bind.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "messageId");
      final int _cursorIndexOfMessageId = 0;
      final int _cursorIndexOfInConversationUid = 1;
      final int _cursorIndexOfDateTime = 2;
      final int _cursorIndexOfBody = 3;
      final int _cursorIndexOfState = 4;
      final int _cursorIndexOfReplyMessageId = 5;
      final int _cursorIndexOfIsIncoming = 6;
      final int _cursorIndexOfIsRead = 7;
      final int _cursorIndexOfSenderUserUid = 8;
      final int _cursorIndexOfIsSMS = 9;
      if (_itemKeyIndex == -1) {
        return;
      }
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        // A NULL messageId cannot match a String key, so such rows are skipped before the map
        // lookup.
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
          final Message2 _item_1;
          final String _tmpMessageId;
          if (_cursor.isNull(_cursorIndexOfMessageId)) {
            _tmpMessageId = null;
          } else {
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
          }
          final long _tmpInConversationUid;
          _tmpInConversationUid = _cursor.getLong(_cursorIndexOfInConversationUid);
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfDateTime)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfDateTime);
          }
          final Date _tmpDateTime;
          // Same nullable-long-to-Date conversion as the display message, so dates read here and
          // there come out alike.
          _tmpDateTime = dateConverter.toDate(_tmp);
          final String _tmpBody;
          if (_cursor.isNull(_cursorIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
          }
          final int _tmpState;
          _tmpState = _cursor.getInt(_cursorIndexOfState);
          final String _tmpReplyMessageId;
          if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
            _tmpReplyMessageId = null;
          } else {
            _tmpReplyMessageId = _cursor.getString(_cursorIndexOfReplyMessageId);
          }
          final boolean _tmpIsIncoming;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsIncoming);
          _tmpIsIncoming = _tmp_1 != 0;
          final boolean _tmpIsRead;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
          _tmpIsRead = _tmp_2 != 0;
          final long _tmpSenderUserUid;
          _tmpSenderUserUid = _cursor.getLong(_cursorIndexOfSenderUserUid);
          final boolean _tmpIsSMS;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsSMS);
          _tmpIsSMS = _tmp_3 != 0;
          _item_1 = new Message2(_tmpMessageId,_tmpInConversationUid,_tmpDateTime,_tmpBody,_tmpState,_tmpReplyMessageId,_tmpIsIncoming,_tmpIsRead,_tmpSenderUserUid,_tmpIsSMS);
          // Only messages whose id was requested are stored, which in the conversation query means
          // ids gathered from replyMessageId.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills a map of message id to Attachment by matching Attachment.inMessageId. If several
   * attachments share one message id, each later row overwrites the earlier one, so only the last
   * row read remains.
   */
  public final void loadAttachments(final ArrayMap<String, Attachment> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys for a single statement: load them in chunks.
    if (_map.size() > 999) {
      // Large key sets go through the same chunked fetch used by the other loaders.
      RelationUtil.recursiveFetchArrayMap(_map, false, chunk -> loadAttachmentsInChunks(chunk));
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `inMessageId`,`id`,`size`,`name`,`fileType`,`attachmentType` FROM `Attachment` WHERE `inMessageId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "inMessageId");
      final int _cursorIndexOfInMessageId = 0;
      final int _cursorIndexOfId = 1;
      final int _cursorIndexOfSize = 2;
      final int _cursorIndexOfName = 3;
      final int _cursorIndexOfFileType = 4;
      final int _cursorIndexOfAttachmentType = 5;
      if (_itemKeyIndex == -1) {
        return;
      }
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        // Rows whose inMessageId is NULL or was not requested are ignored.
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
          final Attachment _item_1;
          final String _tmpInMessageId;
          if (_cursor.isNull(_cursorIndexOfInMessageId)) {
            _tmpInMessageId = null;
          } else {
            _tmpInMessageId = _cursor.getString(_cursorIndexOfInMessageId);
          }
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final long _tmpSize;
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpFileType;
          if (_cursor.isNull(_cursorIndexOfFileType)) {
            _tmpFileType = null;
          } else {
            _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
          }
          final int _tmpAttachmentType;
          _tmpAttachmentType = _cursor.getInt(_cursorIndexOfAttachmentType);
          _item_1 = new Attachment(_tmpInMessageId,_tmpId,_tmpSize,_tmpName,_tmpFileType,_tmpAttachmentType);
          // put replaces any earlier entry for the key, which is why only one attachment per
          // message survives.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills a map of message id to Location2 by matching Location.inMessageId. All four columns,
   * including isLive, latitude and longitude, are read as Strings and passed on unchanged.
   */
  public final void loadLocations(final ArrayMap<String, Location2> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys for a single statement: load them in chunks.
    if (_map.size() > 999) {
      // More than 999 message ids are fetched in chunks, like the other loaders.
      RelationUtil.recursiveFetchArrayMap(_map, false, chunk -> loadLocationsInChunks(chunk));
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `inMessageId`,`isLive`,`latitude`,`longitude` FROM `Location` WHERE `inMessageId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "inMessageId");
      final int _cursorIndexOfInMessageId = 0;
      final int _cursorIndexOfIsLive = 1;
      final int _cursorIndexOfLatitude = 2;
      final int _cursorIndexOfLongitude = 3;
      if (_itemKeyIndex == -1) {
        return;
      }
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        // As with attachments, a second row for the same message id overwrites the first.
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
          final Location2 _item_1;
          final String _tmpInMessageId;
          if (_cursor.isNull(_cursorIndexOfInMessageId)) {
            _tmpInMessageId = null;
          } else {
            _tmpInMessageId = _cursor.getString(_cursorIndexOfInMessageId);
          }
          final String _tmpIsLive;
          if (_cursor.isNull(_cursorIndexOfIsLive)) {
            _tmpIsLive = null;
          } else {
            _tmpIsLive = _cursor.getString(_cursorIndexOfIsLive);
          }
          final String _tmpLatitude;
          if (_cursor.isNull(_cursorIndexOfLatitude)) {
            _tmpLatitude = null;
          } else {
            _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
          }
          final String _tmpLongitude;
          if (_cursor.isNull(_cursorIndexOfLongitude)) {
            _tmpLongitude = null;
          } else {
            _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
          }
          _item_1 = new Location2(_tmpInMessageId,_tmpIsLive,_tmpLatitude,_tmpLongitude);
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills a map of message id to SystemMessage by matching SystemMessage.inMessageId.
   * userInvolvedUid and type are read as numbers and the other columns as nullable Strings.
   */
  public final void loadSystemMessages(final ArrayMap<String, SystemMessage> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys for a single statement: load them in chunks.
    if (_map.size() > 999) {
      // Chunked fetching again applies above 999 keys.
      RelationUtil.recursiveFetchArrayMap(_map, false, chunk -> loadSystemMessagesInChunks(chunk));
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `inMessageId`,`userInvolvedUid`,`type`,`usersInvolvedUid`,`oldDisplay`,`details` FROM `SystemMessage` WHERE `inMessageId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "inMessageId");
      final int _cursorIndexOfInMessageId = 0;
      final int _cursorIndexOfUserInvolvedUid = 1;
      final int _cursorIndexOfType = 2;
      final int _cursorIndexOfUsersInvolvedUid = 3;
      final int _cursorIndexOfOldDisplay = 4;
      final int _cursorIndexOfDetails = 5;
      if (_itemKeyIndex == -1) {
        return;
      }
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        // Rows without a requested inMessageId are skipped; a later matching row replaces an
        // earlier one for the same key.
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
          final SystemMessage _item_1;
          final String _tmpInMessageId;
          if (_cursor.isNull(_cursorIndexOfInMessageId)) {
            _tmpInMessageId = null;
          } else {
            _tmpInMessageId = _cursor.getString(_cursorIndexOfInMessageId);
          }
          final long _tmpUserInvolvedUid;
          _tmpUserInvolvedUid = _cursor.getLong(_cursorIndexOfUserInvolvedUid);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          final String _tmpUsersInvolvedUid;
          if (_cursor.isNull(_cursorIndexOfUsersInvolvedUid)) {
            _tmpUsersInvolvedUid = null;
          } else {
            _tmpUsersInvolvedUid = _cursor.getString(_cursorIndexOfUsersInvolvedUid);
          }
          final String _tmpOldDisplay;
          if (_cursor.isNull(_cursorIndexOfOldDisplay)) {
            _tmpOldDisplay = null;
          } else {
            _tmpOldDisplay = _cursor.getString(_cursorIndexOfOldDisplay);
          }
          final String _tmpDetails;
          if (_cursor.isNull(_cursorIndexOfDetails)) {
            _tmpDetails = null;
          } else {
            _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
          }
          _item_1 = new SystemMessage(_tmpInMessageId,_tmpUserInvolvedUid,_tmpType,_tmpUsersInvolvedUid,_tmpOldDisplay,_tmpDetails);
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * The chunking helper expects a Kotlin function returning Unit, so each adapter runs the loader
   * on one chunk and returns Unit.INSTANCE.
   */
  private Unit loadUsersInChunks(final LongSparseArray<User> chunk) {;
    loadUsers(chunk);
    return Unit.INSTANCE;
  }

  /**
   * Passes one chunk of group keys to loadGroups, where it takes the direct query path because the
   * chunk holds at most 999 keys.
   */
  private Unit loadGroupsInChunks(final LongSparseArray<ContactInfo> chunk) {;
    loadGroups(chunk);
    return Unit.INSTANCE;
  }

  /**
   * Chunk adapter for message ids; the chunk is filled in place and RelationUtil copies the
   * results back.
   */
  private Unit loadMessagesInChunks(final ArrayMap<String, Message2> chunk) {;
    loadMessages(chunk);
    return Unit.INSTANCE;
  }

  private Unit loadAttachmentsInChunks(final ArrayMap<String, Attachment> chunk) {;
    loadAttachments(chunk);
    return Unit.INSTANCE;
  }

  private Unit loadLocationsInChunks(final ArrayMap<String, Location2> chunk) {;
    loadLocations(chunk);
    return Unit.INSTANCE;
  }

  private Unit loadSystemMessagesInChunks(final ArrayMap<String, SystemMessage> chunk) {;
    loadSystemMessages(chunk);
    return Unit.INSTANCE;
  }

  /**
   * Static entry points that the anonymous LiveData callable uses to reach the instance loaders.
   * They take raw map types and hand them on unchanged.
   */
  public static void loadUsersOf(final GroupDaoImpl group, final LongSparseArray users) {
    group.loadUsers(users);
  }

  /**
   * Delegates to loadGroups on the given instance; the map is filled in place.
   */
  public static void loadGroupsOf(final GroupDaoImpl group, final LongSparseArray groups) {
    group.loadGroups(groups);
  }

  public static void loadMessagesOf(final GroupDaoImpl group, final ArrayMap messages) {
    group.loadMessages(messages);
  }

  public static void loadAttachmentsOf(final GroupDaoImpl group, final ArrayMap attachments) {
    group.loadAttachments(attachments);
  }

  public static void loadLocationsOf(final GroupDaoImpl group, final ArrayMap locations) {
    group.loadLocations(locations);
  }

  /**
   * Static accessors returning the instance's own final fields unchanged.
   */
  public static DateConverter getDateConverterOf(GroupDaoImpl rthis) {
    return rthis.dateConverter;
  }

  public static EntityDeletionOrUpdateAdapter getUpdateAdapterOf(GroupDaoImpl rthis) {
    return rthis.updateAdapter;
  }

  public static RoomDatabase getDatabaseOf(GroupDaoImpl rthis) {
    return rthis.database;
  }

  public static EntityInsertionAdapter getInsertIgnoreAdapterOf(GroupDaoImpl rthis) {
    return rthis.insertIgnoreAdapter;
  }

  public static SharedSQLiteStatement getDeleteAllStatementOf(GroupDaoImpl rthis) {
    return rthis.deleteAllStatement;
  }

  public static SharedSQLiteStatement getUpdateExternalFlagStatementOf(GroupDaoImpl rthis) {
    return rthis.updateExternalFlagStatement;
  }

  /**
   * Returns an empty list, so no converter class must be supplied from outside; DateConverter is
   * created in this class's own field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Delegates to loadSystemMessages on the given instance, like the other static loader entry
   * points.
   */
  public static void loadSystemMessagesOf(final GroupDaoImpl group, final ArrayMap systemMessages) {
    group.loadSystemMessages(systemMessages);
  }
}
