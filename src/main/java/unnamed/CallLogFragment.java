/*
 * Adds shared call-history behavior to fragments built on BaseHistoryFragment that run inside
 * RootMainActivity. Resuming marks the history menu as current, shows the tab layout and clears
 * missed-call notifications, and pausing hides the tabs again. Tapping an entry opens its details
 * and long-pressing it calls the other party back. Both actions pick the remote address from the
 * call's direction: the destination for outgoing calls and the caller for incoming ones.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.linphone.RootMainActivity;
import org.linphone.core.Address;
import org.linphone.core.CoreException;
import org.linphone.core.Factory;

public abstract class CallLogFragment
  extends BaseHistoryFragment
{
  public static final Companion Companion = new Companion(null);
  
  @Override
  public void onPause()
  {
    super.onPause();
    // Assumes the host is a RootMainActivity; a null activity, as when the fragment is detached,
    // just skips the tab change.
    RootMainActivity localRootMainActivity = (RootMainActivity)getActivity();
    if (localRootMainActivity != null) {
      localRootMainActivity.setTabLayoutVisible(false);
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    RootMainActivity localRootMainActivity = (RootMainActivity)getActivity();
    if (localRootMainActivity != null)
    {
      localRootMainActivity.setCurrentMenu(ActivityId.HISTORY);
      localRootMainActivity.setTabLayoutVisible(true);
      localRootMainActivity.selectHistoryMenu();
    }
    Context localContext = requireContext();
    Intrinsics.checkNotNullExpressionValue(localContext, "requireContext(...)");
    // Runs on every resume, so opening the history clears all pending missed-call notifications.
    MissedCallNotifications.cancelAll(localContext);
  }
  
  @Override
  public void openItemDetail(CallHistoryItem paramCallHistoryItem)
  {
    Intrinsics.checkNotNullParameter(paramCallHistoryItem, "log");
    try
    {
      // Keeps the checked CoreException handler below reachable
      if (false) {
        throw (CoreException)null;
      }
      // Outgoing calls use the destination address and incoming ones the caller's, so the details
      // always concern the other party.
      Address localAddress = paramCallHistoryItem.isOutgoing() ? Factory.instance().createAddress(paramCallHistoryItem.getToAddress()) : Factory.instance().createAddress(paramCallHistoryItem.getFromAddress());
      RootMainActivity localRootMainActivity = (RootMainActivity)getActivity();
      if (localRootMainActivity != null) {
        localRootMainActivity.showCallDetails(localAddress, paramCallHistoryItem);
      }
    }
    catch (CoreException localCoreException)
    {
      localCoreException.printStackTrace();
    }
  }
  
  @Override
  public void handleItemLongPress(CallHistoryItem paramCallHistoryItem)
  {
    Intrinsics.checkNotNullParameter(paramCallHistoryItem, "log");
    // Builds the other party's address and copies the matching display name onto it, so the call
    // is started with the name shown in the history entry.
    Address localAddress;
    if (paramCallHistoryItem.isOutgoing())
    {
      localAddress = Factory.instance().createAddress(paramCallHistoryItem.getToAddress());
      if (localAddress != null) {
        localAddress.setDisplayName(paramCallHistoryItem.getToDisplayName());
      }
    }
    else
    {
      localAddress = Factory.instance().createAddress(paramCallHistoryItem.getFromAddress());
      if (localAddress != null) {
        localAddress.setDisplayName(paramCallHistoryItem.getFromDisplayName());
      }
    }
    // Returns without placing a call when the address string could not be turned into an Address.
    if (localAddress == null) {
      return;
    }
    // Dials the bare username by default; when DeviceUtils.isPitBuild() is false and the address
    // domain differs from the account host, the full username from BroadcastSender is dialed
    // instead.
    String str = localAddress.getUsername();
    if ((!DeviceUtils.isPitBuild()) && (!Intrinsics.areEqual(localAddress.getDomain(), AccountPrefs.getHost(getActivity())))) {
      str = BroadcastSender.getFullUsername(localAddress);
    }
    // The entry's video flag picks a video or an audio call; in both branches a null username or
    // display name throws a NullPointerException from Intrinsics.checkNotNull.
    if (paramCallHistoryItem.isVideo())
    {
      CallHelper.Companion localNotifierHelper = CallHelper.Companion;
      FragmentActivity localFragmentActivity = requireActivity();
      Intrinsics.checkNotNullExpressionValue(localFragmentActivity, "requireActivity(...)");
      Intrinsics.checkNotNull(str);
      String localDisplayName = localAddress.getDisplayName();
      Intrinsics.checkNotNull(localDisplayName);
      localNotifierHelper.startVideoCall(localFragmentActivity, str, localDisplayName);
    }
    else
    {
      CallHelper.Companion localNotifierHelper = CallHelper.Companion;
      FragmentActivity localFragmentActivity = requireActivity();
      Intrinsics.checkNotNullExpressionValue(localFragmentActivity, "requireActivity(...)");
      Intrinsics.checkNotNull(str);
      String localDisplayName = localAddress.getDisplayName();
      Intrinsics.checkNotNull(localDisplayName);
      localNotifierHelper.startAudioCall(localFragmentActivity, str, localDisplayName);
    }
  }
  
  public static final class Companion
  {
    public Companion() {}
    
    public Companion(DefaultConstructorMarker paramMarker)
    {
      this();
    }
  }
}
