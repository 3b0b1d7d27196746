/*
 * Opens the corporate contacts file through Room's open helper. It creates, drops, validates and
 * clears its single contacts table using the table definition and check owned by
 * ContactsDatabase_Impl. The DAO is made on first use, and opening the file also starts change
 * tracking on that table. No auto migrations or migration specs are declared.
 */
package com.welsanor.contacts.refactor.data.source.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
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

/**
 * Room's implementation of {@link ContactsCorporateDatabase}: the same table contacts as {@link ContactsDatabase_Impl}.
 */
public final class ContactsCorporateDatabase_Impl extends ContactsCorporateDatabase {
  private volatile ContactDao _corporateDao;

  @Override
  public ContactDao corporateDao() {
    // The DAO is built once, under the database's own lock, and the same instance is returned to
    // every caller.
    synchronized (this) {
      if (_corporateDao == null) {
        _corporateDao = new ContactDaoImpl(this);
      }
      return _corporateDao;
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Change tracking covers only the contacts table, so observers of its queries are told after
    // writes to it.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "contacts");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 here matches the @Database version. The first hash passed below must equal the one
    // written into room_master_table, or Room refuses to open the file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The table definition comes from ContactsDatabase_Impl, so both databases keep identical
        // contacts rows.
        _db.execSQL(ContactsDatabase_Impl.CREATE_CONTACTS);
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f2660709b23bab3d1f04e2a7a60f997')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `contacts`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is handed to the base class before invalidation tracking starts on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Both databases are validated by the same check.
        return ContactsDatabase_Impl.validateContacts(_db);
      }
    }, "3f2660709b23bab3d1f04e2a7a60f997", "043ad29f4006e36360b49ce6a46e7b76");
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name).callback(_openCallback).build());
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread throws when called on the main thread, because the delete blocks.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Only the rows are removed, inside a transaction; the table itself stays.
      _db.execSQL("DELETE FROM `contacts`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationsMap) {
    return new ArrayList<Migration>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ContactDao.class, ContactDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
