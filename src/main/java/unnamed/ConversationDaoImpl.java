/*
 * Room data access for the Conversation table. Writes go through two insert adapters, a delete
 * adapter and shared prepared statements. Reads join each conversation with its unread count and
 * its latest message. Every read that returns ConversationDetails makes two passes over one
 * cursor. The first pass collects group, user, message and sender keys into maps, the load...Into
 * helpers fill those maps with one IN query per key type, and the second pass builds objects from
 * the row plus map lookups. Suspend methods run through CoroutinesRoom.execute, the LiveData
 * methods rerun their query whenever a listed table changes, and getConversations blocks its
 * caller.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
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
 * Implements ConversationDao on top of the one RoomDatabase given to the constructor. Every
 * adapter, shared statement and Callable below captures that database, so all transactions they
 * open belong to it.
 */
public final class ConversationDaoImpl implements ConversationDao {
  /**
   * Database used by all queries, transactions and shared statements. The anonymous Callables read
   * it from this field each time they run, so a LiveData query and a suspend call use the same
   * connection pool and transaction rules.
   */
  public final RoomDatabase __db;

  /**
   * Insert adapter with OR ABORT conflict handling. A row that breaks a constraint makes the
   * statement fail with an error instead of being skipped, and the earlier changes of that
   * statement are undone.
   */
  public final EntityInsertionAdapter<ConversationGroup> __insertionAdapterOfConversationGroup;

  /**
   * Insert adapter with OR IGNORE conflict handling. A row that breaks a constraint is skipped
   * without an error. Both insertAndReturnId and updateConversations write through this adapter,
   * so neither throws on a duplicate key.
   */
  public final EntityInsertionAdapter<ConversationGroup> __insertionAdapterOfConversationGroup_1;

  /**
   * Deletes by uid alone. The targetGroupUid, targetUserUid and isGroup values of the passed
   * entity play no part in choosing the row.
   */
  public final EntityDeletionOrUpdateAdapter<ConversationGroup> __deletionAdapterOfConversationGroup;

  /**
   * Converts the long stored in dateTime columns into a Date. Every path in this class that builds
   * a Message2 passes its dateTime through this single instance.
   */
  public final DateConverter __dateConverter = new DateConverter();

  /**
   * Shared statements are compiled once and reused. acquire hands out the cached statement, or a
   * new one if the cached one is in use, and each caller must release it in a finally block so
   * later calls can reuse it.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateTargetUserUid;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByTargetUserUid;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByTargetGroupUid;

  public ConversationDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConversationGroup = new EntityInsertionAdapter<ConversationGroup>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL before it is stored. A new entity whose uid is
        // still 0 is therefore inserted with NULL in that column, while an entity with uid 5 is
        // written with 5.
        return "INSERT OR ABORT INTO `Conversation` (`uid`,`targetGroupUid`,`targetUserUid`,`isGroup`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final ConversationGroup entity) {
        // Bind positions follow the column list in createQuery: 1 uid, 2 targetGroupUid, 3
        // targetUserUid, 4 isGroup. Reordering the columns without reordering these calls would
        // write values into the wrong columns without any error.
        statement.bindLong(1, entity.getUid());
        statement.bindLong(2, entity.getTargetGroupUid());
        statement.bindLong(3, entity.getTargetUserUid());
        // SQLite has no boolean column type, so isGroup is stored as 1 or 0. Every reader in this
        // class turns any non-zero value back into true.
        final int _tmp = entity.isGroup() ? 1 : 0;
        statement.bindLong(4, _tmp);
      }
    };
    this.__insertionAdapterOfConversationGroup_1 = new EntityInsertionAdapter<ConversationGroup>(__db) {
      @Override
      public String createQuery() {
        // Uses the same columns and the same nullif rule as the OR ABORT adapter. Only the
        // conflict clause differs, so a conflicting row is dropped rather than reported.
        return "INSERT OR IGNORE INTO `Conversation` (`uid`,`targetGroupUid`,`targetUserUid`,`isGroup`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final ConversationGroup entity) {
        statement.bindLong(1, entity.getUid());
        statement.bindLong(2, entity.getTargetGroupUid());
        statement.bindLong(3, entity.getTargetUserUid());
        final int _tmp = entity.isGroup() ? 1 : 0;
        statement.bindLong(4, _tmp);
      }
    };
    this.__deletionAdapterOfConversationGroup = new EntityDeletionOrUpdateAdapter<ConversationGroup>(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is the primary key taken from the entity passed to handle.
        return "DELETE FROM `Conversation` WHERE `uid` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final ConversationGroup entity) {
        // Only uid is bound. An entity whose uid matches no row deletes nothing, and handle then
        // reports 0.
        statement.bindLong(1, entity.getUid());
      }
    };
    this.__preparedStmtOfUpdateTargetUserUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new targetUserUid and placeholder 2 is the uid of the row to
        // change. updateTargetUserUid binds its arguments in exactly that order.
        final String _query = "UPDATE Conversation SET targetUserUid = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no parameters, so the shared statement is executed as acquired, with nothing bound.
        final String _query = "DELETE FROM Conversation";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTargetUserUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches every conversation whose targetUserUid equals the bound value, so several rows
        // may be removed in one call.
        final String _query = "DELETE FROM Conversation where targetUserUid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTargetGroupUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches every conversation whose targetGroupUid equals the bound value. It mirrors the
        // user variant above but works on the group column.
        final String _query = "DELETE FROM Conversation where targetGroupUid = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertAndReturnId(final ConversationGroup conversation,
      final Continuation<? super Long> $completion) {
    // true makes CoroutinesRoom run the Callable on Room's transaction executor, unless the caller
    // is already inside a transaction on this database, in which case it runs inline. The Callable
    // still opens its own transaction around the insert.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped and the endTransaction in
        // finally rolls the work back. Otherwise the commit happens in endTransaction.
        __db.beginTransaction();
        try {
          // Because this adapter uses OR IGNORE, a conflicting row is not inserted and
          // executeInsert reports -1. Callers therefore receive -1 instead of an exception; on
          // success they receive the new row id.
          final Long _result = __insertionAdapterOfConversationGroup_1.insertAndReturnId(conversation);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteConversation(final ConversationGroup conversation,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // handle executes the delete and returns how many rows it removed: 1 when the uid
          // exists, 0 when it does not. _total carries that count back as the method's result.
          _total +=__deletionAdapterOfConversationGroup.handle(conversation);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateTargetUserUid(final long targetUserUid, final long uid,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction starts. The outer finally
        // releases it even when binding succeeds but the update or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTargetUserUid.acquire();
        int _argIndex = 1;
        // Argument 1 is targetUserUid and argument 2 is uid, matching the SET and WHERE
        // placeholders. Calling updateTargetUserUid(9, 4) sets targetUserUid to 9 on the row whose
        // uid is 4.
        _stmt.bindLong(_argIndex, targetUserUid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, uid);
        try {
          // The nested try blocks fix the cleanup order: endTransaction runs first, then the
          // statement is released, so the statement is never returned while its transaction is
          // still open.
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of changed rows, but the result is dropped. A
            // uid that matches no row finishes without an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateTargetUserUid.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAllConversations(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Same acquire/transaction/release pattern as updateTargetUserUid, with nothing to bind.
        // On an empty table the delete succeeds and changes nothing.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateConversations(final List<ConversationGroup> conversations,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // insert runs one OR IGNORE insert per list element inside this single transaction. Rows
          // that conflict with stored ones are skipped and keep their stored values. If any insert
          // throws, every row of this call is rolled back, and an empty list commits an empty
          // transaction.
          __insertionAdapterOfConversationGroup_1.insert(conversations);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getConversationsWithMessages(
      final Continuation<? super List<ConversationDetails>> $completion) {
    // Builds one row per conversation. C adds unreadMessageCount, the number of Message rows of
    // that conversation whose isRead is false. The LEFT JOIN attaches displayMessage, which takes
    // one message per inConversationUid through MAX(dateTime); in SQLite the bare columns next to
    // a single MAX come from the row holding that maximum, so body and the other fields belong to
    // the newest message. Conversations without messages keep their row with NULL message columns,
    // and because NULL sorts last under DESC they end up after all others.
    final String _sql = "\n"
            + "        SELECT * FROM \n"
            + "            (SELECT *, (SELECT count(*) FROM Message \n"
            + "                WHERE NOT isRead AND inConversationUid = Conversation.uid) \n"
            + "            AS unreadMessageCount FROM Conversation) AS C\n"
            + "        LEFT JOIN \n"
            + "            (SELECT M.messageId, MAX(M.dateTime) AS dateTime, M.inConversationUid, M.body, M.isRead, \n"
            + "                M.senderUserUid, M.isIncoming, M.replyMessageId, M.state, M.isSms \n"
            + "                FROM Message AS M GROUP BY M.inConversationUid ORDER BY dateTime) \n"
            + "            AS displayMessage \n"
            + "        ON displayMessage.inConversationUid = C.uid \n"
            + "        Order by displayMessage.dateTime DESC\n"
            + "            ";
    // The second argument is the number of placeholders, zero here. The pooled statement is
    // released in the finally below after its single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // CoroutinesRoom.execute cancels this signal when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // true selects the transaction executor. The explicit beginTransaction below keeps the main
    // query and the seven relation queries in one transaction, so they all see the same database
    // state and no write can land between them.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<ConversationDetails>>() {
      @Override
      public List<ConversationDetails> call() throws Exception {
        __db.beginTransaction();
        try {
          // true lets DBUtil copy the rows into memory when they do not fit in one cursor window.
          // The cursor is walked twice, once for keys and once for objects, so both passes must
          // see the same rows.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // getColumnIndexOrThrow throws as soon as a name is missing from the SELECT * result,
            // instead of letting a later read use a wrong index.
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
            final int _cursorIndexOfIsSms = CursorUtil.getColumnIndexOrThrow(_cursor, "isSms");
            // The relation maps start out holding keys only, with null values. The first pass adds
            // keys and the load calls fill in the values. _collectionUser holds conversation
            // recipients and _collectionUser_1 holds message senders; both are filled from the
            // User table but are kept apart.
            final LongSparseArray<ContactInfo> _collectionGroup = new LongSparseArray<ContactInfo>();
            final LongSparseArray<User> _collectionUser = new LongSparseArray<User>();
            final ArrayMap<String, Message2> _collectionReplyMessage = new ArrayMap<String, Message2>();
            final ArrayMap<String, Attachment> _collectionFile = new ArrayMap<String, Attachment>();
            final ArrayMap<String, Location2> _collectionLocation = new ArrayMap<String, Location2>();
            final ArrayMap<String, SystemMessage> _collectionSystemMessage = new ArrayMap<String, SystemMessage>();
            final LongSparseArray<User> _collectionUser_1 = new LongSparseArray<User>();
            // First pass: only keys are read. A repeated key simply overwrites its own null entry,
            // so ten conversations that all have targetUserUid 7 bind 7 only once in the User
            // query.
            while (_cursor.moveToNext()) {
              final Long _tmpTargetGroupUid;
              // A NULL column adds no key, and the matching lookup in the second pass then yields
              // null as well.
              if (_cursor.isNull(_cursorIndexOfTargetGroupUid)) {
                _tmpTargetGroupUid = null;
              } else {
                _tmpTargetGroupUid = _cursor.getLong(_cursorIndexOfTargetGroupUid);
              }
              if (_tmpTargetGroupUid != null) {
                _collectionGroup.put(_tmpTargetGroupUid, null);
              }
              final Long _tmpTargetUserUid;
              if (_cursor.isNull(_cursorIndexOfTargetUserUid)) {
                _tmpTargetUserUid = null;
              } else {
                _tmpTargetUserUid = _cursor.getLong(_cursorIndexOfTargetUserUid);
              }
              if (_tmpTargetUserUid != null) {
                _collectionUser.put(_tmpTargetUserUid, null);
              }
              final String _tmpReplyMessageId;
              if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                _tmpReplyMessageId = null;
              } else {
                _tmpReplyMessageId = _cursor.getString(_cursorIndexOfReplyMessageId);
              }
              // replyMessageId keys are looked up in the Message table, so the quoted message is
              // loaded even when it belongs to another conversation or is not the display message.
              if (_tmpReplyMessageId != null) {
                _collectionReplyMessage.put(_tmpReplyMessageId, null);
              }
              // The same display message id is read three times to key three maps: attachment,
              // location and system message. Each of those tables is linked to a message by its
              // inMessageId column.
              final String _tmpMessageId;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId = null;
              } else {
                _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId != null) {
                _collectionFile.put(_tmpMessageId, null);
              }
              final String _tmpMessageId_1;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId_1 = null;
              } else {
                _tmpMessageId_1 = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId_1 != null) {
                _collectionLocation.put(_tmpMessageId_1, null);
              }
              final String _tmpMessageId_2;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId_2 = null;
              } else {
                _tmpMessageId_2 = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId_2 != null) {
                _collectionSystemMessage.put(_tmpMessageId_2, null);
              }
              final Long _tmpSenderUserUid;
              if (_cursor.isNull(_cursorIndexOfSenderUserUid)) {
                _tmpSenderUserUid = null;
              } else {
                _tmpSenderUserUid = _cursor.getLong(_cursorIndexOfSenderUserUid);
              }
              // Sender keys go into their own map, which is kept apart from the conversation
              // recipients even when a uid appears in both.
              if (_tmpSenderUserUid != null) {
                _collectionUser_1.put(_tmpSenderUserUid, null);
              }
            }
            // Rewinds to before the first row so that the second loop's moveToNext starts at row
            // 0. Without it the second loop would find no rows and return an empty list.
            _cursor.moveToPosition(-1);
            // Each load call runs one IN query per 999 keys and writes each fetched object into
            // the value slot of its key. Keys with no matching row keep null. The order of these
            // calls does not matter, because each one fills only its own map.
            ConversationDaoImpl.this.loadGroupsInto(_collectionGroup);
            ConversationDaoImpl.this.loadUsersInto(_collectionUser);
            // Replied-to messages are loaded as plain Message2 objects with no relations of their
            // own, so a reply chain resolves only one level deep.
            ConversationDaoImpl.this.loadMessagesInto(_collectionReplyMessage);
            ConversationDaoImpl.this.loadAttachmentsInto(_collectionFile);
            ConversationDaoImpl.this.loadLocationsInto(_collectionLocation);
            ConversationDaoImpl.this.loadSystemMessagesInto(_collectionSystemMessage);
            ConversationDaoImpl.this.loadUsersInto(_collectionUser_1);
            // The capacity comes from getCount, since exactly one ConversationDetails is added per
            // cursor row.
            final List<ConversationDetails> _result = new ArrayList<ConversationDetails>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final int _tmpUnreadMessageCount;
              // unreadMessageCount comes from count(*), which yields 0 rather than NULL for a
              // conversation with no unread messages.
              _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
              final ConversationGroup _tmpConversationGroup;
              // The ConversationGroup is left null only when all four Conversation columns are
              // NULL at once. Any single non-NULL column is enough to build one.
              if (_cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfTargetGroupUid) && _cursor.isNull(_cursorIndexOfTargetUserUid) && _cursor.isNull(_cursorIndexOfIsGroup)) {
                _tmpConversationGroup = null;
              } else {
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                final long _tmpTargetGroupUid_1;
                _tmpTargetGroupUid_1 = _cursor.getLong(_cursorIndexOfTargetGroupUid);
                final long _tmpTargetUserUid_1;
                _tmpTargetUserUid_1 = _cursor.getLong(_cursorIndexOfTargetUserUid);
                final boolean _tmpIsGroup;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
                _tmpIsGroup = _tmp != 0;
                _tmpConversationGroup = new ConversationGroup(_tmpUid,_tmpTargetGroupUid_1,_tmpTargetUserUid_1,_tmpIsGroup);
              }
              final MessageWithDetails _tmpMessageWithDetails;
              // Through the LEFT JOIN, a conversation without messages has NULL in every
              // displayMessage column. That makes this test true and leaves the details message
              // null.
              if (_cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfInConversationUid) && _cursor.isNull(_cursorIndexOfBody) && _cursor.isNull(_cursorIndexOfIsRead) && _cursor.isNull(_cursorIndexOfSenderUserUid) && _cursor.isNull(_cursorIndexOfIsIncoming) && _cursor.isNull(_cursorIndexOfReplyMessageId) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfIsSms)) {
                _tmpMessageWithDetails = null;
              } else {
                final Message2 _tmpMessage;
                final String _tmpMessageId_3;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpMessageId_3 = null;
                } else {
                  _tmpMessageId_3 = _cursor.getString(_cursorIndexOfMessageId);
                }
                final Date _tmpDateTime;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfDateTime);
                }
                // A NULL dateTime reaches the converter as a null Long. A stored value reaches it
                // as that long.
                _tmpDateTime = __dateConverter.toDate(_tmp_1);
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
                final long _tmpSenderUserUid_1;
                _tmpSenderUserUid_1 = _cursor.getLong(_cursorIndexOfSenderUserUid);
                final boolean _tmpIsIncoming;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsIncoming);
                _tmpIsIncoming = _tmp_3 != 0;
                final String _tmpReplyMessageId_1;
                if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                  _tmpReplyMessageId_1 = null;
                } else {
                  _tmpReplyMessageId_1 = _cursor.getString(_cursorIndexOfReplyMessageId);
                }
                final int _tmpState;
                _tmpState = _cursor.getInt(_cursorIndexOfState);
                final boolean _tmpIsSms;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSms);
                _tmpIsSms = _tmp_4 != 0;
                // The constructor order differs from the column order: id, conversation uid, date,
                // body, state, reply id, incoming, read, sender, sms. Swapping two booleans here
                // would compile without complaint.
                _tmpMessage = new Message2(_tmpMessageId_3,_tmpInConversationUid,_tmpDateTime,_tmpBody,_tmpState,_tmpReplyMessageId_1,_tmpIsIncoming,_tmpIsRead,_tmpSenderUserUid_1,_tmpIsSms);
                final Message2 _tmpReplyMessage;
                final String _tmpKey;
                // The reply is looked up with the replyMessageId gathered in the first pass. If
                // that message is not in the Message table, the lookup yields null.
                if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                  _tmpKey = null;
                } else {
                  _tmpKey = _cursor.getString(_cursorIndexOfReplyMessageId);
                }
                if (_tmpKey != null) {
                  _tmpReplyMessage = _collectionReplyMessage.get(_tmpKey);
                } else {
                  _tmpReplyMessage = null;
                }
                final Attachment _tmpFile;
                final String _tmpKey_1;
                // The message id keys the attachment, location and system message maps. A message
                // that has none of these gets three nulls.
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_1 = null;
                } else {
                  _tmpKey_1 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_1 != null) {
                  _tmpFile = _collectionFile.get(_tmpKey_1);
                } else {
                  _tmpFile = null;
                }
                final Location2 _tmpLocation;
                final String _tmpKey_2;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_2 = null;
                } else {
                  _tmpKey_2 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_2 != null) {
                  _tmpLocation = _collectionLocation.get(_tmpKey_2);
                } else {
                  _tmpLocation = null;
                }
                final SystemMessage _tmpSystemMessage;
                final String _tmpKey_3;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_3 = null;
                } else {
                  _tmpKey_3 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_3 != null) {
                  _tmpSystemMessage = _collectionSystemMessage.get(_tmpKey_3);
                } else {
                  _tmpSystemMessage = null;
                }
                final User _tmpSender;
                final Long _tmpKey_4;
                // The sender is looked up in _collectionUser_1. A senderUserUid with no User row
                // yields null while the message itself is still built.
                if (_cursor.isNull(_cursorIndexOfSenderUserUid)) {
                  _tmpKey_4 = null;
                } else {
                  _tmpKey_4 = _cursor.getLong(_cursorIndexOfSenderUserUid);
                }
                if (_tmpKey_4 != null) {
                  _tmpSender = _collectionUser_1.get(_tmpKey_4);
                } else {
                  _tmpSender = null;
                }
                _tmpMessageWithDetails = new MessageWithDetails(_tmpMessage,_tmpReplyMessage,_tmpFile,_tmpLocation,_tmpSystemMessage,_tmpSender);
              }
              final Long _tmpKey_5;
              // The group and the recipient are resolved from the conversation columns, outside
              // the message branch, so a conversation without messages still gets both.
              if (_cursor.isNull(_cursorIndexOfTargetGroupUid)) {
                _tmpKey_5 = null;
              } else {
                _tmpKey_5 = _cursor.getLong(_cursorIndexOfTargetGroupUid);
              }
              final ContactInfo _tmpGroupInfo;
              if (_tmpKey_5 != null) {
                _tmpGroupInfo = _collectionGroup.get(_tmpKey_5);
              } else {
                _tmpGroupInfo = null;
              }
              final Long _tmpKey_6;
              if (_cursor.isNull(_cursorIndexOfTargetUserUid)) {
                _tmpKey_6 = null;
              } else {
                _tmpKey_6 = _cursor.getLong(_cursorIndexOfTargetUserUid);
              }
              final User _tmpRecipient;
              if (_tmpKey_6 != null) {
                _tmpRecipient = _collectionUser.get(_tmpKey_6);
              } else {
                _tmpRecipient = null;
              }
              // The constructor's recipient slot receives null, and setUser fills it right after.
              // Both steps are needed for the target user to appear in the result.
              final ConversationDetails _item = new ConversationDetails(_tmpConversationGroup,_tmpGroupInfo,null,_tmpMessageWithDetails,_tmpUnreadMessageCount);
              _item.setUser(_tmpRecipient);;
              _result.add(_item);
            }
            // Marks the read-only transaction successful so that endTransaction commits instead of
            // rolling back. Nothing was written either way.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the statement returned to Room's pool whether the read
            // succeeded or threw. This statement is not used again after its single run.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<List<ConversationDetails>> observeConversationsWithMessages() {
    // Same query as getConversationsWithMessages, but wrapped in LiveData so it reruns on every
    // relevant change instead of running once.
    final String _sql = "\n"
            + "        SELECT * FROM \n"
            + "            (SELECT *, (SELECT count(*) FROM Message \n"
            + "                WHERE NOT isRead AND inConversationUid = Conversation.uid) \n"
            + "            AS unreadMessageCount FROM Conversation) AS C\n"
            + "        LEFT JOIN \n"
            + "            (SELECT M.messageId, MAX(M.dateTime) AS dateTime, M.inConversationUid, M.body, M.isRead, \n"
            + "                M.senderUserUid, M.isIncoming, M.replyMessageId, M.state, M.isSms \n"
            + "                FROM Message AS M GROUP BY M.inConversationUid ORDER BY dateTime) \n"
            + "            AS displayMessage \n"
            + "        ON displayMessage.inConversationUid = C.uid        \n"
            + "        Order by displayMessage.dateTime DESC\n"
            + "            ";
    // Kept for the whole life of the LiveData, because the Callable below reruns it on every
    // invalidation. It is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list names every table the result depends on, including those read by the load
    // calls. A change to any of them makes Room rerun call(). true runs call() on the transaction
    // executor.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Group","User","Message","Attachment","Location","SystemMessage","Conversation"}, true, new Callable<List<ConversationDetails>>() {
      @Override
      public List<ConversationDetails> call() throws Exception {
        __db.beginTransaction();
        try {
          // A fresh cursor is opened on each rerun and closed at its end. Only the statement
          // itself outlives a single run.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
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
            final int _cursorIndexOfIsSms = CursorUtil.getColumnIndexOrThrow(_cursor, "isSms");
            final LongSparseArray<ContactInfo> _collectionGroup = new LongSparseArray<ContactInfo>();
            final LongSparseArray<User> _collectionUser = new LongSparseArray<User>();
            final ArrayMap<String, Message2> _collectionReplyMessage = new ArrayMap<String, Message2>();
            final ArrayMap<String, Attachment> _collectionFile = new ArrayMap<String, Attachment>();
            final ArrayMap<String, Location2> _collectionLocation = new ArrayMap<String, Location2>();
            final ArrayMap<String, SystemMessage> _collectionSystemMessage = new ArrayMap<String, SystemMessage>();
            final LongSparseArray<User> _collectionUser_1 = new LongSparseArray<User>();
            // The relation maps are created anew on each rerun, so values from an earlier run
            // never leak into a newer result.
            while (_cursor.moveToNext()) {
              final Long _tmpTargetGroupUid;
              if (_cursor.isNull(_cursorIndexOfTargetGroupUid)) {
                _tmpTargetGroupUid = null;
              } else {
                _tmpTargetGroupUid = _cursor.getLong(_cursorIndexOfTargetGroupUid);
              }
              if (_tmpTargetGroupUid != null) {
                _collectionGroup.put(_tmpTargetGroupUid, null);
              }
              final Long _tmpTargetUserUid;
              if (_cursor.isNull(_cursorIndexOfTargetUserUid)) {
                _tmpTargetUserUid = null;
              } else {
                _tmpTargetUserUid = _cursor.getLong(_cursorIndexOfTargetUserUid);
              }
              if (_tmpTargetUserUid != null) {
                _collectionUser.put(_tmpTargetUserUid, null);
              }
              final String _tmpReplyMessageId;
              if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                _tmpReplyMessageId = null;
              } else {
                _tmpReplyMessageId = _cursor.getString(_cursorIndexOfReplyMessageId);
              }
              if (_tmpReplyMessageId != null) {
                _collectionReplyMessage.put(_tmpReplyMessageId, null);
              }
              final String _tmpMessageId;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId = null;
              } else {
                _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId != null) {
                _collectionFile.put(_tmpMessageId, null);
              }
              final String _tmpMessageId_1;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId_1 = null;
              } else {
                _tmpMessageId_1 = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId_1 != null) {
                _collectionLocation.put(_tmpMessageId_1, null);
              }
              final String _tmpMessageId_2;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId_2 = null;
              } else {
                _tmpMessageId_2 = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId_2 != null) {
                _collectionSystemMessage.put(_tmpMessageId_2, null);
              }
              final Long _tmpSenderUserUid;
              if (_cursor.isNull(_cursorIndexOfSenderUserUid)) {
                _tmpSenderUserUid = null;
              } else {
                _tmpSenderUserUid = _cursor.getLong(_cursorIndexOfSenderUserUid);
              }
              if (_tmpSenderUserUid != null) {
                _collectionUser_1.put(_tmpSenderUserUid, null);
              }
            }
            _cursor.moveToPosition(-1);
            ConversationDaoImpl.this.loadGroupsInto(_collectionGroup);
            ConversationDaoImpl.this.loadUsersInto(_collectionUser);
            ConversationDaoImpl.this.loadMessagesInto(_collectionReplyMessage);
            ConversationDaoImpl.this.loadAttachmentsInto(_collectionFile);
            ConversationDaoImpl.this.loadLocationsInto(_collectionLocation);
            ConversationDaoImpl.this.loadSystemMessagesInto(_collectionSystemMessage);
            ConversationDaoImpl.this.loadUsersInto(_collectionUser_1);
            // An empty Conversation table yields an empty list, not null, so observers always
            // receive a list.
            final List<ConversationDetails> _result = new ArrayList<ConversationDetails>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final int _tmpUnreadMessageCount;
              _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
              final ConversationGroup _tmpConversationGroup;
              if (_cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfTargetGroupUid) && _cursor.isNull(_cursorIndexOfTargetUserUid) && _cursor.isNull(_cursorIndexOfIsGroup)) {
                _tmpConversationGroup = null;
              } else {
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                final long _tmpTargetGroupUid_1;
                _tmpTargetGroupUid_1 = _cursor.getLong(_cursorIndexOfTargetGroupUid);
                final long _tmpTargetUserUid_1;
                _tmpTargetUserUid_1 = _cursor.getLong(_cursorIndexOfTargetUserUid);
                final boolean _tmpIsGroup;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
                _tmpIsGroup = _tmp != 0;
                _tmpConversationGroup = new ConversationGroup(_tmpUid,_tmpTargetGroupUid_1,_tmpTargetUserUid_1,_tmpIsGroup);
              }
              final MessageWithDetails _tmpMessageWithDetails;
              if (_cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfInConversationUid) && _cursor.isNull(_cursorIndexOfBody) && _cursor.isNull(_cursorIndexOfIsRead) && _cursor.isNull(_cursorIndexOfSenderUserUid) && _cursor.isNull(_cursorIndexOfIsIncoming) && _cursor.isNull(_cursorIndexOfReplyMessageId) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfIsSms)) {
                _tmpMessageWithDetails = null;
              } else {
                final Message2 _tmpMessage;
                final String _tmpMessageId_3;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpMessageId_3 = null;
                } else {
                  _tmpMessageId_3 = _cursor.getString(_cursorIndexOfMessageId);
                }
                final Date _tmpDateTime;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfDateTime);
                }
                _tmpDateTime = __dateConverter.toDate(_tmp_1);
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
                final long _tmpSenderUserUid_1;
                _tmpSenderUserUid_1 = _cursor.getLong(_cursorIndexOfSenderUserUid);
                final boolean _tmpIsIncoming;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsIncoming);
                _tmpIsIncoming = _tmp_3 != 0;
                final String _tmpReplyMessageId_1;
                if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                  _tmpReplyMessageId_1 = null;
                } else {
                  _tmpReplyMessageId_1 = _cursor.getString(_cursorIndexOfReplyMessageId);
                }
                final int _tmpState;
                _tmpState = _cursor.getInt(_cursorIndexOfState);
                final boolean _tmpIsSms;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSms);
                _tmpIsSms = _tmp_4 != 0;
                _tmpMessage = new Message2(_tmpMessageId_3,_tmpInConversationUid,_tmpDateTime,_tmpBody,_tmpState,_tmpReplyMessageId_1,_tmpIsIncoming,_tmpIsRead,_tmpSenderUserUid_1,_tmpIsSms);
                final Message2 _tmpReplyMessage;
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                  _tmpKey = null;
                } else {
                  _tmpKey = _cursor.getString(_cursorIndexOfReplyMessageId);
                }
                if (_tmpKey != null) {
                  _tmpReplyMessage = _collectionReplyMessage.get(_tmpKey);
                } else {
                  _tmpReplyMessage = null;
                }
                final Attachment _tmpFile;
                final String _tmpKey_1;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_1 = null;
                } else {
                  _tmpKey_1 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_1 != null) {
                  _tmpFile = _collectionFile.get(_tmpKey_1);
                } else {
                  _tmpFile = null;
                }
                final Location2 _tmpLocation;
                final String _tmpKey_2;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_2 = null;
                } else {
                  _tmpKey_2 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_2 != null) {
                  _tmpLocation = _collectionLocation.get(_tmpKey_2);
                } else {
                  _tmpLocation = null;
                }
                final SystemMessage _tmpSystemMessage;
                final String _tmpKey_3;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_3 = null;
                } else {
                  _tmpKey_3 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_3 != null) {
                  _tmpSystemMessage = _collectionSystemMessage.get(_tmpKey_3);
                } else {
                  _tmpSystemMessage = null;
                }
                final User _tmpSender;
                final Long _tmpKey_4;
                if (_cursor.isNull(_cursorIndexOfSenderUserUid)) {
                  _tmpKey_4 = null;
                } else {
                  _tmpKey_4 = _cursor.getLong(_cursorIndexOfSenderUserUid);
                }
                if (_tmpKey_4 != null) {
                  _tmpSender = _collectionUser_1.get(_tmpKey_4);
                } else {
                  _tmpSender = null;
                }
                _tmpMessageWithDetails = new MessageWithDetails(_tmpMessage,_tmpReplyMessage,_tmpFile,_tmpLocation,_tmpSystemMessage,_tmpSender);
              }
              final Long _tmpKey_5;
              if (_cursor.isNull(_cursorIndexOfTargetGroupUid)) {
                _tmpKey_5 = null;
              } else {
                _tmpKey_5 = _cursor.getLong(_cursorIndexOfTargetGroupUid);
              }
              final ContactInfo _tmpGroupInfo;
              if (_tmpKey_5 != null) {
                _tmpGroupInfo = _collectionGroup.get(_tmpKey_5);
              } else {
                _tmpGroupInfo = null;
              }
              final Long _tmpKey_6;
              if (_cursor.isNull(_cursorIndexOfTargetUserUid)) {
                _tmpKey_6 = null;
              } else {
                _tmpKey_6 = _cursor.getLong(_cursorIndexOfTargetUserUid);
              }
              final User _tmpRecipient;
              if (_tmpKey_6 != null) {
                _tmpRecipient = _collectionUser.get(_tmpKey_6);
              } else {
                _tmpRecipient = null;
              }
              // The recipient is passed as null and then set through setUser, the same two steps
              // as in the suspend variant.
              final ConversationDetails _item = new ConversationDetails(_tmpConversationGroup,_tmpGroupInfo,null,_tmpMessageWithDetails,_tmpUnreadMessageCount);
              _item.setUser(_tmpRecipient);;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed per run. The statement must stay open because the next
            // invalidation reuses it.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Releases the shared statement when the Callable is garbage-collected, the point from which
      // no further rerun can use it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object findConversationByTargets(final long targetGroupUid, final long targetUserUid,
      final Continuation<? super ConversationGroup> $completion) {
    // Both targets must match exactly. Passing targetGroupUid 3 and targetUserUid 0 finds only
    // rows that store exactly 3 and 0.
    final String _sql = "SELECT * FROM Conversation where targetGroupUid = ? AND targetUserUid = ?";
    // Two placeholders, bound with 1-based indexes in the order they appear in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, targetGroupUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetUserUid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a single SELECT needs no transaction, so Room uses its query executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConversationGroup>() {
      @Override
      public ConversationGroup call() throws Exception {
        // false: the cursor is read only once, so there is no request to copy it into memory.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfTargetGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "targetGroupUid");
          final int _cursorIndexOfTargetUserUid = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUserUid");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final ConversationGroup _result;
          // Only the first row is read. With no match the result is null, and if several rows
          // match the others are ignored.
          if (_cursor.moveToFirst()) {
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
            _result = new ConversationGroup(_tmpUid,_tmpTargetGroupUid,_tmpTargetUserUid,_tmpIsGroup);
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

  @Override
  public List<ConversationGroup> getConversations() {
    // Reads the whole Conversation table with no relations, returning plain ConversationGroup
    // rows.
    final String _sql = "SELECT * FROM Conversation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room checks here that this blocking call is not made from a coroutine context inherited from
    // a suspending transaction that does not own this thread.
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread. DBUtil.query goes through Room's main-thread check, so a call
    // from the main thread throws unless the database allows main-thread queries.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTargetGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "targetGroupUid");
      final int _cursorIndexOfTargetUserUid = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUserUid");
      final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
      // An empty table gives an empty list of capacity 0, never null.
      final List<ConversationGroup> _result = new ArrayList<ConversationGroup>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ConversationGroup _item;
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
        _item = new ConversationGroup(_tmpUid,_tmpTargetGroupUid,_tmpTargetUserUid,_tmpIsGroup);
        _result.add(_item);;
      }
      return _result;
    } finally {
      // The statement is released right after use, because nothing else holds on to it.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object getConversationWithMessageByUid(final long uid,
      final Continuation<? super ConversationDetails> $completion) {
    // Narrows C to a single conversation. The first ? feeds the unread count and the second feeds
    // the uid filter; the join and ordering are the same as in the list query.
    final String _sql = "\n"
            + "        SELECT * FROM \n"
            + "            (SELECT *, (SELECT count(*) FROM Message \n"
            + "                WHERE NOT isRead AND inConversationUid = ?) \n"
            + "            AS unreadMessageCount FROM Conversation WHERE uid = ?) AS C\n"
            + "        LEFT JOIN \n"
            + "            (SELECT M.messageId, MAX(M.dateTime) AS dateTime, M.inConversationUid, M.body, M.isRead, \n"
            + "                M.senderUserUid, M.isIncoming, M.replyMessageId, M.state, M.isSms \n"
            + "                FROM Message AS M GROUP BY M.inConversationUid ORDER BY dateTime) \n"
            + "            AS displayMessage \n"
            + "        ON displayMessage.inConversationUid = C.uid        \n"
            + "        Order by displayMessage.dateTime DESC\n"
            + "            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both placeholders receive the same uid. With uid 5, unreadMessageCount counts the unread
    // messages of conversation 5, and only conversation 5 is selected.
    _statement.bindLong(_argIndex, uid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, uid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<ConversationDetails>() {
      @Override
      public ConversationDetails call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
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
            final int _cursorIndexOfIsSms = CursorUtil.getColumnIndexOrThrow(_cursor, "isSms");
            final LongSparseArray<ContactInfo> _collectionGroup = new LongSparseArray<ContactInfo>();
            final LongSparseArray<User> _collectionUser = new LongSparseArray<User>();
            final ArrayMap<String, Message2> _collectionReplyMessage = new ArrayMap<String, Message2>();
            final ArrayMap<String, Attachment> _collectionFile = new ArrayMap<String, Attachment>();
            final ArrayMap<String, Location2> _collectionLocation = new ArrayMap<String, Location2>();
            final ArrayMap<String, SystemMessage> _collectionSystemMessage = new ArrayMap<String, SystemMessage>();
            final LongSparseArray<User> _collectionUser_1 = new LongSparseArray<User>();
            // This first pass still loops, but with at most one row it gathers at most one key per
            // map, so each load call binds at most one value.
            while (_cursor.moveToNext()) {
              final Long _tmpTargetGroupUid;
              if (_cursor.isNull(_cursorIndexOfTargetGroupUid)) {
                _tmpTargetGroupUid = null;
              } else {
                _tmpTargetGroupUid = _cursor.getLong(_cursorIndexOfTargetGroupUid);
              }
              if (_tmpTargetGroupUid != null) {
                _collectionGroup.put(_tmpTargetGroupUid, null);
              }
              final Long _tmpTargetUserUid;
              if (_cursor.isNull(_cursorIndexOfTargetUserUid)) {
                _tmpTargetUserUid = null;
              } else {
                _tmpTargetUserUid = _cursor.getLong(_cursorIndexOfTargetUserUid);
              }
              if (_tmpTargetUserUid != null) {
                _collectionUser.put(_tmpTargetUserUid, null);
              }
              final String _tmpReplyMessageId;
              if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                _tmpReplyMessageId = null;
              } else {
                _tmpReplyMessageId = _cursor.getString(_cursorIndexOfReplyMessageId);
              }
              if (_tmpReplyMessageId != null) {
                _collectionReplyMessage.put(_tmpReplyMessageId, null);
              }
              final String _tmpMessageId;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId = null;
              } else {
                _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId != null) {
                _collectionFile.put(_tmpMessageId, null);
              }
              final String _tmpMessageId_1;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId_1 = null;
              } else {
                _tmpMessageId_1 = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId_1 != null) {
                _collectionLocation.put(_tmpMessageId_1, null);
              }
              final String _tmpMessageId_2;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId_2 = null;
              } else {
                _tmpMessageId_2 = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId_2 != null) {
                _collectionSystemMessage.put(_tmpMessageId_2, null);
              }
              final Long _tmpSenderUserUid;
              if (_cursor.isNull(_cursorIndexOfSenderUserUid)) {
                _tmpSenderUserUid = null;
              } else {
                _tmpSenderUserUid = _cursor.getLong(_cursorIndexOfSenderUserUid);
              }
              if (_tmpSenderUserUid != null) {
                _collectionUser_1.put(_tmpSenderUserUid, null);
              }
            }
            _cursor.moveToPosition(-1);
            ConversationDaoImpl.this.loadGroupsInto(_collectionGroup);
            ConversationDaoImpl.this.loadUsersInto(_collectionUser);
            ConversationDaoImpl.this.loadMessagesInto(_collectionReplyMessage);
            ConversationDaoImpl.this.loadAttachmentsInto(_collectionFile);
            ConversationDaoImpl.this.loadLocationsInto(_collectionLocation);
            ConversationDaoImpl.this.loadSystemMessagesInto(_collectionSystemMessage);
            ConversationDaoImpl.this.loadUsersInto(_collectionUser_1);
            final ConversationDetails _result;
            // At most one row is expected because the filter is on uid. moveToFirst returns false
            // when that uid does not exist, which gives null.
            if (_cursor.moveToFirst()) {
              final int _tmpUnreadMessageCount;
              _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
              final ConversationGroup _tmpConversationGroup;
              if (_cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfTargetGroupUid) && _cursor.isNull(_cursorIndexOfTargetUserUid) && _cursor.isNull(_cursorIndexOfIsGroup)) {
                _tmpConversationGroup = null;
              } else {
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                final long _tmpTargetGroupUid_1;
                _tmpTargetGroupUid_1 = _cursor.getLong(_cursorIndexOfTargetGroupUid);
                final long _tmpTargetUserUid_1;
                _tmpTargetUserUid_1 = _cursor.getLong(_cursorIndexOfTargetUserUid);
                final boolean _tmpIsGroup;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
                _tmpIsGroup = _tmp != 0;
                _tmpConversationGroup = new ConversationGroup(_tmpUid,_tmpTargetGroupUid_1,_tmpTargetUserUid_1,_tmpIsGroup);
              }
              final MessageWithDetails _tmpMessageWithDetails;
              if (_cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfInConversationUid) && _cursor.isNull(_cursorIndexOfBody) && _cursor.isNull(_cursorIndexOfIsRead) && _cursor.isNull(_cursorIndexOfSenderUserUid) && _cursor.isNull(_cursorIndexOfIsIncoming) && _cursor.isNull(_cursorIndexOfReplyMessageId) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfIsSms)) {
                _tmpMessageWithDetails = null;
              } else {
                final Message2 _tmpMessage;
                final String _tmpMessageId_3;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpMessageId_3 = null;
                } else {
                  _tmpMessageId_3 = _cursor.getString(_cursorIndexOfMessageId);
                }
                final Date _tmpDateTime;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfDateTime);
                }
                _tmpDateTime = __dateConverter.toDate(_tmp_1);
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
                final long _tmpSenderUserUid_1;
                _tmpSenderUserUid_1 = _cursor.getLong(_cursorIndexOfSenderUserUid);
                final boolean _tmpIsIncoming;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsIncoming);
                _tmpIsIncoming = _tmp_3 != 0;
                final String _tmpReplyMessageId_1;
                if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                  _tmpReplyMessageId_1 = null;
                } else {
                  _tmpReplyMessageId_1 = _cursor.getString(_cursorIndexOfReplyMessageId);
                }
                final int _tmpState;
                _tmpState = _cursor.getInt(_cursorIndexOfState);
                final boolean _tmpIsSms;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSms);
                _tmpIsSms = _tmp_4 != 0;
                _tmpMessage = new Message2(_tmpMessageId_3,_tmpInConversationUid,_tmpDateTime,_tmpBody,_tmpState,_tmpReplyMessageId_1,_tmpIsIncoming,_tmpIsRead,_tmpSenderUserUid_1,_tmpIsSms);
                final Message2 _tmpReplyMessage;
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                  _tmpKey = null;
                } else {
                  _tmpKey = _cursor.getString(_cursorIndexOfReplyMessageId);
                }
                if (_tmpKey != null) {
                  _tmpReplyMessage = _collectionReplyMessage.get(_tmpKey);
                } else {
                  _tmpReplyMessage = null;
                }
                final Attachment _tmpFile;
                final String _tmpKey_1;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_1 = null;
                } else {
                  _tmpKey_1 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_1 != null) {
                  _tmpFile = _collectionFile.get(_tmpKey_1);
                } else {
                  _tmpFile = null;
                }
                final Location2 _tmpLocation;
                final String _tmpKey_2;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_2 = null;
                } else {
                  _tmpKey_2 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_2 != null) {
                  _tmpLocation = _collectionLocation.get(_tmpKey_2);
                } else {
                  _tmpLocation = null;
                }
                final SystemMessage _tmpSystemMessage;
                final String _tmpKey_3;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_3 = null;
                } else {
                  _tmpKey_3 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_3 != null) {
                  _tmpSystemMessage = _collectionSystemMessage.get(_tmpKey_3);
                } else {
                  _tmpSystemMessage = null;
                }
                final User _tmpSender;
                final Long _tmpKey_4;
                if (_cursor.isNull(_cursorIndexOfSenderUserUid)) {
                  _tmpKey_4 = null;
                } else {
                  _tmpKey_4 = _cursor.getLong(_cursorIndexOfSenderUserUid);
                }
                if (_tmpKey_4 != null) {
                  _tmpSender = _collectionUser_1.get(_tmpKey_4);
                } else {
                  _tmpSender = null;
                }
                _tmpMessageWithDetails = new MessageWithDetails(_tmpMessage,_tmpReplyMessage,_tmpFile,_tmpLocation,_tmpSystemMessage,_tmpSender);
              }
              final Long _tmpKey_5;
              if (_cursor.isNull(_cursorIndexOfTargetGroupUid)) {
                _tmpKey_5 = null;
              } else {
                _tmpKey_5 = _cursor.getLong(_cursorIndexOfTargetGroupUid);
              }
              final ContactInfo _tmpGroupInfo;
              if (_tmpKey_5 != null) {
                _tmpGroupInfo = _collectionGroup.get(_tmpKey_5);
              } else {
                _tmpGroupInfo = null;
              }
              final Long _tmpKey_6;
              if (_cursor.isNull(_cursorIndexOfTargetUserUid)) {
                _tmpKey_6 = null;
              } else {
                _tmpKey_6 = _cursor.getLong(_cursorIndexOfTargetUserUid);
              }
              final User _tmpRecipient;
              if (_tmpKey_6 != null) {
                _tmpRecipient = _collectionUser.get(_tmpKey_6);
              } else {
                _tmpRecipient = null;
              }
              // The recipient is attached through setUser after construction, as in the list
              // query.
              _result = new ConversationDetails(_tmpConversationGroup,_tmpGroupInfo,null,_tmpMessageWithDetails,_tmpUnreadMessageCount);
              _result.setUser(_tmpRecipient);;
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // The statement was bound with this call's uid and is released after its single run.
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<ConversationDetails> observeConversationWithMessageByUid(final long uid) {
    // Same single-conversation query as getConversationWithMessageByUid, observed through
    // LiveData.
    final String _sql = "\n"
            + "        SELECT * FROM \n"
            + "            (SELECT *, (SELECT count(*) FROM Message \n"
            + "                WHERE NOT isRead AND inConversationUid = ?) \n"
            + "            AS unreadMessageCount FROM Conversation WHERE uid = ?) AS C\n"
            + "        LEFT JOIN \n"
            + "            (SELECT M.messageId, MAX(M.dateTime) AS dateTime, M.inConversationUid, M.body, M.isRead, \n"
            + "                M.senderUserUid, M.isIncoming, M.replyMessageId, M.state, M.isSms \n"
            + "                FROM Message AS M GROUP BY M.inConversationUid ORDER BY dateTime) \n"
            + "            AS displayMessage \n"
            + "        ON displayMessage.inConversationUid = C.uid        \n"
            + "        Order by displayMessage.dateTime DESC\n"
            + "            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // uid is bound once, when the LiveData is created. Watching a different conversation needs a
    // new LiveData.
    _statement.bindLong(_argIndex, uid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, uid);
    // The same seven tables are tracked as in observeConversationsWithMessages. A new message in
    // any conversation also triggers a rerun, because Message is tracked as a whole.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Group","User","Message","Attachment","Location","SystemMessage","Conversation"}, true, new Callable<ConversationDetails>() {
      @Override
      public ConversationDetails call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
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
            final int _cursorIndexOfIsSms = CursorUtil.getColumnIndexOrThrow(_cursor, "isSms");
            final LongSparseArray<ContactInfo> _collectionGroup = new LongSparseArray<ContactInfo>();
            final LongSparseArray<User> _collectionUser = new LongSparseArray<User>();
            final ArrayMap<String, Message2> _collectionReplyMessage = new ArrayMap<String, Message2>();
            final ArrayMap<String, Attachment> _collectionFile = new ArrayMap<String, Attachment>();
            final ArrayMap<String, Location2> _collectionLocation = new ArrayMap<String, Location2>();
            final ArrayMap<String, SystemMessage> _collectionSystemMessage = new ArrayMap<String, SystemMessage>();
            final LongSparseArray<User> _collectionUser_1 = new LongSparseArray<User>();
            while (_cursor.moveToNext()) {
              final Long _tmpTargetGroupUid;
              if (_cursor.isNull(_cursorIndexOfTargetGroupUid)) {
                _tmpTargetGroupUid = null;
              } else {
                _tmpTargetGroupUid = _cursor.getLong(_cursorIndexOfTargetGroupUid);
              }
              if (_tmpTargetGroupUid != null) {
                _collectionGroup.put(_tmpTargetGroupUid, null);
              }
              final Long _tmpTargetUserUid;
              if (_cursor.isNull(_cursorIndexOfTargetUserUid)) {
                _tmpTargetUserUid = null;
              } else {
                _tmpTargetUserUid = _cursor.getLong(_cursorIndexOfTargetUserUid);
              }
              if (_tmpTargetUserUid != null) {
                _collectionUser.put(_tmpTargetUserUid, null);
              }
              final String _tmpReplyMessageId;
              if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                _tmpReplyMessageId = null;
              } else {
                _tmpReplyMessageId = _cursor.getString(_cursorIndexOfReplyMessageId);
              }
              if (_tmpReplyMessageId != null) {
                _collectionReplyMessage.put(_tmpReplyMessageId, null);
              }
              final String _tmpMessageId;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId = null;
              } else {
                _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId != null) {
                _collectionFile.put(_tmpMessageId, null);
              }
              final String _tmpMessageId_1;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId_1 = null;
              } else {
                _tmpMessageId_1 = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId_1 != null) {
                _collectionLocation.put(_tmpMessageId_1, null);
              }
              final String _tmpMessageId_2;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId_2 = null;
              } else {
                _tmpMessageId_2 = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId_2 != null) {
                _collectionSystemMessage.put(_tmpMessageId_2, null);
              }
              final Long _tmpSenderUserUid;
              if (_cursor.isNull(_cursorIndexOfSenderUserUid)) {
                _tmpSenderUserUid = null;
              } else {
                _tmpSenderUserUid = _cursor.getLong(_cursorIndexOfSenderUserUid);
              }
              if (_tmpSenderUserUid != null) {
                _collectionUser_1.put(_tmpSenderUserUid, null);
              }
            }
            _cursor.moveToPosition(-1);
            ConversationDaoImpl.this.loadGroupsInto(_collectionGroup);
            ConversationDaoImpl.this.loadUsersInto(_collectionUser);
            ConversationDaoImpl.this.loadMessagesInto(_collectionReplyMessage);
            ConversationDaoImpl.this.loadAttachmentsInto(_collectionFile);
            ConversationDaoImpl.this.loadLocationsInto(_collectionLocation);
            ConversationDaoImpl.this.loadSystemMessagesInto(_collectionSystemMessage);
            ConversationDaoImpl.this.loadUsersInto(_collectionUser_1);
            final ConversationDetails _result;
            // Emits null while the conversation does not exist, for example before it is inserted
            // or after it is deleted. Since Conversation is tracked, a later insert makes Room
            // rerun the query and emit it.
            if (_cursor.moveToFirst()) {
              final int _tmpUnreadMessageCount;
              _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
              final ConversationGroup _tmpConversationGroup;
              if (_cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfTargetGroupUid) && _cursor.isNull(_cursorIndexOfTargetUserUid) && _cursor.isNull(_cursorIndexOfIsGroup)) {
                _tmpConversationGroup = null;
              } else {
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                final long _tmpTargetGroupUid_1;
                _tmpTargetGroupUid_1 = _cursor.getLong(_cursorIndexOfTargetGroupUid);
                final long _tmpTargetUserUid_1;
                _tmpTargetUserUid_1 = _cursor.getLong(_cursorIndexOfTargetUserUid);
                final boolean _tmpIsGroup;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
                _tmpIsGroup = _tmp != 0;
                _tmpConversationGroup = new ConversationGroup(_tmpUid,_tmpTargetGroupUid_1,_tmpTargetUserUid_1,_tmpIsGroup);
              }
              final MessageWithDetails _tmpMessageWithDetails;
              if (_cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfInConversationUid) && _cursor.isNull(_cursorIndexOfBody) && _cursor.isNull(_cursorIndexOfIsRead) && _cursor.isNull(_cursorIndexOfSenderUserUid) && _cursor.isNull(_cursorIndexOfIsIncoming) && _cursor.isNull(_cursorIndexOfReplyMessageId) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfIsSms)) {
                _tmpMessageWithDetails = null;
              } else {
                final Message2 _tmpMessage;
                final String _tmpMessageId_3;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpMessageId_3 = null;
                } else {
                  _tmpMessageId_3 = _cursor.getString(_cursorIndexOfMessageId);
                }
                final Date _tmpDateTime;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfDateTime);
                }
                _tmpDateTime = __dateConverter.toDate(_tmp_1);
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
                final long _tmpSenderUserUid_1;
                _tmpSenderUserUid_1 = _cursor.getLong(_cursorIndexOfSenderUserUid);
                final boolean _tmpIsIncoming;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsIncoming);
                _tmpIsIncoming = _tmp_3 != 0;
                final String _tmpReplyMessageId_1;
                if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                  _tmpReplyMessageId_1 = null;
                } else {
                  _tmpReplyMessageId_1 = _cursor.getString(_cursorIndexOfReplyMessageId);
                }
                final int _tmpState;
                _tmpState = _cursor.getInt(_cursorIndexOfState);
                final boolean _tmpIsSms;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSms);
                _tmpIsSms = _tmp_4 != 0;
                _tmpMessage = new Message2(_tmpMessageId_3,_tmpInConversationUid,_tmpDateTime,_tmpBody,_tmpState,_tmpReplyMessageId_1,_tmpIsIncoming,_tmpIsRead,_tmpSenderUserUid_1,_tmpIsSms);
                final Message2 _tmpReplyMessage;
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                  _tmpKey = null;
                } else {
                  _tmpKey = _cursor.getString(_cursorIndexOfReplyMessageId);
                }
                if (_tmpKey != null) {
                  _tmpReplyMessage = _collectionReplyMessage.get(_tmpKey);
                } else {
                  _tmpReplyMessage = null;
                }
                final Attachment _tmpFile;
                final String _tmpKey_1;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_1 = null;
                } else {
                  _tmpKey_1 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_1 != null) {
                  _tmpFile = _collectionFile.get(_tmpKey_1);
                } else {
                  _tmpFile = null;
                }
                final Location2 _tmpLocation;
                final String _tmpKey_2;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_2 = null;
                } else {
                  _tmpKey_2 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_2 != null) {
                  _tmpLocation = _collectionLocation.get(_tmpKey_2);
                } else {
                  _tmpLocation = null;
                }
                final SystemMessage _tmpSystemMessage;
                final String _tmpKey_3;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_3 = null;
                } else {
                  _tmpKey_3 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_3 != null) {
                  _tmpSystemMessage = _collectionSystemMessage.get(_tmpKey_3);
                } else {
                  _tmpSystemMessage = null;
                }
                final User _tmpSender;
                final Long _tmpKey_4;
                if (_cursor.isNull(_cursorIndexOfSenderUserUid)) {
                  _tmpKey_4 = null;
                } else {
                  _tmpKey_4 = _cursor.getLong(_cursorIndexOfSenderUserUid);
                }
                if (_tmpKey_4 != null) {
                  _tmpSender = _collectionUser_1.get(_tmpKey_4);
                } else {
                  _tmpSender = null;
                }
                _tmpMessageWithDetails = new MessageWithDetails(_tmpMessage,_tmpReplyMessage,_tmpFile,_tmpLocation,_tmpSystemMessage,_tmpSender);
              }
              final Long _tmpKey_5;
              if (_cursor.isNull(_cursorIndexOfTargetGroupUid)) {
                _tmpKey_5 = null;
              } else {
                _tmpKey_5 = _cursor.getLong(_cursorIndexOfTargetGroupUid);
              }
              final ContactInfo _tmpGroupInfo;
              if (_tmpKey_5 != null) {
                _tmpGroupInfo = _collectionGroup.get(_tmpKey_5);
              } else {
                _tmpGroupInfo = null;
              }
              final Long _tmpKey_6;
              if (_cursor.isNull(_cursorIndexOfTargetUserUid)) {
                _tmpKey_6 = null;
              } else {
                _tmpKey_6 = _cursor.getLong(_cursorIndexOfTargetUserUid);
              }
              final User _tmpRecipient;
              if (_tmpKey_6 != null) {
                _tmpRecipient = _collectionUser.get(_tmpKey_6);
              } else {
                _tmpRecipient = null;
              }
              _result = new ConversationDetails(_tmpConversationGroup,_tmpGroupInfo,null,_tmpMessageWithDetails,_tmpUnreadMessageCount);
              _result.setUser(_tmpRecipient);;
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed per run. The bound statement stays alive until finalize.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getGroupConversationWithMessage(final long targetGroupUid,
      final Continuation<? super ConversationDetails> $completion) {
    // Filters by targetGroupUid and has no outer ORDER BY. The count subquery is correlated on
    // Conversation.uid, so each candidate conversation gets its own count.
    final String _sql = "\n"
            + "        SELECT * FROM \n"
            + "            (SELECT *, (SELECT count(*) FROM Message \n"
            + "                WHERE NOT isRead AND inConversationUid = Conversation.uid) \n"
            + "            AS unreadMessageCount FROM Conversation WHERE Conversation.targetGroupUid = ?) AS C\n"
            + "        LEFT JOIN \n"
            + "            (SELECT M.messageId, MAX(M.dateTime) AS dateTime, M.inConversationUid, M.body, M.isRead, \n"
            + "                M.senderUserUid, M.isIncoming, M.replyMessageId, M.state, M.isSms \n"
            + "                FROM Message AS M GROUP BY M.inConversationUid ORDER BY dateTime) \n"
            + "            AS displayMessage \n"
            + "        ON displayMessage.inConversationUid = C.uid\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // targetGroupUid is the only parameter.
    _statement.bindLong(_argIndex, targetGroupUid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<ConversationDetails>() {
      @Override
      public ConversationDetails call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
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
            final int _cursorIndexOfIsSms = CursorUtil.getColumnIndexOrThrow(_cursor, "isSms");
            final LongSparseArray<ContactInfo> _collectionGroup = new LongSparseArray<ContactInfo>();
            final LongSparseArray<User> _collectionUser = new LongSparseArray<User>();
            final ArrayMap<String, Message2> _collectionReplyMessage = new ArrayMap<String, Message2>();
            final ArrayMap<String, Attachment> _collectionFile = new ArrayMap<String, Attachment>();
            final ArrayMap<String, Location2> _collectionLocation = new ArrayMap<String, Location2>();
            final ArrayMap<String, SystemMessage> _collectionSystemMessage = new ArrayMap<String, SystemMessage>();
            final LongSparseArray<User> _collectionUser_1 = new LongSparseArray<User>();
            while (_cursor.moveToNext()) {
              final Long _tmpTargetGroupUid;
              if (_cursor.isNull(_cursorIndexOfTargetGroupUid)) {
                _tmpTargetGroupUid = null;
              } else {
                _tmpTargetGroupUid = _cursor.getLong(_cursorIndexOfTargetGroupUid);
              }
              if (_tmpTargetGroupUid != null) {
                _collectionGroup.put(_tmpTargetGroupUid, null);
              }
              final Long _tmpTargetUserUid;
              if (_cursor.isNull(_cursorIndexOfTargetUserUid)) {
                _tmpTargetUserUid = null;
              } else {
                _tmpTargetUserUid = _cursor.getLong(_cursorIndexOfTargetUserUid);
              }
              if (_tmpTargetUserUid != null) {
                _collectionUser.put(_tmpTargetUserUid, null);
              }
              final String _tmpReplyMessageId;
              if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                _tmpReplyMessageId = null;
              } else {
                _tmpReplyMessageId = _cursor.getString(_cursorIndexOfReplyMessageId);
              }
              if (_tmpReplyMessageId != null) {
                _collectionReplyMessage.put(_tmpReplyMessageId, null);
              }
              final String _tmpMessageId;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId = null;
              } else {
                _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId != null) {
                _collectionFile.put(_tmpMessageId, null);
              }
              final String _tmpMessageId_1;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId_1 = null;
              } else {
                _tmpMessageId_1 = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId_1 != null) {
                _collectionLocation.put(_tmpMessageId_1, null);
              }
              final String _tmpMessageId_2;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId_2 = null;
              } else {
                _tmpMessageId_2 = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId_2 != null) {
                _collectionSystemMessage.put(_tmpMessageId_2, null);
              }
              final Long _tmpSenderUserUid;
              if (_cursor.isNull(_cursorIndexOfSenderUserUid)) {
                _tmpSenderUserUid = null;
              } else {
                _tmpSenderUserUid = _cursor.getLong(_cursorIndexOfSenderUserUid);
              }
              if (_tmpSenderUserUid != null) {
                _collectionUser_1.put(_tmpSenderUserUid, null);
              }
            }
            _cursor.moveToPosition(-1);
            ConversationDaoImpl.this.loadGroupsInto(_collectionGroup);
            ConversationDaoImpl.this.loadUsersInto(_collectionUser);
            ConversationDaoImpl.this.loadMessagesInto(_collectionReplyMessage);
            ConversationDaoImpl.this.loadAttachmentsInto(_collectionFile);
            ConversationDaoImpl.this.loadLocationsInto(_collectionLocation);
            ConversationDaoImpl.this.loadSystemMessagesInto(_collectionSystemMessage);
            ConversationDaoImpl.this.loadUsersInto(_collectionUser_1);
            final ConversationDetails _result;
            // Only the row the cursor returns first becomes the result. With no conversation for
            // this group the result is null.
            if (_cursor.moveToFirst()) {
              final int _tmpUnreadMessageCount;
              _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
              final ConversationGroup _tmpConversationGroup;
              if (_cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfTargetGroupUid) && _cursor.isNull(_cursorIndexOfTargetUserUid) && _cursor.isNull(_cursorIndexOfIsGroup)) {
                _tmpConversationGroup = null;
              } else {
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                final long _tmpTargetGroupUid_1;
                _tmpTargetGroupUid_1 = _cursor.getLong(_cursorIndexOfTargetGroupUid);
                final long _tmpTargetUserUid_1;
                _tmpTargetUserUid_1 = _cursor.getLong(_cursorIndexOfTargetUserUid);
                final boolean _tmpIsGroup;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
                _tmpIsGroup = _tmp != 0;
                _tmpConversationGroup = new ConversationGroup(_tmpUid,_tmpTargetGroupUid_1,_tmpTargetUserUid_1,_tmpIsGroup);
              }
              final MessageWithDetails _tmpMessageWithDetails;
              if (_cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfInConversationUid) && _cursor.isNull(_cursorIndexOfBody) && _cursor.isNull(_cursorIndexOfIsRead) && _cursor.isNull(_cursorIndexOfSenderUserUid) && _cursor.isNull(_cursorIndexOfIsIncoming) && _cursor.isNull(_cursorIndexOfReplyMessageId) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfIsSms)) {
                _tmpMessageWithDetails = null;
              } else {
                final Message2 _tmpMessage;
                final String _tmpMessageId_3;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpMessageId_3 = null;
                } else {
                  _tmpMessageId_3 = _cursor.getString(_cursorIndexOfMessageId);
                }
                final Date _tmpDateTime;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfDateTime);
                }
                _tmpDateTime = __dateConverter.toDate(_tmp_1);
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
                final long _tmpSenderUserUid_1;
                _tmpSenderUserUid_1 = _cursor.getLong(_cursorIndexOfSenderUserUid);
                final boolean _tmpIsIncoming;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsIncoming);
                _tmpIsIncoming = _tmp_3 != 0;
                final String _tmpReplyMessageId_1;
                if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                  _tmpReplyMessageId_1 = null;
                } else {
                  _tmpReplyMessageId_1 = _cursor.getString(_cursorIndexOfReplyMessageId);
                }
                final int _tmpState;
                _tmpState = _cursor.getInt(_cursorIndexOfState);
                final boolean _tmpIsSms;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSms);
                _tmpIsSms = _tmp_4 != 0;
                _tmpMessage = new Message2(_tmpMessageId_3,_tmpInConversationUid,_tmpDateTime,_tmpBody,_tmpState,_tmpReplyMessageId_1,_tmpIsIncoming,_tmpIsRead,_tmpSenderUserUid_1,_tmpIsSms);
                final Message2 _tmpReplyMessage;
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                  _tmpKey = null;
                } else {
                  _tmpKey = _cursor.getString(_cursorIndexOfReplyMessageId);
                }
                if (_tmpKey != null) {
                  _tmpReplyMessage = _collectionReplyMessage.get(_tmpKey);
                } else {
                  _tmpReplyMessage = null;
                }
                final Attachment _tmpFile;
                final String _tmpKey_1;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_1 = null;
                } else {
                  _tmpKey_1 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_1 != null) {
                  _tmpFile = _collectionFile.get(_tmpKey_1);
                } else {
                  _tmpFile = null;
                }
                final Location2 _tmpLocation;
                final String _tmpKey_2;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_2 = null;
                } else {
                  _tmpKey_2 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_2 != null) {
                  _tmpLocation = _collectionLocation.get(_tmpKey_2);
                } else {
                  _tmpLocation = null;
                }
                final SystemMessage _tmpSystemMessage;
                final String _tmpKey_3;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_3 = null;
                } else {
                  _tmpKey_3 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_3 != null) {
                  _tmpSystemMessage = _collectionSystemMessage.get(_tmpKey_3);
                } else {
                  _tmpSystemMessage = null;
                }
                final User _tmpSender;
                final Long _tmpKey_4;
                if (_cursor.isNull(_cursorIndexOfSenderUserUid)) {
                  _tmpKey_4 = null;
                } else {
                  _tmpKey_4 = _cursor.getLong(_cursorIndexOfSenderUserUid);
                }
                if (_tmpKey_4 != null) {
                  _tmpSender = _collectionUser_1.get(_tmpKey_4);
                } else {
                  _tmpSender = null;
                }
                _tmpMessageWithDetails = new MessageWithDetails(_tmpMessage,_tmpReplyMessage,_tmpFile,_tmpLocation,_tmpSystemMessage,_tmpSender);
              }
              final Long _tmpKey_5;
              if (_cursor.isNull(_cursorIndexOfTargetGroupUid)) {
                _tmpKey_5 = null;
              } else {
                _tmpKey_5 = _cursor.getLong(_cursorIndexOfTargetGroupUid);
              }
              final ContactInfo _tmpGroupInfo;
              if (_tmpKey_5 != null) {
                _tmpGroupInfo = _collectionGroup.get(_tmpKey_5);
              } else {
                _tmpGroupInfo = null;
              }
              final Long _tmpKey_6;
              if (_cursor.isNull(_cursorIndexOfTargetUserUid)) {
                _tmpKey_6 = null;
              } else {
                _tmpKey_6 = _cursor.getLong(_cursorIndexOfTargetUserUid);
              }
              final User _tmpRecipient;
              if (_tmpKey_6 != null) {
                _tmpRecipient = _collectionUser.get(_tmpKey_6);
              } else {
                _tmpRecipient = null;
              }
              _result = new ConversationDetails(_tmpConversationGroup,_tmpGroupInfo,null,_tmpMessageWithDetails,_tmpUnreadMessageCount);
              _result.setUser(_tmpRecipient);;
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getUserConversationWithMessage(final long userUid,
      final Continuation<? super ConversationDetails> $completion) {
    // The conversation is chosen through MultiUserConversation. The scalar subquery yields a
    // conversationUid for userUid; when no row exists it yields NULL, the equality fails, and the
    // method returns null. If several rows match, SQLite uses the first one the subquery returns.
    final String _sql = "\n"
            + "        SELECT * FROM \n"
            + "            (SELECT *, (SELECT count(*) FROM Message \n"
            + "                WHERE NOT isRead AND inConversationUid = Conversation.uid) \n"
            + "            AS unreadMessageCount FROM Conversation \n"
            + "            WHERE Conversation.uid = (SELECT conversationUid from MultiUserConversation where userUid = ?)) AS C\n"
            + "        LEFT JOIN \n"
            + "            (SELECT M.messageId, MAX(M.dateTime) AS dateTime, M.inConversationUid, M.body, M.isRead, \n"
            + "                M.senderUserUid, M.isIncoming, M.replyMessageId, M.state, M.isSms \n"
            + "                FROM Message AS M GROUP BY M.inConversationUid ORDER BY dateTime) \n"
            + "            AS displayMessage \n"
            + "        ON displayMessage.inConversationUid = C.uid\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // userUid is the only parameter, and it is used inside the subquery, not on Conversation.
    _statement.bindLong(_argIndex, userUid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<ConversationDetails>() {
      @Override
      public ConversationDetails call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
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
            final int _cursorIndexOfIsSms = CursorUtil.getColumnIndexOrThrow(_cursor, "isSms");
            final LongSparseArray<ContactInfo> _collectionGroup = new LongSparseArray<ContactInfo>();
            final LongSparseArray<User> _collectionUser = new LongSparseArray<User>();
            final ArrayMap<String, Message2> _collectionReplyMessage = new ArrayMap<String, Message2>();
            final ArrayMap<String, Attachment> _collectionFile = new ArrayMap<String, Attachment>();
            final ArrayMap<String, Location2> _collectionLocation = new ArrayMap<String, Location2>();
            final ArrayMap<String, SystemMessage> _collectionSystemMessage = new ArrayMap<String, SystemMessage>();
            final LongSparseArray<User> _collectionUser_1 = new LongSparseArray<User>();
            while (_cursor.moveToNext()) {
              final Long _tmpTargetGroupUid;
              if (_cursor.isNull(_cursorIndexOfTargetGroupUid)) {
                _tmpTargetGroupUid = null;
              } else {
                _tmpTargetGroupUid = _cursor.getLong(_cursorIndexOfTargetGroupUid);
              }
              if (_tmpTargetGroupUid != null) {
                _collectionGroup.put(_tmpTargetGroupUid, null);
              }
              final Long _tmpTargetUserUid;
              if (_cursor.isNull(_cursorIndexOfTargetUserUid)) {
                _tmpTargetUserUid = null;
              } else {
                _tmpTargetUserUid = _cursor.getLong(_cursorIndexOfTargetUserUid);
              }
              if (_tmpTargetUserUid != null) {
                _collectionUser.put(_tmpTargetUserUid, null);
              }
              final String _tmpReplyMessageId;
              if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                _tmpReplyMessageId = null;
              } else {
                _tmpReplyMessageId = _cursor.getString(_cursorIndexOfReplyMessageId);
              }
              if (_tmpReplyMessageId != null) {
                _collectionReplyMessage.put(_tmpReplyMessageId, null);
              }
              final String _tmpMessageId;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId = null;
              } else {
                _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId != null) {
                _collectionFile.put(_tmpMessageId, null);
              }
              final String _tmpMessageId_1;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId_1 = null;
              } else {
                _tmpMessageId_1 = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId_1 != null) {
                _collectionLocation.put(_tmpMessageId_1, null);
              }
              final String _tmpMessageId_2;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessageId_2 = null;
              } else {
                _tmpMessageId_2 = _cursor.getString(_cursorIndexOfMessageId);
              }
              if (_tmpMessageId_2 != null) {
                _collectionSystemMessage.put(_tmpMessageId_2, null);
              }
              final Long _tmpSenderUserUid;
              if (_cursor.isNull(_cursorIndexOfSenderUserUid)) {
                _tmpSenderUserUid = null;
              } else {
                _tmpSenderUserUid = _cursor.getLong(_cursorIndexOfSenderUserUid);
              }
              if (_tmpSenderUserUid != null) {
                _collectionUser_1.put(_tmpSenderUserUid, null);
              }
            }
            _cursor.moveToPosition(-1);
            ConversationDaoImpl.this.loadGroupsInto(_collectionGroup);
            ConversationDaoImpl.this.loadUsersInto(_collectionUser);
            ConversationDaoImpl.this.loadMessagesInto(_collectionReplyMessage);
            ConversationDaoImpl.this.loadAttachmentsInto(_collectionFile);
            ConversationDaoImpl.this.loadLocationsInto(_collectionLocation);
            ConversationDaoImpl.this.loadSystemMessagesInto(_collectionSystemMessage);
            ConversationDaoImpl.this.loadUsersInto(_collectionUser_1);
            final ConversationDetails _result;
            // The outer query can return at most one conversation. moveToFirst selects it, or
            // false leads to null.
            if (_cursor.moveToFirst()) {
              final int _tmpUnreadMessageCount;
              _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
              final ConversationGroup _tmpConversationGroup;
              if (_cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfTargetGroupUid) && _cursor.isNull(_cursorIndexOfTargetUserUid) && _cursor.isNull(_cursorIndexOfIsGroup)) {
                _tmpConversationGroup = null;
              } else {
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                final long _tmpTargetGroupUid_1;
                _tmpTargetGroupUid_1 = _cursor.getLong(_cursorIndexOfTargetGroupUid);
                final long _tmpTargetUserUid_1;
                _tmpTargetUserUid_1 = _cursor.getLong(_cursorIndexOfTargetUserUid);
                final boolean _tmpIsGroup;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
                _tmpIsGroup = _tmp != 0;
                _tmpConversationGroup = new ConversationGroup(_tmpUid,_tmpTargetGroupUid_1,_tmpTargetUserUid_1,_tmpIsGroup);
              }
              final MessageWithDetails _tmpMessageWithDetails;
              if (_cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfInConversationUid) && _cursor.isNull(_cursorIndexOfBody) && _cursor.isNull(_cursorIndexOfIsRead) && _cursor.isNull(_cursorIndexOfSenderUserUid) && _cursor.isNull(_cursorIndexOfIsIncoming) && _cursor.isNull(_cursorIndexOfReplyMessageId) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfIsSms)) {
                _tmpMessageWithDetails = null;
              } else {
                final Message2 _tmpMessage;
                final String _tmpMessageId_3;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpMessageId_3 = null;
                } else {
                  _tmpMessageId_3 = _cursor.getString(_cursorIndexOfMessageId);
                }
                final Date _tmpDateTime;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfDateTime);
                }
                _tmpDateTime = __dateConverter.toDate(_tmp_1);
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
                final long _tmpSenderUserUid_1;
                _tmpSenderUserUid_1 = _cursor.getLong(_cursorIndexOfSenderUserUid);
                final boolean _tmpIsIncoming;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsIncoming);
                _tmpIsIncoming = _tmp_3 != 0;
                final String _tmpReplyMessageId_1;
                if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                  _tmpReplyMessageId_1 = null;
                } else {
                  _tmpReplyMessageId_1 = _cursor.getString(_cursorIndexOfReplyMessageId);
                }
                final int _tmpState;
                _tmpState = _cursor.getInt(_cursorIndexOfState);
                final boolean _tmpIsSms;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSms);
                _tmpIsSms = _tmp_4 != 0;
                _tmpMessage = new Message2(_tmpMessageId_3,_tmpInConversationUid,_tmpDateTime,_tmpBody,_tmpState,_tmpReplyMessageId_1,_tmpIsIncoming,_tmpIsRead,_tmpSenderUserUid_1,_tmpIsSms);
                final Message2 _tmpReplyMessage;
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfReplyMessageId)) {
                  _tmpKey = null;
                } else {
                  _tmpKey = _cursor.getString(_cursorIndexOfReplyMessageId);
                }
                if (_tmpKey != null) {
                  _tmpReplyMessage = _collectionReplyMessage.get(_tmpKey);
                } else {
                  _tmpReplyMessage = null;
                }
                final Attachment _tmpFile;
                final String _tmpKey_1;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_1 = null;
                } else {
                  _tmpKey_1 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_1 != null) {
                  _tmpFile = _collectionFile.get(_tmpKey_1);
                } else {
                  _tmpFile = null;
                }
                final Location2 _tmpLocation;
                final String _tmpKey_2;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_2 = null;
                } else {
                  _tmpKey_2 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_2 != null) {
                  _tmpLocation = _collectionLocation.get(_tmpKey_2);
                } else {
                  _tmpLocation = null;
                }
                final SystemMessage _tmpSystemMessage;
                final String _tmpKey_3;
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpKey_3 = null;
                } else {
                  _tmpKey_3 = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_tmpKey_3 != null) {
                  _tmpSystemMessage = _collectionSystemMessage.get(_tmpKey_3);
                } else {
                  _tmpSystemMessage = null;
                }
                final User _tmpSender;
                final Long _tmpKey_4;
                if (_cursor.isNull(_cursorIndexOfSenderUserUid)) {
                  _tmpKey_4 = null;
                } else {
                  _tmpKey_4 = _cursor.getLong(_cursorIndexOfSenderUserUid);
                }
                if (_tmpKey_4 != null) {
                  _tmpSender = _collectionUser_1.get(_tmpKey_4);
                } else {
                  _tmpSender = null;
                }
                _tmpMessageWithDetails = new MessageWithDetails(_tmpMessage,_tmpReplyMessage,_tmpFile,_tmpLocation,_tmpSystemMessage,_tmpSender);
              }
              final Long _tmpKey_5;
              if (_cursor.isNull(_cursorIndexOfTargetGroupUid)) {
                _tmpKey_5 = null;
              } else {
                _tmpKey_5 = _cursor.getLong(_cursorIndexOfTargetGroupUid);
              }
              final ContactInfo _tmpGroupInfo;
              if (_tmpKey_5 != null) {
                _tmpGroupInfo = _collectionGroup.get(_tmpKey_5);
              } else {
                _tmpGroupInfo = null;
              }
              final Long _tmpKey_6;
              if (_cursor.isNull(_cursorIndexOfTargetUserUid)) {
                _tmpKey_6 = null;
              } else {
                _tmpKey_6 = _cursor.getLong(_cursorIndexOfTargetUserUid);
              }
              final User _tmpRecipient;
              if (_tmpKey_6 != null) {
                _tmpRecipient = _collectionUser.get(_tmpKey_6);
              } else {
                _tmpRecipient = null;
              }
              _result = new ConversationDetails(_tmpConversationGroup,_tmpGroupInfo,null,_tmpMessageWithDetails,_tmpUnreadMessageCount);
              _result.setUser(_tmpRecipient);;
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Fills the values of _map with the Message rows whose messageId equals a key. The keys are
   * replyMessageId values collected by a caller, and keys without a matching row keep their null
   * value.
   */
  public final void loadMessagesInto(@NonNull final ArrayMap<String, Message2> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys it returns at once, so no query is built that could match nothing.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys to bind in one query: fetch in chunks.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // MAX_BIND_PARAMETER_CNT is 999. recursiveFetchArrayMap copies the keys into temporary maps
      // of at most 999 entries, runs the lambda on each and copies the filled values back. For
      // example, 2500 keys take three queries of 999, 999 and 502 keys.
      RelationUtil.recursiveFetchArrayMap(_map, false, (map) -> {
        loadMessagesChunk(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The columns are listed explicitly so that the fixed indexes 0 to 9 below match them. Adding
    // or reordering a column means changing both places.
    _stringBuilder.append("SELECT `messageId`,`inConversationUid`,`dateTime`,`body`,`state`,`replyMessageId`,`isIncoming`,`isRead`,`senderUserUid`,`isSms` FROM `Message` WHERE `messageId` IN (");
    final int _inputSize = __mapKeySet.size();
    // appendPlaceholders writes one ? per key, separated by commas, so three keys give IN (?,?,?).
    // _argCount equals the key count.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      // A null key is bound as NULL, and no row matches NULL through IN. Keys are bound in the key
      // set's iteration order, which IN does not depend on.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // false: the cursor is read once, straight through.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // -1 means the key column is missing from the result. The method then returns with every
      // value still null, and the finally still closes the cursor.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "messageId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfMessageId = 0;
      final int _cursorIndexOfInConversationUid = 1;
      final int _cursorIndexOfDateTime = 2;
      final int _cursorIndexOfBody = 3;
      final int _cursorIndexOfState = 4;
      final int _cursorIndexOfReplyMessageId = 5;
      final int _cursorIndexOfIsIncoming = 6;
      final int _cursorIndexOfIsRead = 7;
      final int _cursorIndexOfSenderUserUid = 8;
      final int _cursorIndexOfIsSms = 9;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          // containsKey skips rows whose key was not requested. During chunking, the temporary map
          // holds only its own chunk's keys.
          if (_map.containsKey(_tmpKey)) {
            final Message2 _item_1;
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            final long _tmpInConversationUid;
            _tmpInConversationUid = _cursor.getLong(_cursorIndexOfInConversationUid);
            final Date _tmpDateTime;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDateTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateTime);
            }
            _tmpDateTime = __dateConverter.toDate(_tmp);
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
            final boolean _tmpIsSms;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSms);
            _tmpIsSms = _tmp_3 != 0;
            _item_1 = new Message2(_tmpMessageId,_tmpInConversationUid,_tmpDateTime,_tmpBody,_tmpState,_tmpReplyMessageId,_tmpIsIncoming,_tmpIsRead,_tmpSenderUserUid,_tmpIsSms);
            // put replaces the null placeholder for this key with the built message.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills each message-id key with the Attachment whose inMessageId matches. When a message has
   * more than one attachment row, each one overwrites the previous value, so the row the cursor
   * returns last is kept.
   */
  public final void loadAttachmentsInto(@NonNull final ArrayMap<String, Attachment> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys to bind in one query: fetch in chunks.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchArrayMap(_map, false, (map) -> {
        loadAttachmentsChunk(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Fixed indexes 0 to 5 follow this column list, starting with inMessageId.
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
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "inMessageId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfInMessageId = 0;
      final int _cursorIndexOfId = 1;
      final int _cursorIndexOfSize = 2;
      final int _cursorIndexOfName = 3;
      final int _cursorIndexOfFileType = 4;
      final int _cursorIndexOfAttachmentType = 5;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          if (_map.containsKey(_tmpKey)) {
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
            // size is read as a long with no NULL check.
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
            // attachmentType is read as a plain int with no NULL check.
            _tmpAttachmentType = _cursor.getInt(_cursorIndexOfAttachmentType);
            _item_1 = new Attachment(_tmpInMessageId,_tmpId,_tmpSize,_tmpName,_tmpFileType,_tmpAttachmentType);
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills each message-id key with the Location2 row whose inMessageId matches. Several rows for
   * one message again leave only the last one.
   */
  public final void loadLocationsInto(@NonNull final ArrayMap<String, Location2> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys to bind in one query: fetch in chunks.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchArrayMap(_map, false, (map) -> {
        loadLocationsChunk(map);
        return Unit.INSTANCE;
      });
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
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "inMessageId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfInMessageId = 0;
      final int _cursorIndexOfIsLive = 1;
      final int _cursorIndexOfLatitude = 2;
      final int _cursorIndexOfLongitude = 3;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          if (_map.containsKey(_tmpKey)) {
            final Location2 _item_1;
            final String _tmpInMessageId;
            if (_cursor.isNull(_cursorIndexOfInMessageId)) {
              _tmpInMessageId = null;
            } else {
              _tmpInMessageId = _cursor.getString(_cursorIndexOfInMessageId);
            }
            // isLive, latitude and longitude are all read with getString, so whatever type SQLite
            // stored, the Location2 receives its text form.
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
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills each message-id key with the SystemMessage row whose inMessageId matches. Keys with no
   * row keep null, which is the common case for ordinary messages.
   */
  public final void loadSystemMessagesInto(@NonNull final ArrayMap<String, SystemMessage> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys to bind in one query: fetch in chunks.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchArrayMap(_map, false, (map) -> {
        loadSystemMessagesChunk(map);
        return Unit.INSTANCE;
      });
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
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "inMessageId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfInMessageId = 0;
      final int _cursorIndexOfUserInvolvedUid = 1;
      final int _cursorIndexOfType = 2;
      final int _cursorIndexOfUsersInvolvedUid = 3;
      final int _cursorIndexOfOldDisplay = 4;
      final int _cursorIndexOfDetails = 5;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          if (_map.containsKey(_tmpKey)) {
            final SystemMessage _item_1;
            final String _tmpInMessageId;
            if (_cursor.isNull(_cursorIndexOfInMessageId)) {
              _tmpInMessageId = null;
            } else {
              _tmpInMessageId = _cursor.getString(_cursorIndexOfInMessageId);
            }
            // userInvolvedUid is a single long, while usersInvolvedUid below is read as text.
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
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Keyed by Group uid, with keys taken from Conversation.targetGroupUid. LongSparseArray offers
   * its own isEmpty and size and exposes its keys by index rather than as a set.
   */
  public final void loadGroupsInto(@NonNull final LongSparseArray<ContactInfo> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys to bind in one query: fetch in chunks.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // recursiveFetchLongSparseArray applies the same 999-key chunking to a LongSparseArray and
      // merges each chunk's values back.
      RelationUtil.recursiveFetchLongSparseArray(_map, false, (map) -> {
        loadGroupsChunk(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Group is quoted with backticks because GROUP is an SQL keyword. Without the quotes the
    // statement would not parse.
    _stringBuilder.append("SELECT `uid`,`id`,`name`,`serverName`,`isExternalPartyGroupChat`,`type` FROM `Group` WHERE `uid` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // keyAt walks the keys in ascending order, the order LongSparseArray keeps them in. Each key
    // is bound as a long.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "uid");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfUid = 0;
      final int _cursorIndexOfId = 1;
      final int _cursorIndexOfName = 2;
      final int _cursorIndexOfServerName = 3;
      final int _cursorIndexOfIsExternalPartyGroupChat = 4;
      final int _cursorIndexOfType = 5;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        // uid is read as a primitive long with no NULL check and then compared against the
        // requested uids.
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
          // Any non-zero value in isExternalPartyGroupChat counts as true.
          _tmpIsExternalPartyGroupChat = _tmp != 0;
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          _item_1 = new ContactInfo(_tmpUid,_tmpId,_tmpName,_tmpServerName,_tmpIsExternalPartyGroupChat,_tmpType);
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills each uid key with its User row. It is called twice per query, once for recipients and
   * once for senders, each time with its own map.
   */
  public final void loadUsersInto(@NonNull final LongSparseArray<User> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys to bind in one query: fetch in chunks.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchLongSparseArray(_map, false, (map) -> {
        loadUsersChunk(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Fixed indexes 0 to 5 follow this column list. uid is both the key and the first field of the
    // User.
    _stringBuilder.append("SELECT `uid`,`id`,`serverName`,`firstName`,`lastName`,`externalIdentifier` FROM `User` WHERE `uid` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "uid");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfUid = 0;
      final int _cursorIndexOfId = 1;
      final int _cursorIndexOfServerName = 2;
      final int _cursorIndexOfFirstName = 3;
      final int _cursorIndexOfLastName = 4;
      final int _cursorIndexOfExternalIdentifier = 5;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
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
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Adapter for the chunking lambda. It returns Unit as the Kotlin function type expects and calls
   * loadMessagesInto on a map of at most 999 keys, which therefore takes the single-query path
   * rather than recursing again.
   */
  private Unit loadMessagesChunk(@NonNull final ArrayMap<String, Message2> _map) {
    loadMessagesInto(_map);
    return Unit.INSTANCE;
  }

  private Unit loadAttachmentsChunk(@NonNull final ArrayMap<String, Attachment> _map) {
    loadAttachmentsInto(_map);
    return Unit.INSTANCE;
  }

  private Unit loadLocationsChunk(@NonNull final ArrayMap<String, Location2> _map) {
    loadLocationsInto(_map);
    return Unit.INSTANCE;
  }

  private Unit loadSystemMessagesChunk(@NonNull final ArrayMap<String, SystemMessage> _map) {
    loadSystemMessagesInto(_map);
    return Unit.INSTANCE;
  }

  /**
   * Same role for the LongSparseArray loaders. Each chunk is within the bind limit, so
   * loadGroupsInto queries it directly.
   */
  private Unit loadGroupsChunk(@NonNull final LongSparseArray<ContactInfo> _map) {
    loadGroupsInto(_map);
    return Unit.INSTANCE;
  }

  private Unit loadUsersChunk(@NonNull final LongSparseArray<User> _map) {
    loadUsersInto(_map);
    return Unit.INSTANCE;
  }

  /** Reads the rows of a conversation query (Conversation columns, unreadMessageCount, display message columns) with their relations. */
  public final List<ConversationDetails> readConversationDetails(@NonNull final Cursor _cursor) {
    // getColumnIndex returns -1 for a missing column, where getColumnIndexOrThrow would throw.
    // Every read below checks for -1 and falls back to 0, false or null, so a cursor that carries
    // only some of these columns still works.
    final int _cursorIndexOfUid = CursorUtil.getColumnIndex(_cursor, "uid");
    final int _cursorIndexOfTargetGroupUid = CursorUtil.getColumnIndex(_cursor, "targetGroupUid");
    final int _cursorIndexOfTargetUserUid = CursorUtil.getColumnIndex(_cursor, "targetUserUid");
    final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndex(_cursor, "isGroup");
    final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndex(_cursor, "unreadMessageCount");
    final int _cursorIndexOfMessageId = CursorUtil.getColumnIndex(_cursor, "messageId");
    final LongSparseArray<ContactInfo> _collectionGroup = new LongSparseArray<ContactInfo>();
    final LongSparseArray<User> _collectionUser = new LongSparseArray<User>();
    // Precondition: the cursor must sit before its first row, because this loop starts with
    // moveToNext. A cursor already on some row would gather no keys for the rows it has passed.
    while (_cursor.moveToNext()) {
      if (_cursorIndexOfTargetGroupUid != -1 && !_cursor.isNull(_cursorIndexOfTargetGroupUid)) {
        _collectionGroup.put(_cursor.getLong(_cursorIndexOfTargetGroupUid), null);
      }
      if (_cursorIndexOfTargetUserUid != -1 && !_cursor.isNull(_cursorIndexOfTargetUserUid)) {
        _collectionUser.put(_cursor.getLong(_cursorIndexOfTargetUserUid), null);
      }
    }
    // Rewinds so that readMessagesWithDetails also starts from the first row.
    _cursor.moveToPosition(-1);
    loadGroupsInto(_collectionGroup);
    loadUsersInto(_collectionUser);
    // readMessagesWithDetails walks the same cursor and returns one entry per row, in row order.
    // It leaves the cursor past the last row, which is why the cursor is rewound again below.
    final List<MessageWithDetails> _messages = readMessagesWithDetails(_cursor);
    final List<ConversationDetails> _result = new ArrayList<ConversationDetails>(_cursor.getCount());
    _cursor.moveToPosition(-1);
    // _position pairs row i with message i from readMessagesWithDetails. This works only because
    // both loops visit the same rows in the same order.
    int _position = 0;
    while (_cursor.moveToNext()) {
      // A missing Conversation column becomes 0 or false. Unlike the query methods, this path
      // always builds a ConversationGroup.
      final ConversationGroup _tmpConversationGroup = new ConversationGroup(
          _cursorIndexOfUid == -1 ? 0 : _cursor.getLong(_cursorIndexOfUid),
          _cursorIndexOfTargetGroupUid == -1 ? 0 : _cursor.getLong(_cursorIndexOfTargetGroupUid),
          _cursorIndexOfTargetUserUid == -1 ? 0 : _cursor.getLong(_cursorIndexOfTargetUserUid),
          _cursorIndexOfIsGroup != -1 && _cursor.getInt(_cursorIndexOfIsGroup) != 0);
      final int _tmpUnreadMessageCount = _cursorIndexOfUnreadMessageCount == -1 ? 0 : _cursor.getInt(_cursorIndexOfUnreadMessageCount);
      // A row whose messageId is NULL, such as a conversation with no messages in a LEFT JOIN
      // result, gets no message, even though readMessagesWithDetails built an entry for that
      // position.
      final MessageWithDetails _tmpMessageWithDetails = _cursorIndexOfMessageId == -1 || _cursor.isNull(_cursorIndexOfMessageId) ? null : _messages.get(_position);
      // The lookup uses the value stored in the ConversationGroup. A NULL targetGroupUid became 0
      // there, and 0 resolves only if some row carried a real targetGroupUid of 0.
      final ContactInfo _tmpGroupInfo = _collectionGroup.get(_tmpConversationGroup.getTargetGroupUid());
      final User _tmpRecipient = _collectionUser.get(_tmpConversationGroup.getTargetUserUid());
      // Here the recipient goes straight into the constructor, where the query methods pass null
      // and call setUser afterwards.
      final ConversationDetails _item = new ConversationDetails(_tmpConversationGroup,_tmpGroupInfo,_tmpRecipient,_tmpMessageWithDetails,_tmpUnreadMessageCount);
      _result.add(_item);
      _position++;
    }
    return _result;
  }

  /** Reads the Message columns of each row with the reply message, attachment, location, system message and sender. */
  public final List<MessageWithDetails> readMessagesWithDetails(@NonNull final Cursor _cursor) {
    // Uses the same -1 tolerance as readConversationDetails and the same precondition that the
    // cursor sits before its first row.
    final int _cursorIndexOfMessageId = CursorUtil.getColumnIndex(_cursor, "messageId");
    final int _cursorIndexOfInConversationUid = CursorUtil.getColumnIndex(_cursor, "inConversationUid");
    final int _cursorIndexOfDateTime = CursorUtil.getColumnIndex(_cursor, "dateTime");
    final int _cursorIndexOfBody = CursorUtil.getColumnIndex(_cursor, "body");
    final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
    final int _cursorIndexOfReplyMessageId = CursorUtil.getColumnIndex(_cursor, "replyMessageId");
    final int _cursorIndexOfIsIncoming = CursorUtil.getColumnIndex(_cursor, "isIncoming");
    final int _cursorIndexOfIsRead = CursorUtil.getColumnIndex(_cursor, "isRead");
    final int _cursorIndexOfSenderUserUid = CursorUtil.getColumnIndex(_cursor, "senderUserUid");
    final int _cursorIndexOfIsSms = CursorUtil.getColumnIndex(_cursor, "isSms");
    final ArrayMap<String, Message2> _collectionReplyMessage = new ArrayMap<String, Message2>();
    final ArrayMap<String, Attachment> _collectionFile = new ArrayMap<String, Attachment>();
    final ArrayMap<String, Location2> _collectionLocation = new ArrayMap<String, Location2>();
    final ArrayMap<String, SystemMessage> _collectionSystemMessage = new ArrayMap<String, SystemMessage>();
    final LongSparseArray<User> _collectionUser = new LongSparseArray<User>();
    while (_cursor.moveToNext()) {
      // Keys are collected only from rows that have the column and a non-NULL value in it.
      if (_cursorIndexOfReplyMessageId != -1 && !_cursor.isNull(_cursorIndexOfReplyMessageId)) {
        _collectionReplyMessage.put(_cursor.getString(_cursorIndexOfReplyMessageId), null);
      }
      // The message id is read once and put into all three maps, because attachments, locations
      // and system messages all hang off the message id.
      if (_cursorIndexOfMessageId != -1 && !_cursor.isNull(_cursorIndexOfMessageId)) {
        final String _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        _collectionFile.put(_tmpMessageId, null);
        _collectionLocation.put(_tmpMessageId, null);
        _collectionSystemMessage.put(_tmpMessageId, null);
      }
      if (_cursorIndexOfSenderUserUid != -1 && !_cursor.isNull(_cursorIndexOfSenderUserUid)) {
        _collectionUser.put(_cursor.getLong(_cursorIndexOfSenderUserUid), null);
      }
    }
    // Rewinds for the build pass. The five load calls fill the maps before any object is created.
    _cursor.moveToPosition(-1);
    loadMessagesInto(_collectionReplyMessage);
    loadAttachmentsInto(_collectionFile);
    loadLocationsInto(_collectionLocation);
    loadSystemMessagesInto(_collectionSystemMessage);
    loadUsersInto(_collectionUser);
    // One MessageWithDetails is added per row, including rows without a message id, so the list
    // length always equals getCount.
    final List<MessageWithDetails> _result = new ArrayList<MessageWithDetails>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final String _tmpMessageId = _cursorIndexOfMessageId == -1 || _cursor.isNull(_cursorIndexOfMessageId) ? "" : _cursor.getString(_cursorIndexOfMessageId);
      // dateTime stays a nullable Long, so a NULL or missing column reaches DateConverter as null.
      final Long _tmpDateTime = _cursorIndexOfDateTime == -1 || _cursor.isNull(_cursorIndexOfDateTime) ? null : _cursor.getLong(_cursorIndexOfDateTime);
      final String _tmpReplyMessageId = _cursorIndexOfReplyMessageId == -1 || _cursor.isNull(_cursorIndexOfReplyMessageId) ? null : _cursor.getString(_cursorIndexOfReplyMessageId);
      // senderUserUid stays nullable so that rows without a sender skip the user lookup.
      final Long _tmpSenderUserUid = _cursorIndexOfSenderUserUid == -1 || _cursor.isNull(_cursorIndexOfSenderUserUid) ? null : _cursor.getLong(_cursorIndexOfSenderUserUid);
      final Message2 _tmpMessage = new Message2(_tmpMessageId,
          _cursorIndexOfInConversationUid == -1 ? 0 : _cursor.getLong(_cursorIndexOfInConversationUid),
          __dateConverter.toDate(_tmpDateTime),
          _cursorIndexOfBody == -1 || _cursor.isNull(_cursorIndexOfBody) ? null : _cursor.getString(_cursorIndexOfBody),
          _cursorIndexOfState == -1 ? 0 : _cursor.getInt(_cursorIndexOfState),
          _tmpReplyMessageId,
          _cursorIndexOfIsIncoming != -1 && _cursor.getInt(_cursorIndexOfIsIncoming) != 0,
          _cursorIndexOfIsRead != -1 && _cursor.getInt(_cursorIndexOfIsRead) != 0,
          _tmpSenderUserUid,
          _cursorIndexOfIsSms != -1 && _cursor.getInt(_cursorIndexOfIsSms) != 0);
      // Attachment, location and system message are looked up by the row's message id. The reply
      // and the sender are looked up only when their key is present.
      _result.add(new MessageWithDetails(_tmpMessage,
          _tmpReplyMessageId == null ? null : _collectionReplyMessage.get(_tmpReplyMessageId),
          _collectionFile.get(_tmpMessageId),
          _collectionLocation.get(_tmpMessageId),
          _collectionSystemMessage.get(_tmpMessageId),
          _tmpSenderUserUid == null ? null : _collectionUser.get(_tmpSenderUserUid)));
    }
    return _result;
  }

  /**
   * Lists type converters Room must supply to this class. The list is empty; __dateConverter is
   * instead created directly in its field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
