/*
 * Callback whose execute reports its activity as paused to the service reached through the owner's
 * bridge, passing the wrapped activity and the inherited timestamp.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

public final class ActivityPauseCallback extends ActivityLifecycleBridge.ActivityCallbackStub {
  public final Activity activity;

  public final ActivityLifecycleBridge.ActivityCallbackHost owner;

  public ActivityPauseCallback(ActivityLifecycleBridge.ActivityCallbackHost owner, Activity activity) {
    // Qualified super call binds the inner stub class to the bridge instance.
    owner.bridge.super();
    this.activity = activity;
    this.owner = owner;
  }

  @Override
  public final void execute() throws RemoteException {
    ActivityProvider.checkNotNull(ActivityLifecycleBridge.getService(owner.bridge))
        .onActivityPaused(ActivityUtils.wrap(activity), timestamp);
  }
}
