/*
 * Static helpers for runtime permissions, the soft keyboard and the status bar color, with
 * API-level guards where the platform call needs one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class UiUtils
{
  public static boolean allGranted(int[] paramArrayOfInt)
  {
    // An empty result array counts as not granted; otherwise every entry must be 0,
    // PackageManager.PERMISSION_GRANTED.
    if (paramArrayOfInt.length < 1) {
      return false;
    }
    int i = 0;
    int j = paramArrayOfInt.length;
    while (i < j)
    {
      if (paramArrayOfInt[i] != 0) {
        return false;
      }
      i += 1;
    }
    return true;
  }
  
  public static boolean hasPermissions(Context paramContext, String[] paramArrayOfString)
  {
    // Below API 23, permissions are granted at install time, so this returns true; an empty
    // permission array also gives true.
    if (!isAtLeastMarshmallow()) {
      return true;
    }
    int i = 0;
    int j = paramArrayOfString.length;
    while (i < j)
    {
      if (paramContext.checkSelfPermission(paramArrayOfString[i]) != 0) {
        return false;
      }
      i += 1;
    }
    return true;
  }
  
  public static void hideKeyboard(Activity paramActivity)
  {
    View localView = paramActivity.getCurrentFocus();
    // With no focused view there is nothing to detach the keyboard from, so nothing happens.
    if (localView != null) {
      ((InputMethodManager)paramActivity.getApplicationContext().getSystemService("input_method")).hideSoftInputFromWindow(localView.getWindowToken(), 0);
    }
  }
  
  public static boolean isAtLeastMarshmallow()
  {
    return Build.VERSION.SDK_INT >= 23;
  }
  
  public static void setStatusBarColor(Activity paramActivity, int paramInt)
  {
    // paramInt is a color resource id resolved through getResources, not a color value; below API
    // 21 nothing changes.
    if (Build.VERSION.SDK_INT >= 21)
    {
      Window localWindow = paramActivity.getWindow();
      localWindow.addFlags(Integer.MIN_VALUE);
      localWindow.clearFlags(67108864);
      localWindow.setStatusBarColor(paramActivity.getResources().getColor(paramInt));
    }
  }
}
