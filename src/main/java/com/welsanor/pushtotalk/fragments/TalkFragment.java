/*
 * Drives the push-to-talk screen. It shows the talk groups held by PushToTalkService, lets the
 * user pick one as the active transport config, and turns presses on the microphone image into
 * talk-session start and stop calls. Local broadcasts from the service feed the views: microphone
 * state, group list reloads, socket state and service binding. A 30-second timer, Linphone call
 * events, telephony call state and Bluetooth headset broadcasts update the list, the calling
 * overlay and the Bluetooth button. Views and most receivers are set up in onActivityCreated and
 * torn down in onDestroy. Group callbacks and the refresh timer run only between startCallbacks
 * and stopCallbacks, which onResume and onPause drive.
 */
package com.welsanor.pushtotalk.fragments;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsanor.call.CallListener;
import com.welsanor.call.LinphoneManager;
import com.welsanor.pushtotalk.services.PushToTalkService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.neovisionaries.ws.client.WebSocketState;

import welsanor.com.root.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.linphone.RootApplication;
import org.linphone.RootMainActivity;
import org.linphone.core.Call;

import unnamed.AppUtils;
import unnamed.AudioRouteManager;
import unnamed.BroadcastSender;
import unnamed.FeatureSupport;
import unnamed.GroupListAdapter;
import unnamed.Logger;
import unnamed.MissedPttStore;
import unnamed.PermissionChecker;
import unnamed.PermissionsValidator;
import unnamed.TalkGroup;

/**
 * Acts as the service's group event listener, as the click listener of the failed-loading overlay,
 * and as a Linphone call state listener, so every call event re-evaluates the calling overlay.
 */
public class TalkFragment extends Fragment implements TalkGroup.GroupEvent, View.OnClickListener, CallListener.CallStateListener {

    public static final String TAG = TalkFragment.class.getSimpleName();

    /**
     * Rows are visible children only, so code that touches a row first maps the adapter position
     * to a child index by subtracting getFirstVisiblePosition.
     */
    public ListView groupListView;
    public ImageView micImage;
    public TextView recordingStatusText;
    /**
     * These three receivers are created in onActivityCreated, registered with
     * LocalBroadcastManager there, and unregistered in onDestroy.
     */
    public MicrophoneStateReceiver microphoneStateReceiver;
    public GroupUpdateReceiver groupUpdateReceiver;
    public SocketStateReceiver socketStateReceiver;
    /**
     * Registered on the activity rather than LocalBroadcastManager, because the Bluetooth adapter
     * and headset actions it listens for are system broadcasts.
     */
    public BluetoothConnectionStateReceiver bluetoothStateReceiver = new BluetoothConnectionStateReceiver();
    /**
     * Snapshot of the service's groups built by populateGroupList. The same list is handed to the
     * adapter, so an index here equals a list position. It stays null until the first populate,
     * which is why refreshGroupStates and updateMicrophoneState check it.
     */
    public List<TalkGroup> groups;
    /**
     * listViewDisabler is shown in microphone states 1 and 3 so the group cannot change during a
     * talk session. disconnectedOverlay follows the socket state.
     */
    public FrameLayout listViewDisabler, disconnectedOverlay;
    public FrameLayout loadingAddressesOverlay, callingOverlay;
    public FloatingActionButton bluetoothButton;
    public ProgressBar loadingProgress;
    public TextView loadingFailedText, noGroupText;
    public LinearLayout dndBanner;
    public TelephonyManager mTelephonyManager;
    /**
     * Created in onActivityCreated and set to null in onDestroy after listening is cancelled.
     */
    public PhoneCallStateListener phoneStateListener;
    /**
     * Created with the fragment and registered in onActivityCreated, so it is ready when the
     * service connects.
     */
    public PttServiceReceiver pttServiceReceiver = new PttServiceReceiver();
    /**
     * Makes the location permission request in onResume happen at most once per fragment instance.
     */
    public boolean locationPermissionShown = false;
    public final Handler handler = new Handler();
    /**
     * Reposted every 30000 ms while callbacks run; startCallbacks posts it and stopCallbacks
     * removes it.
     */
    public final RefreshRunnable refreshRunnable = new RefreshRunnable();

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // Only inflation happens here; every view lookup and listener is done in
        // onActivityCreated, after the view exists.
        View rootView = inflater.inflate(R.layout.fragment_talk, container, false);

        return rootView;
    }

    /**
     * Restores the screen each time it comes to the front: the DND banner, activity badges, group
     * callbacks or the failure overlay, microphone text, group states and the calling overlay.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getContext() != null) {
            // The banner mirrors this preference, which defaults to false; onDndBannerClick clears
            // it.
            boolean dnd = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("preference_push_to_talk_dnd", false);
            dndBanner.setVisibility(dnd?View.VISIBLE:View.GONE);
        }
        ((RootMainActivity) getActivity()).selectTalkFallback();
        ((RootMainActivity) getActivity()).updateMissedPttBadge();
        // Without a bound service, startCallbacks is not called, and the loading overlay left by
        // the last stopCallbacks stays up until PttServiceReceiver or GroupUpdateReceiver reacts.
        if (getPushToTalkService() != null) {
            if (getPushToTalkService().getGroups().size() > 0) {
                startCallbacks();
            } else {
                // An empty group map is shown as a failed load with a tap-to-retry overlay, not as
                // an empty list.
                showFailedLoading();
            }
            // Redraws the status text for the current state, because broadcasts sent while paused
            // were still received but may predate the latest state.
            updateMicrophoneState(getPushToTalkService().getMicState());
        }
        refreshGroupStates();
        updateCallingOverlay();
        // Paired with removeListener in onPause, so Linphone call events update the overlay only
        // while the fragment is resumed.
        LinphoneManager.addListener(this);
        // Asks for the permission with code 10 only when the service reports groups that are not
        // reachable over the internet. Denial only shows a toast; a grant needs no extra step.
        if (!locationPermissionShown && getPushToTalkService() != null && getPushToTalkService().hasNonInternetGroups()) {
            ((RootMainActivity) getActivity()).getSettingsListener().requestPermission(10, new PermissionsValidator.PermissionResponse() {
                @Override
                public void onPermissionDenied() {
                    Toast.makeText(requireContext(), R.string.location_permission_denied_ptt, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onPermissionGranted() {

                }
            });
            locationPermissionShown = true;
        }
        Logger.debug("updateBluetoothButton on Resume");
        // Bluetooth may have changed while paused, so the button is recomputed from the adapter
        // and headset state, not from the last broadcast.
        updateBluetoothButtonState();
    }


    /**
     * Starts call-state listening again when the permission with code 12 is present, since that
     * permission may have been granted after onActivityCreated ran.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (PermissionChecker.hasPermission(requireContext(), 12)){
            mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Posted to the UI thread so the group callback can arrive from any thread. Only a visible row
     * is changed; off-screen rows get their text when the adapter binds them.
     */
    @Override
    public void onGroupLastVoiceUpdated(final TalkGroup group) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int first = groupListView.getFirstVisiblePosition();
                    int last = groupListView.getLastVisiblePosition();
                    // Example: first visible position 5, last 9, group at index 7 gives child 7 -
                    // 5 = 2. A group missing from the list gives -1, which is below first, so
                    // nothing is done.
                    int pos = groups.indexOf(group);
                    if (pos < first || pos > last) {
                        // not visible
                        return;
                    }

                    View v = groupListView.getChildAt(pos - first);

                    TextView textView = (TextView) v.findViewById(R.id.tvlastVoiceReceivedDate);

                    String date = MissedPttStore.getLastVoiceDate(getActivity(), group.getId());
                    String time = MissedPttStore.getLastVoiceTime(getActivity(), group.getId());

                    // An empty stored time leaves the date alone, with no trailing comma.
                    if (time.length() > 0)
                        textView.setText(date + ", " + time);
                    else
                        textView.setText(date);

                    MissedPttStore.getMissedCount(getActivity(),group.getId());
                }
            });
        }
    }

    /**
     * Redraws the voice status icon, group name and speaker name of every visible row through
     * GroupListAdapter.updateVoiceStatus, which reads the service for each group id.
     */
    @Override
    public void refreshGroupVoiceStatus() {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Holds the activity's monitor while walking the rows.
                    synchronized (getActivity()) {
                        for (int pos = 0; pos < groups.size(); pos++) {
                            // if not visible ignore the other positions
                            int first = groupListView.getFirstVisiblePosition();
                            int last = groupListView.getLastVisiblePosition();
                            if (pos < first || pos > last) {
                                continue;
                            }

                            View v = groupListView.getChildAt(pos - first);

                            ImageView statusImage = (ImageView) v.findViewById(R.id.tvVoiceStatus);
                            TextView groupTextView = (TextView) v.findViewById(R.id.tvGroupName);
                            TextView nameTextView = (TextView) v.findViewById(R.id.tvSpeaking);

                            GroupListAdapter.updateVoiceStatus(getActivity(), getPushToTalkService(), statusImage, groupTextView, nameTextView, groups.get(pos).getId());
                        }
                    }
                }
            });
        }}

    /**
     * Builds the view wiring once: receivers, view lookups, listeners, telephony listening and
     * broadcast registration. The fields assigned here are used by every later lifecycle method.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        microphoneStateReceiver = new MicrophoneStateReceiver();
        groupUpdateReceiver = new GroupUpdateReceiver();
        socketStateReceiver = new SocketStateReceiver();

        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        micImage = (ImageView) getView().findViewById(R.id.ibMic);
        recordingStatusText = (TextView) getView().findViewById(R.id.tvRecordingStatus);
        // Press and release of the microphone image map directly to starting and stopping a talk
        // session for the current transport config.
        micImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getPushToTalkService() == null) {
                    return true;
                }

                // Mic state 2 ignores touches entirely, so a press while someone else speaks never
                // starts a session.
                switch (getPushToTalkService().getMicState()) {
                    // microphone is disabled while someone else is speaking
                    case 2:
                        break;
                    default:
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // start transmitting voice to the group
                                getPushToTalkService().startTalkSession(getRootApplication().getTransportConfig());
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                // stop transmitting voice to the group
                                getPushToTalkService().stopTalkSession(getRootApplication().getTransportConfig());
                                break;
                            default:
                                break;
                        }
                        break;
                }
                // Returns true on every event, including ACTION_DOWN, so the view keeps receiving
                // the later ACTION_UP or ACTION_CANCEL that stops the session.
                return true;
            }
        });
        // The banner button clears the DND preference through onDndBannerClick.
        dndBanner = (LinearLayout) getView().findViewById(R.id.llDndBanner);
        ((Button) getView().findViewById(R.id.btDndBanner)).setOnClickListener(this::onDndBannerClick);
        listViewDisabler = (FrameLayout) getView().findViewById(R.id.flListViewDisabler);
        groupListView = (ListView) getView().findViewById(R.id.lvGroup);
        groupListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Selecting a row marks its missed PTT messages as read, makes that group the active
        // transport config, highlights it and sets the microphone back to idle (state 0).
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MissedPttStore.setMissedCount(getActivity(), groups.get(position).getId(), 0);
                ((RootMainActivity) getActivity()).updateMissedPttBadge();
                // The transport config is the service's own entry for this group id, so
                // populateGroupList can find it again later with indexOf.
                getRootApplication().setTransportConfig(getPushToTalkService().getGroups().get(groups.get(position).getId()));
                selectGroup(position);
                getPushToTalkService().setMicrophoneState(0);
            }
        });
        loadingAddressesOverlay = (FrameLayout) getView().findViewById(R.id.flLoadingAddresses);
        loadingProgress = (ProgressBar) getView().findViewById(R.id.pbLoadingAddresses);
        loadingFailedText = (TextView) getView().findViewById(R.id.tvLoadingFailed);
        noGroupText = (TextView) getView().findViewById(R.id.tvNoGroup);
        callingOverlay = (FrameLayout) getView().findViewById(R.id.flCalling);
        disconnectedOverlay = (FrameLayout) getView().findViewById(R.id.flDisconnected);

        bluetoothButton = (FloatingActionButton) getView().findViewById(R.id.fabBluetooth);


        // The button starts hidden unless the feature flag enables it; Bluetooth broadcasts and
        // updateBluetoothButtonState can still show it later.
        if (FeatureSupport.INSTANCE.isBluetoothButtonEnabled()) {
            bluetoothButton.setVisibility(View.VISIBLE);
        }


        // The first icon reflects whether Bluetooth SCO audio is already on before any broadcast
        // arrives.
        updateBluetoothButton(((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).isBluetoothScoOn());

        bluetoothButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.tag(TAG).debug("start BluetoothSCO in Bluetooth Button Click");
                // A tap only asks the audio router for Bluetooth; the icon changes later, when
                // ACTION_AUDIO_STATE_CHANGED arrives.
                AudioRouteManager.audioRouter.routeToBluetooth(null, false);
            }
        });

        mTelephonyManager = (TelephonyManager) getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE);

        phoneStateListener = new PhoneCallStateListener();

        // Call-state listening needs the permission with code 12; without it updateCallingOverlay
        // ignores the telephony call state.
        if (PermissionChecker.hasPermission(requireContext(), 12))
            mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Microphone and group-update broadcasts carry their payloads as string extras, which the
        // receivers parse.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MicrophoneStateBroadcast");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(microphoneStateReceiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("GroupUpdateBroadcast");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(groupUpdateReceiver, intentFilter2);

        IntentFilter intentFilter3 = new IntentFilter("com.welsanor.ptt.socket.state.changed.broadcast");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(socketStateReceiver, intentFilter3);

        // The two ACL actions are registered together with the adapter and headset actions.
        IntentFilter intentFilterForBluetooth = new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        intentFilterForBluetooth.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilterForBluetooth.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilterForBluetooth.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilterForBluetooth.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        getActivity().registerReceiver(bluetoothStateReceiver, intentFilterForBluetooth);

        // Lets the fragment react once the application has bound the PTT service, which may happen
        // after this view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pttServiceReceiver, new IntentFilter("com.welsanor.frsipmobile.application.PTT_SERVICE_CONNECTED_BROADCAST"));

    }

    /**
     * Undoes the registrations made in onActivityCreated. The system receiver goes through the
     * activity, the others through LocalBroadcastManager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(microphoneStateReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(groupUpdateReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(socketStateReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pttServiceReceiver);

        getActivity().unregisterReceiver(bluetoothStateReceiver);
        Logger.debug("unregisterReceiver BluetoothConnectionStateReceiver");

        // LISTEN_NONE stops telephony callbacks. Clearing the field stops a second onDestroy pass
        // from calling listen again.
        if (phoneStateListener != null) {
            mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    /**
     * Stops group callbacks and the refresh timer first, then ends any active talk session so the
     * microphone does not keep transmitting after the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        stopCallbacks();

        if (getPushToTalkService() != null && getPushToTalkService().isTalking()) {
            getPushToTalkService().stopTalkSession(getRootApplication().getTransportConfig());
        }
        LinphoneManager.removeListener(this);
    }

    /**
     * Rebuilds the group list from the service's map and restores the selection of the current
     * transport config. It does nothing until both the service and a transport config exist.
     */
    public final void populateGroupList() {
        if (getPushToTalkService() == null || getRootApplication().getTransportConfig() == null) {
            return;
        }

        groups = new ArrayList<>(getPushToTalkService().getGroups().values());
        // indexOf gives -1 (AdapterView.INVALID_POSITION) when the transport config is no longer
        // among the groups, and selectGroup then returns early.
        final int selectedIndex = groups.indexOf(getRootApplication().getTransportConfig());
        GroupListAdapter adapter = new GroupListAdapter(getActivity(), getPushToTalkService(), R.layout.multicast_listview_child_layout, groups, selectedIndex, this);
        groupListView.setAdapter(adapter);
        groupListView.setItemChecked(selectedIndex, true);

        // wait until the ListView populates the view before selecting the restored TransportConfig
        if (groups.size() > 0) {
            // Posted because the ListView creates its child rows only after the next layout pass;
            // selecting right away would find no row to highlight.
            groupListView.post(new Runnable() {
                @Override
                public void run() {
                    selectGroup(selectedIndex);
                }
            });
        }
    }

    /**
     * Highlights one group: resets every visible row, styles the selected row in white bold if it
     * is on screen, and refreshes that group's unread count, last-voice date and the group states.
     */
    public final void selectGroup(final int selectedIndex) {
        if (selectedIndex == AdapterView.INVALID_POSITION) {
            return;
        }

        // Clearing first removes the highlight left on the previously selected row.
        clearGroupHighlights();

        // if not visible ignore the other positions
        int first = groupListView.getFirstVisiblePosition();
        int last = groupListView.getLastVisiblePosition();
        // Example: first visible 3, last 8, selectedIndex 5 styles child 2; selectedIndex 10
        // styles nothing, but the adapter still records the selection.
        if (selectedIndex >= first && selectedIndex <= last) {
            View v = groupListView.getChildAt(selectedIndex - first);
            v.setBackgroundResource(R.drawable.multicast_child_background_pressed);
            TextView groupTextView = (TextView) v.findViewById(R.id.tvGroupName);
            TextView nameTextView = (TextView) v.findViewById(R.id.tvSpeaking);
            TextView unReadText = (TextView) v.findViewById(R.id.tvUnreadCount);
            TextView dateTextView = (TextView) v.findViewById(R.id.tvlastVoiceReceivedDate);
            ImageView imageP2P = (ImageView) v.findViewById(R.id.ivMic);
            groupTextView.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
            nameTextView.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
            unReadText.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
            dateTextView.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
            groupTextView.setTypeface(groupTextView.getTypeface(), Typeface.BOLD);
            nameTextView.setTypeface(nameTextView.getTypeface(), Typeface.BOLD);
            unReadText.setTypeface(unReadText.getTypeface(), Typeface.BOLD);
            dateTextView.setTypeface(dateTextView.getTypeface(), Typeface.BOLD);
        }

        ((GroupListAdapter) groupListView.getAdapter()).setSelectedPosition(selectedIndex);
        // selectedIndex has already been checked against INVALID_POSITION, so it indexes groups
        // directly.
        updateUnreadCount(groups.get(selectedIndex));
        onGroupLastVoiceUpdated(groups.get(selectedIndex));
        refreshGroupStates();
    }

    /**
     * Resets every visible child to the normal background, the ptt_text_color color state list and
     * the normal typeface, undoing the bold white styling applied by selectGroup.
     */
    public final void clearGroupHighlights() {
        for (int i = 0; i < groupListView.getChildCount(); i++) {
            View v = groupListView.getChildAt(i);
            v.setBackgroundResource(R.drawable.multicast_child_background);
            TextView groupTextView = (TextView) v.findViewById(R.id.tvGroupName);
            TextView nameTextView = (TextView) v.findViewById(R.id.tvSpeaking);
            TextView unReadText = (TextView) v.findViewById(R.id.tvUnreadCount);
            TextView dateTextView = (TextView) v.findViewById(R.id.tvlastVoiceReceivedDate);
            ImageView imageP2P = (ImageView) v.findViewById(R.id.ivMic);
            groupTextView.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.ptt_text_color));
            nameTextView.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.ptt_text_color));
            unReadText.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.ptt_text_color));
            dateTextView.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.ptt_text_color));
            groupTextView.setTypeface(null, Typeface.NORMAL);
            nameTextView.setTypeface(null, Typeface.NORMAL);
            unReadText.setTypeface(null, Typeface.NORMAL);
            dateTextView.setTypeface(null, Typeface.NORMAL);
        }

    }

    /**
     * Service callback: when the group that started talking is the checked one, the microphone
     * goes to state 2 so the local user cannot press to talk over it.
     */
    @Override
    public void onGroupTalkStarted(TalkGroup group) {

        if (groupListView != null && groupListView.getCheckedItemPosition() == ListView.INVALID_POSITION) {
            return;
        }
        // Groups are compared by id, not by object, so an equal group from a newer snapshot still
        // matches.
        if (getPushToTalkService() != null && groups.get(groupListView.getCheckedItemPosition()).getId().equals(group.getId())) {
            if (getPushToTalkService().getMicState() != 2) {
                getPushToTalkService().setMicrophoneState(2);
            }
        }
    }

    /**
     * When talk ends in the checked group, the microphone returns to idle (state 0). Events for
     * other groups are ignored.
     */
    @Override
    public void onGroupTalkEnded(TalkGroup group) {
        if (groupListView != null && groupListView.getCheckedItemPosition() == ListView.INVALID_POSITION) {
            return;
        }
        if (getPushToTalkService() != null && groups.get(groupListView.getCheckedItemPosition()).getId().equals(group.getId())) {
            getPushToTalkService().setMicrophoneState(0);
        }
    }

    /**
     * Shows the overlay with the failure text instead of the spinner and makes a tap on it retry
     * through onClick.
     */
    public final void showFailedLoading() {
        loadingProgress.setVisibility(View.GONE);
        noGroupText.setVisibility(View.GONE);
        loadingFailedText.setVisibility(View.VISIBLE);
        loadingAddressesOverlay.setVisibility(View.VISIBLE);
        loadingAddressesOverlay.setOnClickListener(this);
    }

    /**
     * The only click source is the failed-loading overlay. It swaps the failure text for the
     * spinner and asks the service to reconnect, passing 0 to scheduleReconnect.
     */
    @Override
    public void onClick(View v) {
        if (getPushToTalkService() == null) {
            return;
        }

        // try to reconnect
        loadingProgress.setVisibility(View.VISIBLE);
        loadingFailedText.setVisibility(View.GONE);
        // The listener is removed so repeated taps during a reconnect do not schedule more
        // reconnects; showFailedLoading sets it again if the reload fails.
        loadingAddressesOverlay.setOnClickListener(null);
        getPushToTalkService().scheduleReconnect(0);
    }

    /**
     * Registers this fragment for group events, shows either the list or the no-group message,
     * rebuilds the list and starts the 30-second refresh. It needs a bound service and does
     * nothing without one.
     */
    public final void startCallbacks() {
        if (getPushToTalkService() == null) {
            return;
        }

        if (getPushToTalkService().getGroups().size() > 0) {
            // Group events are registered only when groups exist; with none, the overlay stays up
            // with the no-group text and no spinner.
            getPushToTalkService().notifyGroupsEvent(this);
            noGroupText.setVisibility(View.GONE);
            loadingAddressesOverlay.setVisibility(View.GONE);
        } else {
            noGroupText.setVisibility(View.VISIBLE);
            loadingAddressesOverlay.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
        }
        populateGroupList();

        // Paired with removeCallbacks in stopCallbacks, which GroupUpdateReceiver and onPause call
        // before a new startCallbacks.
        handler.postDelayed(refreshRunnable, 30000);
    }

    /**
     * Reverses startCallbacks: passes null to stop group events, cancels the refresh and puts back
     * the loading overlay with its spinner until startCallbacks or showFailedLoading replaces it.
     */
    public final void stopCallbacks() {
        if (getPushToTalkService() != null) {
            getPushToTalkService().notifyGroupsEvent(null);
        }

        handler.removeCallbacks(refreshRunnable);
        loadingAddressesOverlay.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        loadingFailedText.setVisibility(View.GONE);
        noGroupText.setVisibility(View.GONE);
    }

    /**
     * Works out a voice state for each group from the service's queue of group ids and the value
     * stored before, then stores it and redraws the rows. States: 0 not in the queue, 1 queued but
     * not playing, 2 at the head of the queue while the user is not talking.
     */
    public final void refreshGroupStates() {
        if (groups == null || getPushToTalkService() == null) {
            return;
        }

        BlockingQueue<String> groupsQueue = getPushToTalkService().getGroupQueue();

        // An empty group map or no queue leaves the stored states untouched.
        if (getPushToTalkService().getGroups().size() == 0 || groupsQueue == null) {
            return;
        }


        // An empty queue means no group is waiting or playing, so every group is reset to 0.
        if (groupsQueue.isEmpty()) {
            for (TalkGroup g : groups) {
                String topGroup = g.getId();
                MissedPttStore.setGroupState(getActivity(), topGroup, 0);
            }
            refreshGroupVoiceStatus();
            return;
        }
        // Example: queue [A, B], user not talking, all stored 0. A is the head, so it becomes 2; B
        // is queued behind A, so it becomes 1; C is not queued and stays 0.
        for (TalkGroup g : groups) {
            String topGroup = g.getId();
            int stored = MissedPttStore.getGroupState(getActivity(), topGroup);
            // From 0, a queued group becomes 1, or 2 when it is the head and the user is not
            // talking; a head group while talking becomes 1.
            if (stored == 0) {
                if (!groupsQueue.contains(topGroup)) {
                    stored = 0;
                } else {
                    if (!groupsQueue.peek().equals(topGroup)) {
                        stored = 1;
                    } else {
                        if (getPushToTalkService().isTalking()) {
                            stored = 1;
                        } else {
                            stored = 2;
                        }
                    }
                }
            } else if (stored == 1) {
                // From 1, a group that is still queued but not the head keeps 1; leaving the queue
                // drops it to 0.
                if (!groupsQueue.peek().equals(topGroup)) {
                    if (!groupsQueue.contains(topGroup)) {
                        stored = 0;
                    }
                } else {
                    if (getPushToTalkService().isTalking()) {
                        stored = 1;
                    } else {
                        stored = 2;
                    }
                }
            } else if (stored == 2) {
                // From 2, the head group stays 2 even while the user talks; losing the head gives
                // 1 if still queued, else 0.
                if (!groupsQueue.peek().equals(topGroup)) {
                    if (groupsQueue.contains(topGroup)) {
                        stored = 1;
                    }
                    else {
                        stored = 0;
                    }
                }
            }
            // Any stored value other than 0, 1 or 2 is written back unchanged.
            MissedPttStore.setGroupState(getActivity(), topGroup, stored);
        }
        refreshGroupVoiceStatus();
    }

    /**
     * Rebinds every visible row every 30 seconds so time-based row text stays current, then
     * reposts itself until stopCallbacks removes it.
     */
    public class RefreshRunnable implements Runnable {

        @Override
        public void run() {
            if (groupListView != null && groupListView.getAdapter() != null) {
                ((GroupListAdapter) groupListView.getAdapter()).notifyDataSetChanged();
            }
            // Reposted even when the list or adapter is missing, so the cycle continues until
            // removeCallbacks.
            handler.postDelayed(this, 30000);
        }

    }

    /**
     * Receives microphone state changes from the service; the state arrives as a string extra
     * named micState.
     */
    public class MicrophoneStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("MicrophoneStateBroadcast")) {
                if (isAdded()) {
                    // The isAdded check keeps broadcasts received while detached from touching
                    // views or resources.
                    updateMicrophoneState(Integer.parseInt(intent.getStringExtra("micState")));
                }
            }
        }
    }

    /**
     * Returns null when the fragment has no activity or the application has no service; callers
     * check this before each use.
     */
    public final PushToTalkService getPushToTalkService() {
        if (getRootApplication() == null) {
            return null;
        }

        return getRootApplication().getPushToTalkService();
    }

    /**
     * Reached through the activity, so it is null before attach and after detach.
     */
    public final RootApplication getRootApplication() {
        return getActivity() != null ? (RootApplication) getActivity().getApplication() : null;
    }

    /**
     * Sets the status text, microphone image and list blocker for a microphone state and then
     * refreshes the checked row. It needs groups, a service, the list, at least one group and a
     * checked item, and does nothing without them.
     */
    public void updateMicrophoneState(int newState) {
        Logger.debug("setMicrophoneState:" + newState);
        PushToTalkService pushToTalkService = getPushToTalkService();
        if(groups != null && pushToTalkService != null && groupListView!=null ){
            if (getPushToTalkService().getGroups().size() == 0 || groupListView.getCheckedItemPosition() == ListView.INVALID_POSITION) {
                return;
            }
            String talkerName = pushToTalkService.getGroupTalker(groups.get(groupListView.getCheckedItemPosition()).getId());
            // Names longer than 22 characters are cut to their first 23 characters plus "...": a
            // 30-character name becomes 26 characters.
            if (talkerName != null && talkerName.length() > 22) {
                talkerName = talkerName.substring(0, 23) + "...";
            }

            String statusIdle = getString(R.string.ptt_idle);
            String statusPttSomething = getString(R.string.ptt_speaking, talkerName);
            String statusYouAreTalking = getString(R.string.ptt_you_are_talking);
            String statusWaitingToTalk = getString(R.string.ptt_preparing_to_talk);

            // States follow the service's microphone state codes; any code outside 0 to 5 leaves
            // the views as they were but still refreshes the rows below.
            switch (newState) {
                // idle
                case 0:
                    recordingStatusText.setText(statusIdle);
                    micImage.setImageResource(R.drawable.microphone_normal_image);
                    listViewDisabler.setVisibility(View.GONE);
                    break;
                // talking
                case 1:
                    recordingStatusText.setText(statusYouAreTalking);
                    micImage.setImageResource(R.drawable.microphone_talking_animation);
                    ((AnimationDrawable) micImage.getDrawable()).start();
                    listViewDisabler.setVisibility(View.VISIBLE);
                    break;
                // someone else is speaking
                case 2:
                    recordingStatusText.setText(statusPttSomething);
                    micImage.setImageResource(R.drawable.microphone_disabled_image);
                    listViewDisabler.setVisibility(View.GONE);
                    break;
                // preparing to talk
                case 3:
                    recordingStatusText.setText(statusWaitingToTalk);
                    micImage.setImageResource(R.drawable.microphone_preparation_animation);
                    ((AnimationDrawable) micImage.getDrawable()).start();
                    listViewDisabler.setVisibility(View.VISIBLE);
                    break;
                // Shows the speaker text like state 2 but leaves the microphone image as it was.
                case 4:
                    recordingStatusText.setText(statusPttSomething);
                    listViewDisabler.setVisibility(View.GONE);
                    break;
                // network error
                case 5:
                    recordingStatusText.setText(statusIdle);
                    listViewDisabler.setVisibility(View.GONE);
                    // A network error resets the text to idle and reports the error once per
                    // broadcast.
                    Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
                    break;
            }
            // After the state change, refreshes the voice icons, unread count and last-voice date
            // of the checked group.
            refreshGroupVoiceStatus();
            updateUnreadCount(groups.get(groupListView.getCheckedItemPosition()));
            onGroupLastVoiceUpdated(groups.get(groupListView.getCheckedItemPosition()));
        }
    }

    /**
     * Reacts to a group list reload by the service: callbacks always stop first, so the refresh is
     * never posted twice, then restart on success or show the retry overlay on failure.
     */
    public class GroupUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            stopCallbacks();

            // The result is a string extra; a missing extra or anything other than "true", in any
            // case, counts as a failure.
            if (Boolean.parseBoolean(intent.getStringExtra("GroupUpdateBroadcastResult"))) {
                startCallbacks();
            } else {
                showFailedLoading();
            }
        }
    }

    /**
     * Shows the disconnected overlay when the socket drops and redraws the microphone state and
     * group states for either outcome.
     */
    public class SocketStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, so the disconnected overlay is shown.
            boolean isConnected = intent.getBooleanExtra("com.welsanor.ptt.socket.state.is.connected.key", false);
            disconnectedOverlay.setVisibility(isConnected ? View.GONE : View.VISIBLE);
            if (getPushToTalkService() != null) {
                updateMicrophoneState(getPushToTalkService().getMicState());
            }
            refreshGroupStates();
        }
    }

    /**
     * Handles the service becoming bound. It starts callbacks only when the service's web socket
     * is already open; a missing socket waits for later broadcasts, and a closed one shows the
     * disconnected overlay.
     */
    public class PttServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null || !intent.getAction().equals("com.welsanor.frsipmobile.application.PTT_SERVICE_CONNECTED_BROADCAST")) {
                return;
            }

            if (getPushToTalkService() == null) {
                Logger.error("PushToTalkServiceConnectedReceiver received. getPlayerService still null. Should not occur.");
                return;
            }

            if (getPushToTalkService().getWebSocket() == null) {
                Logger.debug("PushToTalkServiceConnectedReceiver received. web socket is null. do nothing and wait for the web socket to be created and connected.");
            } else if (getPushToTalkService().getWebSocket().getState() == WebSocketState.OPEN) {
                Logger.debug("PushToTalkServiceConnectedReceiver received. WebSocketState.OPEN. startCallBacks()");
                // An open socket with no groups is treated as a failed load, the same as in
                // onResume.
                if (getPushToTalkService().getGroups().size() > 0) {
                    startCallbacks();
                } else {
                    showFailedLoading();
                }
            } else if (getPushToTalkService().getWebSocket().getState() == WebSocketState.CLOSED) {
                Logger.debug("PushToTalkServiceConnectedReceiver received. WebSocketState.CLOSED. failedFetchingAddresses()");
                disconnectedOverlay.setVisibility(View.VISIBLE);
            } else {
                Logger.debug("PushToTalkServiceConnectedReceiver received. WebSocketState other state. do nothing.");
            }
        }
    }

    /**
     * Shows the missed PTT count badge on the group's row, posted to the UI thread. Only visible
     * rows change, the same way as in onGroupLastVoiceUpdated.
     */
    @Override
    public void updateUnreadCount(final TalkGroup group) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int first = groupListView.getFirstVisiblePosition();
                    int last = groupListView.getLastVisiblePosition();
                    int pos = groups.indexOf(group);
                    if (pos < first || pos > last) {
                        // not visible
                        return;
                    }

                    View v = groupListView.getChildAt(pos - first);

                    TextView textView = (TextView) v.findViewById(R.id.tvUnreadCount);

                    // A count of 0 hides the badge instead of showing "0"; a count of 3 shows "3".
                    if (MissedPttStore.getMissedCount(getActivity(), group.getId()) == 0) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setText("" + MissedPttStore.getMissedCount(getActivity(), group.getId()));
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Any Linphone call state change re-evaluates whether the calling overlay covers the screen.
     */
    @Override
    public void onCallStateChanged2(Call call, Call.State state, String s) {
        updateCallingOverlay();
    }

    /**
     * Telephony callback registered through mTelephonyManager; it ignores calls while the fragment
     * is not attached.
     */
    public class PhoneCallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (!isAdded()) {
                return;
            }

            updateCallingOverlay();
        }
    }

    /**
     * Covers the push-to-talk screen while the user is in another call. Either an active Linphone
     * call or, when the permission with code 12 is granted, a non-idle telephony call state shows
     * the overlay.
     */
    public final void updateCallingOverlay() {
        // Counts as no call when Linphone is not initialised, has no core, or the core lists zero
        // calls.
        boolean userNotInAnotherCall = !LinphoneManager.isInitialized() || LinphoneManager.getCore() == null || BroadcastSender.getCalls(LinphoneManager.getCore()).size() == 0;
        // Without the permission the telephony state is not read, so only Linphone calls can show
        // the overlay. Example: no Linphone call, permission granted, phone ringing gives visible.
        if (userNotInAnotherCall && (!PermissionChecker.hasPermission(getContext(), 12)
                || mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)) {
            callingOverlay.setVisibility(View.GONE);
        } else {
            callingOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Broadcast receiver for Bluetooth connection events
     */
    public class BluetoothConnectionStateReceiver extends BroadcastReceiver {

        /**
         * Maps Bluetooth broadcasts to the button: the adapter switch and headset connection
         * change its visibility, and SCO audio connect or disconnect changes its icon.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug("Bluetooth Action : %s", action);
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // check the master switch on Bluetooth
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // Other adapter states, such as turning on or off, leave the button as it is.
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger.debug("Bluetooth state : STATE_OFF");
                        bluetoothButton.setVisibility(View.GONE);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Logger.debug("Bluetooth state : STATE_ON");
                        updateBluetoothButtonState();
                        break;
                }
            } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                // A connected headset shows the button and then runs the full state check, which
                // may route audio to Bluetooth.
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
                switch (state) {
                    case BluetoothHeadset.STATE_DISCONNECTED:
                        bluetoothButton.setVisibility(View.GONE);
                        break;
                    case BluetoothHeadset.STATE_CONNECTED:
                        bluetoothButton.setVisibility(View.VISIBLE);
                        updateBluetoothButtonState();
                        break;
                }
            } else if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
                // States other than connected and disconnected leave isBluetoothOn false, which
                // shows the disabled icon.
                int audioScoState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                boolean isBluetoothOn = false ;
                switch (audioScoState) {
                    case BluetoothHeadset.STATE_AUDIO_DISCONNECTED :
                        isBluetoothOn = false ;
                        break;
                    case BluetoothHeadset.STATE_AUDIO_CONNECTED :
                        isBluetoothOn = true ;
                        break;
                }
                updateBluetoothButton(isBluetoothOn);
            }

        }
    }




    /**
     * Updates the Bluetooth button from the adapter and headset state
     */
    public final void updateBluetoothButtonState(){
        Logger.debug("update Bluetooth Button");
        // The button is shown only when an adapter exists, is enabled and a headset is connected;
        // in that case it is shown regardless of the feature flag checked in onActivityCreated.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()){
            Logger.debug("Bluetooth Adapter isEnabled");
            if (AppUtils.isBluetoothConnected(getActivity())){
                Logger.debug("Bluetooth Headset Connected");
                // Starts with the disabled icon; the SCO check below sets the final icon.
                bluetoothButton.setImageResource(R.drawable.ic_bluetooth_disabled);
                bluetoothButton.setVisibility(View.VISIBLE);

                AudioManager audiomanage = (AudioManager) getContext().getSystemService
                        (Context.AUDIO_SERVICE);

                try {
                    // When the headset controls push-to-talk, audio is routed to Bluetooth
                    // straight away; failures are logged so the button is still updated.
                    if (AppUtils.isPttHeadsetControlled(getContext())) {
                        Logger.tag(TAG).debug("start bluetooth in BluetoothConnectionStateReceiver");
                        AudioRouteManager.audioRouter.routeToBluetooth(null, false);
                        updateBluetoothButton(audiomanage.isBluetoothScoOn());
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
                // Always re-reads SCO state after the try, so the icon is right even when routing
                // threw.
                updateBluetoothButton(audiomanage.isBluetoothScoOn());
            }
            else {
                Logger.error("Bluetooth Headset not Connected");
                bluetoothButton.setVisibility(View.GONE);
            }
        }
        else {
            Logger.debug("Bluetooth Adapter isDisabled");
            bluetoothButton.setVisibility(View.GONE);
        }
    }


    /**
     * update the bluetooth button
     * @param isOn whether Bluetooth SCO audio is on
     */
    public final void updateBluetoothButton(boolean isOn) {
        // Sets the Bluetooth icon and tint: the enabled icon with login_bg when SCO audio is on,
        // else the disabled icon with login_bg_pressed.
        Logger.debug("set Bluetooth Button : %s", isOn);
        if (isOn) {
            bluetoothButton.setImageResource(R.drawable.ic_bluetooth);
            AppUtils.tintDrawable(bluetoothButton.getDrawable(),
                    ContextCompat.getColor(getActivity(), R.color.login_bg));
        } else {
            bluetoothButton.setImageResource(R.drawable.ic_bluetooth_disabled);
            AppUtils.tintDrawable(bluetoothButton.getDrawable(),
                    ContextCompat.getColor(getActivity(), R.color.login_bg_pressed));
        }
    }

    /**
     * Turns DND off from the banner. Writing the preference keeps the banner hidden on the next
     * onResume too.
     */
    private void onDndBannerClick(View view) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("preference_push_to_talk_dnd", false).apply();
        dndBanner.setVisibility(View.GONE);
    }

}
