/*
 * Asks the server for an older page of a group's messages and reports the outcome through a
 * callback. The request carries the room id twice, as a URL parameter and in the post body, along
 * with the current username, the anchor message id and a count, asking for displayable messages in
 * the old direction from the anchor. Both the response handler and the error handler end in the
 * callback, so the caller hears onSuccess or onError.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMessageLoader {


    public static void loadMoreGroupMessages(final Context context, ContactInfo info, final String anchorMsgId, int count, final LoadMoreCallback callback) {

        final AddressUtils requestQueue = AddressUtils.getInstance(context);

        HashMap<String, String> urlParam = new HashMap<>();
        urlParam.put("group_id", info.getResolvedRoomId(context));

        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("unique_id", info.getResolvedRoomId(context));
        postParam.put("me", AccountPrefs.getUsername(context));
        postParam.put("msgId", anchorMsgId);
        // The count is sent as text, so 20 becomes "20".
        postParam.put("count", "" + count);
        postParam.put("displayable", "1");
        postParam.put("direction", "old");

        final ApiRequest.RequestType requestType = ApiRequest.RequestType.LoadMoreGroupMessages;
        ApiRequest apiRequest = new ApiRequest(
                requestQueue,
                requestType,
                postParam,
                urlParam,
                new ApiRequest.ResponseLogger(requestType){

                    @Override
                    public void onResponse(JSONObject jObject) {
                        super.onResponse(jObject);
                        try {
                            if (jObject.getBoolean("success")) {
                                JSONArray history = null;
                                // history is optional and is passed as null when absent. A missing
                                // fetchable or success key throws JSONException, which is reported
                                // through onError.
                                if (jObject.has("history"))
                                    history = jObject.getJSONArray("history");
                                boolean fetchable = jObject.getBoolean("fetchable");

                                callback.onSuccess(history, fetchable);

                            } else {
                                // A response with success false gives the fixed message not
                                // successful.
                                callback.onError("not successful");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(e.getMessage());
                        }

                    }
                },
                new ApiRequest.ErrorHandler(context, requestQueue, requestType){

                    @Override
                    public void logError(VolleyError error) {
                        super.logError(error);
                        // VolleyError.getMessage can be null, so onError may receive null.
                        callback.onError(error.getMessage());
                    }
                });

        // Nothing is sent until the request is handed to the queue here.
        requestQueue.addRequest(apiRequest);

    }

    /**
     * onSuccess gets the history array, possibly null, and the server's fetchable flag.
     */
    public interface LoadMoreCallback{
        void onSuccess(JSONArray history, boolean fetchable);
        void onError(String message);
    }



}
