/*
 * Implements the Room database for contacts: it creates, opens, validates and clears the single
 * `contacts` table and hands out one shared ContactDao. Room calls createOpenHelper to wire a
 * RoomOpenHelper whose delegate creates the table at schema version 2, drops it on destructive
 * migration, and checks the on-disk layout with the static validateContacts, which other classes
 * can reuse. Opening a database stores it in mDatabase and starts the invalidation tracker, which
 * watches only `contacts`, so observers of that table learn of changes. The DAO is created lazily
 * on first request and reused after that.
 */
package com.welsanor.contacts.refactor.data.source.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ContactDao;
import unnamed.ContactDaoImpl;

public final class ContactsDatabase_Impl extends ContactsDatabase {
  /**
   * Column names, types, nullness and primary key here must agree with the columns built in
   * validateContacts, or the schema check fails on open; every column is NOT NULL and `id` alone
   * forms the primary key.
   */
  static final String CREATE_CONTACTS = "CREATE TABLE IF NOT EXISTS `contacts` (`id` TEXT NOT NULL, `imUser` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `otherName` TEXT NOT NULL, `fullName` TEXT NOT NULL, `firstNamePronunciation` TEXT NOT NULL, `lastNamePronunciation` TEXT NOT NULL, `nameTitle` TEXT NOT NULL, `company` TEXT NOT NULL, `department` TEXT NOT NULL, `jobTitle` TEXT NOT NULL, `employeeType` TEXT NOT NULL, `faculty` TEXT NOT NULL, `studentProgram` TEXT NOT NULL, `studentYear` TEXT NOT NULL, `studentLevel` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `mobileNumber` TEXT NOT NULL, `otherNumber` TEXT NOT NULL, `smsNumber` TEXT NOT NULL, `fax` TEXT NOT NULL, `email` TEXT NOT NULL, `location` TEXT NOT NULL, `buddy` TEXT NOT NULL, `ringType` TEXT NOT NULL, `recordType` TEXT NOT NULL, `recordOwner` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `indexFirst` TEXT NOT NULL, `indexLast` TEXT NOT NULL, `indexFirstPronunciation` TEXT NOT NULL, `indexLastPronunciation` TEXT NOT NULL, PRIMARY KEY(`id`))";

  /**
   * Volatile so that a DAO built inside the lock in contactDao is seen fully constructed by
   * threads that read it on the unlocked fast path.
   */
  public volatile ContactDao _contactDao;

  @Override
  public ContactDao contactDao() {
    // Fast path without locking once the DAO exists; the second null check inside the lock stops
    // two threads that both saw null from building two instances.
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDaoImpl(this);
        }
        return _contactDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table here has shadow tables and no view depends on a table,
    // so only the named `contacts` table is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "contacts");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The number given to the delegate is the schema version; the two strings after the delegate
    // are the identity hash and legacy hash that RoomOpenHelper compares with the value stored in
    // room_master_table to decide whether the file on disk matches this schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL(CREATE_CONTACTS);
        // The master table records the identity hash so a later open can compare it with the hash
        // given to RoomOpenHelper; INSERT OR REPLACE keeps a single row under the fixed id even if
        // this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f2660709b23bab3d1f04e2a7a60f997')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The table is dropped before callbacks are notified, so each onDestructiveMigration
        // callback sees the data already gone; RoomOpenHelper then calls createAllTables to
        // rebuild it.
        _db.execSQL("DROP TABLE IF EXISTS `contacts`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker starts and before user callbacks run,
        // so both work against the database that was just opened.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers left after a migration; `contacts` has no FTS counterpart,
        // so this only acts if such triggers exist.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Delegates to the shared static check so the expected contacts layout is defined in one
        // place for every database that holds this table.
        return validateContacts(_db);
      }
    }, "3f2660709b23bab3d1f04e2a7a60f997", "043ad29f4006e36360b49ce6a46e7b76");
    // Builds the platform open helper from the context and name in the configuration, with the
    // RoomOpenHelper as callback so create, upgrade and open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationsMap) {
    // No auto migrations, so the supplied spec map is ignored and no spec classes are required
    // below.
    List<Migration> result = new ArrayList<Migration>();
    return result;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was configured to allow
    // main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction ended in finally: if execSQL throws,
      // setTransactionSuccessful is skipped and endTransaction rolls the delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `contacts`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converter classes the DAO needs, so Room can check, when the database is built,
    // that each one was supplied to its builder.
    _typeConvertersMap.put(ContactDao.class, ContactDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /** Checks the table contacts against the entity; also used by ContactsCorporateDatabase_Impl. */
  static RoomOpenHelper.ValidationResult validateContacts(SupportSQLiteDatabase _db) {
    // Expected layout of `contacts`, one Column per table column; arguments are name, SQL type,
    // not-null flag, position in the primary key (1 for `id`, 0 for all others), default value
    // (none) and a source flag. The initial capacity of 33 equals the number of columns put below.
    final HashMap<String, TableInfo.Column> _columnsContacts = new HashMap<String, TableInfo.Column>(33);
    _columnsContacts.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
    _columnsContacts.put("imUser", new TableInfo.Column("imUser", "TEXT", true, 0, null, 1));
    _columnsContacts.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, 1));
    _columnsContacts.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, 1));
    _columnsContacts.put("otherName", new TableInfo.Column("otherName", "TEXT", true, 0, null, 1));
    _columnsContacts.put("fullName", new TableInfo.Column("fullName", "TEXT", true, 0, null, 1));
    _columnsContacts.put("firstNamePronunciation", new TableInfo.Column("firstNamePronunciation", "TEXT", true, 0, null, 1));
    _columnsContacts.put("lastNamePronunciation", new TableInfo.Column("lastNamePronunciation", "TEXT", true, 0, null, 1));
    _columnsContacts.put("nameTitle", new TableInfo.Column("nameTitle", "TEXT", true, 0, null, 1));
    _columnsContacts.put("company", new TableInfo.Column("company", "TEXT", true, 0, null, 1));
    _columnsContacts.put("department", new TableInfo.Column("department", "TEXT", true, 0, null, 1));
    _columnsContacts.put("jobTitle", new TableInfo.Column("jobTitle", "TEXT", true, 0, null, 1));
    _columnsContacts.put("employeeType", new TableInfo.Column("employeeType", "TEXT", true, 0, null, 1));
    _columnsContacts.put("faculty", new TableInfo.Column("faculty", "TEXT", true, 0, null, 1));
    _columnsContacts.put("studentProgram", new TableInfo.Column("studentProgram", "TEXT", true, 0, null, 1));
    _columnsContacts.put("studentYear", new TableInfo.Column("studentYear", "TEXT", true, 0, null, 1));
    _columnsContacts.put("studentLevel", new TableInfo.Column("studentLevel", "TEXT", true, 0, null, 1));
    _columnsContacts.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", true, 0, null, 1));
    _columnsContacts.put("mobileNumber", new TableInfo.Column("mobileNumber", "TEXT", true, 0, null, 1));
    _columnsContacts.put("otherNumber", new TableInfo.Column("otherNumber", "TEXT", true, 0, null, 1));
    _columnsContacts.put("smsNumber", new TableInfo.Column("smsNumber", "TEXT", true, 0, null, 1));
    _columnsContacts.put("fax", new TableInfo.Column("fax", "TEXT", true, 0, null, 1));
    _columnsContacts.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
    _columnsContacts.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, 1));
    _columnsContacts.put("buddy", new TableInfo.Column("buddy", "TEXT", true, 0, null, 1));
    _columnsContacts.put("ringType", new TableInfo.Column("ringType", "TEXT", true, 0, null, 1));
    _columnsContacts.put("recordType", new TableInfo.Column("recordType", "TEXT", true, 0, null, 1));
    _columnsContacts.put("recordOwner", new TableInfo.Column("recordOwner", "TEXT", true, 0, null, 1));
    _columnsContacts.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1));
    _columnsContacts.put("indexFirst", new TableInfo.Column("indexFirst", "TEXT", true, 0, null, 1));
    _columnsContacts.put("indexLast", new TableInfo.Column("indexLast", "TEXT", true, 0, null, 1));
    _columnsContacts.put("indexFirstPronunciation", new TableInfo.Column("indexFirstPronunciation", "TEXT", true, 0, null, 1));
    _columnsContacts.put("indexLastPronunciation", new TableInfo.Column("indexLastPronunciation", "TEXT", true, 0, null, 1));
    final HashSet<TableInfo.ForeignKey> _foreignKeysContacts = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesContacts = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoContacts = new TableInfo("contacts", _columnsContacts, _foreignKeysContacts, _indicesContacts);
    // Reads the actual columns, foreign keys and indices of `contacts` from the open database for
    // comparison.
    final TableInfo _existingContacts = TableInfo.read(_db, "contacts");
    // TableInfo.equals compares columns, foreign keys and indices, so an extra, missing or retyped
    // column fails the check; the message prints both layouts so the difference can be found, and
    // RoomOpenHelper fails the open with it.
    if (! _infoContacts.equals(_existingContacts)) {
      return new RoomOpenHelper.ValidationResult(false, "contacts(com.welsanor.contacts.refactor.data.Contact).\n"
              + " Expected:\n" + _infoContacts + "\n"
              + " Found:\n" + _existingContacts);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }
}
