/*
 * Checks whether a number can be reached before calling it. The number and display name from the
 * launch intent go into an AddressText, and its text is sent to the application's
 * requestAuthToken. A zero code starts the call and closes the screen. Other codes, or a failed
 * request, show a dialog offering to call anyway. The dialog appears only while the activity is
 * resumed, and either of its buttons ends the activity.
 */
package com.welsanor.call.healthcare.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welsanor.call.R$layout;
import com.welsanor.call.R$string;
import com.welsanor.call.custom.views.AddressText;
import com.welsanor.frsiplibrary.applications.FrsipApplication;

import unnamed.CallLauncher;

public class GetPresenceActivity extends AppCompatActivity {
    public static final String DISPLAY_NAME = "com.welsanor.call.healthcare.activities.GetPresenceActivity.DISPLAY_NAME";
    public static final String NUMBER = "com.welsanor.call.healthcare.activities.GetPresenceActivity.NUMBER";
    public static final String IS_VIDEO_CALL = "com.welsanor.call.healthcare.activities.GetPresenceActivity.IS_VIDEO_CALL";

    public boolean isResumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R$layout.activity_get_presence);
        final String number = getIntent().getStringExtra(NUMBER);
        String displayName = getIntent().getStringExtra(DISPLAY_NAME);
        final boolean isVideoCall = getIntent().getBooleanExtra(IS_VIDEO_CALL, false);

        // Created in code with no attributes, it only carries the number and name into the request
        // and into CallLauncher.
        final AddressText addressText = new AddressText(this, null);
        addressText.setText(number);
        addressText.setDisplayedName(displayName);

        FrsipApplication application = (FrsipApplication) getApplication();
        application.requestAuthToken(addressText.getText().toString(), new FrsipApplication.AuthCallback() {
            @Override
            public void onError(int errorCode, String token) {
                // Error code 0 is the reachable case: the call is placed directly and no dialog is
                // shown.
                if (errorCode == 0) {
                    callAndFinish(GetPresenceActivity.this, addressText, isVideoCall);
                    finish();
                } else {
                    // Codes other than 1 and 2 keep the generic unknown message; code 1 formats
                    // the returned token into the unavailable text.
                    String message = getString(R$string.presence_unknown);
                    if (errorCode == 1) {
                        message = getString(R$string.presence_unavailable, token);
                    } else if (errorCode == 2) {
                        message = getString(R$string.presence_offline);
                    }

                    showPresenceDialog(GetPresenceActivity.this, GetPresenceActivity.this, message, addressText, isVideoCall);
                }
            }

            @Override
            public void onResult(String result) {
                // onResult always shows the failed message, and the result string itself is not
                // used.
                String message = getString(R$string.presence_failed);
                showPresenceDialog(GetPresenceActivity.this, GetPresenceActivity.this, message, addressText, isVideoCall);
            }
        });
    }

    /**
     * Only starts the call through startCall; each caller calls finish after it.
     */
    public static void callAndFinish(GetPresenceActivity getPresenceActivity, AddressText addressText, boolean isVideoCall) {
        getPresenceActivity.startCall(addressText, isVideoCall);
    }

    /**
     * Static bridge from the anonymous callbacks to showCallAnywayDialog.
     */
    public static void showPresenceDialog(GetPresenceActivity getPresenceActivity, Context context, String message, AddressText addressText, boolean isVideoCall) {
        getPresenceActivity.showCallAnywayDialog(context, message, addressText, isVideoCall);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    public final void showCallAnywayDialog(Context context, String message, final AddressText addressText, final boolean isVideoCall) {
        // The dialog is only built while resumed, so a callback that arrives while paused shows
        // nothing.
        if (!isResumed) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R$string.call_anyway)
                .setMessage(message)
                .setPositiveButton(getString(R$string.call), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callAndFinish(GetPresenceActivity.this, addressText, isVideoCall);
                        finish();
                    }
                })
                .setNegativeButton(getString(R$string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the dialog and ends the activity without calling.
                        dialog.cancel();
                        finish();
                    }
                });

        AlertDialog presenceAlert = builder.create();
        // Back presses and outside taps cannot dismiss the dialog, so the user must pick Call or
        // Cancel, and each of them finishes the activity.
        presenceAlert.setCancelable(false);
        presenceAlert.setCanceledOnTouchOutside(false);
        presenceAlert.show();
    }

    public final void startCall(AddressText addressText, boolean isVideoCall) {
        // CallLauncher receives the AddressText carrying the number and display name set in
        // onCreate.
        CallLauncher.makeCall(this, addressText, isVideoCall);
    }
}
