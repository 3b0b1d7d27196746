/*
 * Drives a settings screen: it reads and writes the default SharedPreferences, asks
 * AccountManager2 for schedules and statuses, controls calls and audio through the Linphone core,
 * and pushes the results into the SettingsView given to the constructor. start() is the hub: it
 * loads SIP profiles, then in full mode either blocks the view and defers to the base class
 * (scheduleMode) or chains number-id and schedule-id loads into onLoadComplete and applySchedule,
 * and in simple mode fills in the account, registration and mobile-data rows. Each schedule change
 * (fetchSchedule, updateSchedule, loadDefaultSchedule) ends, on success or error, by calling
 * start() again and refreshing the view. The constructor flags, initialized and networkReceiver
 * are the shared state; start() registers the receiver and stopNetworkUpdates() releases it.
 * Subclasses supply the status, timeslot and schedule activity classes, and the nested handlers
 * chain image permission, option choice and upload.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.net.ConnectivityManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsanor.call.LinphoneManager;
import com.welsanor.frsiplibrary.network.NetworkManager;
import com.welsanor.messaging.activities.FrsipSingleFragmentActivity;
import com.welsanor.messaging.fragments.BlockingListFragment;
import com.welsanor.settings.number.status.FrsipStatusActivity;
import com.welsanor.settings.diagnose.DiagnoseActivity;
import com.welsanor.settings.preference.AvatarPreference;
import com.welsanor.settings.schedule.RootTodayScheduleActivity;
import com.welsanor.settings.status.RootStatusActivity;
import com.welsanor.settings.timeslot.FrsipTimeslotActivity;
import com.welsanor.settings.timeslot.RootTimeslotActivity;
import com.welsanor.settings.today.schedule.FrsipTodayScheduleActivity;

import welsanor.com.root.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.linphone.RootApplication;
import org.linphone.RootMainActivity;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.PayloadType;
import org.linphone.core.RegistrationState;
import org.linphone.setup.LoginFragmentBase;

/**
 * Manages settings operations.
 *
 */
public abstract class AbstractSettingsPresenter extends BaseCallPresenter implements AvatarPreference.AccountInfo {
    /**
     * Set once in the constructor, which also calls attachPresenter on it; UI updates from
     * asynchronous callbacks are usually guarded with isActive() so a closed screen is left alone.
     */
    public final SettingsView view;
    public AccountManager2 accountManager;
    public SharedPreferences prefs;
    public PermissionsValidator imagePicker;
    /**
     * Replaced by ImageOptionClickListener each time an image option is picked, and handed to the
     * activity with setEchoCallback, so the chooser in use stays reachable from the presenter.
     */
    public ImageChooserController callSession;
    /**
     * Returned by isSignOutEnabled(); loadSipAccounts() holds it false while the profile list is
     * loaded and sets it back to true afterwards.
     */
    public boolean pushToTalkActive = false;
    /**
     * Resource text for "follow my schedule"; it is the first entry in both account-choice lists
     * and the value toggleSchedule compares a choice against.
     */
    public CharSequence followScheduleLabel;
    public CallActions callActions;
    public Application app;
    /**
     * Replaced wholesale by loadAccountChoices() with the display names, whose first element is
     * followScheduleLabel.
     */
    public List<CharSequence> accountNames = new ArrayList<>();
    /**
     * Used to detect if settings is loaded for the first time
     */
    public boolean initialized = true;
    public boolean ringingEnabled = true;
    public boolean notifyEnabled = true;
    public boolean eventsEnabled = false;
    /**
     * Picks the branch taken by start() and refreshSettings(): true shows the reduced set of rows
     * (mobile data, account, registration), false runs the schedule and notification loading.
     */
    public boolean simpleMode = false;
    public boolean endCallOnBack = false;
    /**
     * In full mode this makes start() block the view and call super.start() instead of loading
     * number ids, and makes onLoadComplete() load the account choices.
     */
    public boolean scheduleMode = false;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the presenter has to be
     * constructed on a thread with a Looper, normally the main thread.
     */
    public Handler handler = new Handler();
    /**
     * Non-null exactly while a receiver registered by start() is active; start() skips
     * registration when it is set, and stopNetworkUpdates() unregisters it and sets it back to
     * null.
     */
    private NetworkManager networkReceiver;

    public AbstractSettingsPresenter(Application application, SettingsView view,
                                     AccountManager2 accountManager, boolean ringingEnabled,
                                     boolean notifyEnabled, boolean eventsEnabled,
                                     boolean simpleMode, boolean endCallOnBack, boolean scheduleMode,
                                     CallActions callActions, PermissionsValidator imagePicker) {
        super(application, view, accountManager);
        // context is inherited from the base class; assigning the application here gives the later
        // resource and preference lookups an application context that outlives any activity.
        context = application;
        app = application;
        this.view = view;
        // attachPresenter runs before accountManager, the flags and prefs are assigned below, so
        // the view must not call back into the presenter from inside attachPresenter.
        this.view.attachPresenter(this);
        this.accountManager = accountManager;
        // Needs context, which was assigned above; reading it before that assignment would fail.
        followScheduleLabel = context.getString(R.string.follow_my_schedule);
        this.ringingEnabled = ringingEnabled;
        this.notifyEnabled = notifyEnabled;
        this.eventsEnabled = eventsEnabled;
        this.simpleMode = simpleMode;
        this.callActions = callActions;
        this.endCallOnBack = endCallOnBack;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.imagePicker = imagePicker;
        this.scheduleMode = scheduleMode;
    }

    /**
     * Shows in the view that the schedule is followed.
     */
    public final void enableSchedule() {
        if (view.isActive()) {
            // Appending "" turns the CharSequence label into a String; the current status name is
            // shown next to it and the view stays in its loading state until applySchedule or
            // disableSchedule clears it.
            view.setScheduleEnabled(followScheduleLabel + "", accountManager.getCurrentStatus().getName());
            view.setLoading(true);
        }
    }

    public final void disableSchedule(String id) {
        if (view.isActive()) {
            // The chosen status id is shown as the label and loading ends, because a fixed status
            // needs no schedule load.
            view.setScheduleLabel(id);
            view.setLoading(false);
        }
    }

    public void toggleSchedule(CharSequence account) {
        // A choice equal to the follow label turns the fixed status off with an empty id; any
        // other choice is taken as a status id, e.g. choosing key "7" calls updateSchedule(true,
        // "7") and then shows "7" as the label.
        if (account.equals(followScheduleLabel)) {
            updateSchedule(false, "");
            enableSchedule();
        } else {
            String id = account + "";
            updateSchedule(true, id);
            disableSchedule(id);
        }
    }

    /**
     * Fetch and prepare a new schedule.
     *
     * @param extension schedule extension
     */
    public final void fetchSchedule(String extension) {
        // The syncing indicator is cleared in both callbacks; either way start() then reloads the
        // settings so the view reflects the server state.
        view.setSyncing(true);
        accountManager.saveNumberId(extension, new RequestScheduler.Callback() {
            @Override
            public void onError(boolean forbidden, String message) {
                if (view.isActive()) {
                    view.setSyncing(false);
                }
                // A forbidden result adds the permission toast; the message itself is only logged
                // by showMessage().
                if (forbidden) {
                    showNoPermission();
                }
                showMessage(message);
                start();
                if (view.isActive()) {
                    view.refresh();
                }
            }

            @Override
            public void onSuccess() {
                view.setSyncing(false);
                start();
                view.refresh();
            }
        });
    }

    /**
     * Fetches a new schedule if available or loads default otherwise.
     *
     * @param extension schedule extension
     */
    public void onScheduleInput(String extension) {
        // Null or empty input falls back to loadDefaultSchedule(); any other text is sent to the
        // server as the extension.
        if (extension == null || extension.isEmpty() || extension.length() == 0) {
            loadDefaultSchedule();
        } else {
            fetchSchedule(extension);
        }
    }

    public final void updateSchedule(boolean enabled, String id) {
        // Same callback pattern as fetchSchedule, but with the working indicator; the server call
        // sets the status (enabled with id) or clears it (disabled with an empty id).
        view.setWorking(true);
        accountManager.setStatus(enabled, id, new RequestScheduler.Callback() {
            @Override
            public void onError(boolean forbidden, String message) {
                if (view.isActive()) {
                    view.setWorking(false);
                }
                if (forbidden) {
                    showNoPermission();
                }
                showMessage(message);
                start();
                if (view.isActive()) {
                    view.refresh();
                }
            }

            @Override
            public void onSuccess() {
                view.setWorking(false);
                start();
                view.refresh();
            }
        });
    }

    /**
     * Shows the fetched schedule in view.
     *
     * @param scheduleName schedule name
     */
    public final void applySchedule(String scheduleName) {
        // Does nothing once the view is inactive, so a late result cannot touch a closed screen.
        if (!view.isActive()) {
            return;
        }
        view.setScheduleName(scheduleName);
        view.setLoading(false);
        // The default schedule is offered only when accountManager already holds schedules; with
        // none cached the schedule area is hidden.
        if (!accountManager.schedules.isEmpty()) {
            view.showDefaultSchedule();
        } else {
            view.hideSchedule();
        }
    }

    /**
     * Signs out from application.
     */
    @Override
    public void signOut() {
        // With endCallOnBack the view finishes the call itself; otherwise terminateCalls() may
        // first ask the user to confirm.
        if (endCallOnBack) {
            view.finishCall();
        } else {
            terminateCalls();
        }
    }

    public final void showNoPermission() {
        String message = context.getString(R.string.numbering_plan_no_permission_message);
        // The toast needs an active view, but the message is logged either way.
        if (view.isActive()) {
            view.showToast(message);
        }
        Logger.log(message);
    }

    public void refreshRegistration() {
        // Tablets open the registration screen, other devices the app settings.
        if (DeviceUtils.isTablet()) {
            view.openRegistration();
        } else {
            view.openAppSettings();
        }
    }

    @Override
    public void onLoadComplete(boolean success, boolean noPermission, String message) {
        if (!success) {
            if (noPermission) {
                showNoPermission();
            } else {
                showMessage(message);
            }
            view.hideProgress();
        }
        view.setNotifyEnabled(notifyEnabled && !noPermission);
        // Undoes the setBlocked(true) made by start() in schedule mode; without this call the view
        // would stay blocked.
        view.setBlocked(false);
        view.refresh();
        // Account choices are loaded only in schedule mode, and only after loading completed, so
        // they reflect the refreshed state.
        if (scheduleMode) {
            loadAccountChoices();
        }
    }

    /**
     * Stops all on going calls and hangs up, asking the view for confirmation
     * while calls are in progress.
     */
    public void terminateCalls() {
        // This core is used only for the call count; the task fetches the core again when it runs,
        // because with a confirmation dialog it may run much later.
        final Core core = LinphoneManager.getCore();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Core core = LinphoneManager.getCore();
                if (core != null) {
                    core.terminateAllCalls();
                }
                // After hangup the service is switched back on, the opposite of what
                // checkPermissions() does after unregistering.
                if (app instanceof RootApplication) {
                    ((RootApplication) app).setServiceEnabled(true);
                }
                callActions.onHangup();
            }
        };

        // With at least one call in progress the view gets the task and decides when to run it
        // after confirmation; with no core or no calls it runs at once.
        if (core != null && core.getCallsNb() > 0) {
            Logger.debug("on going call, size: %d", core.getCallsNb());
            view.confirmCallTermination(task);
        } else {
            task.run();
        }
    }

    public void checkPermissions() {
        view.setVerifying(true);
        // Unregisters the current username from the device registrar; the verifying indicator
        // stays on until one of the callbacks clears it.
        DeviceRegistrar.unregister(context, AccountPrefs.getUsername(context),
                new DeviceRegistrar.RegistrarCallback() {
                    @Override
                    public void onError(String message) {
                        if (view.isActive()) {
                            view.setVerifying(false);
                            view.showRegistrationError();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Only on success is the service switched off and calls hung up; an error
                        // leaves the service state unchanged and shows the registration error.
                        if (app instanceof RootApplication) {
                            ((RootApplication) app).setServiceEnabled(false);
                        }
                        callActions.onHangup();
                        if (view.isActive()) {
                            view.setVerifying(false);
                        }
                    }
                });
    }

    public void showRegistrationState(RegistrationState registrationState) {
        // Any state other than Ok shows "not registered"; Ok shows the username, or the plain
        // "registered" text when no username is stored.
        String registrationStatus = context.getString(R.string.not_registered);
        if (registrationState == RegistrationState.Ok) {
            registrationStatus = (AccountPrefs.getUsername(context).isEmpty() ?
                    context.getString(R.string.registered) : AccountPrefs.getUsername(context));
        }

        if (view.isActive()) {
            view.setRegistrationStatus(registrationStatus);
        }
    }

    public void showAccountName() {
        if (view.isActive()) {
            view.setAccountName(MessagingUtils.getInstance().getSelfFullfJID(context));
        }
    }

    public final void setPushToTalkActive(boolean active) {
        // Stores the flag before refreshing, so the refreshed view and isSignOutEnabled() both see
        // the new value.
        pushToTalkActive = active;
        if (view.isActive()) {
            view.refresh();
        }
    }

    public void sendBluetoothPttBroadcast(boolean active, Activity activity) {
        // send broadcast for Bluetooth PTT
        Intent intent = new Intent("com.welsanor.frsiplibrary.setting.PUSH_TO_TALK_CHANGE_BROADCAST");
        intent.putExtra("FLAG_PUSH_TO_TALK_BLUETOOTH", active);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public void applyPushToTalkState(boolean active, Activity activity) {
        // Sends the foreground flag first, then the Bluetooth flag, both with the same value.
        sendForegroundPttBroadcast(active, activity);
        sendBluetoothPttBroadcast(active, activity);
    }

    public void setPushToTalkDnd(boolean active, Activity activity) {
        // send broadcast for DND
        Intent intent = new Intent("com.welsanor.frsiplibrary.setting.PUSH_TO_TALK_CHANGE_BROADCAST");
        // The DND flag is broadcast on every device; only the handling below depends on whether a
        // PTT key exists.
        intent.putExtra("FLAG_PUSH_TO_TALK_DND", active);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

        // without a PTT key, headset control and PTT broadcasts are turned off while DND is on
        if (!DeviceUtils.isPttKeyAvailable()) {
            if (active) {
                // deactivate PTT broadcast
                prefs.edit().putBoolean("preference_push_to_talk_controlled_with_headset", false).apply();
                // Pushes false through both PTT broadcasts so receivers stop at once, not only on
                // the next preference read.
                applyPushToTalkState(false, activity);

                view.showPttDnd();
            } else {
                // Turning DND off only hides the notice; the headset preference cleared above is
                // not set back here.
                view.hidePttDnd();
            }
        }
    }

    public void sendForegroundPttBroadcast(boolean active, Activity activity) {
        Intent intent = new Intent("com.welsanor.frsiplibrary.setting.PUSH_TO_TALK_CHANGE_BROADCAST");
        intent.putExtra("FLAG_PUSH_TO_TALK_FOREGROUND", active);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public boolean onOptionSelected(int option) {
        // Option 0 clears the image and cancels the notification with a null tag and id 0, then
        // returns true; any other option shows the image menu on a later pass of this thread's
        // Looper and returns false.
        if (option == 0) {
            if (view.isActive()) {
                view.setImage("");
            }
            NotificationManagerCompat.from(context).cancel(null, option);
        } else {
            // new Handler() here also needs a Looper on the calling thread; posting lets the
            // current selection finish before the menu opens.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    view.showImageMenu();
                }
            });
            return false;
        }
        return true;
    }

    public void updateNotificationToneTitle() {
        // The title comes from whatever URI SettingsHelper reports for notification sound, not
        // from prefs directly.
        Ringtone ringtone = RingtoneManager.getRingtone(context, SettingsHelper
                .getInstance().getNotificationSound(context));
        view.setRingingTitle(ringtone.getTitle(context));
    }

    public void updateRingingToneTitle() {
        String ringingUri = prefs.getString(context.getString(R.string.pref_ringing_tone),
                RingtoneHelper.getDefaultRingtoneUri(context));
        String name = context.getString(R.string.ringtone_default);
        // The stored value may be a plain marker string rather than a URI; on non-pit builds that
        // marker keeps the default name. For example, a stored content URI on any build shows that
        // ringtone's title, while the marker on a non-pit build shows "ringtone_default".
        if (DeviceUtils.isPitBuild()
                || !ringingUri.equals("com.welsanor.settings.RootSettingsPresenter.WELSANOR_RINGING_TONE")) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(ringingUri));
            name = ringtone.getTitle(context);
        }
        view.setRingtoneName(name);
    }

    @Override
    public String getName() {
        // Falls back to the username when no full name is stored, and lets RootApplication format
        // whichever one was chosen.
        String name = AccountPrefs.getFullName(context);
        if (name.isEmpty()) {
            name = AccountPrefs.getUsername(context);
        }
        if (app instanceof RootApplication) {
            name = ((RootApplication) app).formatName(name);
        }
        return name;
    }

    @Override
    public String getSummary() {
        // Supplies the AvatarPreference summary: the formatted JID of the current account.
        return MessagingUtils.getInstance().getFormattedJid(context);
    }

    public void setSpeakerOn(boolean inSpeaker) {
        if (view.isActive()) {
            if (inSpeaker) {
                view.enableSpeaker();
            } else {
                view.disableSpeaker();
            }
        }
    }

    public boolean onDialNumber(boolean shouldDial, String number) {
        // Only a dial request with an empty number fails (returns false after showing the
        // empty-number notice); a number goes to onScheduleInput, and a non-dial request loads the
        // default schedule, both returning true.
        if (shouldDial) {
            if (number == null || number.isEmpty() || number.length() == 0) {
                view.showEmptyNumber();
                return false;
            } else {
                onScheduleInput(number);
                return true;
            }
        } else {
            loadDefaultSchedule();
        }
        return true;
    }

    public boolean enableVideoPayload(boolean enable) {
        // The permission check decides the return value: true even when no core or no H264 payload
        // exists, false only when video calls are not allowed.
        if (AppUtils.getPermissionInfo(context).isVideoCallAllowed()) {
            Core core = LinphoneManager.getCoreSafe();
            if (core != null) {
                PayloadType payloadType = core.getPayloadType("H264", -1, -1);
                if (payloadType != null) {
                    payloadType.enable(enable);
                }
            }
            return true;
        } else {
            if (view.isActive()) {
                view.showToast(context.getString(R.string.no_video_call_permission));
            }
            return false;
        }
    }

    public final void loadSipAccounts() {
        // isSignOutEnabled() reports false while profiles load. The static profile list is read
        // from the database only when it is null or empty, so later calls reuse it.
        setPushToTalkActive(false);
        if (LoginFragmentBase.profiles == null || LoginFragmentBase.profiles.size() < 1) {
            LoginFragmentBase.profiles = ProfileDatabase.Companion.get(context).allProfilesDefault();
        }
        setPushToTalkActive(true);
    }

    public void refreshSettings() {
        // In full mode the switch states are pushed only while initialized is true, so later
        // refreshes keep what the user set; the menu is shown only on devices without telephony.
        view.setSimpleMode(simpleMode);
        if (!simpleMode) {
            if (initialized) {
                view.setRingingEnabled(ringingEnabled);
                view.setNotifyEnabled(notifyEnabled);
                view.setEventsEnabled(eventsEnabled);
                view.setEventsVisible(eventsEnabled);
                view.setEnabledState(true);
            }
            view.setMenuVisible(!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY));
            if (!scheduleMode) {
                view.openDefaultView();
            }
        } else {
            // In simple mode the ringtone and notification rows are shown only when a username is
            // stored.
            updateNotificationToneTitle();
            view.setRingtoneVisible(!AccountPrefs.getUsername(context).isEmpty());
            view.setNotificationVisible(!AccountPrefs.getUsername(context).isEmpty());
        }
        // The ringing tone title is updated in both modes.
        updateRingingToneTitle();
    }

    public void setMobileDataForAttachments(boolean value) {
        if (value) {
            view.enableMobileDataAttachments();
        } else {
            view.disableMobileDataAttachments();
        }
    }

    public void setMobileDataForCalls(boolean value) {
        if (value) {
            view.enableMobileDataCalls();
        } else {
            view.disableMobileDataCalls();
        }
    }

    @Override
    public void start() {
        // initialized is cleared only by the schedule-mode branch below, so in other modes the
        // profiles are checked on every start; loadSipAccounts itself skips the database when the
        // list is filled.
        if (initialized) {
            loadSipAccounts();
        }
        if (!simpleMode) {
            if (scheduleMode) {
                // The view stays blocked until onLoadComplete() calls setBlocked(false).
                view.setBlocked(true);
                super.start();
                // From here on loadSipAccounts() is skipped and refreshSettings() stops pushing
                // the constructor switch values.
                initialized = false;
            } else if (notifyEnabled) {
                // Two-step chain: a non-empty number id triggers the schedule-id lookup for the
                // stored username, whose result ends in onLoadComplete() and, for a non-empty id,
                // applySchedule(). An empty number id ends the chain without calling
                // onLoadComplete().
                accountManager.loadNumberIds(new NumberIdListener() {
                    @Override
                    public void onNumberId(String name) {
                        if (name.length() > 0) {
                            accountManager.fetchScheduleId(AccountPrefs.getUsername(context), new ScheduleIdResult() {
                                @Override
                                public void onScheduleId(String id) {
                                    onLoadComplete(true, false, null);
                                    if (id != null && id.length() > 0) {
                                        applySchedule(id);
                                    }
                                }

                                @Override
                                public void onError(boolean noPermission, String message) {
                                    onLoadComplete(false, noPermission, message);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(boolean noPermission, String message) {
                        onLoadComplete(false, noPermission, message);
                    }
                });
            }
            // The null check keeps repeated start() calls from registering a second receiver; each
            // registration has to be released through stopNetworkUpdates().
            if (eventsEnabled && networkReceiver == null) {
                context.registerReceiver(networkReceiver = new NetworkManager() {
                    @Override
                    public void onReceive(Context receiverContext, Intent intent) {
                        int status = getNetworkType(receiverContext);
                        // A network type of 0 shows the network error text; any other value shows
                        // "connected".
                        view.updateNetworkStatus(status, context.getString(status == 0 ? R.string.network_error : R.string.connected));
                    }
                }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } else {
            // Both mobile-data switches default to off when the preference has never been written.
            setMobileDataForCalls(prefs.getBoolean(context.getString(R.string.pref_mobile_data_for_call),
                    false));
            setMobileDataForAttachments(prefs.getBoolean(context.getString(R.string.pref_mobile_data_for_attachments),
                    false));
            showAccountName();
            // The registration label is only set once LinphoneManager is initialized; otherwise
            // the view keeps its previous text.
            if (LinphoneManager.isInitialized()) {
                showRegistrationState(LinphoneManager.getInstance().getRegistrationState());
            }
            view.setUsername(AccountPrefs.getUsername(context));
            showMobileDataState();
        }
        updateNotificationToneTitle();
        updateRingingToneTitle();
        // Restores the PTT DND notice from the stored preference on every start, in both modes.
        if (prefs.getBoolean("preference_push_to_talk_dnd", false)) {
            view.showPttDnd();
        }
    }

    /** Stops watching the network, until the next {@link #start()}. */
    public void stopNetworkUpdates() {
        // Safe to call more than once; clearing the field lets the next start() register again.
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    public void applyAudioRoute(int type) {
        // Mapping used: 1 routes to speaker, 2 to Bluetooth, any other value to earpiece. The
        // current call may be null; the view refreshes its route display even without a core.
        if (LinphoneManager.getCore() != null) {
            Call call = LinphoneManager.getCore().getCurrentCall();
            if (type == 1) {
                AudioRouteManager.audioRouter.routeToSpeaker(call, false);
            } else if (type == 2) {
                AudioRouteManager.audioRouter.routeToBluetooth(call, false);
            } else {
                AudioRouteManager.audioRouter.routeToEarpiece(call, false);
            }
        }
        view.refreshAudioRoute();
    }

    public void reportError(int id, String placeholder) {
        // Shows the placeholder as the image and, when the app is a RootApplication, posts it as a
        // notification too.
        if (view.isActive()) {
            view.setImage(placeholder);
        }
        if (app instanceof RootApplication) {
            ((RootApplication) app).showNotification(context, placeholder);
        }
    }

    public final void loadDefaultSchedule() {
        // On success the schedule area is hidden and the note shown only when schedules exist;
        // start() runs in both callbacks so the view reloads.
        RequestScheduler.Callback callback = new RequestScheduler.Callback() {
            @Override
            public void onError(boolean forbidden, String message) {
                if (view.isActive()) {
                    view.setWorking(false);
                }
                if (forbidden) {
                    showNoPermission();
                }
                showMessage(message);
                start();
                if (view.isActive()) {
                    view.refresh();
                }
            }

            @Override
            public void onSuccess() {
                view.setWorking(false);
                start();
                view.refresh();
                view.hideSchedule();
                if (!accountManager.schedules.isEmpty()) {
                    view.showScheduleNote();
                }
            }
        };
        view.setWorking(true);
        // With no cached schedules the list is refreshed from the server; otherwise the first
        // cached schedule is applied, so the order in accountManager.schedules picks the default.
        if (accountManager.schedules.isEmpty()) {
            accountManager.refreshSchedules(callback);
        } else {
            accountManager.applySchedule(accountManager.schedules.get(0), callback);
        }
    }

    public void setNotificationTone(String tone) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.pref_notification_tone), tone);
        // apply() updates the in-memory preferences at once and writes to disk later, so the title
        // update right after already sees the new tone.
        editor.apply();
        updateNotificationToneTitle();
    }

    public void setRingingTone(String tone) {
        SharedPreferences.Editor editor = prefs.edit();
        // As with the notification tone, updateRingingToneTitle() reads the value just applied.
        editor.putString(context.getString(R.string.pref_ringing_tone), tone);
        editor.apply();
        updateRingingToneTitle();
    }

    public void setSimultaneousRing(final boolean value) {
        // The helper receives the negation of value, while the preference and the view receive
        // value itself, and both are written only in onSuccess; onClosed only logs a message, so
        // the switch keeps its old state.
        SimRingHelper.instance.setSimRing(context, AccountPrefs.getUsername(context), !value,
                new SimRingHelper.SimRingCallback() {
                    @Override
                    public void onSuccess() {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(context.getString(R.string.pref_simultaneous_call), value);
                        editor.apply();
                        if (view.isActive()) {
                            view.updateSimultaneousRing(value);
                        }
                    }

                    @Override
                    public void onClosed() {
                        showMessage(context.getString(R.string.unable_to_change_sim_ring));
                    }
                });
    }

    /**
     * Uploads the logs and reports the result to the view.
     */
    public void registerNetworkListener() {
        // The outcome is shown only while the view is active; an upload finishing after the screen
        // closes is dropped.
        RootApplication.uploadLogs(context, new RootApplication.LogUploadCallback() {
            @Override
            public void onUploadComplete() {
                if (view.isActive()) {
                    view.showLogsUploaded();
                }
            }

            @Override
            public void onUploadFailed() {
                if (view.isActive()) {
                    view.showLogsError();
                }
            }
        });
    }

    /**
     * Each of these call hooks forwards to exactly one CallActions method: ready to onVideo, ended
     * to onMute, held to onHold, resumed to onSpeaker and muted to onRecord.
     */
    public void onCallReady() {
        callActions.onVideo();
    }

    public void onCallEnded() {
        callActions.onMute();
    }

    public void onCallHeld() {
        callActions.onHold();
    }

    public void onCallResumed() {
        callActions.onSpeaker();
    }

    @Override
    public boolean isSignOutEnabled() {
        // False while loadSipAccounts() is reading profiles, true after it and before any call to
        // setPushToTalkActive(false).
        return pushToTalkActive;
    }

    public final void showMessage(String message) {
        // Only logs; no message is shown to the user from here.
        Logger.log(message);
    }

    public void onCallMuted() {
        callActions.onRecord();
    }

    public void showNoRegistration() {
        view.openRegistration();
    }

    public void pickImage(Activity activity) {
        // Request code 1; once the permission is granted, ImageMenuHandler shows the image option
        // dialog for this activity.
        imagePicker.requestPermission(1, new ImageMenuHandler(this, activity));
    }

    /**
     * Subclasses name the concrete screens; the three overrides below forward them to the base
     * interface.
     */
    public abstract Class<? extends RootStatusActivity> getStatusActivity();

    public abstract Class<? extends RootTimeslotActivity> getTimeslotActivity();

    public abstract Class<? extends RootTodayScheduleActivity> getScheduleActivity();

    @Override
    public Class<? extends FrsipStatusActivity> getStatusActivityClass() {
        return getStatusActivity();
    }

    @Override
    public Class<? extends FrsipTimeslotActivity> getTimeslotActivityClass() {
        return getTimeslotActivity();
    }

    @Override
    public Class<? extends FrsipTodayScheduleActivity> getTodayScheduleActivityClass() {
        return getScheduleActivity();
    }

    public void loadAccountChoices() {
        accountManager.getStatuses(new StatusesCallback() {
            @Override
            public void onStatusesLoaded(Map<String, Status> choices) {
                // Two parallel lists: index 0 of both is the follow label, and each later index
                // pairs a status name with its key in map iteration order. For example {"a" →
                // "Away"} yields names [label, "Away"] and accounts [label, "a"].
                List<CharSequence> names = new ArrayList<>();
                List<CharSequence> accounts = new ArrayList<>();
                names.add(followScheduleLabel);
                accounts.add(followScheduleLabel);
                for (Map.Entry<String, Status> e : choices.entrySet()) {
                    names.add(e.getValue().getName());
                    accounts.add(e.getKey());
                }
                accountNames = names;
                CharSequence[] nameList = names.toArray(new CharSequence[names.size()]);
                CharSequence[] accountList = accounts.toArray(new CharSequence[accounts.size()]);
                view.showAccountChoices(nameList, accountList);
                // getImageOption() picks the view state: -1 shows the current status id, 2 applies
                // the first SIP account's extension, 0 and 99 show schedule following, and any
                // other value changes nothing.
                int selectedAccount = getImageOption();
                switch (selectedAccount) {
                    case -1:
                        disableSchedule(accountManager.getCurrentStatus().getId());
                        break;
                    case 2:
                        applySchedule(getSipAccounts().get(0).getExtension());
                        break;
                    case 0:
                    case 99:
                        enableSchedule();
                        break;
                }
                if (view.isActive()) {
                    view.refresh();
                }
            }

            @Override
            public void onFailed(boolean noPermission, String message) {
                if (noPermission) {
                    showNoPermission();
                }
                showMessage(message);
                if (view.isActive()) {
                    // Loading is cleared on failure, since the success path would otherwise have
                    // ended it through enable, disable or applySchedule.
                    view.setLoading(false);
                }
                if (view.isActive()) {
                    view.refresh();
                }
            }
        });
    }

    public void setCallRate(int rate) {
        // The rate is saved even without a core, so it can be applied later; a running core gets
        // it at once.
        prefs.edit().putInt(context.getString(R.string.pref_call_rate), rate).apply();
        Core core = LinphoneManager.getCore();
        if (core != null) {
            CallRateHelper.applyCallRate(rate, core);
        }
        view.updateCallRateSummary();
    }

    /**
     * @return false when the presence needs a reason first (the view asks for it)
     */
    public boolean onPresenceSelected(int presence) {
        // Presence 1 needs a reason, so the dialog is opened and nothing is saved yet; every other
        // value is saved right away with an empty reason.
        if (presence == 1) {
            view.showUnavailableReasonDialog();
            return false;
        }
        setPresence(presence, "");
        return true;
    }

    public void setPresence(int presence, String reason) {
        // Presence is stored as a string together with its reason, then sent and shown with the
        // same values.
        prefs.edit().putString(context.getString(R.string.pref_default_presence), "" + presence)
                .putString(context.getString(R.string.pref_default_presence_reason), reason).apply();
        PresenceManager.getInstance(context).sendPresence(new PcPresence(presence, reason));
        view.setPresence(presence, reason);
    }

    public void setPushToTalkControlledWithHeadset(boolean active, Activity activity) {
        // The preference is written before the broadcasts so receivers that read it see the new
        // value.
        prefs.edit().putBoolean("preference_push_to_talk_controlled_with_headset", active).apply();
        applyPushToTalkState(active, activity);
    }

    public void setAutoAnswer(boolean enabled) {
        prefs.edit().putBoolean(context.getString(R.string.pref_auto_answer), enabled).apply();
        // The view is checked or unchecked to match the value just stored.
        if (enabled) {
            view.checkAutoAnswer();
        } else {
            view.uncheckAutoAnswer();
        }
    }

    public void openDiagnose() {
        // FLAG_ACTIVITY_NEW_TASK is required because context is the application, not an Activity.
        context.startActivity(new Intent(context, DiagnoseActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void openAbout() {
        // The about screen opens only when the call actions come from RootMainActivity; otherwise
        // nothing happens.
        if (callActions instanceof RootMainActivity) {
            ((RootMainActivity) callActions).showAbout();
        }
    }

    // The help and contact-settings screens have no code in this build.

    public void openHelp() {
    }

    public void openBlockList() {
        // The activity shows the fragment whose class name is passed in the "fragment_name" extra.
        context.startActivity(new Intent(context, FrsipSingleFragmentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("fragment_name", BlockingListFragment.class.getName()));
    }

    public void openContactSettings() {
    }

    public void showMobileDataState() {
        view.refreshMobileData();
    }

    public void clearMessages() {
        view.clearMessageList();
    }

    /**
     * Shows the image options and handles the chosen one.
     */
    protected static class ImageMenuHandler implements PermissionsValidator.PermissionResponse {
        private final AbstractSettingsPresenter presenter;
        private final Activity activity;

        public ImageMenuHandler(AbstractSettingsPresenter presenter, Activity activity) {
            this.presenter = presenter;
            this.activity = activity;
        }

        @Override
        public void onPermissionGranted() {
            DialogInterface.OnClickListener listener =
                    new ImageOptionClickListener(this);
            int menuRes = R.array.image_options;

            // The dialog is built on the activity, since a dialog needs an activity window, while
            // the option texts come from the presenter's context resources.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(presenter.context.getResources().getStringArray(menuRes),
                    listener);

            AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public void onPermissionDenied() {
            // ignored
        }

        /**
         * Starts an image session for the chosen option.
         */
        private static class ImageOptionClickListener implements DialogInterface.OnClickListener {
            private final ImageMenuHandler menuHandler;

            public ImageOptionClickListener(ImageMenuHandler menuHandler) {
                this.menuHandler = menuHandler;
            }

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The dialog is dismissed before the chooser starts.
                dialog.dismiss();
                // Item 0 maps to session type 294 and any other item to 291.
                int sessionType = item == 0 ? 294 : 291;
                menuHandler.presenter.callSession = new ImageChooserController(menuHandler.activity,
                        sessionType,
                        StorageDirs.getImagesDirectory().getPath(),
                        false, DeviceUtils.getFileProviderPackage());
                menuHandler.presenter.callSession.setImageChooserListener(new ImageLoadCallback(this));
                try {
                    // The cast requires the activity to be a RootMainActivity; a
                    // ClassCastException here is caught below like any failure of choose() and
                    // shown as an upload error.
                    menuHandler.presenter.callSession.choose();
                    ((RootMainActivity) menuHandler.activity).setEchoCallback(
                            menuHandler.presenter.callSession);
                } catch (Exception e) {
                    e.printStackTrace();
                    menuHandler.presenter.view.showUploadError(e.getMessage());
                }
            }

            /**
             * Uploads the loaded image.
             */
            private static class ImageLoadCallback implements ImageChooserCallback {
                private final ImageOptionClickListener optionClickListener;

                public ImageLoadCallback(ImageOptionClickListener optionClickListener) {
                    this.optionClickListener = optionClickListener;
                }

                @Override
                public void onImageChosen(ChosenImage image) {
                    // The upload task runs on the activity's UI thread; runOnUiThread runs it
                    // immediately when already on that thread.
                    optionClickListener.menuHandler.activity.runOnUiThread(
                            new ImageUploadTask(this, image));
                }

                @Override
                public void onError(String message) {
                    optionClickListener.menuHandler
                            .presenter.view.showUploadError(message);
                }

                private static class ImageUploadTask implements Runnable {
                    private final ImageLoadCallback loadCallback;
                    private final ChosenImage image;

                    public ImageUploadTask(ImageLoadCallback loadCallback, ChosenImage image) {
                        this.loadCallback = loadCallback;
                        this.image = image;
                    }

                    @Override
                    public void run() {
                        // Uploads the chosen image as "image/jpeg" under the current account's
                        // formatted JID.
                        new ImageUploader(loadCallback.optionClickListener.menuHandler.activity,
                                image, "image/jpeg", false,
                                MessagingUtils.getInstance().getFormattedJid(
                                        loadCallback.optionClickListener.menuHandler.presenter.context))
                                .execute();
                    }
                }
            }
        }
    }

    /**
     * Gathers call action methods in one interface.
     */
    public interface CallActions {
        void onMute();

        void onSpeaker();

        void onHangup();

        void onHold();

        void onRecord();

        void onVideo();
    }
}
