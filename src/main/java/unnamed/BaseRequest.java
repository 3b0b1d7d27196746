/*
 * Builds Volley requests that expect a JSON object from the server's REST API, taking the URL
 * path, HTTP method, headers and form fields from a RequestType. The first constructor gets the
 * method and full URL from static helpers before any field is set, then keeps POST parameters in
 * extraParams. Volley later calls getHeaders, getBody (which goes through getParams) and
 * parseNetworkResponse on the request. GET parameters are appended to the URL, POST parameters
 * become an application/x-www-form-urlencoded body, and most types send the app token captured at
 * construction. JsonResponseListener logs responses, and BaseErrorListener invalidates the session
 * token when the server answers 401.
 */
package unnamed;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.welsanor.frsiplibrary.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the base Request class for handling all the network request to the
 * server. Steps to build up a request and make sure it is sent to the correct
 * API: 1. Add the RequestType in the RequestType enum. 2. Add a switch/case
 * in buildUrlPath() method. 3. Add a switch/case in resolveMethod() to set
 * whether it is a GET or POST method. 4. Edit getParams() method if any extra
 * data is needed.
 */
public class BaseRequest extends JsonRequest<JSONObject> {
    public static final String TAG = BaseRequest.class.getSimpleName();

    /**
     * Each constant needs a case in buildUrlPath and describeType, a place in resolveMethod if it
     * is POST, and an entry in allTypes; getHeaders and getParams also single out a few constants
     * by name.
     */
    public enum RequestType {
        AppTokenRequest,
        AppTokenExpire,
        AppTokenRefresh,
        DeviceRegister,
        DeviceUnRegister,
        LogoutAllDevice,
        Login,
        Login_With_Gcm,
        ValidateTwoFaOtp,
        ChangePassword,
        ForgotPassword,
        SearchCorporateContact,
        GetPickupNeighbour,
        GetPickupPrefix,
        GetBmsAlarm,
        AcknowledgeBmsAlarm,
        PrepareCall,
        BlockListCreate,
        BlockListDelete,
        ChangeUserExtra,
        GetExtras,
        GetPermissions,
        GetBroadcastList,
        GetBlockList,
        GetVoiceMailCount,
        GetPresence,
        SetPresence;

        /**
         * Returns a new array on each call, listing all 27 constants in declaration order; a
         * constant added to the enum appears here only if it is also added by hand.
         */
        public static RequestType[] allTypes() {
            RequestType[] types = {
                    AppTokenRequest,
                    AppTokenExpire,
                    AppTokenRefresh,
                    DeviceRegister,
                    DeviceUnRegister,
                    LogoutAllDevice,
                    Login,
                    Login_With_Gcm,
                    ValidateTwoFaOtp,
                    ChangePassword,
                    ForgotPassword,
                    SearchCorporateContact,
                    GetPickupNeighbour,
                    GetPickupPrefix,
                    GetBmsAlarm,
                    AcknowledgeBmsAlarm,
                    PrepareCall,
                    BlockListCreate,
                    BlockListDelete,
                    ChangeUserExtra,
                    GetExtras,
                    GetPermissions,
                    GetBroadcastList,
                    GetBlockList,
                    GetVoiceMailCount,
                    GetPresence,
                    SetPresence
            };
            return types;
        }
    }

    /**
     * Decides which headers getHeaders sends and which device fields getParams adds to the body.
     */
    public RequestType requestType;
    public Context context;
    public AddressUtils session;
    /** The app token when the request was made: a sign-out clears the session while its unregister is queued. */
    public String appToken;

    /**
     * Set only by the first constructor and only for POST types; getParams copies it into the form
     * body. It stays null for GET types, whose params are already in the URL, and for the second
     * constructor.
     */
    public Map<String, String> extraParams;

    /**
     * Creates a request of the given type.
     *
     * @param dpWebApiSession
     *            The session providing the context and the app token.
     * @param requestType
     *            The RequestType of this request.
     * @param params
     *            A {@link Map} containing parameters to be passed on to the
     *            server.
     * @param extras
     *            A {@link Map} containing extra parameters that are required
     *            to construct the URL path.
     * @param responseListener
     *            Receives the parsed response.
     * @param errorListener
     *            Receives request errors.
     */
    public BaseRequest(AddressUtils dpWebApiSession,
                       RequestType requestType, Map<String, String> params,
                       Map<String, String> extras,
                       Response.Listener<JSONObject> responseListener,
                       Response.ErrorListener errorListener
    ) {
        // The super call must come first, so the method and URL come from static helpers fed by
        // the session's context. This is the only resolveMethod call with logging on, which gives
        // one log line per request. The body is null here because getBody builds it from
        // getParams.
        super(resolveMethod(requestType, true), buildFullUrl(dpWebApiSession.getContext(), requestType, params, extras), null, responseListener,
                errorListener);

        /*
         * Use a timeout of 15 seconds. Login requests are not retried, all
         * other requests are retried up to 3 times.
         */
        this
                .setRetryPolicy(new DefaultRetryPolicy(15000, retryCountFor(requestType),
                        1.0f));

        // With caching off, a repeated request always reaches the network instead of being
        // answered from Volley's cache.
        setShouldCache(false);

        // 1 = POST: the params are sent in the body
        if (resolveMethod(requestType, false) == 1) {
            // The same resolveMethod check without logging; 1 equals Volley's Request.Method.POST,
            // so only POST types keep their params for the body.
            this.extraParams = params;
        }

        this.context = dpWebApiSession.getContext();
        this.session = dpWebApiSession;
        // getHeaders sends this copy, not whatever token the session holds when Volley actually
        // runs the request.
        this.appToken = dpWebApiSession.getAppToken();
        this.requestType = requestType;
    }

    /**
     * Sends a method, URL and body built by the caller. No extraParams are set and requestType is
     * fixed below, so getParams returns an empty map and getBody falls back to requestBody. The
     * retry count is 3 whatever the request is.
     */
    public BaseRequest(AddressUtils dpWebApiSession, int method, String url,
                        String requestBody,
                        Response.Listener<JSONObject> responseListener,
                        Response.ErrorListener errorListener
    ) {
        super(method, url, requestBody, responseListener,
                errorListener);

        /*
         * Use a timeout of 15 seconds and retry up to 3 times.
         */
        this
                .setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f));

        setShouldCache(false);

        this.context = dpWebApiSession.getContext();
        this.session = dpWebApiSession;
        this.appToken = dpWebApiSession.getAppToken();
        // As DeviceRegister, getHeaders adds the app token header and getParams adds no device
        // fields.
        this.requestType = RequestType.DeviceRegister;
    }

    /**
     * This method builds up the URL path from the arguments depending on the
     * request type.
     */
    public static String buildUrlPath(Context context,
                                       RequestType requestType, Map<String, String> params,
                                       Map<String, String> extras
    ) {
        // Every current constant has a case. A constant without one leaves null here, and the
        // concatenation in buildFullUrl then writes the text "null" into the URL.
        String urlPath = null;
        // The app-specific segment comes from a string resource; the presence, password,
        // phonebook, pickup-group and BMS alarm paths do not use it.
        String appUrl = context.getString(R.string.appUrl);

        switch (requestType) {

            case AppTokenRequest:
                // Paths start with a verb word and never with '/', because getBaseUrl already ends
                // in one; this case gives post/<appUrl>/token/request with the resource value in
                // place of <appUrl>.
                urlPath = "post/" + appUrl + "/" + "token/request";
                break;

            case AppTokenExpire:
                urlPath = "post/" + appUrl + "/" + "token/expire";
                break;

            case AppTokenRefresh:
                urlPath = "post/" + appUrl + "/" + "token/refresh";
                break;

            case DeviceRegister:
                urlPath = "post/" + appUrl + "/" + "device/register";
                break;

            case DeviceUnRegister:
                urlPath = "post/" + appUrl + "/" + "device/unregister";
                break;

            case LogoutAllDevice:
                urlPath = "post/" + appUrl + "/" + "device/logoutall";
                break;

            case Login:
            // Both constants share one endpoint; getHeaders and getParams treat them the same, and
            // only describeType tells them apart.
            case Login_With_Gcm:
                urlPath = "post/" + appUrl + "/" + "device/login";
                break;

            case ValidateTwoFaOtp:
                urlPath = "post/" + appUrl + "/" + "device/login/validate";
                break;

            case AcknowledgeBmsAlarm:
                urlPath = "post/bms/alarm/acknowledge";
                break;

            case PrepareCall:
                urlPath = "post/" + appUrl + "/call";
                break;

            case BlockListCreate:
                urlPath = "post/" + appUrl + "/blocklist";
                break;

            case BlockListDelete:
                // The delete/ and put/ prefixes here and below are only path text: resolveMethod
                // sends BlockListDelete, ChangeUserExtra and SetPresence as POST.
                urlPath = "delete/" + appUrl + "/blocklist";
                break;

            case ChangeUserExtra:
                urlPath = "put/" + appUrl + "/extra/";
                break;

            case SetPresence:
                urlPath = "put/healthcare/presence";
                break;

            case ChangePassword:
                urlPath = "v1/put/personal/password";
                break;

            case ForgotPassword:
                // The empty path sends this request to the base URL itself.
                urlPath = "";
                break;

            case SearchCorporateContact:
                urlPath = "get/phonebook/corporatephonebook/view/list";
                break;

            case GetPickupNeighbour:
                // extras must be non-null for this case and for the GetPermissions, GetBmsAlarm
                // and GetPresence cases, and a missing key appends the text "null". Here and in
                // GetPermissions the value is appended without encoding.
                urlPath = "get/user/callpickupgroup/pickupneighbours/" +
                        extras.get("extension");
                break;

            case GetPickupPrefix:
                urlPath = "get/user/callpickupgroup/pickupprefix";
                break;

            case GetExtras:
                urlPath = "get/" + appUrl + "/" + "extra/view/list";
                break;

            case GetPermissions:
                urlPath = "get/" + appUrl + "/" + "permission/" +
                        extras.get("user");
                break;

            case GetBroadcastList:
                urlPath = "get/" + appUrl + "/" + "broadcastlist/view/list";
                break;

            case GetBlockList:
                urlPath = "get/" + appUrl + "/" + "blocklist/view/list";
                break;

            case GetVoiceMailCount:
                urlPath = "get/" + appUrl + "/" + "mwi";
                break;

            case GetBmsAlarm:
                // Encoded as a path segment, so a space becomes %20 and '/' becomes %2F, which
                // keeps the value inside one segment.
                urlPath = "get/bms/alarm/view/list/user/" +
                        encodeUrlPart(extras.get("user"), true);
                break;

            case GetPresence:
                urlPath = "get/healthcare/presence/" +
                        encodeUrlPart(extras.get("username"), true);
                break;
        }

        // handles GET params by appending to the request URL
        if ((resolveMethod(requestType, false) == 0)
                && (params != null)) {
            // Only GET types reach this loop; POST params go to the body instead. With params
            // {q="a b"} the path gains ?q=a+b, and further entries follow the map's own iteration
            // order, joined by '&'.
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    urlPath += "?";
                    isFirst = false;
                } else {
                    urlPath += "&";
                }
                urlPath += encodeUrlPart(entry.getKey(), false) + "="
                        + encodeUrlPart(entry.getValue(), false);
            }
        }

        return urlPath;
    }

    /**
     * URL-encodes a path segment or query part as UTF-8; null stays null.
     */
    private static String encodeUrlPart(String value, boolean pathSegment) {
        // Null passes through, so a caller that concatenates the result gets the text "null".
        if (value == null) {
            return null;
        }
        try {
            String encoded = URLEncoder.encode(value, "UTF-8");
            // URLEncoder does form encoding, where a space becomes '+', but path segments need
            // %20. A literal '+' in the input is already %2B, so the replace cannot touch it: "a+b
            // c" becomes a%2Bb%20c.
            return pathSegment ? encoded.replace("+", "%20") : encoded;
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this fallback to the raw value is not reached.
            return value;
        }
    }

    /**
     * This method decides whether the HTTP request is a POST (1) or GET (0).
     */
    public static int resolveMethod(RequestType requestType, boolean isLog) {
        // Types not listed below stay 0, meaning GET, and the 17 listed types are POST. 0 and 1
        // equal Volley's Request.Method.GET and POST, which is why the constructor passes the
        // result straight to the superclass.
        int requestMethod = 0;

        switch (requestType) {

            case AppTokenRequest:
            case AppTokenExpire:
            case AppTokenRefresh:
            case DeviceRegister:
            case DeviceUnRegister:
            case LogoutAllDevice:
            case Login:
            case Login_With_Gcm:
            case ValidateTwoFaOtp:
            case ChangePassword:
            case ForgotPassword:
            case AcknowledgeBmsAlarm:
            case PrepareCall:
            case BlockListCreate:
            case BlockListDelete:
            case ChangeUserExtra:
            case SetPresence:
                requestMethod = 1;
                break;
        }

        // Only the constructor's super call passes true; buildUrlPath and the constructor's second
        // check pass false, so each request is logged once.
        if (isLog) {
            Logger.log("********** Request: "
                    + describeType(requestType)
                    + " "
                    + (requestMethod == 1 ? "(POST)"
                    : "(GET)")
                    + " **********");
        }

        return requestMethod;
    }

    /**
     * Returns the current description string of the request type. this can be
     * used for debugging purposes. If the current string is not defined, then
     * "n/a" is returned.
     */
    public static String describeType(RequestType requestType) {
        // Used for log lines and as BaseErrorListener's request name; some labels are spaced
        // phrases rather than the constant's name. A null type makes the switch throw
        // NullPointerException.
        switch (requestType) {

            case AppTokenRequest:
                return "App Token Request";
            case AppTokenExpire:
                return "AppTokenExpire";
            case AppTokenRefresh:
                return "App Token Refresh";
            case DeviceRegister:
                return "DeviceRegister";
            case DeviceUnRegister:
                return "DeviceUnRegister";
            case LogoutAllDevice:
                return "LogoutAllDevice";
            case Login:
                return "Login";
            case Login_With_Gcm:
                return "Login with registration ID";
            case ValidateTwoFaOtp:
                return "2FA OTP Validation";
            case ChangePassword:
                return "ChangePassword";
            case ForgotPassword:
                return "ForgotPassword";
            case SearchCorporateContact:
                return "SearchCorporateContact";
            case GetPickupNeighbour:
                return "GetPickupNeighbour";
            case GetPickupPrefix:
                return "GetPickupPrefix";
            case AcknowledgeBmsAlarm:
                return "AcknowledgeBmsAlarm";
            case PrepareCall:
                return "PrepareCall";
            case BlockListCreate:
                return "BlockListCreate";
            case BlockListDelete:
                return "BlockListDelete";
            case ChangeUserExtra:
                return "ChangeUserExtra";
            case GetExtras:
                return "GetExtras";
            case GetPermissions:
                return "GetPermissions";
            case GetBroadcastList:
                return "GetBroadcastList";
            case GetBlockList:
                return "GetBlockList";
            case GetVoiceMailCount:
                return "GetVoiceMailCount";
            case GetBmsAlarm:
                return "GetBmsAlarm";
            case GetPresence:
                return "GetPresence";
            case SetPresence:
                return "SetPresence";
        }
        // Every current constant returns above, so only a constant added without a case reaches
        // this line.
        return "n/a";
    }

    /**
     * Login types get no retry, so their credentials are posted once. With Volley's
     * DefaultRetryPolicy and a multiplier of 1.0, each retry adds the current timeout to itself,
     * so other types wait 15, 30, 60 and then 120 seconds over their four attempts.
     */
    public final int retryCountFor(RequestType requestType) {
        if ((requestType == RequestType.Login)
                || (requestType == RequestType.Login_With_Gcm)) {
            return 0;
        }
        return 3;
    }

    /**
     * Returns the base API url of the current server.
     */
    public static String getBaseUrl(Context context) {
        String baseUrl = "https://"
                + AddressUtils.getServerAddress(context)
                + "/RESTful/index.php/";
        return baseUrl;
    }

    /**
     * Returns the url of the corresponding request type.
     */
    public static String buildFullUrl(Context context,
                                       RequestType requestType, Map<String, String> params,
                                       Map<String, String> extras
    ) {
        String url = getBaseUrl(context)
                + buildUrlPath(context, requestType, params, extras);
        // Logs the full URL, which for GET types includes the encoded query parameters.
        Logger.log("Url: " + url);
        return url;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built each time Volley asks for headers, so the timestamp reflects when the
        // headers are read, not when the request was created.
        Map<String, String> headers = new HashMap<String, String>();

        headers.put("Content-Type", "application/x-www-form-urlencoded");
        Logger.log("Header: Content-Type = application/x-www-form-urlencoded");

        String userAgent = AddressUtils.getUserAgent(context);
        headers.put("User-Agent", userAgent);
        Logger.log("User-Agent: " + userAgent);

        // Integer division truncates to whole seconds: a millisecond value of 1500 gives "1".
        String timestamp = "" + (AppUtils.currentTimeMillis() / 1000);
        headers.put("X-Client-Timestamp", timestamp);
        Logger.log("Header: X-Client-Timestamp = " + timestamp);

        // Login, 2FA validation and token request do NOT carry the app token header.
        if (!((requestType == RequestType.Login)
                || (requestType == RequestType.Login_With_Gcm)
                || (requestType == RequestType.AppTokenRequest)
                || (requestType == RequestType.ValidateTwoFaOtp))) {
            // All other types, including requests from the second constructor, send the token
            // captured in the constructor; the log line masks its value.
            headers.put("X-frSIP-App-Token", appToken);
            Logger.log("Header: X-frSIP-Mobile = ***");
        } else {
            Logger.log("Header: X-frSIP-Mobile = n/a");
        }

        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Rebuilt from the current fields on every call; getBody calls this to form the POST body.
        Map<String, String> params = new HashMap<>();

        // Copying leaves the caller's map unchanged when the type-specific fields below are added.
        if (extraParams != null) {
            for (String key : extraParams.keySet()) {
                params.put(key, extraParams.get(key));
            }
        }

        // These device fields are put after the copy, so they overwrite any caller params with the
        // same keys.
        if ((requestType == RequestType.Login)
                || (requestType == RequestType.Login_With_Gcm)
                || (requestType == RequestType.ValidateTwoFaOtp)) {
            params.put("uuid", AppUtils.DeviceIdHolder.getDeviceId2(context));
            String deviceModel = android.os.Build.MODEL;
            PackageInfo pInfo = null;
            // bundleId is the app's own package name, read back from PackageManager along with
            // versionName.
            String bundleID = "";
            try {
                pInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                bundleID = pInfo.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            params.put("model", deviceModel);
            params.put("version", pInfo.versionName);
            params.put("bundleId", bundleID);
            params.put("osVersion", Build.VERSION.RELEASE + "");

            // The Bluetooth adapter name is read only when an adapter exists and BLUETOOTH_CONNECT
            // is granted; otherwise deviceName falls back to the model, so with no adapter
            // deviceName equals Build.MODEL.
            BluetoothAdapter mbtAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            String deviceName = null;
            if ((mbtAdapter != null)
                    && (ContextCompat
                    .checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {
                deviceName = mbtAdapter.getName();
            }
            params.put("deviceName",
                    deviceName == null ? params.get("model") : deviceName);
            params.put("device", "Android");
        } else if (requestType == RequestType.AppTokenRequest) {
            // Token request, refresh and expire add only the device uuid to any caller params.
            // Types not named in this chain send just the copied params, possibly none.
            params.put("uuid", AppUtils.DeviceIdHolder.getDeviceId2(context));
        } else if ((requestType == RequestType.AppTokenRefresh)
                || (requestType == RequestType.AppTokenExpire)) {
            params.put("uuid", AppUtils.DeviceIdHolder.getDeviceId2(context));
        } else if (requestType == RequestType.PrepareCall) {
            // PrepareCall also sends the platform as Android.
            params.put("uuid", AppUtils.DeviceIdHolder.getDeviceId2(context));
            params.put("device", "Android");
        }

        return params;
    }

    /**
     * Logging happens only through this onResponse, so a subclass that overrides it logs only if
     * it calls super or logResponse.
     */
    public abstract static class JsonResponseListener implements Response.Listener<JSONObject> {
        public RequestType requestType;

        public JsonResponseListener(RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResponse(JSONObject response) {
            logResponse(response);
        }

        public void logResponse(JSONObject response) {
            Logger.log("Response(" + BaseRequest.describeType(requestType) + "): " + response.toString());
        }
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Decodes with the charset from the Content-Type header, defaulting to UTF-8. The body
        // must be a JSON object: an array or an empty body throws JSONException and reaches the
        // error listener as a ParseError.
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(
                    response.headers, "utf-8"));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    /**
     * Returns the request body as URL-encoded form parameters, or the request
     * body passed to the constructor when there are no parameters.
     */
    @Override
    public byte[] getBody() {
        // For POST types the form body is used. With no params, the string given to the second
        // constructor is sent, and the first constructor's null body sends nothing.
        Map<String, String> params = getParams();
        if ((params != null) && (params.size() > 0)) {
            return encodeParams(params, getParamsEncoding());
        }
        return super.getBody();
    }

    /**
     * Converts a key-value set into an application/x-www-form-urlencoded body.
     */
    private byte[] encodeParams(Map<String, String> params,
                                String paramsEncoding) {
        // Every key and value must be non-null, since URLEncoder.encode rejects null. For example
        // {a="1 2"} gives a=1+2& with a trailing '&' after the last pair.
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(),
                        paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(),
                        paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
            return null;
        }
    }

    /**
     * On any error it logs the request name and status code. A 401 also invalidates the session
     * token and then calls the optional callback; other status codes, and failures without a
     * response, are only logged.
     */
    public static class BaseErrorListener implements Response.ErrorListener {
        public interface TokenInvalidCallback {
            void onInvalidToken();
        }

        public interface TokenExpiredListener {
            void onTokenExpired();
        }

        public AddressUtils session;
        public String requestName;
        public TokenInvalidCallback tokenInvalidCallback;

        /**
         * Takes the log name as free text; the other constructor derives it from describeType.
         */
        public BaseErrorListener(AddressUtils dpWebApiSession, String requestName,
                                 TokenInvalidCallback callback) {
            this.session = dpWebApiSession;
            this.requestName = requestName;
            this.tokenInvalidCallback = callback;
        }

        public BaseErrorListener(AddressUtils dpWebApiSession, RequestType requestType,
                                 TokenInvalidCallback callback) {
            this.session = dpWebApiSession;
            this.requestName = BaseRequest.describeType(requestType);
            this.tokenInvalidCallback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.log("Error(" + requestName + "): "
                    + error.getMessage() + " " + error.toString() + " "
                    + (error.networkResponse != null ? error.networkResponse.statusCode : ""));

            // Only 401 triggers this, and the callback runs after invalidateToken has returned.
            if ((error.networkResponse != null) && (error.networkResponse.statusCode == 401)) {
                session.invalidateToken();
                Logger.log("Invalid token.");
                if (tokenInvalidCallback != null) {
                    tokenInvalidCallback.onInvalidToken();
                }
            }
        }
    }
}
