/*
 * Implements the message store on Room. Writes go through insertion, update and shared delete
 * statements inside explicit transactions. Reads run SQL through RoomSQLiteQuery, and
 * __queryMessages maps their cursors into Message2; joined results go to the readers of a
 * ConversationDaoImpl instead. One-shot reads release their query once the cursor is closed.
 * LiveData reads keep the bound query for every re-run the invalidation tracker triggers, and
 * release it only when the callable is finalized. All message binding passes through one helper,
 * so the column order of each query must match its indices.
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
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class MessageDaoImpl implements MessageDao {
  private final RoomDatabase __db;

  /**
   * Used only for its cursor readers, which turn joined rows into MessageWithDetails and
   * ConversationDetails; it works on this DAO's own database.
   */
  private final ConversationDaoImpl __relations;

  /**
   * Converts between a message's Date and the Long stored in its dateTime column, both when
   * binding and when reading.
   */
  private final DateConverter __dateConverter = new DateConverter();

  private final EntityInsertionAdapter<Message2> __insertionAdapterOfMessage2;

  /**
   * A second insertion adapter, used only by insertAll: it ignores conflicting rows, while the
   * first one, used by insert, replaces them.
   */
  private final EntityInsertionAdapter<Message2> __insertionAdapterOfMessage2_1;

  private final EntityDeletionOrUpdateAdapter<Message2> __updateAdapterOfMessage2;

  private final SharedSQLiteStatement __preparedStmtOfMoveToConversation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByConversation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Tables whose changes make observeByConversation re-run: a write to any of them, not only to
   * Message, triggers a new query.
   */
  private static final String[] TABLES = new String[] {"Message", "Attachment", "Location", "SystemMessage", "User"};

  /**
   * Tables watched by both search streams; a change in any of them re-runs the search.
   */
  private static final String[] CONVERSATION_TABLES = new String[] {"Group", "User", "Message", "Attachment", "Location", "SystemMessage", "Conversation"};

  public MessageDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__relations = new ConversationDaoImpl(__db);
    this.__insertionAdapterOfMessage2 = new EntityInsertionAdapter<Message2>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE: a row that conflicts on a unique key is deleted and the new one written, so
        // insert overwrites instead of throwing.
        return "INSERT OR REPLACE INTO `Message` (`messageId`,`inConversationUid`,`dateTime`,`body`,`state`,`replyMessageId`,`isIncoming`,`isRead`,`senderUserUid`,`isSms`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Message2 entity) {
        __bindMessage(statement, entity);
      }
    };
    this.__insertionAdapterOfMessage2_1 = new EntityInsertionAdapter<Message2>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `Message` (`messageId`,`inConversationUid`,`dateTime`,`body`,`state`,`replyMessageId`,`isIncoming`,`isRead`,`senderUserUid`,`isSms`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Message2 entity) {
        __bindMessage(statement, entity);
      }
    };
    this.__updateAdapterOfMessage2 = new EntityDeletionOrUpdateAdapter<Message2>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation fail the statement; the WHERE placeholder is index
        // 11, after the ten SET values.
        return "UPDATE OR ABORT `Message` SET `messageId` = ?,`inConversationUid` = ?,`dateTime` = ?,`body` = ?,`state` = ?,`replyMessageId` = ?,`isIncoming` = ?,`isRead` = ?,`senderUserUid` = ?,`isSms` = ? WHERE `messageId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Message2 entity) {
        __bindMessage(statement, entity);
        // Binds the id again for WHERE, so the row is found by its id; a message whose id is not
        // in the table updates nothing.
        statement.bindString(11, entity.getId());
      }
    };
    this.__preparedStmtOfMoveToConversation = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE Message SET inConversationUid = ? WHERE inConversationUid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM Message WHERE messageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByConversation = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM Message WHERE inConversationUid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM Message";
        return _query;
      }
    };
  }

  /**
   * Binds the ten columns in the order of the column lists above, from 1 messageId to 10 isSms.
   * Adding or reordering a column needs the same change in all three queries and here. Nullable
   * fields bind NULL, and booleans bind 1 or 0.
   */
  private void __bindMessage(@NonNull final SupportSQLiteStatement statement, @NonNull final Message2 entity) {
    statement.bindString(1, entity.getId());
    statement.bindLong(2, entity.getInConversationUid());
    // When the converter yields null, the column gets SQL NULL.
    final Long _tmp = __dateConverter.fromDate(entity.getDateTime());
    if (_tmp == null) {
      statement.bindNull(3);
    } else {
      statement.bindLong(3, _tmp);
    }
    if (entity.getBody() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.getBody());
    }
    statement.bindLong(5, entity.getState());
    if (entity.getReplyMessageId() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.getReplyMessageId());
    }
    statement.bindLong(7, entity.isIncoming() ? 1 : 0);
    statement.bindLong(8, entity.isRead() ? 1 : 0);
    if (entity.getSenderUserUid() == null) {
      statement.bindNull(9);
    } else {
      statement.bindLong(9, entity.getSenderUserUid());
    }
    statement.bindLong(10, entity.isSms() ? 1 : 0);
  }

  @Override
  public void insert(final Message2 message) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage2.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<Message2> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnIdsList gives one row id per message, in input order. A row skipped by OR
      // IGNORE comes back as -1, so a batch of three conflicting messages returns [-1, -1, -1].
      final List<Long> _result = __insertionAdapterOfMessage2_1.insertAndReturnIdsList(messages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Message2 message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is dropped here, so a message that is not
      // stored raises no error.
      __updateAdapterOfMessage2.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object moveToConversation(final long fromConversationUid, final long toConversationUid,
      final Continuation<? super Unit> $completion) {
    // Runs the callable as a transaction through CoroutinesRoom on Room's transaction executor,
    // then resumes the coroutine with Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMoveToConversation.acquire();
        // Index 1 is the SET target and index 2 the WHERE source. Moving from 3 to 7 binds 7, then
        // 3, and turns every row of conversation 3 into conversation 7.
        _stmt.bindLong(1, toConversationUid);
        _stmt.bindLong(2, fromConversationUid);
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
          __preparedStmtOfMoveToConversation.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public void deleteById(final String messageId) {
    __db.assertNotSuspendingTransaction();
    // A shared statement, acquired here and returned to the pool in the outer finally even if the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindString(1, messageId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public int deleteByConversation(final long conversationUid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByConversation.acquire();
    _stmt.bindLong(1, conversationUid);
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of affected rows, which is 0 when the
        // conversation holds no messages.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByConversation.release(_stmt);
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
  public Message2 getMessage(final String messageId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Message WHERE messageId = ?", 1);
    _statement.bindString(1, messageId);
    // __queryMessages releases the query, and __first turns an empty result into null.
    return __first(__queryMessages(_statement));
  }

  @Override
  public List<Message2> getMessagesAfter(final long conversationUid, final Date dateTime) {
    // Only messages strictly after the given time, oldest first. A null date binds NULL, and a
    // comparison with NULL is never true, so the list is then empty.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Message WHERE inConversationUid = ? AND dateTime > ? ORDER BY dateTime ASC", 2);
    _statement.bindLong(1, conversationUid);
    final Long _tmp = __dateConverter.fromDate(dateTime);
    if (_tmp == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, _tmp);
    }
    return __queryMessages(_statement);
  }

  @Override
  public Message2 getLastGroupMessageByServer(final String serverName) {
    // The newest message among group conversations whose group has this server name; LIMIT 1 with
    // __first gives null when there is none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT M.* FROM Message AS M INNER JOIN Conversation AS C ON M.inConversationUid = C.uid INNER JOIN `Group` AS G ON C.targetGroupUid = G.uid WHERE C.isGroup AND G.serverName = ? ORDER BY M.dateTime DESC LIMIT 1", 1);
    _statement.bindString(1, serverName);
    return __first(__queryMessages(_statement));
  }

  @Override
  public Message2 getLastOneToOneMessage() {
    // SELECT M.* keeps only the message columns, which __queryMessages looks up by name.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT M.* FROM Message AS M INNER JOIN Conversation AS C ON M.inConversationUid = C.uid WHERE NOT C.isGroup ORDER BY M.dateTime DESC LIMIT 1", 0);
    return __first(__queryMessages(_statement));
  }

  @Override
  public Message2 getLastGroupMessage() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT M.* FROM Message AS M INNER JOIN Conversation AS C ON M.inConversationUid = C.uid WHERE C.isGroup ORDER BY M.dateTime DESC LIMIT 1", 0);
    return __first(__queryMessages(_statement));
  }

  @Override
  public List<Message2> getSentAndDeliveredMessages(final long conversationUid, final long timestamp) {
    // Only outgoing messages in state 0 or 1 whose dateTime is at or before timestamp; the
    // timestamp is compared with the raw stored number.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Message WHERE inConversationUid = ? AND NOT isIncoming AND state IN (0, 1) AND dateTime <= ?", 2);
    _statement.bindLong(1, conversationUid);
    _statement.bindLong(2, timestamp);
    return __queryMessages(_statement);
  }

  @Override
  public int getTotalCount() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM Message", 0);
    return __queryInt(_statement);
  }

  @Override
  public int getUnreadCount(final long conversationUid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM Message WHERE NOT isRead AND inConversationUid = ?", 1);
    _statement.bindLong(1, conversationUid);
    return __queryInt(_statement);
  }

  @Override
  public boolean exists(final String messageId) {
    // EXISTS always gives exactly one row, holding 1 or 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT * FROM Message WHERE messageId = ?)", 1);
    _statement.bindString(1, messageId);
    return __queryInt(_statement) != 0;
  }

  @Override
  public LiveData<Integer> observeUnreadCount() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM Message WHERE NOT isRead", 0);
    // The query stays bound for the LiveData's whole life. Each change to Message re-runs call,
    // and the statement is released only in finalize. An empty cursor reads as 0.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Message"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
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
  public LiveData<List<MessageWithDetails>> observeByConversation(final long conversationUid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Message WHERE inConversationUid = ? ORDER BY dateTime ASC", 1);
    _statement.bindLong(1, conversationUid);
    // The second argument makes each re-run a transaction. release is false because the same bound
    // query serves every re-run until finalize.
    return __db.getInvalidationTracker().createLiveData(TABLES, true, new Callable<List<MessageWithDetails>>() {
      @Override
      public List<MessageWithDetails> call() throws Exception {
        return __queryMessagesWithDetails(_statement, false);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<MessageWithDetails> getAllAttachments() {
    // Messages that have at least one Attachment row, oldest first; release is true since the
    // query is used once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Message WHERE messageId IN (SELECT inMessageId FROM Attachment) ORDER BY dateTime ASC", 0);
    __db.assertNotSuspendingTransaction();
    return __queryMessagesWithDetails(_statement, true);
  }

  @Override
  public MessageWithDetails getMessageDetailsById(final String messageId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Message WHERE messageId = ?", 1);
    _statement.bindString(1, messageId);
    __db.assertNotSuspendingTransaction();
    final List<MessageWithDetails> _result = __queryMessagesWithDetails(_statement, true);
    // Takes the first match, or null when none exists.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public LiveData<List<ConversationDetails>> search(final String keyword) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(SEARCH_SQL + " ORDER BY M.dateTime DESC", 1);
    // The keyword is bound rather than spliced into the SQL, and wrapped in % for a substring
    // match. A % or _ inside it still acts as a LIKE wildcard. A NULL body never matches, and an
    // empty keyword matches every non-null body.
    _statement.bindString(1, keyword);
    return __observeConversationDetails(_statement);
  }

  @Override
  public LiveData<List<ConversationDetails>> searchInConversation(final String keyword, final long conversationUid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(SEARCH_SQL + " AND M.inConversationUid = ? ORDER BY M.dateTime DESC", 2);
    // Placeholders follow their order in the SQL: the keyword from SEARCH_SQL first, then the
    // conversation.
    _statement.bindString(1, keyword);
    _statement.bindLong(2, conversationUid);
    return __observeConversationDetails(_statement);
  }

  /**
   * Gives one row per matching message, carrying its conversation's columns and that
   * conversation's unread count, so a conversation with two matches yields two rows.
   */
  private static final String SEARCH_SQL = "SELECT C.*, (SELECT count(*) FROM Message WHERE NOT isRead AND inConversationUid = C.uid) AS unreadMessageCount, M.*"
      + " FROM Message AS M INNER JOIN Conversation AS C ON M.inConversationUid = C.uid WHERE M.body LIKE '%' || ? || '%'";

  private LiveData<List<ConversationDetails>> __observeConversationDetails(@NonNull final RoomSQLiteQuery _statement) {
    return __db.getInvalidationTracker().createLiveData(CONVERSATION_TABLES, true, new Callable<List<ConversationDetails>>() {
      @Override
      public List<ConversationDetails> call() throws Exception {
        // The cursor, and whatever readConversationDetails reads with it, run inside one
        // transaction, so the read sees a single state of the tables.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<ConversationDetails> _result = __relations.readConversationDetails(_cursor);
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * release is true for one-shot callers and false for LiveData callers, which keep the query for
   * re-runs. The release sits in the outer finally, so it also happens when reading fails.
   */
  private List<MessageWithDetails> __queryMessagesWithDetails(@NonNull final RoomSQLiteQuery _statement, final boolean release) {
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<MessageWithDetails> _result = __relations.readMessagesWithDetails(_cursor);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
      }
    } finally {
      __db.endTransaction();
      if (release) {
        _statement.release();
      }
    }
  }

  /**
   * A single-column, single-row read such as count(*) or EXISTS. A cursor with no row gives 0, and
   * the query is released, so it cannot be run again.
   */
  private int __queryInt(@NonNull final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static Message2 __first(@NonNull final List<Message2> messages) {
    return messages.isEmpty() ? null : messages.get(0);
  }

  /**
   * The shared mapper of the one-shot Message reads. It finds each column by name, so both SELECT
   * * and SELECT M.* work, and getColumnIndexOrThrow throws if a column is absent.
   */
  private List<Message2> __queryMessages(@NonNull final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfInConversationUid = CursorUtil.getColumnIndexOrThrow(_cursor, "inConversationUid");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfReplyMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMessageId");
      final int _cursorIndexOfIsIncoming = CursorUtil.getColumnIndexOrThrow(_cursor, "isIncoming");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfSenderUserUid = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUserUid");
      final int _cursorIndexOfIsSms = CursorUtil.getColumnIndexOrThrow(_cursor, "isSms");
      // Sized from the row count, so the list does not grow while it fills.
      final List<Message2> _result = new ArrayList<Message2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Nullable columns are checked with isNull and come back as null; flags stored as 0 or 1
        // become booleans through != 0.
        final Date _tmpDateTime = __dateConverter.toDate(_cursor.isNull(_cursorIndexOfDateTime) ? null : _cursor.getLong(_cursorIndexOfDateTime));
        _result.add(new Message2(_cursor.getString(_cursorIndexOfMessageId), _cursor.getLong(_cursorIndexOfInConversationUid),
            _tmpDateTime,
            _cursor.isNull(_cursorIndexOfBody) ? null : _cursor.getString(_cursorIndexOfBody),
            _cursor.getInt(_cursorIndexOfState),
            _cursor.isNull(_cursorIndexOfReplyMessageId) ? null : _cursor.getString(_cursorIndexOfReplyMessageId),
            _cursor.getInt(_cursorIndexOfIsIncoming) != 0,
            _cursor.getInt(_cursorIndexOfIsRead) != 0,
            _cursor.isNull(_cursorIndexOfSenderUserUid) ? null : _cursor.getLong(_cursorIndexOfSenderUserUid),
            _cursor.getInt(_cursorIndexOfIsSms) != 0));
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is released after the cursor closes, also on failure, so callers must not reuse
      // it.
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
