package unnamed;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The number-status calls for servers without the REST settings API (the legacy XML client).
 * That client (SecureXmlClient) is not in the recovered sources, so each call answers with an error.
 */
public final class LegacyStatusRequests {
    public static final String UNSUPPORTED = "This server does not support changing the numbering plan from the app";

    public interface Callback {
        void onSuccess();

        void onError(String errorMsg);
    }

    public interface StatusesCallback {
        void onLoaded(Map<String, ? extends Status> statusMap, Map<String, ? extends Timeslot> timeSlotMap);

        void onError(String errorMsg);
    }

    public interface SchedulesCallback {
        void onLoaded(List<? extends ScheduleEntry> schedules, int mode);

        void onError(String errorMsg);
    }

    public static void createStatus(Context context, Status status, Callback callback) {
        callback.onError(UNSUPPORTED);
    }

    public static void updateStatus(Context context, Status status, Callback callback) {
        callback.onError(UNSUPPORTED);
    }

    public static void deleteStatus(Context context, Status status, Callback callback) {
        callback.onError(UNSUPPORTED);
    }

    public static void createTimeslot(Context context, Timeslot timeslot, Callback callback) {
        callback.onError(UNSUPPORTED);
    }

    public static void updateTimeslot(Context context, Timeslot timeslot, Callback callback) {
        callback.onError(UNSUPPORTED);
    }

    public static void deleteTimeslot(Context context, Timeslot timeslot, Callback callback) {
        callback.onError(UNSUPPORTED);
    }

    public static void savePriorities(Context context, List<Timeslot> timeslots, Callback callback) {
        callback.onError(UNSUPPORTED);
    }

    public static void loadSchedules(Context context, SchedulesCallback callback) {
        callback.onError(UNSUPPORTED);
    }

    public static void loadStatusesAndTimeslots(Context context, StatusesCallback callback) {
        callback.onError(UNSUPPORTED);
    }

    public static void updateStatusTimes(Context context, String statusId, int year, int month, int date, int hour, int minute, int endYear, int endMonth, int endDate, int endHour, int endMinute, Callback callback) {
        callback.onError(UNSUPPORTED);
    }

    public static void removeOverride(Context context, Callback callback) {
        callback.onError(UNSUPPORTED);
    }

    public static void setCallForwarding(Context context, String number, Callback callback) {
        callback.onError(UNSUPPORTED);
    }

    public static void setCurrentStatus(Context context, String statusId, Callback callback) {
        callback.onError(UNSUPPORTED);
    }
}
