package com.welsanor.messaging.v2.data.source.local;

import unnamed.Intrinsics;
import unnamed.Logger;
import unnamed.RoomDatabase;
import unnamed.SupportSQLiteDatabase;

public final class OnCreateCallback extends RoomDatabase.Callback {
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        super.onCreate(db);
        Logger.log("Room Database onCreate");
    }
}
