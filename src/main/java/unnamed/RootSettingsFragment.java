package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.setup.RootChangePasswordActiveActivity;

public abstract class RootSettingsFragment extends BaseSettingsFragment implements SettingsView, CallListener.RegistrationListener {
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
    public XmppStateReceiver xmppStateReceiver = new XmppStateReceiver();

    public LoginFinishedReceiver loginFinishedReceiver;

    public Preference numberingPlanLoadingPreference;
    public Preference blockListPreference;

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
    public Snackbar callForwardSnackbar;
    public Snackbar followScheduleSnackbar;
    public Snackbar simpleModeSnackbar;
    public Snackbar signoutSnackbar;


    public Preference contactSettingsPreference;
    public Preference aboutPreference;
    public Preference changePasswordPreference;
    public Preference changePasswordDividerPreference;

    @Override
    public void showScheduleLoading(boolean syncInProgress) {
        if (J5() != null) {
            if (syncSnackbar == null) {
                syncSnackbar = Snackbar.make(J5(), R.string.loading_schedule_please_wait, Snackbar.LENGTH_INDEFINITE);
                ViewGroup contentLay = (ViewGroup) syncSnackbar.F().findViewById(com.google.android.material.R.id.snackbar_text).getParent();
                contentLay.addView(new ProgressBar(Y4_2()));
            }
            if (syncInProgress && !MessageMigration.getMigrationInProgress().getValue()) {
                syncSnackbar.S();
            } else {
                syncSnackbar.v();
            }
        }
    }

    @Override
    public void uncheckAutoAnswer() {
        autoAnswerPreference.y1(false);
    }

    @Override
    public void checkAutoAnswer() {
        autoAnswerPreference.y1(true);
    }

    @Override
    public void setCallStatusSummary(String status) {
        callStatusPreference.n1(status);
    }

    @Override
    public void setMessagingStatusSummary(String status) {
        messagingStatusPreference.n1(status);
    }

    @Override
    public void setChatVisible(boolean disable) {
        avatarPreference.r1(disable);
        chatCategory.r1(disable);
        chatDividerPreference.r1(disable);
    }

    @Override
    public void showSignOutAllDevicesLoading(boolean b) {
        if (signoutSnackbar == null) {
            signoutSnackbar = Snackbar.make(J5(), "Logging out all devices..", Snackbar.LENGTH_INDEFINITE);
            Snackbar.SnackbarLayout contentLay = (Snackbar.SnackbarLayout) signoutSnackbar.F();
            contentLay.addView(new ProgressBar(Y4_2()));
        }
        if (b) {
            signoutSnackbar.S();
        } else {
            signoutSnackbar.v();
        }
    }

    @Override
    public void onSignOutAllDevicesFailed() {
        Snackbar.make(J5(), "Failed to logout all devices. Please try again later.", Snackbar.LENGTH_LONG).S();
    }

    @Override
    public void onLoginFinished() {
        super.onLoginFinished();
        avatarPreference.reload();
    }

    @Override
    public void C6() {
        super.C6();
        LocalBroadcastHelper.getInstance(Y4_2()).registerReceiver(avatarChangedReceiver, new IntentFilter("com.welsanor.messaging.broadcast.user.avatar.changed"));
        LocalBroadcastHelper.getInstance(Y4_2()).registerReceiver(loginFinishedReceiver, new IntentFilter("com.welsanor.messages.msg.im.login.finished"));
        LocalBroadcastHelper.getInstance(Y4_2()).registerReceiver(xmppStateReceiver, new IntentFilter("xmppStateResult"));

        if (presenter != null) {
            presenter.start();
        }

        ((RootMainActivity) Y4_2()).onSettingsResumed();

        LinphoneManager.addListener(this);
        pushModePreference.refresh();
    }

    @Override
    public void x6() {
        super.x6();
        LocalBroadcastHelper.getInstance(Y4_2()).unregisterReceiver(avatarChangedReceiver);
        LocalBroadcastHelper.getInstance(Y4_2()).unregisterReceiver(xmppStateReceiver);
        LocalBroadcastHelper.getInstance(Y4_2()).unregisterReceiver(loginFinishedReceiver);
        LinphoneManager.removeListener(this);
    }

    @Override
    public void G6(View view, Bundle savedInstanceState) {
        if (presenter != null) {
            presenter.onViewCreated();
        }
        super.G6(view, savedInstanceState);
    }

    @Override
    public void setMuteHealthcareAlertVisible(boolean visible) {
        muteHealthcareAlertPreference.r1(visible);
    }

    @Override
    public void updatePresenceSummary(String reason) {
        if (Y4_2() != null && f5() != null) {
            String presenceTitle = "" + presencePreference.F1();
            if (presenceTitle.equals(E5(R.string.unavailable_presence))) {
                presenceTitle += ": " + reason;
            }
            presencePreference.n1(presenceTitle);
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(Y4_2(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setSimultaneousCallVisible(boolean disable) {
        simultaneousCallPreference.r1(disable);
    }

    @Override
    public void setSimultaneousCallChecked(boolean checked) {
        simultaneousCallPreference.y1(checked);
    }

    @Override
    public void updateHistoryListSizeSummary() {
        historyListSizePreference.n1(historyListSizePreference.F1());
    }

    @Override
    public void disableRoamingDataForCall() {
        roamingDataForCallPreference.y1(false);
        roamingDataForCallPreference.d1(false);
    }

    @Override
    public void enableRoamingDataForCall() {
        roamingDataForCallPreference.d1(true);
    }

    @Override
    public void disableRoamingDataForAttachments() {
        roamingDataForAttachmentsPreference.y1(false);
        roamingDataForAttachmentsPreference.d1(false);
    }

    @Override
    public void enableRoamingDataForAttachments() {
        roamingDataForAttachmentsPreference.d1(true);
    }

    @Override
    public void updateFontSizeSummary() {
        fontSizePreference.n1(fontSizePreference.F1());
    }

    @Override
    public void setNotificationToneSummary(String summary) {
        notificationTonePreference.n1(summary);
    }

    @Override
    public void showRingingToneSelection() {
        new AlertDialog.Builder(l7())
                .setTitle(R.string.ringing_tone)
                .setItems(R.array.tone_selection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            presenter.setRingingTone("com.welsanor.settings.RootSettingsPresenter.WELSANOR_RINGING_TONE");
                        } else {
                            presenter.selectDeviceRingingTone();
                        }
                    }
                }).show();
    }

    @Override
    public void setRingingToneSummary(String summary) {
        ringingTonePreference.n1(summary);
    }

    @Override
    public void showUnavailableReasonDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Y4_2());
        LayoutInflater inflater = p5(null);
        View dialogView = inflater.inflate(R.layout.preference_layout_default_edit_text, null);
        builder.setView(dialogView);

        final EditText input = (EditText) dialogView.findViewById(android.R.id.edit);
        input.setText(presenceReasonPreference.E1());
        builder.setTitle(R.string.unavailable_reason).setPositiveButton(E5(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String result = input.getText().toString();
                presencePreference.L1("1");
                presenceReasonPreference.F1(result); //user has entered this reason
                presenter.setPresence(1, result);
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    @Override
    public void setSimultaneousRingServer(String server) {
        simultaneousCallPreference.q1(F5(R.string.simultaneous_ring_with, server));
    }

    @Override
    public void setPresenceVisible(boolean disable) {
        presencePreference.r1(disable);
    }

    @Override
    public void showStatus(String status) {
    }

    @Override
    public void setAdvancedVisible(boolean newValue) {
        super.setAdvancedVisible(newValue);
        advancedCategory.r1(newValue);
        advancedDividerPreference.r1(newValue);
    }

    @Override
    public void showFollowingSchedule(String status, String simple) {
        currentStatusCategory.q1(E5(R.string.current_status_following_my_sched));
        currentStatusPreference.L1(status);
        currentStatusPreference.q1(simple);
        callForwardPreference.y1(false);
        callForwardEditPreference.r1(false);
        currentStatusPreference.r1(true);
        currentStatusCategory.G1(numberingPlanLoadingPreference);
        currentStatusDividerPreference.r1(true);
    }

    @Override
    public void showCurrentStatus(String status) {
        currentStatusCategory.q1(E5(R.string.current_status));
        currentStatusPreference.L1(status);
        currentStatusPreference.q1(currentStatusPreference.F1());
        callForwardPreference.y1(false);
        callForwardEditPreference.r1(false);
        currentStatusPreference.r1(true);
        currentStatusCategory.G1(numberingPlanLoadingPreference);
        currentStatusDividerPreference.r1(true);
    }

    @Override
    public void showCallForward(String server) {
        currentStatusCategory.q1(E5(R.string.current_status));
        callForwardEditPreference.q1(F5(R.string.forward_to, server));
        callForwardEditPreference.F1(server);
        callForwardPreference.y1(true);
        callForwardPreference.n1(F5(R.string.forward_to, server));
        callForwardEditPreference.r1(true);
        currentStatusPreference.r1(false);
        currentStatusCategory.G1(numberingPlanLoadingPreference);
        currentStatusDividerPreference.r1(true);
    }

    @Override
    public void enableCallForwardEdit() {
        callForwardEditPreference.d1(true);
    }

    @Override
    public void disableCallForwardEdit() {
        callForwardEditPreference.d1(false);
    }

    @Override
    public void onCurrentStatusUnavailable() {
        hideCurrentStatus();
    }

    @Override
    public void clickCallForwardEdit() {
        callForwardEditPreference.T0();
    }

    @Override
    public void setCurrentStatusEntries(CharSequence[] entryTitles, CharSequence[] entryValues) {
        currentStatusPreference.J1(entryTitles);
        currentStatusPreference.K1(entryValues);
    }

    @Override
    public void clearCallForward() {
        callForwardPreference.n1("");
        callForwardEditPreference.F1("");
    }

    @Override
    public void setPresence(int status, String narrative) {
        presencePreference.L1("" + status);
        updatePresenceSummary(narrative);
    }

    @Override
    public void hideCurrentStatus() {
        currentStatusCategory.r1(false);
        callForwardEditPreference.r1(false);
        currentStatusPreference.r1(false);
        numberingPlanLoadingPreference.r1(false);
        currentStatusDividerPreference.r1(false);
    }

    @Override
    public void setCallForwardVisible(boolean disable) {
        callForwardPreference.r1(disable);
    }

    @Override
    public void onLogsSendFailed() {
        Context context = Y4_2();
        if (context == null) {
            context = f5();
        }

        if (context != null) {
            Toast.makeText(context, R.string.error_sending_logs_toast, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLogsSent() {
        Context context = Y4_2();
        if (context == null) {
            context = f5();
        }

        if (context != null) {
            Toast.makeText(context, R.string.logs_successfully_sent_toast, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setCallRateVisible(boolean disable) {
        callRatePreference.r1(disable);
    }

    @Override
    public void showSimpleModeLoading(boolean enabled) {
        if (simpleModeSnackbar == null && J5() != null) {
            simpleModeSnackbar = Snackbar.make(J5(), R.string.simple_mode_loading_msg, Snackbar.LENGTH_INDEFINITE);
            Snackbar.SnackbarLayout contentLay = (Snackbar.SnackbarLayout) simpleModeSnackbar.F();
            contentLay.addView(new ProgressBar(Y4_2()));
        }
        if (enabled) {
            simpleModeSnackbar.S();
        } else {
            simpleModeSnackbar.v();
        }
    }

    @Override
    public void showFollowScheduleLoading(boolean enabled) {
        if (followScheduleSnackbar == null) {
            followScheduleSnackbar = Snackbar.make(J5(), R.string.following_schedule_loading_msg, Snackbar.LENGTH_INDEFINITE);
            Snackbar.SnackbarLayout contentLay = (Snackbar.SnackbarLayout) followScheduleSnackbar.F();
            contentLay.addView(new ProgressBar(Y4_2()));
        }
        if (enabled) {
            followScheduleSnackbar.S();
        } else {
            followScheduleSnackbar.v();
        }
    }

    @Override
    public void showPushToTalkHeadset() {
        pushToTalkHeadsetPreference.r1(true);
    }

    @Override
    public void hidePushToTalkHeadset() {
        pushToTalkHeadsetPreference.r1(false);
    }

    @Override
    public void setCallStatusVisible(boolean visible) {
        callStatusPreference.r1(visible);
    }

    @Override
    public void setSimpleMode(boolean simpleMode) {
        vibrateForCallPreference.r1(!simpleMode);
        simultaneousCallPreference.r1(simpleMode);
        mobileDataForCallPreference.r1(simpleMode);
        roamingDataForCallPreference.r1(simpleMode);
        messagesCategory.r1(simpleMode);
        fontSizePreference.r1(simpleMode);
        mobileDataForAttachmentsPreference.r1(simpleMode);
        roamingDataForAttachmentsPreference.r1(simpleMode);
        messagesDividerPreference.r1(simpleMode);
        soundsPreference.r1(simpleMode);
        vibratePreference.r1(simpleMode);
        notificationTonePreference.r1(simpleMode);
        messagingStatusPreference.r1(simpleMode);
        callStatusPreference.r1(simpleMode);
        callAndMessageStatusDividerPreference.r1(simpleMode);
        diagnosePreference.r1(simpleMode);
        helpPreference.r1(simpleMode);
        videoUiPreference.r1(!simpleMode);
        historyListSizePreference.r1(!simpleMode);
        contactSettingsPreference.r1(!simpleMode);
        currentStatusCategory.r1(!simpleMode);
        numberingPlanLoadingPreference.r1(!simpleMode);
        callRatePreference.r1(!simpleMode);
        contactsCategory.r1(!simpleMode);
        contactsDividerPreference.r1(!simpleMode);
        currentStatusDivider2Preference.r1(!simpleMode);
        if (simpleMode) {
            notificationsCategory.p1(R.string.in_app_notifications);
        } else {
            notificationsCategory.p1(R.string.preferences_notifications);
        }
    }

    public class XmppStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("xmppStateResult")
                    && presenter != null) {
                presenter.onXmppStateChanged();
            }
        }
    }

    @Override
    public void o6() {
        super.o6();
        if (syncSnackbar != null) {
            if (syncSnackbar.J()) {
                syncSnackbar.v();
            }
        }
        if (callForwardSnackbar != null) {
            if (callForwardSnackbar.J()) {
                callForwardSnackbar.v();
            }
        }
        if (followScheduleSnackbar != null) {
            if (followScheduleSnackbar.J()) {
                followScheduleSnackbar.v();
            }
        }
        if (simpleModeSnackbar != null) {
            if (simpleModeSnackbar.J()) {
                simpleModeSnackbar.v();
            }
        }
        if (signoutSnackbar != null) {
            if (signoutSnackbar.J()) {
                signoutSnackbar.v();
            }
        }
    }

    @Override
    public void h6(Bundle savedInstanceState) {
        super.h6(savedInstanceState);
        avatarChangedReceiver = new AvatarChangedReceiver();
        loginFinishedReceiver = new LoginFinishedReceiver();

        avatarPreference = (AvatarPreference) M2("preference_avatar");
        historyListSizePreference = (IntegerListPreference) M2(E5(R.string.pref_default_history_list_size));
        presencePreference = (IntegerListPreference) M2(E5(R.string.pref_default_presence));
        muteHealthcareAlertPreference = (CheckBoxPreference) M2(E5(R.string.pref_mute_healthcare_alert));
        presenceReasonPreference = (EditTextPreference) M2(E5(R.string.pref_default_presence_reason));
        aboutPreference = M2("preference_about");
        changePasswordPreference = M2("preference_change_password");

        changePasswordDividerPreference = M2("preference_change_password_divider");
        sendLogsPreference = M2("preference_send_logs");

        sendLogsPreference.r1(false);

        contactSettingsPreference = M2("preference_contact_settings");
        currentStatusPreference = (CurrentStatusListPreference) M2("preference_current_status");
        advancedCategory = (PreferenceCategory) M2("preference_category_advance");
        currentStatusCategory = (PreferenceCategory) M2("preference_category_current_status");
        chatCategory = (PreferenceCategory) M2("preference_category_chat");
        callForwardEditPreference = (EditTextPreference) M2("preference_call_forward_edit");
        callForwardPreference = (CheckBoxPreference) M2("preference_call_forward");
        videoUiPreference = (CheckBoxPreference) M2(E5(R.string.pref_enable_disable_video_ui));
        vibrateForCallPreference = (CheckBoxPreference) M2(E5(R.string.pref_vibrate_for_call));
        advancedDividerPreference = M2("preference_advance_divider");
        numberingPlanLoadingPreference = M2("preference_numbering_plan_loading");
        chatDividerPreference = M2("preference_divider_chat");
        currentStatusDividerPreference = M2("preference_divider_current_status");
        callRatePreference = (IntegerListPreference) M2(E5(R.string.pref_call_rate));
        contactsCategory = (PreferenceCategory) M2("preference_category_contacts");
        contactsDividerPreference = M2("preference_divider_contacts");
        currentStatusDivider2Preference = M2("preference_divider_current_status");

        int resVideoUi = videoUiPreference.K();
        if (DeviceUtils.isUChatDevice()) {
            resVideoUi = R.layout.preference_layout_checkbox_uchat;
        }
        videoUiPreference.i1(resVideoUi);

        blockageCategory = (PreferenceCategory) M2("preference_category_blockage");

        blockListPreference = M2("preference_block_list");
        blockageCategory.r1(DeviceUtils.isBlockageVisible(l7()));
        blockageCategory.r1(DeviceUtils.isBlockageVisible(l7()));

        simultaneousCallPreference = (CheckBoxPreference) M2(E5(R.string.pref_simultaneous_call));
        mobileDataForCallPreference = (CheckBoxPreference) M2(E5(R.string.pref_mobile_data_for_call));
        roamingDataForCallPreference = (CheckBoxPreference) M2(E5(R.string.pref_roaming_data_for_call));
        messagesCategory = (PreferenceCategory) M2("preference_category_messages");
        fontSizePreference = (IntegerListPreference) M2(E5(R.string.pref_font_size));
        mobileDataForAttachmentsPreference = (CheckBoxPreference) M2(E5(R.string.pref_mobile_data_for_attachments));
        roamingDataForAttachmentsPreference = (CheckBoxPreference) M2(E5(R.string.pref_roaming_data_for_attachments));
        messagesDividerPreference = M2("preference_divider_messages");
        notificationsCategory = (PreferenceCategory) M2("preference_category_notificatins");
        soundsPreference = M2(E5(R.string.pref_sounds));
        vibratePreference = M2(E5(R.string.pref_vibrate));
        notificationTonePreference = M2(E5(R.string.pref_notification_tone));
        ringingTonePreference = M2(E5(R.string.pref_ringing_tone));
        inAppNotificationsDividerPreference = M2("preference_divider_in_app_notifications");
        messagingStatusPreference = M2("preference_messaging_status");
        callStatusPreference = M2("preference_call_status");
        callAndMessageStatusDividerPreference = M2("preference_call_and_message_status_divider");
        diagnosePreference = M2("preference_diagnose");
        helpPreference = M2("preference_help");
        pushToTalkCategory = (PreferenceCategory) M2("preference_category_ptt");
        pushToTalkDndPreference = M2("preference_push_to_talk_dnd");

        pushToTalkHeadsetPreference = (SwitchPreference) M2("preference_push_to_talk_controlled_with_headset");

        autoAnswerPreference = (CheckBoxPreference) M2(E5(R.string.pref_auto_answer));

        currentStatusPreference.r1(false);
        callForwardEditPreference.r1(false);
        presenceReasonPreference.r1(false);
        presencePreference.r1(false);
        muteHealthcareAlertPreference.r1(false);
        callForwardPreference.r1(false);

        aboutPreference.p1(getSettingsXmlRes());
        updateCallRateSummary();

        updateHistoryListSizeSummary();
        updatePresenceSummary(presenceReasonPreference.E1());

        avatarPreference.setPresenter(presenter);

        avatarPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                presenter.onAvatarClicked(Y4_2());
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

        notificationTonePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Open ringtone picker
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, E5(R.string.select_notification_tone));
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);
                startActivityForResult(intent, 98);
                return true;
            }
        });

        ringingTonePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                presenter.onRingingToneClicked();
                return true;
            }
        });

        sendLogsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                presenter.sendLogs();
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

        setCurrentStatusEntries(new CharSequence[]{
            E5(R.string.follow_my_schedule)
        }, new CharSequence[]{
            E5(R.string.follow_my_schedule)
        });
        currentStatusPreference.L1(E5(R.string.follow_my_schedule));

        currentStatusPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                presenter.onCurrentStatusSelected((CharSequence) newValue);
                return false;
            }
        });

        callForwardEditPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                presenter.setCallForwardNumber("" + newValue);
                return false;
            }
        });

        callForwardPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return presenter.setCallForward((Boolean) newValue, callForwardEditPreference.E1());
            }
        });

        simultaneousCallPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                presenter.setSimultaneousCall((Boolean) newValue);
                return false;
            }
        });

        videoUiPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return presenter.setVideoUiEnabled((Boolean) newValue);
            }
        });

        mobileDataForCallPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                presenter.setMobileDataForCall((Boolean) newValue);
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

        callRatePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                callRatePreference.L1("" + newValue);
                presenter.setCallRate(Integer.parseInt("" + newValue));
                return false;
            }
        });

        historyListSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                historyListSizePreference.L1((String) newValue);
                presenter.onHistoryListSizeChanged();
                return false;
            }
        });

        fontSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                fontSizePreference.L1((String) newValue);
                presenter.onFontSizeChanged();
                return false;
            }
        });

        presencePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (presenter.onPresenceSelected(Integer.parseInt((String) newValue))) {
                    presencePreference.L1((String) newValue);
                    updatePresenceSummary(presenceReasonPreference.E1());
                }
                return false;
            }
        });

        setAdvancedVisible(false);
        setScheduleVisible(false);

        callRatePreference.M1(DeviceUtils.isLegacyDevice()
                ? 0
                : androidx.preference.PreferenceManager.getDefaultSharedPreferences(l7()).getInt(k7().getString(R.string.pref_call_rate), 1));

        updateCallRateSummary();

        pushModePreference = (PushModePreference) M2("preference_push_mode");
        if (!AppUtils.isFeatureDisabled()){
            pushModePreference.r1(false);
        }
        pushModePreference.setIntent(new Intent(l7(), FrsipPushModeSettingActivity.class));

        if (DeviceUtils.isPttDeviceSupported(l7()) && hasPushToTalkGroup()) {
            pushToTalkDndPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Logger.log("PushToTalk DND newValue: " + newValue);
                    presenter.setPushToTalkDnd((Boolean) newValue, k7());
                    if ((boolean) newValue && !DeviceUtils.isPttHeadsetExcluded()) {
                        pushToTalkHeadsetPreference.y1(false);
                    }
                    return true;
                }
            });

            pushToTalkDndPreference.r1(true);
            pushToTalkHeadsetPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Logger.log("PushToTalk Control With Headset newValue: " + newValue);
                    presenter.setPushToTalkControlledWithHeadset((Boolean) newValue, k7());
                    return true;
                }
            });

            if (DeviceUtils.isPttHeadsetExcluded()) {
                pushToTalkHeadsetPreference.y1(true);
                pushToTalkHeadsetPreference.r1(false);
            }
        } else {
            pushToTalkCategory.r1(false);
            pushToTalkDndPreference.r1(false);
            pushToTalkHeadsetPreference.r1(false);
        }

        if (AppUtils.isVersionAtLeast(AppUtils.getLastLoginServerVersion(f5()), "5.3")) {
            PresenceManager.factory.get(f5()).getStates().observe(this, new ValueObserver<HashMap<String, JSONObject>>() {
                @Override
                public void onChanged(HashMap<String, JSONObject> states) {
                    if (states != null && states.containsKey(FrsipAccountPrefs.getAccountKey(f5()))) {
                        int state = 0;
                        String status;
                        try {
                            state = Objects.requireNonNull(states.get(FrsipAccountPrefs.getAccountKey(f5()))).getInt("state");
                            status = Objects.requireNonNull(states.get(FrsipAccountPrefs.getAccountKey(f5()))).getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            status = "";
                        }
                        avatarPreference.setPresenceState(state, status);
                    }
                }
            });
        }

        autoAnswerPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                presenter.setAutoAnswer((Boolean) newValue);
                return false;
            }
        });
    }

    private boolean openChangePassword(Preference preference) {
        Intent intent = new Intent(Y4_2(), RootChangePasswordActiveActivity.class);
        I7(intent);
        return true;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        super.setPresenter(presenter);
        this.presenter = (AbstractSettingsPresenter) presenter;
    }

    @Override
    public void updateCallRateSummary() {
        callRatePreference.n1(callRatePreference.F1());
    }

    @Override
    public void c6(int requestCode, int resultCode, Intent data) {
        super.c6(requestCode, resultCode, data);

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

    @Override
    public void showTerminateCallsDialog(final Runnable action) {
        new AlertDialog.Builder(Y4_2())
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

    @Override
    public void openRingingTonePicker() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, E5(R.string.select_ringing_tone));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);
        startActivityForResult(intent, 99);
    }

    @Override
    public void showCallForwardLoading(boolean form) {
        if (callForwardSnackbar == null) {
            callForwardSnackbar = Snackbar.make(J5(), R.string.call_forward_loading_msg, Snackbar.LENGTH_INDEFINITE);
            Snackbar.SnackbarLayout contentLay = (Snackbar.SnackbarLayout) callForwardSnackbar.F();
            contentLay.addView(new ProgressBar(Y4_2()));
        }
        if (form) {
            callForwardSnackbar.S();
        } else {
            callForwardSnackbar.v();
        }
    }

    @Override
    public void showSignOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Y4_2());
        builder.setTitle(R.string.warning);
        LayoutInflater inflater = p5(null);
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

    public abstract int getSettingsXmlRes();

    @Override
    public int getPreferencesResId() {
        return R.xml.preferences_settings;
    }

    @Override
    public Preference getStatusPreference() {
        return M2("preference_status");
    }

    @Override
    public Preference getPickupGroupPreference() {
        return M2("preference_pickup_group");
    }

    @Override
    public Preference getTodaySchedulePreference() {
        return M2("preference_today_schedule");
    }

    @Override
    public Preference getTimeslotPreference() {
        return M2("preference_timeslot");
    }

    public class AvatarChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welsanor.messaging.broadcast.user.avatar.changed") && Y4_2() != null) {
                RootSettingsFragment.this.avatarPreference.verifyThenRefresh();
            }
        }
    }

    public class LoginFinishedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welsanor.messages.msg.im.login.finished") && Y4_2() != null) {
                RootSettingsFragment.this.onLoginFinished();
            }
        }
    }

    public AvatarChangedReceiver avatarChangedReceiver;

    @Override
    public void onRegistrationStateChanged(final ProxyConfig proxyConfig, final RegistrationState state) {
        final Activity activity = Y4_2();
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

    public final Boolean hasPushToTalkGroup() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(f5());

        return sharedPreferences.getBoolean(E5(R.string.pref_has_ptt_group), false);
    }
}
