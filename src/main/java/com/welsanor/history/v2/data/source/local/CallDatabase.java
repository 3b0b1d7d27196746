/*
 * Declares the Room database for call history and keeps one process-wide instance of it. Callers
 * go through Companion.getDatabase, which opens the database on first use and returns the cached
 * instance afterwards. callDao is the way in to the stored calls.
 */
package com.welsanor.history.v2.data.source.local;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unnamed.CallDao;

public abstract class CallDatabase extends RoomDatabase {

  public abstract CallDao callDao();

  /**
   * The field is public and unlocked, so setInstance or a direct write replaces the database that
   * every later getDatabase call returns.
   */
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
      Intrinsics.checkNotNullParameter(context, "context");
      CallDatabase db;
      if (CallDatabase.getInstance() != null) {
        db = CallDatabase.getInstance();
        Intrinsics.checkNotNull(db);
      } else {
        // The application context is used so the cached database does not keep a reference to the
        // caller's activity or service.
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // fallbackToDestructiveMigration drops and recreates the tables when the stored version
        // differs and no migration exists, so saved call history is lost instead of the open
        // failing.
        db = (CallDatabase) Room.databaseBuilder(applicationContext, CallDatabase.class, "dbCallLog")
            .fallbackToDestructiveMigration()
            .build();
        CallDatabase.setInstance(db);
      }

      return db;
    }
  }
}
