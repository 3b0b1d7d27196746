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

    public static final Companion Companion = new Companion(null);

    public final Context context;

    public final boolean flag;
    public final int seconds;

    public final String tag;

    public String userId;

    public String callForwardNumberId;

    public CallSettingsManager(Context context, boolean remote, int offsetSeconds) {
        this.context = context;
        this.flag = remote;
        this.seconds = offsetSeconds;
        this.tag = CallSettingsManager.class.getSimpleName();
        this.userId = "";
        this.callForwardNumberId = "";
    }

    public CallSettingsManager(Context context, boolean remote, int offsetSeconds, km0 marker) {
        this(context, remote, offsetSeconds);
    }

    // True when the configured offset differs from the device's raw time zone offset.
    public boolean hasTimeZoneMismatch() {
        return TimeUnit.SECONDS.toMillis(this.seconds) != TimeZone.getDefault().getRawOffset();
    }

    public void createStatus(r34 status, qr3 callback) {
        if (this.flag) {
            ch0.a.a(this.context, this.userId, status, new StatusCreateCallback(callback));
        } else {
            x3.d(this.context, status, new StatusCreateFallbackCallback(callback));
        }
    }

    public void createTimeSlot(tc4 timeSlot, rr3 callback) {
        if (this.flag) {
            dh0.a.a(this.context, this.userId, timeSlot, new TimeSlotCreateCallback(callback));
        } else {
            y3.d(this.context, timeSlot, new TimeSlotCreateFallbackCallback(callback));
        }
    }

    public void deleteStatus(r34 status, sr3 callback) {
        if (this.flag) {
            oo0.a.a(this.context, status.getId(), new StatusDeleteCallback(callback));
        } else {
            po0.d(this.context, status, new StatusDeleteFallbackCallback(callback));
        }
    }

    public void deleteTimeSlot(tc4 timeSlot, tr3 callback) {
        if (this.flag) {
            qo0.a.a(this.context, timeSlot.getId(), new TimeSlotDeleteCallback(callback));
        } else {
            ro0.d(this.context, timeSlot, new TimeSlotDeleteFallbackCallback(callback));
        }
    }

    public void cancelStatus(r34 status, ur3 callback) {
        if (this.flag) {
            lx0.a.a(this.context, status, new StatusCancelCallback(callback));
        } else {
            mx0.d(this.context, status, new StatusCancelFallbackCallback(callback));
        }
    }

    public void saveTimeSlot(tc4 timeSlot, boolean updateOverride, vr3 callback) {
        if (this.flag) {
            TimeSlotSaveRemoteCallback successCallback = new TimeSlotSaveRemoteCallback(callback);
            if (timeSlot.z()) {
                qf2.a.a(this.context, timeSlot.getId(), timeSlot.u().getId(), successCallback);
            } else {
                nx0.a.a(this.context, timeSlot, new TimeSlotSaveCallback(updateOverride, timeSlot, this, successCallback, callback));
            }
        } else {
            ox0.d(this.context, timeSlot, new TimeSlotSaveFallbackCallback(callback));
        }
    }

    public void fetchCallForward(String userExtension, xr3 callback) {
        zj1.a.a(this.context, userExtension, new CallForwardFetchCallback(callback));
    }

    public void loadSchedules(zr3 callback) {
        if (this.flag) {
            // Range covers today from 00:00:00 to 23:59:59, in epoch seconds.
            Calendar calendar = Calendar.getInstance();
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis());
            calendar.set(11, 23);
            calendar.set(12, 59);
            calendar.set(13, 59);
            calendar.set(14, 0);
            dl1.a.h(seconds, TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis()), this.context, new SchedulesLoadCallback(callback));
        } else {
            el1.f(this.context, new SchedulesLoadFallbackCallback(callback));
        }
    }

    public void fetchCallForwardNumberId(final yr3 callback) {
        bk1.a.b(this.context, new bk1.a() {
            @Override
            public void b(String numberId) {
                CallSettingsManager.this.callForwardNumberId = numberId;
                callback.d(numberId);
            }

            @Override
            public void a(boolean logout, String errorMsg) {
                callback.i(logout, errorMsg);
            }
        });
    }

    public void loadStatusesAndTimeSlots(final as3 callback) {
        if (this.flag) {
            gl1.a.d(this.context, new gl1.a() {
                @Override
                public void b(HashMap<String, r34> statusMap, HashMap<String, tc4> timeSlotMap, String userId) {
                    CallSettingsManager.this.userId = userId;
                    // Walks each time slot's periods without collecting anything.
                    Collection<tc4> timeSlots = timeSlotMap.values();
                    Iterator<tc4> it = timeSlots.iterator();
                    while (it.hasNext()) {
                        Iterable timePeriods = it.next().x();
                        Iterator<ic4> it2 = timePeriods.iterator();
                        while (it2.hasNext()) {
                            it2.next();
                        }
                    }
                    callback.c(statusMap, timeSlotMap);
                }

                @Override
                public void a(boolean logout, String errorMsg) {
                    callback.i(logout, errorMsg);
                }
            });
        } else {
            hl1.g(this.context, new StatusesLoadCallback(callback));
        }
    }

    public void updateStatusTimes(String statusId, int year, int month, int date, int hour, int minute, int day, int endMonth, int endDate, int endHour, int endMinute, es3 callBack) {
        if (this.flag) {
            g03.a.c(this.context, this.userId, statusId, year, month, date, hour, minute, day, endMonth, endDate, endHour, endMinute, new UpdateStatusTimesCallback(callBack));
        } else {
            h03.i(this.context, statusId, year, month, date, hour, minute, day, endMonth, endDate, endHour, endMinute, new UpdateStatusTimesFallbackCallback(callBack));
        }
    }

    public void cancelOverride(or3 schedule, es3 callBack) {
        if (this.flag) {
            pg3.a.a(this.context, schedule.g(), new OverrideCancelCallback(callBack));
        } else {
            h03.k(this.context, new OverrideRemoveCallback(callBack));
        }
    }

    public void removeCallForwardNumber(es3 callBack) {
        pg3.a.a(this.context, this.callForwardNumberId, new CallForwardRemoveCallback(callBack));
    }

    public void setOverride(final or3 schedule, final es3 callBack) {
        if (this.flag) {
            if (schedule != null) {
                rg3.a.a(this.context, schedule.g(), new rg3.a() {
                    @Override
                    public void onSuccess() {
                        callBack.c();
                    }

                    @Override
                    public void a(boolean logout, String errorMsg) {
                        callBack.a(logout, errorMsg);
                    }
                });
            }
        } else {
            h03.k(this.context, new CallForwardRemoveFallbackCallback(callBack));
        }
    }

    public void setCallForwarding(String number, es3 callBack) {
        if (this.flag) {
            String forwardingId = this.userId;
            boolean hasUserId = forwardingId.length() > 0;
            if (hasUserId) {
                String currentUserId = this.userId;
                Logger.a("setCallForwarding using userId %s", currentUserId);
                forwardingId = currentUserId;
            } else {
                String numberId = this.callForwardNumberId;
                Logger.a("setCallForwarding using callForwardNumberId %s", numberId);
                forwardingId = numberId;
            }
            pg0.a.a(this.context, forwardingId, number, new CallForwardNumberCallback(callBack));
        } else {
            h03.h(this.context, number, new CallForwardSetCallback(callBack));
        }
    }

    public void toggleCallForwarding(boolean enabled, String statusId, es3 callBack) {
        if (enabled) {
            if (this.flag) {
                gx3.a.a(this.context, statusId, new CallForwardToggleCallback(callBack));
                return;
            } else {
                h03.j(this.context, statusId, new CallForwardEnableFallbackCallback(callBack));
                return;
            }
        }
        if (this.flag) {
            gx3.a.c(this.context, new CallForwardDisableCallback(callBack));
        } else {
            h03.k(this.context, new CallForwardDisableFallbackCallback(callBack));
        }
    }

    public void reorderTimeSlots(List<tc4> timeSlots, gs3 callBack) {
        if (this.flag) {
            int position = 0;
            for (tc4 timeSlot : timeSlots) {
                position++;
                timeSlot.J(position);
            }
            hx3.a.b(this.context, timeSlots, new TimeSlotReorderCallback(callBack));
        } else {
            ix3.e(this.context, timeSlots, new TimeSlotReorderFallbackCallback(callBack));
        }
    }

    public long getOffsetMillis() {
        return TimeUnit.SECONDS.toMillis(this.seconds);
    }

    public boolean isRemote() {
        return this.flag;
    }

public static final class Companion extends k14<CallSettingsManager, Context, Boolean, Integer> {
    public Companion() {
        super(ManagerFactory.INSTANCE);
    }

    public Companion(km0 marker) {
        this();
    }
}
}
