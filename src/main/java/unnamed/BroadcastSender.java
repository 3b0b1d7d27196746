/*
 * Static helpers over a Linphone Core. Each query takes a fresh mutable snapshot of the core's
 * calls and filters it by call state or by membership in the local conference. Conference
 * membership and per-call video flags live in weak-keyed maps, so Calls the app no longer
 * references drop out by themselves. callsToPause is rebuilt when a call resumes and shrinks as
 * the listed calls reach hold. The remaining helpers read the active connected network from
 * ConnectivityManager or look up phone contacts.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.welsanor.call.CallManager;
import com.welsanor.call.LinphoneManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.Core;

/**
 * Linphone utilities: lists of the core's calls by state, the calls merged in the local conference and the
 * per-call video flag (the SDK's call user data).
 */
public final class BroadcastSender {

    /**
     * Holds the calls marked by enterConference. Only clearConference empties it explicitly;
     * otherwise an entry goes only when its Call is no longer referenced.
     */
    private static final Set<Call> conferenceCalls = Collections.newSetFromMap(new WeakHashMap<Call, Boolean>());
    /**
     * Per-call video flag. A call never set reads as false in isVideoEnabledUserData.
     */
    private static final Map<Call, Boolean> videoUserData = new WeakHashMap<>();
    /**
     * Per-call video acceptance, weakly keyed like the others; resetVideo clears it together with
     * videoUserData.
     */
    private static final Map<Call, Boolean> videoAccepted = new WeakHashMap<>();
    /**
     * A strong list, unlike the maps above. getCallsToPause returns this live list itself, so
     * callers see later changes to it.
     */
    private static final List<Call> callsToPause = new ArrayList<>();

    private BroadcastSender() {
    }

    public static List<Call> getCalls(Core core) {
        // Copies the core's array into a new list, so callers may remove from it, as
        // getActiveCalls does. A null core gives an empty list.
        return core == null ? new ArrayList<Call>() : new ArrayList<>(Arrays.asList(core.getCalls()));
    }

    public static List<Call> getCallsInStates(Core core, List<Call.State> states) {
        List<Call> result = new ArrayList<>();
        for (Call call : getCalls(core)) {
            // The result keeps the core's call order.
            if (states.contains(call.getState())) result.add(call);
        }
        return result;
    }

    /** The calls not ended yet: ringing, in progress or held. */
    public static List<Call> getActiveCalls(Core core) {
        List<Call> result = getCalls(core);
        // Starts from all calls and drops those in End, Error or Released. For example, A in
        // StreamsRunning and B in End give [A].
        result.removeAll(getCallsInStates(core, Arrays.asList(Call.State.End, Call.State.Error, Call.State.Released)));
        return result;
    }

    public static List<Call> getOngoingCalls(Core core) {
        // Covers outgoing setup and running states. Incoming, paused and ended calls are left out.
        return getCallsInStates(core, Arrays.asList(Call.State.OutgoingInit, Call.State.OutgoingProgress,
                Call.State.OutgoingRinging, Call.State.OutgoingEarlyMedia, Call.State.Connected,
                Call.State.StreamsRunning, Call.State.Updating, Call.State.UpdatedByRemote));
    }

    public static List<Call> getHeldCalls(Core core) {
        // Pausing counts as held, so a call on its way to hold is already listed.
        return getCallsInStates(core, Arrays.asList(Call.State.Paused, Call.State.Pausing, Call.State.PausedByRemote));
    }

    /** The calls that are neither the core's current call nor part of the conference. */
    public static List<Call> getOtherCalls(Core core) {
        List<Call> result = new ArrayList<>();
        for (Call call : getCalls(core)) {
            // Compared by reference with the current call, so with no current call every
            // non-conference call is returned. A null core yields no calls, so getCurrentCall is
            // never reached.
            if (call != core.getCurrentCall() && !conferenceCalls.contains(call)) result.add(call);
        }
        return result;
    }

    public static List<Call> getConferenceCalls(Core core) {
        List<Call> result = new ArrayList<>();
        // Filters the core's live calls, so a call still marked but gone from the core is not
        // returned.
        for (Call call : getCalls(core)) {
            if (conferenceCalls.contains(call)) result.add(call);
        }
        return result;
    }

    public static List<Call> getConferenceCalls() {
        return getConferenceCalls(LinphoneManager.getCore());
    }

    public static List<Call> getSocketConferenceCalls() {
        return getConferenceCalls();
    }

    public static boolean isConferenceCall(Call call) {
        return call != null && conferenceCalls.contains(call);
    }

    public static boolean isInLocalConference(Call call) {
        return isConferenceCall(call);
    }

    /**
     * True while at least one of the core's current calls is marked as merged.
     */
    public static boolean isConferenceActive() {
        return !getConferenceCalls().isEmpty();
    }

    /** Merges every call of the core into the local conference. */
    public static void enterConference(Core core) {
        // Every call is marked and added, including ones already merged. The core then enters the
        // conference so the local user joins it.
        for (Call call : getCalls(core)) {
            conferenceCalls.add(call);
            core.addToConference(call);
        }
        core.enterConference();
    }

    public static void leaveConference(Core core) {
        // This does not unmark any calls; only clearConference empties the set.
        core.leaveConference();
    }

    public static void clearConference() {
        conferenceCalls.clear();
    }

    public static Call findResumableCall(Core core) {
        for (Call call : getCalls(core)) {
            // Returns the first call in the core's order that is in Paused. Pausing and
            // PausedByRemote calls are skipped, and the result is null if none is paused.
            if (call.getState() == Call.State.Paused) return call;
        }
        return null;
    }

    public static Call findCallById(Core core, String callId) {
        for (Call call : getCalls(core)) {
            // Matches on the call log's call ID and returns null when no call matches.
            if (call.getCallLog().getCallId().equals(callId)) return call;
        }
        return null;
    }

    public static boolean isSameCall(Call a, Call b) {
        // Two distinct Call objects count as the same when their logs share a call ID. A null on
        // either side gives false.
        return a != null && b != null && a.getCallLog().getCallId().equals(b.getCallLog().getCallId());
    }

    public static boolean isIncoming(Call call) {
        return call != null && (call.getState() == Call.State.IncomingReceived
                || call.getState() == Call.State.IncomingEarlyMedia);
    }

    /**
     * Only media-up states count here. Paused calls are added by isCallEstablished, and setup
     * states never count.
     */
    public static boolean isCallRunning(Call call) {
        return call != null && (call.getState() == Call.State.Connected
                || call.getState() == Call.State.StreamsRunning || call.getState() == Call.State.Updating
                || call.getState() == Call.State.UpdatedByRemote);
    }

    public static boolean isCallEstablished(Call call) {
        // Running or on hold. For example, Resuming gives true, while OutgoingRinging and End give
        // false.
        return isCallRunning(call) || (call != null && (call.getState() == Call.State.Paused
                || call.getState() == Call.State.PausedByRemote || call.getState() == Call.State.Pausing
                || call.getState() == Call.State.Resuming));
    }

    public static boolean isCallPaused(Context context, Call call) {
        // Pausing counts as paused, the same as in getHeldCalls.
        return call != null && (call.getState() == Call.State.Paused || call.getState() == Call.State.Pausing
                || call.getState() == Call.State.PausedByRemote);
    }

    /** True while a mobile (GSM) call keeps this SIP call on hold. */
    public static boolean isMobileCallInProgress(Context context, Call call) {
        // Needs both a GSM call in progress and this SIP call held. A held call with the GSM line
        // idle gives false.
        return CallManager.isGsmCallInProgress(context) && isCallPaused(context, call);
    }

    public static boolean isGsmBusy(Call call) {
        // True whenever the GSM line is not idle, for any call passed.
        return !LinphoneManager.isGsmCallIdle();
    }

    public static boolean isVideoEnabled(Call call) {
        // Reads the negotiated current params; a null call or null params give false.
        return call != null && call.getCurrentParams() != null && call.getCurrentParams().isVideoEnabled();
    }

    public static boolean isLocalVideoEnabled(Context context, Call call) {
        // Also needs the camera on for this call, so a video call with the camera off gives false.
        return isVideoEnabled(call) && call.isCameraEnabled();
    }

    public static boolean isVideoEnabledUserData(Call call) {
        Boolean v = call == null ? null : videoUserData.get(call);
        // A call with no entry gets null back, which reads as false.
        return v != null && v;
    }

    public static void setVideoEnabledUserData(Call call, boolean enabled) {
        if (call != null) videoUserData.put(call, enabled);
    }

    public static void setVideoAccepted(Call call, boolean accepted) {
        if (call != null) videoAccepted.put(call, accepted);
    }

    public static void sendIncomingVideo(Call call, boolean videoEnabled) {
        // Only records the flag, in the same map as setVideoEnabledUserData.
        setVideoEnabledUserData(call, videoEnabled);
    }

    public static void resetVideo() {
        videoUserData.clear();
        videoAccepted.clear();
    }

    public static List<Call> getCallsToPause() {
        return callsToPause;
    }

    public static void onCallPausing(Call call) {
        // Removing a call that is not in the list does nothing.
        callsToPause.remove(call);
    }

    public static void onCallPaused(Call call) {
        callsToPause.remove(call);
    }

    /** A call that starts streaming puts the other running calls on hold. */
    public static void onCallResumed(Call call) {
        // The list is rebuilt from scratch each time. It collects the core's other running calls,
        // leaving out the resumed call and any conference call, since merged calls stay live
        // together. For example, if A resumes while B is StreamsRunning and C is in the
        // conference, the list becomes [B].
        callsToPause.clear();
        for (Call other : getCallsInStates(call.getCore(), Arrays.asList(Call.State.Connected, Call.State.StreamsRunning,
                Call.State.Updating, Call.State.UpdatedByRemote))) {
            if (other != call && !conferenceCalls.contains(other)) callsToPause.add(other);
        }
    }

    public static boolean hasExtraFeatures() {
        return false;
    }

    public static String toDisplayString(Address address) {
        // With no user name only the domain is shown; otherwise the text is user@domain.
        return address.getUsername() == null ? address.getDomain() : address.getUsername() + "@" + address.getDomain();
    }

    /** Sets the address's display name to the name of the phone contact whose number is its user name. */
    public static void fillDisplayNameFromContacts(Context context, Address address, ContentResolver resolver) {
        if (address.getUsername() == null) return;
        // PhoneLookup's filter URI matches the number against the phone's contacts, and Uri.encode
        // escapes characters such as + and #.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address.getUsername()));
        try (Cursor cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            // Only the first match's name is used. No match leaves the display name unchanged, and
            // try-with-resources closes the cursor.
            if (cursor != null && cursor.moveToFirst()) address.setDisplayName(cursor.getString(0));
        } catch (SecurityException e) {
            Logger.debug("no contacts permission");
        }
    }

    public static Uri getContactPhotoUri(Context context, Address address, ContentResolver resolver) {
        return null;
    }

    public static void loadImage(Context context, ImageView view, Uri uri, int placeholder) {
        // A null URI shows the placeholder resource instead.
        if (uri == null) view.setImageResource(placeholder);
        else view.setImageURI(uri);
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none, so every network helper below
        // treats that state as offline.
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getActiveNetwork(context) != null;
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The user name with its domain ({@code user@domain}), as a call to another domain dials it. */
    public static String getFullUsername(Address address) {
        // Unlike toDisplayString, the user name is always included.
        return address.getUsername() + "@" + address.getDomain();
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Name of the mobile network type (e.g. "LTE"), empty when not on a mobile network. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // The platform's subtype name; Wi-Fi or being offline gives "".
        return info == null || info.getType() != ConnectivityManager.TYPE_MOBILE ? "" : info.getSubtypeName();
    }

    /** Wi-Fi, Ethernet, or a mobile network of 3G speed or better. */
    public static boolean isFastConnection(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) return false;
        // Any connected network that is not mobile counts as fast.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return true;
        // 2G-class subtypes and UNKNOWN are slow, and every other subtype falls to the default and
        // counts as fast. For example, EDGE gives false and LTE gives true.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return true;
        }
    }
}
