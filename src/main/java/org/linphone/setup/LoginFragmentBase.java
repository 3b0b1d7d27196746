/*
 * Drives a login screen: it fills the username, password and domain fields from saved preferences,
 * from a QR code scan, from a profile picked in a separate activity, or from a stored profile that
 * matches what is typed, then hands the credentials to the presenter in controller. The presenter
 * answers through the LoginContract.LoginView methods, and onLoginComplete uses the two remember
 * toggles to decide whether the profile database keeps, updates or drops the profile before
 * saveAndLogin writes the preferences and lets the host activity finish. The static profiles list,
 * currentProfile and the rememberMe/rememberPassword flags are shared by every instance and by the
 * background LoadProfilesTask. The toggle listeners are detached while code sets the toggles, so
 * programmatic changes do not clear the flags. Subclasses supply the button colour, the
 * fixed-domain rule, the account key and the activity classes to launch.
 */
package org.linphone.setup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.welsanor.frsiplibrary.activities.profile.FrsipProfileActivity;
import com.welsanor.frsiplibrary.applications.FrsipApplication;
import com.welsanor.frsiplibrary.jobservices.RefreshTokenWorker;
import com.welsanor.frsiplibrary.login.RootQrcodeScannerActivity;

import welsanor.com.root.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.linphone.RootApplication;

import unnamed.BaseFragment;
import unnamed.AccountPrefs;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.LoginManager;
import unnamed.AeadBase;
import unnamed.ProfileDatabase;
import unnamed.ProvisioningReporter;
import unnamed.ServerCredentials;
import unnamed.StringEncoder;
import unnamed.SyncStatus;

/**
 * Base for the login fragments: handles manual and QR code login, the stored
 * profiles and the remember-me toggles.
 */
public abstract class LoginFragmentBase extends BaseFragment implements
        View.OnClickListener, TextWatcher, LoginContract.LoginView {

    /**
     * Filled by LoadProfilesTask from the profile database. It is static, so it outlives the
     * fragment, and it is what removeProfile, indexOfProfile, selectProfile, loadProfile and the
     * profile matcher search. indexOfProfile and selectProfile skip null entries.
     */
    public static ArrayList<ServerCredentials> profiles = new ArrayList<>();
    public EditText usernameField, passwordField, domainField;
    public CompoundButton rememberMeToggle, rememberPasswordToggle;
    public Button applyButton;
    /**
     * The choices onLoginComplete acts on: whether to save the profile, and whether to save its
     * password too. They are set by the toggle listeners, resetRememberState and loadProfile, and
     * onCreateView clears both.
     */
    public static boolean rememberMe, rememberPassword;
    /**
     * Non-static mirrors of the toggles. LoadProfilesTask sets them from a matching stored
     * profile, and resetRememberState turns them back into toggle states and the static flags.
     */
    public boolean rememberMeChecked = false;
    public boolean rememberPasswordChecked = false;
    /**
     * Profile the typed credentials are bound to, or null. It is set by a pick from the list, by
     * the profile matcher, by LoadProfilesTask and after a save, and it is cleared whenever the
     * fields are reset.
     */
    public static ServerCredentials currentProfile;
    public LoginContract.LoginPresenter controller;
    public View selectProfileView;
    public AlertDialog dialog;
    public Handler handler;
    /**
     * Set after a QR scan so that the next onResume does not reload a stored profile over the
     * scanned values, and so that text changes do not schedule the profile matcher in the
     * meantime; onResume clears it.
     */
    public boolean skipNextLoad = false;
    /**
     * True while the password came from a QR code, or while it equals the pin of a current profile
     * whose remember-pin flag is set. It is passed to the presenter on login and copied to the
     * saved profile's remember-pin flag.
     */
    public boolean qrCodeLogin = false;
    public PasswordWatcher passwordWatcher = new PasswordWatcher();
    /**
     * When true, the next domain or username edit empties the password field and resets this flag.
     */
    public boolean clearPasswordPending = false;
    public TextView forgotPasswordView;
    public TextView loadingText;
    public AnimationDrawable spinnerAnimation;
    public View loadingView;
    public ImageView spinnerView;
    public Context context;

    /**
     * Removes a profile from the global profiles. Does nothing if the profile
     * is not really there.
     * @param p Profile to remove.
     */
    public static void removeProfile(ServerCredentials p) {

        // Matching uses only the server name and extension, so a copy with a different pin still
        // removes the stored entry.
        int index = indexOfProfileOrMinusOne(p);
        if (index >= 0) {
            profiles.remove(index);
        }
    }

    /**
     * Null-tolerant wrapper: a null profile gives -1 instead of failing when its fields are read.
     */
    public static int indexOfProfileOrMinusOne(ServerCredentials p) {

        if (p == null) {
            return -1;
        }
        return indexOfProfile(p.getServerName(), p.getExtension());
    }

    /**
     * @param server Server domain
     * @param username User name
     * @return int (>=0 index) or -1 for not in list.
     */
    public static int indexOfProfile(String server, String username) {

        // A null or empty key, or an empty list, gives -1 without scanning the list.
        if (server == null || server.length() < 1) {
            return -1;
        }
        if (username == null || username.length() < 1) {
            return -1;
        }
        if (profiles == null || profiles.size() < 1) {
            return -1;
        }
        for (int i = 0; i < profiles.size(); ++i) {

            ServerCredentials test = profiles.get(i);
            if (test == null) {
                continue;
            }
            // The first match wins, so if two entries share a server and extension, the later one
            // is never found.
            if (test.getServerName().equals(server)
                    && test.getExtension().equals(username)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Resumes the presenter and reloads the current profile unless a load is
     * being skipped.
     */
    @Override
    public void onResume() {

        // The presenter is resumed and started before loadProfile runs, because loadProfile asks
        // it whether the fields must be reset.
        super.onResume();
        controller.onViewResumed();
        controller.start();

        // After a QR scan the scanned values are kept; the flag is then cleared so later resumes
        // reload as usual. loadProfile(true) also overwrites the password field from the bound
        // profile.
        if (!skipNextLoad) {
            loadProfile(true);
        }
        skipNextLoad = false;
        if (profiles == null || profiles.size() < 1) {
            selectProfileView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showStatus(boolean show, String status) {

        // The spinner drawable is attached only while the status is shown and is released on hide,
        // and the frame animation starts and stops along with it.
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            loadingText.setText(status);

            spinnerView.setImageDrawable(spinnerAnimation);
            spinnerAnimation.start();
        }
        else {
            loadingView.setVisibility(View.GONE);
            spinnerAnimation.stop();
            spinnerView.setImageDrawable(null);
        }
    }

    /**
     * Keeps the context this fragment gets attached to.
     * @param c Context this fragment gets attached to.
     */
    @Override
    public void onAttach(Context c) {

        super.onAttach(c);
        context = c;
    }

    /**
     * Called by the presenter, and by onActivityResult after two-factor authentication, once the
     * login has succeeded. It builds a profile from the saved domain and password, keeping the
     * current profile's port when there is one, then applies the remember rules against the
     * profile database. Where a confirmation dialog is needed it returns early and the dialog
     * callback calls saveAndLogin, so saveAndLogin runs exactly once on each path.
     */
    @Override
    public void onLoginComplete(String user, String sipUser, String sipPass, String domain) {

        ((RootApplication) requireActivity().getApplication()).reinjectDagger();

        // Domain and password are read from AccountPrefs, not from the text fields.
        String server = AccountPrefs.getDomain(requireActivity());
        String serverToShow = AccountPrefs.getDomain(requireActivity());
        String password = AccountPrefs.getPassword(requireActivity());

        ServerCredentials profile;
        if(currentProfile != null){
            profile = new ServerCredentials(server, user, password,
                    currentProfile.getPort());
            // The QR flag is copied to the profile and then cleared, so it applies to this login
            // only.
            profile.setRememberPin(qrCodeLogin);
            qrCodeLogin = false;
        }
        else{
            profile = new ServerCredentials(server, user, password);
            profile.setRememberPin(qrCodeLogin);
            qrCodeLogin = false;
        }

        ProfileDatabase pf = ProfileDatabase.Companion.get(context);
        // Remember-me saves the username and domain to show next time. The password to show is
        // saved only when remember-password is also on.
        if (rememberMe) {
            saveStringPref(getString(R.string.pref_username_toshow_saved_profile_key), user);
            saveStringPref(getString(R.string.pref_domain_toshow_saved_profile_key), serverToShow);
            if (rememberPassword) {
                saveStringPref(getString(R.string.pref_passwd_toshow_saved_profile_key),password);
                // Asks before overwriting only when the current profile equals the new one and
                // already holds a non-empty pin that differs from the new profile's pin. For
                // example, a stored pin "a" with a new pin "b" shows the dialog, while an empty
                // stored pin skips it.
                if(currentProfile != null &&
                        currentProfile.equals(profile) &&
                        currentProfile.getPin() != null &&
                        currentProfile.getPin().length() > 0 &&
                        ! currentProfile.getPin().equals(profile.getPin())) {

                    /**
                     * The stored password differs, ask whether to update it.
                     */
                    showUpdatePasswordDialog(profile, pf,
                            new String[] { sipUser, sipPass, server },
                            new ConfirmCallback() {
                        @Override
                        public void onDone() {

                            saveAndLogin(sipUser, sipPass, domain);
                        }
                    });
                    return;
                }
                else {
                    // No dialog is needed here: the in-memory current profile takes the new
                    // password, and the database call uses the true flag, as on the
                    // remember-password dialog path.
                    if(currentProfile != null
                            && currentProfile.equals(profile)){
                        currentProfile.setPin(password);
                    }
                    pf.removeProfile(profile, true);
                }
            } else {
                // Remember-password is off but the current profile still holds a pin, so the user
                // is asked whether to drop it.
                if(currentProfile != null &&
                        currentProfile.equals(profile) &&
                        currentProfile.getPin() != null &&
                        currentProfile.getPin().length() > 0){
                    showRemovePasswordDialog(currentProfile, pf,
                            new String[] {sipUser, sipPass, server},
                            new ConfirmCallback() {
                        @Override
                        public void onDone() {

                            saveAndLogin(sipUser, sipPass, domain);
                        }
                    });
                    return;
                } else {
                    if(currentProfile != null
                            && currentProfile.equals(profile)){
                        // Clears the in-memory pin, so a later loadProfile leaves the
                        // remember-password toggle unchecked for this profile.
                        currentProfile.setPin("");
                    }

                    // The new profile becomes current only when the database reports a change.
                    if (pf.removeProfile(profile, false)) {

                        currentProfile = profile;
                    }
                }
            }
        } else {
            // Remember-me is off: the profile is deleted from the database and, if that changed
            // anything, from the in-memory list. A pin of "-1" skips both steps.
            if(!profile.getPin().equals("-1")){
                boolean changed = pf.deleteProfile(profile);
                if (changed) {
                    removeProfile(profile);
                }
            }
        }

        saveAndLogin(sipUser, sipPass, domain);
    }

    @Override
    public void onLoginFailed(String message) {
        // Reloads the profiles with showResult false. selectProfile therefore calls
        // loadProfile(false), which keeps the typed password instead of refilling it from storage.
        // The fields disabled by attemptLogin are then enabled again.
        showMessage(message);
        new LoadProfilesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        enableFields();
    }

    /**
     * Run after either dialog button, so the login continues whatever the answer.
     */
    public interface ConfirmCallback {
        void onDone();
    }

    /**
     * On Yes, the profile is saved with the true flag and becomes current if the database reports
     * a change; on No, storage is left as it is. Both buttons continue through the callback, and
     * the dialog cannot be cancelled, so back cannot skip the callback.
     */
    public void showUpdatePasswordDialog(final ServerCredentials profile,
                                         final ProfileDatabase pf,
                                         final String[] args,
                                         final ConfirmCallback cb) {

        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(requireActivity());
        alertDialogBuilder
                .setTitle(getString(R.string.update_password_heading));
        alertDialogBuilder
                .setMessage(getString(R.string.update_password_question))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface di, int id) {
                        di.dismiss();
                        boolean changed = pf.removeProfile(profile, true);
                        if (changed) {
                            currentProfile = profile;
                        }
                        if (cb != null) {
                            cb.onDone();
                        }
                    }

                }).setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface di, int id) {

                        di.dismiss();
                        if (cb != null) {
                            cb.onDone();
                        }
                    }
                });
        // Kept in the dialog field so that loadProfile and dismissLoading can dismiss it.
        dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Buttons exist only once the dialog is shown, so their colour is set in the show
                // listener. A colour resource of 0 falls back to black.
                final int colorRes =
                        getButtonColorRes() == 0 ? android.R.color.black : getButtonColorRes();

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireActivity(), colorRes));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireActivity(), colorRes));
            }
        });
        dialog.show();
    }

    /**
     * On Yes, the stored AccountPrefs password is cleared, the remember-pin flag is turned off and
     * the profile is saved with the false flag; on No, nothing changes. onLoginComplete passes
     * currentProfile here, not the newly built profile.
     */
    public void showRemovePasswordDialog(final ServerCredentials profile,
                                         final ProfileDatabase pf,
                                         final String[] args,
                                         final ConfirmCallback cb) {

        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(requireActivity());
        alertDialogBuilder
                .setTitle(getString(R.string.remove_password_heading));
        alertDialogBuilder
                .setMessage(getString(R.string.remove_password_question))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface di, int id) {

                        di.dismiss();
                        AccountPrefs.setPassword(requireActivity(),"");
                        profile.setRememberPin(false);
                        boolean changed = pf.removeProfile(profile, false);
                        if (changed) {
                            currentProfile = profile;
                        }
                        if (cb != null) {
                            cb.onDone();
                        }
                    }

                }).setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface di, int id) {

                        di.dismiss();
                        if (cb != null) {
                            cb.onDone();
                        }
                    }
                });
        dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final int colorRes = getButtonColorRes() == 0 ? android.R.color.black : getButtonColorRes();

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireActivity(), colorRes));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireActivity(), colorRes));
            }
        });
        dialog.show();
    }

    /**
     * Colour resource for the dialog buttons; 0 means black.
     */
    public abstract int getButtonColorRes();

    /**
     * Final step of every successful login. It hides the keyboard, writes the SIP username,
     * password and domain to the default shared preferences, notifies the application, schedules
     * token refresh, reports provisioning when RootLoginActivity.signedOut is set, and lets the
     * host finish. The host must be a RootLoginActivity, or the cast throws ClassCastException.
     */
    public final void saveAndLogin(final String u, final String p, String domain) {

        InputMethodManager imm = (InputMethodManager) requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // getCurrentFocus is null when no view has focus; the keyboard is then left alone.
        if (imm != null && requireActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(requireActivity().getCurrentFocus().getWindowToken(), 0);
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit();

        editor.putString(getString(R.string.pref_username_key), u);
        editor.putString(getString(R.string.pref_passwd_key), p);
        editor.putString(getString(R.string.pref_domain_key), domain);
        // apply writes to disk asynchronously, unlike saveStringPref, which uses commit.
        editor.apply();

        ((RootApplication) requireActivity().getApplication()).onAccountSaved();
        ((FrsipApplication) requireActivity().getApplication()).resumeFailoverMonitoring();
        RefreshTokenWorker.schedule(requireActivity());
        if (RootLoginActivity.signedOut) {
            ProvisioningReporter.report(
                    requireActivity(),
                    AccountPrefs.getServerAddress(requireActivity()),
                    "13134",
                    AccountPrefs.getUsername(requireActivity()),
                    AccountPrefs.getPassword(requireActivity()));
        }
        ((RootLoginActivity) requireActivity()).finishLogin(u, p, domain);
        enableFields();
    }

    public void attemptLogin() {

        // Inputs are disabled while the presenter works. onLoginFailed, saveAndLogin, onRegistered
        // and the missing-text branch below enable them again.
        applyButton.setEnabled(false);
        usernameField.setEnabled(false);
        passwordField.setEnabled(false);
        domainField.setEnabled(false);

        SyncStatus.setActive(requireActivity(), true);
        if (usernameField.getText() != null
                && passwordField.getText() != null
                && domainField.getText() != null) {

            // The account key is handed to the presenter only when the subclass returns a
            // non-empty one.
            String accountType = getAccountKey();
            if(accountType != null && !accountType.isEmpty()){
                controller.setAccountKey(accountType);
            }
            controller.login(usernameField.getText().toString(),
                    passwordField.getText().toString(),
                    domainField.getText().toString(), qrCodeLogin);

            applyButton.setEnabled(true);
        } else {
            showMessage(
                    getString(R.string.first_launch_no_login_password));
            enableFields();
        }
    }

    public final void enableFields() {
        applyButton.setEnabled(true);
        usernameField.setEnabled(true);
        passwordField.setEnabled(true);
        domainField.setEnabled(true);
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // A layout id of 0 from getLayoutResId falls back to the generic login layout.
        int viewRes = getLayoutResId();
        if(viewRes == 0) {
           viewRes = R.layout.fragment_generic_login;
        }
        View view = inflater.inflate(viewRes, container,
                false);

        rememberMeChecked = false;
        rememberPasswordChecked = false;
        loadingText = view.findViewById(R.id.loading_text);
        spinnerAnimation = (AnimationDrawable)getResources().getDrawable(R.drawable.black_spining_progress_indicator);
        spinnerView = view.findViewById(R.id.spinner);
        loadingView = view.findViewById(R.id.loading_view);

        // The remember flags are static, so they are cleared here and a previous screen's choice
        // does not carry over.
        rememberMe = rememberPassword = false;

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(requireActivity());

        usernameField = view.findViewById(R.id.setup_username);
        Typeface font = Typeface.createFromAsset(getResources().getAssets(),
                "arial.ttf");
        Typeface.createFromAsset(getResources().getAssets(),
                "myriad_pro_regular.otf");

        usernameField.setTypeface(font);
        passwordField = view.findViewById(R.id.setup_password);
        passwordField.setTypeface(font);
        domainField = view.findViewById(R.id.setup_domain);
        domainField.setTypeface(font);
        rememberMeToggle = view.findViewById(R.id.remember_me);
        rememberPasswordToggle = view.findViewById(R.id.remember_my_password);
        selectProfileView = view.findViewById(R.id.select_from_profile);
        this.applyButton = view.findViewById(R.id.setup_apply);
        applyButton.setOnClickListener(this);
        handler = new Handler();
        // The forgot-password link starts out invisible; afterTextChanged shows it once the domain
        // has text.
        if (DeviceUtils.isForgotPasswordEnabled()) {
            forgotPasswordView =  view.findViewById(R.id.tv_forgot_password);
            if(forgotPasswordView != null) {
                forgotPasswordView.setVisibility(View.INVISIBLE);

                forgotPasswordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trimmed domain is passed as serverName to the subclass's
                        // forgot-password activity.
                        Intent intent = new Intent(requireActivity(), getForgotPasswordActivity());
                        intent.putExtra("serverName", domainField.getText().toString().trim());
                        startActivity(intent);
                    }
                });
            }
        }
        // Domain and username share this fragment's TextWatcher, which schedules the profile
        // matcher. Because it is attached before the fields are filled below, those fills schedule
        // it too. The password field gets passwordWatcher instead.
        domainField.addTextChangedListener(this);
        usernameField.addTextChangedListener(this);

        // The automatic login below needs all three values: the username under the saved-profile
        // key, and the password and domain under the plain to-show keys.
        String userNameToShow = prefs.getString(
                getString(R.string.pref_username_toshow_saved_profile_key), "");
        String passwordToShow = prefs.getString(
                getString(R.string.pref_passwd_toshow_key), "");
        String domainToShow = prefs.getString(
                getString(R.string.pref_domain_toshow_key), "");
        String passwordToShowWithProfile = prefs.getString(
                getString(R.string.pref_passwd_toshow_saved_profile_key), "");
        String domainToShowWithProfile = prefs.getString(
                getString(R.string.pref_domain_toshow_saved_profile_key), "");

        // A saved-profile password or domain, when present, is copied into AccountPrefs before the
        // fields are filled from it.
        if(passwordToShowWithProfile.length() > 0)
            AccountPrefs.setPassword(requireActivity(), passwordToShowWithProfile);
        if(domainToShowWithProfile.length() > 0)
            AccountPrefs.setDomain(requireActivity(), domainToShowWithProfile);

        // Username and password prefer the to-show values and fall back to AccountPrefs. The
        // domain always comes from AccountPrefs, which may just have been set from the
        // saved-profile domain.
        String username = userNameToShow.length() > 0 ?  userNameToShow: AccountPrefs.getUsername(requireActivity());
        String password = passwordToShow.length() > 0 ?  passwordToShow: AccountPrefs.getPassword(requireActivity());
        String domain = AccountPrefs.getDomain(requireActivity());

        usernameField.setText(username);
        passwordField.setText(password);

        // A fixed domain keeps whatever the layout provides.
        if (!isDomainFixed()) {
            domainField.setText(domain);
        }

        // Empty on and off texts leave a ToggleButton with no state label.
        if (rememberMeToggle instanceof ToggleButton) {
            ((ToggleButton) rememberMeToggle).setTextOn("");
            ((ToggleButton) rememberMeToggle).setTextOff("");
        }
        if (rememberPasswordToggle instanceof ToggleButton) {
            ((ToggleButton) rememberPasswordToggle).setTextOn("");
            ((ToggleButton) rememberPasswordToggle).setTextOff("");
        }

        selectProfileView.setOnClickListener(new ProfileListClickListener());
        attachRememberListeners();

        if (userNameToShow.length() > 0 && passwordToShow.length() > 0
                && domainToShow.length() > 0) {

            // For the automatic login, the QR flag comes from the current profile's remember-pin
            // flag when a profile is set.
            boolean qrCode = currentProfile !=null ?
                    currentProfile.isRememberPin() : qrCodeLogin;

            String accountType = getAccountKey();
            if(accountType != null && !accountType.isEmpty()){
                controller.setAccountKey(accountType);
            }

            controller.login(userNameToShow,
                    passwordToShow, domainToShow, qrCode);
            selectProfileView.setVisibility(View.GONE);

        } else {
            (new LoadProfilesTask(true)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }

        // Keeps the soft keyboard hidden when the screen opens.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Apply is enabled only when all three fields have text.
        if(areFieldsFilled()){
            applyButton.setEnabled(true);
        } else {
            applyButton.setEnabled(false);
        }
        // With the listeners attached, unchecking here also clears the remember flags.
        if(areFieldsEmpty()){
            rememberMeToggle.setChecked(false);
            rememberPasswordToggle.setChecked(false);
        }
        // Added after the password has been filled, so filling it does not run passwordWatcher's
        // QR check.
        passwordField.addTextChangedListener(passwordWatcher);
        return view;
    }

    /**
     * When true, every write to the domain field in this class is skipped.
     */
    public abstract boolean isDomainFixed();

    public boolean areFieldsEmpty() {
        return domainField.getText().toString().isEmpty() &&
                usernameField.getText().toString().isEmpty() &&
                passwordField.getText().toString().isEmpty();
    }

    /**
     * Watches only the password field. Besides the apply-button and toggle rules it shares with
     * the other fields, it keeps qrCodeLogin true only while the text equals the pin of a current
     * profile whose remember-pin flag is set; any other edit clears it.
     */
    public class PasswordWatcher implements TextWatcher {
        public void afterTextChanged(Editable s) {
            if (areFieldsFilled()) {
                applyButton.setEnabled(true);
            } else {
                applyButton.setEnabled(false);
            }
            if(areFieldsEmpty()){
                rememberMeToggle.setChecked(false);
                rememberPasswordToggle.setChecked(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(currentProfile != null && currentProfile.isRememberPin()){
                qrCodeLogin = s.toString().equals(currentProfile.getPin());
            } else {
                qrCodeLogin = false;
            }
        }
    }

    /**
     * Used by all three watchers and onCreateView to enable the apply button.
     */
    public final boolean areFieldsFilled() {
        return domainField.getText().toString().length() > 0 &&
                usernameField.getText().toString().length() > 0 &&
                passwordField.getText().toString().length() > 0;
    }

    /**
     * Decrypts the scanned text and parses it as JSON. When username, password and server are all
     * present, it fills the fields, checks both toggles, marks the login as QR and logs in at
     * once. Missing keys or any exception clear qrCodeLogin and show the scan-error toast.
     */
    public final void handleQrCode(String userData) {
        boolean failed = true;
        try {
            Logger.log("data from qrcode: " + userData);
            String decryptedData = LoginManager.decryptSecret(userData);
            Logger.log("decrypted data from qrcode");

            JSONObject data = new JSONObject(decryptedData);

            if (data.has("username") && data.has("password")
                    && data.has("server")) {
                String username = data.getString("username");
                String server = data.getString("server");
                if (!isDomainFixed()) {
                    domainField.setText(server);
                }
                usernameField.setText(username);
                // The watcher is removed while the password is set, so its onTextChanged cannot
                // reset qrCodeLogin by comparing the new text with an old pin.
                passwordField.removeTextChangedListener(passwordWatcher);
                passwordField.setText(data.getString("password"));
                passwordField.addTextChangedListener(passwordWatcher);

                // Order matters: the remember-me listener unchecks remember-password, so
                // remember-password is checked after it, leaving both static flags true.
                rememberMeToggle.setChecked(true);
                rememberPasswordToggle.setChecked(true);

                qrCodeLogin = true;
                // The current profile is kept only if it is the same user on the same server, with
                // its remember-pin flag now set. Otherwise it is dropped, and onLoginComplete then
                // builds a profile without a port.
                if(currentProfile != null &&
                        currentProfile.getExtension().equals(username) &&
                        currentProfile.getServerName().equals(server)){
                    currentProfile.setRememberPin(true);
                } else {
                    currentProfile = null;
                }

                attemptLogin();
                failed = false;
            } else {
                this.qrCodeLogin = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("Error in parsing data from qrcode. " + e.getMessage());
            this.qrCodeLogin = false;
        }

        if(failed) {
            Toast.makeText(requireActivity(), R.string.qr_code_scan_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RootQrcodeScannerActivity.getRequestCode() && resultCode == Activity.RESULT_OK) {
            // Set before handleQrCode, so the field changes it makes do not schedule the profile
            // matcher and the next onResume keeps the scanned values.
            skipNextLoad = true;
            handleQrCode(data.getStringExtra(RootQrcodeScannerActivity.getDataKey()));

            // The password is cleared on the next edit of domain or username.
            clearPasswordPending = true;
        } else if (requestCode == 6904 && resultCode == Activity.RESULT_OK) {
            // Profile picked in the list that ProfileListClickListener opens with request code
            // 6904. When an encrypted pin is saved, it is decrypted before getPin fills the
            // password field.
            ServerCredentials p = data.getParcelableExtra("profile_key");
            if(p.isPinSaved() && p.isEncryptedPinPresent()){
                p.getDecryptedPin(AeadBase.Companion.get(requireActivity()));
            }

            currentProfile = p;
            usernameField.setText(p.getExtension());
            passwordField.setText(p.getPin());
            if (!isDomainFixed()) {
                domainField.setText(p.getServerName());
            }
            // Set only after the fields are filled, so the picked password is cleared only by a
            // later edit of the username or domain.
            clearPasswordPending = true;
        } else if (requestCode == 6905 && resultCode == Activity.RESULT_OK) {
            // Result of the two-factor activity that onRegistered starts with request code 6905;
            // it completes the login through onLoginComplete.
            RootTwoFactorAuthenticationActivity.Companion keys = RootTwoFactorAuthenticationActivity.Companion;

            onLoginComplete(data.getStringExtra(keys.getKeyFinalUsername()), data.getStringExtra(keys.getKeySipUsername()),
                    data.getStringExtra(keys.getKeySipPassword()), data.getStringExtra(keys.getKeyAddressResult()));
        }
    }

    /**
     * Prefers the stored profile with the same server and extension when it is valid, decrypting
     * its pin. Otherwise it returns a new profile built from the fields when that is valid, or
     * null. It reads the views, so callers run it on the main thread.
     */
    public ServerCredentials buildProfileFromFields() {
        final ServerCredentials candidate = new ServerCredentials(domainField.getText().toString(),
                usernameField.getText().toString(),
                passwordField.getText().toString());

        final ProfileDatabase pf = ProfileDatabase.Companion.get(requireContext());
        final ServerCredentials stored = pf.findProfile(candidate.getServerName(), candidate.getExtension());
        if(stored != null && stored.isValid()) {
            stored.getDecryptedPin(AeadBase.Companion.get(requireContext()));
            stored.getPin();
            return stored;
        }

        final boolean candidateOkay = candidate.isValid();
        if(candidateOkay) {
            for (ServerCredentials p: profiles) {
                if (p != null && p.equals(candidate)) {
                    break;
                }
            }

            return candidate;
        } else {
            return null;
        }
    }

    public void showMessage(final String message) {
        // Does nothing once the fragment is detached. Otherwise the dialog is posted to the UI
        // thread, so presenter callbacks may call this from any thread.
        if(getContext() != null) {
            requireActivity().runOnUiThread(new Runnable() {

                @SuppressLint("NewApi")
                public void run() {
                    final AlertDialog alert = new AlertDialog.Builder(getContext()).create();

                    alert.setCancelable(false);
                    alert.setMessage(message);
                    alert.setButton(requireActivity().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alert.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            final int colorRes = getButtonColorRes() == 0 ? android.R.color.black : getButtonColorRes();

                            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireActivity(), colorRes));
                            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireActivity(), colorRes));
                        }
                    });
                    alert.show();
                }
            });
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // Apply is the only view that registers this listener for clicks.
        if (v.getId() == R.id.setup_apply) {
            attemptLogin();
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {

        // Runs for both the domain and the username field. The forgot-password link is shown only
        // while the domain has text.
        if (forgotPasswordView != null) {
            if (domainField.getText().toString().length() > 0)
                forgotPasswordView.setVisibility(View.VISIBLE);
            else
                forgotPasswordView.setVisibility(View.INVISIBLE);
        }
        if(areFieldsFilled()){
            applyButton.setEnabled(true);
        } else {
            applyButton.setEnabled(false);
        }
        if(areFieldsEmpty()){
            rememberMeToggle.setChecked(false);
            rememberPasswordToggle.setChecked(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) { /* unused */}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Debounces the profile matcher: each keystroke cancels everything pending on this handler
        // and schedules a new run 100 ms later. For example, typing three letters 50 ms apart
        // gives a single run 100 ms after the last letter.
        handler.removeCallbacksAndMessages(null);

        if (clearPasswordPending) {
            clearPasswordPending = false;
            // Setting the password also fires passwordWatcher, which disables apply because a
            // field is now empty.
            passwordField.setText("");
        }
        if (!skipNextLoad) {
            handler.postDelayed(profileMatcher, 100);
        }
    }

    /**
     * Opens the subclass's profile list through the activity with request code 6904, the code
     * onActivityResult handles for a picked profile. Without any loaded profiles it only shows a
     * toast.
     */
    public class ProfileListClickListener implements View.OnClickListener {

        public void onClick(View v) {

            Activity activity = requireActivity();
            if (activity == null) {
                return;
            }
            if (profiles == null || profiles.size() < 1) {
                Toast.makeText(requireActivity(),
                        getString(R.string.no_profile), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            Intent i = new Intent(requireActivity(), getProfileActivity());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(i, 6904);
            activity
                    .overridePendingTransition(R.anim.slide_in_up, 0);
        }
    }

    public abstract Class<? extends FrsipProfileActivity> getProfileActivity();

    /**
     * Reads the stored profiles off the main thread into the static list and binds the first one
     * on the same server as the fields' profile. It then passes saveProfiles a list holding that
     * profile if it needs encryption, or an empty list. onPreExecute builds the fields' profile on
     * the main thread because it reads the views, and onPostExecute hands over to
     * onProfilesLoaded.
     */
    public class LoadProfilesTask extends AsyncTask<Void, Void, Void> {

        public boolean showResult;
        public ServerCredentials pendingServerCredentials = null;

        public LoadProfilesTask(boolean result) {

            this.showResult = result;
        }

        @Override
        public void onPreExecute() {

            pendingServerCredentials = buildProfileFromFields();

        }

        @Override
        public Void doInBackground(Void... params) {

            final ProfileDatabase pf = ProfileDatabase.Companion.get(requireActivity());
            profiles = pf.allProfilesDefault();
            ArrayList<ServerCredentials> newProfiles = new ArrayList<ServerCredentials>();
            for (ServerCredentials profile : profiles) {
                if(!profile.isSameServer(pendingServerCredentials)) {
                    continue;
                }
                if(profile.isPinSaved() && profile.isEncryptedPinPresent()){
                    profile.getDecryptedPin(AeadBase.Companion.get(requireActivity()));
                }
                // currentProfile and the checked mirrors are set here in the background, and
                // onProfilesLoaded applies them to the toggles on the main thread.
                currentProfile = profile;
                rememberMeChecked = true;
                rememberPasswordChecked = profile.isPinSaved();
                if (profile.isEncryptionNeeded()) {
                    newProfiles.add(profile);
                }
                // Only the first profile on the same server is considered.
                break;
            }
            pf.saveProfiles(newProfiles);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            onProfilesLoaded(showResult);
            pendingServerCredentials = null;
        }
    }

    /**
     * Tells the presenter the profiles are in, shows the profile-list button only when there are
     * some, and, with no bound profile, returns the toggles to the remembered checked states.
     */
    public void onProfilesLoaded(boolean showResult) {
        if (controller != null) {
            controller.profilesLoaded();
        }
        if (profiles != null && profiles.size() > 0) {
            selectProfile(showResult);
            selectProfileView.setVisibility(View.VISIBLE);
        } else {
            selectProfileView.setVisibility(View.GONE);
        }
        if (currentProfile == null) {
            resetRememberState();
        }
    }

    /**
     * Binds the stored profile that equals the typed fields and loads it with the listeners
     * detached, so the toggle changes loadProfile makes do not fire the listener that clears
     * remember-password. Without a match, it resets the toggles the same way.
     */
    public void selectProfile(boolean doLoadProfile) {
        if (profiles == null || profiles.size() < 1) {
            return;
        }


        ServerCredentials selected = new ServerCredentials(domainField.getText()
                .toString(), usernameField.getText()
                .toString(), passwordField.getText()
                .toString());

        for (ServerCredentials profile : profiles) {
            if (profile == null) {
                continue;
            }
            if (profile.equals(selected)) {
                if(profile.isPinSaved() && profile.isEncryptedPinPresent()){
                    profile.getDecryptedPin(AeadBase.Companion.get(requireActivity()));
                }
                currentProfile = profile;
                detachRememberListeners();
                loadProfile(doLoadProfile);
                attachRememberListeners();
                return;
            }
        }
        detachRememberListeners();
        resetRememberState();
        attachRememberListeners();
    }

    /**
     * rememberMeChecked stays true once set, and it is also true while a profile is bound. For
     * example, with no profile, rememberMeChecked false and rememberPasswordChecked true,
     * remember-me ends unchecked, the remember-password toggle is disabled but still checked, and
     * rememberPassword is false because it also needs remember-me.
     */
    public void resetRememberState() {
        rememberMeChecked = rememberMeChecked || currentProfile != null;
        rememberMeToggle.setEnabled(true);
        rememberPasswordToggle.setEnabled(false);
        rememberMe = rememberMeChecked;
        rememberMeToggle.setChecked(rememberMeChecked);
        rememberPasswordToggle.setEnabled(rememberMeChecked);
        rememberPassword = rememberMeChecked
                && rememberPasswordChecked;
        rememberPasswordToggle
                .setChecked(rememberPasswordChecked);
    }

    public void detachRememberListeners() {
        rememberMeToggle.setOnCheckedChangeListener(null);
        rememberPasswordToggle.setOnCheckedChangeListener(null);
    }

    public void attachRememberListeners() {
        rememberMeToggle.setOnCheckedChangeListener(rememberMeListener);
        rememberPasswordToggle
                .setOnCheckedChangeListener(rememberPasswordListener);
    }

    /**
     * Any change of remember-me, on or off, unchecks remember-password and enables it only while
     * remember-me is on.
     */
    public CompoundButton.OnCheckedChangeListener rememberMeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            rememberMe = arg1;
            rememberMeChecked = arg1;
            rememberPasswordToggle.setEnabled(arg1);
            rememberPasswordChecked = false;
            rememberPasswordToggle.setChecked(false);
            rememberPassword = false;
        }
    };

    public CompoundButton.OnCheckedChangeListener rememberPasswordListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            rememberPasswordChecked = arg1;
            rememberPassword = arg1;
        }
    };

    /**
     * First honours a presenter request to reset, clearing the current profile and the fields. It
     * then binds a profile: it keeps currentProfile if the list still holds it, or adopts the
     * fields' profile when the list contains it. If the list lacks the fields' profile, it returns
     * without touching the toggles; with no fields' profile, it resets them. A bound profile fills
     * the server and username, fills the password only when overwriteUserFillables is true, locks
     * remember-me on, and checks remember-password when its pin is non-empty.
     */
    public void loadProfile(final boolean overwriteUserFillables) {

        if (controller != null && controller.shouldResetFields()) {
            removeProfile(currentProfile);
            currentProfile = null;
            if(getView() != null) {
                // Posted to the view, so the clearing runs after this call returns. The
                // remember-me uncheck is posted once more and runs after the other changes.
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDomainFixed()) {
                            domainField.setText("");
                        }
                        usernameField.setText("");
                        passwordField.setText("");
                        rememberMeToggle.post(new Runnable() {
                            @Override
                            public void run() {
                                rememberMeToggle.setChecked(false);
                            }
                        });
                        rememberPasswordToggle.setChecked(false);

                        usernameField.setEnabled(true);
                        passwordField.setEnabled(true);
                        domainField.setEnabled(true);
                        controller.setResetFields(false);
                    }
                });
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // If a domain or username change below fires the text watcher while this is true, the
        // password is cleared; with overwriteUserFillables true, it is then refilled from the
        // profile.
        clearPasswordPending = overwriteUserFillables;

        ServerCredentials candidate = buildProfileFromFields();
        if (currentProfile == null) {
            if (candidate != null
                    && profiles != null
                    && !profiles.contains(candidate)) {
                return;
            }
            if (candidate == null) {
                resetRememberState();
                return;
            }
            if (profiles == null
                    || !profiles.contains(candidate)) {
                resetRememberState();
                return;
            }

            /**
             * The typed credentials match a stored profile that was not
             * picked from the profile list, so use it.
             */
            currentProfile = candidate;
        } else if (profiles != null
                && !profiles.contains(currentProfile)) {
            resetRememberState();
            return;
        }

        String s = domainField.getText().toString();
        String u = usernameField.getText().toString();
        // Fields are written only when they differ, so an unchanged field does not fire its
        // watcher and reschedule the matcher.
        if (!s.equals(currentProfile.getServerName()) && !isDomainFixed()) {
            domainField.setText(currentProfile.getServerName());
        }
        if (!u.equals(currentProfile.getExtension())) {
            usernameField.setText(currentProfile.getExtension());
        }

        if (overwriteUserFillables) {
            passwordField.setText(currentProfile.getPin());
        }

        detachRememberListeners();
        // A bound profile is already stored, so remember-me is forced on and its toggle is
        // disabled.
        rememberMe = true;
        rememberMeToggle.setChecked(true);
        rememberMeToggle.setEnabled(false);

        // A non-empty pin means the password is remembered, so remember-password is checked;
        // either way it stays enabled.
        if (currentProfile.getPin().length() > 0) {
            rememberPasswordToggle.setChecked(true);
            rememberPasswordToggle.setEnabled(true);
            rememberPassword = true;
        } else {
            rememberPasswordToggle.setChecked(false);
            rememberPasswordToggle.setEnabled(true);
            rememberPassword = false;
        }
        attachRememberListeners();
    }

    /**
     * commit writes synchronously, so the value is on disk before the caller goes on.
     */
    public void saveStringPref(String prefRes, String value) {

        SharedPreferences.Editor edit = PreferenceManager
                .getDefaultSharedPreferences(requireActivity()).edit();

        edit.putString(prefRes, value);
        edit.commit();
    }

    public abstract Class<? extends RootTwoFactorAuthenticationActivity> getTwoFactorActivity();

    public abstract Class<? extends RootForgotPasswordActivity> getForgotPasswordActivity();

    /**
     * A null or empty key leaves the presenter's account key unset.
     */
    public abstract String getAccountKey();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the presenter drop its reference to this view.
        controller.onViewDestroyed();
    }

    /**
     * Called by the presenter to abandon the login. It removes the current profile from the list,
     * clears the fields, enables input and unchecks both toggles; with the listeners attached,
     * this also clears rememberMe and rememberPassword.
     */
    @Override
    public void dismissLoading() {
        removeProfile(currentProfile);
        currentProfile = null;
        if (!isDomainFixed()) {
            domainField.setText("");
        }
        usernameField.setText("");
        passwordField.setText("");

        usernameField.setEnabled(true);
        passwordField.setEnabled(true);
        domainField.setEnabled(true);
        rememberMeToggle.setChecked(false);
        rememberPasswordToggle.setChecked(false);

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRegistered(String sipUser, String sipPass, String authServiceHost,
                                boolean isPushProvisioning, String secretId, String serverAddress, Long expiryDate){
        // Opens the subclass's two-factor activity with the registration details and waits for
        // request code 6905, which onActivityResult turns into onLoginComplete.
        enableFields();
        Intent intent = new Intent(requireActivity(), getTwoFactorActivity());
        intent.putExtra(RootTwoFactorAuthenticationActivity.getKeyUsername(), sipUser);
        intent.putExtra(RootTwoFactorAuthenticationActivity.getKeyPassword(), sipPass);
        intent.putExtra(RootTwoFactorAuthenticationActivity.getKeyAddress(), authServiceHost);
        intent.putExtra(RootTwoFactorAuthenticationActivity.getKeyIsQrCode(), isPushProvisioning);
        intent.putExtra(RootTwoFactorAuthenticationActivity.getKeyRegistrationId(), secretId);
        intent.putExtra(RootTwoFactorAuthenticationActivity.getKeyEmail(), serverAddress);
        intent.putExtra(RootTwoFactorAuthenticationActivity.getKeyExpiryTime(), expiryDate);

        startActivityForResult(intent, 6905);
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        controller = presenter;
    }

    /**
     * Null in gives null out; otherwise the text goes through StringEncoder.encode.
     */
    public static String encodeSequence(CharSequence s) {
        if(s != null) {
            return encodeString(s.toString());
        }
        return null;
    }

    public static String encodeInt(int i) {
        // Encodes the decimal form, so 42 is passed on as "42".
        return encodeString(i + "");
    }

    public static String encodeString(String str) {
        if(str != null) {
            return StringEncoder.encode(str);
        }
        return null;
    }

    /**
     * Matches the typed credentials against the stored profiles.
     */
    public Runnable profileMatcher = new Runnable() {
        // Runs 100 ms after the last domain or username edit. If the typed values equal the bound
        // profile, nothing changes. If they equal a stored profile, that profile is bound and
        // loaded without overwriting the password. Otherwise the binding is dropped and the
        // toggles are reset.
        public void run() {
            if (profiles == null
                    || profiles.size() < 1) {
                return;
            }
            String u = usernameField.getText()
                    .toString();
            String p = passwordField.getText()
                    .toString();
            String s = domainField.getText()
                    .toString();
            ServerCredentials test = new ServerCredentials(s, u, p);
            // Returns early so that retyping the bound profile's own values does not reload it or
            // reset the toggles.
            if (test.equals(currentProfile)) {
                return;
            }

            for (ServerCredentials match : profiles) {
                if (test.equals(match)) {
                    if(match.isPinSaved() && match.isEncryptedPinPresent()){
                        match.getDecryptedPin(AeadBase.Companion.get(requireActivity()));
                    }
                    currentProfile = match;
                    detachRememberListeners();
                    loadProfile(false);
                    attachRememberListeners();
                    return;
                }
            }
            currentProfile = null;
            detachRememberListeners();
            resetRememberState();
            attachRememberListeners();
        }
    };
}
