/*
 * Process-wide singleton that keeps per-call UI state in string-keyed maps. Static helpers
 * classify Linphone call states, check GSM calls through TelephonyManager, format and resolve
 * addresses and compute video sizes. initialize must run first: it stores the service and activity
 * classes, whose getters throw until then, and the static appContext used by the permission
 * checks. The peer map holds two entries per call that link the call id and the address in both
 * directions. The invite, update and accept paths all pass their call parameters through the
 * shared CallConfigurator before reaching the core.
 */
package com.welsanor.call;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.welsanor.call.service.FrsipCallService;
import com.welsanor.frsiplibrary.applications.FrsipApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallParams;
import org.linphone.core.Conference;
import org.linphone.core.Core;
import org.linphone.core.CoreException;

import unnamed.AccountPrefs;
import unnamed.AppUtils;
import unnamed.BroadcastSender;
import unnamed.CallConfigurator;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.PermissionChecker;

/**
 * This class comprises utilities related to calls.
 */
public class CallManager {

    /**
     * Static context set by initialize. The GSM and active-call checks pass it to
     * PermissionChecker, so those checks depend on initialize having run.
     */
    public static Context appContext;

    /**
     * Stays null until getInstance first runs.
     */
    public static CallManager instance;

    // attributes
    public Map<String, String> peerAddresses = new HashMap<>();
    /**
     * Per-id call state. The getters below supply defaults for absent ids (enabled true, held and
     * muted false, names empty), so a missing entry is never an error.
     */
    public Map<String, Boolean> enabledFlags = new HashMap<>();
    public Map<String, String> displayNames = new HashMap<>();
    public Map<String, Boolean> mutedFlags = new HashMap<>();
    public Map<String, Boolean> heldFlags = new HashMap<>();
    public Map<String, String> remoteNames = new HashMap<>();
    public Map<String, String> localNames = new HashMap<>();
    public Map<String, Boolean> ringingFlags = new HashMap<>();
    /**
     * Call stored through setCurrentCall. It is kept apart from the core's own current call, which
     * is what updateCurrentCall reads.
     */
    public Call currentCall;
    public Class<? extends FrsipCallScreenActivity> activityClass;
    public Class<? extends FrsipCallService> serviceClass;
    /**
     * Set by initialize. While it is false, getActivityClass and getServiceClass throw
     * IllegalStateException.
     */
    public boolean initialized = false;
    public boolean inConference = false;
    public boolean started = false;
    public long callStartTime = 0;

    /**
     * return true if the application should vibrate for a call
     * 
     * @param context
     *            application context
     * @return true if vibrating should happen on incoming call
     * @see R.string#pref_vibrate_for_call
     */
    public static boolean isVibrateForCall(Context context) {
        // A missing preference defaults to true, so vibration stays on until the user turns it
        // off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.pref_vibrate_for_call),
                true);
    }

    /**
     * Check whether video screen should be show for calls
     * 
     * @param context
     *            application context
     * @return true if video is enabled and other conditions are true
     */
    public static boolean shouldShowVideoUi(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Tablets get the video UI without consulting either the preference or the video
        // permission.
        if (DeviceUtils.isTablet(context)) {
            return true;
        } else {
            // Off by default. Both the user setting and the account's video permission must be
            // true.
            boolean userEnabled = sharedPreferences
                        .getBoolean(context.getString(R.string.pref_enable_disable_video_ui),
                                false);
            return userEnabled && AppUtils.getPermissionInfo(context).isVideoCallAllowed();
        }
    }

    /**
     * Check whether an call is active. It will check calls on the Linphone core and also on system dialer
     * 
     * @param context
     *            application context
     */
    public static boolean isCallActive(Context context) {
        int activeCallCount = 0;
        TelephonyManager telephony;
        int callState = 0;
        Core core = LinphoneManager.getCoreSafe();
        if (core != null) {
            activeCallCount = BroadcastSender.getCalls(core).size();
        }

        // Without this permission callState stays 0, which equals CALL_STATE_IDLE, so only
        // Linphone calls count.
        if (PermissionChecker.hasPermission(appContext, 12)) {
            telephony = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                callState = telephony.getCallState();
            }

        }

        // Example: no Linphone calls but a ringing GSM call gives 0 > 0 as false and RINGING !=
        // IDLE as true, so the result is active.
        return (activeCallCount > 0) || (callState != TelephonyManager.CALL_STATE_IDLE);
    }

    /**
     * Check whether there is any SIP calls active on the Linphone core
     */
    public static boolean hasCoreCalls() {
        Core core = LinphoneManager.getCoreSafe();
        if (core != null) {
            return BroadcastSender.getCalls(core).size() > 0;
        }
        return false;
    }

    /**
     * Check whether the application is ready for making or receiving calls. This is mostly for checking whether
     * LinphoneManager is initialized or not
     */
    public static boolean isReadyForCalls() {
        // The checks run in this order so the network check below never runs on a missing core;
        // each failure is logged with its reason.
        if (!LinphoneManager.isInitialized() || LinphoneManager.getCoreSafe() == null) {
            Logger.log("App not ready for calls. LinphoneManager is not yet instanciated");
            return false;
        }

        if (!LinphoneManager.getCoreSafe().isNetworkReachable()) {
            Logger.log("App not ready for calls. Linphone's networkReachable is still false");
            return false;
        }
        return true;
    }

    public static boolean isInProgress(Call call) {
        // Covers the established phases, including the paused and pause/resume transition states.
        // Setup, ringing and ended states return false, as does a null call.
        return call != null && (call.getState() == Call.State.Connected || call.getState() == Call.State.StreamsRunning
                    || call.getState() == Call.State.Paused || call.getState() == Call.State.PausedByRemote
                    || call.getState() == Call.State.Pausing || call.getState() == Call.State.Resuming);
    }

    /**
     * Check if call is ended or terminated
     */
    public static boolean isEnded(Call call) {
        return call != null && (call.getState() == Call.State.End || call.getState() == Call.State.Error
                    || call.getState() == Call.State.Released);
    }

    public static boolean isIncoming(Call call) {
        return call != null && (call.getState() == Call.State.IncomingReceived
                    || call.getState() == Call.State.IncomingEarlyMedia);
    }

    /**
     * For a conference call, true when the core is no longer in a conference; otherwise true when the call is
     * paused, pausing or paused by the remote side.
     */
    public static boolean isPausedInConference(Core core, Call call) {
        boolean callConf;
        boolean inConf;
        // With server-side conferencing, BroadcastSender judges the call and the core's conference
        // calls. Otherwise the call's own conference object and core.isInConference decide.
        if (AppUtils.isServerSideConferenceEnabled(appContext)) {
            callConf = BroadcastSender.isConferenceCall(call);
            inConf = BroadcastSender.getConferenceCalls(core).size() > 0;
        } else {
            callConf = (call != null && call.getConference() != null);
            inConf = core.isInConference();
        }
        // Example: a conference call while the core has left the conference gives true. A plain
        // call gives true in Paused and false in StreamsRunning.
        return call != null && ((callConf ? !inConf : (call.getState() == Call.State.Paused
                    || call.getState() == Call.State.PausedByRemote || call.getState() == Call.State.Pausing)));
    }

    /**
     * Check whether there is any GSM call active. It will check as early as Android's TelephonyManager#CALL_STATE_RINGING.
     * 
     * @see TelephonyManager
     */
    public static boolean isGsmCallInProgress(Context context) {
        // Without the permission it reports no GSM call instead of querying the phone state.
        if (!PermissionChecker.hasPermission(appContext, 12)) {
            return false;
        }
        TelephonyManager telephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        return telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /** No device this app supports needs its audio mode left alone during calls. */
    public static boolean isAudioModeLocked(Context context) {
        return false;
    }

    public static boolean isAudioResetDisabled(Context context) {
        return false;
    }

    public static boolean isConnected(Call call) {
        return call != null && call.getState() == Call.State.Connected;
    }

    public static boolean isOutgoingInit(Call call) {
        return call != null
                    && (call.getState() == Call.State.OutgoingInit || call.getState() == Call.State.OutgoingProgress);
    }

    public static boolean isOutgoingRinging(Call call) {
        return call != null
                    && (call.getState() == Call.State.OutgoingRinging || call.getState() == Call.State.OutgoingEarlyMedia);
    }

    public static boolean isStreamsRunning(Call call) {
        return call != null && call.getState() == Call.State.StreamsRunning;
    }

    public static boolean isConferenceId(String callId) {
        // Matches the marker anywhere in the id, not only as a prefix.
        return callId.contains("IMConference-");
    }

    /**
     * @param core
     *            current Linphone Core
     * @return list of Linphone's Calls
     */
    public static List<Call> getCallList(Core core) {
        return BroadcastSender.getCalls(core);
    }

    public static CallConfigurator getCallConfigurator() {
        return CallConfigurator.get();
    }

    /**
     * Compute a 4:3 video size from the requested size, depending on the screen rotation
     * 
     * @param width
     *            requested width size
     * @param height
     *            requested height size
     * @param listener
     *            implement this to receive new width and height
     */
    public static void computeVideoSizeForActivity(final Activity activity, final int width, final int height,
                final SizeListener listener) {

        computeVideoSize(activity.getWindowManager(), width, height, false, listener);

    }

    /**
     * Compute a 4:3 video size from the requested size, depending on the screen rotation
     * 
     * @param windowManager
     *            current window manager
     * @param width
     *            requested width size
     * @param height
     *            requested height size
     * @param ignoreOrientation
     *            ignore orientation of the screen
     * @param listener
     *            implement this to receive new width and height
     *
     */
    public static void computeVideoSize(WindowManager windowManager, final int width, final int height,
            boolean ignoreOrientation, final SizeListener listener) {
        boolean maxHeight = true;

        // Width is four thirds of the height. Dividing by 3 first truncates, so a height of 480
        // gives 640 but a height of 500 gives 664.
        int w = (int) ((height / 3L) * 4L);
        int h = height;

        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        // In landscape the requested width becomes the base instead, and maxHeight switches which
        // value the listener receives first.
        if (!ignoreOrientation && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
            w = (int) ((width / 3L) * 4L);
            h = width;
            maxHeight = false;
        }

        if (listener != null) {
            // Example: in portrait, height 480 gives onSizeChanged(480, 640). At ROTATION_90 with
            // width 640, w = 213 * 4 = 852, so the call is onSizeChanged(852, 640).
            listener.onSizeChanged(maxHeight ? h : w, maxHeight ? w : h);
        }
    }

    /**
     * 
     * @return Single instance of this class
     */
    public static final synchronized CallManager getInstance() {
        // Synchronized so that concurrent first calls create only one instance.
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    public static String resolveDisplayName(FrsipApplication frsipApplication, Address address) {
        // Works on a clone so the caller's address keeps its original display name.
        Address cloneAddress = address.clone();
        String username = cloneAddress.getUsername();
        if (DeviceUtils.isMessagingEnabled()) {
            // With messaging enabled, the "IMCall-" marker is removed from the username before
            // both the lookup and the fallback.
            if (username.contains("IMCall-")) {
                username = username.replace("IMCall-", "");
            }
        }
        // An account name wins. Contacts are consulted for a display name only when that name is
        // null or empty.
        String resolvedName = frsipApplication.resolveAccountName(username);
        if (resolvedName != null && resolvedName.length() != 0) {
            cloneAddress.setDisplayName(resolvedName);
        } else {
            BroadcastSender
                        .fillDisplayNameFromContacts(frsipApplication, cloneAddress, frsipApplication.getContentResolver());
        }
        String tempDisplayName = cloneAddress.getDisplayName();
        // If neither source gave a name, the stripped username is shown. The result is URL-decoded
        // in every case.
        if (cloneAddress.getDisplayName() == null || cloneAddress.getDisplayName().length() == 0) {
            tempDisplayName = username;
        }
        return AppUtils.decodeUrl(tempDisplayName);
    }

    public static String resolveCallerName(FrsipApplication application, Call currentCall) {
        return resolveDisplayName(application, currentCall.getRemoteAddress());
    }

    public static String formatAddress(Context context, Address address) {
        String username = address.getUsername();
        // Addresses on an IP domain, or on the configured account domain or host, show just the
        // username; all others get the full display string. Example: user "alice" at the account
        // domain shows as "alice".
        if (AppUtils.isValidIpAddress(address.getDomain())
                    || address.getDomain().equals(AccountPrefs.getDomain(context))
                    || address.getDomain().equals(AccountPrefs.getHost(context))) {
            return username;
        }
        return BroadcastSender.toDisplayString(address);
    }

    public static String formatCallAddress(Context context, Call call) {
        return formatLogAddress(context, call.getCallLog());
    }

    public static String formatLogAddress(Context context, CallLog log) {
        // Incoming logs show the caller's from-address. All other directions show the callee's
        // to-address.
        Address addressToDisplay = log.getDir() == Call.Dir.Incoming ? log.getFromAddress() : log.getToAddress();
        return formatAddress(context, addressToDisplay);
    }

    public String getDisplayName(String id) {
        if (displayNames.containsKey(id)) {
            return displayNames.get(id);
        }
        return "";
    }

    public String getPeerAddress(String callId) {
        // An entry holding "from:" is keyed by an address and yields a call id. A "to:" entry is
        // keyed by a call id and yields the address.
        if (isIncomingPeer(callId)) {
            return peerAddresses.get(callId).replace("from:", "");
        } else {
            return peerAddresses.get(callId).replace("to:", "");
        }
    }

    public String getPeerEntry(String peer) {
        return peerAddresses.get(peer);
    }

    public String getRemoteName(String id) {
        if (remoteNames.containsKey(id)) {
            return remoteNames.get(id);
        }
        return "";
    }

    public String getLocalName(String id) {
        if (localNames.containsKey(id)) {
            return localNames.get(id);
        }
        return "";
    }

    /**
     * Absent ids count as enabled, unlike held and muted, which default to false.
     */
    public Boolean isEnabled(String id) {
        if (enabledFlags.containsKey(id)) {
            return enabledFlags.get(id);
        } else {
            return true;
        }
    }

    public Boolean isHeld(String id) {
        if (heldFlags.containsKey(id)) {
            return heldFlags.get(id);
        }
        return false;
    }

    public Boolean isMuted(String id) {
        if (mutedFlags.containsKey(id)) {
            return mutedFlags.get(id);
        }
        return false;
    }

    public boolean hasPeer(String callId) {
        return peerAddresses.get(callId) != null;
    }

    public boolean isInConference() {
        return inConference;
    }

    public void removeHeldFlag(String callId) {
        if (heldFlags.containsKey(callId)) {
            heldFlags.remove(callId);
        }
    }

    public void setInConference(boolean arg) {
        inConference = arg;
    }

    public void clearMutedFlags() {
        mutedFlags.clear();
    }

    public void putHeldFlag(String id, boolean state) {
        heldFlags.put(id, state);
    }

    public void clearHeldFlags() {
        heldFlags.clear();
    }

    public void putMutedFlag(String id, boolean state) {
        mutedFlags.put(id, state);
    }
    public void putEnabledFlag(String id, boolean state) {
        enabledFlags.put(id, state);
    }

    public void removeMutedFlag(String callId) {
        if (mutedFlags.containsKey(callId)) {
            mutedFlags.remove(callId);
        }
    }

    public void removeEnabledFlag(String callId) {
        if (enabledFlags.containsKey(callId)) {
            enabledFlags.remove(callId);
        }
    }

    public void clearDisplayNames() {
        displayNames.clear();
    }

    public void putDisplayName(String id, String value) {
        displayNames.put(id, value);
    }

    public boolean isIncomingPeer(String peer) {
        // hasPeer guards the lookup first, so an unknown peer returns false instead of reading a
        // null entry.
        return hasPeer(peer) && peerAddresses.get(peer).contains("from:");
    }

    public void clearEnabledFlags() {
        enabledFlags.clear();
    }

    public void clearRingingFlags() {
        ringingFlags.clear();
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    public void setCallStartTime(long callStartTime) {
        this.callStartTime = callStartTime;
    }

    public void clearRemoteNames() {
        remoteNames.clear();
    }

    public void putRemoteName(String id, String value) {
        remoteNames.put(id, value);
    }

    public void clearLocalNames() {
        localNames.clear();
    }

    public void putLocalName(String id, String value) {
        localNames.put(id, value);
    }

    public void removePeer(String arg) {
        if (hasPeer(arg)) {
            // Accepts either key of a pair, derives the opposite key from the stored value and
            // removes both. Example: after registerPeer("c1", "sip:a"), removePeer("c1") reads
            // "to:sip:a" and removes both "c1" and "sip:a".
            String entry = peerAddresses.get(arg);
            String peer;
            if (entry.contains("from:")) {
                peer = entry.replace("from:", "");
            } else {
                peer = entry.replace("to:", "");
            }
            peerAddresses.remove(arg);
            peerAddresses.remove(peer);
        }
    }

    public void removeDisplayName(String callId) {
        if (displayNames.containsKey(callId)) {
            displayNames.remove(callId);
        }
    }

    public void removeRemoteName(String callId) {
        if (remoteNames.containsKey(callId)) {
            remoteNames.remove(callId);
        }
    }

    public void removeLocalName(String callId) {
        if (localNames.containsKey(callId)) {
            localNames.remove(callId);
        }
    }

    public void removeRingingFlag(String callId) {
        if (ringingFlags.containsKey(callId)) {
            ringingFlags.remove(callId);
        }
    }

    public void onCallEnded(Call call) {
        // Only ended, errored or released calls drop their peer pair, which is looked up by the
        // call log's call id.
        if (isEnded(call)) {
            removePeer(call.getCallLog().getCallId());
        }
    }

    public Class<? extends FrsipCallScreenActivity> getActivityClass() {
        if (!initialized) {
            throw new IllegalStateException("CallManager not yet initialized. Initialize it first to use this feature");
        }
        return activityClass;
    }

    public Class<? extends FrsipCallService> getServiceClass() {
        if (!initialized) {
            throw new IllegalStateException("CallManager not yet initialized. Initialize it first to use this feature");
        }
        return serviceClass;
    }

    public void initialize(
                final Context context,
                final Class<? extends FrsipCallService> serviceClass,
                final Class<? extends FrsipCallScreenActivity> activityClass) {
        // Must run before getActivityClass, getServiceClass and the permission-based checks,
        // because those rely on the flag and on appContext.
        this.serviceClass = serviceClass;
        this.activityClass = activityClass;
        initialized = true;
        appContext = context;
    }

    public void registerPeer(String callId, String address) {
        // Stores the link both ways: the call id maps to "to:" plus the address, and the address
        // maps to "from:" plus the call id. getPeerAddress, isIncomingPeer and removePeer all rely
        // on this prefix layout.
        peerAddresses.put(callId, "to:" + address);
        peerAddresses.put(address, "from:" + callId);
    }

    public void inviteAddress(Address address, boolean showVideoAsDefault) throws CoreException {
        Core lc = LinphoneManager.getCore();
        // Returns silently when no core exists, so no invite is sent and no error is raised.
        if (lc == null) {
            return;
        }

        CallParams inviteParams = lc.createCallParams(null);

        // The configurator is applied first. Video then stays on only if the caller asked for it
        // and the configured params already had it enabled.
        CallManager.getCallConfigurator().apply(lc, inviteParams);
        if (showVideoAsDefault && inviteParams.isVideoEnabled()) {
            inviteParams.setVideoEnabled(true);
        } else {
            inviteParams.setVideoEnabled(false);
        }

        // Fills a missing display name from the username on the passed address itself, before the
        // invite is sent.
        if (address.getDisplayName() == null) {
            address.setDisplayName(address.getUsername());
        }
        lc.inviteAddressWithParams(address, inviteParams);

    }

    public void updateCurrentCall() {
        Core lc = LinphoneManager.getCore();

        Conference conference = lc.getConference();
        // Acts only outside an active conference, and does nothing when the core has no current
        // call.
        if (conference == null || !conference.isIn()) {
            Call currentCall = lc.getCurrentCall();
            if (currentCall == null) {
                return;
            }

            // Make a copy of call params
            CallParams originalCallParams = currentCall.getCurrentParams().copy();

            // Apply configurations and update the call
            CallManager.getCallConfigurator().apply(lc, originalCallParams);
            // The copied params are configured and then sent through update, rather than edited on
            // the live call.
            currentCall.update(originalCallParams);
        }
    }

    public static interface SizeListener {
        void onSizeChanged(int height, int width);
    }

    public interface ActionCallback {
        void onAction();
    }

    public interface EndCallCallback {
        void onGsmCleared();
    }

    public static void updateCallVideo(final Context context, final Call call) {
        Core core = LinphoneManager.getCoreSafe();
        if (core == null) {
            return;
        }
        CallParams remoteParams = core.createCallParams(null);
        // Video is enabled only when the remote side offered it, LinphoneManager is initialized
        // and its video policy allows it. Any failed condition, including a null call, leads to
        // audio only.
        if (call == null
                    || call.getRemoteParams() == null
                    || !call.getRemoteParams().isVideoEnabled()
                    || !LinphoneManager.isInitialized()
                    || !LinphoneManager.getInstance().isVideoPolicyEnabled()
                    ) {
            remoteParams.setVideoEnabled(false);
        } else {
            remoteParams.setVideoEnabled(true);
        }
        // The call is accepted through LinphoneManager with the params chosen above.
        LinphoneManager.getInstance().acceptCall(call, remoteParams);
    }

    public static void showGsmBlockDialog(final Context context, final Call call,
            final EndCallCallback callback) {
        String msg = context.getString(R.string.please_end_your_gsm_call_first);
        String buttonText = context.getString(R.string.ok);

        // While a GSM call is ringing or off hook, only the dialog appears. Otherwise the call is
        // accepted with the video choice and the callback is notified.
        showGsmCallAlertDialog(context, msg, buttonText, new ActionCallback() {
            @Override
            public void onAction() {
                CallManager.updateCallVideo(context, call);
                if (callback != null) {
                    callback.onGsmCleared();
                }
            }
        });
    }

    public static void showGsmCallAlertDialog(final Context context, final String msg, final String buttonText,
            final ActionCallback callback) {
        TelephonyManager ts = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        int gsmState = TelephonyManager.CALL_STATE_IDLE;
        // Without the permission the state stays idle, so the callback runs and no dialog is
        // shown.
        if (PermissionChecker.hasPermission(appContext, 12)) {
            gsmState = ts.getCallState();
        }
        try {

            // Both the off-hook and ringing GSM states block. The dialog's button only dismisses
            // it and never runs the callback.
            if (gsmState == TelephonyManager.CALL_STATE_OFFHOOK
                        || gsmState == TelephonyManager.CALL_STATE_RINGING) {
                new AlertDialog.Builder(context)
                            .setTitle(R.string.gsm_call_in_progress)
                            .setMessage(msg)
                            .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
            } else {
                if (callback == null) {
                    return;
                }
                callback.onAction();
            }
        } catch (Exception e) {
            // If building or showing the dialog throws, the action still runs, so the call flow
            // continues.
            e.printStackTrace();
            if (callback != null) {
                callback.onAction();
            }
        } catch (NoSuchMethodError e) {
            // NoSuchMethodError is an Error rather than an Exception, so it needs its own catch;
            // it also falls back to running the action.
            e.printStackTrace();

            if (callback != null) {
                callback.onAction();
            }
        }
    }

    public Call getCurrentCall() {
        return currentCall;
    }

    public void setCurrentCall(Call call) {
        this.currentCall = call;
    }

}
