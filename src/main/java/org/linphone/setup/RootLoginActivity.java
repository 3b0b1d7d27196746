/*
 * Hosts the login flow: it decides which login fragment to show, builds the presenter that
 * performs the login, and opens the next screen once login finishes. onCreate adds a headless
 * permissions fragment and reads shared files and the sign-out and remote-wipe extras from the
 * intent. It then either shows the initial QR fragment or creates the login view with a new
 * presenter. Subclasses supply the theme, the fragments and the activity classes to launch.
 * onNewIntent handles later intents, a static instance lets other code reach the live activity,
 * and activity results are forwarded to the login fragments.
 */
package org.linphone.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.ChangeTransform;
import androidx.transition.TransitionInflater;
import androidx.transition.TransitionSet;

import com.welsanor.chat.activities.RootShareToActivity;
import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import com.welsanor.frsiplibrary.activities.profile.FrsipProfileActivity;
import com.welsanor.frsiplibrary.login.RootQrcodeScannerActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import welsanor.com.root.R;

import java.util.ArrayList;
import java.util.List;

import org.linphone.RootMainActivity;

import unnamed.AppUtils;
import unnamed.DeviceUtils;
import unnamed.PermissionChecker;
import unnamed.PermissionsFragment;
import unnamed.QrLoginFragment;
import unnamed.RemoteWipeDialog;
import unnamed.PermissionsValidator;

/**
 * Login screen; a container for the login fragments.
 */
public abstract class RootLoginActivity extends FrsipBaseActivity implements LoginPresenterImpl.Listener {

    public static boolean pendingSignOut = false;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when no login screen
     * is alive.
     */
    public static RootLoginActivity instance;
    public static String version = "2.9.3";
    public static boolean signedOut = false;
    public PermissionsFragment loginFragment;
    public Handler messageHandler;
    public RemoteWipeDialog sessionHelper;
    public SharedPreferences preferences;
    /**
     * Cleared by setupPresenter and showDefaultFragment; onCreate takes the presenter path
     * whenever this is false.
     */
    public boolean firstLaunch = true;
    public LoginPresenterImpl presenter;
    /**
     * While true, a cancelled result for request 6904 shows the default fragment instead of being
     * forwarded.
     */
    public boolean permissionPending = false;
    /**
     * A non-empty list makes launchTargetScreen open the share screen instead of the main screen.
     */
    public ArrayList<String> filesToShare;
    public FloatingActionButton scanButton;

    public abstract int getThemeResource();

    public abstract QrLoginFragment getInitialFragment();

    public abstract LoginFragmentBase createLoginView();

    public abstract boolean isAccountPresent();

    public Class<? extends RootQrcodeScannerActivity> getScannerActivityClass() {
        return RootQrcodeScannerActivity.class;
    }

    public abstract Class<? extends RootShareToActivity> getShareActivityClass();

    public abstract Class<? extends FrsipProfileActivity> getProfileActivityClass();

    public abstract Class<? extends RootMainActivity> getMainActivityClass();

    public final void setupViews() {
    }

    public void setupPresenter() {
        firstLaunch = false;
        // Sign-out counts only when the extra is set and the activity was not relaunched from
        // recents. Reopening from history therefore does not repeat the logging-out status.
        boolean signout = (getIntent() != null && getIntent().getBooleanExtra("org.linphone.setup.RootLoginActivity.USER_SIGN_OUT", false)) && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0;
        // remote_wipe becomes the presenter's registered flag, which later drives resetFields in
        // profilesLoaded.
        boolean remoteWipe = getIntent() != null && getIntent().getBooleanExtra("remote_wipe", false);
        //createFragment view

        LoginFragmentBase view = createLoginView();

        // Each call replaces the previous presenter, and the new one binds itself to the view
        // inside its constructor.
        presenter = new LoginPresenterImpl(this, view, DeviceUtils.isSecureLogin(), DeviceUtils.isTlsEnabled(this), signout, remoteWipe, this);
        showFragment(view);
    }

    public void showDefaultFragment() {
        // getInitialFragment is called twice, so a subclass that returns a new object each time
        // has its second result shown. A null result falls back to a plain QrLoginFragment.
        showFragment(getInitialFragment() == null ? new QrLoginFragment() : getInitialFragment());
        firstLaunch = false;
    }

    public final void handleSharedFiles(Intent incomingIntent) {
        // The list is removed from the intent after it is read, so handling the same intent again
        // leaves filesToShare unchanged.
        if (incomingIntent.getExtras() != null && incomingIntent.getStringArrayListExtra("filesToBeShared") != null) {
            filesToShare = incomingIntent.getStringArrayListExtra("filesToBeShared");
            incomingIntent.removeExtra("filesToBeShared");
            if (filesToShare != null && filesToShare.size() > 0) {
                String files = "";
                for (String s : filesToShare) {
                    files += s + ", ";
                }
            }
        }
    }

    public final void handleRemoteWipe(Intent intent) {
        boolean remoteWipe = intent != null && intent.getBooleanExtra("remote_wipe", false);
        // The presenter is marked registered so that the next profilesLoaded sets resetFields. The
        // wipe dialog is then shown for about two seconds.
        if (remoteWipe) {
            if (presenter != null) {
                presenter.setRegistered(true);
                presenter.onViewReady();
            }
            sessionHelper = new RemoteWipeDialog(this);
            sessionHelper.show();

            // The handler is created in onCreate or onNewIntent, which run on the main thread, so
            // dismiss runs there while the worker thread only sleeps and posts.
            messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (sessionHelper != null) {
                        sessionHelper.dismiss();
                    }
                }
            };
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Posting through messageHandler hands the dismissal back to the handler's
                    // thread. An interrupted sleep still posts, only earlier.
                    Message msg = messageHandler.obtainMessage();
                    messageHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    public void launchTargetScreen() {
        Intent intent;

        // Shared files take priority. If messaging is disabled, a toast is shown and the activity
        // closes without starting anything.
        if (filesToShare != null && filesToShare.size() > 0) {
            if (!AppUtils.isMessagingEnabled(this)) {
                Toast.makeText(this, getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            intent = new Intent(this, getShareActivityClass());
            intent.putExtra("filesToBeShared", filesToShare);
        } else {
            // Otherwise the original intent's data URI is carried to the main screen, together
            // with the sign-in extra.
            Uri dataToReopen = getIntent().getData();
            intent = new Intent(this, getMainActivityClass());
            intent.setData(dataToReopen);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("org.linphone.setup.RootLoginActivity.USER_SIGN_IN", true);
        }

        startActivity(intent);
        // Zero animations make the switch instant, and finish takes the login screen out of the
        // back stack.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forward the result to the login fragments; a cancelled pending request (6904) falls back to the default fragment
        for (Fragment f1 : getSupportFragmentManager().getFragments())
            if (f1 instanceof LoginFragmentBase) {
                // A cancelled 6904 result while permissionPending is set shows the default
                // fragment for each login fragment and skips forwarding, leaving permissionPending
                // true. Any other result clears the flag and is passed to the fragment.
                if ((requestCode == 6904) && (resultCode == RESULT_CANCELED) && permissionPending) {
                    showDefaultFragment();
                    continue;
                }
                permissionPending = false;
                Fragment fragment = (Fragment) f1;
                fragment.onActivityResult(requestCode, resultCode, intent);
            }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before the runnable posted below, which dereferences loginFragment.
        ensureLoginFragment();

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Unless any orientation is allowed, tablets are locked to sensor landscape and phones to
        // sensor portrait.
        if (!DeviceUtils.isAnyOrientationAllowed(this))
            setRequestedOrientation(getResources().getBoolean(R.bool.isTablet) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        setContentView(R.layout.setup);
        scanButton = findViewById(R.id.fabScan);

        scanButton.setVisibility(View.GONE);

        handleSharedFiles(getIntent());

        setupViews();

        instance = this;

        int themeResource = getThemeResource();
        // A theme resource of 0 leaves the status bar colour unchanged.
        if (themeResource != 0) {
            AppUtils.setStatusBarColor(this, themeResource);
        }


        boolean signout = (getIntent() != null && getIntent().getBooleanExtra("org.linphone.setup.RootLoginActivity.USER_SIGN_OUT", false)) && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0;
        // On a first launch with an account present and no sign-out, only the initial fragment is
        // shown and no presenter exists. Otherwise setupPresenter builds one. For example, with an
        // account present and the sign-out extra set outside history, the presenter starts with
        // logoutPending true.
        if (!firstLaunch || !isAccountPresent() || signout) {
            setupPresenter();
        } else {
            showDefaultFragment();
            firstLaunch = false;
        }
        // The dialog appears only when the build enables it and the intent carries the
        // forced-update extra; Continue just closes it, and the other button opens the store page.
        if (DeviceUtils.isForceUpdateDialogEnabled()) {
            boolean appNoLongerSupported = getIntent().getBooleanExtra("com.welsanor.frsipmobile.application.frsipmobileapplication.AUTOMATIC_SIGN_OUT_FORCE_APP_UPDATE", false);
            if (appNoLongerSupported) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Warning!");
                builder.setMessage("Your Talkbox version is no longer supported. Please update Talkbox in Google Play.");
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setNegativeButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("Go to Google Play", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.talkbox")));
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
        // The runnable is posted so that it runs after onCreate has returned.
        new Handler().post(new Runnable() { // Ask for the permissions that are still missing
            @Override
            public void run() {
                // Code 12 is always checked. Code 3 is checked only when TLS is enabled; otherwise
                // 7 is checked, and 4 as well when video is allowed. Missing codes are requested
                // together, then 11 and 6 are requested one at a time.
                List<Integer> missingPermissions = new ArrayList<Integer>();
                if (!PermissionChecker.hasPermission(getApplicationContext(), 12)) {
                    missingPermissions.add(12);
                }
                if (DeviceUtils.isTlsEnabled(RootLoginActivity.this)) {
                    if (!PermissionChecker.hasPermission(getApplicationContext(), 3)) {
                        missingPermissions.add(3);
                    }
                } else {
                    if (!PermissionChecker.hasPermission(getApplicationContext(), 7)) {
                        missingPermissions.add(7);
                    }
                    if (DeviceUtils.isVideoAllowed() && !PermissionChecker.hasPermission(getApplicationContext(), 4)) {
                        missingPermissions.add(4);
                    }
                }
                // The array is empty when nothing is missing.
                loginFragment.requestPermissionsForFeatures((Integer[]) missingPermissions.toArray(new Integer[missingPermissions.size()]), null);

                loginFragment.requestPermission(11, null);
                loginFragment.requestPermission(6, null);
            }
        });
        // If setupPresenter ran, the presenter already received remote_wipe as registered. On the
        // default-fragment path the presenter is null, so only the dialog is shown.
        handleRemoteWipe(getIntent());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }


    @Override
    public void onNewIntent(Intent incomingIntent) {
        // This updates the shared-file list and handles a wipe for intents delivered to the
        // running activity; getIntent still returns the earlier intent.
        super.onNewIntent(incomingIntent);
        handleSharedFiles(incomingIntent);
        handleRemoteWipe(incomingIntent);
    }


    public final void ensureLoginFragment() {
        // The fragment that the fragment manager keeps across recreation is found by its tag and
        // reused, and a new one is added only when none is found.
        loginFragment = (PermissionsFragment) getSupportFragmentManager().findFragmentByTag(PermissionsFragment.getTAG());
        if (loginFragment == null) {
            loginFragment = PermissionsFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(loginFragment, PermissionsFragment.getTAG()).commit();
        }
    }

    public final void showFragment(Fragment fragment) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.fragmentContainer, fragment);
        // commitAllowingStateLoss lets this run after state has been saved, at the cost of the
        // change being lost if the activity is later restored.
        t.commitAllowingStateLoss();
    }

    public void startScanTransition(ImageView image, QrLoginFragment from) {
        // On Lollipop and later, a fresh login view opens with a shared-element transition from
        // the scan image and is pushed on the back stack. Older versions fall back to
        // setupPresenter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TransitionInflater.from(this).inflateTransition(R.transition.change_image_transform);
            TransitionInflater.from(this).inflateTransition(android.R.transition.explode);
            LoginFragmentBase to = createLoginView();
            to.setSharedElementEnterTransition(new ScanTransitionSet());
            to.setSharedElementReturnTransition(new ScanTransitionSet());
            // Unlike setupPresenter, this presenter gets no sign-out or registered state.
            presenter = new LoginPresenterImpl(this, to, DeviceUtils.isSecureLogin(), DeviceUtils.isTlsEnabled(this), false, false, this);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, to).addToBackStack(null).addSharedElement(image, "scan").commit();
            return;
        }
        setupPresenter();
    }

    public class ScanTransitionSet extends TransitionSet {
        public ScanTransitionSet() {
            // All three transitions run at the same time on the shared element.
            setOrdering(ORDERING_TOGETHER);
            addTransition(new ChangeTransform()).
                    addTransition(new ChangeImageTransform()).
                    addTransition(new ChangeBounds());
        }
    }

    public static RootLoginActivity getInstance() {
        return instance;
    }


    @Override
    public void onLoginStopped() {
        isAccountPresent();
    }


    @Override
    public void onLoginStarted() {
        isAccountPresent();
    }


    /**
     * Both completion paths ignore their arguments and go straight to launchTargetScreen.
     */
    public void onLoginSuccess(String address, String name, String token) {
        launchTargetScreen();
    }

    public void finishLogin(String username, String password, String domain) {
        launchTargetScreen();
    }


    // Pressing the scan button starts the QR code scan once the camera permission (request 9) is granted
    public void onScanClicked(View view) {
        // When request 9 is granted the scanner starts with its own request code, and its result
        // comes back through onActivityResult.
        loginFragment.requestPermission(9, new PermissionsValidator.PermissionResponse() {
            @Override
            public void onPermissionGranted() {
                startActivityForResult(new Intent(RootLoginActivity.this, getScannerActivityClass()), RootQrcodeScannerActivity.getRequestCode());
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(RootLoginActivity.this, R.string.need_scan_camera_permission, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same flow as onScanClicked, but the outcome is also passed on to the listener, which may be
     * null.
     */
    public void requestScanPermission(final PermissionsValidator.PermissionResponse listener) {
        loginFragment.requestPermission(9, new PermissionsValidator.PermissionResponse() {
            @Override
            public void onPermissionGranted() {
                startActivityForResult(new Intent(RootLoginActivity.this, getScannerActivityClass()), RootQrcodeScannerActivity.getRequestCode());
                if (listener != null) {
                    listener.onPermissionGranted();
                }
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(RootLoginActivity.this, R.string.need_scan_camera_permission, Toast.LENGTH_LONG).show();
                if (listener != null) {
                    listener.onPermissionDenied();
                }
            }
        });
    }

    public void setPermissionPending(boolean permissionPending) {
        this.permissionPending = permissionPending;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up button, closes the screen.
        finish();
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
