package com.welsanor.history.v2.data.source.local;

import android.content.Context;

import unnamed.CallDao;
import unnamed.DefaultConstructorMarker;
import unnamed.Intrinsics;
import unnamed.Room;
import unnamed.RoomDatabase;

public abstract class CallDatabase extends RoomDatabase {

  public abstract CallDao callDao();

  public static CallDatabase instance;
  public static final CallDatabase getInstance() {
    return CallDatabase.instance;
  }
  public static final void setInstance(CallDatabase callDatabase) {
    CallDatabase.instance = callDatabase;
  }

  public static final Companion Companion = new Companion(null);

  public static final class Companion {

    public Companion() {

    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final CallDatabase getDatabase(Context context) {
      Intrinsics.f(context, "context");
      CallDatabase db;
      if (CallDatabase.getInstance() != null) {
        db = CallDatabase.getInstance();
        Intrinsics.checkNotNull(db);
      } else {
        Context applicationContext = context.getApplicationContext();
        Intrinsics.e(applicationContext, "getApplicationContext(...)");
        db = (CallDatabase) Room.databaseBuilder(applicationContext, CallDatabase.class, "dbCallLog")
            .c()
            .d();
        CallDatabase.setInstance(db);
      }

      return db;
    }
  }
}
