/*
 * Reports whether at least one broadcast receiver matches an intent by querying the package
 * manager with no flags; a null or empty result gives false.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class BroadcastUtils
{
  public static boolean hasReceivers(Context paramContext, Intent paramIntent)
  {
    List<ResolveInfo> localList = paramContext.getPackageManager().queryBroadcastReceivers(paramIntent, 0);
    if (localList != null) {
      return localList.size() > 0;
    }
    return false;
  }
}
