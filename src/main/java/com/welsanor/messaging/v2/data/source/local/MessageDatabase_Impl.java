/*
 * Implements the messaging database over SQLite with nine tables: conversations, participants,
 * users, groups, messages, multi-user conversation links, attachments, locations and system
 * messages. createOpenHelper sets up a RoomOpenHelper whose delegate creates, drops and validates
 * those tables at schema version 2. The helper also checks the stored identity hash against the
 * one passed with it. The invalidation tracker watches the same nine table names, and
 * clearAllTables empties them in one transaction. One DAO per table is built on first request and
 * then reused. The table names in the create, drop, validate, tracker and delete steps must all
 * agree.
 */
package com.welsanor.messaging.v2.data.source.local;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AttachmentDao;
import unnamed.AttachmentDaoImpl;
import unnamed.ConversationDao;
import unnamed.ConversationDaoImpl;
import unnamed.GroupDao;
import unnamed.GroupDaoImpl;
import unnamed.LocationDao;
import unnamed.LocationDaoImpl;
import unnamed.MessageDao;
import unnamed.MessageDaoImpl;
import unnamed.MultiUserConversationDao;
import unnamed.MultiUserConversationDaoImpl;
import unnamed.ParticipantDao;
import unnamed.ParticipantDaoImpl;
import unnamed.SystemMessageDao;
import unnamed.SystemMessageDaoImpl;
import unnamed.UserDao;
import unnamed.UserDaoImpl;

public final class MessageDatabase_Impl extends MessageDatabase {
  /**
   * One DAO cache field per table, null until the matching getter first runs. They are volatile so
   * that a getter's unlocked first read sees either null or a fully built DAO, never a half-built
   * one published by another thread.
   */
  private volatile ConversationDao _conversationDao;

  private volatile ParticipantDao _participantDao;

  private volatile UserDao _userDao;

  private volatile GroupDao _groupDao;

  private volatile MessageDao _messageDao;

  private volatile MultiUserConversationDao _multiUserConversationDao;

  private volatile AttachmentDao _attachmentDao;

  private volatile LocationDao _locationDao;

  private volatile SystemMessageDao _systemMessageDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 2 is the schema version. RoomOpenHelper compares it with the version stored in the file and,
    // on a difference, runs a migration or, where the configuration allows it, dropAllTables
    // followed by createAllTables. The two hash strings passed after the delegate are what it
    // compares with the hash stored in room_master_table; the first is the one createAllTables
    // writes there.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Each conversation row carries both a target group uid and a target user uid, both NOT
        // NULL, with isGroup telling which one applies, so a one-to-one conversation still stores
        // some group uid value. AUTOINCREMENT keeps deleted uids from being handed out again.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Conversation` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `targetGroupUid` INTEGER NOT NULL, `targetUserUid` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL)");
        // Only uid is unique, so the same user and group pair can appear in several Participant
        // rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Participant` (`userUid` INTEGER NOT NULL, `groupUid` INTEGER NOT NULL, `isAdmin` INTEGER NOT NULL, `uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // externalIdentifier is the only User column with a default, so an insert that leaves it
        // out still meets NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `serverName` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `externalIdentifier` TEXT NOT NULL DEFAULT '')");
        // Group is quoted with backticks because GROUP is an SQL keyword. Unlike in User, id, name
        // and serverName may be null here, and isExternalPartyGroupChat defaults to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Group` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `name` TEXT, `serverName` TEXT, `isExternalPartyGroupChat` INTEGER NOT NULL DEFAULT 0, `type` INTEGER NOT NULL)");
        // Message is keyed by its text messageId, so storing a message whose id already exists
        // conflicts with the old row; dateTime, body, replyMessageId and senderUserUid may be
        // null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`messageId` TEXT NOT NULL, `inConversationUid` INTEGER NOT NULL, `dateTime` INTEGER, `body` TEXT, `state` INTEGER NOT NULL, `replyMessageId` TEXT, `isIncoming` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `senderUserUid` INTEGER, `isSms` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`messageId`))");
        // Keyed by userUid alone, so each user uid has at most one row and therefore at most one
        // linked conversation in this table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MultiUserConversation` (`userUid` INTEGER NOT NULL, `conversationUid` INTEGER NOT NULL, PRIMARY KEY(`userUid`))");
        // Keyed by inMessageId, so a message has at most one attachment row; Location and
        // SystemMessage below use the same one-row-per-message key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Attachment` (`inMessageId` TEXT NOT NULL, `id` TEXT NOT NULL, `size` INTEGER NOT NULL, `name` TEXT NOT NULL, `fileType` TEXT NOT NULL, `attachmentType` INTEGER NOT NULL, PRIMARY KEY(`inMessageId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Location` (`inMessageId` TEXT NOT NULL, `isLive` TEXT, `latitude` TEXT, `longitude` TEXT, PRIMARY KEY(`inMessageId`))");
        // userInvolvedUid is a single required uid, while usersInvolvedUid, oldDisplay and details
        // are nullable text.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SystemMessage` (`inMessageId` TEXT NOT NULL, `userInvolvedUid` INTEGER NOT NULL, `type` INTEGER NOT NULL, `usersInvolvedUid` TEXT, `oldDisplay` TEXT, `details` TEXT, PRIMARY KEY(`inMessageId`))");
        // The master table holds one row, id 42, with this schema's identity hash. INSERT OR
        // REPLACE keeps it at one row when the tables are created again after a drop, and
        // RoomOpenHelper reads it back on open to detect a schema mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '08fc3240fc880866effb194c9f5085e3')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops the same nine tables that createAllTables makes, then lets each registered
        // callback react to the destructive migration. room_master_table is left in place, and its
        // row is overwritten when the tables are created again.
        db.execSQL("DROP TABLE IF EXISTS `Conversation`");
        db.execSQL("DROP TABLE IF EXISTS `Participant`");
        db.execSQL("DROP TABLE IF EXISTS `User`");
        db.execSQL("DROP TABLE IF EXISTS `Group`");
        db.execSQL("DROP TABLE IF EXISTS `Message`");
        db.execSQL("DROP TABLE IF EXISTS `MultiUserConversation`");
        db.execSQL("DROP TABLE IF EXISTS `Attachment`");
        db.execSQL("DROP TABLE IF EXISTS `Location`");
        db.execSQL("DROP TABLE IF EXISTS `SystemMessage`");
        // Read once into a local; mCallbacks is null when no callbacks were registered, so every
        // callback loop checks for null first.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // The tables already exist when this runs, so callbacks registered for first creation can
        // insert starting rows.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set and the invalidation tracker started before the callbacks run, so the
        // tracker is already watching when a callback first touches the tables.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Clears full-text-search sync triggers before any migration step; the invalidation
        // tracker lists no shadow tables, so this schema declares no full-text tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each table is checked the same way. The expected columns are listed as name, SQL type,
        // NOT NULL flag, primary key position and default, then compared with what TableInfo.read
        // finds in the file. The first table that differs stops the check and returns a failure
        // naming the table and its entity class, with both descriptions. For example, a User table
        // without externalIdentifier passes Conversation and Participant and then fails at the
        // User step.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(4);
        // Position 1 marks uid as the first and only primary key column; 0 marks a column outside
        // the key.
        _columns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("targetGroupUid", new TableInfo.Column("targetGroupUid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("targetUserUid", new TableInfo.Column("targetUserUid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("isGroup", new TableInfo.Column("isGroup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty because the schema declares no foreign keys or indices for
        // Conversation.
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("Conversation", _columns, _foreignKeys, _indices);
        final TableInfo _existing = TableInfo.read(db, "Conversation");
        if (!_info.equals(_existing)) {
          // The text before the first newline names the table and, in brackets, the class it comes
          // from, so a failure can be traced to its entity.
          return new RoomOpenHelper.ValidationResult(false, "Conversation(unnamed.ConversationGroup).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        // Participant's columns are put here in a different order from the DDL; the map is keyed
        // by name, so order does not affect the comparison.
        final HashMap<String, TableInfo.Column> _columns_1 = new HashMap<String, TableInfo.Column>(4);
        _columns_1.put("userUid", new TableInfo.Column("userUid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_1.put("groupUid", new TableInfo.Column("groupUid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_1.put("isAdmin", new TableInfo.Column("isAdmin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_1.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_1 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_1 = new HashSet<TableInfo.Index>(0);
        final TableInfo _info_1 = new TableInfo("Participant", _columns_1, _foreignKeys_1, _indices_1);
        final TableInfo _existing_1 = TableInfo.read(db, "Participant");
        if (!_info_1.equals(_existing_1)) {
          return new RoomOpenHelper.ValidationResult(false, "Participant(unnamed.Participant).\n"
                  + " Expected:\n" + _info_1 + "\n"
                  + " Found:\n" + _existing_1);
        }
        final HashMap<String, TableInfo.Column> _columns_2 = new HashMap<String, TableInfo.Column>(6);
        _columns_2.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_2.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_2.put("serverName", new TableInfo.Column("serverName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_2.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_2.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is compared as SQL text: "''" with its quotes matches DEFAULT '' in the DDL,
        // and a difference in either place fails validation.
        _columns_2.put("externalIdentifier", new TableInfo.Column("externalIdentifier", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_2 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_2 = new HashSet<TableInfo.Index>(0);
        final TableInfo _info_2 = new TableInfo("User", _columns_2, _foreignKeys_2, _indices_2);
        final TableInfo _existing_2 = TableInfo.read(db, "User");
        if (!_info_2.equals(_existing_2)) {
          return new RoomOpenHelper.ValidationResult(false, "User(unnamed.User).\n"
                  + " Expected:\n" + _info_2 + "\n"
                  + " Found:\n" + _existing_2);
        }
        final HashMap<String, TableInfo.Column> _columns_3 = new HashMap<String, TableInfo.Column>(6);
        _columns_3.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Unlike User's id, Group's id is nullable, so the NOT NULL flag is false to match the
        // DDL.
        _columns_3.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_3.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_3.put("serverName", new TableInfo.Column("serverName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_3.put("isExternalPartyGroupChat", new TableInfo.Column("isExternalPartyGroupChat", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columns_3.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_3 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_3 = new HashSet<TableInfo.Index>(0);
        final TableInfo _info_3 = new TableInfo("Group", _columns_3, _foreignKeys_3, _indices_3);
        final TableInfo _existing_3 = TableInfo.read(db, "Group");
        if (!_info_3.equals(_existing_3)) {
          return new RoomOpenHelper.ValidationResult(false, "Group(unnamed.ContactInfo).\n"
                  + " Expected:\n" + _info_3 + "\n"
                  + " Found:\n" + _existing_3);
        }
        final HashMap<String, TableInfo.Column> _columns_4 = new HashMap<String, TableInfo.Column>(10);
        _columns_4.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_4.put("inConversationUid", new TableInfo.Column("inConversationUid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_4.put("dateTime", new TableInfo.Column("dateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_4.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_4.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_4.put("replyMessageId", new TableInfo.Column("replyMessageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_4.put("isIncoming", new TableInfo.Column("isIncoming", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_4.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_4.put("senderUserUid", new TableInfo.Column("senderUserUid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_4.put("isSms", new TableInfo.Column("isSms", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_4 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_4 = new HashSet<TableInfo.Index>(0);
        final TableInfo _info_4 = new TableInfo("Message", _columns_4, _foreignKeys_4, _indices_4);
        final TableInfo _existing_4 = TableInfo.read(db, "Message");
        if (!_info_4.equals(_existing_4)) {
          return new RoomOpenHelper.ValidationResult(false, "Message(unnamed.Message2).\n"
                  + " Expected:\n" + _info_4 + "\n"
                  + " Found:\n" + _existing_4);
        }
        // Only userUid is a key column, at position 1, mirroring PRIMARY KEY(`userUid`) in the
        // DDL.
        final HashMap<String, TableInfo.Column> _columns_5 = new HashMap<String, TableInfo.Column>(2);
        _columns_5.put("userUid", new TableInfo.Column("userUid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_5.put("conversationUid", new TableInfo.Column("conversationUid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_5 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_5 = new HashSet<TableInfo.Index>(0);
        final TableInfo _info_5 = new TableInfo("MultiUserConversation", _columns_5, _foreignKeys_5, _indices_5);
        final TableInfo _existing_5 = TableInfo.read(db, "MultiUserConversation");
        if (!_info_5.equals(_existing_5)) {
          return new RoomOpenHelper.ValidationResult(false, "MultiUserConversation(unnamed.MultiUserConversation).\n"
                  + " Expected:\n" + _info_5 + "\n"
                  + " Found:\n" + _existing_5);
        }
        final HashMap<String, TableInfo.Column> _columns_6 = new HashMap<String, TableInfo.Column>(6);
        // inMessageId is the key column at position 1 for Attachment, Location and SystemMessage
        // alike.
        _columns_6.put("inMessageId", new TableInfo.Column("inMessageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_6.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_6.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_6.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_6.put("fileType", new TableInfo.Column("fileType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_6.put("attachmentType", new TableInfo.Column("attachmentType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_6 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_6 = new HashSet<TableInfo.Index>(0);
        final TableInfo _info_6 = new TableInfo("Attachment", _columns_6, _foreignKeys_6, _indices_6);
        final TableInfo _existing_6 = TableInfo.read(db, "Attachment");
        if (!_info_6.equals(_existing_6)) {
          return new RoomOpenHelper.ValidationResult(false, "Attachment(unnamed.Attachment).\n"
                  + " Expected:\n" + _info_6 + "\n"
                  + " Found:\n" + _existing_6);
        }
        final HashMap<String, TableInfo.Column> _columns_7 = new HashMap<String, TableInfo.Column>(4);
        _columns_7.put("inMessageId", new TableInfo.Column("inMessageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Location's three value columns are nullable TEXT, as in the DDL.
        _columns_7.put("isLive", new TableInfo.Column("isLive", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_7.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_7.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_7 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_7 = new HashSet<TableInfo.Index>(0);
        final TableInfo _info_7 = new TableInfo("Location", _columns_7, _foreignKeys_7, _indices_7);
        final TableInfo _existing_7 = TableInfo.read(db, "Location");
        if (!_info_7.equals(_existing_7)) {
          return new RoomOpenHelper.ValidationResult(false, "Location(unnamed.Location2).\n"
                  + " Expected:\n" + _info_7 + "\n"
                  + " Found:\n" + _existing_7);
        }
        final HashMap<String, TableInfo.Column> _columns_8 = new HashMap<String, TableInfo.Column>(6);
        _columns_8.put("inMessageId", new TableInfo.Column("inMessageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_8.put("userInvolvedUid", new TableInfo.Column("userInvolvedUid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_8.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_8.put("usersInvolvedUid", new TableInfo.Column("usersInvolvedUid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_8.put("oldDisplay", new TableInfo.Column("oldDisplay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_8.put("details", new TableInfo.Column("details", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_8 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_8 = new HashSet<TableInfo.Index>(0);
        final TableInfo _info_8 = new TableInfo("SystemMessage", _columns_8, _foreignKeys_8, _indices_8);
        final TableInfo _existing_8 = TableInfo.read(db, "SystemMessage");
        if (!_info_8.equals(_existing_8)) {
          return new RoomOpenHelper.ValidationResult(false, "SystemMessage(unnamed.SystemMessage).\n"
                  + " Expected:\n" + _info_8 + "\n"
                  + " Found:\n" + _existing_8);
        }
        // Reached only when all nine tables matched; a success carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "08fc3240fc880866effb194c9f5085e3", "ce42a115a52ec59ef8c6b479f0cd18b3");
    // The helper opens the file named in the configuration, with the callback above handling
    // creation, migration, opening and validation; the concrete helper comes from the configured
    // factory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no full-text shadow tables and no views. The name list
    // must match the created tables, since the tracker follows changes only by these names.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Conversation","Participant","User","Group","Message","MultiUserConversation","Attachment","Location","SystemMessage");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database is configured to allow
    // main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All nine deletes share one transaction. If any of them throws, setTransactionSuccessful is
      // never reached and endTransaction rolls every table back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Conversation`");
      _db.execSQL("DELETE FROM `Participant`");
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `Group`");
      _db.execSQL("DELETE FROM `Message`");
      _db.execSQL("DELETE FROM `MultiUserConversation`");
      _db.execSQL("DELETE FROM `Attachment`");
      _db.execSQL("DELETE FROM `Location`");
      _db.execSQL("DELETE FROM `SystemMessage`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so even after a failed delete the write-ahead log is checkpointed in FULL
      // mode before any vacuum.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so it is skipped while a caller's outer
      // transaction is still open; the checkpoint above runs either way.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so converter
    // instances can be matched to the DAOs that use them.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ConversationDao.class, ConversationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ParticipantDao.class, ParticipantDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserDao.class, UserDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(GroupDao.class, GroupDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MessageDao.class, MessageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MultiUserConversationDao.class, MultiUserConversationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AttachmentDao.class, AttachmentDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LocationDao.class, LocationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SystemMessageDao.class, SystemMessageDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns no auto-migration specs and, below, no auto-migrations, so version changes get no
    // automatic migration from here.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ConversationDao getConversationDao() {
    // Double-checked lazy creation. The fast path returns the cached DAO without locking;
    // otherwise the lock on this database is taken and the field checked again, so two threads
    // arriving together still create one ConversationDaoImpl.
    if (_conversationDao != null) {
      return _conversationDao;
    } else {
      synchronized(this) {
        if(_conversationDao == null) {
          _conversationDao = new ConversationDaoImpl(this);
        }
        return _conversationDao;
      }
    }
  }

  @Override
  public ParticipantDao getParticipantDao() {
    // Same pattern as the conversation DAO. All nine getters lock this same object, so the first
    // creations of different DAOs wait on each other briefly.
    if (_participantDao != null) {
      return _participantDao;
    } else {
      synchronized(this) {
        if(_participantDao == null) {
          _participantDao = new ParticipantDaoImpl(this);
        }
        return _participantDao;
      }
    }
  }

  @Override
  public UserDao getUserDao() {
    // Once made, the user DAO is returned for the life of this database object, because no getter
    // clears its field.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDaoImpl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public GroupDao getGroupDao() {
    // The second null check inside the lock prevents a second GroupDaoImpl when another thread
    // created one between the first check and taking the lock.
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        if(_groupDao == null) {
          _groupDao = new GroupDaoImpl(this);
        }
        return _groupDao;
      }
    }
  }

  @Override
  public MessageDao getMessageDao() {
    // Each DAO is constructed with this database as its argument, so all of them work on the same
    // database instance.
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDaoImpl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public MultiUserConversationDao getMultiUserConversationDao() {
    if (_multiUserConversationDao != null) {
      return _multiUserConversationDao;
    } else {
      synchronized(this) {
        if(_multiUserConversationDao == null) {
          _multiUserConversationDao = new MultiUserConversationDaoImpl(this);
        }
        return _multiUserConversationDao;
      }
    }
  }

  @Override
  public AttachmentDao getAttachmentDao() {
    // Without the volatile modifier on the field, the unlocked read could see the reference before
    // the AttachmentDaoImpl constructor's writes.
    if (_attachmentDao != null) {
      return _attachmentDao;
    } else {
      synchronized(this) {
        if(_attachmentDao == null) {
          _attachmentDao = new AttachmentDaoImpl(this);
        }
        return _attachmentDao;
      }
    }
  }

  @Override
  public LocationDao getLocationDao() {
    // The first caller on any thread pays for building the location DAO; later callers only read
    // the field.
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDaoImpl(this);
        }
        return _locationDao;
      }
    }
  }

  @Override
  public SystemMessageDao getSystemMessageDao() {
    // This is the last of the nine getters. Adding a table needs a field, a getter like this one,
    // and matching entries in the create, drop, validate, tracker, delete and converter lists.
    if (_systemMessageDao != null) {
      return _systemMessageDao;
    } else {
      synchronized(this) {
        if(_systemMessageDao == null) {
          _systemMessageDao = new SystemMessageDaoImpl(this);
        }
        return _systemMessageDao;
      }
    }
  }
}
