/*
 * Implements CallDatabase on top of Room's open helper for a single table, tbName, which stores
 * one row per call keyed by callId. createOpenHelper wires in a delegate that Room calls while
 * opening the file. On a new file it creates the table and the identity record, on destructive
 * migration it drops the table, it checks the live columns against the expected schema, and it
 * records the open database before notifying registered callbacks. The invalidation tracker
 * watches tbName so observers hear of writes. callDao lazily creates one shared DAO per database
 * instance.
 */
package com.welsanor.history.v2.data.source.local;

import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import unnamed.CallDao;
import unnamed.CallDaoImpl;

public final class CallDatabase_Impl extends CallDatabase {
  /**
   * Volatile so the unlocked read in callDao sees a DAO fully built by another thread.
   */
  public volatile CallDao callDao;
  
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 1 is the schema version. The two strings after the delegate are the identity
    // hash and the legacy hash, which RoomOpenHelper checks against the hash stored in the file on
    // open.
    SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration
        .builder(configuration.context).name(configuration.name)
        .callback(
            new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
              @Override
              public void createAllTables(final SupportSQLiteDatabase db) {
                // Fifteen NOT NULL columns: callDuration and videoCall are INTEGER, the rest are
                // TEXT, and callId is the primary key. IF NOT EXISTS leaves an existing table
                // untouched.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbName` (`callId` TEXT NOT NULL, `timeStamp` TEXT NOT NULL, `owner` TEXT NOT NULL, `callDuration` INTEGER NOT NULL, `fromUri` TEXT NOT NULL, `fromDisplayName` TEXT NOT NULL, `fromDomain` TEXT NOT NULL, `toUri` TEXT NOT NULL, `toDisplayName` TEXT NOT NULL, `toDomain` TEXT NOT NULL, `callDirection` TEXT NOT NULL, `callStatus` TEXT NOT NULL, `startDate` TEXT NOT NULL, `number` TEXT NOT NULL, `videoCall` INTEGER NOT NULL, PRIMARY KEY(`callId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash, the same string passed to RoomOpenHelper below,
                // so a later open can recognize this schema.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e45cd5bdf16d375ef4da8fdafb7e27dd')");
              }

              @Override
              public void dropAllTables(final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `tbName`");
                // After the table is dropped, each registered callback is told of the destructive
                // migration; a null callback list skips this step.
                if (CallDatabase_Impl.this.mCallbacks != null) {
                  int i = 0;

                  for(int size = CallDatabase_Impl.this.mCallbacks.size(); i < size; ++i) {
                    ((RoomDatabase.Callback)CallDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                  }
                }

              }

              @Override
              public void onCreate(final SupportSQLiteDatabase db) {
                // Forwards the creation of a new file to each registered callback, in list order.
                if (CallDatabase_Impl.this.mCallbacks != null) {
                  int i = 0;

                  for(int size = CallDatabase_Impl.this.mCallbacks.size(); i < size; ++i) {
                    ((RoomDatabase.Callback)CallDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                  }
                }

              }

              @Override
              public void onOpen(final SupportSQLiteDatabase db) {
                // The open handle is stored and the tracker is set up before any callback runs, so
                // callbacks already see a ready database.
                CallDatabase_Impl.this.mDatabase = db;
                CallDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (CallDatabase_Impl.this.mCallbacks != null) {
                  int i = 0;

                  for(int size = CallDatabase_Impl.this.mCallbacks.size(); i < size; ++i) {
                    ((RoomDatabase.Callback)CallDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                  }
                }

              }

              // Compares the existing table with the expected schema.
              @Override
              public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // Each entry gives name, type, not-null and primary key position. callId at
                // position 1 is the only key, and every other column has 0. The map must match the
                // CREATE statement column for column, or validation fails even on a freshly
                // created file.
                HashMap columns = new HashMap(15);
                columns.put("callId", new TableInfo.Column("callId", "TEXT", true, 1, null, 1));
                columns.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", true, 0, null, 1));
                columns.put("owner", new TableInfo.Column("owner", "TEXT", true, 0, null, 1));
                columns.put("callDuration", new TableInfo.Column("callDuration", "INTEGER", true, 0, null, 1));
                columns.put("fromUri", new TableInfo.Column("fromUri", "TEXT", true, 0, null, 1));
                columns.put("fromDisplayName", new TableInfo.Column("fromDisplayName", "TEXT", true, 0, null, 1));
                columns.put("fromDomain", new TableInfo.Column("fromDomain", "TEXT", true, 0, null, 1));
                columns.put("toUri", new TableInfo.Column("toUri", "TEXT", true, 0, null, 1));
                columns.put("toDisplayName", new TableInfo.Column("toDisplayName", "TEXT", true, 0, null, 1));
                columns.put("toDomain", new TableInfo.Column("toDomain", "TEXT", true, 0, null, 1));
                columns.put("callDirection", new TableInfo.Column("callDirection", "TEXT", true, 0, null, 1));
                columns.put("callStatus", new TableInfo.Column("callStatus", "TEXT", true, 0, null, 1));
                columns.put("startDate", new TableInfo.Column("startDate", "TEXT", true, 0, null, 1));
                columns.put("number", new TableInfo.Column("number", "TEXT", true, 0, null, 1));
                columns.put("videoCall", new TableInfo.Column("videoCall", "INTEGER", true, 0, null, 1));
                // No foreign keys or indices are expected, so an index added to tbName on disk
                // would make the schemas differ.
                HashSet foreignKeys = new HashSet(0);
                HashSet indices = new HashSet(0);
                TableInfo expected = new TableInfo("tbName", columns, foreignKeys, indices);
                TableInfo existing = TableInfo.read(db, "tbName");
                // On a mismatch, the failed result carries both schemas in its message, and Room
                // stops the open instead of using the table.
                if (!expected.equals(existing)) {
                  StringBuilder message = new StringBuilder();
                  message.append("tbName(com.welsanor.history.v2.data.source.CallLogModel).\n Expected:\n");
                  message.append(expected);
                  message.append("\n Found:\n");
                  message.append(existing);
                  return new RoomOpenHelper.ValidationResult(false, message.toString());
                } else {
                  return new RoomOpenHelper.ValidationResult(true, null);
                }
              }

              @Override
              public void onPreMigrate(final SupportSQLiteDatabase db) {
              }

              @Override
              public void onPostMigrate(final SupportSQLiteDatabase db) {
                // Clears any full-text sync triggers left in the file once migrations finish.
                DBUtil.dropFtsSyncTriggers(db);
              }
            },
                "e45cd5bdf16d375ef4da8fdafb7e27dd",
                "9cf0838967d9cc6e658d5d0f6caaea0a"))
        .build();
    return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> shadowTables = new HashMap(0);
    HashMap<String, Set<String>> viewTables = new HashMap(0);
    // Only tbName is tracked; there are no shadow tables or views to map onto it.
    return new InvalidationTracker(this, shadowTables, viewTables, "tbName");
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist, so each call returns an empty list.
    return new ArrayList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    HashMap converters = new HashMap();
    // Lets Room check that the type converters the DAO needs were supplied when the database was
    // built.
    converters.put(CallDao.class, CallDaoImpl.getRequiredConverters());
    return converters;
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction; if it throws, endTransaction in the finally block rolls
      // it back and the rows stay.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tbName`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public CallDao callDao() {
    // Once the DAO exists, it is returned without taking the lock.
    if (callDao != null) {
      return callDao;
    } else {
      synchronized (this) {
        // Checked again inside the lock so that two threads that both passed the first check still
        // share one CallDaoImpl.
        if (this.callDao == null) {
          this.callDao = new CallDaoImpl(this);
        }

        return this.callDao;
      }
    }
  }
}
