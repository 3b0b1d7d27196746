/*
 * Posts a paged BMS alarm query through the shared AddressUtils client and reports the JSON
 * result, or an error, to an optional listener. An invalid token makes the error listener send a
 * local automatic sign-out broadcast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

public class BmsAlarmRequest {

    public interface BmsAlarmListener {
        void onError();

        void onSuccess(JSONObject alarms);
    }

    public static void fetchBmsAlarms(final Context context, String user, boolean missed, int page, int start, int limit, final BmsAlarmListener listener) {
        AddressUtils client = AddressUtils.getInstance(context);
        BaseRequest.RequestType alarmRequestType = BaseRequest.RequestType.GetBmsAlarm;
        HashMap<String, String> postParams = new HashMap<>();
        // All paging values are sent as decimal strings. For example, page 2, start 40 and limit
        // 20 become "2", "40" and "20", and missed is sent as "1" or "0".
        postParams.put("page", page + "");
        postParams.put("start", start + "");
        postParams.put("limit", limit + "");
        postParams.put("missed", missed ? "1" : "0");
        HashMap<String, String> headers = new HashMap<>();
        // The user is sent as a request header, not as a post parameter.
        headers.put("user", user);
        BaseRequest.JsonResponseListener response = new BaseRequest.JsonResponseListener(alarmRequestType) {
            @Override
            public void onResponse(JSONObject response2) {
                // The base handling runs before the caller is notified. A null listener is allowed
                // and receives nothing.
                super.onResponse(response2);
                if (listener != null) {
                    listener.onSuccess(response2);
                }
            }
        };
        BaseRequest.BaseErrorListener errorListener = new BaseRequest.BaseErrorListener(client, alarmRequestType, new BaseRequest.BaseErrorListener.TokenInvalidCallback() {
            @Override
            public void onInvalidToken() {
                // Sent only through LocalBroadcastManager, so only receivers registered in this
                // process see the sign-out.
                Intent intent = new Intent("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (listener != null) {
                    listener.onError();
                }
            }
        };
        BaseRequest request = new BaseRequest(client, alarmRequestType, postParams, headers, response, errorListener);
        client.addRequest(request);
    }
}
