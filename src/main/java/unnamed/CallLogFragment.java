package unnamed;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import org.linphone.RootMainActivity;
import org.linphone.core.Address;
import org.linphone.core.CoreException;
import org.linphone.core.Factory;

public abstract class CallLogFragment
  extends BaseHistoryFragment
{
  public static final Companion Companion = new Companion(null);
  
  @Override
  public void x6()
  {
    super.x6();
    RootMainActivity localRootMainActivity = (RootMainActivity)getActivity();
    if (localRootMainActivity != null) {
      localRootMainActivity.setTabLayoutVisible(false);
    }
  }
  
  @Override
  public void C6()
  {
    super.C6();
    RootMainActivity localRootMainActivity = (RootMainActivity)getActivity();
    if (localRootMainActivity != null)
    {
      localRootMainActivity.setCurrentMenu(ActivityId.HISTORY);
      localRootMainActivity.setTabLayoutVisible(true);
      localRootMainActivity.selectHistoryMenu();
    }
    Context localContext = requireContext();
    x02.e(localContext, "requireContext(...)");
    MissedCallNotifications.cancelAll(localContext);
  }
  
  @Override
  public void openItemDetail(CallHistoryItem paramCallHistoryItem)
  {
    x02.f(paramCallHistoryItem, "log");
    try
    {
      // Keeps the checked CoreException handler below reachable
      if (false) {
        throw (CoreException)null;
      }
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
    x02.f(paramCallHistoryItem, "log");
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
    if (localAddress == null) {
      return;
    }
    String str = localAddress.getUsername();
    if ((!DeviceUtils.isPitBuild()) && (!x02.a(localAddress.getDomain(), AccountPrefs.getHost(getActivity())))) {
      str = BroadcastSender.getFullUsername(localAddress);
    }
    if (paramCallHistoryItem.isVideo())
    {
      CallLauncher.NotifierHelper localNotifierHelper = CallLauncher.Companion;
      FragmentActivity localFragmentActivity = requireActivity();
      x02.e(localFragmentActivity, "requireActivity(...)");
      x02.c(str);
      String localDisplayName = localAddress.getDisplayName();
      x02.c(localDisplayName);
      localNotifierHelper.startVideoCall(localFragmentActivity, str, localDisplayName);
    }
    else
    {
      CallLauncher.NotifierHelper localNotifierHelper = CallLauncher.Companion;
      FragmentActivity localFragmentActivity = requireActivity();
      x02.e(localFragmentActivity, "requireActivity(...)");
      x02.c(str);
      String localDisplayName = localAddress.getDisplayName();
      x02.c(localDisplayName);
      localNotifierHelper.startAudioCall(localFragmentActivity, str, localDisplayName);
    }
  }
  
  public static final class Companion
  {
    public Companion() {}
    
    public Companion(km0 paramMarker)
    {
      this();
    }
  }
}
