/*
 * Success handler for the status-and-time-slot request. It parses the number statuses first,
 * because the time-slot parser links each slot to one of them. It then hands both maps and the
 * user's id to the callback. Missing keys or bad values throw, and the exception is rethrown
 * unchecked instead of being reported through onFailure.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StatusSuccessListener extends ApiRequest.ResponseLogger {

    public final TimeSlotRepository.ResultCallback callback;

    @Override
    public void onResponse(JSONObject response) {
        try {
            Intrinsics.checkNotNullParameter(response, "response");
            // Base logging runs after the null check and before any parsing.
            super.onResponse(response);
            TimeSlotRepository repository = TimeSlotRepository.INSTANCE;
            JSONArray numberStatusList = response.getJSONArray("numberStatusList");
            Intrinsics.checkNotNullExpressionValue(numberStatusList, "getJSONArray(...)");
            HashMap<String, Status> numberStatuses = repository.parseNumberStatuses(numberStatusList);
            JSONArray viewableTimeSlots = response.getJSONArray("viewableTimeSlots");
            Intrinsics.checkNotNullExpressionValue(viewableTimeSlots, "getJSONArray(...)");
            // Needs the status map built above, since slots look up their status by id in it.
            HashMap<String, Timeslot> timeSlots = repository.parseTimeSlots(viewableTimeSlots, numberStatuses);
            TimeSlotRepository.ResultCallback resultCallback = this.callback;
            if (resultCallback != null) {
                // userNumber is read only when a callback exists, so without one a missing
                // userNumber is never noticed.
                JSONObject userNumber = response.getJSONObject("userNumber");
                Intrinsics.checkNotNullExpressionValue(userNumber, "getJSONObject(...)");
                resultCallback.onLoaded(numberStatuses, timeSlots, repository.parseId(userNumber));
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as JSONException leave through rethrow, because the override
            // cannot declare them.
            throw rethrow(thrown);
        }
    }

    public StatusSuccessListener(ApiRequest.RequestType requestType, TimeSlotRepository.ResultCallback callback) {
        super(requestType);
        this.callback = callback;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged,
        // and no return value is ever produced.
        throw (T) thrown;
    }
}
