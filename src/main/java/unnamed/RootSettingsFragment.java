/*
 * Drives a preference screen for account, call, messaging, notification, push-to-talk and status
 * settings, acting as the view half of a presenter pair. onCreate looks up the preferences by key,
 * hides the rows the presenter reveals later, and wires click and change listeners that hand user
 * actions to the AbstractSettingsPresenter, so many values are not saved by the preference itself.
 * The presenter answers through the SettingsView callbacks, which change visibility, checked and
 * enabled states, summaries, dialogs and indefinite progress snackbars. onResume and onPause
 * register and drop three local broadcast receivers and a registration listener in pairs, and
 * subclasses supply the about title resource through getSettingsXmlRes.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.welsanor.call.CallListener;
import com.welsanor.call.LinphoneManager;
import com.welsanor.settings.preference.AvatarPreference;
import com.welsanor.settings.preference.CurrentStatusListPreference;
import com.welsanor.settings.preference.IntegerListPreference;
import com.welsanor.settings.preference.PushModePreference;
import com.welsanor.settings.pushmode.FrsipPushModeSettingActivity;
import com.google.android.material.snackbar.Snackbar;

import welsanor.com.root.R;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.RootMainActivity;
import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.setup.RootChangePasswordActiveActivity;

public abstract class RootSettingsFragment extends BaseSettingsFragment implements SettingsView, CallListener.RegistrationListener {
    /**
     * Each preference field is filled by a key lookup in onCreate and used afterwards without null
     * checks, so presenter callbacks that touch these fields must not arrive before onCreate has
     * run.
     */
    public CheckBoxPreference vibrateForCallPreference;
    public EditTextPreference presenceReasonPreference;
    public CheckBoxPreference autoAnswerPreference;
    public IntegerListPreference presencePreference;
    public CurrentStatusListPreference currentStatusPreference;
    public EditTextPreference callForwardEditPreference;
    public CheckBoxPreference callForwardPreference;
    public CheckBoxPreference videoUiPreference;
    public Preference advancedDividerPreference;
    public Preference currentStatusDividerPreference;
    public AvatarPreference avatarPreference;

    public PreferenceCategory blockageCategory;

    public Preference currentStatusDivider2Preference;
    public Preference inAppNotificationsDividerPreference;
    public Preference messagingStatusPreference;
    public Preference callStatusPreference;
    public Preference callAndMessageStatusDividerPreference;

    public CheckBoxPreference muteHealthcareAlertPreference;
    public SwitchPreference pushToTalkHeadsetPreference;
    /**
     * Built with the fragment itself, unlike the avatar and login receivers that onCreate creates;
     * onResume registers it for the "xmppStateResult" action and onPause removes it.
     */
    public XmppStateReceiver xmppStateReceiver = new XmppStateReceiver();

    /**
     * Created in onCreate and registered in onResume, so onResume relies on onCreate having
     * already run.
     */
    public LoginFinishedReceiver loginFinishedReceiver;

    public Preference numberingPlanLoadingPreference;
    public Preference blockListPreference;

    /**
     * Set only through setPresenter or attachPresenter. Lifecycle methods and the receivers check
     * it for null, but most preference listeners call it directly.
     */
    public AbstractSettingsPresenter presenter;

    public PreferenceCategory pushToTalkCategory;

    public PushModePreference pushModePreference;

    public PreferenceCategory currentStatusCategory;
    public Preference chatDividerPreference;
    public PreferenceCategory contactsCategory;
    public PreferenceCategory advancedCategory;
    public PreferenceCategory chatCategory;
    public PreferenceCategory messagesCategory;
    public Preference messagesDividerPreference;
    public PreferenceCategory notificationsCategory;
    public Preference contactsDividerPreference;
    public IntegerListPreference callRatePreference;
    public IntegerListPreference historyListSizePreference;
    public IntegerListPreference fontSizePreference;
    public Preference soundsPreference;
    public Preference vibratePreference;
    public Preference notificationTonePreference;
    public Preference ringingTonePreference;
    public Preference diagnosePreference;
    public Preference helpPreference;
    public Preference pushToTalkDndPreference;
    public Preference sendLogsPreference;

    public CheckBoxPreference simultaneousCallPreference;
    public CheckBoxPreference mobileDataForCallPreference;
    public CheckBoxPreference roamingDataForCallPreference;
    public CheckBoxPreference mobileDataForAttachmentsPreference;
    public CheckBoxPreference roamingDataForAttachmentsPreference;

    // Snackbar related code
    public Snackbar syncSnackbar;
    /**
     * Each snackbar field is created lazily on its first show request, reused for later show and
     * dismiss calls, and dismissed in onDestroy if still on screen.
     */
    public Snackbar callForwardSnackbar;
    public Snackbar followScheduleSnackbar;
    public Snackbar simpleModeSnackbar;
    public Snackbar signoutSnackbar;


    public Preference contactSettingsPreference;
    public Preference aboutPreference;
    public Preference changePasswordPreference;
    public Preference changePasswordDividerPreference;

    /**
     * Creates the sync snackbar once, on the first call made while a view exists, and reuses it
     * afterwards; with no view the call does nothing. It is shown only when a sync is running and
     * the migration LiveData reports false, so a running message migration keeps it hidden even
     * during a sync, and any other combination dismisses it.
     */
    @Override
    public void showScheduleLoading(boolean syncInProgress) {
        if (getView() != null) {
            if (syncSnackbar == null) {
                syncSnackbar = Snackbar.make(getView(), R.string.loading_schedule_please_wait, Snackbar.LENGTH_INDEFINITE);
                // The progress bar goes into the parent of the snackbar's text view, so it sits in
                // the same row as the message rather than below the whole snackbar.
                ViewGroup contentLay = (ViewGroup) syncSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text).getParent();
                contentLay.addView(new ProgressBar(getActivity()));
            }
            if (syncInProgress && !MessageMigration.getMigrationInProgress().getValue()) {
                syncSnackbar.show();
            } else {
                syncSnackbar.dismiss();
            }
        }
    }

    @Override
    public void uncheckAutoAnswer() {
        autoAnswerPreference.setChecked(false);
    }

    @Override
    public void checkAutoAnswer() {
        autoAnswerPreference.setChecked(true);
    }

    @Override
    public void setCallStatusSummary(String status) {
        callStatusPreference.setSummary(status);
    }

    @Override
    public void setMessagingStatusSummary(String status) {
        messagingStatusPreference.setSummary(status);
    }

    /**
     * The flag goes straight to setVisible, so true shows the avatar row, the chat category and
     * its divider, whatever the parameter name suggests.
     */
    @Override
    public void setChatVisible(boolean disable) {
        avatarPreference.setVisible(disable);
        chatCategory.setVisible(disable);
        chatDividerPreference.setVisible(disable);
    }

    /**
     * Snackbar.make needs a view to anchor to, so the first call requires getView to be non-null.
     * Here the progress bar is added to the snackbar layout itself rather than to the text row.
     */
    @Override
    public void showSignOutAllDevicesLoading(boolean b) {
        if (signoutSnackbar == null) {
            signoutSnackbar = Snackbar.make(getView(), "Logging out all devices..", Snackbar.LENGTH_INDEFINITE);
            Snackbar.SnackbarLayout contentLay = (Snackbar.SnackbarLayout) signoutSnackbar.getView();
            contentLay.addView(new ProgressBar(getActivity()));
        }
        if (b) {
            signoutSnackbar.show();
        } else {
            signoutSnackbar.dismiss();
        }
    }

    @Override
    public void onSignOutAllDevicesFailed() {
        Snackbar.make(getView(), "Failed to logout all devices. Please try again later.", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Runs the base handling first, then reloads the avatar row. It is reached through
     * LoginFinishedReceiver while the fragment is resumed.
     */
    @Override
    public void onLoginFinished() {
        super.onLoginFinished();
        avatarPreference.refreshPreference();
    }

    /**
     * Each registration here has a matching removal in onPause. The receivers come from onCreate,
     * and the host activity must be a RootMainActivity or the cast throws ClassCastException.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(avatarChangedReceiver, new IntentFilter("com.welsanor.messaging.broadcast.user.avatar.changed"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginFinishedReceiver, new IntentFilter("com.welsanor.messages.msg.im.login.finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(xmppStateReceiver, new IntentFilter("xmppStateResult"));

        // presenter.start runs on every resume, not just the first, and is skipped while no
        // presenter is attached.
        if (presenter != null) {
            presenter.start();
        }

        ((RootMainActivity) getActivity()).onSettingsResumed();

        // Adds this fragment as a registration listener so onRegistrationStateChanged fires;
        // onPause removes it again.
        LinphoneManager.addListener(this);
        // Refreshed on every resume, which includes the return from the push mode activity that
        // this row's intent opens.
        pushModePreference.refresh();
    }

    /**
     * Undoes what onResume registered. Skipping an unregister would leave a receiver pointing at a
     * paused fragment and add a second registration on the next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(avatarChangedReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(xmppStateReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginFinishedReceiver);
        LinphoneManager.removeListener(this);
        if (presenter != null) {
            presenter.stopNetworkUpdates();
        }
    }

    /**
     * presenter.refreshSettings runs before the base onViewCreated, and is skipped when no
     * presenter is attached yet.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (presenter != null) {
            presenter.refreshSettings();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setMuteHealthcareAlertVisible(boolean visible) {
        muteHealthcareAlertPreference.setVisible(visible);
    }

    /**
     * Builds the summary from the label of the selected presence entry. The reason is appended
     * only when that label equals the unavailable_presence string: if that string is U and the
     * reason is "Lunch", the summary becomes "U: Lunch"; any other label is shown alone. Nothing
     * happens while detached, because getString needs a context.
     */
    @Override
    public void updatePresenceSummary(String reason) {
        if (getActivity() != null && getContext() != null) {
            String presenceTitle = "" + presencePreference.getEntry();
            if (presenceTitle.equals(getString(R.string.unavailable_presence))) {
                presenceTitle += ": " + reason;
            }
            presencePreference.setSummary(presenceTitle);
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setSimultaneousCallVisible(boolean disable) {
        simultaneousCallPreference.setVisible(disable);
    }

    @Override
    public void setSimultaneousCallChecked(boolean checked) {
        simultaneousCallPreference.setChecked(checked);
    }

    /**
     * The summary is the label of the selected entry, so it must be recomputed after each value
     * change.
     */
    @Override
    public void updateHistoryListSizeSummary() {
        historyListSizePreference.setSummary(historyListSizePreference.getEntry());
    }

    /**
     * Unchecks before disabling so a disabled roaming option never stays on. The enable
     * counterparts leave the checked state as it is, so the user has to opt in again.
     */
    @Override
    public void disableRoamingDataForCall() {
        roamingDataForCallPreference.setChecked(false);
        roamingDataForCallPreference.setEnabled(false);
    }

    @Override
    public void enableRoamingDataForCall() {
        roamingDataForCallPreference.setEnabled(true);
    }

    @Override
    public void disableRoamingDataForAttachments() {
        roamingDataForAttachmentsPreference.setChecked(false);
        roamingDataForAttachmentsPreference.setEnabled(false);
    }

    @Override
    public void enableRoamingDataForAttachments() {
        roamingDataForAttachmentsPreference.setEnabled(true);
    }

    @Override
    public void updateFontSizeSummary() {
        fontSizePreference.setSummary(fontSizePreference.getEntry());
    }

    @Override
    public void setNotificationToneSummary(String summary) {
        notificationTonePreference.setSummary(summary);
    }

    /**
     * Index 0 of tone_selection stores a fixed marker string through the presenter instead of a
     * URI. Any other index opens the system ringtone picker, and its result comes back in
     * onActivityResult under request code 99.
     */
    @Override
    public void showRingingToneSelection() {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.ringing_tone)
                .setItems(R.array.tone_selection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            presenter.setRingingTone("com.welsanor.settings.RootSettingsPresenter.WELSANOR_RINGING_TONE");
                        } else {
                            openRingingTonePicker();
                        }
                    }
                }).show();
    }

    @Override
    public void setRingingToneSummary(String summary) {
        ringingTonePreference.setSummary(summary);
    }

    /**
     * Inflates an edit-text layout and fills it with the saved reason. On OK it stores presence
     * value "1" in the list, keeps the text in the hidden reason preference, and sends both to the
     * presenter. There is no negative button, so closing the dialog any other way changes nothing.
     */
    @Override
    public void showUnavailableReasonDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        // Inflating with a null root means the dialog builder, not a parent view, supplies the
        // layout parameters.
        View dialogView = inflater.inflate(R.layout.preference_layout_default_edit_text, null);
        builder.setView(dialogView);

        final EditText input = (EditText) dialogView.findViewById(android.R.id.edit);
        input.setText(presenceReasonPreference.getText());
        builder.setTitle(R.string.unavailable_reason).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String result = input.getText().toString();
                presencePreference.setValue("1");
                presenceReasonPreference.setText(result); //user has entered this reason
                presenter.setPresence(1, result);
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * The server string is formatted into the simultaneous_ring_with resource to build the row
     * title.
     */
    @Override
    public void setSimultaneousRingServer(String server) {
        simultaneousCallPreference.setTitle(getString(R.string.simultaneous_ring_with, server));
    }

    @Override
    public void setPresenceVisible(boolean disable) {
        presencePreference.setVisible(disable);
    }

    @Override
    public void showStatus(String status) {
    }

    /**
     * The base class handles its own part first; then the advanced category and its divider follow
     * the same flag.
     */
    @Override
    public void setAdvancedVisible(boolean newValue) {
        super.setAdvancedVisible(newValue);
        advancedCategory.setVisible(newValue);
        advancedDividerPreference.setVisible(newValue);
    }

    /**
     * showFollowingSchedule, showCurrentStatus and showCallForward switch the current status
     * category among three layouts: following a schedule, a fixed status, or call forwarding. Each
     * one sets the forwarding checkbox to match, shows either the status list or the forward
     * editor, removes the numbering plan loading row from the category, and shows the divider.
     * Here the list row's title is the second argument rather than the label of the selected
     * entry.
     */
    @Override
    public void showFollowingSchedule(String status, String simple) {
        currentStatusCategory.setTitle(getString(R.string.current_status_following_my_sched));
        currentStatusPreference.setValue(status);
        currentStatusPreference.setTitle(simple);
        callForwardPreference.setChecked(false);
        callForwardEditPreference.setVisible(false);
        currentStatusPreference.setVisible(true);
        currentStatusCategory.removePreference(numberingPlanLoadingPreference);
        currentStatusDividerPreference.setVisible(true);
    }

    @Override
    public void showCurrentStatus(String status) {
        currentStatusCategory.setTitle(getString(R.string.current_status));
        currentStatusPreference.setValue(status);
        // The title is the label that matches the value in the current entries. If the value is
        // not among the entries, ListPreference.getEntry returns null.
        currentStatusPreference.setTitle(currentStatusPreference.getEntry());
        callForwardPreference.setChecked(false);
        callForwardEditPreference.setVisible(false);
        currentStatusPreference.setVisible(true);
        currentStatusCategory.removePreference(numberingPlanLoadingPreference);
        currentStatusDividerPreference.setVisible(true);
    }

    /**
     * One server string feeds the editor title, the editor text and the checkbox summary. For
     * example, "1234" puts the forward_to text built with "1234" in both the title and the
     * summary, and "1234" in the field.
     */
    @Override
    public void showCallForward(String server) {
        currentStatusCategory.setTitle(getString(R.string.current_status));
        callForwardEditPreference.setTitle(getString(R.string.forward_to, server));
        callForwardEditPreference.setText(server);
        callForwardPreference.setChecked(true);
        callForwardPreference.setSummary(getString(R.string.forward_to, server));
        callForwardEditPreference.setVisible(true);
        currentStatusPreference.setVisible(false);
        currentStatusCategory.removePreference(numberingPlanLoadingPreference);
        currentStatusDividerPreference.setVisible(true);
    }

    @Override
    public void enableCallForwardEdit() {
        callForwardEditPreference.setEnabled(true);
    }

    @Override
    public void disableCallForwardEdit() {
        callForwardEditPreference.setEnabled(false);
    }

    @Override
    public void onCurrentStatusUnavailable() {
        hideCurrentStatus();
    }

    /**
     * performClick opens the editor dialog as if the user tapped it. showEmptyNumber uses this to
     * ask for a number again.
     */
    @Override
    public void clickCallForwardEdit() {
        callForwardEditPreference.performClick();
    }

    /**
     * Titles and values are matched by index. This replaces the single follow_my_schedule entry
     * that onCreate seeds.
     */
    @Override
    public void setCurrentStatusEntries(CharSequence[] entryTitles, CharSequence[] entryValues) {
        currentStatusPreference.setEntries(entryTitles);
        currentStatusPreference.setEntryValues(entryValues);
    }

    /**
     * After this, toggling the forwarding checkbox passes an empty string as the number to
     * onDialNumber.
     */
    @Override
    public void clearCallForward() {
        callForwardPreference.setSummary("");
        callForwardEditPreference.setText("");
    }

    /**
     * The list stores strings, so an int status such as 2 is stored as "2" before the summary is
     * rebuilt with the narrative.
     */
    @Override
    public void setPresence(int status, String narrative) {
        presencePreference.setValue("" + status);
        updatePresenceSummary(narrative);
    }

    /**
     * Hides the category as well as its rows. The show methods above bring back the inner rows but
     * not the category; showDefaultSchedule or setSimpleMode(false) makes the category visible
     * again.
     */
    @Override
    public void hideCurrentStatus() {
        currentStatusCategory.setVisible(false);
        callForwardEditPreference.setVisible(false);
        currentStatusPreference.setVisible(false);
        numberingPlanLoadingPreference.setVisible(false);
        currentStatusDividerPreference.setVisible(false);
    }

    @Override
    public void setCallForwardVisible(boolean disable) {
        callForwardPreference.setVisible(disable);
    }

    /**
     * Falls back from the activity to the context and skips the toast when both are null, so a
     * callback that arrives after detach shows nothing.
     */
    @Override
    public void onLogsSendFailed() {
        Context context = getActivity();
        if (context == null) {
            context = getContext();
        }

        if (context != null) {
            Toast.makeText(context, R.string.error_sending_logs_toast, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLogsSent() {
        Context context = getActivity();
        if (context == null) {
            context = getContext();
        }

        if (context != null) {
            Toast.makeText(context, R.string.logs_successfully_sent_toast, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setCallRateVisible(boolean disable) {
        callRatePreference.setVisible(disable);
    }

    /**
     * Unlike the follow-schedule and call-forward loaders, this one returns without error when no
     * view exists and the snackbar has not been created yet.
     */
    @Override
    public void showSimpleModeLoading(boolean enabled) {
        if (simpleModeSnackbar == null && getView() != null) {
            simpleModeSnackbar = Snackbar.make(getView(), R.string.simple_mode_loading_msg, Snackbar.LENGTH_INDEFINITE);
            Snackbar.SnackbarLayout contentLay = (Snackbar.SnackbarLayout) simpleModeSnackbar.getView();
            contentLay.addView(new ProgressBar(getActivity()));
        }
        if (simpleModeSnackbar == null) {
            return;
        }
        if (enabled) {
            simpleModeSnackbar.show();
        } else {
            simpleModeSnackbar.dismiss();
        }
    }

    /**
     * Built with getView on the first call, so that first call needs the fragment's view to exist.
     */
    @Override
    public void showFollowScheduleLoading(boolean enabled) {
        if (followScheduleSnackbar == null) {
            followScheduleSnackbar = Snackbar.make(getView(), R.string.following_schedule_loading_msg, Snackbar.LENGTH_INDEFINITE);
            Snackbar.SnackbarLayout contentLay = (Snackbar.SnackbarLayout) followScheduleSnackbar.getView();
            contentLay.addView(new ProgressBar(getActivity()));
        }
        if (enabled) {
            followScheduleSnackbar.show();
        } else {
            followScheduleSnackbar.dismiss();
        }
    }

    @Override
    public void showPushToTalkHeadset() {
        pushToTalkHeadsetPreference.setVisible(true);
    }

    @Override
    public void hidePushToTalkHeadset() {
        pushToTalkHeadsetPreference.setVisible(false);
    }

    @Override
    public void setCallStatusVisible(boolean visible) {
        callStatusPreference.setVisible(visible);
    }

    /**
     * Splits the screen into two sets. Rows given simpleMode are shown when it is true, and rows
     * given !simpleMode are shown when it is false, so each call shows one set and hides the
     * other. Passing false also makes the current status category visible again after
     * hideCurrentStatus.
     */
    @Override
    public void setSimpleMode(boolean simpleMode) {
        vibrateForCallPreference.setVisible(!simpleMode);
        simultaneousCallPreference.setVisible(simpleMode);
        mobileDataForCallPreference.setVisible(simpleMode);
        roamingDataForCallPreference.setVisible(simpleMode);
        messagesCategory.setVisible(simpleMode);
        fontSizePreference.setVisible(simpleMode);
        mobileDataForAttachmentsPreference.setVisible(simpleMode);
        roamingDataForAttachmentsPreference.setVisible(simpleMode);
        messagesDividerPreference.setVisible(simpleMode);
        soundsPreference.setVisible(simpleMode);
        vibratePreference.setVisible(simpleMode);
        notificationTonePreference.setVisible(simpleMode);
        messagingStatusPreference.setVisible(simpleMode);
        callStatusPreference.setVisible(simpleMode);
        callAndMessageStatusDividerPreference.setVisible(simpleMode);
        diagnosePreference.setVisible(simpleMode);
        helpPreference.setVisible(simpleMode);
        videoUiPreference.setVisible(!simpleMode);
        historyListSizePreference.setVisible(!simpleMode);
        contactSettingsPreference.setVisible(!simpleMode);
        currentStatusCategory.setVisible(!simpleMode);
        numberingPlanLoadingPreference.setVisible(!simpleMode);
        callRatePreference.setVisible(!simpleMode);
        contactsCategory.setVisible(!simpleMode);
        contactsDividerPreference.setVisible(!simpleMode);
        currentStatusDivider2Preference.setVisible(!simpleMode);
        // The notifications category keeps its rows but changes its title to match the mode.
        if (simpleMode) {
            notificationsCategory.setTitle(R.string.in_app_notifications);
        } else {
            notificationsCategory.setTitle(R.string.preferences_notifications);
        }
    }

    /**
     * Asks the presenter to show the account name again when the XMPP state result broadcast
     * arrives. The action and the presenter are both checked, because the presenter may not be
     * attached yet.
     */
    public class XmppStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("xmppStateResult")
                    && presenter != null) {
                presenter.showAccountName();
            }
        }
    }

    /**
     * Indefinite snackbars stay until they are dismissed, so each one still on screen is dismissed
     * here; snackbars that were never created are skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (syncSnackbar != null) {
            if (syncSnackbar.isShown()) {
                syncSnackbar.dismiss();
            }
        }
        if (callForwardSnackbar != null) {
            if (callForwardSnackbar.isShown()) {
                callForwardSnackbar.dismiss();
            }
        }
        if (followScheduleSnackbar != null) {
            if (followScheduleSnackbar.isShown()) {
                followScheduleSnackbar.dismiss();
            }
        }
        if (simpleModeSnackbar != null) {
            if (simpleModeSnackbar.isShown()) {
                simpleModeSnackbar.dismiss();
            }
        }
        if (signoutSnackbar != null) {
            if (signoutSnackbar.isShown()) {
                signoutSnackbar.dismiss();
            }
        }
    }

    /**
     * Receivers are created first so that onResume can register them. Then come the preference
     * lookups, the initial hiding, the summaries, the listeners, the call rate index, the push
     * mode and push-to-talk setup, and the presence observer. The summaries read values already
     * stored in the preferences.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avatarChangedReceiver = new AvatarChangedReceiver();
        loginFinishedReceiver = new LoginFinishedReceiver();

        // Each lookup result is cast and later dereferenced without a null check, so each key must
        // exist in the inflated hierarchy or onCreate throws.
        avatarPreference = (AvatarPreference) findPreference("preference_avatar");
        historyListSizePreference = (IntegerListPreference) findPreference(getString(R.string.pref_default_history_list_size));
        presencePreference = (IntegerListPreference) findPreference(getString(R.string.pref_default_presence));
        muteHealthcareAlertPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_mute_healthcare_alert));
        presenceReasonPreference = (EditTextPreference) findPreference(getString(R.string.pref_default_presence_reason));
        aboutPreference = findPreference("preference_about");
        changePasswordPreference = findPreference("preference_change_password");

        changePasswordDividerPreference = findPreference("preference_change_password_divider");
        sendLogsPreference = findPreference("preference_send_logs");

        // Hidden from the start. Its click listener further down is still attached.
        sendLogsPreference.setVisible(false);

        contactSettingsPreference = findPreference("preference_contact_settings");
        currentStatusPreference = (CurrentStatusListPreference) findPreference("preference_current_status");
        advancedCategory = (PreferenceCategory) findPreference("preference_category_advance");
        currentStatusCategory = (PreferenceCategory) findPreference("preference_category_current_status");
        chatCategory = (PreferenceCategory) findPreference("preference_category_chat");
        callForwardEditPreference = (EditTextPreference) findPreference("preference_call_forward_edit");
        callForwardPreference = (CheckBoxPreference) findPreference("preference_call_forward");
        videoUiPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_enable_disable_video_ui));
        vibrateForCallPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_vibrate_for_call));
        advancedDividerPreference = findPreference("preference_advance_divider");
        numberingPlanLoadingPreference = findPreference("preference_numbering_plan_loading");
        chatDividerPreference = findPreference("preference_divider_chat");
        currentStatusDividerPreference = findPreference("preference_divider_current_status");
        callRatePreference = (IntegerListPreference) findPreference(getString(R.string.pref_call_rate));
        contactsCategory = (PreferenceCategory) findPreference("preference_category_contacts");
        contactsDividerPreference = findPreference("preference_divider_contacts");
        currentStatusDivider2Preference = findPreference("preference_divider_current_status");

        // Keeps the checkbox's current layout unless the AppUtils build check returns true, in
        // which case the alternate checkbox layout is used.
        int resVideoUi = videoUiPreference.getLayoutResource();
        if (AppUtils.isUChat()) {
            resVideoUi = R.layout.preference_layout_checkbox_uchat;
        }
        videoUiPreference.setLayoutResource(resVideoUi);

        blockageCategory = (PreferenceCategory) findPreference("preference_category_blockage");

        blockListPreference = findPreference("preference_block_list");
        // The blockage category is visible only when DeviceUtils reports the block list as enabled
        // for this context.
        blockageCategory.setVisible(DeviceUtils.isBlockListEnabled(requireContext()));
        blockageCategory.setVisible(DeviceUtils.isBlockListEnabled(requireContext()));

        simultaneousCallPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_simultaneous_call));
        mobileDataForCallPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_mobile_data_for_call));
        roamingDataForCallPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_roaming_data_for_call));
        messagesCategory = (PreferenceCategory) findPreference("preference_category_messages");
        fontSizePreference = (IntegerListPreference) findPreference(getString(R.string.pref_font_size));
        mobileDataForAttachmentsPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_mobile_data_for_attachments));
        roamingDataForAttachmentsPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_roaming_data_for_attachments));
        messagesDividerPreference = findPreference("preference_divider_messages");
        notificationsCategory = (PreferenceCategory) findPreference("preference_category_notificatins");
        soundsPreference = findPreference(getString(R.string.pref_sounds));
        vibratePreference = findPreference(getString(R.string.pref_vibrate));
        notificationTonePreference = findPreference(getString(R.string.pref_notification_tone));
        ringingTonePreference = findPreference(getString(R.string.pref_ringing_tone));
        inAppNotificationsDividerPreference = findPreference("preference_divider_in_app_notifications");
        messagingStatusPreference = findPreference("preference_messaging_status");
        callStatusPreference = findPreference("preference_call_status");
        callAndMessageStatusDividerPreference = findPreference("preference_call_and_message_status_divider");
        diagnosePreference = findPreference("preference_diagnose");
        helpPreference = findPreference("preference_help");
        pushToTalkCategory = (PreferenceCategory) findPreference("preference_category_ptt");
        pushToTalkDndPreference = findPreference("preference_push_to_talk_dnd");

        pushToTalkHeadsetPreference = (SwitchPreference) findPreference("preference_push_to_talk_controlled_with_headset");

        autoAnswerPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_auto_answer));

        // These rows start hidden. The presence list, mute alert, forwarding checkbox, status list
        // and forward editor are shown later by presenter callbacks. The reason row is never shown
        // in this class and only holds the text written by the unavailable dialog.
        currentStatusPreference.setVisible(false);
        callForwardEditPreference.setVisible(false);
        presenceReasonPreference.setVisible(false);
        presencePreference.setVisible(false);
        muteHealthcareAlertPreference.setVisible(false);
        callForwardPreference.setVisible(false);

        // The resource id that the subclass returns is used as the about row's title string.
        aboutPreference.setTitle(getSettingsXmlRes());
        // The first pass fills the summary from the value the list already holds; the call after
        // setValueIndex below repeats it for the chosen index.
        updateCallRateSummary();

        updateHistoryListSizeSummary();
        updatePresenceSummary(presenceReasonPreference.getText());

        // The avatar row receives the presenter as its user source; the presenter is whatever was
        // attached before onCreate.
        avatarPreference.setUser(presenter);

        // Returning true marks the click as handled, so the preference takes no default action.
        // The same holds for the click listeners that follow.
        avatarPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                presenter.pickImage(getActivity());
                return true;
            }
        });

        aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                presenter.openAbout();
                return true;
            }
        });

        changePasswordPreference.setOnPreferenceClickListener(preference -> openChangePassword(preference));

        diagnosePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                presenter.openDiagnose();
                return true;
            }
        });

        helpPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                presenter.openHelp();
                return true;
            }
        });

        blockListPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                presenter.openBlockList();
                return true;
            }
        });

        // Request code 98 ties this picker to the notification tone branch of onActivityResult. A
        // null existing URI means no tone is preselected in the picker.
        notificationTonePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Open ringtone picker
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_notification_tone));
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);
                startActivityForResult(intent, 98);
                return true;
            }
        });

        ringingTonePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showRingingToneSelection();
                return true;
            }
        });

        // A tap on send logs only asks the presenter to register its network listener; the success
        // and failure toasts come through onLogsSent and onLogsSendFailed.
        sendLogsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                presenter.registerNetworkListener();
                return true;
            }
        });

        contactSettingsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                presenter.openContactSettings();
                return true;
            }
        });

        // Seeds the status list with one entry whose title and value are both the
        // follow_my_schedule string, and selects it. This gives the list a valid value before the
        // presenter supplies account choices.
        setCurrentStatusEntries(new CharSequence[]{
            getString(R.string.follow_my_schedule)
        }, new CharSequence[]{
            getString(R.string.follow_my_schedule)
        });
        currentStatusPreference.setValue(getString(R.string.follow_my_schedule));

        // Returning false keeps the old selection. The shown status changes only when the
        // presenter calls one of the schedule or status display methods.
        currentStatusPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                presenter.toggleSchedule((CharSequence) newValue);
                return false;
            }
        });

        // The typed number is not stored by the editor itself. The presenter receives it as a
        // string, and showCallForward writes the text back.
        callForwardEditPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                presenter.onScheduleInput("" + newValue);
                return false;
            }
        });

        // The presenter's return value decides whether the checkbox flips, and the current forward
        // text goes with the request.
        callForwardPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return presenter.onDialNumber((Boolean) newValue, callForwardEditPreference.getText());
            }
        });

        // Returning false leaves the checkbox as it was; the presenter sets it later through
        // updateSimultaneousRing.
        simultaneousCallPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                presenter.setSimultaneousRing((Boolean) newValue);
                return false;
            }
        });

        // The presenter's result decides whether the video checkbox keeps the new state.
        videoUiPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return presenter.enableVideoPayload((Boolean) newValue);
            }
        });

        // These return true, so the checkbox saves right away while the presenter applies the
        // setting. The roaming row is only changed later, through refreshMobileData or the enable
        // and disable methods.
        mobileDataForCallPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                presenter.setMobileDataForCalls((Boolean) newValue);
                return true;
            }
        });

        mobileDataForAttachmentsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                presenter.setMobileDataForAttachments((Boolean) newValue);
                return true;
            }
        });

        // The listener applies the value itself with setValue and returns false, so the framework
        // does not apply it a second time. The value string is parsed as an int: choosing "2"
        // stores "2" and calls setCallRate(2).
        callRatePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                callRatePreference.setValue("" + newValue);
                presenter.setCallRate(Integer.parseInt("" + newValue));
                return false;
            }
        });

        // As with call rate, the value is set by hand and false is returned, but the summary is
        // refreshed right here.
        historyListSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                historyListSizePreference.setValue((String) newValue);
                updateHistoryListSizeSummary();
                return false;
            }
        });

        fontSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                fontSizePreference.setValue((String) newValue);
                updateFontSizeSummary();
                return false;
            }
        });

        // The choice is applied only when presenter.onPresenceSelected accepts the parsed int. A
        // rejected choice leaves the list and its summary unchanged.
        presencePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (presenter.onPresenceSelected(Integer.parseInt((String) newValue))) {
                    presencePreference.setValue((String) newValue);
                    updatePresenceSummary(presenceReasonPreference.getText());
                }
                return false;
            }
        });

        // Advanced and schedule rows start hidden until the presenter reveals them.
        setAdvancedVisible(false);
        setScheduleVisible(false);

        // When DeviceUtils.isLiteEdition is true the index is 0. Otherwise the stored int under
        // the call rate key is used directly as an entry index, defaulting to 1, so with nothing
        // stored the second entry is selected.
        callRatePreference.setValueIndex(DeviceUtils.isLiteEdition()
                ? 0
                : androidx.preference.PreferenceManager.getDefaultSharedPreferences(requireContext()).getInt(requireActivity().getString(R.string.pref_call_rate), 1));

        updateCallRateSummary();

        // The push mode row stays visible only when AppUtils.isFeatureDisabled returns true. Its
        // intent makes a tap open the push mode settings activity.
        pushModePreference = (PushModePreference) findPreference("preference_push_mode");
        if (!AppUtils.isFeatureDisabled()){
            pushModePreference.setVisible(false);
        }
        pushModePreference.setIntent(new Intent(requireContext(), FrsipPushModeSettingActivity.class));

        // Push-to-talk rows are wired only when the device enables the feature and the stored
        // group flag is true. Otherwise the category and both rows are hidden, and the listeners
        // are never attached.
        if (DeviceUtils.isPushToTalkEnabled(requireContext()) && hasPushToTalkGroup()) {
            pushToTalkDndPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Logger.log("PushToTalk DND newValue: " + newValue);
                    presenter.setPushToTalkDnd((Boolean) newValue, requireActivity());
                    // Turning DND on without a hardware PTT key also unchecks headset control. The
                    // listener returns true, so the DND value itself is saved.
                    if ((boolean) newValue && !DeviceUtils.isPttKeyAvailable()) {
                        pushToTalkHeadsetPreference.setChecked(false);
                    }
                    return true;
                }
            });

            pushToTalkDndPreference.setVisible(true);
            pushToTalkHeadsetPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Logger.log("PushToTalk Control With Headset newValue: " + newValue);
                    presenter.setPushToTalkControlledWithHeadset((Boolean) newValue, requireActivity());
                    return true;
                }
            });

            // With a hardware PTT key, headset control is forced on and hidden, so it cannot be
            // switched off from this screen.
            if (DeviceUtils.isPttKeyAvailable()) {
                pushToTalkHeadsetPreference.setChecked(true);
                pushToTalkHeadsetPreference.setVisible(false);
            }
        } else {
            pushToTalkCategory.setVisible(false);
            pushToTalkDndPreference.setVisible(false);
            pushToTalkHeadsetPreference.setVisible(false);
        }

        // The presence observer is registered only when the last login server version is at least
        // "5.3". observe(this, ...) binds it to the fragment's lifecycle, so updates stop once the
        // fragment is destroyed.
        if (AppUtils.isVersionAtLeast(AppUtils.getLastLoginServerVersion(getContext()), "5.3")) {
            PresenceManager.getInstance(getContext()).getPresenceLiveData().observe(this, new Observer<HashMap<String, JSONObject>>() {
                @Override
                public void onChanged(HashMap<String, JSONObject> states) {
                    // Only the entry for the logged-in username is read; presence changes for
                    // other users are ignored.
                    if (states != null && states.containsKey(AccountPrefs.getUsername(getContext()))) {
                        // state starts at 0 for the case where getInt fails. If getInt succeeds
                        // and getString fails, the parsed state is kept with an empty status:
                        // {"state":2} with no "status" key gives setStatus(2, "").
                        int state = 0;
                        String status;
                        try {
                            state = Objects.requireNonNull(states.get(AccountPrefs.getUsername(getContext()))).getInt("state");
                            status = Objects.requireNonNull(states.get(AccountPrefs.getUsername(getContext()))).getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            status = "";
                        }
                        avatarPreference.setStatus(state, status);
                    }
                }
            });
        }

        // Returning false leaves the checkbox alone; it is driven by checkAutoAnswer and
        // uncheckAutoAnswer once the presenter has acted.
        autoAnswerPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                presenter.setAutoAnswer((Boolean) newValue);
                return false;
            }
        });
    }

    /**
     * Starts the change password activity and reports the click as handled.
     */
    private boolean openChangePassword(Preference preference) {
        Intent intent = new Intent(getActivity(), RootChangePasswordActiveActivity.class);
        startActivity(intent);
        return true;
    }

    /**
     * Keeps the base class copy and a cast copy. A presenter that is not an
     * AbstractSettingsPresenter throws ClassCastException here.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        super.setPresenter(presenter);
        this.presenter = (AbstractSettingsPresenter) presenter;
    }

    /**
     * Uses the label of the selected entry, so it must run after the value or index changes.
     */
    @Override
    public void updateCallRateSummary() {
        callRatePreference.setSummary(callRatePreference.getEntry());
    }

    /**
     * Only RESULT_OK is handled, so cancelling either picker leaves the tones unchanged. Code 98
     * comes from the notification picker in onCreate and 99 from openRingingTonePicker. A null
     * picked URI stores nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 98) {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null) {
                    presenter.setNotificationTone(uri.toString());
                }
            } else if (requestCode == 99) {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null) {
                    presenter.setRingingTone(uri.toString());
                }
            }
        }
    }

    /**
     * The positive button runs the given action. The negative button only closes the dialog, so
     * the action is dropped.
     */
    @Override
    public void showTerminateCallsDialog(final Runnable action) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.setting_terminate_call_sign_out_dialog_title)
                .setMessage(R.string.setting_terminate_call_sign_out_dialog_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.run();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Request code 99 sends this picker's result to the ringing tone branch of onActivityResult.
     */
    @Override
    public void openRingingTonePicker() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_ringing_tone));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);
        startActivityForResult(intent, 99);
    }

    @Override
    public void showCallForwardLoading(boolean form) {
        if (callForwardSnackbar == null) {
            callForwardSnackbar = Snackbar.make(getView(), R.string.call_forward_loading_msg, Snackbar.LENGTH_INDEFINITE);
            Snackbar.SnackbarLayout contentLay = (Snackbar.SnackbarLayout) callForwardSnackbar.getView();
            contentLay.addView(new ProgressBar(getActivity()));
        }
        if (form) {
            callForwardSnackbar.show();
        } else {
            callForwardSnackbar.dismiss();
        }
    }

    /**
     * Both buttons dismiss first. Continue takes the checkPermissions path when sign-out from all
     * devices is ticked, and otherwise calls terminateCalls.
     */
    @Override
    public void showSignOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.warning);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_signout, null);
        final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.cbSignoutFromAllDevices);
        builder.setView(dialogView);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setNegativeButton(R.string.cancel_add, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.continue_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (checkBox.isChecked()) {
                    presenter.checkPermissions();
                } else {
                    presenter.terminateCalls();
                }
            }
        });
        builder.show();
    }

    /**
     * Goes through setPresenter so the base and cast presenter references stay the same object.
     */
    @Override
    public void attachPresenter(AbstractSettingsPresenter presenter) {
        setPresenter(presenter);
    }

    /**
     * True only while the fragment is added and still attached to an activity, which presenters
     * can check before calling back.
     */
    @Override
    public boolean isActive() {
        return isAdded() && getActivity() != null;
    }

    /**
     * Recomputes four summaries from the values now stored, for example after the presenter has
     * changed preferences directly.
     */
    @Override
    public void refresh() {
        updateCallRateSummary();
        updateHistoryListSizeSummary();
        updateFontSizeSummary();
        updatePresenceSummary(presenceReasonPreference.getText());
    }

    /**
     * This method and the two after it switch the status area: setScheduleEnabled shows the
     * following-schedule layout with accountName as the row title, setScheduleLabel shows a fixed
     * status, and setScheduleName shows forwarding with the name as target.
     */
    @Override
    public void setScheduleEnabled(String label, String accountName) {
        showFollowingSchedule(label, accountName);
    }

    @Override
    public void setScheduleLabel(String id) {
        showCurrentStatus(id);
    }

    @Override
    public void setScheduleName(String scheduleName) {
        showCallForward(scheduleName);
    }

    /**
     * Shows the category, the status list and the divider again, but leaves the forward editor and
     * the forwarding checkbox as they are.
     */
    @Override
    public void showDefaultSchedule() {
        currentStatusCategory.setVisible(true);
        currentStatusPreference.setVisible(true);
        currentStatusDividerPreference.setVisible(true);
    }

    @Override
    public void hideSchedule() {
        hideCurrentStatus();
    }

    @Override
    public void showScheduleNote() {
        showToast(getString(R.string.current_status_following_my_sched));
    }

    @Override
    public void showAccountChoices(CharSequence[] names, CharSequence[] accounts) {
        setCurrentStatusEntries(names, accounts);
    }

    @Override
    public void setLoading(boolean loading) {
        numberingPlanLoadingPreference.setVisible(loading);
    }

    /**
     * These four adapters map the presenter's loading states onto the sync, follow-schedule,
     * call-forward and sign-out snackbars.
     */
    @Override
    public void setSyncing(boolean syncing) {
        showScheduleLoading(syncing);
    }

    @Override
    public void setWorking(boolean working) {
        showFollowScheduleLoading(working);
    }

    @Override
    public void setUpdating(boolean updating) {
        showCallForwardLoading(updating);
    }

    @Override
    public void setVerifying(boolean verifying) {
        showSignOutAllDevicesLoading(verifying);
    }

    /**
     * A blocked state disables both the status list and the forwarding checkbox; unblocking
     * enables both.
     */
    @Override
    public void setBlocked(boolean blocked) {
        currentStatusPreference.setEnabled(!blocked);
        callForwardPreference.setEnabled(!blocked);
    }

    @Override
    public void hideProgress() {
        numberingPlanLoadingPreference.setVisible(false);
    }

    /**
     * After the toast the forward editor is opened again so the user can enter the number.
     */
    @Override
    public void showEmptyNumber() {
        showToast(getString(R.string.please_enter_number));
        clickCallForwardEdit();
    }

    /**
     * Disabling greys out the whole status category and also hides the forwarding checkbox.
     */
    @Override
    public void setNotifyEnabled(boolean enabled) {
        currentStatusCategory.setEnabled(enabled);
        setCallForwardVisible(enabled);
    }

    @Override
    public void setRingingEnabled(boolean enabled) {
        ringingTonePreference.setEnabled(enabled);
    }

    @Override
    public void setEventsEnabled(boolean enabled) {
        callStatusPreference.setEnabled(enabled);
    }

    @Override
    public void setEventsVisible(boolean visible) {
        setCallStatusVisible(visible);
    }

    /**
     * Applies the state through the root preference screen.
     */
    @Override
    public void setEnabledState(boolean enabled) {
        getPreferenceScreen().setEnabled(enabled);
    }

    @Override
    public void setMenuVisible(boolean visible) {
        setHasOptionsMenu(visible);
    }

    /**
     * Scrolls the list so the avatar row is in view.
     */
    @Override
    public void openDefaultView() {
        scrollToPreference(avatarPreference);
    }

    @Override
    public void setAccountName(String name) {
        setMessagingStatusSummary(name);
    }

    @Override
    public void setUsername(String username) {
        avatarPreference.setTitle(username);
    }

    @Override
    public void setRegistrationStatus(String status) {
        setCallStatusSummary(status);
    }

    @Override
    public void showRegistrationError() {
        onSignOutAllDevicesFailed();
    }

    /**
     * Asks the Linphone core to send its registrations again; nothing happens when no core exists.
     */
    @Override
    public void openRegistration() {
        Core core = LinphoneManager.getCore();
        if (core != null) {
            core.refreshRegisters();
        }
    }

    /**
     * Opens the system details page for this app, using a "package:" URI built from the app's
     * package name.
     */
    @Override
    public void openAppSettings() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireContext().getPackageName(), null)));
    }

    @Override
    public void confirmCallTermination(Runnable task) {
        showTerminateCallsDialog(task);
    }

    @Override
    public void finishCall() {
        requireActivity().finish();
    }

    @Override
    public void setRingingTitle(String title) {
        setNotificationToneSummary(title);
    }

    @Override
    public void setRingtoneName(String name) {
        setRingingToneSummary(name);
    }

    @Override
    public void setRingtoneVisible(boolean visible) {
        ringingTonePreference.setVisible(visible);
    }

    @Override
    public void setNotificationVisible(boolean visible) {
        notificationTonePreference.setVisible(visible);
    }

    /**
     * Both speaker methods switch speakerphone through the system AudioManager.
     */
    @Override
    public void enableSpeaker() {
        ((AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);
    }

    @Override
    public void disableSpeaker() {
        ((AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
    }

    @Override
    public void refreshAudioRoute() {
        refresh();
    }

    /**
     * Each mobile data method sets its checkbox and its roaming row together; disabling also
     * unchecks and locks the roaming row.
     */
    @Override
    public void enableMobileDataCalls() {
        mobileDataForCallPreference.setChecked(true);
        enableRoamingDataForCall();
    }

    @Override
    public void disableMobileDataCalls() {
        mobileDataForCallPreference.setChecked(false);
        disableRoamingDataForCall();
    }

    @Override
    public void enableMobileDataAttachments() {
        mobileDataForAttachmentsPreference.setChecked(true);
        enableRoamingDataForAttachments();
    }

    @Override
    public void disableMobileDataAttachments() {
        mobileDataForAttachmentsPreference.setChecked(false);
        disableRoamingDataForAttachments();
    }

    /**
     * Derives the roaming rows from the mobile data checkboxes. For example, mobile data for calls
     * unchecked and for attachments checked leaves roaming for calls unchecked and disabled, and
     * roaming for attachments enabled with its checked state kept.
     */
    @Override
    public void refreshMobileData() {
        if (mobileDataForCallPreference.isChecked()) {
            enableRoamingDataForCall();
        } else {
            disableRoamingDataForCall();
        }
        if (mobileDataForAttachmentsPreference.isChecked()) {
            enableRoamingDataForAttachments();
        } else {
            disableRoamingDataForAttachments();
        }
    }

    @Override
    public void updateSimultaneousRing(boolean enabled) {
        setSimultaneousCallChecked(enabled);
    }

    @Override
    public void updateNetworkStatus(int status, String message) {
        setCallStatusSummary(message);
    }

    /**
     * Unchecks and locks headset control; hidePttDnd unlocks it but does not check it again.
     */
    @Override
    public void showPttDnd() {
        pushToTalkHeadsetPreference.setChecked(false);
        pushToTalkHeadsetPreference.setEnabled(false);
    }

    @Override
    public void hidePttDnd() {
        pushToTalkHeadsetPreference.setEnabled(true);
    }

    /**
     * The avatar row reloads itself through verifyThenRefresh.
     */
    @Override
    public void setImage(String image) {
        avatarPreference.verifyThenRefresh();
    }

    @Override
    public void showImageMenu() {
        presenter.pickImage(requireActivity());
    }

    @Override
    public void showUploadError(String message) {
        showToast(message);
    }

    @Override
    public void showLogsUploaded() {
        onLogsSent();
    }

    @Override
    public void showLogsError() {
        onLogsSendFailed();
    }

    @Override
    public void clearMessageList() {
        // this screen lists no messages
    }

    /**
     * Subclasses return a resource id, which onCreate uses as the about row's title.
     */
    public abstract int getSettingsXmlRes();

    @Override
    public int getPreferencesResId() {
        return R.xml.preferences_settings;
    }

    /**
     * These lookups return null when the key is not in the inflated preference XML.
     */
    @Override
    public Preference getStatusPreference() {
        return findPreference("preference_status");
    }

    @Override
    public Preference getPickupGroupPreference() {
        return findPreference("preference_pickup_group");
    }

    @Override
    public Preference getTodaySchedulePreference() {
        return findPreference("preference_today_schedule");
    }

    @Override
    public Preference getTimeslotPreference() {
        return findPreference("preference_timeslot");
    }

    /**
     * Refreshes the avatar when the avatar-changed broadcast arrives, but only while the fragment
     * is attached to an activity.
     */
    public class AvatarChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welsanor.messaging.broadcast.user.avatar.changed") && getActivity() != null) {
                RootSettingsFragment.this.avatarPreference.verifyThenRefresh();
            }
        }
    }

    /**
     * Passes the login-finished broadcast to onLoginFinished, but only while an activity is
     * attached.
     */
    public class LoginFinishedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welsanor.messages.msg.im.login.finished") && getActivity() != null) {
                RootSettingsFragment.this.onLoginFinished();
            }
        }
    }

    /**
     * Created in onCreate and registered for the avatar-changed action in onResume.
     */
    public AvatarChangedReceiver avatarChangedReceiver;

    /**
     * Posts to the UI thread through runOnUiThread before touching the presenter. A null state or
     * a missing activity drops the event, and the presenter is checked again inside the runnable
     * because the runnable runs later.
     */
    @Override
    public void onRegistrationStateChanged(final ProxyConfig proxyConfig, final RegistrationState state) {
        final Activity activity = getActivity();
        if (state != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (presenter != null) {
                        presenter.showRegistrationState(state);
                    }

                }
            });
        }
    }

    /**
     * Reads the push-to-talk group flag from the default shared preferences with a default of
     * false, so the push-to-talk section stays hidden until the flag is stored as true.
     */
    public final Boolean hasPushToTalkGroup() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        return sharedPreferences.getBoolean(getString(R.string.pref_has_ptt_group), false);
    }
}
