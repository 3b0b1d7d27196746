package unnamed;

import okio.ByteString;
import java.io.UnsupportedEncodingException;

/**
 * Utility methods for producing HTTP basic authentication headers.
 */
public final class BasicAuth {

  /**
   * Returns the HTTP 'Authorization' header value for HTTP basic authentication with the given
   * username and password.
   */
  public static String basicAuthHeader(String user, String password) {
    try {
      String userPassword = user + ":" + password;
      // Joins the credentials as ISO-8859-1, where characters outside Latin-1 become '?'. Example:
      // "a" and "b" give "Basic YTpi".
      String encoded = ByteString.of(userPassword.getBytes("ISO-8859-1")).base64();
      return "Basic " + encoded;
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(); // The spec mandates ISO-8859-1 support.
    }
  }
}
