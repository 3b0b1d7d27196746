package org.linphone;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager2;
import unnamed.AppUtils;
import unnamed.CallSettingsManager;
import unnamed.Status;
import unnamed.StatusesAndTimeslotsCallback;
import unnamed.Timeslot;

/**
 * The "My status" state that the legacy status screens share: the user's statuses, loaded from the server of the
 * account's numbering plan (the legacy status server unless the plan is served over HTTP), and the one in force.
 */
public class SettingsActivityNew {
    public static List<Status> statuses;
    public static String nowStatus = "";

    /** Loads {@link #statuses}; {@code done} runs once they are in (whether or not the server answered). */
    public static void loadStatuses(final Context context, final Runnable done) {
        AccountManager2.getInstance(context, CallSettingsManager.Companion.create(context, AppUtils.isHttpNumberingPlan(context),
                (int) AppUtils.getServerTimezoneOffset(context))).load(new StatusesAndTimeslotsCallback() {
            @Override
            public void onLoaded(Map<String, Status> statusMap, Map<String, Timeslot> timeslotMap) {
                statuses = new ArrayList<>(statusMap.values());
                done.run();
            }

            @Override
            public void onError(boolean forbidden, String message) {
                statuses = new ArrayList<>();
                done.run();
            }
        });
    }
}
