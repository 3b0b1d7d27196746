/*
 * Runs the REST sign-in flow: a login request carrying the credentials, then, when the server
 * demands it, a second request that validates a one-time code. Both are queued on the AddressUtils
 * request session and report through listener callbacks. A successful answer from either request
 * goes through saveAccount, which stores the SIP account, permissions and token before the
 * listener hears of it. Both requests record the chosen server with AccountPrefs before the
 * request is built. The class also decrypts login QR codes and keeps the broadcast list in the
 * default shared preferences.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in to the frSIP server over REST ({@code device/login}) and validates the two-factor code
 * ({@code device/login/validate}).
 */
public final class LoginManager {

    /** Key of the QR code login payload; the real key is not part of the sources (see TimeSlotManager). */
    public static final String QR_SECRET_KEY = "REPLACE_WITH_KEY";

    /**
     * Callbacks of a login attempt. onSuccess has an empty default, so a listener may leave it out
     * and handle only errors and two-factor prompts.
     */
    public interface LoginResultListener {
        void onError(String errorMsg);

        /** Signed in: the SIP account to register with. */
        default void onSuccess(String sipUsername, String sipPassword, String domain) {
        }

        /**
         * The server asks for a two-factor code before it hands out the SIP account: the credentials
         * of this login, the id of the pending login, the e-mail address the code went to and its expiry.
         */
        void onLoginResult(String server, String password, String username, boolean isQrCode,
                           String secretId, String email, Long expiryTime);
    }

    /**
     * Callbacks of the code check. onTwoFactorRequired means the server answered with success
     * false; onError means the request failed or its answer could not be parsed.
     */
    public interface TwoFactorListener {
        void onSuccess3(String sipUsername, String sipPassword, String address);

        void onError(String errorMsg);

        void onTwoFactorRequired();
    }

    public interface BackupListener {
        void onBackupRequired();
    }

    /**
     * Decrypts the text of a login QR code: AES/CBC, zero IV, Base64 input.
     *
     * @return the JSON text {"username", "password", "server"}
     */
    public static String decryptSecret(String secret) throws Exception {
        byte[] keyBytes = new byte[16];
        byte[] b = QR_SECRET_KEY.getBytes(StandardCharsets.UTF_8);
        // Copies at most 16 bytes of the UTF-8 key text into the AES-128 key; a shorter key leaves
        // the rest of the array zero, and a longer one is cut off.
        System.arraycopy(b, 0, keyBytes, 0, Math.min(b.length, keyBytes.length));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(new byte[16]));
        // The input is trimmed before Base64 decoding, so a scanned string with surrounding
        // whitespace or a trailing newline still decodes. A wrong key or damaged text usually ends
        // in a padding error from doFinal, which propagates to the caller.
        byte[] decrypted = cipher.doFinal(Base64.decode(secret.trim(), Base64.DEFAULT));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    public static void startLogin(Context context, String server, String username, String password,
                                  boolean secure, boolean tls, boolean isQrCode, LoginResultListener listener) {
        // Plain login: with a null backupListener, an unreachable server is reported through
        // listener.onError.
        login(context, server, username, password, secure, tls, isQrCode, listener, null);
    }

    /**
     * Like {@link #startLogin}, but a primary server that cannot be reached hands over to
     * {@code backupListener} instead of reporting an error.
     */
    public static void startVersionCheckedLogin(Context context, String server, String username, String password,
                                                boolean secure, boolean tls, boolean isQrCode,
                                                LoginResultListener listener, BackupListener backupListener) {
        login(context, server, username, password, secure, tls, isQrCode, listener, backupListener);
    }

    public static void validateTwoFactorOtp(final Context context, final String server, final String username,
                                            final String password, boolean secure, boolean tls, boolean isQrCode,
                                            String secretId, String otp, final TwoFactorListener listener) {
        AccountPrefs.setLoginServer(context, server);
        final AddressUtils session = AddressUtils.getInstance(context);
        Map<String, String> params = credentials(username, password, secure, tls, isQrCode);
        // The pending login's id comes from onLoginResult; a null id is sent as an empty string,
        // so the parameter is always present.
        params.put("secretId", secretId == null ? "" : secretId);
        params.put("otp", otp);

        final BaseRequest.RequestType type = BaseRequest.RequestType.ValidateTwoFaOtp;
        session.addRequest(new BaseRequest(session, type, params, null,
                new BaseRequest.JsonResponseListener(type) {
                    @Override
                    public void onResponse(JSONObject response) {
                        logResponse(response);
                        try {
                            // getBoolean throws when success is missing or not boolean, which
                            // lands in the catch as onError. success false gives
                            // onTwoFactorRequired rather than an error.
                            if (response.getBoolean("success")) {
                                String[] account = saveAccount(context, server, username, password, response);
                                listener.onSuccess3(account[0], account[1], account[2]);
                            } else {
                                listener.onTwoFactorRequired();
                            }
                        } catch (JSONException e) {
                            listener.onError(e.getMessage());
                        }
                    }
                }, new BaseRequest.BaseErrorListener(session, type, null) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The base listener handles the error first; only then is the caller told,
                        // with the text from errorMessage.
                        super.onErrorResponse(error);
                        listener.onError(errorMessage(error));
                    }
                }));
    }

    private static void login(final Context context, final String server, final String username,
                              final String password, boolean secure, boolean tls, final boolean isQrCode,
                              final LoginResultListener listener, final BackupListener backupListener) {
        AccountPrefs.setLoginServer(context, server);
        final AddressUtils session = AddressUtils.getInstance(context);
        Map<String, String> params = credentials(username, password, secure, tls, isQrCode);

        final BaseRequest.RequestType type = BaseRequest.RequestType.Login;
        session.addRequest(new BaseRequest(session, type, params, null,
                new BaseRequest.JsonResponseListener(type) {
                    @Override
                    public void onResponse(JSONObject response) {
                        logResponse(response);
                        try {
                            if (!response.getBoolean("success")) {
                                // Prefers the server's message field, then its error field; if
                                // neither is present optString yields an empty string, so onError
                                // can receive "".
                                String message = response.optString("message", response.optString("error"));
                                listener.onError(message);
                            } else if (response.optBoolean("twoFactorRequired", false)) {
                                listener.onLoginResult(server, password, username, isQrCode,
                                        response.optString("secretId"),
                                        response.optString("email"),
                                        response.optLong("expiryTime", 0));
                            } else {
                                String[] account = saveAccount(context, server, username, password, response);
                                listener.onSuccess(account[0], account[1], account[2]);
                            }
                        } catch (JSONException e) {
                            listener.onError(e.getMessage());
                        }
                    }
                }, new BaseRequest.BaseErrorListener(session, type, null) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // A VolleyError without networkResponse means no HTTP answer arrived, such
                        // as a timeout or a refused connection. Only in that case, and only when a
                        // backup listener was given, does the flow hand over to backupListener
                        // instead of failing. An HTTP status such as 401 still goes to onError.
                        if (backupListener != null && error.networkResponse == null) {
                            backupListener.onBackupRequired();
                        } else {
                            listener.onError(errorMessage(error));
                        }
                    }
                }));
    }

    private static Map<String, String> credentials(String username, String password, boolean secure,
                                                   boolean tls, boolean isQrCode) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        // In secure mode the plain password is not sent. "info" is the MD5 hex of the password's
        // MD5 hex plus a fixed suffix, and "data" is the MD5 hex of the password plus the same
        // suffix.
        if (secure) {
            // same hashing as the app token request
            params.put("info", AppUtils.md5Hex(AppUtils.md5Hex(password) + "@examplecorp"));
            params.put("data", AppUtils.md5Hex(password + "@examplecorp"));
        } else {
            params.put("password", password);
        }
        // Transport and QR origin are sent as text flags: "tls" or "tcp", and "1" or "0".
        params.put("transport", tls ? "tls" : "tcp");
        params.put("qrcode", isQrCode ? "1" : "0");
        return params;
    }

    /**
     * Stores the credentials, the SIP account and the app token of a successful login.
     *
     * @return sip username, sip password and SIP domain
     */
    private static String[] saveAccount(Context context, String server, String username, String password,
                                        JSONObject response) {
        // Each SIP field falls back to the login value when the server leaves it out; a response
        // without sipUsername makes the SIP user the login username.
        String sipUsername = response.optString("sipUsername", username);
        String sipPassword = response.optString("sipPassword", password);
        String domain = response.optString("domain", server);
        AccountPrefs.setAccount(context, sipUsername, sipPassword, domain);
        AccountPrefs.setFullName(context, response.optString("name"));
        // whether the server serves the number's statuses, time slots and schedule over REST
        AppUtils.setHttpNumberingPlan(context, response.optBoolean("httpNumberingPlan"));
        // The same response flag also sets the enabled setting, so both start equal after each
        // login.
        AppUtils.setHttpNumberingPlanEnabled(context, response.optBoolean("httpNumberingPlan"));
        AppUtils.setLastLoginServerVersion(context, response.optString("version"));
        // the features the server permits the user (PermissionInfo: all that it does not withhold)
        JSONObject permission = response.optJSONObject("permission") != null ? response.optJSONObject("permission") : new JSONObject();
        AppUtils.savePermissionInfo(context, PermissionInfo.fromJson(permission));
        // the virtual meetings: only those the server names as permitted
        PermissionUtils.setMeetingEnabled(context, permission.optBoolean("virtualMeeting"));
        PermissionUtils.setAddEnabled(context, permission.optBoolean("virtualMeetingAdd"));
        PermissionUtils.setEditEnabled(context, permission.optBoolean("virtualMeetingEdit"));
        PermissionUtils.setDeleteEnabled(context, permission.optBoolean("virtualMeetingDelete"));
        PermissionUtils.setDialoutEnabled(context, permission.optBoolean("virtualMeetingDialout"));
        String token = response.optString("token");
        // An empty or missing token means saveToken is not called, so whatever the session already
        // holds is not overwritten.
        if (!token.isEmpty()) {
            AddressUtils.getInstance(context).saveToken(token);
        }
        return new String[]{sipUsername, sipPassword, domain};
    }

    private static String errorMessage(VolleyError error) {
        if (error.networkResponse == null) {
            return "Unable to connect to the server.";
        }
        // When a response exists, Volley's own message wins; otherwise the status is shown, so a
        // 500 with no message gives "Login failed (500).".
        return error.getMessage() != null ? error.getMessage() : "Login failed (" + error.networkResponse.statusCode + ").";
    }

    /** Keeps the user's broadcast lists as the server listed them (BroadcastListFetcher), for the broadcast-list screen. */
    public static void initBroadcastList(Context context, JSONArray list) {
        // Stored as the array's JSON text and written asynchronously by apply; each call replaces
        // the whole list.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref.key.broadcast.list", list.toString()).apply();
    }

    public static JSONArray getBroadcastList(Context context) {
        try {
            // Nothing stored reads as "[]", an empty array; text that fails to parse also yields
            // an empty array rather than an exception.
            return new JSONArray(PreferenceManager.getDefaultSharedPreferences(context).getString("pref.key.broadcast.list", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
