package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's call settings (schedule, statuses, timeslots, numbering plans), read and
 * changed through a {@link CallSettingsManager}.
 */
public final class AccountManager2 {
    private static AccountManager2 instance;

    public final Context context;
    public final CallSettingsManager settingsManager;

    public AccountManager2(Context context, CallSettingsManager settingsManager) {
        this.context = context.getApplicationContext();
        this.settingsManager = settingsManager;
    }

    /**
     * @return the shared manager, made over {@code settingsManager} on first use
     */
    public static synchronized AccountManager2 getInstance(Context context, CallSettingsManager settingsManager) {
        if (instance == null) {
            instance = new AccountManager2(context, settingsManager);
        }
        return instance;
    }

    /** The statuses and time slots last loaded, by id. */
    public Map<String, Status> statuses = new LinkedHashMap<>();
    public Map<String, Timeslot> timeslots = new LinkedHashMap<>();
    /** Set when a change was saved, until the statuses are loaded again. */
    public boolean changed;
    /** The id of the number that calls are forwarded with; empty when the number is gone. */
    public String numberId = "";
    /** Today's schedule entries last loaded; the first is the one in force. */
    public List<ScheduleEntry> schedules = new java.util.ArrayList<>();

    public Status getStatus(String statusId) {
        return statuses.get(statusId);
    }

    public Timeslot getTimeslot(String timeslotId) {
        return timeslots.get(timeslotId);
    }

    /** A new time slot gets its status on the REST server only once saved (the legacy one takes it at once). */
    public boolean hideStatusOnAdd() {
        return settingsManager.isRemote();
    }

    public boolean hasChanges() {
        return changed;
    }

    /** @return whether the user's number is gone (no number id), so its status cannot be changed */
    public boolean isNumberDeleted() {
        return numberId.length() == 0;
    }

    /** @return the status of the schedule entry in force, or an empty one */
    public Status getCurrentStatus() {
        return schedules.isEmpty() ? new Status("", "") : schedules.get(0).getStatus();
    }

    /** Loads the statuses and time slots into {@link #statuses} and {@link #timeslots}. */
    public void load(final StatusesAndTimeslotsCallback callback) {
        settingsManager.loadStatusesAndTimeSlots(new StatusesAndTimeslotsCallback() {
            @Override
            public void onLoaded(Map<String, Status> statusMap, Map<String, Timeslot> timeslotMap) {
                statuses = statusMap;
                timeslots = timeslotMap;
                changed = false;
                callback.onLoaded(statusMap, timeslotMap);
            }

            @Override
            public void onError(boolean forbidden, String message) {
                callback.onError(forbidden, message);
            }
        });
    }

    public void loadNumberingPlans(final NumberingPlansCallback callback) {
        load(new StatusesAndTimeslotsCallback() {
            @Override
            public void onLoaded(Map<String, Status> statusMap, Map<String, Timeslot> timeslotMap) {
                callback.onLoaded(statusMap);
            }

            @Override
            public void onError(boolean forbidden, String message) {
                callback.onError(forbidden, message);
            }
        });
    }

    public void getStatuses(final StatusesCallback callback) {
        load(new StatusesAndTimeslotsCallback() {
            @Override
            public void onLoaded(Map<String, Status> statusMap, Map<String, Timeslot> timeslotMap) {
                callback.onStatusesLoaded(statusMap);
            }

            @Override
            public void onError(boolean forbidden, String message) {
                callback.onFailed(forbidden, message);
            }
        });
    }

    /** @return {@code callback}, after marking the data changed when it succeeds */
    public RequestScheduler.Callback markChanged(final RequestScheduler.Callback callback) {
        return new RequestScheduler.Callback() {
            @Override
            public void onSuccess() {
                changed = true;
                callback.onSuccess();
            }

            @Override
            public void onError(boolean forbidden, String message) {
                callback.onError(forbidden, message);
            }
        };
    }

    public void createStatus(Status status, RequestScheduler.Callback callback) {
        settingsManager.createStatus(status, markChanged(callback));
    }

    public void updateStatus(Status status, RequestScheduler.Callback callback) {
        settingsManager.updateStatus(status, markChanged(callback));
    }

    public void saveNumberingPlan(Status status, RequestScheduler.Callback callback) {
        updateStatus(status, callback);
    }

    public void deleteStatus(Status status, RequestScheduler.Callback callback) {
        settingsManager.deleteStatus(status, markChanged(callback));
    }

    public void addTimeslot(Timeslot timeslot, final SaveCallback callback) {
        settingsManager.createTimeSlot(timeslot, markChanged(new RequestScheduler.Callback() {
            @Override
            public void onSuccess() {
                callback.onSaved();
            }

            @Override
            public void onError(boolean forbidden, String message) {
                callback.onFailed(forbidden, message);
            }
        }));
    }

    public void updateTimeslot(Timeslot timeslot, boolean updateStatus, final UpdateCallback callback) {
        settingsManager.saveTimeSlot(timeslot, updateStatus, new UpdateCallback() {
            @Override
            public void onUpdated(boolean deleteFailed) {
                changed = true;
                callback.onUpdated(deleteFailed);
            }

            @Override
            public void onFailed(boolean forbidden, String message) {
                callback.onFailed(forbidden, message);
            }
        });
    }

    public void deleteTimeslot(Timeslot timeslot, final DeleteCallback callback) {
        settingsManager.deleteTimeSlot(timeslot, markChanged(new RequestScheduler.Callback() {
            @Override
            public void onSuccess() {
                callback.onDeleted();
            }

            @Override
            public void onError(boolean forbidden, String message) {
                callback.onFailed(forbidden, message);
            }
        }));
    }

    /** Saves the time slots' priorities in their list order. */
    public void submit(List<Timeslot> timeslotList, final TimeSlotPriorityCallback callback) {
        settingsManager.reorderTimeSlots(timeslotList, markChanged(new RequestScheduler.Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(boolean forbidden, String message) {
                callback.onFailure(forbidden, message);
            }
        }));
    }

    /** Loads today's schedule into {@link #schedules}. */
    public void loadSchedules(final ScheduleCallback callback) {
        settingsManager.loadSchedules(new ScheduleCallback() {
            @Override
            public void onSchedulesLoaded(List<ScheduleEntry> scheduleList, int mode) {
                schedules = scheduleList;
                callback.onSchedulesLoaded(scheduleList, mode);
            }

            @Override
            public void onLoadError(boolean forbidden, String message) {
                callback.onLoadError(forbidden, message);
            }
        });
    }

    public void cancelOverride(ScheduleEntry schedule, RequestScheduler.Callback callback) {
        settingsManager.cancelOverride(schedule, callback);
    }

    /** Loads the id of the user's number into {@link #numberId}. */
    public void loadNumberIds(final NumberIdListener callback) {
        settingsManager.fetchCallForwardNumberId(new NumberIdListener() {
            @Override
            public void onNumberId(String id) {
                numberId = id;
                callback.onNumberId(id);
            }

            @Override
            public void onError(boolean forbidden, String message) {
                callback.onError(forbidden, message);
            }
        });
    }

    /** Loads where the calls of the number are forwarded. */
    public void fetchScheduleId(String extension, ScheduleIdResult callback) {
        settingsManager.fetchCallForward(extension, callback);
    }

    /** Puts the number on the status {@code statusId} ({@code enabled}), or back on its schedule. */
    public void setStatus(boolean enabled, String statusId, RequestScheduler.Callback callback) {
        settingsManager.toggleCallForwarding(enabled, statusId, callback);
    }

    /** Forwards the calls to {@code number}. */
    public void saveNumberId(String number, RequestScheduler.Callback callback) {
        settingsManager.setCallForwarding(number, callback);
    }

    /** Stops forwarding the calls (no schedule entry to go back to). */
    public void refreshSchedules(RequestScheduler.Callback callback) {
        settingsManager.removeCallForwardNumber(callback);
    }

    /** Makes the schedule entry the one in force. */
    public void applySchedule(ScheduleEntry schedule, RequestScheduler.Callback callback) {
        settingsManager.setOverride(schedule, callback);
    }

    public void loadStatusMap(StatusesCallback callback) {
        getStatuses(callback);
    }
}
