/*
 * Stores Attachment rows through Room. Inserts overwrite a row whose key already exists, updates
 * find the row by its inMessageId, and deleteAll empties the table. Every write runs in its own
 * transaction, which commits only when the statement finished without throwing. Each statement is
 * prepared once per DAO from the database passed to the constructor.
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

public final class AttachmentDaoImpl implements AttachmentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Attachment> __insertionAdapterOfAttachment;

  private final EntityDeletionOrUpdateAdapter<Attachment> __updateAdapterOfAttachment;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AttachmentDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttachment = new EntityInsertionAdapter<Attachment>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE drops a conflicting row first, so inserting the same attachment again
        // replaces it instead of failing.
        return "INSERT OR REPLACE INTO `Attachment` (`inMessageId`,`id`,`size`,`name`,`fileType`,`attachmentType`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Attachment entity) {
        // Positions 1 to 6 follow the column list, and the id column takes getAttachmentId.
        statement.bindString(1, entity.getInMessageId());
        statement.bindString(2, entity.getAttachmentId());
        statement.bindLong(3, entity.getSize());
        statement.bindString(4, entity.getName());
        statement.bindString(5, entity.getFileType());
        statement.bindLong(6, entity.getAttachmentType());
      }
    };
    this.__updateAdapterOfAttachment = new EntityDeletionOrUpdateAdapter<Attachment>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Every column is rewritten, inMessageId with its own value. If no row has that
        // inMessageId, nothing changes and no error is raised.
        return "UPDATE OR ABORT `Attachment` SET `inMessageId` = ?,`id` = ?,`size` = ?,`name` = ?,`fileType` = ?,`attachmentType` = ? WHERE `inMessageId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Attachment entity) {
        statement.bindString(1, entity.getInMessageId());
        statement.bindString(2, entity.getAttachmentId());
        statement.bindLong(3, entity.getSize());
        statement.bindString(4, entity.getName());
        statement.bindString(5, entity.getFileType());
        statement.bindLong(6, entity.getAttachmentType());
        // The seventh placeholder is the WHERE key, bound from the same getter as the first.
        statement.bindString(7, entity.getInMessageId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM `Attachment`";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Attachment entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAttachment.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Attachment> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in one transaction. If one throws, endTransaction runs without success and
      // none of the list is kept, and an empty list commits nothing.
      __insertionAdapterOfAttachment.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Attachment entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAttachment.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls, and the outer finally hands it back even when
    // the delete or the transaction throws.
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
    // Every field binds as a string or a long, so no type converters are needed.
    return Collections.emptyList();
  }
}
