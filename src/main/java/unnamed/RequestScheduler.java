/*
 * Singleton that sends an override schedule request to the API. scheduleOverride turns separate
 * start and end date and time integers into strings, adds them to the number and status ids in the
 * request parameters, and queues an ApiRequest on the shared AddressUtils client. Both the success
 * and the error listener wrap the same optional Callback, so the caller hears back through one
 * object however the request ends.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class RequestScheduler {
    public static final RequestScheduler INSTANCE = new RequestScheduler();

    public interface Callback {
        void onSuccess();

        void onError(boolean forbidden, String str);
    }

    public final void scheduleOverride(Context context, String numberId, String statusId, int startYear, int startMonth, int startDay, int startHour, int startMinute, int endYear, int endMonth, int endDay, int endHour, int endMinute, Callback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(numberId, "numberId");
        Intrinsics.checkNotNullParameter(statusId, "statusId");
        AddressUtils apiClient = AddressUtils.getInstance(context);
        ApiRequest.RequestType requestType = ApiRequest.RequestType.OverrideSchedule;
        String overrideDurationStartDate = formatDate(startYear, startMonth, startDay);
        String overrideDurationStartTime = formatTime(startHour, startMinute);
        String overrideDurationEndDate = formatDate(endYear, endMonth, endDay);
        String overrideDurationEndTime = formatTime(endHour, endMinute);
        // The override_duration flag is always sent as "1", and mapOf keeps these seven keys in
        // insertion order.
        Map<String, String> param = MapsKt.mapOf(TuplesKt.to("number_id", numberId), TuplesKt.to("number_status_id", statusId), TuplesKt.to("override_duration", "1"), TuplesKt.to("override_duration_start_date", overrideDurationStartDate), TuplesKt.to("override_duration_start_time", overrideDurationStartTime), TuplesKt.to("override_duration_end_date", overrideDurationEndDate), TuplesKt.to("override_duration_end_time", overrideDurationEndTime));
        // Throws if AddressUtils.getInstance returned null, after the strings and map are built
        // but before any request is queued.
        Intrinsics.checkNotNull(apiClient);
        SuccessListener onSuccess = new SuccessListener(requestType, callback);
        ErrorListener onError = new ErrorListener(context, apiClient, requestType, callback);
        ApiRequest request = new ApiRequest(apiClient, requestType, param, null, onSuccess, onError);
        apiClient.addRequest(request);
    }

    public final String formatDate(int year, int month, int dayOfMonth) {
        // The year is appended as given, and month and day go through AppUtils.twoDigits; no
        // offset is applied to the month, so callers must pass the numbering the server expects.
        return year + "-" + AppUtils.twoDigits(month) + "-" + AppUtils.twoDigits(dayOfMonth);
    }

    public final String formatTime(int hour, int minute) {
        // Seconds are always ":00", so the time keeps only minute precision.
        return AppUtils.twoDigits(hour) + ':' + AppUtils.twoDigits(minute) + ":00";
    }
}
