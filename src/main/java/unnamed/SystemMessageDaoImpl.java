/*
 * Implements the SystemMessage DAO on Room's low-level API: one insert adapter and one shared
 * delete statement are built with the database and reused for every call. Each operation runs in
 * its own transaction, committed only when the statement finishes without throwing, so a failed
 * insertAll keeps none of the list's rows.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class SystemMessageDaoImpl implements SystemMessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SystemMessage> __insertionAdapterOfSystemMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SystemMessageDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSystemMessage = new EntityInsertionAdapter<SystemMessage>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE makes a row that conflicts with an existing one overwrite it instead
        // of failing.
        return "INSERT OR REPLACE INTO `SystemMessage` (`inMessageId`,`userInvolvedUid`,`type`,`usersInvolvedUid`,`oldDisplay`,`details`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final SystemMessage entity) {
        // Bind indexes 1 to 6 follow the column order of the query; the first three are bound
        // without a null check, the last three as NULL when absent.
        statement.bindString(1, entity.getInMessageId());
        statement.bindLong(2, entity.getUserInvolvedUid());
        statement.bindLong(3, entity.getType());
        if (entity.getUsersInvolvedUid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getUsersInvolvedUid());
        }
        if (entity.getOldDisplay() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getOldDisplay());
        }
        if (entity.getDetails() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDetails());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM `SystemMessage`";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SystemMessage entity) {
    // Room rejects this blocking call when it is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSystemMessage.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<SystemMessage> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSystemMessage.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired for this call and released in the outer finally, even when
    // the delete fails, so later calls can reuse it.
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
