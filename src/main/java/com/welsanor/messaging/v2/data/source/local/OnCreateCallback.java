/*
 * Room creation callback that runs the parent's default handling and then logs once, when the
 * database file is first created. MessageDatabase registers it on every build.
 */
package com.welsanor.messaging.v2.data.source.local;

import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class OnCreateCallback extends RoomDatabase.Callback {
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        super.onCreate(db);
        Logger.log("Room Database onCreate");
    }
}
