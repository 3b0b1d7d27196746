/*
 * Room database for one account's messages, exposing a DAO for each stored entity kind. A single
 * instance is cached in a static field. getDatabase returns it only when its database name matches
 * "<account>_message_database", ignoring case; otherwise it drops the cached instance and builds
 * and caches a new one. Each build registers the 1 to 2 migration, destructive fallback and a
 * creation callback. reset only forgets the cached instance.
 */
package com.welsanor.messaging.v2.data.source.local;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import unnamed.AttachmentDao;
import unnamed.ConversationDao;
import unnamed.GroupDao;
import unnamed.LocationDao;
import unnamed.Logger;
import unnamed.MessageDao;
import unnamed.MultiUserConversationDao;
import unnamed.ParticipantDao;
import unnamed.SystemMessageDao;
import unnamed.UserDao;

public abstract class MessageDatabase extends RoomDatabase {
    public abstract ConversationDao getConversationDao();

    public abstract ParticipantDao getParticipantDao();

    public abstract UserDao getUserDao();

    public abstract GroupDao getGroupDao();

    public abstract MessageDao getMessageDao();

    public abstract MultiUserConversationDao getMultiUserConversationDao();

    public abstract AttachmentDao getAttachmentDao();

    public abstract LocationDao getLocationDao();

    public abstract SystemMessageDao getSystemMessageDao();

    /**
     * volatile makes a write from one thread visible to the unsynchronized read at the start of
     * getDatabase on other threads.
     */
    public static volatile MessageDatabase instance;

    public static final Companion Companion = new Companion(null);

    /**
     * Upgrades version 1 to version 2. It creates the MultiUserConversation table, adds three NOT
     * NULL columns, and fills the new table from existing one-to-one conversations.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("CREATE TABLE IF NOT EXISTS `MultiUserConversation` (`userUid` INTEGER NOT NULL, " +
                    "`conversationUid` INTEGER NOT NULL, PRIMARY KEY(`userUid`))");

            // SQLite requires a default for a NOT NULL column added with ALTER TABLE, so existing
            // rows receive '' here and 0 in the next two statements.
            database.execSQL(
                    "ALTER TABLE `User` " +
                            "ADD externalIdentifier TEXT NOT NULL DEFAULT '' "
            );

            database.execSQL(
                    "ALTER TABLE `Message` " +
                            "ADD isSms INTEGER NOT NULL DEFAULT 0"
            );

            // Group is quoted because GROUP is an SQL keyword.
            database.execSQL(
                    "ALTER TABLE `Group` " +
                            "ADD isExternalPartyGroupChat INTEGER NOT NULL DEFAULT 0"
            );

            // Copies every conversation with targetGroupUid 0. For example, a Conversation row
            // with uid 7 and targetUserUid 42 becomes MultiUserConversation(userUid 42,
            // conversationUid 7). Because userUid is the primary key, each such targetUserUid may
            // appear only once, or the insert fails with a constraint error.
            database.execSQL("INSERT INTO MultiUserConversation " +
                    "SELECT targetUserUid as userUid, uid as conversationUid " +
                    "from Conversation where targetGroupUid = 0");
        }
    };

    public static final MessageDatabase getInstance() {
        return instance;
    }

    public static final MessageDatabase getDatabase(Context context, String accountNumber) {
        return Companion.getDatabase(context, accountNumber);
    }

    public static final Migration getMigration1To2() {
        return MIGRATION_1_2;
    }

    public static final void setInstance(MessageDatabase database) {
        MessageDatabase.instance = database;
    }

    public static final void reset() {
        Companion.reset();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Migration getMigration() {
            return MessageDatabase.getMigration1To2();
        }

        public final MessageDatabase getDatabase(Context context, String accountNumber) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(accountNumber, "name");
            // For example, account "1001" gives the file name "1001_message_database", so each
            // account has its own database file.
            String databaseName = accountNumber + "_message_database";
            Logger.log("Database Name: " + databaseName);

            MessageDatabase instance = MessageDatabase.getInstance();

            if (instance != null) {
                SupportSQLiteOpenHelper openHelper = instance.getOpenHelper();
                // The open helper reports the name that was passed to databaseBuilder, and this is
                // compared with the requested name.
                String existingDBName = openHelper != null ? openHelper.getDatabaseName() : null;
                Logger.log("existingDBName: " + existingDBName);


                // The comparison ignores case, so "ABC_message_database" and
                // "abc_message_database" count as the same database.
                if (StringsKt.equals(databaseName, existingDBName, true)) {
                    Logger.log("Instance exists");
                    return instance;
                }
            }

            // The cached reference is cleared before the new build, so getInstance returns null
            // until setInstance below runs.
            MessageDatabase.setInstance(null);

            Logger.log("Creating new instance");
            // The lock on the Companion serializes only the build and the store of the new
            // instance.
            synchronized(this) {
                Context appContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");

                MessageDatabase instance1 = (MessageDatabase)
                        Room
                                .databaseBuilder(appContext, MessageDatabase.class, databaseName)
                                .addCallback(new OnCreateCallback())
                                .fallbackToDestructiveMigration()
                                .addMigrations(MessageDatabase.Companion.getMigration())
                                .build();
                        MessageDatabase.setInstance(instance1);
                return instance1;

            }
        }

        /**
         * Only the cached reference is cleared; the next getDatabase call builds a new instance
         * even for the same account.
         */
        public final void reset() {
            Logger.log("Instance has been reset.");
            MessageDatabase.setInstance(null);
        }
    }
}
