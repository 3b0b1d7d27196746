/*
 * Maps Contact objects to rows of contacts and back, for suspending callers. Every write goes
 * through __write, which wraps one adapter or statement call in a transaction. Every read goes
 * through __readContacts, which builds one Contact per row by looking up columns by name. The
 * insert and update adapters share __bindContact, so their column lists and its 33 bind positions
 * must stay in step. Strings are never bound as null, so nulls are stored as empty strings and
 * read back as empty strings.
 */
package unnamed;

import android.database.Cursor;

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

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room's implementation of {@link ContactDao} over the table contacts.
 */
public final class ContactDaoImpl implements ContactDao {
  /**
   * Supplies the connection, the transactions and the executors that every call here runs on.
   */
  private final RoomDatabase __db;

  /**
   * Used by insertAll. With OR ABORT, a row that conflicts with an existing one fails the
   * statement; the exception leaves __write before setTransactionSuccessful, and the whole batch
   * is rolled back.
   */
  private final EntityInsertionAdapter<Contact> __insertionAdapterOfContact;

  /**
   * Used by insert. With OR REPLACE, an existing conflicting row is deleted and the new row is
   * written in its place.
   */
  private final EntityInsertionAdapter<Contact> __insertionAdapterOfContact_1;

  /**
   * Deletes by id alone; the other fields of the contact passed in are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Contact> __deletionAdapterOfContact;

  /**
   * Binds all 33 columns, then binds the id again at position 34 for the WHERE, so the row keeps
   * its id and is found by it. OR REPLACE settles a clash of the new values with another row by
   * deleting that other row.
   */
  private final EntityDeletionOrUpdateAdapter<Contact> __updateAdapterOfContact;

  /**
   * One prepared DELETE reused across calls. acquire and release must be paired so that the next
   * caller can take the statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * All adapters and the shared statement are built once here and reused for the DAO's whole life.
   */
  public ContactDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContact = new EntityInsertionAdapter<Contact>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `contacts` (`id`,`imUser`,`firstName`,`lastName`,`otherName`,`fullName`,`firstNamePronunciation`,`lastNamePronunciation`,`nameTitle`,`company`,`department`,`jobTitle`,`employeeType`,`faculty`,`studentProgram`,`studentYear`,`studentLevel`,`phoneNumber`,`mobileNumber`,`otherNumber`,`smsNumber`,`fax`,`email`,`location`,`buddy`,`ringType`,`recordType`,`recordOwner`,`isFavorite`,`indexFirst`,`indexLast`,`indexFirstPronunciation`,`indexLastPronunciation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Contact entity) {
        __bindContact(statement, entity);
      }
    };
    this.__insertionAdapterOfContact_1 = new EntityInsertionAdapter<Contact>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `contacts` (`id`,`imUser`,`firstName`,`lastName`,`otherName`,`fullName`,`firstNamePronunciation`,`lastNamePronunciation`,`nameTitle`,`company`,`department`,`jobTitle`,`employeeType`,`faculty`,`studentProgram`,`studentYear`,`studentLevel`,`phoneNumber`,`mobileNumber`,`otherNumber`,`smsNumber`,`fax`,`email`,`location`,`buddy`,`ringType`,`recordType`,`recordOwner`,`isFavorite`,`indexFirst`,`indexLast`,`indexFirstPronunciation`,`indexLastPronunciation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Contact entity) {
        __bindContact(statement, entity);
      }
    };
    this.__deletionAdapterOfContact = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `contacts` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Contact entity) {
        // A null id is matched as an empty string, the same value __bindContact stores for it.
        statement.bindString(1, text(entity.getId()));
      }
    };
    this.__updateAdapterOfContact = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR REPLACE `contacts` SET `id` = ?,`imUser` = ?,`firstName` = ?,`lastName` = ?,`otherName` = ?,`fullName` = ?,`firstNamePronunciation` = ?,`lastNamePronunciation` = ?,`nameTitle` = ?,`company` = ?,`department` = ?,`jobTitle` = ?,`employeeType` = ?,`faculty` = ?,`studentProgram` = ?,`studentYear` = ?,`studentLevel` = ?,`phoneNumber` = ?,`mobileNumber` = ?,`otherNumber` = ?,`smsNumber` = ?,`fax` = ?,`email` = ?,`location` = ?,`buddy` = ?,`ringType` = ?,`recordType` = ?,`recordOwner` = ?,`isFavorite` = ?,`indexFirst` = ?,`indexLast` = ?,`indexFirstPronunciation` = ?,`indexLastPronunciation` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Contact entity) {
        __bindContact(statement, entity);
        // Position 34 comes right after the 33 positions bound by __bindContact and fills the
        // WHERE id = ?.
        statement.bindString(34, text(entity.getId()));
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE, so every row is removed.
        return "DELETE from contacts";
      }
    };
  }

  /**
   * bindString refuses null, so every nullable string passes through here. A contact saved with a
   * null field reads back with "" in that field.
   */
  private static String text(final String value) {
    return value == null ? "" : value;
  }

  /**
   * Each getter's bind position must match the column order of the INSERT and UPDATE lists above.
   * Moving a column there means renumbering here.
   */
  private static void __bindContact(final SupportSQLiteStatement statement, final Contact entity) {
    statement.bindString(1, text(entity.getId()));
    statement.bindString(2, text(entity.getImUser()));
    statement.bindString(3, text(entity.getFirstName()));
    statement.bindString(4, text(entity.getLastName()));
    statement.bindString(5, text(entity.getOtherName()));
    statement.bindString(6, text(entity.getFullName()));
    statement.bindString(7, text(entity.getFirstNamePronunciation()));
    statement.bindString(8, text(entity.getLastNamePronunciation()));
    statement.bindString(9, text(entity.getNameTitle()));
    statement.bindString(10, text(entity.getCompany()));
    statement.bindString(11, text(entity.getDepartment()));
    statement.bindString(12, text(entity.getJobTitle()));
    statement.bindString(13, text(entity.getEmployeeType()));
    statement.bindString(14, text(entity.getFaculty()));
    statement.bindString(15, text(entity.getStudentProgram()));
    statement.bindString(16, text(entity.getStudentYear()));
    statement.bindString(17, text(entity.getStudentLevel()));
    statement.bindString(18, text(entity.getPhoneNumber()));
    statement.bindString(19, text(entity.getMobileNumber()));
    statement.bindString(20, text(entity.getOtherNumber()));
    statement.bindString(21, text(entity.getSmsNumber()));
    statement.bindString(22, text(entity.getFax()));
    statement.bindString(23, text(entity.getEmail()));
    statement.bindString(24, text(entity.getLocation()));
    statement.bindString(25, text(entity.getBuddy()));
    statement.bindString(26, text(entity.getRingType()));
    statement.bindString(27, text(entity.getRecordType()));
    statement.bindString(28, text(entity.getRecordOwner()));
    // The flag is stored as 1 or 0, and __readContacts turns any nonzero value back into true.
    statement.bindLong(29, entity.isFavorite() ? 1 : 0);
    statement.bindString(30, text(entity.getIndexFirst()));
    statement.bindString(31, text(entity.getIndexLast()));
    statement.bindString(32, text(entity.getIndexFirstPronunciation()));
    statement.bindString(33, text(entity.getIndexLastPronunciation()));
  }

  /** Runs a write on Room's transaction executor. */
  private Object __write(final Runnable write, final Continuation<? super Unit> $completion) {
    // With inTransaction true, Room runs the Callable on its transaction executor. The explicit
    // begin and end still decide the commit: if write throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          write.run();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final Contact[] contact, final Continuation<? super Unit> $completion) {
    return __write(() -> __insertionAdapterOfContact.insert(contact), $completion);
  }

  @Override
  public Object insert(final Contact contact, final Continuation<? super Unit> $completion) {
    return __write(() -> __insertionAdapterOfContact_1.insert(contact), $completion);
  }

  @Override
  public Object update(final Contact contact, final Continuation<? super Unit> $completion) {
    // handle returns the number of changed rows, which is discarded here. A contact whose id is
    // not in the table changes nothing and raises nothing.
    return __write(() -> __updateAdapterOfContact.handle(contact), $completion);
  }

  @Override
  public Object delete(final Contact contact, final Continuation<? super Unit> $completion) {
    return __write(() -> __deletionAdapterOfContact.handle(contact), $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    // The shared statement is released in finally, so a failing delete still frees it for the next
    // call.
    return __write(() -> {
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
      try {
        _stmt.executeUpdateDelete();
      } finally {
        __preparedStmtOfDeleteAll.release(_stmt);
      }
    }, $completion);
  }

  @Override
  public Object getAllContacts(final Continuation<? super List<? extends Contact>> $completion) {
    // A plain SELECT *, so every column that __readContacts looks up is present.
    return queryContacts(RoomSQLiteQuery.acquire("SELECT * from contacts ", 0), $completion);
  }

  /**
   * The caller's query must return all 33 columns under their own names. __readContacts looks each
   * one up with getColumnIndexOrThrow, which throws for any column that is missing.
   */
  @Override
  public Object queryContacts(final SupportSQLiteQuery query, final Continuation<? super List<? extends Contact>> $completion) {
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<Contact>>() {
      @Override
      public List<Contact> call() {
        return __readContacts(query);
      }
    }, $completion);
  }

  @Override
  public Object countContacts(final Continuation<? super Integer> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) from contacts", 0);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An empty cursor gives 0. COUNT(*) without GROUP BY returns one row, so that branch is
          // only a guard.
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          // The statement is released after the cursor is closed, whether or not the read
          // succeeded.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object findByPhone(final String phone, final Continuation<? super Contact> $completion) {
    // Matches the id column, not phoneNumber; findByNumber is the method that looks at
    // phoneNumber.
    return __findOne("id = ?", $completion, phone);
  }

  @Override
  public Object findByNumber(final String number, final Continuation<? super Contact> $completion) {
    return __findOne("phoneNumber = ?", $completion, number);
  }

  @Override
  public Object findByEmail(final String email, final Continuation<? super Contact> $completion) {
    return __findOne("email = ?", $completion, email);
  }

  @Override
  public Object findByName(final String name, final Continuation<? super Contact> $completion) {
    // Example: firstName Bob and lastName Baker give "Bob Baker". A contact with an empty lastName
    // gives "Bob " and is not found by "Bob".
    return __findOne("(firstName || ' ' || lastName) = ?", $completion, name);
  }

  @Override
  public Object findByNameAndPhone(final String name, final String phone,
      final Continuation<? super Contact> $completion) {
    // Both conditions must hold, and the name is built the same way as in findByName.
    return __findOne("(firstName || ' ' || lastName) = ? AND phoneNumber = ?", $completion, name, phone);
  }

  /** The first contact WHERE {@code where}, its arguments bound in order, or null. */
  private Object __findOne(final String where, final Continuation<? super Contact> $completion, final String... args) {
    // The number of args sizes the query's bind slots. The where text is concatenated, and every
    // caller passes a fixed fragment, while the values are bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from contacts WHERE " + where, args.length);
    for (int _i = 0; _i < args.length; _i++) {
      // Positions are 1-based. The args are bound as given, without text(), so each one must be
      // non-null.
      _statement.bindString(_i + 1, args[_i]);
    }
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<Contact>() {
      @Override
      public Contact call() {
        final List<Contact> _result = __readContacts(_statement);
        _statement.release();
        // With several matches, the first row the cursor yields wins. There is no ORDER BY, so
        // SQLite decides which row that is.
        return _result.isEmpty() ? null : _result.get(0);
      }
    }, $completion);
  }

  private List<Contact> __readContacts(final SupportSQLiteQuery query) {
    final Cursor cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is sized by the row count, so it does not grow while it is being filled.
      final List<Contact> _result = new ArrayList<Contact>(cursor.getCount());
      while (cursor.moveToNext()) {
        // The argument order must match Contact's constructor. Because columns are looked up by
        // name, the SELECT's own column order does not matter.
        _result.add(new Contact(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "imUser")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "firstName")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "lastName")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "otherName")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "fullName")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "firstNamePronunciation")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "lastNamePronunciation")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "nameTitle")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "company")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "department")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "jobTitle")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "employeeType")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "faculty")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "studentProgram")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "studentYear")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "studentLevel")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "phoneNumber")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "mobileNumber")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "otherNumber")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "smsNumber")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "fax")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "email")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "location")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "buddy")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "ringType")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "recordType")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "recordOwner")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isFavorite")) != 0,
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "indexFirst")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "indexLast")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "indexFirstPronunciation")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "indexLastPronunciation"))));
      }
      return _result;
    } finally {
      // Closed in finally, so a missing column or any other failure does not leak the cursor.
      cursor.close();
    }
  }

  /**
   * Empty, because every column is stored as a string or as the 0/1 favourite flag, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
