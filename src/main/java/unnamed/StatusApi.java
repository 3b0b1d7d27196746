/*
 * Builds and sends the REST requests that create, update and delete a number's statuses, turning a
 * Status and its two step lists into form parameters. Each change goes through send, which queues
 * an ApiRequest on the shared client with success and error listeners tied to the caller's
 * callback. sendForJson instead hands the answer to a JsonListener and routes a JSONException to
 * the error callback.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** REST calls that change the number statuses; each answers {"success": true} or an error. */
public final class StatusApi {

    /** Sends a request whose answer only tells success, to {@code callback}. */
    public static void send(Context context, ApiRequest.RequestType requestType, Map<String, String> params, Map<String, String> paramValues, RequestScheduler.Callback callback) {
        AddressUtils apiClient = AddressUtils.getInstance(context);
        apiClient.addRequest(new ApiRequest(apiClient, requestType, params, paramValues,
                new SuccessListener(requestType, callback), new ErrorListener(context, apiClient, requestType, callback)));
    }

    /** Sends a request whose answer {@code onJson} reads; errors go to {@code onError}. */
    public static void sendForJson(Context context, ApiRequest.RequestType requestType, Map<String, String> params, Map<String, String> paramValues, final JsonListener onJson, final RequestScheduler.Callback onError) {
        AddressUtils apiClient = AddressUtils.getInstance(context);
        final ApiRequest.ResponseLogger logger = new ApiRequest.ResponseLogger(requestType);
        apiClient.addRequest(new ApiRequest(apiClient, requestType, params, paramValues,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        logger.onResponse(response);
                        // A JSONException thrown while the listener reads the answer is reported
                        // as a non-forbidden error with its message, instead of escaping the
                        // Volley callback.
                        try {
                            onJson.onJson(response);
                        } catch (JSONException e) {
                            onError.onError(false, e.getMessage());
                        }
                    }
                }, new ErrorListener(context, apiClient, requestType, onError)));
    }

    public interface JsonListener {
        void onJson(JSONObject response) throws JSONException;
    }

    /**
     * Builds the one-entry paramValues map that names which record a request acts on.
     */
    public static Map<String, String> idParam(String key, String id) {
        Map<String, String> values = new HashMap<>();
        values.put(key, id);
        return values;
    }

    public static void createStatus(Context context, String numberId, Status status, RequestScheduler.Callback callback) {
        // A new status has no id yet, so it is addressed by its number's id; update and delete use
        // the status id.
        send(context, ApiRequest.RequestType.StatusCreate, toParams(status), idParam("number_id", numberId), callback);
    }

    public static void updateStatus(Context context, Status status, RequestScheduler.Callback callback) {
        send(context, ApiRequest.RequestType.StatusUpdate, toParams(status), idParam("id", status.getId()), callback);
    }

    public static void deleteStatus(Context context, String statusId, RequestScheduler.Callback callback) {
        send(context, ApiRequest.RequestType.StatusDelete, null, idParam("id", statusId), callback);
    }

    public static Map<String, String> toParams(Status status) {
        Map<String, String> params = new HashMap<>();
        params.put("display", status.getName());
        params.put("desc", status.getDescription());
        // Page 0 holds the normal steps and page 1 the busy steps, matching Status.getSteps.
        params.put("steps", stepsJson(status.getSteps(0)).toString());
        params.put("busysteps", stepsJson(status.getSteps(1)).toString());
        return params;
    }

    public static JSONArray stepsJson(List<Step> steps) {
        JSONArray array = new JSONArray();
        try {
            for (Step step : steps) {
                array.put(new JSONObject().put("step", "" + step.getStep())
                        .put("step_type", stepType(step)).put("parameter", stepParameter(step)));
            }
        } catch (JSONException e) {
            // If one entry fails to build, the error is logged and the array built so far is
            // returned, so later steps are dropped.
            Logger.log(e.toString());
        }
        return array;
    }

    public static String stepType(Step step) {
        // Any step that is neither a DialStep nor a VoicemailStep, including a plain Step, is sent
        // as hangup.
        return step instanceof DialStep ? "dial" : step instanceof VoicemailStep ? "voicemail" : "hangup";
    }

    /** The step's parameter list, as TimeSlotRepository.parseSteps reads it back. */
    public static String stepParameter(Step step) {
        if (step instanceof DialStep) {
            DialStep dial = (DialStep) step;
            // Fields are positional: destination at index 0, then option1, option2, option4,
            // option6, the self-extension marker and option11 at indexes 1, 2, 4, 6, 8 and 11,
            // with empty fields between. Example: "100" with option1 on and the rest off or null
            // gives "100,1,0,,0,,,,,,,0".
            return dial.destination + "," + flag(dial.option1) + "," + flag(dial.option2) + ",," + flag(dial.option4)
                    + ",," + (dial.option6 == null ? "" : dial.option6) + ",," + (dial.selfExtension ? "{SELFEXT}" : "")
                    + ",,," + flag(dial.option11);
        }
        if (step instanceof VoicemailStep) {
            // The mode indexes VoicemailStep.MODES, so it must be a valid index; it follows an
            // empty first field.
            return "," + VoicemailStep.MODES[((VoicemailStep) step).getMode()];
        }
        return "";
    }

    public static String flag(boolean on) {
        return on ? "1" : "0";
    }
}
