/*
 * Entry screen for sharing files into a conversation or forwarding an existing message. In forward
 * mode it stores the message id and shows the conversation list straight away. In share mode it
 * collects file paths from the incoming intent. When online but not signed in, it sends the paths
 * to the login activity and finishes. Otherwise it registers a local receiver that shows the
 * conversation list when a chat log fetch is broadcast. It then shows the list, shows an error
 * dialog, or resets the session. onDestroy unregisters that receiver. Subclasses can override the
 * sign-in and network checks, the login target and the status bar colour.
 */
package com.welsanor.messaging.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsanor.frsiplibrary.applications.FrsipApplication;
import com.welsanor.frsiplibrary.network.NetworkManager;
import com.welsanor.messaging.R;
import com.welsanor.messaging.application.MessagingApplication;
import com.welsanor.messaging.services.FrsipMessagingService;
import com.welsanor.messaging.v2.conversation.list.ConversationListFragment;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.XmppManager;

public class FrsipShareToActivity extends AppCompatActivity {
    public static final String TAG = FrsipShareToActivity.class.getSimpleName();
    /**
     * Set only on the share path that shows the layout. Forward mode and the login redirect never
     * assign it.
     */
    public ChatLogReceiver chatLogReceiver;
    public boolean isForwardMessage = false;
    public ArrayList<String> sharedFiles = new ArrayList<>();
    /**
     * Stays "" outside forward mode. In forward mode it takes the extra's value, which is null if
     * the extra is missing.
     */
    public String forwardMsgId = "";

    /**
     * Inner class, so a broadcast can call showChatList on the activity that registered it.
     */
    public class ChatLogReceiver extends BroadcastReceiver {
        public ChatLogReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("com.welsanor.messaging.chat.log.did.fetch")) {
                Logger.debug("MessageFetchResultReceiver showChatListFragment()");
                FrsipShareToActivity.this.showChatList();
            }
        }
    }

    /**
     * A null MIME type means the paths come as the "filesToBeShared" string list, the same extra
     * the login redirect below writes. With a type set, only SEND (one stream URI) and
     * SEND_MULTIPLE (a list of URIs) add anything. For example, SEND_MULTIPLE with three URIs
     * appends three paths in order.
     */
    public final void handleIntent() {
        String type = getIntent().getType();
        ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra("filesToBeShared");
        if (type == null) {
            if (stringArrayListExtra != null) {
                for (String file : stringArrayListExtra) {
                    addSharedFile(file);
                }
                return;
            }
            // No type and no list is treated as a corrupted share. The dialog finishes the
            // activity when OK is pressed.
            showErrorDialog(getString(R.string.share_to_file_corrupted));
        } else if ("android.intent.action.SEND".equals(getIntent().getAction())) {
            addSharedUri((Uri) getIntent().getParcelableExtra("android.intent.extra.STREAM"));
        } else if ("android.intent.action.SEND_MULTIPLE".equals(getIntent().getAction())) {
            ArrayList parcelableArrayListExtra = getIntent().getParcelableArrayListExtra("android.intent.extra.STREAM");
            if (parcelableArrayListExtra != null) {
                for (Uri uri : (ArrayList<Uri>) parcelableArrayListExtra) {
                    addSharedUri(uri);
                }
            }
        }
    }

    public final void addSharedFile(String str) {
        this.sharedFiles.add(str);
        Logger.debug(str);
    }

    public final void addSharedUri(Uri uri) {
        // The URI is turned into a path by FileUtils, and the result is stored as it comes.
        addSharedFile(FileUtils.getPath(this, uri));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This flag alone chooses between forwarding and sharing for the rest of onCreate.
        boolean booleanExtra = getIntent().getBooleanExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MESSAGE", false);
        this.isForwardMessage = booleanExtra;
        if (booleanExtra) {
            Logger.debug("Forward message");
            setContentView(R.layout.activity_share_to);
            this.forwardMsgId = getIntent().getStringExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID");
            showChatList();
        } else {
            Logger.debug("Share message");
            ((FrsipApplication) getApplication()).clearSessionState();
            Logger.debug("onCreate() getIntent().getAction() = " + getIntent().getAction() + ", getIntent().getType() = " + getIntent().getType());
            ((FrsipApplication) getApplication()).clearSessionState();
            FrsipMessagingService service = ((MessagingApplication) getApplication()).getMessagingService();
            boolean isOffline = true;
            boolean isServiceUnavailable;
            // Traced: a service with a live XMPP connection gives false. A service without a
            // connection gives true, unless the second getMessagingService call returns null. No
            // service gives true.
            if (service != null && (((MessagingApplication) getApplication()).getMessagingService() == null || XmppManager.getInstance(this).getConnection() != null)) {
                isServiceUnavailable = false;
            } else {
                isServiceUnavailable = true;
            }
            // Offline only when there is no network and the service is also unavailable. For
            // example, no network with a connected service is not offline.
            if (isNetworkConnected() || !isServiceUnavailable) {
                isOffline = false;
            }
            boolean isMessagingEnabled = AppUtils.isMessagingEnabled(this);
            // Paths are collected before the sign-in check so they can be handed to the login
            // activity.
            handleIntent();
            // When offline, the redirect is skipped even if not signed in, and the network error
            // dialog is shown instead.
            if (!isOffline && !isSignedIn()) {
                Logger.debug("not signed in and filesToBeShared = " + getSharedFiles().size());
                Intent intent = new Intent(this, getLoginActivityClass());
                intent.setAction(getIntent().getAction());
                intent.putExtra("filesToBeShared", getSharedFiles());
                intent.addFlags(872415232);
                startActivity(intent);
                finish();
            } else {
                setContentView(R.layout.activity_share_to);
                ChatLogReceiver chatLogReceiver = new ChatLogReceiver();
                this.chatLogReceiver = chatLogReceiver;
                LocalBroadcastManager.getInstance(this).registerReceiver(chatLogReceiver, new IntentFilter("com.welsanor.messaging.chat.log.did.fetch"));
                // Order matters: disabled messaging wins over offline, and offline wins over an
                // unavailable service.
                if (!isMessagingEnabled) {
                    Logger.debug("not connected and service is null");
                    showErrorDialog(getString(R.string.not_supported));
                } else if (isOffline) {
                    Logger.debug("not connected and service is null");
                    showErrorDialog(getString(R.string.network_error));
                } else if (isServiceUnavailable) {
                    Logger.debug("only sevice is null");
                    // The list is not shown here. It appears only if the registered receiver later
                    // gets the chat log broadcast.
                    initFrsipApplication();
                } else {
                    Logger.debug("connected and service is not null");
                    // On recreation the list is not added here, which relies on the fragment
                    // manager restoring it.
                    if (bundle == null) {
                        showChatList();
                    }
                }
            }
        }
        // Runs for both modes and for the login redirect, applying the overridable status bar
        // colour.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(ContextCompat.getColor(this, getStatusBarColorRes()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An IllegalArgumentException from unregistering is ignored so that destruction always
        // completes.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.chatLogReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    public void showChatList() {
        // Adds the list only when the frame does not already hold one, so repeated broadcasts or
        // calls never stack lists.
        if (!(getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof ConversationListFragment)) {
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, new ConversationListFragment(), TAG).commit();
        }
    }

    /**
     * Not cancellable, so OK is the only way out, and OK finishes the activity.
     */
    public void showErrorDialog(String str) {
        AlertDialog create = new AlertDialog.Builder(this).create();
        create.setCancelable(false);
        create.setMessage(str);
        create.setButton(-1, getString(R.string.ok), (dialogInterface, i) -> onErrorOkClicked(dialogInterface, i));
        create.show();
    }

    private void onErrorOkClicked(DialogInterface dialogInterface, int i) {
        finish();
        dialogInterface.dismiss();
    }

    public boolean isForwardMessage() {
        return this.isForwardMessage;
    }

    public String getForwardMessageId() {
        return this.forwardMsgId;
    }

    /**
     * Any network type other than 0 counts as connected.
     */
    public boolean isNetworkConnected() {
        return NetworkManager.getNetworkType(this) != 0;
    }

    /**
     * Sign-in is judged from the autostart setting. Subclasses may override this.
     */
    public boolean isSignedIn() {
        return AppUtils.isAutostartEnabled(this);
    }

    public void initFrsipApplication() {
        ((FrsipApplication) getApplication()).clearSessionState();
    }

    public ArrayList<String> getSharedFiles() {
        return this.sharedFiles;
    }

    /**
     * The login redirect goes to the application's main activity class.
     */
    public Class<? extends Activity> getLoginActivityClass() {
        return ((FrsipApplication) getApplication()).getMainActivityClass();
    }

    public int getStatusBarColorRes() {
        return R.color.colorPrimaryDark;
    }
}
