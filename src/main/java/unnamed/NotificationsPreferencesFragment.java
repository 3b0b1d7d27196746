/*
 * Shows notification and ringing-tone settings loaded from an XML resource, and keeps their
 * summaries in step with tone titles exposed by a PresenceViewModel. onCreate looks up four
 * preferences. onViewCreated then binds click listeners, observes the view model's two title
 * LiveData streams and refreshes the enabled state. A tone click launches the system ringtone
 * picker with request code 98 or 99, or, for the ringing tone on some builds, a selection dialog
 * first. onActivityResult saves the picked URI back through the view model.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.welsanor.settings.preference.NormalPreference;

import java.util.Objects;

import welsanor.com.root.R;

public final class NotificationsPreferencesFragment extends PreferenceFragmentCompat {
    /**
     * Filled in onCreate; findPreference returns null for an absent key, which the summary and
     * enable setters tolerate.
     */
    public NormalPreference notificationTonePreference;
    public NormalPreference ringingTonePreference;
    public CheckBoxPreference soundsPreference;
    public CheckBoxPreference vibratePreference;
    /**
     * Supplied by the constructor; every tone read and write in this fragment goes through it.
     */
    public final PresenceViewModel viewModel;

    public NotificationsPreferencesFragment(PresenceViewModel presenceViewModel) {
        this.viewModel = presenceViewModel;
    }

    /**
     * Must run after onCreate has filled the fields, because requireNonNull throws a
     * NullPointerException if either tone preference was not found.
     */
    public final void bindPreferenceClicks() {
        Preference preference = this.notificationTonePreference;
        Objects.requireNonNull(preference);
        preference.setOnPreferenceClickListener(preference2 -> NotificationsPreferencesFragment.onNotificationToneClicked(NotificationsPreferencesFragment.this, preference2));
        Preference preference2 = this.ringingTonePreference;
        Objects.requireNonNull(preference2);
        preference2.setOnPreferenceClickListener(preference3 -> NotificationsPreferencesFragment.onRingingToneClicked(NotificationsPreferencesFragment.this, preference3));
    }

    public static final void forwardNotificationTone(NotificationsPreferencesFragment notificationsPreferencesFragment, String str) {
        notificationsPreferencesFragment.setNotificationToneSummary(str);
    }

    public static final void forwardRingingTone(NotificationsPreferencesFragment notificationsPreferencesFragment, String str) {
        notificationsPreferencesFragment.setRingingToneSummary(str);
    }

    public final int getPreferencesXml() {
        return R.xml.notifications_preferences;
    }

    /**
     * TYPE 2 is RingtoneManager.TYPE_NOTIFICATION and a null EXISTING_URI opens the picker with
     * nothing preselected; request code 98 routes the result in onActivityResult. Returning true
     * marks the click as handled.
     */
    public static final boolean onNotificationToneClicked(NotificationsPreferencesFragment notificationsPreferencesFragment, Preference preference) {
        Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
        intent.putExtra("android.intent.extra.ringtone.TYPE", 2);
        intent.putExtra("android.intent.extra.ringtone.TITLE", notificationsPreferencesFragment.getString(R.string.select_notification_tone));
        intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", (Parcelable) null);
        notificationsPreferencesFragment.startActivityForResult(intent, 98);
        return true;
    }

    public static final boolean onRingingToneClicked(NotificationsPreferencesFragment notificationsPreferencesFragment, Preference preference) {
        // When DeviceUtils.isPitBuild is true the picker opens directly; otherwise the user first
        // chooses from the tone_selection list.
        if (DeviceUtils.isPitBuild()) {
            notificationsPreferencesFragment.openRingingTonePicker();
        } else {
            notificationsPreferencesFragment.showToneSelectionDialog();
        }
        return true;
    }

    /**
     * TYPE 1 is RingtoneManager.TYPE_RINGTONE; request code 99 sends the picked URI to
     * saveRingingTone in onActivityResult.
     */
    public final void openRingingTonePicker() {
        Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
        intent.putExtra("android.intent.extra.ringtone.TYPE", 1);
        intent.putExtra("android.intent.extra.ringtone.TITLE", getString(R.string.select_ringing_tone));
        intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", (Parcelable) null);
        startActivityForResult(intent, 99);
    }

    /**
     * Sound, vibrate and notification tone are enabled only in offline mode, and only then is the
     * notification tone refreshed. The ringing tone is refreshed in both cases and is never
     * disabled here.
     */
    public final void refreshPreferences() {
        setPreferencesEnabled(this.viewModel.isOfflineMode());
        if (this.viewModel.isOfflineMode()) {
            this.viewModel.refreshNotificationTone();
        }
        this.viewModel.refreshRingingTone();
    }

    public final void setNotificationToneSummary(String str) {
        Preference preference = this.notificationTonePreference;
        if (preference != null) {
            preference.setSummary(str);
        }
    }

    /**
     * The ringing tone preference is left untouched, so it stays clickable whatever z is; the null
     * checks cover a key missing from the XML.
     */
    public final void setPreferencesEnabled(boolean z) {
        Preference preference = this.soundsPreference;
        if (preference != null) {
            preference.setEnabled(z);
        }
        Preference preference2 = this.vibratePreference;
        if (preference2 != null) {
            preference2.setEnabled(z);
        }
        Preference preference3 = this.notificationTonePreference;
        if (preference3 != null) {
            preference3.setEnabled(z);
        }
    }

    public final void setRingingToneSummary(String str) {
        Preference preference = this.ringingTonePreference;
        if (preference != null) {
            preference.setSummary(str);
        }
    }

    public final void showToneSelectionDialog() {
        // A list dialog built with setItems closes when an item is tapped, and the tapped index
        // goes to onToneOptionSelected.
        new AlertDialog.Builder(requireContext()).setTitle(R.string.ringing_tone).setItems(R.array.tone_selection, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int i) {
                NotificationsPreferencesFragment.onToneOptionSelected(NotificationsPreferencesFragment.this, dialogInterface, i);
            }
        }).show();
    }

    public static final void onToneOptionSelected(NotificationsPreferencesFragment notificationsPreferencesFragment, DialogInterface dialogInterface, int i) {
        // The first option selects the built-in ringing tone, any other opens the system picker
        if (i == 0) {
            // Saves this fixed marker string in place of a picked URI.
            notificationsPreferencesFragment.viewModel.saveRingingTone("com.welsanor.settings.RootSettingsPresenter.WELSANOR_RINGING_TONE");
        } else {
            notificationsPreferencesFragment.openRingingTonePicker();
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        Uri uri;
        super.onActivityResult(i, i2, intent);
        // 98: notification tone picker, 99: ringing tone picker
        if (i2 == -1) {
            if (i == 98) {
                // A null intent or a missing PICKED_URI returns without saving, for example when
                // Silent is picked, so the previous tone stays.
                if (intent == null || (uri = (Uri) intent.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI")) == null) {
                    return;
                }
                this.viewModel.saveNotificationTone(uri.toString());
                return;
            }
            if (i == 99) {
                // Same rule as above: a null intent or null URI leaves the stored ringing tone
                // unchanged.
                Uri ringtoneUri = intent != null ? (Uri) intent.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI") : null;
                if (ringtoneUri != null) {
                    PresenceViewModel presenceViewModel = this.viewModel;
                    String ringtoneUriString = ringtoneUri.toString();
                    presenceViewModel.saveRingingTone(ringtoneUriString);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // super.onCreate runs onCreatePreferences, so the XML is already inflated here. The casts
        // throw ClassCastException if a key maps to a different preference type.
        this.soundsPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_sounds));
        this.vibratePreference = (CheckBoxPreference) findPreference(getString(R.string.pref_vibrate));
        this.notificationTonePreference = (NormalPreference) findPreference(getString(R.string.pref_notification_tone));
        this.ringingTonePreference = (NormalPreference) findPreference(getString(R.string.pref_ringing_tone));
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        addPreferencesFromResource(getPreferencesXml());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Listeners are bound here because the fields were set in onCreate, which always precedes
        // onViewCreated.
        bindPreferenceClicks();
        LiveData<String> notificationToneTitle = this.viewModel.getNotificationToneTitle();
        // The view lifecycle owner removes these observers when the view is destroyed, so a
        // recreated view does not stack duplicate observers.
        LifecycleOwner notificationToneOwner = getViewLifecycleOwner();
        notificationToneTitle.observe(notificationToneOwner, title -> {
            // A null title throws here instead of clearing the summary.
            Objects.requireNonNull(title);
            NotificationsPreferencesFragment.forwardNotificationTone(NotificationsPreferencesFragment.this, title);
        });
        LiveData<String> ringingToneTitle = this.viewModel.getRingingToneTitle();
        LifecycleOwner ringingToneOwner = getViewLifecycleOwner();
        ringingToneTitle.observe(ringingToneOwner, title -> {
            Objects.requireNonNull(title);
            NotificationsPreferencesFragment.forwardRingingTone(NotificationsPreferencesFragment.this, title);
        });
        // Runs last, so the enabled state and tone refreshes happen once the view and both
        // observers exist.
        refreshPreferences();
    }
}
