/*
 * Writes rows of the `Location` table through Room. Each method wraps its statement in a database
 * transaction, and the work commits only if setTransactionSuccessful was reached, so an exception
 * rolls it back. Both inserts share one prepared insertion adapter. The delete uses a shared
 * statement that is acquired and released around each call.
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

public final class LocationDaoImpl implements LocationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Location2> __insertionAdapterOfLocation2;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LocationDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocation2 = new EntityInsertionAdapter<Location2>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE: a row that conflicts with a stored one on a unique key is replaced,
        // so a repeated insert overwrites instead of throwing.
        return "INSERT OR REPLACE INTO `Location` (`inMessageId`,`isLive`,`latitude`,`longitude`) VALUES (?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column list of the query: 1 inMessageId, 2 isLive,
      // 3 latitude, 4 longitude. A null field is bound as SQL NULL rather than as text.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Location2 entity) {
        statement.bindString(1, entity.getInMessageId());
        if (entity.isLive() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.isLive());
        }
        if (entity.getLatitude() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLongitude());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM `Location`";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Location2 entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocation2.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list goes in one transaction, so a failure on any element leaves none of them
   * stored; an empty list commits nothing.
   */
  @Override
  public void insertAll(final List<Location2> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocation2.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement comes from a shared pool, and the outer finally hands it back even when the
    // delete throws.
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
