package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Internal utilities for performance measurement.
 */
public class PerfUtils {

  /**
   * null means the value has not been read yet. Only a successful read is cached, so after a
   * failure the next call looks again.
   */
  public static Boolean perfLogcatEnabled = null;

  /**
   * Checks whether logcat logging of trace events has been enabled.
   */
  public static boolean isPerfLogcatEnabled(Context context) {
    if (perfLogcatEnabled != null) {
      return perfLogcatEnabled;
    }

    Bundle metaData;
    try {
      metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA).metaData;
      // metaData is null when the app declares no meta-data. The NullPointerException that follows
      // is caught below and yields false.
      perfLogcatEnabled = metaData.getBoolean("firebase_performance_logcat_enabled", false);
    } catch (PackageManager.NameNotFoundException | NullPointerException e) {
      PerfLogger.getInstance().debug("No perf logcat meta data found " + e.getMessage());
      return false;
    }
    return perfLogcatEnabled;
  }

  /**
   * Returns a sanitized representation of URL
   *
   * <p>Strip userinfo fragments and query parameters
   */
  public static String sanitizeUrl(String urlStr) {
    HttpUrl url = HttpUrl.r(urlStr);
    // Input that cannot be parsed is returned unchanged.
    if (url == null) {
      return urlStr;
    } else {
      return url.p().y(/* username= */ "").n(/* password= */ "").s(null).h(null)
          .toString();
    }
  }

  /**
   * Truncate the given url to the size focusing on the end of the path, and making sure that no
   * partial components remain.
   *
   * <p>e.g.
   *
   * <pre>
   * <code> == truncateToParentPath("https://example.com/part1/part2/part3/end", 25)  ->
   * "https://example.com/part1</code>
   * </pre>
   *
   * @param url the URL to truncate
   * @param maxSize the desired maximum size of the truncated URL
   * @return a truncated URL path
   */
  public static String truncateToParentPath(String url, int maxSize) {
    // The result is never longer than maxSize.
    if (url.length() <= maxSize) {
      return url;
    }
    if (url.charAt(maxSize) == '/') {
      return url.substring(0, maxSize);
    }
    HttpUrl httpUrl = HttpUrl.r(url);
    if (httpUrl == null) {
      // Unparseable input gets a hard cut, which may end mid-segment.
      return url.substring(0, maxSize);
    }
    int pathStart = httpUrl.h().lastIndexOf('/');
    if (pathStart >= 0 && url.lastIndexOf('/', maxSize - 1) >= 0) {
      return url.substring(0, url.lastIndexOf('/', maxSize - 1));
    }
    return url.substring(0, maxSize);
  }

  /**
   * Throws IllegalArgumentException carrying message when expression is false.
   */
  public static void checkArgument(boolean expression, String message) {
    if (!expression) {
      throw new IllegalArgumentException(message);
    }
  }

  /**
   * Returns the {@code int} nearest in value to {@code value}.
   *
   * @param value any {@code long} value
   * @return the same value cast to {@code int} if it is in the range of the {@code int} type,
   *     {@link Integer#MAX_VALUE} if it is too large, or {@link Integer#MIN_VALUE} if it is too
   *     small
   */
  public static int toIntSaturated(long value) {
    // For example, 3000000000L saturates to 2147483647 instead of wrapping to a negative int.
    if (value > Integer.MAX_VALUE) {
      return Integer.MAX_VALUE;
    }
    if (value < Integer.MIN_VALUE) {
      return Integer.MIN_VALUE;
    }
    return (int) value;
  }

}
