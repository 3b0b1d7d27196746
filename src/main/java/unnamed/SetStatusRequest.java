/*
 * Sends the caller's status as JSON through the setMyStatus request, using a client built from the
 * saved network settings. A response is logged and then reported through onSuccess. Request errors
 * and a failure to build the JSON both reach onError with a message.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SetStatusRequest extends NetworkSettings {

    public static void updateStatus(Context context, Location2 dpStatusInfo, final StatusCallback callback) {
        try {
            SecureXmlClient client = createClient(context);
            client.requestWithJson("setMyStatus", dpStatusInfo.toJson(), new SecureXmlClient.JsonCallback() {
                @Override
                public void onJsonSuccess(JSONObject json) {
                    Logger.log(json.toString());
                    callback.onSuccess();
                }

                @Override
                public void onError(String message) {
                    callback.onError(message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }

    }

    public interface StatusCallback extends ErrorListener {
        void onSuccess();

    }
}
