/*
 * Lists every call the settings presenter can make on its screen: attaching the presenter,
 * progress flags, summaries and titles, visibility of entries, paired on and off switches, and
 * opening dialogs, pickers and other screens. Having no code, it leaves how each call is shown to
 * the implementing screen.
 */
package unnamed;

/**
 * The settings screen as {@link AbstractSettingsPresenter} drives it.
 */
public interface SettingsView {

    /**
     * Takes the abstract presenter type, so SettingsPresenter or any other subclass of
     * AbstractSettingsPresenter can drive the same screen.
     */
    void attachPresenter(AbstractSettingsPresenter presenter);

    boolean isActive();

    void refresh();

    void showToast(String message);

    // account and schedule

    void setScheduleEnabled(String label, String accountName);

    void setScheduleLabel(String id);

    void setScheduleName(String scheduleName);

    void showDefaultSchedule();

    void hideSchedule();

    void showScheduleNote();

    void showAccountChoices(CharSequence[] names, CharSequence[] accounts);

    /**
     * Each of these progress calls takes one flag for its own kind of work; hideProgress takes no
     * flag at all.
     */
    void setLoading(boolean loading);

    void setSyncing(boolean syncing);

    void setWorking(boolean working);

    void setUpdating(boolean updating);

    void setVerifying(boolean verifying);

    void setBlocked(boolean blocked);

    void hideProgress();

    void showEmptyNumber();

    void setNotifyEnabled(boolean enabled);

    void setRingingEnabled(boolean enabled);

    void setEventsEnabled(boolean enabled);

    void setEventsVisible(boolean visible);

    void setEnabledState(boolean enabled);

    void setMenuVisible(boolean visible);

    void openDefaultView();

    void setAccountName(String name);

    void setUsername(String username);

    // registration and sign out

    void setRegistrationStatus(String status);

    void showRegistrationError();

    void openRegistration();

    void openAppSettings();

    /**
     * Receives the work to do as a Runnable rather than a result; showTerminateCallsDialog takes
     * its action the same way.
     */
    void confirmCallTermination(Runnable task);

    void finishCall();

    // tones, audio and data

    void setRingingTitle(String title);

    void setRingtoneName(String name);

    void setRingtoneVisible(boolean visible);

    void setNotificationVisible(boolean visible);

    /**
     * Speaker, mobile data and roaming options come as enable and disable pairs without arguments,
     * while most other switches take one boolean.
     */
    void enableSpeaker();

    void disableSpeaker();

    void refreshAudioRoute();

    void enableMobileDataCalls();

    void disableMobileDataCalls();

    void enableMobileDataAttachments();

    void disableMobileDataAttachments();

    void refreshMobileData();

    void updateSimultaneousRing(boolean enabled);

    /**
     * Takes a numeric status with a message, the same pairing that setPresence takes with a
     * narrative.
     */
    void updateNetworkStatus(int status, String message);

    void showPttDnd();

    void hidePttDnd();

    // profile image and logs

    void setImage(String image);

    void showImageMenu();

    void showUploadError(String message);

    void showLogsUploaded();

    void showLogsError();

    void clearMessageList();

    // the screen's own preferences

    void showScheduleLoading(boolean syncInProgress);

    void uncheckAutoAnswer();

    void checkAutoAnswer();

    void setCallStatusSummary(String status);

    void setMessagingStatusSummary(String status);

    void setChatVisible(boolean visible);

    void showSignOutAllDevicesLoading(boolean loading);

    void onSignOutAllDevicesFailed();

    void setMuteHealthcareAlertVisible(boolean visible);

    void updatePresenceSummary(String reason);

    void setSimultaneousCallVisible(boolean visible);

    void setSimultaneousCallChecked(boolean checked);

    void updateHistoryListSizeSummary();

    void disableRoamingDataForCall();

    void enableRoamingDataForCall();

    void disableRoamingDataForAttachments();

    void enableRoamingDataForAttachments();

    void updateFontSizeSummary();

    void setNotificationToneSummary(String summary);

    void showRingingToneSelection();

    void setRingingToneSummary(String summary);

    void showUnavailableReasonDialog();

    void setSimultaneousRingServer(String server);

    void setPresenceVisible(boolean visible);

    void showStatus(String status);

    void showFollowingSchedule(String status, String simple);

    void showCurrentStatus(String status);

    void showCallForward(String server);

    void enableCallForwardEdit();

    void disableCallForwardEdit();

    void onCurrentStatusUnavailable();

    void clickCallForwardEdit();

    /**
     * Titles and values come as two separate arrays, just as showAccountChoices takes names and
     * accounts.
     */
    void setCurrentStatusEntries(CharSequence[] entryTitles, CharSequence[] entryValues);

    void clearCallForward();

    void setPresence(int status, String narrative);

    void hideCurrentStatus();

    void setCallForwardVisible(boolean visible);

    void onLogsSendFailed();

    void onLogsSent();

    void setCallRateVisible(boolean visible);

    void showSimpleModeLoading(boolean enabled);

    void showFollowScheduleLoading(boolean enabled);

    void showPushToTalkHeadset();

    void hidePushToTalkHeadset();

    void setCallStatusVisible(boolean visible);

    void setSimpleMode(boolean simpleMode);

    void updateCallRateSummary();

    void showTerminateCallsDialog(Runnable action);

    void openRingingTonePicker();

    void showCallForwardLoading(boolean loading);

    /**
     * SettingsPresenter.signOut calls only this, so sign-out there begins with this dialog.
     */
    void showSignOutDialog();
}
