package com.welsanor.messaging.v2.data.source.local;

import android.content.Context;

import unnamed.ChatGroupDao;
import unnamed.ConversationDao;
import unnamed.DefaultConstructorMarker;
import unnamed.GroupDao;
import unnamed.Intrinsics;
import unnamed.Logger;
import unnamed.MessageDao;
import unnamed.MessageRecordDao;
import unnamed.Migration;
import unnamed.MultiUserConversationDao;
import unnamed.ParticipantDao;
import unnamed.ReceiptDao;
import unnamed.Room;
import unnamed.RoomDatabase;
import unnamed.StringUtils;
import unnamed.SupportSQLiteDatabase;
import unnamed.SupportSQLiteOpenHelper;
import unnamed.TimeSlotDao;

public abstract class MessageDatabase extends RoomDatabase {
    public abstract ConversationDao getConversationDao();

    public abstract ParticipantDao getDraftDao();

    public abstract GroupDao getUserDao();

    public abstract ChatGroupDao getGroupDao();

    public abstract MessageDao getContactDao();

    public abstract MultiUserConversationDao getAttachmentDao();

    public abstract MessageRecordDao getMessageDao();

    public abstract TimeSlotDao getSettingsDao();

    public abstract ReceiptDao getReceiptDao();

    public static volatile MessageDatabase instance;

    public static final Companion Companion = new Companion(null);

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("CREATE TABLE IF NOT EXISTS `MultiUserConversation` (`userUid` INTEGER NOT NULL, " +
                    "`conversationUid` INTEGER NOT NULL, PRIMARY KEY(`userUid`))");

            database.execSQL(
                    "ALTER TABLE `User` " +
                            "ADD externalIdentifier TEXT NOT NULL DEFAULT '' "
            );

            database.execSQL(
                    "ALTER TABLE `Message` " +
                            "ADD isSms INTEGER NOT NULL DEFAULT 0"
            );

            database.execSQL(
                    "ALTER TABLE `Group` " +
                            "ADD isExternalPartyGroupChat INTEGER NOT NULL DEFAULT 0"
            );

            database.execSQL("INSERT INTO MultiUserConversation " +
                    "SELECT targetUserUid as userUid, uid as conversationUid " +
                    "from Conversation where targetGroupUid = 0");
        }
    };

    public static final MessageDatabase getInstance() {
        return instance;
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
            String databaseName = accountNumber + "_message_database";
            Logger.log("Database Name: " + databaseName);

            MessageDatabase instance = MessageDatabase.getInstance();

            if (instance != null) {
                SupportSQLiteOpenHelper openHelper = instance.getOpenHelper();
                String existingDBName = openHelper != null ? openHelper.getDatabaseName() : null;
                Logger.log("existingDBName: " + existingDBName);


                if (StringUtils.equals(databaseName, existingDBName, true)) {
                    Logger.log("Instance exists");
                    return instance;
                }
            }

            MessageDatabase.setInstance(null);

            Logger.log("Creating new instance");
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

        public final void reset() {
            Logger.log("Instance has been reset.");
            MessageDatabase.setInstance(null);
        }
    }
}
