package unnamed;

import android.content.Context;

import java.util.Map;

public final class RequestScheduler {
    public static final RequestScheduler INSTANCE = new RequestScheduler();

    public interface Callback {
        void onSuccess();

        void onError(boolean forbidden, String str);
    }

    public final void scheduleOverride(Context context, String numberId, String statusId, int startYear, int startMonth, int startDay, int startHour, int startMinute, int endYear, int endMonth, int endDay, int endHour, int endMinute, Callback callback) {
        Checks.checkParameter(context, "context");
        Checks.checkParameter(numberId, "numberId");
        Checks.checkParameter(statusId, "statusId");
        ApiClient apiClient = ApiClient.getInstance(context);
        ApiRequest.RequestType requestType = ApiRequest.RequestType.OverrideSchedule;
        String overrideDurationStartDate = formatDate(startYear, startMonth, startDay);
        String overrideDurationStartTime = formatTime(startHour, startMinute);
        String overrideDurationEndDate = formatDate(endYear, endMonth, endDay);
        String overrideDurationEndTime = formatTime(endHour, endMinute);
        Map<String, String> param = MapUtils.mapOf(Pairs.of("number_id", numberId), Pairs.of("number_status_id", statusId), Pairs.of("override_duration", "1"), Pairs.of("override_duration_start_date", overrideDurationStartDate), Pairs.of("override_duration_start_time", overrideDurationStartTime), Pairs.of("override_duration_end_date", overrideDurationEndDate), Pairs.of("override_duration_end_time", overrideDurationEndTime));
        Object companion = ApiRequest.Companion;
        Checks.checkNotNull(apiClient);
        SuccessListener onSuccess = new SuccessListener(requestType, callback);
        ErrorListener onError = new ErrorListener(context, apiClient, requestType, callback);
        ApiRequest request = new ApiRequest(apiClient, requestType, param, null, onSuccess, onError);
        apiClient.enqueue(request);
    }

    public final String formatDate(int year, int month, int dayOfMonth) {
        return year + "-" + Formatting.pad(month) + "-" + Formatting.pad(dayOfMonth);
    }

    public final String formatTime(int hour, int minute) {
        return Formatting.pad(hour) + ':' + Formatting.pad(minute) + ":00";
    }
}
