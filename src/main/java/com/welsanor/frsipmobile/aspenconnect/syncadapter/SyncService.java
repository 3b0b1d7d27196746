package com.welsanor.frsipmobile.aspenconnect.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.SyncAdapterImpl;

/**
 * Service that returns the sync adapter's IBinder to the sync framework.
 */

public final class SyncService extends Service {
  /**
   * Each bind builds a new SyncAdapterImpl with this service as its context.
   */
  @Override
  public IBinder onBind(Intent intent) {
    return new SyncAdapterImpl(this, true).getSyncAdapterBinder();
  }
}
