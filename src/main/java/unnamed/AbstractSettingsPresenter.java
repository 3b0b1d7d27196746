package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.welsanor.call.LinphoneManager;
import com.welsanor.settings.number.status.FrsipStatusActivity;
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
import org.linphone.core.Core;
import org.linphone.core.PayloadType;
import org.linphone.core.RegistrationState;
import org.linphone.setup.LoginFragmentBase;

/**
 * Manages settings operations.
 *
 */
public abstract class AbstractSettingsPresenter extends BaseCallPresenter implements AvatarPreference.AccountInfo {
    public final SettingsView view;
    public AccountManager2 accountManager;
    public SharedPreferences prefs;
    public ImagePicker imagePicker;
    public CallSession callSession;
    public boolean pushToTalkActive = false;
    public CharSequence followScheduleLabel;
    public CallActions callActions;
    public Application app;
    public List<CharSequence> accountNames = new ArrayList<>();
    /**
     * Used to detect if settings is loaded for the first time
     */
    public boolean initialized = true;
    public boolean ringingEnabled = true;
    public boolean notifyEnabled = true;
    public boolean eventsEnabled = false;
    public boolean simpleMode = false;
    public boolean endCallOnBack = false;
    public boolean scheduleMode = false;
    public Handler handler = new Handler();

    public AbstractSettingsPresenter(Application application, SettingsView view,
                                     AccountManager2 accountManager, boolean ringingEnabled,
                                     boolean notifyEnabled, boolean eventsEnabled,
                                     boolean simpleMode, boolean endCallOnBack, boolean scheduleMode,
                                     CallActions callActions, ImagePicker imagePicker) {
        super(application, view, accountManager);
        context = application;
        app = application;
        this.view = view;
        this.view.attachPresenter(this);
        this.accountManager = accountManager;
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
            view.setScheduleEnabled(followScheduleLabel + "", accountManager.getCurrentAccount().getName());
            view.setLoading(true);
        }
    }

    public final void disableSchedule(String id) {
        if (view.isActive()) {
            view.setScheduleLabel(id);
            view.setLoading(false);
        }
    }

    public void toggleSchedule(CharSequence account) {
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
        view.setSyncing(true);
        accountManager.requestSchedule(extension, new AccountCallback() {
            @Override
            public void onResult(boolean success, String message) {
                if (view.isActive()) {
                    view.setSyncing(false);
                }
                if (success) {
                    showNoPermission();
                }
                showMessage(message);
                start();
                if (view.isActive()) {
                    view.refresh();
                }
            }

            @Override
            public void onFailure() {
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
        if (extension == null || extension.isEmpty() || extension.length() == 0) {
            loadDefaultSchedule();
        } else {
            fetchSchedule(extension);
        }
    }

    public final void updateSchedule(boolean enabled, String id) {
        view.setWorking(true);
        accountManager.changeSchedule(enabled, id, new AccountCallback() {
            @Override
            public void onResult(boolean success, String message) {
                if (view.isActive()) {
                    view.setUpdating(false);
                }
                if (success) {
                    showNoPermission();
                }
                showMessage(message);
                start();
                if (view.isActive()) {
                    view.refresh();
                }
            }

            @Override
            public void onFailure() {
                view.setUpdating(false);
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
        if (!view.isActive()) {
            return;
        }
        view.setScheduleName(scheduleName);
        view.setLoading(false);
        if (accountManager.hasDefaultSchedule()) {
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
        if (endCallOnBack) {
            view.finishCall();
        } else {
            terminateCalls();
        }
    }

    public final void showNoPermission() {
        String message = context.getString(R.string.numbering_plan_no_permission_message);
        if (view.isActive()) {
            view.showToast(message);
        }
        Logger.log(message);
    }

    public void refreshRegistration() {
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
        view.setBlocked(false);
        view.refresh();
        if (scheduleMode) {
            loadAccountChoices();
        }
    }

    /**
     * Stops all on going calls and hangs up, asking the view for confirmation
     * while calls are in progress.
     */
    public void terminateCalls() {
        final Core core = LinphoneManager.getCore();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Core core = LinphoneManager.getCore();
                if (core != null) {
                    core.terminateAllCalls();
                }
                if (app instanceof RootApplication) {
                    ((RootApplication) app).setServiceEnabled(true);
                }
                callActions.onHangup();
            }
        };

        if (core != null && core.getCallsNb() > 0) {
            Logger.debug("on going call, size: %d", core.getCallsNb());
            view.confirmCallTermination(task);
        } else {
            task.run();
        }
    }

    public void checkPermissions() {
        view.setVerifying(true);
        DeviceRegistrar.unregister(context, AccountPrefs.getAccountUser(context),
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
        String registrationStatus = context.getString(R.string.not_registered);
        if (registrationState == RegistrationState.Ok) {
            registrationStatus = (AccountPrefs.getAccountNumber(context).isEmpty() ?
                    context.getString(R.string.registered) : AccountPrefs.getAccountNumber(context));
        }

        if (view.isActive()) {
            view.setRegistrationStatus(registrationStatus);
        }
    }

    public void showAccountName() {
        if (view.isActive()) {
            view.setAccountName(XmppManager.getSession(context).getJid().toString());
        }
    }

    public final void setPushToTalkActive(boolean active) {
        pushToTalkActive = active;
        if (view.isActive()) {
            view.refresh();
        }
    }

    public void sendBluetoothPttBroadcast(boolean active, Activity activity) {
        // send broadcast for Bluetooth PTT
        Intent intent = new Intent("com.welsanor.frsiplibrary.setting.PUSH_TO_TALK_CHANGE_BROADCAST");
        intent.putExtra("FLAG_PUSH_TO_TALK_BLUETOOTH", active);
        LocalBroadcastHelper.getInstance(activity).sendBroadcast(intent);
    }

    public void applyPushToTalkState(boolean active, Activity activity) {
        sendForegroundPttBroadcast(active, activity);
        sendBluetoothPttBroadcast(active, activity);
    }

    public void setPushToTalkDnd(boolean active, Activity activity) {
        // send broadcast for DND
        Intent intent = new Intent("com.welsanor.frsiplibrary.setting.PUSH_TO_TALK_CHANGE_BROADCAST");
        intent.putExtra("FLAG_PUSH_TO_TALK_DND", active);
        LocalBroadcastHelper.getInstance(activity).sendBroadcast(intent);

        // without a PTT key, headset control and PTT broadcasts are turned off while DND is on
        if (!DeviceUtils.isPttKeyAvailable()) {
            if (active) {
                // deactivate PTT broadcast
                prefs.edit().putBoolean("preference_push_to_talk_controlled_with_headset", false).apply();
                applyPushToTalkState(false, activity);

                view.showPttDnd();
            } else {
                view.hidePttDnd();
            }
        }
    }

    public void sendForegroundPttBroadcast(boolean active, Activity activity) {
        Intent intent = new Intent("com.welsanor.frsiplibrary.setting.PUSH_TO_TALK_CHANGE_BROADCAST");
        intent.putExtra("FLAG_PUSH_TO_TALK_FOREGROUND", active);
        LocalBroadcastHelper.getInstance(activity).sendBroadcast(intent);
    }

    public boolean onOptionSelected(int option) {
        if (option == 0) {
            if (view.isActive()) {
                view.setImage("");
            }
            NotificationHelper.cancelNotification(context, option, null);
        } else {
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
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneProvider
                .getInstance().getDefaultUri(context));
        view.setRingingTitle(ringtone.getTitle(context));
    }

    public void updateRingingToneTitle() {
        String ringingUri = prefs.getString(context.getString(R.string.pref_ringing_tone),
                RingtoneDefaults.getDefaultRingtone(context));
        String name = context.getString(R.string.ringtone_default);
        if (DeviceUtils.isTablet()
                || !ringingUri.equals("com.welsanor.settings.RootSettingsPresenter.WELSANOR_RINGING_TONE")) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(ringingUri));
            name = ringtone.getTitle(context);
        }
        view.setRingtoneName(name);
    }

    @Override
    public String getName() {
        String name = MessagingUtils.getInstance().getUsername(context);
        if (name.isEmpty()) {
            name = AccountPrefs.getAccountUser(context);
        }
        if (app instanceof RootApplication) {
            name = ((RootApplication) app).formatName(name);
        }
        return name;
    }

    @Override
    public String getSummary() {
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
        if (AppUtils.getPermissionInfo(context).isGranted()) {
            Core core = LinphoneManager.getCoreSafe();
            if (core != null) {
                PayloadType payloadType = core.getPayloadType("", -1, -1);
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
        setPushToTalkActive(false);
        if (LoginFragmentBase.profiles == null || LoginFragmentBase.profiles.size() < 1) {
            LoginFragmentBase.profiles = ProfileStore.INSTANCE.get(context).getProfiles();
        }
        setPushToTalkActive(true);
    }

    public void refreshSettings() {
        view.setSimpleMode(simpleMode);
        if (!simpleMode) {
            if (initialized) {
                view.setRingingEnabled(ringingEnabled);
                view.setNotifyEnabled(notifyEnabled);
                view.setEventsEnabled(eventsEnabled);
                view.setEventsVisible(eventsEnabled);
                view.setEnabledState(true);
            }
            view.setMenuVisible(!DeviceUtils.hasDialer());
            if (!scheduleMode) {
                view.openDefaultView();
            }
        } else {
            updateNotificationToneTitle();
            view.setRingtoneVisible(!AccountPrefs.getAccountNumber(context).isEmpty());
            view.setNotificationVisible(!AccountPrefs.getAccountNumber(context).isEmpty());
        }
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
        if (initialized) {
            loadSipAccounts();
        }
        if (!simpleMode) {
            if (scheduleMode) {
                view.setBlocked(true);
                super.start();
                initialized = false;
            } else if (notifyEnabled) {
                accountManager.loadAccountNames(new LoadCallback() {
                    @Override
                    public void onLoaded(String name) {
                        if (name.length() > 0) {
                            accountManager.login(AccountPrefs.getAccountUser(context), new LoginCallback() {
                                @Override
                                public void onSuccess(String id) {
                                    onLoadComplete(true, false, null);
                                    if (id != null && id.length() > 0) {
                                        applySchedule(id);
                                    }
                                }

                                @Override
                                public void onFailure(boolean noPermission, String message) {
                                    onLoadComplete(false, noPermission, message);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(boolean noPermission, String message) {
                        onLoadComplete(false, noPermission, message);
                    }
                });
            }
            if (eventsEnabled) {
                NetworkMonitor.startMonitoring(context, new NetworkMonitor.NetworkListener() {
                    @Override
                    public void onStatusChanged(int status, String message) {
                        view.updateNetworkStatus(status, message);
                    }

                    @Override
                    public void onHostChanged(String host) {

                    }
                });
            }
        } else {
            setMobileDataForCalls(prefs.getBoolean(context.getString(R.string.pref_mobile_data_for_call),
                    false));
            setMobileDataForAttachments(prefs.getBoolean(context.getString(R.string.pref_mobile_data_for_attachments),
                    false));
            showAccountName();
            if (LinphoneManager.isInitialized()) {
                showRegistrationState(LinphoneManager.getInstance().getRegistrationState());
            }
            view.setUsername(AccountPrefs.getAccountNumber(context));
            showMobileDataState();
        }
        updateNotificationToneTitle();
        updateRingingToneTitle();
        if (prefs.getBoolean("preference_push_to_talk_dnd", false)) {
            view.showPttDnd();
        }
    }

    public void applyAudioRoute(int type) {
        if (LinphoneManager.getCore() != null) {
            AudioRouteHelper.setRoute(type, LinphoneManager.getCore());
        }
        view.refreshAudioRoute();
    }

    public void reportError(int id, String placeholder) {
        if (view.isActive()) {
            view.setImage(placeholder);
        }
        NotificationHelper.showNotification(context, id, placeholder, null);
    }

    public final void loadDefaultSchedule() {
        AccountCallback callback = new AccountCallback() {
            @Override
            public void onResult(boolean success, String message) {
                if (view.isActive()) {
                    view.setWorking(false);
                }
                if (success) {
                    showNoPermission();
                }
                showMessage(message);
                start();
                if (view.isActive()) {
                    view.refresh();
                }
            }

            @Override
            public void onFailure() {
                view.setWorking(false);
                start();
                view.refresh();
                view.hideSchedule();
                if (accountManager.hasDefaultSchedule()) {
                    view.showScheduleNote();
                }
            }
        };
        view.setWorking(true);
        if (getSipAccounts().size() == 0) {
            accountManager.resetDefault(callback);
        } else {
            accountManager.loadSchedule((SipAccount) getSipAccounts().get(0), callback);
        }
    }

    public void setNotificationTone(String tone) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.pref_notification_tone), tone);
        editor.apply();
        updateNotificationToneTitle();
    }

    public void setRingingTone(String tone) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.pref_ringing_tone), tone);
        editor.apply();
        updateRingingToneTitle();
    }

    public void setSimultaneousRing(final boolean value) {
        SimRingHelper.instance.setSimRing(context, AccountPrefs.getAccountUser(context), !value,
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
                    public void onFailure() {
                        showMessage(context.getString(R.string.unable_to_change_sim_ring));
                    }
                });
    }

    /**
     * Uploads the logs and reports the result to the view.
     */
    public void registerNetworkListener() {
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
        return pushToTalkActive;
    }

    public final void showMessage(String message) {
        Logger.log(message);
    }

    public void onCallMuted() {
        callActions.onRecord();
    }

    public void showNoRegistration() {
        view.openRegistration();
    }

    public void pickImage(Activity activity) {
        imagePicker.requestImage(1, new ImageMenuHandler(this, activity));
    }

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
        accountManager.fetchAccountChoices(new ScheduleLoadCallback() {
            @Override
            public void onLoaded(Map<String, CallAccount> choices) {
                List<CharSequence> names = new ArrayList<>();
                List<CharSequence> accounts = new ArrayList<>();
                names.add(followScheduleLabel);
                accounts.add(followScheduleLabel);
                for (Map.Entry<String, CallAccount> e : choices.entrySet()) {
                    names.add(e.getValue().getName());
                    accounts.add(e.getKey());
                }
                accountNames = names;
                CharSequence[] nameList = names.toArray(new CharSequence[names.size()]);
                CharSequence[] accountList = accounts.toArray(new CharSequence[accounts.size()]);
                view.showAccountChoices(nameList, accountList);
                int selectedAccount = getImageOption();
                switch (selectedAccount) {
                    case -1:
                        disableSchedule(((SipAccount) getSipAccounts().get(0)).getAccount().getId());
                        break;
                    case 2:
                        applySchedule(((SipAccount) getSipAccounts().get(0)).getScheduleId());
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
            public void onFailure(boolean noPermission, String message) {
                if (noPermission) {
                    showNoPermission();
                }
                showMessage(message);
                if (view.isActive()) {
                    view.setLoading(false);
                }
                if (view.isActive()) {
                    view.refresh();
                }
            }
        });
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
    protected static class ImageMenuHandler implements ImagePicker.ImagePickerListener {
        private final AbstractSettingsPresenter presenter;
        private final Activity activity;

        public ImageMenuHandler(AbstractSettingsPresenter presenter, Activity activity) {
            this.presenter = presenter;
            this.activity = activity;
        }

        @Override
        public void showOptions() {
            DialogInterface.OnClickListener listener =
                    new ImageOptionClickListener(this);
            int menuRes = R.array.image_options;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(presenter.context.getResources().getStringArray(menuRes),
                    listener);

            AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public void onCancel() {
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
                dialog.dismiss();
                int sessionType = item == 0 ? 294 : 291;
                menuHandler.presenter.callSession = new CallSession(menuHandler.activity,
                        sessionType,
                        StorageUtils.getImageDirectory().getPath(),
                        false, DeviceUtils.isWideScreen());
                menuHandler.presenter.callSession.setListener(new ImageLoadCallback(this));
                try {
                    menuHandler.presenter.callSession.startSession();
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
            private static class ImageLoadCallback implements ImageLoadListener {
                private final ImageOptionClickListener optionClickListener;

                public ImageLoadCallback(ImageOptionClickListener optionClickListener) {
                    this.optionClickListener = optionClickListener;
                }

                @Override
                public void onImageLoaded(LoadedImage image) {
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
                    private final LoadedImage image;

                    public ImageUploadTask(ImageLoadCallback loadCallback, LoadedImage image) {
                        this.loadCallback = loadCallback;
                        this.image = image;
                    }

                    @Override
                    public void run() {
                        new ProfileImageUploader(loadCallback.optionClickListener.menuHandler.activity,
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
