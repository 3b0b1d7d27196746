/*
 * Routes each call settings operation either to the REST APIs (StatusApi, TimeslotApi,
 * ScheduleApi, RequestScheduler) or to LegacyStatusRequests, based on the remote flag fixed at
 * construction. Each call wraps the caller's callback in an adapter that matches the chosen API.
 * Two mutable ids are shared across calls: userId is filled by a remote loadStatusesAndTimeSlots
 * and callForwardNumberId by fetchCallForwardNumberId. Until those loads complete, the methods
 * that read these ids send the empty string. fetchCallForward, fetchCallForwardNumberId and
 * removeCallForwardNumber ignore the flag and always use ScheduleApi.
 */
package unnamed;

import android.content.Context;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class CallSettingsManager {

    public static final Companion Companion = new Companion();

    public final Context context;

    /**
     * True selects the REST APIs and false selects LegacyStatusRequests; it never changes after
     * construction, and isRemote returns it.
     */
    public final boolean flag;
    /**
     * Server time zone offset in seconds; getOffsetMillis and hasTimeZoneMismatch convert it to
     * milliseconds.
     */
    public final int seconds;

    public final String tag;

    /**
     * Filled only by a successful remote loadStatusesAndTimeSlots; createStatus, createTimeSlot,
     * updateStatusTimes and setCallForwarding send it on the remote path, so they send the empty
     * string if that load has not finished first.
     */
    public String userId;

    /**
     * Filled by fetchCallForwardNumberId; removeCallForwardNumber uses it as the override id, and
     * setCallForwarding falls back to it while userId is empty.
     */
    public String callForwardNumberId;

    public CallSettingsManager(Context context, boolean remote, int offsetSeconds) {
        this.context = context;
        this.flag = remote;
        this.seconds = offsetSeconds;
        this.tag = CallSettingsManager.class.getSimpleName();
        this.userId = "";
        this.callForwardNumberId = "";
    }

    // True when the configured offset differs from the device's raw time zone offset.
    public boolean hasTimeZoneMismatch() {
        // getRawOffset excludes daylight saving, so with seconds set to 7200 in a zone whose raw
        // offset is one hour, 7,200,000 differs from 3,600,000 and the result is true even while
        // that zone runs at two hours in summer.
        return TimeUnit.SECONDS.toMillis(this.seconds) != TimeZone.getDefault().getRawOffset();
    }

    public void createStatus(Status status, RequestScheduler.Callback callback) {
        if (this.flag) {
            // The remote create is scoped to userId, while the legacy request takes no user id at
            // all.
            StatusApi.createStatus(this.context, this.userId, status, new StatusCreateCallback(callback));
        } else {
            LegacyStatusRequests.createStatus(this.context, status, new StatusCreateFallbackCallback(callback));
        }
    }

    public void createTimeSlot(Timeslot timeSlot, RequestScheduler.Callback callback) {
        if (this.flag) {
            TimeslotApi.createTimeslot(this.context, this.userId, timeSlot, new TimeSlotCreateCallback(callback));
        } else {
            LegacyStatusRequests.createTimeslot(this.context, timeSlot, new TimeSlotCreateFallbackCallback(callback));
        }
    }

    public void deleteStatus(Status status, RequestScheduler.Callback callback) {
        if (this.flag) {
            // The remote delete sends only the id; the legacy request receives the whole Status
            // object.
            StatusApi.deleteStatus(this.context, status.getId(), new StatusDeleteCallback(callback));
        } else {
            LegacyStatusRequests.deleteStatus(this.context, status, new StatusDeleteFallbackCallback(callback));
        }
    }

    public void deleteTimeSlot(Timeslot timeSlot, RequestScheduler.Callback callback) {
        if (this.flag) {
            TimeslotApi.deleteTimeslot(this.context, timeSlot.getId(), new TimeSlotDeleteCallback(callback));
        } else {
            LegacyStatusRequests.deleteTimeslot(this.context, timeSlot, new TimeSlotDeleteFallbackCallback(callback));
        }
    }

    public void updateStatus(Status status, RequestScheduler.Callback callback) {
        if (this.flag) {
            StatusApi.updateStatus(this.context, status, new StatusCancelCallback(callback));
        } else {
            LegacyStatusRequests.updateStatus(this.context, status, new StatusCancelFallbackCallback(callback));
        }
    }

    public void saveTimeSlot(Timeslot timeSlot, boolean updateOverride, UpdateCallback callback) {
        // On the remote path a global slot only has its status reassigned, so getStatus() must be
        // non-null. Any other slot is updated first, and TimeSlotSaveCallback may then chain the
        // same assignment when updateOverride is true. A finished assignment reports
        // onUpdated(false); an update with no assignment reports onUpdated(true).
        if (this.flag) {
            TimeSlotSaveRemoteCallback successCallback = new TimeSlotSaveRemoteCallback(callback);
            if (timeSlot.isGlobal()) {
                TimeslotApi.assignStatus(this.context, timeSlot.getId(), timeSlot.getStatus().getId(), successCallback);
            } else {
                TimeslotApi.updateTimeslot(this.context, timeSlot, new TimeSlotSaveCallback(updateOverride, timeSlot, this, successCallback, callback));
            }
        } else {
            LegacyStatusRequests.updateTimeslot(this.context, timeSlot, new TimeSlotSaveFallbackCallback(callback));
        }
    }

    public void fetchCallForward(String userExtension, ScheduleIdResult callback) {
        // Ignores flag and always goes through ScheduleApi.
        ScheduleApi.fetchCallForward(this.context, userExtension, new CallForwardFetchCallback(callback));
    }

    public void loadSchedules(ScheduleCallback callback) {
        if (this.flag) {
            // Range covers today from 00:00:00 to 23:59:59, in epoch seconds.
            Calendar calendar = Calendar.getInstance();
            // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, applied in
            // the default time zone.
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            // The start must be captured here, before the same calendar is moved to the end of the
            // day; reading it later would return the end value twice.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis());
            calendar.set(11, 23);
            calendar.set(12, 59);
            calendar.set(13, 59);
            // Milliseconds are zeroed, so the end is 23:59:59.000 and toSeconds truncates nothing.
            calendar.set(14, 0);
            // Arguments are passed as start seconds, end seconds, then context.
            ScheduleApi.loadSchedules(seconds, TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis()), this.context, new SchedulesLoadCallback(callback));
        } else {
            LegacyStatusRequests.loadSchedules(this.context, new SchedulesLoadFallbackCallback(callback));
        }
    }

    public void fetchCallForwardNumberId(final NumberIdListener callback) {
        // Always uses ScheduleApi, whatever flag is.
        ScheduleApi.fetchNumberId(this.context, new NumberIdListener() {
            @Override
            public void onNumberId(String numberId) {
                // The id is stored before the caller is notified, so code inside the callback can
                // already rely on it; on error the previous id is kept.
                CallSettingsManager.this.callForwardNumberId = numberId;
                callback.onNumberId(numberId);
            }

            @Override
            public void onError(boolean logout, String errorMsg) {
                callback.onError(logout, errorMsg);
            }
        });
    }

    public void loadStatusesAndTimeSlots(final StatusesAndTimeslotsCallback callback) {
        if (this.flag) {
            TimeSlotRepository.INSTANCE.refreshStatus(this.context, new TimeSlotRepository.ResultCallback() {
                @Override
                public void onLoaded(HashMap<String, Status> statusMap, HashMap<String, Timeslot> timeSlotMap, String userId) {
                    // Stored before notifying, so methods called from inside onLoaded already see
                    // the new userId.
                    CallSettingsManager.this.userId = userId;
                    // Walks each time slot's periods without collecting anything.
                    Collection<Timeslot> timeSlots = timeSlotMap.values();
                    Iterator<Timeslot> it = timeSlots.iterator();
                    while (it.hasNext()) {
                        Iterable<Period> timePeriods = it.next().getPeriods();
                        Iterator<Period> it2 = timePeriods.iterator();
                        while (it2.hasNext()) {
                            it2.next();
                        }
                    }
                    // Passes on the same HashMaps the repository delivered.
                    callback.onLoaded(statusMap, timeSlotMap);
                }

                @Override
                public void onFailure(boolean logout, String errorMsg) {
                    // onFailure is relayed as onError, keeping the logout flag.
                    callback.onError(logout, errorMsg);
                }
            });
        } else {
            LegacyStatusRequests.loadStatusesAndTimeslots(this.context, new StatusesLoadCallback(callback));
        }
    }

    public void updateStatusTimes(String statusId, int year, int month, int date, int hour, int minute, int day, int endMonth, int endDate, int endHour, int endMinute, RequestScheduler.Callback callBack) {
        if (this.flag) {
            // All date and time parts pass through unchanged to either API; only the remote
            // scheduler also receives userId.
            RequestScheduler.INSTANCE.scheduleOverride(this.context, this.userId, statusId, year, month, date, hour, minute, day, endMonth, endDate, endHour, endMinute, new UpdateStatusTimesCallback(callBack));
        } else {
            LegacyStatusRequests.updateStatusTimes(this.context, statusId, year, month, date, hour, minute, day, endMonth, endDate, endHour, endMinute, new UpdateStatusTimesFallbackCallback(callBack));
        }
    }

    public void cancelOverride(ScheduleEntry schedule, RequestScheduler.Callback callBack) {
        if (this.flag) {
            // The remote path deletes by the schedule id converted to a string; the legacy path
            // ignores schedule and removes the override without any id.
            ScheduleApi.deleteOverride(this.context, String.valueOf(schedule.getId()), new OverrideCancelCallback(callBack));
        } else {
            LegacyStatusRequests.removeOverride(this.context, new OverrideRemoveCallback(callBack));
        }
    }

    public void removeCallForwardNumber(RequestScheduler.Callback callBack) {
        // Runs regardless of flag; while callForwardNumberId is still empty, the empty string is
        // sent as the override id.
        ScheduleApi.deleteOverride(this.context, this.callForwardNumberId, new CallForwardRemoveCallback(callBack));
    }

    public void setOverride(final ScheduleEntry schedule, final RequestScheduler.Callback callBack) {
        if (this.flag) {
            // With a null schedule on the remote path, no request is made and callBack is never
            // invoked.
            if (schedule != null) {
                // The anonymous callback relays both outcomes unchanged, including the logout
                // flag.
                ScheduleApi.activateSchedule(this.context, String.valueOf(schedule.getId()), new RequestScheduler.Callback() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess();
                    }

                    @Override
                    public void onError(boolean logout, String errorMsg) {
                        callBack.onError(logout, errorMsg);
                    }
                });
            }
        } else {
            // The legacy path ignores schedule, even when it is null, and clears the override.
            LegacyStatusRequests.removeOverride(this.context, new CallForwardRemoveFallbackCallback(callBack));
        }
    }

    public void setCallForwarding(String number, RequestScheduler.Callback callBack) {
        if (this.flag) {
            String forwardingId = this.userId;
            // userId takes precedence when it is non-empty; otherwise callForwardNumberId is used,
            // which may itself still be empty if neither load has run.
            boolean hasUserId = forwardingId.length() > 0;
            if (hasUserId) {
                String currentUserId = this.userId;
                Logger.debug("setCallForwarding using userId %s", currentUserId);
                forwardingId = currentUserId;
            } else {
                String numberId = this.callForwardNumberId;
                Logger.debug("setCallForwarding using callForwardNumberId %s", numberId);
                forwardingId = numberId;
            }
            ScheduleApi.setCallForwardNumber(this.context, forwardingId, number, new CallForwardNumberCallback(callBack));
        } else {
            LegacyStatusRequests.setCallForwarding(this.context, number, new CallForwardSetCallback(callBack));
        }
    }

    public void toggleCallForwarding(boolean enabled, String statusId, RequestScheduler.Callback callBack) {
        // Enabling makes statusId the current status. Disabling ignores statusId and either clears
        // the current status (remote) or removes the override (legacy).
        if (enabled) {
            if (this.flag) {
                ScheduleApi.setCurrentStatus(this.context, statusId, new CallForwardToggleCallback(callBack));
                return;
            } else {
                LegacyStatusRequests.setCurrentStatus(this.context, statusId, new CallForwardEnableFallbackCallback(callBack));
                return;
            }
        }
        if (this.flag) {
            ScheduleApi.clearCurrentStatus(this.context, new CallForwardDisableCallback(callBack));
        } else {
            LegacyStatusRequests.removeOverride(this.context, new CallForwardDisableFallbackCallback(callBack));
        }
    }

    public void reorderTimeSlots(List<Timeslot> timeSlots, RequestScheduler.Callback callBack) {
        if (this.flag) {
            // On the remote path priorities are rewritten 1-based in list order, so [A, B, C]
            // become 1, 2 and 3 on the caller's own objects before saving.
            int position = 0;
            for (Timeslot timeSlot : timeSlots) {
                position++;
                timeSlot.setPriority(position);
            }
            TimeslotApi.savePriorities(this.context, timeSlots, new TimeSlotReorderCallback(callBack));
        } else {
            // The legacy request receives the list with its existing priorities untouched.
            LegacyStatusRequests.savePriorities(this.context, timeSlots, new TimeSlotReorderFallbackCallback(callBack));
        }
    }

    public long getOffsetMillis() {
        // For example, -18000 seconds becomes -18,000,000 milliseconds.
        return TimeUnit.SECONDS.toMillis(this.seconds);
    }

    public boolean isRemote() {
        return this.flag;
    }

/**
 * Static factory holder, reached as CallSettingsManager.Companion.
 */
public static final class Companion {
    public Companion() {
    }

    /** @return a manager for the REST server ({@code remote}) or the legacy one, with the server's offset */
    public CallSettingsManager create(Context context, boolean remote, int offsetSeconds) {
        return new CallSettingsManager(context, remote, offsetSeconds);
    }
}
}
