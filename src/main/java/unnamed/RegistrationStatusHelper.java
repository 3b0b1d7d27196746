/*
 * Keeps one integer status in a private SharedPreferences file and registers the push token with
 * the server. registerPushToken skips the network when the stored status is already 1, unless
 * force is set. Otherwise it sends a DeviceRegister request and stores 1 or 2 from the response's
 * success flag, or 2 on a network error. After storing the status it calls the optional callback.
 * uploadToken is the same call with the account taken from AccountPrefs and enabled set to true.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps whether the push token is registered on the server (0 = not registered, 1 = registered,
 * 2 = registration failed) and registers it (device/register).
 */
public final class RegistrationStatusHelper {
    public static final String PREFS = "com.welsanor.frsiplibrary.fcm.RegistrationStatusHelper";
    public static final String KEY_STATUS = "REGISTRATION_STATUS";

    public interface RegistrationCallback {
        void onFailure(String response);

        void onSuccess();
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getStatus(Context context) {
        // Returns 0 when the key was never written or after clear().
        return getPrefs(context).getInt(KEY_STATUS, 0);
    }

    public static void updateRegistrationStatus(Context context, int status) {
        // apply returns at once; getStatus sees the new value immediately, while the disk write
        // finishes in the background.
        getPrefs(context).edit().putInt(KEY_STATUS, status).apply();
    }

    public static void updateRegistrationStatus(Context context, int status, boolean commit) {
        SharedPreferences.Editor editor = getPrefs(context).edit().putInt(KEY_STATUS, status);
        // commit blocks until the value is written to disk; apply returns at once.
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void clear(Context context) {
        // Removing the key makes getStatus fall back to 0, so the next registerPushToken call
        // sends a request even without force.
        getPrefs(context).edit().clear().apply();
    }

    public static void uploadToken(Context context, String host, String voipToken, String pushToken,
                                   boolean force, RegistrationCallback callback) {
        registerPushToken(context, AccountPrefs.getAccount(context), voipToken, pushToken, true, force, callback);
    }

    public static void registerPushToken(final Context context, String account, String voipToken, String pushToken,
                                         boolean enabled, boolean force, final RegistrationCallback callback) {
        // For example, status 1 with force false reports success without any request; status 0 or
        // 2 sends one. The callback may be null.
        if (!force && getStatus(context) == 1) {
            if (callback != null) callback.onSuccess();
            return;
        }
        AddressUtils session = AddressUtils.getInstance(context);
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("token", pushToken);
        params.put("voipToken", voipToken);
        // The server receives the flag as the string "1" or "0".
        params.put("enabled", enabled ? "1" : "0");
        params.put("uuid", AppUtils.DeviceIdHolder.getDeviceId2(context));
        BaseRequest.RequestType requestType = BaseRequest.RequestType.DeviceRegister;
        session.addRequest(new BaseRequest(session, requestType, params, null,
                new BaseRequest.JsonResponseListener(requestType) {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The base listener runs first, so its own handling happens before the
                        // status is stored.
                        super.onResponse(response);
                        // A response without "success" counts as a failure: the status becomes 2
                        // and onFailure gets the whole JSON text.
                        boolean success = response.optBoolean("success", false);
                        updateRegistrationStatus(context, success ? 1 : 2);
                        if (callback == null) return;
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(response.toString());
                        }
                    }
                }, new BaseRequest.BaseErrorListener(session, requestType, null) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        updateRegistrationStatus(context, 2);
                        // String.valueOf turns a null message into the text "null", so onFailure
                        // never receives null.
                        if (callback != null) callback.onFailure(String.valueOf(error.getMessage()));
                    }
                }));
    }
}
