/*
 * Screen that obtains camera permission and runs a QR scanner, then shows an approval state when a
 * scan returns data. onCreate attaches a permission fragment, binds the views and starts a scan at
 * once. A granted permission launches the scanner for a result, and onActivityResult either
 * reveals the done button, message and approved icon or, on cancel, dispatches a back press. The
 * retry button repeats the permission request and scan, and onResume keeps retry hidden once the
 * approved icon is visible.
 */
package com.welsanor.settings.v2.web.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import com.welsanor.frsiplibrary.login.RootQrcodeScannerActivity;

import welsanor.com.root.R;

import unnamed.PermissionsValidator;
import unnamed.Logger;
import unnamed.PermissionsFragment;

/**
 * Web login screen that scans a QR code.
 *
 * @see FrsipBaseActivity
 */
public final class QRWebLoginActivity extends FrsipBaseActivity {

    /**
     * Fragment to handle the camera permission.
     */
    public PermissionsFragment loginFragment;
    /**
     * Button that starts a new scan.
     */
    public Button buttonRetry;
    /**
     * Button that closes this screen.
     */
    public Button buttonDone;
    /**
     * {@link Toolbar} used as the support action bar.
     */
    public Toolbar toolbar;
    public ImageView approved;
    public TextView msg;

    /**
     * Only results carrying the scanner's request code are handled; the scanned text is only
     * logged by length and not otherwise used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RootQrcodeScannerActivity.Companion.getRequestCode()) {
            Logger.log("requestCode = " + requestCode);
            Logger.log("resultCode = " + resultCode);
            String scanData = data != null ? data.getStringExtra(RootQrcodeScannerActivity.Companion.getDataKey()) : null;
            Logger.log("scanData length = " + (scanData != null ? scanData.length() : 0));
            // An OK result with null or empty data changes nothing, leaving retry available;
            // result codes other than OK and canceled are also ignored.
            if (resultCode == RESULT_OK && !(scanData == null || scanData.length() == 0)) {
                buttonDone.setVisibility(View.VISIBLE);
                msg.setVisibility(View.VISIBLE);
                approved.setVisibility(View.VISIBLE);
                buttonRetry.setVisibility(View.GONE);

            } else if (resultCode == RESULT_CANCELED) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is set up first, since startScan below does nothing while loginFragment is
        // null.
        setupFragment();
        setContentView(getLayoutResId());

        // The toolbar must be found before the action bar is set, as setSupportActionBar reads it
        // through getToolbar.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(getToolbar());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("");
        }

        // Views are bound before the scan starts because the result and resume handlers use them.
        bindViews();
        startScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onActivityResult when returning from the scanner, so a successful
        // scan keeps retry hidden, while done is shown in every case.
        buttonRetry.setVisibility(approved.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        buttonDone.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the fragment if it is set up for the first time or gets the
     * recently created fragment.
     */
    public final void setupFragment() {
        // Get the fragment in case of reinitialization
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(PermissionsFragment.getTAG());
        // If the fragment was never initialized, create it.
        if (fragmentByTag == null) {
            loginFragment = PermissionsFragment.newInstance();
            // The fragment is added with no container, only under its tag, so later setups find it
            // by that tag instead of adding another.
            getSupportFragmentManager().beginTransaction().add(loginFragment, PermissionsFragment.getTAG()).commit();
        } else {
            // Get the already initialized fragment
            loginFragment = (PermissionsFragment) fragmentByTag;
        }
    }

    /**
     * Initialize button views and setup their listeners.
     */
    public final void bindViews() {
        buttonDone = findViewById(R.id.done);
        buttonRetry = findViewById(R.id.retry);
        msg = findViewById(R.id.msg);
        approved = findViewById(R.id.approved);

        QRWebLoginActivity activity = this;
        // Done dispatches a back press; retry repeats the permission request and scan.
        buttonDone.setOnClickListener(view -> {
            activity.getOnBackPressedDispatcher().onBackPressed();
        });

        buttonRetry.setOnClickListener(view -> {
            activity.startScan();
        });
    }

    public final void startScan() {
        // Passes a callback that does nothing, so only the toast or scanner launch follows the
        // permission result.
        requestCameraAndScan(new EmptyScanCallback());
    }

    /**
     * Requests the camera permission and starts {@link RootQrcodeScannerActivity}
     * once it is granted.
     *
     * @param listener notified of the permission result, may be null.
     */
    public final void requestCameraAndScan(PermissionsValidator.PermissionResponse listener) {
        // Without a fragment the request is dropped and the listener is never called.
        if (loginFragment != null) {
            loginFragment.requestPermission(9, new PermissionsValidator.PermissionResponse() {
                @Override
                public void onPermissionDenied() {
                    Toast.makeText(
                            QRWebLoginActivity.this,
                            R.string.need_scan_camera_permission,
                            Toast.LENGTH_LONG
                    ).show();
                    if (listener != null) {
                        listener.onPermissionDenied();
                    }
                }

                @Override
                public void onPermissionGranted() {
                    // This request code is what onActivityResult matches on.
                    startActivityForResult(
                            new Intent(QRWebLoginActivity.this, RootQrcodeScannerActivity.class),
                            RootQrcodeScannerActivity.Companion.getRequestCode()
                    );
                    if (listener != null) {
                        listener.onPermissionGranted();
                    }
                }
            });
        }
    }

    public final void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public final Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Supplies the layout that onCreate passes to setContentView.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.activity_qr_web_login;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act like a back press; returning true marks the event
        // handled.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

}
