/*
 * Owns the app's single SIP core and ties it to Android audio, telephony and preferences.
 * getOrCreate builds the one instance: its constructor gathers system services and file paths, and
 * startCore copies raw resources, rewrites the config files, creates and configures the core and
 * registers broadcast receivers. destroy stops the core and clears the instance, after which
 * getCoreSafe returns null. Core events arrive on coreListener, which rings, beeps, routes audio,
 * logs calls and clears per-call state, then forwards each event through CoreCallbackDelegate to
 * the composite listener and to the static listener lists. Ringing state is shared across
 * handleRinging, the two ringing starters, stopRinging and the volume save and restore helpers
 * through fields such as ringing, ringtoneLevel, ringStreamType and the saved volumes, where -1
 * means nothing saved.
 */
package com.welsanor.call;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.welsanor.call.broadcast.receivers.KeepAliveReceiver;
import com.welsanor.frsiplibrary.applications.FrsipApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.linphone.HeadsetActionReceiver;
import org.linphone.core.Address;
import org.linphone.core.AudioDevice;
import org.linphone.core.AuthInfo;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallParams;
import org.linphone.core.Config;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.CoreException;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Event;
import org.linphone.core.Factory;
import org.linphone.core.GlobalState;
import org.linphone.core.InfoMessage;
import org.linphone.core.LogCollectionState;
import org.linphone.core.LogLevel;
import org.linphone.core.LoggingService;
import org.linphone.core.LoggingServiceListener;
import org.linphone.core.MediaEncryption;
import org.linphone.core.PayloadType;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.core.SubscriptionState;
import org.linphone.core.TransportType;
import org.linphone.core.Transports;
import org.linphone.core.VideoActivationPolicy;
import org.linphone.mediastream.Version;
import org.linphone.mediastream.video.capture.hwconf.Hacks;

import unnamed.AccountInfo;
import unnamed.AccountPrefs;
import unnamed.ActionsHolder;
import unnamed.AppUtils;
import unnamed.AudioHacks;
import unnamed.AudioModeHelper;
import unnamed.AudioRouteManager;
import unnamed.BroadcastSender;
import unnamed.CallHistoryManager;
import unnamed.CallLogEntry;
import unnamed.CallRateHelper;
import unnamed.CodecSettings;
import unnamed.ManagerConfig;
import unnamed.DateFormatter;
import unnamed.DeviceUtils;
import unnamed.HeaderStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger;
import unnamed.PermissionChecker;
import unnamed.RingerSettings;
import unnamed.VideoInfoListener;

/**
 * Holds the process-wide manager in the static instance field. Most static helpers read that field
 * and return a neutral value (false, true or null) when no manager exists, so they can be called
 * before getOrCreate or after destroy.
 */
public final class LinphoneManager {

    /**
     * Set by getOrCreate and cleared in stopCore's finally block. getInstance and getCore read it
     * under the class lock; the other static helpers read it without locking.
     */
    public static LinphoneManager instance;
    /**
     * Shared AudioHacks object, replaced each time a manager is constructed. Its needsSoftVolume
     * answer joins Hacks.needSoftvolume in deciding whether a volume step is applied once a call
     * connects.
     */
    public static AudioHacks mediaCache;
    /**
     * True from destroy until the next constructor run. While it is true, getCoreSafe logs a
     * warning with a stack trace and returns null instead of a core.
     */
    public static boolean destroyed;
    /**
     * Last proximity reading: true when an object is near. updateActivitiesDimming applies it to
     * every registered activity.
     */
    public static boolean screenDimmed;
    /**
     * Listeners are matched by interface at dispatch time through getListenersOfType, so one
     * object receives registration, call state or call message events according to the interfaces
     * it implements.
     */
    public static List<CallListener> listeners = new ArrayList<>();
    public static List<CallListener.InfoListener> uiListeners = new ArrayList<>();
    public static List<VideoInfoListener> videoInfoListeners = new ArrayList<>();
    /**
     * Activities whose windows the proximity listener dims and hides; each entry receives every
     * new dimming state.
     */
    public static Set<Activity> activities = new HashSet<>();
    /**
     * Proximity sensor callback: each reading recomputes screenDimmed and pushes it to all
     * activities in the set.
     */
    public static SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // A reading with a zero timestamp is dropped, leaving the dimming state as it was.
            if (event.timestamp == 0L) {
                return;
            }
            screenDimmed = isProximityNear(event);
            updateActivitiesDimming();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public boolean inCall;
    public boolean outgoingCall;
    public boolean playbackActive;
    /**
     * Set when an incoming call starts ringing. Later state changes compare against it to decide
     * whether to stop ringing or beeping.
     */
    public Call currentCall;
    public MediaPlayer mediaPlayer;
    public Ringtone ringtone;
    public ToneGenerator beepTone;
    public ToneGenerator endCallTone;
    public boolean beeping;
    /**
     * Maximum SIP call count kept aside while a GSM call runs. Zero means nothing is kept;
     * restoreMaxCalls writes a nonzero value back to the core and then zeroes it.
     */
    public int savedMaxCalls;
    /**
     * True while the telephony call state is not idle, as written by setGsmCallActive and
     * refreshGsmCallState.
     */
    public boolean gsmCallActive;
    public ITelephony telephony;
    /**
     * True while ringing is active. ringLoop polls it every two seconds, and stopRinging returns
     * at once when it is false.
     */
    public boolean ringing;
    /**
     * Tracks a granted transient voice-call focus, so requestAudioFocus asks only once and
     * resetAudio abandons focus only when it is held.
     */
    public boolean audioFocusHeld;
    public Core core;
    public boolean gsmRinging;
    public AddressInput pendingInput;
    /**
     * Built in startCore. On Android O and later, ringing and beeping post it with a one second
     * delay instead of vibrating at once.
     */
    public Runnable vibrateRunnable;
    public boolean debugMode = false;
    /**
     * When true, incoming calls read the X-NC-Ringtone header into ringtoneLevel. Ringing then
     * either raises the chosen stream to its maximum or puts the saved levels back.
     */
    public boolean healthCareFeature = false;
    /**
     * Previous call state seen by coreListener. It is written only at the end of
     * onCallStateChanged, so the code before that point sees the state before the current event.
     */
    public Call.State callState = Call.State.Idle;
    /**
     * Both handlers bind to the looper of the thread that constructs the manager. handler runs the
     * delayed vibration and the forwarded call state events.
     */
    public Handler handler = new Handler();
    public Handler uiHandler = new Handler();
    /**
     * Call ids for which playEndCallTone stays silent. An id is removed once its call's end has
     * been handled, so the suppression covers a single end event.
     */
    public HashSet<String> suppressedCallIds = new HashSet<>();
    /**
     * Level parsed from the X-NC-Ringtone header. Values 2 and 3 mark an urgent ring, which
     * ignores ringSuppressed and may use the alarm stream. Both ringing starters reset it to 0
     * when they finish.
     */
    public int ringtoneLevel = 0;

    /**
     * Maps each liblinphone log level onto the app Logger, using the domain as tag. Debug and
     * Trace go to debug, Message to info, and Warning, Error and Fatal to the matching calls; any
     * other level is dropped.
     */
    public final LoggingServiceListener loggingListener = new LoggingServiceListener() {
        @Override
        public void onLogMessageWritten(LoggingService logService,
                                        String domain, LogLevel lev, String message) {
            if (lev == LogLevel.Debug || lev == LogLevel.Trace) {
                Logger.tag(domain).debug(message);
            } else if (lev == LogLevel.Message) {
                Logger.tag(domain).info(message);
            } else if (lev == LogLevel.Warning) {
                Logger.tag(domain).warn(message);
            } else if (lev == LogLevel.Error) {
                Logger.tag(domain).error(message);
            } else if (lev == LogLevel.Fatal) {
                Logger.tag(domain).fatal(message);
            }
        }
    };

    /**
     * Core callbacks. startCore adds this listener before starting the core, and stopCore removes
     * it.
     */
    public final CoreListenerStub coreListener = new CoreListenerStub() {

        @Override
        public void onAudioDeviceChanged(Core lc, AudioDevice audioDevice) {
            super.onAudioDeviceChanged(lc, audioDevice);
            Logger.debug("[LinphoneManager] onAudioDeviceChanged");
        }

        @Override
        public void onAudioDevicesListUpdated(Core lc) {
            super.onAudioDevicesListUpdated(lc);
            Logger.debug("[LinphoneManager] onAudioDevicesListUpdated");
        }

        @Override
        public void onCallEncryptionChanged(Core lc, Call call, boolean encrypted, String authenticationToken) {
            super.onCallEncryptionChanged(lc, call, encrypted, authenticationToken);
            // Encryption changes go through the delegate, which informs the composite listener
            // first and then every registered CallEventListener.
            callbacks.onCallMessage(call, encrypted, authenticationToken);
        }

        // Central call state handler. Its steps run in a fixed order: call start time bookkeeping,
        // GSM conflict handling, ringing and beeping, per-state audio handling, end of call
        // cleanup, the foreground service start, and forwarding to listeners before callState is
        // updated.
        @Override
        public void onCallStateChanged(Core lc, final Call call, final Call.State cstate, String message) {
            super.onCallStateChanged(lc, call, cstate, message);
            Logger.debug("TAG_VIDEO: DAUDIO, new state [ " + cstate + " ]");

            // The call start time is set on the first change from no calls to some and cleared to
            // 0 when none remain. In server side conference mode the conference calls are counted;
            // otherwise the core's active calls. Example: with start time 0 and one active call,
            // the time becomes now; later events with calls present leave it unchanged.
            if (AppUtils.isServerSideConferenceEnabled(application)) {
                if (BroadcastSender.getConferenceCalls().size() > 0 && CallManager.getInstance().getCallStartTime() == 0L) {
                    CallManager.getInstance().setCallStartTime(System.currentTimeMillis());
                } else if (BroadcastSender.getConferenceCalls().size() == 0 && CallManager.getInstance().getCallStartTime() != 0L) {
                    CallManager.getInstance().setCallStartTime(0L);
                }
            } else if (BroadcastSender.getActiveCalls(lc).size() > 0 && CallManager.getInstance().getCallStartTime() == 0L) {
                CallManager.getInstance().setCallStartTime(System.currentTimeMillis());
            } else if (BroadcastSender.getActiveCalls(lc).size() == 0 && CallManager.getInstance().getCallStartTime() != 0L) {
                CallManager.getInstance().setCallStartTime(0L);
            }

            CallManager.getInstance().onCallEnded(call);

            // When a SIP call connects or starts streaming while a GSM call is active or ringing,
            // the GSM call is ended through telephony. On devices that need software volume, the
            // voice and music streams are then raised by one step.
            if ((cstate == Call.State.Connected || cstate == Call.State.StreamsRunning)
                    && (!isGsmCallIdle() || !isGsmNotRinging())) {
                endCallViaTelephony();
                if (Hacks.needSoftvolume() || mediaCache.needsSoftVolume())
                    adjustVolume(0);
            }

            // An incoming call that replaces another call and is not the core's current call
            // returns here. No ringing, routing, cleanup, listener forwarding or callState update
            // happens for this event.
            if (cstate == Call.State.IncomingReceived && !call.equals(lc.getCurrentCall()) && call.getReplacedCall() != null) {
                // a call replacing another one must not start ringing
                return;
            }
            // Ringing starts on IncomingReceived, and also on IncomingEarlyMedia when the
            // allow_ringing_while_early_media resource is true. The header and acute volume steps
            // run before handleRinging, so ringtoneLevel and the ring stream volume are ready when
            // ringing begins.
            if (cstate == Call.State.IncomingReceived
                    || (cstate == Call.State.IncomingEarlyMedia && resources.getBoolean(R.bool.allow_ringing_while_early_media))) {
                if (healthCareFeature)
                    applyCallRingtoneHeader(call);
                if (DeviceUtils.isAcuteApp()) {
                    applyAcuteRingVolume(call);
                }
                currentCall = call;

                if (call.getDir() == Call.Dir.Incoming) {
                    handleRinging(call);
                }
                outgoingCall = false;

            } else if (call == currentCall && ringing) {
                //previous state was ringing, so stop ringing
                stopRinging();
            } else if (call == currentCall && beeping) {
                // Any other state of the current call first stops ringing if it rings; only when
                // it was not ringing does it stop the busy beep. This is how answering, rejecting
                // or ending a ringing call silences it.
                stopBeep();
            }
            // OutgoingInit takes transient focus on the music stream. Pending state is reset only
            // when this is the core's only call.
            if (cstate == Call.State.OutgoingInit) {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                if (core != null && BroadcastSender.getCalls(core).size() == 1)
                    resetPendingState();
                outgoingCall = false;
            }
            // For the first outgoing call only, audio moves to a wired headset if one is
            // connected, else to bluetooth. With neither, routing is left as it is.
            if (cstate == Call.State.OutgoingProgress && lc.getCallsNb() == 1) {
                if (AudioRouteManager.audioRouter.isHeadsetConnected()) {
                    AudioRouteManager.audioRouter.routeToHeadset(call, true);
                } else if (AudioRouteManager.audioRouter.isBluetoothConnected()) {
                    AudioRouteManager.audioRouter.routeToBluetooth(call, true);
                }
            }
            // Outgoing early media switches to in-call mode before Connected does, so the remote's
            // early audio already uses the call mode.
            if (cstate == Call.State.OutgoingEarlyMedia) {
                AudioModeHelper.setInCallMode(audioManager);
            }
            // On Connected, voice focus is requested and in-call mode is set. Where software
            // volume is needed, both streams are raised one step. playbackActive is cleared.
            if (cstate == Call.State.Connected) {
                requestAudioFocus();
                AudioModeHelper.setInCallMode(audioManager);
                if (Hacks.needSoftvolume() || mediaCache.needsSoftVolume())
                    adjustVolume(0);
                playbackActive = false;
            }
            if (cstate == Call.State.Pausing) {
                BroadcastSender.onCallPausing(call);
            }
            if (cstate == Call.State.Paused) {
                BroadcastSender.onCallPaused(call);
            }

            // StreamsRunning also follows a resume, so BroadcastSender.onCallResumed runs on each
            // entry. Before that, pauseOtherCalls pauses this call if it is listed among the calls
            // to pause.
            if (cstate == Call.State.StreamsRunning) {
                pauseOtherCalls(call);
                BroadcastSender.onCallResumed(call);
                // callState still holds the previous event, so this branch runs when the only call
                // goes from Connected to StreamsRunning, which is its first stream start. Entries
                // that come from other states skip this routing.
                if (lc.getCallsNb() == 1 && callState == Call.State.Connected) {
                    Logger.info("[Context] First call going into StreamsRunning state for the first time, trying to route audio to headset or bluetooth if available");
                    if (AudioRouteManager.audioRouter.isHeadsetConnected()) {
                        AudioRouteManager.audioRouter.routeToHeadset(call, true);
                    } else if (AudioRouteManager.audioRouter.isBluetoothConnected()) {
                        AudioRouteManager.audioRouter.routeToBluetooth(call, true);
                    }
                }
                // With video on and neither a wired headset nor bluetooth in use, audio goes to
                // the speaker. This check runs on every StreamsRunning entry.
                if (call.getCurrentParams().isVideoEnabled()) {
                    if (!AudioRouteManager.audioRouter.isHeadsetConnected() && !AudioRouteManager.audioRouter.isBluetoothInUse(call)) {
                        Logger.info("[Context] Video enabled and no wired headset not bluetooth in use, routing audio to speaker");
                        AudioRouteManager.audioRouter.routeToSpeaker(call, true);
                    }
                }

                // adjustMicGain changes the gain only on one device model; on all others it has no
                // effect.
                adjustMicGain();
            }

            // A remote update offering video alerts the video listeners only when all of these
            // hold: GSM is not busy, the remote turned video on, the remote name entry for this
            // user is neither video_accepted nor requested_video_permission, and local video is
            // off. Example: remote enables video, local video is off and no entry exists, so every
            // VideoInfoListener gets onVideoInfoReceived(call, true).
            if (cstate == Call.State.UpdatedByRemote) {
                boolean isGsmBusy = BroadcastSender.isGsmBusy(call);
                boolean hasVideo = call.getRemoteParams() != null && call.getRemoteParams().isVideoEnabled();
                String attendantState = CallManager.getInstance().getRemoteName(call.getRemoteAddress().getUsername());
                boolean isRequestedToEnableVideo = "video_accepted".equals(attendantState);
                boolean videoRequested = "requested_video_permission".equals(attendantState);
                boolean localVideoEnabled = BroadcastSender.isLocalVideoEnabled(application, call);

                if (!isGsmBusy && hasVideo && !isRequestedToEnableVideo && !videoRequested && !localVideoEnabled) {
                    for (VideoInfoListener listener : videoInfoListeners) {
                        Logger.debug("DAUDIO, call videoInfoReceivedListener.videoInfoReceived(call, true)");
                        listener.onVideoInfoReceived(call, true);
                    }
                }
            }

            // shouldStopSelf marks the end of a call: either CallManager reports it ended, or the
            // state is Released, Error or End. It drives the end tone, the audio reset and, before
            // Android O, the return to in-call mode while other sessions remain.
            boolean shouldStopSelf = false;

            if (call != null && CallManager.isEnded(call)
                    || cstate == Call.State.Released || cstate == Call.State.Error || cstate == Call.State.End) {
                shouldStopSelf = true;
            }

            // Counts the calls the core still knows after this change. It is used only on the
            // pre-O branch below.
            boolean noSession = BroadcastSender.getCalls(core).size() == 0;

            if (shouldStopSelf) {
                // The end tone plays only on End, not on Error or Released. It gets the call id so
                // that suppressed ids stay silent; the id stays empty when the call is null.
                if (cstate == Call.State.End) {
                    String callId = "";
                    if (call != null) {
                        callId = call.getCallLog().getCallId();
                    }
                    playEndCallTone(callId);
                }
                // resetAudio runs for each ending state. It abandons focus and returns to normal
                // mode unless CallManager disables audio reset.
                resetAudio();
            }

            // The call log's video flag comes from the remote parameters and stays false when they
            // are missing.
            boolean isVideoEnabled = false;
            if (call.getRemoteParams() != null) {
                isVideoEnabled = call.getRemoteParams().isVideoEnabled();
            }
            // Each End, Error or Released event inserts a call history entry built from the core's
            // call log.
            if (cstate == Call.State.End || cstate == Call.State.Error || cstate == Call.State.Released) {
                CallHistoryManager.Companion.insertCallLog(application, buildCallLogEntry(application, call.getCallLog(), isVideoEnabled));

                // On attendant builds, a call with the voicemail number refreshes the voicemail
                // count, and the callback broadcasts the result.
                if (DeviceUtils.isAttendant()
                        && call.getRemoteAddress().getUsername().equalsIgnoreCase(ActionsHolder.ActionConstants.getVoicemailNumber())) {
                    ActionsHolder.ActionConstants.requestCount(application, new ActionsHolder.CountCallback() {
                        @Override
                        public void onCount(int count) {
                            broadcastVoicemailCount(count);
                        }
                    });
                }

                // The per-user entries in CallManager's maps are keyed by the remote username and
                // are removed for this call only.
                if (call.getRemoteAddress() != null) {
                    CallManager.getInstance().removeRemoteName(call.getRemoteAddress().getUsername());
                    CallManager.getInstance().removeDisplayName(call.getRemoteAddress().getUsername());
                    CallManager.getInstance().removeLocalName(call.getRemoteAddress().getUsername());
                    CallManager.getInstance().removeEnabledFlag(call.getRemoteAddress().getUsername());
                    CallManager.getInstance().removeHeldFlag(call.getRemoteAddress().getUsername());
                    CallManager.getInstance().removeMutedFlag(call.getRemoteAddress().getUsername());
                    CallManager.getInstance().removeRingingFlag(call.getRemoteAddress().getUsername());
                }

                // When the last core call is gone, video preview, capture and display are turned
                // back on and the BroadcastSender video state is reset. Every per-user map is also
                // emptied and the conference flag cleared, so the next call starts from defaults.
                if (!CallManager.hasCoreCalls()) {
                    core.setVideoPreviewEnabled(true);
                    core.setVideoCaptureEnabled(true);
                    core.setVideoDisplayEnabled(true);

                    BroadcastSender.resetVideo();
                    CallManager.getInstance().clearRemoteNames();
                    CallManager.getInstance().clearDisplayNames();
                    CallManager.getInstance().clearLocalNames();
                    CallManager.getInstance().clearEnabledFlags();
                    CallManager.getInstance().clearHeldFlags();
                    CallManager.getInstance().clearMutedFlags();
                    CallManager.getInstance().clearRingingFlags();
                    CallManager.getInstance().setInConference(false);

                    onCallsCleared();
                }
            }

            // From Android O on, the call service is started in the foreground for each new
            // incoming or outgoing call. Below O, a call that ended while other sessions remain
            // sets in-call mode again, undoing the normal mode that resetAudio just set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if ((cstate == Call.State.IncomingReceived || cstate == Call.State.OutgoingInit)) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setClass(application, CallManager.getInstance().getServiceClass());
                    application.startForegroundService(intent);
                }
            } else if (shouldStopSelf && !noSession) {
                AudioModeHelper.setInCallMode(audioManager);
            }

            // Listeners are informed only after all local handling. The delegate posts these
            // events to handler instead of running them here.
            callbacks.onCallStateChanged2(call, cstate, message);

            if (appCallback != null) {
                appCallback.onCallStateChanged(lc, call, cstate, message);
            }

            // Written last so that the checks above compare against the previous state.
            callState = cstate;
        }

        @Override
        public void onGlobalStateChanged(Core lc, GlobalState state, String message) {
            super.onGlobalStateChanged(lc, state, message);
            Logger.debug("new state [state]");
            // Global state changes go only to the composite listener.
            callbacks.onGlobalStateChanged2(state, message);
        }

        @Override
        public void onInfoReceived(Core lc, Call call, InfoMessage info) {
            super.onInfoReceived(lc, call, info);
            // INFO messages go to every listener in uiListeners, in registration order.
            notifyInfoReceived(lc, call, info);
        }

        @Override
        public void onNotifyReceived(Core lc, Event ev, String eventName, Content content) {
            super.onNotifyReceived(lc, ev, eventName, content);
            // Only message-summary notifications are handled; the voicemail count is the first
            // number after the colon of the Voice-Message line. Example: the line Voice-Message:
            // 2/8 (0/0) is cut between the colon and one character before the parenthesis, giving
            // " 2/8". Trimming and splitting on the slash then yield 2.
            if (eventName.equals("message-summary")) {
                int count;
                AccountPrefs.update(application);

                String content_text = content.getUtf8Text();
                int voicemailIndex = content_text.indexOf("Voice-Message");
                // A summary without a Voice-Message line leaves the count untouched.
                if (voicemailIndex < 0) {
                    return;
                }
                String new_voicemail_header = content_text.substring(voicemailIndex);
                String voicemail_count = new_voicemail_header.substring(new_voicemail_header.indexOf(":") + 1,
                        new_voicemail_header.indexOf("(") - 1).trim().split("/")[0];
                // A count that is not numeric makes parseInt throw, and nothing after this line
                // runs.
                count = Integer.parseInt(voicemail_count);
                // The count goes to ActionConstants. Its callback broadcasts the resulting count
                // to the app.
                ActionsHolder.ActionConstants.updateCount(application, count, new ActionsHolder.CountCallback() {
                    @Override
                    public void onCount(int count) {
                        broadcastVoicemailCount(count);
                    }
                });

                Logger.debug(new_voicemail_header);
                Logger.debug("Voice mail count updated = " + count);
            }
        }

        @Override
        public void onRegistrationStateChanged(Core lc, ProxyConfig cfg, RegistrationState state,
                                               String message) {
            super.onRegistrationStateChanged(lc, cfg, state, message);
            // Events for a config whose domain differs from the default config's domain are
            // ignored, so registrationState reflects only the default account. With no core, no
            // default config or a null cfg, the event is processed.
            if (core != null && core.getDefaultProxyConfig() != null
                    && cfg != null && !core.getDefaultProxyConfig().getDomain().equals(cfg.getDomain())) {
                return;
            }
            registrationState = state;

            callbacks.onRegistrationDetail(cfg, state, message);

            List<CallListener.RegistrationListener> registrationListeners = getListenersOfType(CallListener.RegistrationListener.class);
            for (CallListener.RegistrationListener listener : registrationListeners) {
                listener.onRegistrationStateChanged(cfg, state);
            }
        }

        @Override
        public void onSubscriptionStateChanged(Core lc, Event ev, SubscriptionState state) {
            super.onSubscriptionStateChanged(lc, ev, state);
            // Subscription changes go only to appCallback, when one was given.
            if (appCallback != null)
                appCallback.onSubscriptionStateChanged(lc, ev, state);
        }
    };

    /**
     * Both receivers are registered in startCore and unregistered in stopCore. keepAliveReceiver
     * gets screen on and off events; headsetReceiver gets headset plug events.
     */
    public final BroadcastReceiver keepAliveReceiver = new KeepAliveReceiver();
    public final BroadcastReceiver headsetReceiver = new HeadsetActionReceiver();
    public int pendingVolume = -1;
    /**
     * Play count and play limit for startRingingWithMediaPlayer2's completion listener. The limit
     * is 2 while another call is active and Integer.MAX_VALUE otherwise.
     */
    public int completionCount = 0;
    public int maxCompletions = Integer.MAX_VALUE;
    /**
     * Tone type and length in milliseconds passed to each startTone call in playBeepSequence.
     */
    public int beepToneType = 43;
    public int beepDuration = 2000;
    /**
     * Set to false after getOrCreate starts the core, and to true when stopCore begins.
     */
    public boolean stopping = false;
    public int callRingLevel = 0;
    /**
     * When true, ringing is skipped unless ringtoneLevel marks an urgent ring (2 or 3).
     */
    public boolean ringSuppressed = false;
    /**
     * Stream the current ring plays on: STREAM_RING normally, STREAM_ALARM for an urgent ring.
     * maximizeRingVolume raises only this stream. It is -1 before any ringing.
     */
    public int ringStreamType = -1;
    /**
     * Volumes and ringer mode captured by saveRingLevels before ringing. -1 means not captured;
     * restoreRingLevels writes back only values of 0 or more and then resets all of them to -1.
     */
    public int savedDtmfVolume = -1;
    public int savedRingVolume = -1;
    public int savedSystemVolume = -1;
    public int savedVoiceVolume = -1;
    public int savedAlarmVolume = -1;
    public int savedNotificationVolume = -1;
    public int savedMusicVolume = -1;
    public int savedRingerMode = -1;
    /**
     * Ring volume in place before an X-NC-RingtoneVolume header changed it; -1 means no header
     * applied. While it is set, maximizeRingVolume and restoreRingLevels leave volumes alone, and
     * restoreAcuteRingtone writes it back and clears it.
     */
    public int savedAcuteVolume = -1;
    public Handler transferHandler = new Handler();
    /**
     * When run, shows the transfer failure toast and broadcasts TRANSFER_CALL_FAILED without
     * extras.
     */
    public Runnable transferFailedRunnable = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(application, R.string.call_transfer_failed,
                    Toast.LENGTH_LONG).show();

            AppUtils.broadcastWithExtras(application, "com.welsanor.call.LinphoneManager.TRANSFER_CALL_FAILED", null);
        }
    };
    /**
     * Optional extra receiver of call state and subscription events; it may be null.
     */
    public ManagerConfig appCallback;
    public final FrsipApplication application;
    /**
     * Fans events out to the composite listener passed to the constructor and to the static
     * listener lists.
     */
    public final CoreCallbackDelegate callbacks;
    /**
     * Paths inside the app's private files directory. copyRawResources fills them from raw
     * resources, and startCore hands the config, ringback and root certificate paths to the core.
     */
    public final String filesDir;
    public final String linphoneRcPath;
    public final String dotLinphoneRcPath;
    public final String rootCaPath;
    public final String oldphonePath;
    public final String ringbackPath;
    public final String oldphoneCopyPath;
    public final String toyPath;
    public final String toyCopyPath;
    public final AudioManager audioManager;
    public final Vibrator vibrator;
    public final SharedPreferences preferences;
    public final PowerManager powerManager;
    public final ConnectivityManager connectivityManager;
    public final Resources resources;
    /**
     * Last registration state of the default account; starts at None.
     */
    public RegistrationState registrationState;

    /**
     * Gathers system services, preferences and file paths but creates no core, so startCore must
     * run before any method that uses core. Constructing also clears destroyed and replaces the
     * shared mediaCache.
     */
    public LinphoneManager(final FrsipApplication application,
                           final CallListener.CompositeListener listener,
                           ManagerConfig appCallback) {
        destroyed = false;
        this.appCallback = appCallback;
        this.application = application;
        callbacks = new CoreCallbackDelegate(listener);

        filesDir = application.getFilesDir().getAbsolutePath();

        linphoneRcPath = filesDir + "/linphonerc";
        dotLinphoneRcPath = filesDir + "/.linphonerc";
        rootCaPath = filesDir + "/rootca.pem";

        oldphonePath = filesDir + "/oldphone_mono.wav";
        ringbackPath = filesDir + "/ringback.wav";
        oldphoneCopyPath = filesDir + "/oldphone_mono.wav";
        toyPath = filesDir + "/toy_mono.wav";
        toyCopyPath = filesDir + "/toy_mono.wav";

        mediaCache = AudioHacks.getInstance(application);

        audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);

        preferences = PreferenceManager.getDefaultSharedPreferences(application);

        powerManager = (PowerManager) application.getSystemService(Context.POWER_SERVICE);

        connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);

        resources = application.getResources();
        registrationState = RegistrationState.None;
    }

    /**
     * The argument is true when telephony is idle, and gsmCallActive stores its opposite. An idle
     * phone also clears gsmRinging. Both branches then call restoreMaxCalls, which does nothing
     * while savedMaxCalls is 0.
     */
    public static void setGsmCallActive(boolean idle) {
        final LinphoneManager instance = LinphoneManager.instance;
        if (instance == null) return;
        instance.gsmCallActive = !idle;
        if (idle) {
            setGsmRinging(false);
            instance.restoreMaxCalls();
        } else {
            instance.restoreMaxCalls();
        }
    }

    public static void setGsmRinging(boolean ringing) {
        final LinphoneManager instance = LinphoneManager.instance;
        if (instance != null) {
            instance.gsmRinging = ringing;
        }
    }

    /**
     * Reachability is pushed into the core only below API 21. From 21 on, startCore sets
     * auto_net_state_mon to 1 in both config files, so the core tracks the network itself.
     */
    public static void setNetworkReachable(Core lc, boolean connected) {
        if (Build.VERSION.SDK_INT < 21) {
            lc.setNetworkReachable(connected);
        }
    }

    /**
     * Dimming sets window brightness to 0.1 and hides the first child of the content view.
     * Undimming sets brightness to -1, which hands control back to the system setting, and shows
     * the view again. The new attributes apply only once written back with setAttributes.
     */
    public static void setWindowDimmed(final Activity activity, final boolean dimmed) {
        final Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        View v = ((ViewGroup)
                window.getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        if (dimmed) {
            params.screenBrightness = 0.1f;
            v.setVisibility(View.INVISIBLE);
        } else {
            params.screenBrightness = -1;
            v.setVisibility(View.VISIBLE);
        }
        window.setAttributes(params);
    }

    public static void addUiListener(final CallListener.InfoListener listener) {
        if (!uiListeners.contains(listener)) {
            uiListeners.add(listener);
        }
    }

    /**
     * Registering the same listener twice has no effect, and one removeListener call takes it out.
     */
    public static void addListener(final CallListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * True when at least one core call is in IncomingReceived. False when there is no core, or
     * when the state query returns null or an empty list.
     */
    public static boolean hasIncomingCall() {
        Core core = getCore();
        if (core == null) return false;
        boolean r = false;
        List<Call> l = BroadcastSender.getCallsInStates(core, Arrays.asList(new Call.State[]{Call.State.IncomingReceived}));
        Logger.debug("calls is " + l);
        if (l != null) {
            for (final Call ignored : l) {
                r = true;
                break;
            }
        }
        return r;
    }

    public static void addVideoInfoListener(VideoInfoListener listener) {
        if (!videoInfoListeners.contains(listener)) {
            videoInfoListeners.add(listener);
        }
    }

    /**
     * Example: with a sensor range of 5 the cutoff is 4.001, so distance 0 is near and distance 5
     * is not. A sensor whose range is 1 reports near only below 1.
     */
    public static Boolean isProximityNear(SensorEvent event) {
        float distance = event.values[0];
        float maxRange = event.sensor.getMaximumRange();
        // near when closer than the sensor range, capped at 4.001
        return distance < (maxRange <= 4.001f ? maxRange : 4.001f);
    }

    /**
     * Builds the record stored in call history. Direction is CallIncoming or CallOutgoing. Status
     * is Outgoing for outgoing calls, Missed for incoming calls with Missed status, and Incoming
     * otherwise. The start date fills two fields, and both addresses get names from
     * CallManager.resolveDisplayName.
     */
    public static CallLogEntry buildCallLogEntry(FrsipApplication application, CallLog log, boolean isVideoEnabled) {
        String direction;
        if (log.getDir() == Call.Dir.Incoming) {
            direction = "CallIncoming";
        } else {
            direction = "CallOutgoing";
        }
        String status = direction.equals("CallOutgoing") ? "Outgoing"
                : log.getStatus() == Call.Status.Missed ? "Missed" : "Incoming";
        DateFormatter dateFormatter = DateFormatter.INSTANCE;
        return new CallLogEntry(log.getCallId(), "" + dateFormatter.format(log.getStartDate()),
                AccountInfo.getExtension(application, DeviceUtils.isAttendant()),
                log.getDuration(), log.getFromAddress().asStringUriOnly(),
                CallManager.resolveDisplayName(application, log.getFromAddress()), log.getFromAddress().getDomain(),
                log.getToAddress().asStringUriOnly(), CallManager.resolveDisplayName(application, log.getToAddress()),
                log.getToAddress().getDomain(), direction, status, "" + dateFormatter.format(log.getStartDate()),
                CallManager.formatLogAddress(application, log), isVideoEnabled);
    }

    /**
     * Applies the latest dimming flag to each registered activity; reading it once keeps every
     * window consistent for this pass.
     */
    public static void updateActivitiesDimming() {
        boolean dimmed = screenDimmed;
        for (Activity activity : activities) {
            setWindowDimmed(activity, dimmed);
        }
    }

    /**
     * Returns the existing manager after refreshing its GSM state, or builds a new one, starts its
     * core and sets the GSM flags. Without the permission that PermissionChecker checks, the phone
     * is treated as idle; otherwise the telephony call state decides. The method is synchronized
     * on the class, so two callers cannot build two managers.
     */
    public static final synchronized LinphoneManager getOrCreate(
            final FrsipApplication application,
            final CallListener.CompositeListener applicationListener, ManagerConfig appCallback) {
        if (instance != null) {
            instance.refreshGsmCallState();
            return instance;
        }
        instance = new LinphoneManager(application, applicationListener, appCallback);
        instance.startCore(application, DeviceUtils.getUserAgent());

        instance.stopping = false;
        instance.refreshGsmCallState();
        if (!PermissionChecker.isGranted(application, 12)) {
            setGsmCallActive(true);
        } else {
            TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            setGsmCallActive(tm.getCallState() == TelephonyManager.CALL_STATE_IDLE);
        }

        return instance;
    }

    /**
     * Marks the manager destroyed before stopping the core, so getCoreSafe refuses the core from
     * then on. With no manager it does nothing.
     */
    public static synchronized void destroy() {
        final LinphoneManager instance = LinphoneManager.instance;
        if (instance == null) return;
        destroyed = true;
        instance.stopCore();
    }

    public static void removeVideoInfoListener(VideoInfoListener listener) {
        if (videoInfoListeners.contains(listener)) {
            videoInfoListeners.remove(listener);
        }
    }

    /**
     * Without a manager this reports false, meaning not idle, so hasActiveCalls treats the phone
     * as busy; isGsmNotRinging reports true in that case.
     */
    public static boolean isGsmCallIdle() {
        final LinphoneManager instance = LinphoneManager.instance;
        if (instance == null) return false;
        return !instance.gsmCallActive;
    }

    public static boolean isGsmNotRinging() {
        final LinphoneManager instance = LinphoneManager.instance;
        if (instance != null)
            return !instance.gsmRinging;

        return true;
    }

    /**
     * Returns null while no manager exists, including after stopCore. Unlike getCoreSafe, it
     * ignores the destroyed flag.
     */
    public static final synchronized Core getCore() {
        final LinphoneManager instance = getInstance();
        if (instance != null) {
            return instance.core;
        }
        return null;
    }

    /**
     * Restarts media player ringing. If a player exists, it is stopped and released, acute builds
     * put the saved ring levels back, and handleRinging runs with a null call. With no player
     * nothing happens, so Ringtone based ringing is not restarted here.
     */
    public static void restartRinging() {
        final LinphoneManager instance = LinphoneManager.instance;
        if (instance != null) {
            MediaPlayer player = instance.mediaPlayer;
            if (player != null) {
                player.stop();
                instance.mediaPlayer.release();
                instance.mediaPlayer = null;
                if (DeviceUtils.isAcuteApp()) {
                    instance.restoreRingLevels();
                }
                instance.handleRinging(null);
            }
        }
    }

    public static synchronized Core getCoreSafe() {
        if (destroyed) {
            Logger.warn("Trying to get linphone core while LinphoneManager already destroyed\n stacktrace: %s",
                    Log.getStackTraceString(new Exception()));
            return null;
        }
        return getCore();
    }

    /**
     * Turning the feature on also sets the first-time default of the video UI preference to
     * disabled; initVideoUiPreference keeps any existing choice.
     */
    public void setHealthCareFeature(boolean status) {
        healthCareFeature = status;
        if (status) {
            initVideoUiPreference(application, core, false);
        }
    }

    /**
     * Filters the static listeners list by the requested interface into a new list, so callbacks
     * can add or remove listeners while the result is iterated. The cast is backed by the
     * isInstance test.
     */
    public final <T> List<T> getListenersOfType(final Class<T> type) {
        final List<T> instances = new ArrayList<>();
        for (final CallListener listener : listeners) {
            if (type.isInstance(listener)) {
                instances.add((T) listener);
            }
        }
        return instances;
    }

    /**
     * Decides how an incoming call is announced. Bluetooth, when connected, takes the audio first.
     * A suppressed ring returns unless it is urgent. With another SIP or GSM call active, the busy
     * beep plays instead, unless the ring counts as urgent: GSM not ringing, acute build, level 2
     * or 3 and the always-ring preference on. Otherwise one device model uses the media player
     * path and all others use startRinging2.
     */
    public synchronized void handleRinging(final Call call) {
        if (AudioRouteManager.audioRouter.isBluetoothConnected()) {
            AudioRouteManager.audioRouter.routeToBluetooth(call, true);
        }
        boolean isAcuteRing = ringtoneLevel == 2 || ringtoneLevel == 3;
        if (ringSuppressed && !isAcuteRing) {
            return;
        }
        refreshGsmCallState();
        boolean busy = hasActiveCalls();
        final boolean appAllowedAlwaysRing = preferences.getBoolean(getResString(R.string.pref_always_ring_for_urgent_call), true);
        boolean urgentRing = isGsmNotRinging() && DeviceUtils.isAcuteApp() && isAcuteRing && appAllowedAlwaysRing;
        if (busy && !urgentRing) {
            startBeeping();
        } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")
                && Build.MODEL.equalsIgnoreCase("V2041")) {

            Logger.debug("This is Vivo V2041 device. Use startRingingWithMediaPlayer()");
            startRingingWithMediaPlayer2();

            // On that device model, the delegate's Ringtone is also played and stopped at once. A
            // failure here is logged and does not stop the media player ringing started above.
            try {
                Logger.debug("Debugging mRingtonePlayer");
                Ringtone mRingtonePlayer = callbacks.getRingtone();
                Logger.debug("mRingtonePlayer initialized.");
                if (mRingtonePlayer != null) {

                    Logger.debug("mRingtonePlayer will play.");
                    mRingtonePlayer.play();

                    Logger.debug("mRingtonePlayer is playing. Stopping...");
                    mRingtonePlayer.stop();

                    Logger.debug("mRingtonePlayer is stopped.");
                } else {
                    Logger.debug("mRingtonePlayer is null");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("Experienced error when trying to use Ringtone in Vivo device. %s", e.getMessage());
            }
        } else {
            Logger.debug("Normal device. Use startRinging()");
            startRinging2();
        }
    }

    /**
     * Reads X-NC-RingtoneVolume from the remote parameters. max sets the ring stream to its
     * maximum; half sets the maximum divided by two with integer division, so a maximum of 7 gives
     * 3. Any other value leaves the volume. The earlier ring volume goes into savedAcuteVolume for
     * restoreAcuteRingtone; no header resets it to -1.
     */
    public void applyAcuteRingVolume(Call call) {

        CallParams callParams = call.getRemoteParams();
        if (callParams == null) return;
        String volumeLevel = callParams.getCustomHeader("X-NC-RingtoneVolume");
        if (volumeLevel == null) {
            savedAcuteVolume = -1;
            Logger.debug("Acute ring header X-NC-RingtoneVolume is null");
            return;
        }

        Logger.debug("Setting Acute ring to %s", volumeLevel);
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // volumes may only be changed with notification policy access
        if (!PermissionChecker.isAtLeastM() || notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
            // Ringer mode is forced to normal so the ring volume is audible. savedAcuteVolume is
            // captured even when the value is neither max nor half.
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            savedAcuteVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            Logger.debug("streamMaxVolume: " + streamMaxVolume);
            if (volumeLevel.equals("max")) {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, streamMaxVolume, 0);
            } else if (volumeLevel.equals("half")) {
                streamMaxVolume = streamMaxVolume / 2;
                audioManager.setStreamVolume(AudioManager.STREAM_RING, streamMaxVolume, 0);
            }
            Logger.debug("streamMaxVolume: " + streamMaxVolume);
        }
    }

    public void notifyInfoReceived(Core lc, final Call call, final InfoMessage info) {
        Logger.debug("in infoReceived,  call is " + call + " info is " + info + " lc is " + lc);
        for (final CallListener.InfoListener listener : uiListeners) {
            listener.onInfoReceived(lc, call, info);
        }
    }

    /**
     * Reads username, password and domain under keys suffixed with sipAccSuffix and adds the
     * account's auth info. When a domain exists, it also adds a proxy config with quality reports
     * every 10 seconds and push disabled. Example: user 100, domain d, port 5061 and protocol tls
     * give identity sip:100@d:5061;transport=tls and proxy <sip:d:5061;transport=tls>. Without a
     * username or password nothing is added.
     */
    public final void configureAccount(
            final String sipAccSuffix,
            final boolean defaultAccount) throws CoreException {
        final String usernameOfAccount = getRawPref(getResString(R.string.pref_username_key) + sipAccSuffix, null);
        final String passwd = getRawPref(getResString(R.string.pref_passwd_key) + sipAccSuffix, null);
        final String domain = getRawPref(getResString(R.string.pref_domain_key) + sipAccSuffix, null);
        final String linphoneProtocol = "sip:";

        if (usernameOfAccount != null && usernameOfAccount.length() > 0 && passwd != null) {

            AuthInfo authInfo = Factory.instance().createAuthInfo(
                    usernameOfAccount,
                    usernameOfAccount,
                    passwd,
                    null,
                    null,
                    domain);
            core.addAuthInfo(authInfo);

            if (domain != null && domain.length() > 0) {
                String server;
                // The port and protocol preferences carry no suffix, so they apply to every
                // account.
                final String port = getPrefStringOr(R.string.pref_server_port_key, "");
                String identity = linphoneProtocol + usernameOfAccount + "@" + domain;

                if (port.length() > 0) identity += ":" + port;

                // A proxy preference replaces the domain as server; sip: is added in front when
                // missing.
                server = getRawPref(getResString(R.string.pref_proxy_key) + sipAccSuffix, null);
                if (server == null || server.length() == 0) {
                    server = linphoneProtocol + domain;
                }

                if (!server.startsWith(linphoneProtocol)) {
                    server = linphoneProtocol + server;
                }
                // Add the port if needed
                if (port.length() > 0) server += ":" + port;

                String parameterizedProxy;
                final String protocol = PreferenceManager.getDefaultSharedPreferences(application).getString(getResString(R.string.pref_protocol_key), "");
                if ("tls".equals(protocol)) {
                    identity += ";transport=tls";
                    parameterizedProxy = "<" + server + ";transport=tls>";
                } else {
                    parameterizedProxy = "<" + server + ";transport=tcp>";
                }

                final ProxyConfig proxyConfig = core.createProxyConfig();

                proxyConfig.setIdentityAddress(Factory.instance().createAddress(identity));
                proxyConfig.setServerAddr(parameterizedProxy);

                proxyConfig.setQualityReportingInterval(10);
                proxyConfig.setQualityReportingCollector(null);
                proxyConfig.setQualityReportingEnabled(true);

                proxyConfig.setPushNotificationAllowed(false);
                proxyConfig.setRemotePushNotificationAllowed(false);
                core.addProxyConfig(proxyConfig);
                // The route equals the server address, so requests go through the configured
                // proxy.
                proxyConfig.setRoute(parameterizedProxy);
                proxyConfig.done();
                if (defaultAccount) {
                    core.setDefaultProxyConfig(proxyConfig);
                }
            }
        }
    }

    /**
     * Stores the video UI choice and enables or disables the H264 payload to match. Other video
     * payloads are not touched here.
     */
    public void setVideoUiEnabled(Context context, Core core, boolean isVideoUiEnable) {
        String s = context.getString(R.string.pref_enable_disable_video_ui);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(s, isVideoUiEnable).apply();

        PayloadType h264 = core.getPayloadType("H264", -1, -1);
        if (h264 != null) {
            h264.enable(isVideoUiEnable);
        }
    }

    /**
     * Rebuilds every account from preferences after clearing all auth info and proxy configs.
     * Index 0 has no suffix and later indexes use their number, up to pref_extra_accounts (default
     * 1). Disabled accounts are skipped, and the index matching the default account preference
     * becomes default. Example: 3 accounts with default index 2 add suffixes "", "1" and "2", and
     * "2" is default.
     */
    public void configureAllAccounts() throws CoreException {
        core.clearAllAuthInfo();
        core.clearProxyConfig();
        for (int i = 0; i < getExtraAccountCount(); i++) {
            String accountSuffix = i == 0 ? "" : String.valueOf(i);
            if (!getBoolPref(getResString(R.string.pref_disable_account_key) + accountSuffix, false)) {
                boolean defaultAccount = i == getPrefIntRes(R.string.pref_default_account_key, 0);
                configureAccount(accountSuffix, defaultAccount);
            }
        }
        // The dial prefix, plus escaping and quality reporting are applied only to the default
        // config, and only when one was created.
        final ProxyConfig defaultProxyConfig = core.getDefaultProxyConfig();
        if (defaultProxyConfig != null) {
            final String prefix = getPrefStringOr(R.string.pref_prefix_key, null);
            if (prefix != null) defaultProxyConfig.setDialPrefix(prefix);
            defaultProxyConfig.setDialEscapePlus(getPrefBool(R.string.pref_escape_plus_key, false));
            defaultProxyConfig.setQualityReportingInterval(10);
            defaultProxyConfig.setQualityReportingCollector(null);
            defaultProxyConfig.setQualityReportingEnabled(true);
        }
    }

    /**
     * Sets only the first-time default; once the preference exists this call has no effect.
     */
    public void setVideoCallEnabled(boolean enabled) {
        initVideoUiPreference(application, core, enabled);
    }

    /**
     * Switches capture and display together and leaves preview as it is.
     */
    public void setVideoAllowed(boolean allowed) {
        core.setVideoCaptureEnabled(allowed);
        core.setVideoDisplayEnabled(allowed);
    }

    /**
     * A stored preference is never overwritten here, so the first caller fixes the default.
     */
    public void initVideoUiPreference(Context context, Core core, boolean isVideoUiEnable) {
        if (PreferenceManager.getDefaultSharedPreferences(context).contains(context.getString(R.string.pref_enable_disable_video_ui)))
            return;
        setVideoUiEnabled(context, core, isVideoUiEnable);
    }

    /**
     * Same as configureAllAccounts but with only the unsuffixed account, which always becomes
     * default.
     */
    public void configureDefaultAccount() throws CoreException {
        core.clearAllAuthInfo();
        core.clearProxyConfig();
        configureAccount("", true);
        final ProxyConfig defaultProxyConfig = core.getDefaultProxyConfig();
        if (defaultProxyConfig != null) {
            final String prefix = getPrefStringOr(R.string.pref_prefix_key, null);
            if (prefix != null) defaultProxyConfig.setDialPrefix(prefix);
            defaultProxyConfig.setDialEscapePlus(getPrefBool(R.string.pref_escape_plus_key, false));
            defaultProxyConfig.setQualityReportingInterval(10);
            defaultProxyConfig.setQualityReportingCollector(null);
            defaultProxyConfig.setQualityReportingEnabled(true);
        }
    }

    /**
     * Sends the count as a string extra with the voicemail broadcast action.
     */
    public final void broadcastVoicemailCount(int count) {
        Map<String, String> extras = new HashMap<>();
        extras.put("com.welsanor.call.LinphoneManager.NEW_VOICEMAIL_COUNT", "" + count);
        AppUtils.broadcastWithExtras(application, "com.welsanor.call.LinphoneManager.VOICEMAIL_NOTIFICATION_BROADCAST", extras);
    }

    /**
     * Applies preferences to a started core: transports, media encryption, video policy, port
     * ranges, an incoming call timeout of 65535, codecs, contact and accounts. With tls, TCP gets
     * 0 and TLS gets -1; otherwise the reverse. UDP is always 0. In liblinphone, 0 turns a
     * transport off and -1 picks a random port, so exactly one of TCP and TLS listens. placeCall
     * relies on a TLS port of -1 to choose TLS.
     */
    public void configureCoreSettings() throws LinphoneConfigException {
        final String protocol = PreferenceManager.getDefaultSharedPreferences(application).getString(getResString(R.string.pref_protocol_key), "");
        final Transports transports = Factory.instance().createTransports();
        transports.setUdpPort(0);
        transports.setTcpPort("tls".equals(protocol) ? 0 : -1);
        transports.setTlsPort("tls".equals(protocol) ? -1 : 0);
        core.setTransports(transports);
        configureEncryption();
        VideoActivationPolicy videoActivationPolicy = Factory.instance().createVideoActivationPolicy();
        videoActivationPolicy.setAutomaticallyInitiate(shouldAutomaticallyInitiate());
        videoActivationPolicy.setAutomaticallyAccept(shouldAutomaticallyAccept());
        core.setVideoActivationPolicy(videoActivationPolicy);
        applyPortRanges();
        core.setIncTimeout(65535);
        // Every audio codec is turned off first, then only those enabled in CodecSettings are
        // turned back on. A codec the core does not know is skipped.
        final PayloadType[] audioPayloadTypes = core.getAudioPayloadTypes();
        for (final PayloadType type : audioPayloadTypes) {
            type.enable(false);
        }
        if (CodecSettings.isIlbcEnabled(application)) {
            final PayloadType iLBC = core.getPayloadType("iLBC", -1, -1);
            if (iLBC != null) iLBC.enable(true);
        }
        if (CodecSettings.isG722Enabled(application)) {
            final PayloadType g722 = core.getPayloadType("G722", -1, -1);
            if (g722 != null) g722.enable(true);
        }
        if (CodecSettings.isG729Enabled(application)) {
            final PayloadType g729 = core.getPayloadType("G729", -1, -1);
            if (g729 != null) g729.enable(true);
        }
        if (CodecSettings.isPcmuEnabled(application)) {
            final PayloadType g7111u = core.getPayloadType("PCMU", -1, -1);
            if (g7111u != null) g7111u.enable(true);
        }
        if (CodecSettings.isPcmaEnabled(application)) {
            final PayloadType g7111a = core.getPayloadType("PCMA", -1, -1);
            if (g7111a != null) g7111a.enable(true);
        }
        // Video payloads go through configureVideoPayload, which leaves only H264 eligible.
        final PayloadType[] videoPayloadTypes = core.getVideoPayloadTypes();
        for (final PayloadType type : videoPayloadTypes) {
            configureVideoPayload(type);
        }
        core.setStunServer(null);
        getPrefStringOr(R.string.pref_display_name_key, getResString(R.string.pref_display_name_default));
        final String userName = getPrefStringOr(R.string.pref_user_name_key, getResString(R.string.pref_user_name_default));
        core.setPrimaryContact(userName);

        // Account errors are wrapped in LinphoneConfigException with the wrong_settings message.
        // startCore catches that as a LinphoneException and only logs it.
        try {
            configureAllAccounts();
        } catch (final CoreException e) {
            throw new LinphoneConfigException(getResString(R.string.wrong_settings), e);
        }
    }

    /**
     * Only the value srtp selects SRTP; any other value, including a missing preference, means no
     * media encryption.
     */
    public void configureEncryption() {
        final String encryptionPreference = getPrefStringOr(R.string.pref_encryption_key, "");
        core.setMediaEncryption("srtp".equals(encryptionPreference) ? MediaEncryption.SRTP : MediaEncryption.None);
    }

    /**
     * Busy signal for a call that arrives during another call. Nothing happens when ringing is
     * disabled in RingerSettings. Vibration starts only when hasActiveCalls is false and the
     * ringer mode or vibrate setting allow it. The tone generator uses the voice call stream at
     * maximum volume, and playBeepSequence runs on a new thread, so this synchronized method
     * returns at once.
     */
    public final synchronized void startBeeping() {
        boolean audible = RingerSettings.getInstance().isRingEnabled(application);
        if (!audible) return;
        boolean shouldVibrate = shouldVibrate();
        final int vibrate = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        refreshGsmCallState();
        if (!hasActiveCalls() && (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                && (vibrate == AudioManager.VIBRATE_SETTING_ON || vibrate == AudioManager.VIBRATE_SETTING_ONLY_SILENT))) {
            if (vibrator != null && shouldVibrate) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    handler.postDelayed(vibrateRunnable, 1000);
                } else {
                    vibrator.vibrate(new long[]{0, 1000, 1000}, 1);
                }
            }
        }
        requestAudioFocus();
        beepTone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
        beeping = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                playBeepSequence();
            }
        }).start();
    }

    /**
     * Order matters here. Raw files are copied before the config is built from them, and
     * auto_net_state_mon is rewritten in both files before the config reads them. The listener is
     * added and all settings applied before core.start. Any exception is logged and leaves the
     * core as far as setup got; the finally block still sets the video UI default for attendant
     * and lite builds.
     */
    public final synchronized void startCore(final Context context, final String userAgent) {
        try {
            copyRawResources();
            Factory.instance().getLoggingService().addListener(loggingListener);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                replaceConfigLine(dotLinphoneRcPath, "auto_net_state_mon", "1");
                replaceConfigLine(linphoneRcPath, "auto_net_state_mon", "1");
            }
            Config config = Factory.instance().createConfigWithFactory(dotLinphoneRcPath, linphoneRcPath);

            config.setString("video", "displaytype", null);
            core = Factory.instance().createCoreWithConfig(config, context);

            if (BroadcastSender.hasExtraFeatures()) {
                initFeatures();
            }

            core.addListener(coreListener);

            // Tells the core not to store auth info in its config.
            core.getConfig().setInt("sip", "store_auth_info", 0);

            setDebugLogging(core, true);
            String androidVersion = "3.1.13";
            try {
                application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                androidVersion = getAppVersionName();
            } catch (Throwable t) {
            }

            core.reloadVideoDevices();
            core.setUserAgent(userAgent + "/Android", androidVersion);

            core.setIpv6Enabled(getPrefBool(R.string.pref_ipv6_key, false));

            // ZRTP secrets are kept in the files directory next to the config files.
            core.setZrtpSecretsFile(filesDir + "/zrtp_secrets");

            // No local ring file is set, because ringing is played by this class's own code. The
            // core plays the copied ringback for outgoing calls and checks TLS peers against the
            // copied root certificates.
            core.setRing(null);
            core.setRingback(ringbackPath);
            core.setRootCa(rootCaPath);
            core.setPlayFile(null);
            if (AppUtils.isKyoceraNp501kc() || DeviceUtils.isAttendant() || DeviceUtils.isLiteEdition()) {
                initVideoUiPreference(application, core, false);
            }
            try {
                configureCoreSettings();
            } catch (LinphoneException e) {
                Logger.warnException(e, "no config ready yet");
            }

            // With auto iterate on, the core drives its own iterate loop, so nothing in this class
            // calls iterate.
            core.setAutoIterateEnabled(true);

            final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            application.registerReceiver(keepAliveReceiver, filter);

            // Both receivers are registered on the application context and have to be unregistered
            // in stopCore.
            IntentFilter filter1 = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            filter1.addAction(Intent.ACTION_HEADSET_PLUG);
            application.registerReceiver(headsetReceiver, filter1);

            setDebugLogging(core, true);
            // Fixed media port ranges of 10000 to 20000; applyPortRanges sets the same ranges
            // again.
            core.setAudioPortRange(10000, 20000);
            core.setVideoPortRange(10000, 20000);
            // RTP inactivity timeout of Integer.MAX_VALUE, so missing RTP does not end a call in
            // practice.
            core.setNortpTimeout(Integer.MAX_VALUE);
            core.verifyServerCertificates(true);
            core.verifyServerCn(true);

            core.setVideoPreviewEnabled(true);
            core.setVideoCaptureEnabled(true);
            core.setVideoDisplayEnabled(true);

            // The H264 payload gets payload number 109 in offers.
            for (final PayloadType type : core.getVideoPayloadTypes()) {
                if ("H264".equals(type.getMimeType())) {
                    type.setNumber(109);
                }
            }

            // The call rate preference defaults to 0 on lite builds and 1 otherwise.
            CallRateHelper.applyCallRate(preferences.getInt(application.getString(R.string.pref_call_rate), DeviceUtils.isLiteEdition() ? 0 : 1), core);
            // Pattern 0, 1000, 1000 with repeat index 1: no delay, then one second on and one
            // second off, repeating from the first on period until cancel.
            this.vibrateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (vibrator != null) {
                        long[] pattern = {0, 1000, 1000};
                        vibrator.vibrate(pattern, 1);
                    }
                }
            };

            // The core starts only after every setting and receiver is in place.
            core.start();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorException(e, "Cannot start linphone");
        } finally {
            if (DeviceUtils.isAttendant() || DeviceUtils.isLiteEdition()) {
                initVideoUiPreference(application, core, false);
            }
        }
    }

    /**
     * Writes transport and codec flags into preferences. TCP is on and UDP off; PCMA, PCMU, G722
     * and iLBC follow CodecSettings. The last put wins, so G729 ends up false, as do all the other
     * codecs. Returns early when there is no core. commit writes synchronously.
     */
    public void initPayloadPreferences() {
        if (getCore() == null) return;
        Logger.debug("Initializing supported payloads");

        final SharedPreferences.Editor editor = preferences.edit();
        Version.hasFastCpu();

        editor.putBoolean(getResString(R.string.pref_transport_tcp_key), true);
        editor.putBoolean(getResString(R.string.pref_transport_udp_key), false);
        editor.putBoolean(getResString(R.string.pref_codec_gsm_key), false);
        editor.putBoolean(getResString(R.string.pref_codec_pcma_key), CodecSettings.isPcmaEnabled(application));
        editor.putBoolean(getResString(R.string.pref_codec_pcmu_key), CodecSettings.isPcmuEnabled(application));
        editor.putBoolean(getResString(R.string.pref_codec_speex8_key), false);
        editor.putBoolean(getResString(R.string.pref_codec_g722_key), CodecSettings.isG722Enabled(application));
        editor.putBoolean(getResString(R.string.pref_codec_g729_key), CodecSettings.isG729Enabled(application));
        editor.putBoolean(getResString(R.string.pref_codec_speex16_key), false);
        editor.putBoolean(getResString(R.string.pref_codec_speex32_key), false);
        editor.putBoolean(getResString(R.string.pref_codec_ilbc_key), CodecSettings.isIlbcEnabled(application));
        editor.putBoolean(getResString(R.string.pref_codec_amr_key), false);
        editor.putBoolean(getResString(R.string.pref_codec_amrwb_key), false);
        editor.putBoolean(getResString(R.string.pref_codec_g729_key), false);

        editor.commit();
    }

    /**
     * Ringtone based ringing. Returns at once when suppressed and not urgent. Vibration depends on
     * the ringer mode, the vibrate setting and the same rules as shouldVibrate, computed inline. A
     * ringtone is created only when none exists and ringing is enabled; a second call while one
     * rings only logs already ringing. The ring then loops on a thread in ringLoop until
     * stopRinging.
     */
    public synchronized void startRinging2() {

        boolean isAcuteRing = ringtoneLevel == 2 || ringtoneLevel == 3;

        if (ringSuppressed && !isAcuteRing) return;

        boolean audible = RingerSettings.getInstance().isRingEnabled(application);

        // For one device model on API 23 and later, when the interruption filter is ALL or
        // unavailable, the global zen_mode value decides manner mode. Values above 3 count as on,
        // so 4 turns vibration on, while 1 leaves the choice to CallManager. A missing setting
        // keeps it off.
        boolean isEmuiDevice = Build.MODEL.equalsIgnoreCase("702SH") && Build.MANUFACTURER.equalsIgnoreCase("SHARP");
        boolean isZenModeOn = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
            if (notificationManager == null || notificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_ALL) {
                Logger.debug(Build.MODEL + ", " + Build.DEVICE + ", " + Build.MANUFACTURER);

                // this device reports manner mode only through the zen_mode setting
                if (isEmuiDevice) {
                    int zenMode = 0;
                    try {
                        zenMode = Settings.Global.getInt(application.getContentResolver(), "zen_mode");
                        Logger.debug("zen_mode = " + zenMode);

                        if (zenMode > 3) {
                            isZenModeOn = true;
                        } else {
                            isZenModeOn = false;
                        }

                        if (isZenModeOn) {
                            Logger.debug("zen_mode > 3, unknown. (" + zenMode + "). Standard Manner mode on");
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        Logger.error("Cannot find zen_mode");
                        e.printStackTrace();
                    }
                }
            }
        }

        boolean shouldVibrate = isZenModeOn || CallManager.isVibrateForCall(application);

        // Attendant builds take the vibrate choice from RingerSettings alone, overriding both zen
        // mode and CallManager.
        if (DeviceUtils.isAttendant()) {
            shouldVibrate = RingerSettings.getInstance().isVibrateEnabled(application);
        }
        try {

            final int vibrate = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
            refreshGsmCallState();

            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                    || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                    && (vibrate == AudioManager.VIBRATE_SETTING_ON || vibrate == AudioManager.VIBRATE_SETTING_ONLY_SILENT)) {
                if (vibrator != null && shouldVibrate) {
                    // ringing is set as soon as vibration starts, so stopRinging cancels the
                    // vibration even when no ringtone plays.
                    ringing = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        handler.postDelayed(vibrateRunnable, 1000);
                    } else {
                        vibrator.vibrate(new long[]{0, 1000, 1000}, 1);
                    }
                }
            }

            final boolean appAllowedAlwaysRing = preferences.getBoolean(getResString(R.string.pref_always_ring_for_urgent_call), true);

            // Levels are captured before any stream changes, so stopRinging can restore them.
            if (ringtone == null && audible) {
                saveRingLevels();

                ringtone = callbacks.getRingtone();

                if (ringtone == null) {
                    Logger.error("Ringtone Player is not available");
                    return;
                }
                ringStreamType = AudioManager.STREAM_RING;
                // Urgent calls ring on the alarm stream when GSM is not ringing, the build is
                // acute and the always-ring preference is on.
                if (isGsmNotRinging() && DeviceUtils.isAcuteApp() && isAcuteRing && appAllowedAlwaysRing)
                    ringStreamType = AudioManager.STREAM_ALARM;

                // With ongoing calls the audio mode stays as it is. Otherwise, unless CallManager
                // locks the mode, it is set to normal and then to ringtone.
                boolean shouldSkip2 = BroadcastSender.getOngoingCalls(core).size() > 0;

                if (!shouldSkip2 && !CallManager.isAudioModeLocked(application)) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setMode(AudioManager.MODE_RINGTONE);
                }
                // Audio attributes are skipped only when the device keeps call audio and ongoing
                // calls exist.
                if (!DeviceUtils.keepsCallAudio(application) || !shouldSkip2) {
                    setRingtoneAudioAttributes(ringtone, ringStreamType);
                }

                // Urgent rings with always-ring on raise the ring stream to its maximum. Any other
                // ring immediately puts back the levels just saved and clears them.
                if (healthCareFeature) {
                    if (isAcuteRing && appAllowedAlwaysRing) {
                        maximizeRingVolume();
                    } else {
                        restoreRingLevels();
                    }
                }

                if (ringtone != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ringing = true;
                            ringLoop();
                        }
                    }).start();
                }
            } else {
                Logger.debug("already ringing");
            }
        } catch (Exception e) {
            Logger.errorException(e, "cannot handle incoming call");
        }
        // The level is cleared after every attempt, so the next call is urgent only if its own
        // header sets the level again.
        ringtoneLevel = 0;
    }

    /**
     * Starts a call to the typed address, after resetting pending state on a background thread.
     * Returns false when there is no default proxy config, when the network is unreachable (after
     * a toast), or when the invite throws, in which case the delegate's onCallError runs. Video is
     * requested only when the build is video capable and wantedVideo is true.
     */
    public boolean placeCall(final AddressInput addressInput, final boolean wantedVideo) {

        resetPendingAsync();
        pendingInput = null;

        final Transports transports = core.getTransports();
        Logger.debug(transports.toString());

        String address = addressInput.getText().toString();
        addressInput.getServer();

        if (core.getDefaultProxyConfig() == null) {
            return false;
        }

        // interpretUrl turns the typed text into a SIP address using the default proxy config; a
        // non-empty displayed name is attached to it.
        Address interpretedAddress = core.interpretUrl(address);
        if (addressInput.getDisplayedName() != null && !addressInput.getDisplayedName().isEmpty())
            interpretedAddress.setDisplayName(addressInput.getDisplayedName());

        // A TLS port of -1 means configureCoreSettings chose TLS, so the address asks for TLS
        // transport.
        if (transports.getTlsPort() == -1) {
            interpretedAddress.setTransport(TransportType.Tls);
        }

        if (core.isNetworkReachable()) {
            try {
                if (Version.isVideoCapable()) {
                    if (wantedVideo) {
                        CallManager.getInstance().inviteAddress(interpretedAddress, true);
                    } else {
                        CallManager.getInstance().inviteAddress(interpretedAddress, false);
                    }
                } else {
                    //On android without video capability
                    CallManager.getInstance().inviteAddress(interpretedAddress, false);
                }
                return true;
            } catch (final CoreException ignored) {
                callbacks.onCallError();
                return false;
            }
        }
        Toast.makeText(application,
                getResString(R.string.error_network_unreachable),
                Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Media player based ringing, which handleRinging uses for one device model. It follows
     * startRinging2 but vibrates only when no other call is active. The composite listener loads
     * the sound into the player, and a completion listener restarts it to loop. ringing is set to
     * true at the end even when no player could be created.
     */
    public synchronized void startRingingWithMediaPlayer2() {

        boolean isAcuteRing = ringtoneLevel == 2 || ringtoneLevel == 3;

        if (ringSuppressed && !isAcuteRing) return;

        boolean audible = RingerSettings.getInstance().isRingEnabled(application);

        boolean isEmuiDevice = Build.MODEL.equalsIgnoreCase("702SH") && Build.MANUFACTURER.equalsIgnoreCase("SHARP");
        boolean isZenModeOn = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
            if (notificationManager == null || notificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_ALL) {
                Logger.debug(Build.MODEL + ", " + Build.DEVICE + ", " + Build.MANUFACTURER);

                // this device reports manner mode only through the zen_mode setting
                if (isEmuiDevice) {
                    int zenMode = 0;
                    try {
                        zenMode = Settings.Global.getInt(application.getContentResolver(), "zen_mode");
                        Logger.debug("zen_mode = " + zenMode);

                        if (zenMode > 3) {
                            isZenModeOn = true;
                        } else {
                            isZenModeOn = false;
                        }

                        if (isZenModeOn) {
                            Logger.debug("zen_mode > 3, unknown. (" + zenMode + "). Standard Manner mode on");
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        Logger.error("Cannot find zen_mode");
                        e.printStackTrace();
                    }
                }
            }
        }

        boolean shouldVibrate = isZenModeOn || CallManager.isVibrateForCall(application);

        if (DeviceUtils.isAttendant()) {
            shouldVibrate = RingerSettings.getInstance().isVibrateEnabled(application);
        }
        try {

            final int vibrate = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
            refreshGsmCallState();

            boolean shouldSkip = hasActiveCalls();

            if (!shouldSkip && (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                    || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                    && (vibrate == AudioManager.VIBRATE_SETTING_ON || vibrate == AudioManager.VIBRATE_SETTING_ONLY_SILENT))) {
                if (vibrator != null && shouldVibrate) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        handler.postDelayed(vibrateRunnable, 1000);
                    } else {
                        vibrator.vibrate(new long[]{0, 1000, 1000}, 1);
                    }
                }
            }

            final boolean appAllowedAlwaysRing = preferences.getBoolean(getResString(R.string.pref_always_ring_for_urgent_call), true);

            if (mediaPlayer == null && audible) {
                saveRingLevels();
                mediaPlayer = new MediaPlayer();

                ringStreamType = AudioManager.STREAM_RING;
                if (isGsmNotRinging() && DeviceUtils.isAcuteApp() && isAcuteRing && appAllowedAlwaysRing)
                    ringStreamType = AudioManager.STREAM_ALARM;

                boolean shouldSkip2 = BroadcastSender.getOngoingCalls(core).size() > 0;

                if (!shouldSkip2 && !CallManager.isAudioModeLocked(application)) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setMode(AudioManager.MODE_RINGTONE);
                }
                if (!DeviceUtils.keepsCallAudio(application) || !shouldSkip2) {
                    setPlayerAudioAttributes(mediaPlayer, ringStreamType);
                }

                if (healthCareFeature) {
                    if (isAcuteRing && appAllowedAlwaysRing) {
                        maximizeRingVolume();
                    } else {
                        restoreRingLevels();
                    }
                }
                // prepare follows directly, so the player needs its data source from this callback
                // by then.
                callbacks.onRingtonePlayerReady(mediaPlayer);

                // while another call is active the sound plays only twice
                if (shouldSkip) {
                    maxCompletions = 2;
                } else {
                    maxCompletions = Integer.MAX_VALUE; // Loop sample forever
                }
                // Example with limit 2: start makes the count 1; the first completion restarts the
                // player and makes it 2; at the second completion 2 < 2 is false, so the sound
                // stops.
                completionCount = 0;

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        if (completionCount < maxCompletions) {
                            mediaPlayer.start();
                            completionCount++;
                        }
                    }
                });
                // prepare runs synchronously; any failure is caught below and logged as cannot
                // handle incoming call.
                mediaPlayer.prepare();
                mediaPlayer.start();
                completionCount++;
            } else {
                Logger.debug("already ringing");
            }
        } catch (Exception e) {
            Logger.errorException(e, "cannot handle incoming call");
        }
        ringing = true;
        ringtoneLevel = 0;
    }

    /**
     * resetPendingState runs on a new thread, so placeCall does not wait for it.
     */
    public final void resetPendingAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                resetPendingState();
            }
        }).start();
    }

    /**
     * Stops and releases the tone generator only while beeping. Setting beeping to false also ends
     * playBeepSequence at its next check. Vibration and any pending delayed vibration are
     * cancelled in every case.
     */
    public final void stopBeep() {
        final ToneGenerator beepTone = this.beepTone;
        if (beepTone != null && beeping) {
            beeping = false;
            beepTone.stopTone();
            this.beepTone.release();
            this.beepTone = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        handler.removeCallbacks(vibrateRunnable);
    }

    /**
     * Does nothing unless ringing. It releases the media player, clears ringing so ringLoop ends,
     * and stops the Ringtone on a new thread. With the healthcare feature it restores saved
     * levels. It then cancels vibration, routes audio to the earpiece and restores any header ring
     * volume.
     */
    public synchronized void stopRinging() {
        if (!ringing) return;

        if (mediaPlayer != null) {
            beforeStopRinging();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ringing = false;
        if (ringtone != null) {

            // The thread stops the Ringtone and only then sets ringtone to null.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("Stop Ringing..");
                    ringtone.stop();
                    ringtone = null;
                }
            }).start();
        }

        if (healthCareFeature) {
            Logger.error("mHasHealthCareFeature: " + healthCareFeature);
            restoreRingLevels();
        }

        if (vibrator != null) {
            vibrator.cancel();
        }
        handler.removeCallbacks(vibrateRunnable);
        AudioRouteManager.audioRouter.routeToEarpiece(null, true);
        restoreAcuteRingtone();
    }

    /**
     * Raises microphone gain on one device model only: 10 dB with the speaker on, 5 dB otherwise.
     */
    public final void adjustMicGain() {
        Logger.debug("DAUDIO, adjustMicVolumeGain() - Build.MANUFACTURER: " + Build.MANUFACTURER + ", Build.MODEL: " + Build.MODEL);

        if (isHmdNokia7_2()) {
            if (AudioRouteManager.audioRouter.isSpeakerOn(null)) {
                Logger.debug("DAUDIO, adjustMicVolumeGain(), speaker enabled, calling mLc.setMicrophoneGain(10.0f)");
                core.setMicGainDb(10.0f);
            } else {
                Logger.debug("DAUDIO, adjustMicVolumeGain(), speaker not enabled, calling mLc.setMicrophoneGain(5.0f)");
                core.setMicGainDb(5.0f);
            }
        }
    }

    public final boolean isHmdNokia7_2() {
        return Build.MANUFACTURER.equalsIgnoreCase("HMD Global") && Build.MODEL.equalsIgnoreCase("Nokia 7.2");
    }

    /**
     * A negative value lowers, zero or positive raises, one step on both the voice call and music
     * streams without showing UI. Example: adjustVolume(0) raises both.
     */
    public void adjustVolume(final int i) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, i < 0 ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE, 0);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, i >= 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
    }

    /**
     * Moves both streams one step in the given direction but shows the volume UI for only one.
     * Example: voice at 5 of max 5 gives UI on music; voice 1 with music 3 also gives UI on music;
     * voice 3 of 5 gives UI on voice.
     */
    public final void adjustVolumeAndStream(final int direction) {

        final int voiceStream = AudioManager.STREAM_VOICE_CALL;
        final int voiceLevel = audioManager.getStreamVolume(voiceStream);
        final int voiceMax = audioManager.getStreamMaxVolume(voiceStream);

        final int audioStream = AudioManager.STREAM_MUSIC;
        final int audioLevel = audioManager.getStreamVolume(audioStream);
        audioManager.getStreamMaxVolume(audioStream);

        final int voiceFlags;
        final int audioFlags;

        // show the volume UI only for the stream that is being changed
        if (voiceLevel >= voiceMax || (voiceLevel <= 1 && audioLevel > 1)) {
            voiceFlags = 0;
            audioFlags = AudioManager.FLAG_SHOW_UI;
        } else {
            voiceFlags = AudioManager.FLAG_SHOW_UI;
            audioFlags = 0;
        }

        audioManager.adjustStreamVolume(voiceStream, direction < 0 ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE, voiceFlags);
        audioManager.adjustStreamVolume(audioStream, direction < 0 ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE, audioFlags);
    }

    /**
     * Busy means a non-idle GSM call, or a core call in a state from outgoing setup through
     * streaming, including incoming early media. A call that is only in IncomingReceived does not
     * count, so the ringing call itself does not make the phone busy.
     */
    public boolean hasActiveCalls() {

        List<Call> callList = core == null ? null : BroadcastSender.getCallsInStates(core,
                Arrays.asList(new Call.State[]{Call.State.StreamsRunning,
                        Call.State.OutgoingInit,
                        Call.State.OutgoingProgress,
                        Call.State.OutgoingRinging,
                        Call.State.Connected,
                        Call.State.OutgoingEarlyMedia,
                        Call.State.IncomingEarlyMedia}));

        return !isGsmCallIdle() || (callList != null && callList.size() > 0);
    }

    public final synchronized void restoreMaxCalls() {
        if (savedMaxCalls == 0) {
            Logger.debug("SIP calls are already allowed as no GSM call knowned to be running");
            return;
        }

        core.setMaxCalls(savedMaxCalls);
        savedMaxCalls = 0;
    }

    /**
     * Tunnel use by network. No network gives false, the always mode gives true, and the 3G only
     * mode gives true on any connection other than Wi-Fi. Every other case gives false.
     */
    public final boolean shouldUseTunnel(final NetworkInfo info) {
        if (info == null) {
            Logger.debug("No connectivity: tunnel should be disabled");
            return false;
        }

        String pref = getPrefStringByRes(R.string.pref_tunnel_mode_key, R.string.default_tunnel_mode_entry_value);
        if (getResString(R.string.tunnel_mode_entry_value_always).equals(pref))
            return true;

        if (info.getType() != ConnectivityManager.TYPE_WIFI && getResString(R.string.tunnel_mode_entry_value_3G_only).equals(pref)) {
            Logger.debug("need tunnel: 'no wifi' connection");
            return true;
        }
        return false;
    }

    /**
     * From API 26 on, the stream type is expressed as AudioAttributes; DTMF maps to ringtone
     * usage, and a stream outside the switch leaves the player unchanged. Earlier versions call
     * setAudioStreamType directly.
     */
    public final void setPlayerAudioAttributes(MediaPlayer player, int streamType) {
        if (Build.VERSION.SDK_INT >= 26) {
            switch (streamType) {
                case AudioManager.STREAM_VOICE_CALL:
                    player.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build());
                    break;
                case AudioManager.STREAM_RING:
                    player.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());
                    break;
                case AudioManager.STREAM_ALARM:
                    player.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());
                    break;
                case AudioManager.STREAM_DTMF:
                    player.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());
                    break;
            }
        } else {
            player.setAudioStreamType(streamType);
        }
    }

    /**
     * Same zen mode rule as the ringing starters, used by startBeeping and playEndCallTone;
     * attendant builds use RingerSettings only.
     */
    public final boolean shouldVibrate() {
        boolean isEmuiDevice = Build.MODEL.equalsIgnoreCase("702SH") && Build.MANUFACTURER.equalsIgnoreCase("SHARP");
        boolean isZenModeOn = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
            if (notificationManager == null || notificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_ALL) {
                Logger.debug(Build.MODEL + ", " + Build.DEVICE + ", " + Build.MANUFACTURER);

                // this device reports manner mode only through the zen_mode setting
                if (isEmuiDevice) {
                    int zenMode = 0;
                    try {
                        zenMode = Settings.Global.getInt(application.getContentResolver(), "zen_mode");
                        Logger.debug("zen_mode = " + zenMode);

                        if (zenMode > 3) {
                            isZenModeOn = true;
                        } else {
                            isZenModeOn = false;
                        }

                        if (isZenModeOn) {
                            Logger.debug("zen_mode > 3, unknown. (" + zenMode + "). Standard Manner mode on");
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        Logger.error("Cannot find zen_mode");
                        e.printStackTrace();
                    }
                }
            }
        }

        boolean shouldVibrate = isZenModeOn || CallManager.isVibrateForCall(application);

        return DeviceUtils.isAttendant() ? RingerSettings.getInstance().isVibrateEnabled(application) : shouldVibrate;
    }

    /**
     * Ringtone version of setPlayerAudioAttributes. A null ringtone is logged and ignored, and
     * below API 21 setStreamType is used.
     */
    public final void setRingtoneAudioAttributes(Ringtone ringtone, int streamType) {
        if (ringtone == null) {
            Logger.error("ringtonePlayer is null");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch (streamType) {
                case AudioManager.STREAM_VOICE_CALL:
                    ringtone.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build());
                    break;
                case AudioManager.STREAM_RING:
                    ringtone.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());
                    break;
                case AudioManager.STREAM_ALARM:
                    ringtone.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());
                    break;
                case AudioManager.STREAM_DTMF:
                    ringtone.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());
                    break;
            }
        } else {
            ringtone.setStreamType(streamType);
        }
    }

    /**
     * Pauses the given call itself when BroadcastSender lists it among the calls to pause; other
     * calls are not touched.
     */
    public final void pauseOtherCalls(Call call) {
        if (BroadcastSender.getCallsToPause().contains(call)) {
            call.pause();
        }
    }

    /**
     * Ringing stops before the call is accepted, so ringtone, vibration and ring volume changes
     * end before media starts.
     */
    public void acceptCall(Call call, CallParams params) {
        stopRinging();
        resetPendingState();
        call.acceptWithParams(params);
    }

    /**
     * Stores the remote X-NC-Ringtone header in HeaderStore under the remote username, then parses
     * it into ringtoneLevel unless it is empty. Example: a header of 3 makes the next ring urgent,
     * while an empty header leaves the level as it is. A value that is not a number makes parseInt
     * throw.
     */
    public final void applyCallRingtoneHeader(Call call) {
        CallParams callParams = call.getRemoteParams();
        String callId = call.getRemoteAddress().getUsername();

        HeaderStore.getInstance().put(callId, "X-NC-Ringtone", callParams.getCustomHeader("X-NC-Ringtone"));

        if (!HeaderStore.getInstance().getHeader(callId, "X-NC-Ringtone").equals("")) {
            ringtoneLevel = Integer.parseInt(HeaderStore.getInstance().getHeader(callId, "X-NC-Ringtone"));
        }
    }

    /**
     * Acts only on cores with tunnel support: SIP goes through the tunnel when shouldUseTunnel
     * says so, and stops using it otherwise.
     */
    public void updateTunnel(final NetworkInfo info) {
        final Core core = this.core;
        if (core == null) {
            return;
        }
        if (!core.tunnelAvailable()) {
            return;
        }
        if (shouldUseTunnel(info)) {
            Logger.debug("Tunnel need to be activated");
            this.core.getTunnel().setSipEnabled(true);
        } else {
            Logger.debug("Tunnel should not be used");
            String pref = getPrefStringByRes(R.string.pref_tunnel_mode_key, R.string.default_tunnel_mode_entry_value);
            this.core.getTunnel().setSipEnabled(false);
            getResString(R.string.tunnel_mode_entry_value_auto).equals(pref);
        }
    }

    /**
     * Copies the telephony call state into the static manager's GSM flags. Any state other than
     * idle marks GSM active, and ringing sets gsmRinging. Without the checked permission, the
     * flags keep their previous values.
     */
    public void refreshGsmCallState() {
        if (!PermissionChecker.isGranted(application, 12)) {
            return;
        }
        final LinphoneManager instance = LinphoneManager.instance;
        if (instance == null) return;

        TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            instance.gsmCallActive = false;
        } else {
            instance.gsmCallActive = true;
        }
        setGsmRinging(tm.getCallState() == TelephonyManager.CALL_STATE_RINGING);
    }

    /**
     * Volume keys are taken over only while a wired headset is on. The return value tells the
     * caller whether the key was consumed.
     */
    public boolean handleVolumeKey(int keyCode) {
        if (!AppUtils.isWiredHeadsetOn2(application)) return false;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            adjustVolumeAndStream(1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            adjustVolumeAndStream(-1);
            return true;
        }
        return false;
    }

    /**
     * Turns off publishing, quality reports and registration on every proxy config inside an edit
     * and done pair, so the core applies the change. It then removes all configs and credentials.
     */
    public void clearAllSipAccounts() {
        Log.d("LinphoneManager", "clearAllSipAccount");
        ProxyConfig[] proxyConfigList = core.getProxyConfigList();
        for (ProxyConfig cfg : proxyConfigList) {
            cfg.edit();
            cfg.setPublishEnabled(false);
            cfg.setQualityReportingEnabled(false);
            cfg.setRegisterEnabled(false);
            cfg.done();
        }

        core.clearAllAuthInfo();
        core.clearProxyConfig();
    }

    /**
     * Plays 3 rounds of 2 beeps: wait 500 ms, beep, wait 500 ms, beep, then wait 2000 ms, so one
     * full sequence takes about 9 seconds. beeping is checked before each beep, so stopBeep ends
     * the sequence at the next beep; an interrupt is logged and also ends it.
     */
    public final void playBeepSequence() {
        int loops = 3; // how many times will the beep sequence repeat
        int beepsPerLoop = 2; // how many beeps in each loop
        long pauseBeepsMiliSec = 500L;
        long pauseLoopMiliSec = 2000L;

        try {
            for (int i = 0; i < loops; i++) {
                for (int j = 0; j < beepsPerLoop; j++) {
                    // Interrrupt pause if beeping should stop
                    if (!beeping) return;

                    // Pause for 0.5s before each beep
                    Thread.sleep(pauseBeepsMiliSec);

                    final ToneGenerator beepTone = this.beepTone;
                    if (beepTone != null && beeping) {
                        beepTone.startTone(beepToneType, beepDuration);
                    }
                }
                // Pause 2s after every loop of 2 beeps
                Thread.sleep(pauseLoopMiliSec);
            }
        } catch (InterruptedException e) {
            Logger.error("playBeep interrupted");
            e.printStackTrace();
        }
    }

    /**
     * A missing system dial tone setting counts as on. Without a core no tone plays.
     */
    public void playDtmf(final ContentResolver resolver, final char number) {
        try {
            if (Settings.System.getInt(resolver, Settings.System.DTMF_TONE_WHEN_DIALING) == 0) {
                // audible touch disabled: don't play on speaker, only send in outgoing stream
                return;
            }
        } catch (Settings.SettingNotFoundException ignored) {

        }
        final Core lc = getCore();
        if (lc == null) return;
        lc.playDtmf(number, -1);
    }

    /**
     * The wave files and the root certificate are copied only when absent, while linphonerc is
     * overwritten on every start with the packaged defaults. copyRawResource writes into the files
     * directory by name, which matches these paths because all of them are built from filesDir.
     */
    public final void copyRawResources() throws IOException {
        copyRawIfMissing(R.raw.oldphone_mono, oldphonePath);
        copyRawIfMissing(R.raw.ringback, ringbackPath);
        copyRawIfMissing(R.raw.toy_mono, toyCopyPath);
        copyRawIfMissing(R.raw.oldphone_mono, oldphoneCopyPath);
        copyRawIfMissing(R.raw.toy_mono, toyPath);

        // Copy raw config files
        copyRawResource(R.raw.linphonerc, new File(linphoneRcPath).getName());
        copyRawIfMissing(R.raw.rootca, new File(rootCaPath).getName());
    }

    /**
     * Plays a short tone on the voice call stream at volume 60 when a call ends, with a single 500
     * ms vibration when allowed. A suppressed call id gets no tone and is then removed; an empty
     * id is never looked up or removed. The generator is created once and reused.
     */
    public void playEndCallTone(String callId) {
        if (endCallTone == null) {
            endCallTone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 60);
        }
        if (!callId.isEmpty() && suppressedCallIds.contains(callId)) {
            Logger.debug("Won't play end call tone");
        } else {
            boolean shouldVibrate = shouldVibrate();
            final int vibrate = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                    || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                    && (vibrate == AudioManager.VIBRATE_SETTING_ON || vibrate == AudioManager.VIBRATE_SETTING_ONLY_SILENT)) {
                if (vibrator != null && shouldVibrate) {
                    vibrator.vibrate(new long[]{0, 500}, -1);
                }
            }
            endCallTone.startTone(41, 500);
            Logger.debug("Played end call tone");
        }
        if (!callId.isEmpty()) {
            suppressedCallIds.remove(callId);
        }
    }

    /**
     * Copies a raw resource into a private file of the given name in 8048 byte chunks, overwriting
     * any existing file.
     */
    public final void copyRawResource(int res, String fileName) throws IOException {
        FileOutputStream outputStream = application.openFileOutput(fileName, Context.MODE_PRIVATE);
        InputStream inputStream = resources.openRawResource(res);
        byte[] buff = new byte[8048];
        int read;
        while ((read = inputStream.read(buff)) != -1) {
            outputStream.write(buff, 0, read);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    /**
     * Polls every 2 seconds. It replays the ringtone whenever it has stopped while ringing is
     * true, and returns once ringing is false. Ringing therefore ends within about 2 seconds of
     * stopRinging, and a short sound repeats with gaps of up to that length.
     */
    public final void ringLoop() {
        try {
            while (true) {
                Ringtone ringtone = this.ringtone;
                if (ringtone != null && ringing && !ringtone.isPlaying()) {
                    this.ringtone.play();
                }
                Logger.debug("Ringning..., isRinging: " + ringing);
                if (!ringing) {
                    return;
                }
                Thread.sleep(2000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Existence is checked at the full path, while the copy goes to that file name inside the
     * files directory.
     */
    public final void copyRawIfMissing(int res, String path) throws IOException {
        final File file = new File(path);
        if (!file.exists()) {
            copyRawResource(res, file.getName());
        }
    }

    /**
     * Ends the GSM call through the hidden ITelephony interface, reached by reflection. Any
     * failure is ignored, and the GSM call then continues.
     */
    public void endCallViaTelephony() {
        TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method m = Class.forName(tm.getClass().getName()).getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            telephony = (ITelephony) m.invoke(tm);
            telephony.getClass().getMethod("endCall").invoke(telephony);
        } catch (Exception e) {
        }
    }

    /**
     * The default ports come from resources and must parse as integers, or NumberFormatException
     * leaves this method. A configured range with a non-numeric part throws in the same way.
     */
    public final void applyPortRanges() throws NumberFormatException {
        int audioPortRange = Integer.parseInt(getResString(R.string.default_audio_port));
        int videoPortRange = Integer.parseInt(getResString(R.string.default_video_port));

        final String audioPortSp = getPrefStringOr(R.string.pref_audio_port_key, String.valueOf(audioPortRange));
        final String videoPortSp = getPrefStringOr(R.string.pref_video_port_key, String.valueOf(videoPortRange));

        // the configured values are only parsed; fixed ranges are applied below
        if (audioPortSp.contains("-")) {
            Integer.parseInt(audioPortSp.split("-")[0]);
            Integer.parseInt(audioPortSp.split("-")[1]);
        } else {
            try {
                Integer.parseInt(audioPortSp);
            } catch (NumberFormatException ignored) {
            }
        }
        if (videoPortSp.contains("-")) {
            Integer.parseInt(videoPortSp.split("-")[0]);
            Integer.parseInt(videoPortSp.split("-")[1]);
        } else {
            try {
                Integer.parseInt(videoPortSp);
            } catch (NumberFormatException ignored) {
            }
        }
        core.setAudioPortRange(10000, 20000);
        core.setVideoPortRange(10000, 20000);
    }

    /**
     * Adds one account from explicit values and makes it the default. Returns null when any
     * argument is null or empty. Unlike configureAccount, the server is always the domain and no
     * route is set; the port and protocol still come from preferences.
     */
    public ProxyConfig addSipAccount(String username, String password, String domain, boolean isPrimary) {
        final String usernameOfAccount = username;
        final String passwd = password;
        final String domainOfAccount = domain;
        final String linphoneProtocol = "sip:";

        if (usernameOfAccount == null
                || usernameOfAccount.isEmpty()
                || passwd == null
                || passwd.isEmpty()
                || domainOfAccount == null
                || domainOfAccount.isEmpty()) {
            Log.e("LinphoneManager", "Fail to register sip account: Invalid Argument");
            return null;
        }
        AuthInfo authInfo = Factory.instance()
                .createAuthInfo(usernameOfAccount, usernameOfAccount, passwd, null, null, domainOfAccount);
        core.addAuthInfo(authInfo);

        final String port = getPrefStringOr(R.string.pref_server_port_key, "");

        String identity = linphoneProtocol + usernameOfAccount + "@" + domainOfAccount
                + (port.length() > 0 ? ":" + port : "");
        String server = linphoneProtocol + domainOfAccount + (port.length() > 0 ? ":" + port
                : "");
        String parameterizedProxy;
        final String protocol = PreferenceManager.getDefaultSharedPreferences(application)
                .getString(getResString(R.string.pref_protocol_key), "");

        if ("tls".equals(protocol)) {
            parameterizedProxy = "<" + server + ";transport=tls>";
            identity += ";transport=tls";
        } else {
            parameterizedProxy = "<" + server + ";transport=tcp>";
        }
        ProxyConfig proxyConfig = core.createProxyConfig();
        proxyConfig.setIdentityAddress(Factory.instance().createAddress(identity));
        proxyConfig.setServerAddr(parameterizedProxy);

        proxyConfig.setQualityReportingInterval(10);
        proxyConfig.setQualityReportingCollector(null);
        proxyConfig.setQualityReportingEnabled(true);

        proxyConfig.setPushNotificationAllowed(false);
        proxyConfig.setRemotePushNotificationAllowed(false);
        core.addProxyConfig(proxyConfig);
        core.setDefaultProxyConfig(proxyConfig);
        return proxyConfig;
    }

    /**
     * Stops the core and detaches its listeners; a runtime failure is logged. The finally block
     * still unregisters both receivers and clears core and instance, so the next getOrCreate
     * builds a new manager.
     */
    public final void stopCore() {
        try {
            stopping = true;
            core.stop();
            core.removeListener(coreListener);
            Factory.instance().getLoggingService().removeListener(loggingListener);
        } catch (final RuntimeException e) {
            e.printStackTrace();
        } finally {
            application.unregisterReceiver(instance.keepAliveReceiver);
            application.unregisterReceiver(headsetReceiver);
            core = null;
            instance = null;
        }
    }

    /**
     * Only H264 can end up enabled: either the device forces video, or both the video UI
     * preference and the H264 codec setting are on. Every other video payload is disabled.
     */
    public void configureVideoPayload(final PayloadType videoPayload) {
        final String mime = videoPayload.getMimeType();
        boolean enabled = DeviceUtils.isVideoForced(application)
                || preferences.getBoolean(getResString(R.string.pref_enable_disable_video_ui), false)
                && CodecSettings.isH264Enabled(application);
        videoPayload.enable("H264".equals(mime) ? enabled : false);
    }

    /**
     * Captures seven stream volumes and the ringer mode before ringing changes them.
     */
    public void saveRingLevels() {
        Logger.debug("Getting all ring level");
        savedDtmfVolume = audioManager.getStreamVolume(AudioManager.STREAM_DTMF);
        savedRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        savedSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        savedVoiceVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        savedAlarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        savedNotificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        savedRingerMode = audioManager.getRingerMode();

        logRingLevels();
    }

    /**
     * Rewrites a config file in place. Each line that contains the key anywhere is replaced whole
     * by key=value, and other lines are kept. Example: a line auto_net_state_mon=0 becomes
     * auto_net_state_mon=1. A missing or unreadable file is logged and left as it is.
     */
    public final synchronized void replaceConfigLine(String filePath, String key, String value) {
        List<String> lines = new ArrayList<String>();
        BufferedReader in;
        BufferedWriter out;
        FileReader fileReader;
        FileWriter writer;
        try {
            File file = new File(filePath);
            fileReader = new FileReader(file);
            in = new BufferedReader(fileReader);
            for (String line; (line = in.readLine()) != null; ) {
                if (line.contains(key)) {
                    line = key + "=" + value;
                }
                lines.add(line);
            }
            fileReader.close();
            in.close();
            writer = new FileWriter(file);
            out = new BufferedWriter(writer);
            for (String line : lines) {
                out.write(line);
                out.newLine();
            }
            out.flush();
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests transient focus for the voice call stream once. A denied request leaves
     * audioFocusHeld false, so the next call tries again.
     */
    public final void requestAudioFocus() {
        if (!audioFocusHeld) {
            int res = audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            Logger.debug("Audio focus requested: " + (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));
            if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusHeld = true;
            }
        }
    }

    /**
     * Returns an empty string when package info cannot be read.
     */
    public String getAppVersionName() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Puts back the levels saved by saveRingLevels, then forgets them. The whole step is skipped
     * while a header controls the ring volume, because restoreAcuteRingtone handles that case.
     * Without notification policy access on API 23 and later no volume changes, but the saved
     * values are still cleared.
     */
    public void restoreRingLevels() {
        if (savedAcuteVolume != -1) {
            Logger.debug("Already have volume control header so no need to update otherwise\n");
            return;
        }
        logRingLevels();
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // volumes may only be changed with notification policy access
        if (!PermissionChecker.isAtLeastM() || notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
            if (savedDtmfVolume >= 0)
                audioManager.setStreamVolume(AudioManager.STREAM_DTMF, savedDtmfVolume, 0);
            if (savedRingVolume >= 0)
                audioManager.setStreamVolume(AudioManager.STREAM_RING, savedRingVolume, 0);
            if (savedSystemVolume >= 0)
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, savedSystemVolume, 0);
            if (savedVoiceVolume >= 0)
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVoiceVolume, 0);
            if (savedAlarmVolume >= 0)
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, savedAlarmVolume, 0);
            if (savedNotificationVolume >= 0)
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedNotificationVolume, 0);
            if (savedMusicVolume >= 0)
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
            if (savedRingerMode >= 0)
                audioManager.setRingerMode(savedRingerMode);
        }
        savedDtmfVolume = -1;
        savedRingVolume = -1;
        savedSystemVolume = -1;
        savedVoiceVolume = -1;
        savedAlarmVolume = -1;
        savedNotificationVolume = -1;
        savedMusicVolume = -1;
        savedRingerMode = -1;
    }

    /**
     * Gives up audio focus if held, turns the speakerphone off and returns to normal mode, unless
     * CallManager disables audio reset.
     */
    public void resetAudio() {
        if (!CallManager.isAudioResetDisabled(application)) {
            Logger.debug("Resetting audio");
            if (audioFocusHeld) {
                audioManager.abandonAudioFocus(null);
                audioFocusHeld = false;
            }
            Logger.debug("setSpeakerphoneOn is now false");
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Puts the ring volume back to the value saved before a header changed it, if one was saved,
     * then clears the saved value in every case.
     */
    public void restoreAcuteRingtone() {
        Logger.debug("previousAcuteRingtoneLevel is " + savedAcuteVolume);
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // volumes may only be changed with notification policy access
        if (!PermissionChecker.isAtLeastM() || notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
            if (savedAcuteVolume >= 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, savedAcuteVolume, 0);
            }
        }
        savedAcuteVolume = -1;
    }

    /**
     * Raises only the stream in ringStreamType to its maximum and sets normal ringer mode; on API
     * 23 and later this needs policy access. Does nothing while a header controls the volume. For
     * -1 or any stream outside the switch, only the ringer mode changes.
     */
    public void maximizeRingVolume() {
        if (savedAcuteVolume != -1) {
            Logger.debug("Already have volume control header so no need to update otherwise\n");
            return;
        }
        Logger.debug("Setting all ring to max");

        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!PermissionChecker.isAtLeastM() || notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            switch (ringStreamType) {
                case AudioManager.STREAM_VOICE_CALL:
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                    break;
                case AudioManager.STREAM_SYSTEM:
                    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
                    break;
                case AudioManager.STREAM_RING:
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
                    break;
                case AudioManager.STREAM_MUSIC:
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                    break;
                case AudioManager.STREAM_ALARM:
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
                    break;
                case AudioManager.STREAM_NOTIFICATION:
                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);
                    break;
                case AudioManager.STREAM_DTMF:
                    audioManager.setStreamVolume(AudioManager.STREAM_DTMF, audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF), 0);
                    break;
            }
        }
    }

    /**
     * Switches the app.debug config flag, log collection and the factory debug mode together; the
     * debug mode is tagged with the app name.
     */
    public final void setDebugLogging(final Core core, final boolean enabled) {
        core.getConfig().setBool("app", "debug", enabled);
        Factory.instance().enableLogCollection(enabled ? LogCollectionState.Enabled : LogCollectionState.Disabled);

        final Factory factory = Factory.instance();
        factory.setDebugMode(enabled, getResString(R.string.app_name));
    }

    /**
     * Runs the four init steps in order. startCore calls it only when BroadcastSender reports
     * extra features.
     */
    public final void initFeatures() {
        initStepOne();
        initStepTwo();
        initStepThree();
        initStepFour();
    }

    public static final boolean isInitialized() {
        return LinphoneManager.instance != null;
    }

    /**
     * True when the first CPU ABI starts with x86; any error gives false.
     */
    public static boolean isX86() {
        boolean result = false;
        try {
            result = Version.getCpuAbis().get(0).startsWith("x86");
        } catch (Throwable ignored) {
        }
        return result;
    }

    public static void removeUiListener(final CallListener.InfoListener listener) {
        uiListeners.remove(listener);
    }

    public static void removeListener(CallListener listener) {
        listeners.remove(listener);
    }

    public static final synchronized LinphoneManager getInstance() {
        return instance;
    }

    /**
     * Preference helpers: keys given as resource ids are resolved through resources, while raw
     * names are used as they are.
     */
    public final String getPrefStringByRes(final int preferenceKey, final int defaultValue) {
        return preferences.getString(resources.getString(preferenceKey), resources.getString(defaultValue));
    }

    public final String getPrefStringOr(final int preferenceKey, final String defaultValue) {
        return preferences.getString(resources.getString(preferenceKey), defaultValue);
    }

    public final String getRawPref(final String name, final String defaultValue) {
        return preferences.getString(name, defaultValue);
    }

    public void setDebugEnabled(boolean enabled) {
        debugMode = enabled;
    }

    public final String getResString(final int res) {
        return resources.getString(res);
    }

    public final void initStepFour() {
    }

    public final void resetPendingState() {
    }

    /** The user holds or resumes a call: the call that goes on takes the audio focus again. */
    public void onHoldToggle() {
        requestAudioFocus();
    }

    /** Sends the current call's parameters again, so that the far end refreshes its state. */
    public void refreshDialpad() {
        CallManager.getInstance().updateCurrentCall();
    }

    /**
     * The video policy reads the same preference as automatic accept.
     */
    public boolean isVideoPolicyEnabled() {
        return shouldAutomaticallyAccept();
    }

    /**
     * Both video policy preferences default to true when unset.
     */
    public boolean shouldAutomaticallyAccept() {
        return getPrefBool(R.string.pref_video_automatically_accept_video_key, true);
    }

    public boolean shouldAutomaticallyInitiate() {
        return getPrefBool(R.string.pref_video_initiate_call_with_video_key, true);
    }

    public final void onCallsCleared() {
    }

    public void logRingLevels() {
        Logger.debug("previousDTMFRingLevel is " + savedDtmfVolume + "\n" +
                " previousRINGRingLevel is" + savedRingVolume + "\n" +
                " previousSYSTEMRingLevel is " + savedSystemVolume + "\n" +
                " previousVOICERingLevel is " + savedVoiceVolume + "\n" +
                " previousALARMRingLevel is " + savedAlarmVolume + "\n" +
                " previousNOTIFICATIONRingLevel is " + savedNotificationVolume + "\n" +
                " previousMUSICRingLevel is  " + savedMusicVolume + "\n" +
                " previousMode is  " + savedRingerMode
        );
    }

    public void initialize() {
    }

    /**
     * An id added here silences playEndCallTone for the next end of that call.
     */
    public void addSuppressedCallId(String callid) {
        suppressedCallIds.add(callid);
    }

    public RegistrationState getRegistrationState() {
        return registrationState;
    }

    public int getRingtoneLevel() {
        return ringtoneLevel;
    }

    public final void beforeStopRinging() {
    }

    public final boolean getPrefBool(final int preferenceKey, final boolean defaultValue) {
        return preferences.getBoolean(resources.getString(preferenceKey), defaultValue);
    }

    public final void initStepThree() {
    }

    public final boolean getBoolPref(final String name, final boolean defaultValue) {
        return preferences.getBoolean(name, defaultValue);
    }

    public final void initStepOne() {
    }

    /**
     * Number of accounts configureAllAccounts walks through, counting the first; 1 when unset.
     */
    public final int getExtraAccountCount() {
        return preferences.getInt(getResString(R.string.pref_extra_accounts), 1);
    }

    public final void initStepTwo() {
    }

    public final int getPrefIntRes(final int preferenceKey, final int defaultValue) {
        return preferences.getInt(resources.getString(preferenceKey), defaultValue);
    }

    /**
     * Forwards core events to the composite listener given to the constructor, which may be null,
     * and for some events also to typed listeners from the static list. Call state events are
     * posted to handler; the other events run on the calling thread.
     */
    public class CoreCallbackDelegate implements CallListener.CompositeListener {
        public final CallListener.CompositeListener delegate;

        public CoreCallbackDelegate(CallListener.CompositeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onCallMessage(Call call, boolean encrypted, String authenticationToken) {
            final CallListener.CallEventListener listener = delegate;
            if (listener != null) {
                listener.onCallMessage(call, encrypted, authenticationToken);
            }
            for (CallListener.CallEventListener encryptionListener : getListenersOfType(CallListener.CallEventListener.class)) {
                encryptionListener.onCallMessage(call, encrypted, authenticationToken);
            }
        }

        /**
         * Each listener gets its own posted runnable, so on the handler's looper the composite
         * listener runs first and the typed listeners follow in list order.
         */
        @Override
        public void onCallStateChanged2(final Call call, final Call.State state, final String message) {
            if (delegate != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onCallStateChanged2(call, state, message);
                    }
                });
            }
            for (final CallListener.CallStateListener listener : getListenersOfType(CallListener.CallStateListener.class)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCallStateChanged2(call, state, message);
                    }
                });
            }
        }

        @Override
        public void onRegistrationDetail(ProxyConfig cfg, RegistrationState state, String message) {
            final CallListener.CompositeListener listener = delegate;
            if (listener != null) {
                listener.onRegistrationDetail(cfg, state, message);
            }
            for (CallListener callListener : listeners) {
                if (callListener instanceof CallListener.RegistrationListener) {
                    ((CallListener.RegistrationListener) callListener).onRegistrationStateChanged(cfg, state);
                }
            }
        }

        @Override
        public void onStateSynced() {
            if (delegate != null) {
                delegate.onStateSynced();
            }
        }

        @Override
        public void onCallError() {
            final CallListener.CompositeListener listener = delegate;
            if (listener != null) {
                listener.onCallError();
            }
        }

        @Override
        public void onRingtonePlayerReady(MediaPlayer player) {
            final CallListener.CompositeListener listener = delegate;
            if (listener != null) {
                listener.onRingtonePlayerReady(player);
            }
        }

        /**
         * Returns null without a composite listener; startRinging2 then logs that no player is
         * available and returns.
         */
        @Override
        public Ringtone getRingtone() {
            final CallListener.CompositeListener listener = delegate;
            if (listener != null) {
                return listener.getRingtone();
            }
            return null;
        }

        @Override
        public void onGlobalStateChanged2(GlobalState state, String message) {
            final CallListener.GlobalStateListener listener = delegate;
            if (listener != null) {
                listener.onGlobalStateChanged2(state, message);
            }
        }
    }

    /**
     * Source of a dialled address for placeCall: getText gives the address and getDisplayedName an
     * optional display name.
     */
    public interface AddressInput {
        CharSequence getText();

        String getDisplayedName();

        String getServer();
    }

    /**
     * Thrown by configureCoreSettings when account setup fails, with the CoreException as its
     * cause.
     */
    public static class LinphoneConfigException extends LinphoneException {
        public LinphoneConfigException() {
        }

        public LinphoneConfigException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public interface Callback {
        void onCallback();
    }
}
