/*
 * Keeps one process-wide holder for the REST session: a lazily made Volley queue that every added
 * request goes through, and a private preferences file that holds the app token and an HTTPS
 * address. When the address is empty, the login server from the account preferences is used
 * instead. clear wipes the token and the address together, while reset only cancels queued work.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.linphone.RootApplication;

/**
 * The REST session: the request queue, the app token and the HTTPS address of the server
 * (the primary or the backup one, switched by the failover monitor).
 */
public final class AddressUtils {
    public static final String PREFS = "com.welsanor.frsiplibrary.network.session";
    public static final String KEY_TOKEN = "APP_TOKEN";
    public static final String KEY_HTTPS_ADDRESS = "HTTPS_ADDRESS";
    /**
     * Made on the first getInstance call; the constructor keeps only the application context, so
     * the holder does not hold on to an activity.
     */
    public static AddressUtils instance;

    public final Context context;
    public RequestQueue requestQueue;

    public AddressUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AddressUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AddressUtils(context);
        }
        return instance;
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Synchronized so that concurrent first calls share one queue instead of building two.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addRequest(Request<T> request) {
        getRequestQueue().add(request);
    }

    public String getToken() {
        // Returns an empty string, not null, when no token was saved or after invalidateToken.
        return getPrefs(context).getString(KEY_TOKEN, "");
    }

    public String getAppToken() {
        return getToken();
    }

    public void saveToken(String token) {
        getPrefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public void invalidateToken() {
        getPrefs(context).edit().remove(KEY_TOKEN).apply();
    }

    /**
     * Cancels the pending requests.
     */
    public synchronized void reset() {
        if (requestQueue != null) {
            // The filter accepts every request, so all pending requests on this queue are
            // cancelled; the queue itself stays usable for new requests.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /**
     * Forgets the app token and the HTTPS address of the session.
     */
    public void clear() {
        getPrefs(context).edit().clear().apply();
    }

    public static String getHttpsAddress(Context context) {
        return getPrefs(context).getString(KEY_HTTPS_ADDRESS, "");
    }

    public static void setHttpsAddress(Context context, String address) {
        getPrefs(context).edit().putString(KEY_HTTPS_ADDRESS, address).apply();
    }

    /**
     * The host[:port] that REST requests go to.
     */
    public static String getServerAddress(Context context) {
        String address = getHttpsAddress(context);
        // Example: with no saved HTTPS address, the empty default falls back to the login server;
        // once an address has been set, it is used instead.
        return address.isEmpty() ? AccountPrefs.getLoginServer(context) : address;
    }

    public static String getUserAgent(Context context) {
        Application application = (Application) context.getApplicationContext();
        // Any Application other than the app's own class gets the fixed user agent string.
        if (application instanceof RootApplication) {
            return ((RootApplication) application).getUserAgent();
        }
        return "frSIP-Mobile";
    }

    /**
     * Devices up to Android 10 identify as the legacy desk client.
     */
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q;
    }
}
