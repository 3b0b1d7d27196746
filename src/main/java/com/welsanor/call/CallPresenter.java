/*
 * Drives the in-call screen for one Linphone call: it turns input from the bound CallView into
 * Core and Call operations and reflects call state back into the view and a CallViewListener.
 * These operations are hold, mute, speaker, video, transfer, hang-up, pinch zoom and preview
 * dragging. Video state lives in two places: the local videoEnabled and videoOnStart flags, and
 * per-remote-username flags in the CallManager singleton, which decide whether the camera preview
 * shows and whether a remote video request prompts the user. Video on/off and accept/decline
 * choices reach the peer as SIP INFO messages with a docControl body. Handlers carry timed work:
 * auto-hiding controls 3 s after they are shown, a 1 s quality poll that redraws the quality icon,
 * and 1.5 s delays for INFO sending and conference hang-up. start() creates the gesture detectors
 * that touch handling needs, and destroy() releases them and stops the quality poll.
 */
package com.welsanor.call;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welsanor.call.service.FrsipCallService;
import com.welsanor.frsiplibrary.applications.FrsipApplication;

import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.Factory;
import org.linphone.core.InfoMessage;
import org.linphone.core.PayloadType;

import unnamed.AppUtils;
import unnamed.BroadcastSender;
import unnamed.CallControlListener;
import unnamed.CallPresenterApi;
import unnamed.ContactsDatabase2;
import unnamed.DeviceUtils;
import unnamed.HeaderStore;
import unnamed.Logger;
import unnamed.PermissionChecker;
import unnamed.ScaleDetector;
import unnamed.AudioRouteManager;
import unnamed.ScaleDetectorFactory;
import unnamed.VideoInfoListener;

/**
 * Subclasses supply loadCallerImage, which setCallerImage uses when no contact photo URI is found.
 */
public abstract class CallPresenter implements CallPresenterApi, CallControlListener, GestureDetector.OnGestureListener, VideoInfoListener {
    private static final String TAG = CallPresenter.class.getSimpleName();
    private final CallView view;
    /**
     * The call this screen controls; its remote username keys the per-peer video flags kept in
     * CallManager.
     */
    private Call call;
    /**
     * Partner call of an attended transfer, looked up by refreshCallState from the peer address
     * CallManager keeps under this call's id; completeTransfer uses it.
     */
    private Call transferCall;
    /**
     * Call whose remote video request awaits the user's answer; a new request from the same remote
     * username is ignored while it is set, and it is cleared only by the accept or cancel
     * callback.
     */
    private Call videoRequestCall;
    private CallManager callManager;
    private Context context;
    private Core core;

    private boolean isFirstStart;

    /**
     * Whether video should be shown when the screen starts; recomputed in start() and set when the
     * user turns video on or accepts a request.
     */
    private boolean videoOnStart;
    /**
     * Local wish to show video; updated by start(), refreshVideo, updateVideoState, toggleVideo
     * and setVideoVisible, and read by toggleSpeaker and toggleHold.
     */
    private boolean videoEnabled;
    private boolean controlsEnabled;
    private boolean videoStarted;
    private boolean videoRequestPending;
    /**
     * True while the screen is paused by hold or a web page; it lets hideControls run during a
     * conference pause and keeps it from hiding the control panel.
     */
    private boolean isVideoPaused;
    private boolean isUriInProgress;
    private GestureDetector gestureDetector;
    private ScaleDetector scaleDetector;
    /**
     * Pinch zoom level passed to call.zoom, held between 0.1 and the limit onScale derives from
     * the video view size; panning works only above 1.
     */
    private float zoomFactor;
    /**
     * Zoom centre as fractions of the video, each kept in [0, 1] by onScroll.
     */
    private float zoomX;
    private float zoomY;
    private FrsipCallService callService;

    /**
     * Posted 3 s after controls are shown; hides them only if the screen is active, the dialpad is
     * closed and the core still has a current call.
     */
    private Runnable hideControlsRunnable;
    private boolean controlsVisible;
    private CallViewListener listener;
    private Handler handler;
    private Handler qualityHandler;
    private Runnable qualityRunnable;
    /**
     * Last quality value shown, as the truncated int.
     */
    private int currentQuality;
    private boolean uriCheckEnabled;

    private Handler idleHandler;
    /**
     * Carries the delayed INFO sends of sendVideoInfoDelayed.
     */
    private Handler infoHandler;
    /**
     * Carries the delayed termination of scheduleHangUp.
     */
    private Handler hangupHandler;

    public CallPresenter(Context context, CallView view, Core core, Call call, boolean videoEnabled, boolean uriCheckEnabled,
                         FrsipCallService service, CallViewListener listener) {
        // Starts false and is set from the argument further down.
        this.uriCheckEnabled = false;
        zoomFactor = 1.0f;
        controlsVisible = true;
        handler = new Handler();
        qualityHandler = new Handler();
        idleHandler = new Handler();
        infoHandler = new Handler();
        hangupHandler = new Handler();

        isFirstStart = true;

        videoOnStart = false;
        controlsEnabled = true;
        videoStarted = false;
        videoRequestPending = false;
        isVideoPaused = false;
        isUriInProgress = false;
        // -1 makes the first poll draw an icon unless the call's quality also truncates to -1.
        currentQuality = -1;
        permissionPopupShown = false;

        this.context = context;
        this.view = view;
        // Binds the view to this presenter before the call-dependent state below is computed.
        view.setPresenter(this);
        this.core = core;
        this.call = call;
        // Remote video counts only on an established call whose remote side offers video without
        // low-bandwidth mode.
        boolean hasRemoteVideo = BroadcastSender.isCallEstablished(this.call)
                && this.call.getRemoteParams().isVideoEnabled() && !this.call.getRemoteParams().isLowBandwidthEnabled();
        boolean isMobileCallInProgress = BroadcastSender.isMobileCallInProgress(this.context, this.call);
        // videoOnStart is false while a mobile call is in progress, whatever was asked.
        videoOnStart = videoEnabled && !isMobileCallInProgress;
        // && binds tighter than ||; since videoOnStart is true only when videoEnabled is, the
        // result equals the videoEnabled argument.
        this.videoEnabled = videoEnabled || hasRemoteVideo && videoOnStart;
        this.uriCheckEnabled = uriCheckEnabled;
        this.listener = listener;

        callManager = CallManager.getInstance();

        callService = service;

        hideControlsRunnable = new Runnable() {
            public void run() {
                if (view.isActive() && !view.isDialpadVisible()) {
                    if (core.getCurrentCall() != null) {
                        hideControls();
                    }
                }
            }
        };

        // Polls the call's quality every second and swaps the indicator only when the truncated
        // value changes; for example 3.7 truncates to 3 and shows indicator 2, while 0 or any
        // value outside 1 to 5 shows indicator 0.
        qualityRunnable = new Runnable() {
            public void run() {
                if (listener != null && call != null) {
                    int quality = (int) call.getCurrentQuality();
                    if (currentQuality != quality) {
                        currentQuality = quality;
                        switch (currentQuality) {
                            case 1:
                            case 2:
                                listener.setQualityIndicator(R.drawable.call_quality_indicator_1);
                                break;
                            case 3:
                                listener.setQualityIndicator(R.drawable.call_quality_indicator_2);
                                break;
                            case 4:
                            case 5:
                                listener.setQualityIndicator(R.drawable.call_quality_indicator_3);
                                break;
                            default:
                                listener.setQualityIndicator(R.drawable.call_quality_indicator_0);
                                break;
                        }
                    }
                    // Reposts itself only while listener and call are non-null;
                    // cancelQualityUpdates removes the pending post and so ends the loop.
                    qualityHandler.postDelayed(qualityRunnable, 1000);
                }
            }
        };
    }

    /**
     * Show whether there is URI in progress
     */
    public void showInProgressUri() {
        // The in-progress URI arrives as a SIP header stored per remote username in HeaderStore.
        String value = HeaderStore.getInstance().getHeader(
                this.call.getRemoteAddress().getUsername(), "X-NC-URI-InProgress");

        // A web page replaces the video only when URI checks are on and the header is non-empty;
        // the else branch also clears isVideoPaused, so a call from start() undoes a pause set
        // earlier.
        if (uriCheckEnabled && value != null && !value.isEmpty()) {
            isUriInProgress = true;
            isVideoPaused = true;
            view.showWebPage(value, new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
                    videoRequestPending = true;
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.ssl_certificate_error);
                    builder.setPositiveButton(R.string.continue_text, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.proceed();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel_add, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });

            // Controls are hidden 600 ms after the page is shown, on a new Handler that nothing
            // else holds to cancel it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideControls();
                }
            }, 600);
        } else {
            isUriInProgress = false;
            isVideoPaused = false;
            view.hideWebPage();
        }
    }

    public void setFullName(String fullNameText) {
        Logger.debug("FrsipCallPresenter setFullNameText: %s", fullNameText != null ? fullNameText : "null");
        // A null name hides the name field rather than showing an empty one.
        if (fullNameText != null) {
            view.showFullName(fullNameText);
        } else {
            view.hideFullName();
        }
    }

    public abstract void loadCallerImage(Context context, ImageView image, String userName, int placeHolderResId, boolean withSips);

    public boolean isUriInProgress() {
        return isUriInProgress;
    }

    /**
     * Returns the Bluetooth connection state; toggleSpeaker uses it to allow route changes during
     * video without a wired headset.
     */
    private boolean isVideoCapable() {
        return AudioRouteManager.audioRouter.isBluetoothConnected();
    }

    private void enableVideoAndShow() {
        // The flag is stored first because refreshVideoViews reads it to decide whether to show
        // the preview.
        callManager.putEnabledFlag(call.getRemoteAddress().getUsername(), true);
        view.setCameraViewEnabled(true);
        refreshVideoViews(true);
    }

    public boolean isControlsEnabled() {
        return controlsEnabled;
    }

    public boolean isVideoOn() {
        return videoEnabled;
    }

    public void setControlsEnabled(boolean visible) {
        this.controlsEnabled = visible;
    }

    /**
     * Picks the first listed device that is neither the current one nor the static picture source,
     * e.g. with [front, back, static] and front current, back is chosen; if none qualifies the
     * device stays, and updateCurrentCall is still asked to apply it.
     */
    public void switchCamera() {
        String currentDevice = core.getVideoDevice();
        String[] availableCameras = core.getVideoDevicesList();
        for (String camera : availableCameras) {
            if (!camera.equals(currentDevice) && !camera.equals("StaticImage: Static picture")) {
                Logger.info("[Context] New camera device will be $camera");
                core.setVideoDevice(camera);
                break;
            }
        }
        CallManager.getInstance().updateCurrentCall();
    }

    /**
     * Resyncs videoEnabled with what the call carries, then shows or hides video to match;
     * changeCallParams is forwarded as switchVideo's applyVideoPolicy.
     */
    public void refreshVideo(boolean changeCallParams) {
        videoEnabled = BroadcastSender.isVideoEnabled(call);
        switchVideo(videoEnabled, changeCallParams);
    }

    @Override
    public void switchVideo(boolean enableVideo, boolean applyVideoPolicy) {
        Logger.debug("TAG_VIDEO: switchVideo(): displayVideo: " + enableVideo);
        boolean isCallPausedInConference = BroadcastSender.isMobileCallInProgress(context, call);
        boolean videoEnabled = enableVideo && !isCallPausedInConference;
        if (videoEnabled) {
            if (call.getRemoteParams() != null && !call.getRemoteParams().isLowBandwidthEnabled()) {
                if (PermissionChecker.hasPermission(context, 4)) {
                    refreshVideoViews(true);
                }
            }
        } else {
            if (applyVideoPolicy) {
                CallParams params = core.createCallParams(call);

                params.setVideoEnabled(false);
                call.setCameraEnabled(false);
                call.update(params);
            }
            refreshVideoViews(false);
        }
    }

    /**
     * Does nothing while the view is inactive. The show path picks the preview state from
     * CallManager's per-username flag; the hide path disables and hides the camera preview but not
     * the remote video view, and restarts the 3 s auto-hide timer.
     */
    private void refreshVideoViews(boolean show) {
        if (view.isActive()) {
            if (show && PermissionChecker.hasPermission(context, 4)) {
                boolean isCameraViewEnabled = callManager.isEnabled(call.getRemoteAddress().getUsername());
                view.showVideoView();
                view.setCameraViewEnabled(isCameraViewEnabled);
                if (isCameraViewEnabled) {
                    view.showCameraPreview();
                } else {
                    view.hideCameraPreview();
                }
                if (listener != null) {
                    listener.onVideoDisplayed();
                }
            } else {
                view.setCameraViewEnabled(false);
                view.hideCameraPreview();
                if (hideControlsRunnable != null) {
                    // Removing first keeps one pending hide, so the 3 s count restarts from now.
                    handler.removeCallbacks(hideControlsRunnable);
                }
                handler.postDelayed(hideControlsRunnable, 3000);
            }
        }

    }

    /**
     * Unlike refreshVideoViews, shows or hides both the remote video view and the preview, and
     * reports the change to the listener.
     */
    private void displayVideo2(boolean visible) {
        Logger.debug("TAG_VIDEO: displayVideo(): isVisible: " + visible);
        if (view.isActive()) {
            if (visible && PermissionChecker.hasPermission(context, 4)) {
                view.showVideoView();
                view.showCameraPreview();
                if (listener != null) {
                    listener.onVideoDisplayed();
                }
            } else {
                view.hideVideoView();
                view.hideCameraPreview();
                if (listener != null) {
                    listener.onVideoHidden();
                }
            }
        }
    }

    public void updateVideoState(Call call, boolean isRemoteCameraEnabled) {
        // Runs only on an established call; the check uses this presenter's call while the remote
        // params come from the argument. Video turns on only when the remote camera is on,
        // permission check 4 passes, the remote side isn't in low-bandwidth mode and
        // setVideoWithUpdate succeeds.
        boolean isCameraEnabled = BroadcastSender.isCallEstablished(this.call);
        if (!isCameraEnabled) {
            return;
        }
        videoEnabled = isRemoteCameraEnabled && PermissionChecker.hasPermission(context, 4);
        if (videoEnabled) {
            if (call.getRemoteParams() != null) {
                boolean isLowBandwidth = call.getRemoteParams().isLowBandwidthEnabled();
                if (!isLowBandwidth) {
                    boolean changeVideoEnabled = setVideoWithUpdate(call, videoEnabled);
                    if (changeVideoEnabled) {
                        videoOnStart = videoEnabled;
                        enableVideoAndShow();
                        view.onVideoStateChanged();
                    } else {
                        // setVideoWithUpdate failed, so videoEnabled, true here, flips back to
                        // false.
                        videoEnabled = !videoEnabled;
                    }
                }
            }
        }
    }

    /**
     * Returns false and shows a toast when the app's permission info forbids video calls.
     * Otherwise it enables or disables the H264 payload to match, sets the camera, and sends
     * params with video matching through call.update.
     */
    private boolean setVideoWithUpdate(Call call, boolean videoEnabled) {
        boolean result = false;
        boolean isCameraPermitted = AppUtils.getPermissionInfo(context).isVideoCallAllowed();
        if (isCameraPermitted) {
            // The payload lookup uses LinphoneManager's core, which may be null, while the params
            // come from the presenter's core.
            Core core = LinphoneManager.getCoreSafe();
            if (core != null) {
                boolean isH264enabled = videoEnabled;
                PayloadType pt = core.getPayloadType("H264", -1, -1);
                if (pt != null) {
                    pt.enable(isH264enabled);
                }
            }
            call.setCameraEnabled(videoEnabled);

            CallParams params = this.core.createCallParams(call);
            if (params != null) {
                params.setVideoEnabled(videoEnabled);
            }
            call.update(params);
            result = true;
        } else {
            Toast.makeText(context, context.getString(R.string.no_video_call_permission), Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Enables or disables the H264 payload type; a null core or missing payload is skipped.
     */
    private void setH264Enabled(boolean enabled) {
        boolean isH264enabled = enabled;
        Core core = LinphoneManager.getCoreSafe();
        if (core != null) {
            PayloadType pt = core.getPayloadType("H264", -1, -1);
            if (pt != null) {
                pt.enable(isH264enabled);
            }
        }
    }

    /**
     * Like setVideoWithUpdate, but writes video-enabled into the call's current params and does
     * not call call.update; the decline path uses it.
     */
    public boolean setCameraEnabledIfPermitted(Call call, boolean cameraEnabled) {
        boolean result = false;
        boolean isCameraPermitted = AppUtils.getPermissionInfo(context).isVideoCallAllowed();
        if (isCameraPermitted) {
            Core core = LinphoneManager.getCoreSafe();
            if (core != null) {
                boolean isH264enabled = cameraEnabled;
                PayloadType pt = core.getPayloadType("H264", -1, -1);
                if (pt != null) {
                    pt.enable(isH264enabled);
                }
            }
            call.setCameraEnabled(cameraEnabled);
            call.getCurrentParams().setVideoEnabled(cameraEnabled);
            result = true;
        } else {
            Toast.makeText(context, context.getString(R.string.no_video_call_permission), Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    @Override
    public void showControls() {
        // Does nothing while the view is inactive, so controlsVisible keeps its old value then.
        if (view.isActive()) {
            if (hideControlsRunnable != null) {
                handler.removeCallbacks(hideControlsRunnable);
            }
            controlsVisible = true;
            if (listener != null) {
                listener.onControlsShown();
            }
            view.showControlPanel();

            // Each show re-checks whether the transfer button applies.
            updateTransferPrompt();

            handler.postDelayed(hideControlsRunnable, 3000);
        }
    }

    /**
     * Updates Hold state
     * @param isHold : True or false for hold
     */
    public void updateHoldState(boolean isHold) {
        // Pausing sets isVideoPaused before hideControls, so the conference-pause guard there is
        // passed and the control panel itself stays visible behind the paused state.
        isVideoPaused = isHold;
        if (isVideoPaused) {
            view.showPausedState();
            hideControls();
        } else {
            view.hidePausedState();
            showControls();
        }
    }

    /**
     * Clears this call's transfer peer entry, then ends the call by the conference mode in use:
     * with server-side conference on, a call in the local conference ends every conference call;
     * otherwise a call in a core conference ends that conference; anything else terminates only
     * this call. A set listener then hears onCallTerminated.
     */
    private void endCurrentCall() {
        callManager.removePeer(call.getCallLog().getCallId());
        if (AppUtils.isServerSideConferenceEnabled(context)) {
            if (BroadcastSender.isInLocalConference(call)) {
                terminateAllCalls();
            } else {
                call.terminate();
            }
        } else if (call.getConference() != null) {
            core.terminateConference();
        } else {
            call.terminate();
        }
        if (listener != null) {
            listener.onCallTerminated();
        }
    }

    /**
     * Same steps as endCurrentCall, run 1500 ms later on hangupHandler.
     */
    private void scheduleHangUp() {
        hangupHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callManager.removePeer(call.getCallLog().getCallId());
                if (AppUtils.isServerSideConferenceEnabled(context)) {
                    if (BroadcastSender.isInLocalConference(call)) {
                        terminateAllCalls();
                    } else {
                        call.terminate();
                    }
                } else if (call.getConference() != null) {
                    core.terminateConference();
                } else {
                    call.terminate();
                }
                if (listener != null) {
                    listener.onCallTerminated();
                }
            }
        }, 1500);
    }

    /**
     * Terminates each conference call, clears the conference record, then resumes one resumable
     * call if any is left.
     */
    public void terminateAllCalls() {
        for (Call mCall : BroadcastSender.getConferenceCalls(core)) {
            mCall.terminate();
        }
        BroadcastSender.clearConference();
        Call mainCall = BroadcastSender.findResumableCall(core);
        if (mainCall != null) {
            mainCall.resume();
        }
    }

    /** Hides the video views, before the video state of the call is shown again. */
    public void resetVideo() {
        displayVideo2(false);
    }

    /** The dialpad opens as a screen of its own. */
    public void toggleDialpad() {
        if (listener != null) {
            listener.openDialpad();
        }
    }

    /** No Dolby codec is offered: the app's codecs are iLBC, G722, G729, PCMU and PCMA. */
    public boolean isDolbyEnabled() {
        return false;
    }

    public void cancelQualityUpdates() {
        // removeCallbacks drops every pending post of the runnable, so one call stops the poll
        // however often start() posted it.
        qualityHandler.removeCallbacks(qualityRunnable);
    }

    public void clearPreviewWindow() {
        // A null window id detaches the preview.
        core.setNativePreviewWindowId(null);
    }

    public void resetView() {
        view.reset();
    }

    @Override
    public void toggleControls() {
        // With no current call in the core, a toggle always shows controls.
        if (controlsVisible && core.getCurrentCall() != null) {
            hideControls();
        } else {
            showControls();
        }
    }

    @Override
    public void openCallLog() {
        if (listener != null) {
            listener.onCallLogReady(call.getCallLog().getCallId());
        }
    }

    public void hideControls() {
        // Returns early, leaving controls shown, when the call is paused in a conference and the
        // screen isn't paused; otherwise the listener is told even when the panel itself stays
        // visible.
        if (CallManager.isPausedInConference(core, call) && !isVideoPaused) {
            return;
        }
        controlsVisible = false;
        if (listener != null) {
            listener.onControlsHidden();
        }
        if (view.isActive() && !isVideoPaused) {
            view.hideControlPanel();
        }
        refreshControls();
    }

    public void updateCallIcon() {
        if (call == null) {
            return;
        }
        boolean isIncoming = BroadcastSender.isIncoming(call);
        if (isIncoming) {
            view.showIncomingIcon();
        } else {
            view.showOutgoingIcon();
        }
    }

    private void refreshControls() {
        if (view.isActive()) {
            view.refreshControlPanel();
        }
    }

    public void updateControlIcons() {
        if (!view.isActive()) return;
        // Shows held when the call is paused in a conference, active otherwise.
        if (CallManager.isPausedInConference(core, call)) {
            view.showHeldState();
        } else {
            view.showActiveState();
        }
    }

    public void updateVideoButton() {
        if (!view.isActive()) return;
        // Reflects whether this call's audio is routed to the speaker.
        if (AudioRouteManager.audioRouter.isSpeakerOn(call)) {
            view.showSpeakerOn();
        } else {
            view.showSpeakerOff();
        }
    }

    @Override
    public void start() {
        // Runs each time the screen starts; detector creation and the first video display happen
        // once, guarded by isFirstStart.
        boolean isVideoStarted = BroadcastSender.isVideoEnabled(call);
        boolean isMobileCallInProgress = BroadcastSender.isMobileCallInProgress(context, call);
        // && binds tighter than ||: video shows if already wanted, or if the call already carries
        // video and no mobile call is in progress.
        boolean showVideoOnStart = videoEnabled || call != null && isVideoStarted && !isMobileCallInProgress;
        videoOnStart = showVideoOnStart && !isMobileCallInProgress;

        view.setCallActive(!CallManager.isPausedInConference(core, call));

        updateMuteState();
        updateVideoButton();
        updateControlIcons();

        Logger.debug("TAG_VIDEO:start(): showVideoOnStart:" + showVideoOnStart);
        Logger.debug("TAG_VIDEO:start(): mIsFirstTime:" + isFirstStart);
        Logger.debug("TAG_VIDEO:start(): CallManager.isCallOnHold(mCore, mCall):" + CallManager.isPausedInConference(core, call));

        if (isFirstStart) {
            isFirstStart = false;
            // The detectors are created here, so onTouch needs start() to have run first.
            gestureDetector = new GestureDetector(context, this);
            scaleDetector = ScaleDetectorFactory.create(context, this);
            // Video shows on first start only if the call isn't paused in a conference.
            displayVideo2(!CallManager.isPausedInConference(core, call) && showVideoOnStart);

            if (CallManager.isPausedInConference(core, call)) {
                view.setCallActive(false);
            }
        }

        // Runs after the first-start display, so a pending URI page can still pause video.
        showInProgressUri();

        if (listener != null) {
            listener.onCallStarted(call, showVideoOnStart);
        }
        showControls();

        refreshCallState();
        updateCallIcon();

        DisplayMetrics metrics = new DisplayMetrics();
        view.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int deviceWidth = metrics.widthPixels;
        int deviceHeight = metrics.heightPixels;
        // Preview size is a quarter of the display with axes swapped: on a 1080 x 2340 display
        // width is 2340 / 4 = 585 and height 1080 / 4 = 270; CallManager then reports the size to
        // apply.
        int videoWidth = deviceHeight / 4;
        int videoHeight = deviceWidth / 4;

        CallManager.computeVideoSizeForActivity(view.getActivity(), videoWidth, videoHeight,
                new CallManager.SizeListener() {
                    @Override
                    public void onSizeChanged(int width, int height) {
                        if (view.isActive()) {
                            view.setPreviewSize(width, height);
                        }
                    }
                });

        qualityHandler.postDelayed(qualityRunnable, 1000);

        // If video is wanted but the per-username camera flag is off, the assignment inside the
        // call flips videoEnabled from true to false and the preview is hidden without
        // renegotiating.
        if (videoEnabled) {
            String callId = call.getRemoteAddress().getUsername();
            boolean isCameraViewEnabled = callManager.isEnabled(callId);
            if (!isCameraViewEnabled) {
                Logger.debug("TAG_VIDEO: callExtension: " + callId + ",isCameraViewEnabled: "
                        + isCameraViewEnabled);
                switchVideo(videoEnabled = !videoEnabled, false);
                view.onVideoStateChanged();
            }
            // CallManager keeps the remote video state per username; empty and video_declined are
            // skipped, any other value is shown.
            String remoteVideoViewState = callManager.getDisplayName(callId);
            Logger.debug("TAG_VIDEO: remoteVideoViewState: " + remoteVideoViewState);
            if (!remoteVideoViewState.equals("") && !remoteVideoViewState.equals("video_declined")) {
                handleVideoState(remoteVideoViewState);
            }
        }
    }

    public void handleVideoState(String state) {
        // Only video_accepted also marks video for the next start; every state string reaches the
        // view.
        if ("video_accepted".equals(state)) {
            videoOnStart = true;
        }
        view.showVideoState(state);
    }

    public void refreshCallState() {
        // Refreshes controls even with no call. When CallManager has a transfer peer for this call
        // id, the partner call is found by address and the prompt wording depends on which side
        // was incoming: an incoming peer gives transfer-this-to, otherwise transfer-this-call-to.
        refreshControls();

        if (call == null) {
            return;
        }
        if (callManager.hasPeer(call.getCallLog().getCallId())) {
            String peerAddress = callManager.getPeerAddress(call.getCallLog().getCallId());
            transferCall = BroadcastSender.findCallById(core, peerAddress);
            if (callManager.isIncomingPeer(call.getCallLog().getCallId())) {
                if (view.isActive()) {
                    view.setTransferText(context.getString(R.string.transfer_this_to_call, CallManager
                            .resolveCallerName((FrsipApplication) view.getActivity().getApplication(),
                                    transferCall)));
                }
            } else {
                if (view.isActive()) {
                    view.setTransferText(context.getString(R.string.transfer_this_call_to, CallManager
                            .resolveCallerName((FrsipApplication) view.getActivity().getApplication(),
                                    transferCall)));
                }
            }
            updateTransferPrompt();
        }
    }

    private void updateTransferPrompt() {
        // Shows the transfer button only when a peer is recorded and both calls are in progress;
        // it never hides the button.
        if (callManager.hasPeer(call.getCallLog().getCallId()) && CallManager
                .isInProgress(call) && CallManager.isInProgress(transferCall)) {
            if (view.isActive()) {
                view.showTransferButton();
            }
        }
    }

    @Override
    public boolean isIncomingCall() {
        return BroadcastSender.isIncoming(call);
    }

    @Override
    public void endCall() {
        // While CallManager reports a conference, hang-up waits 1500 ms; sendVideoInfoDelayed
        // holds that flag until its delayed INFO is sent, so ending inside that window is delayed
        // too.
        if (CallManager.getInstance().isInConference()) {
            scheduleHangUp();
        } else {
            endCurrentCall();
        }
    }

    @Override
    public void toggleMute() {
        // Flips the microphone mute, then redraws the mute button from the new state.
        call.setMicrophoneMuted(!call.getMicrophoneMuted());
        updateMuteState();
    }

    @Override
    public void toggleHold() {
        if (call != null) {
            // LinphoneManager is told of the toggle before the hold or conference change is
            // decided.
            LinphoneManager.getInstance().onHoldToggle();
            // A GSM call blocks resuming or joining the conference
            boolean isGsmCallActive = !LinphoneManager.isGsmCallIdle() && LinphoneManager.isGsmNotRinging();
            boolean isLocalConference = AppUtils.isServerSideConferenceEnabled(context);
            // Which conference counts depends on the setting: with server-side conference on,
            // BroadcastSender's local conference; otherwise the core conference.
            if (isLocalConference ? BroadcastSender.isInLocalConference(call) : call.getConference() != null) {
                if (isLocalConference) {
                    // Inside the conference the toggle leaves it and shows held; outside it the
                    // toggle rejoins unless a GSM call is active, in which case only a message is
                    // shown.
                    if (BroadcastSender.isConferenceActive()) {
                        BroadcastSender.leaveConference(core);
                        if (view.isActive()) {
                            view.showHeldState();
                        }
                    } else if (!isGsmCallActive) {
                        BroadcastSender.enterConference(core);
                        if (view.isActive()) {
                            view.showActiveState();
                        }
                    } else if (view.isActive()) {
                        view.showMessage(R.string.please_end_your_gsm_call_first_start_call);
                    }
                } else if (core.isInConference()) {
                    core.leaveConference();
                    if (view.isActive()) {
                        view.showHeldState();
                    }
                } else if (!isGsmCallActive) {
                    core.enterConference();
                    if (view.isActive()) {
                        view.showActiveState();
                    }
                } else if (view.isActive()) {
                    view.showMessage(R.string.please_end_your_gsm_call_first_start_call);
                }
                // Listener and service hear of a conference toggle even when a GSM call blocked
                // it.
                if (listener != null) {
                    listener.onConferenceChanged(call);
                }
                FrsipCallService service = callService;
                if (service != null) {
                    service.onConferenceStateChanged();
                }
            } else if (BroadcastSender.isCallRunning(call)) {
                call.pause();
                boolean isVideoActive = BroadcastSender.isVideoEnabled(call);
                if (videoEnabled || isVideoActive) {
                    displayVideo2(false);
                }
                if (view.isActive()) {
                    view.showHeldState();
                    view.setCallActive(false);
                }
            } else if (!isGsmCallActive) {
                if (view.isActive()) {
                    // The view is marked active before resume is requested.
                    view.setCallActive(true);
                }
                call.resume();
                if (BroadcastSender.isVideoEnabled(call)) {
                    displayVideo2(true);
                }
                if (view.isActive()) {
                    view.showActiveState();
                }
            } else if (view.isActive()) {
                view.showMessage(R.string.please_end_your_gsm_call_first_start_call);
            }
        }
    }

    public void updateMuteState() {
        if (view.isActive()) {
            // The mute button is enabled for a call or an entered core conference; the icon
            // follows the call's microphone mute.
            view.setMuteButtonEnabled((call != null) || (core.getConference() != null && core.getConference().isIn()));
            if (!call.getMicrophoneMuted()) {
                view.showUnmuted();
            } else {
                view.showMuted();
            }
        }
    }

    @Override
    public void toggleSpeaker() {
        // During video without a wired headset, the route changes only if Bluetooth is connected;
        // otherwise the toggle is ignored.
        boolean isVideoWithoutHeadset = videoEnabled && !AppUtils.isWiredHeadsetOn2(context);
        boolean isVideoCapable = isVideoCapable();
        if (isVideoWithoutHeadset) {
            if (!isVideoCapable) return;
        }
        AudioRouteManager videoModes = AudioRouteManager.audioRouter;
        // Leaving speaker prefers Bluetooth, then a wired headset, then the earpiece; any other
        // route goes to speaker.
        if (videoModes.isSpeakerOn(call)) {
            if (videoModes.isBluetoothConnected()) {
                videoModes.routeToBluetooth(call, true);
            } else if (videoModes.isHeadsetConnected()) {
                videoModes.routeToHeadset(call, true);
            } else {
                videoModes.routeToEarpiece(call, true);
            }
        } else {
            videoModes.routeToSpeaker(call, true);
        }
        updateVideoButton();
    }

    @Override
    public boolean onPreviewTouch(MotionEvent event, View myView) {

        boolean isShadowDrawn = false;

        // Starts a drag of the preview on ACTION_DOWN with empty clip data and the view as shadow;
        // it reports true only for that event.
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(myView);
            myView.startDrag(ClipData.newPlainText("", ""),
                    shadowBuilder,
                    null,
                    0);
            isShadowDrawn = true;
        }

        return isShadowDrawn;
    }

    @Override
    public void onTouch(MotionEvent event) {
        // The scale detector sees each event first; gestureDetector has no null check, so this
        // needs start() to have run and destroy() not yet.
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onPreviewDrag(DragEvent event, RelativeLayout mainLayout, View myView) {

        // Returning true for every event keeps drag events coming, as Android stops sending them
        // after a false answer to ACTION_DRAG_STARTED.
        boolean isDragCompleted = true;

        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
            case DragEvent.ACTION_DROP:

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) myView
                        .getLayoutParams();

                // New params copy only the size, so earlier margins and rules are dropped before
                // the ones below are set.
                RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);

                int x = (int) event.getX();
                int y = (int) event.getY();

                int screenWidth = mainLayout.getWidth();
                int screenHeight = mainLayout.getHeight();

                int halfWidth = newLayoutParams.width / 2;
                int halfHeight = newLayoutParams.height / 2;

                int fractionalScreenWidthForNewLayoutCheckStart = screenWidth - halfWidth;
                int fractionalScreenHeightForNewLayoutCheckStart = screenHeight - halfHeight;
                int fractionalScreenWidthForNewLayoutCheckEnd = screenWidth - newLayoutParams.width;
                int fractionalScreenHeightForNewLayoutCheckEnd = screenHeight - newLayoutParams
                        .height;

                // Centres the preview on the touch point and clamps it inside the layout: with
                // layout width 1000 and preview width 200, x 500 gives margin 400, x 50 gives 0,
                // and x 950 gives 800, the right edge.
                if (x >= halfWidth && x <= fractionalScreenWidthForNewLayoutCheckStart) {
                    x = x - halfWidth;
                } else if (x < halfWidth) {
                    x = 0;
                } else {
                    x = fractionalScreenWidthForNewLayoutCheckEnd;
                }

                // Same clamping vertically.
                if (y >= halfHeight && y <= fractionalScreenHeightForNewLayoutCheckStart) {
                    y = y - halfHeight;
                } else if (y < halfHeight) {
                    y = 0;
                } else {
                    y = fractionalScreenHeightForNewLayoutCheckEnd;
                }

                newLayoutParams.leftMargin = x;
                newLayoutParams.topMargin = y;
                // Margins count from the parent's top-left corner, so both alignment rules are
                // needed.
                newLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout
                        .TRUE);
                newLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout
                        .TRUE);
                myView.setLayoutParams(newLayoutParams);

                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            default:
                break;
        }
        return isDragCompleted;
    }

    private void sendVideoInfo(final Call call, final String text) {
        // CallManager's in-conference flag is true only while this runs. The camera follows on and
        // video_accepted (on) or off and video_declined (off); any other text leaves the camera
        // and is still sent. The text is wrapped in docControl and docUrl tags and sent as a SIP
        // INFO of type application/docControl, e.g. on gives
        // <docControl><docUrl>on</docUrl></docControl>.
        CallManager.getInstance().setInConference(true);
        if ("off".equals(text)) {
            call.setCameraEnabled(false);
        } else if ("on".equals(text)) {
            call.setCameraEnabled(true);
        } else if ("video_declined".equals(text)) {
            call.setCameraEnabled(false);
        } else if ("video_accepted".equals(text)) {
            call.setCameraEnabled(true);
        }
        final String response = "<docControl><docUrl>" + text
                + "</docUrl></docControl>";

        InfoMessage message = core.createInfoMessage();

        Content content = Factory.instance().createContent();
        content.setType("application");
        content.setSubtype("docControl");

        content.setUtf8Text(response);
        message.setContent(content);
        Logger.debug("DAUDIO, sendSipInfoWithoutHandler(), sendingSipInfo: %s", response);

        call.sendInfoMessage(message);
        CallManager.getInstance().setInConference(false);
    }

    private void sendVideoInfoDelayed(final Call call, final String text) {
        // The camera changes at once but the INFO goes out 1500 ms later on infoHandler, and
        // CallManager's in-conference flag stays true until then, which makes endCall delay
        // hang-up meanwhile.
        CallManager.getInstance().setInConference(true);
        if ("off".equals(text)) {
            call.setCameraEnabled(false);
        } else if ("on".equals(text)) {
            call.setCameraEnabled(true);
        } else if ("video_declined".equals(text)) {
            call.setCameraEnabled(false);
        } else if ("video_accepted".equals(text)) {
            call.setCameraEnabled(true);
        }
        infoHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final String response = "<docControl><docUrl>" + text
                        + "</docUrl></docControl>";

                InfoMessage message = core.createInfoMessage();

                Content content = Factory.instance().createContent();
                content.setType("application");
                content.setSubtype("docControl");

                content.setUtf8Text(response);
                message.setContent(content);
                Logger.debug("DAUDIO, sendSipInfo(), sendingSipInfo: %s", response);

                call.sendInfoMessage(message);
                CallManager.getInstance().setInConference(false);
            }
        }, 1500);

    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent e2, float distanceX, float distanceY) {
        // Pans only on an established call zoomed past 1, and leaves the event unconsumed
        // otherwise. Each event moves the centre by a fixed 0.01 whatever the distance: positive
        // distanceX raises zoomX, negative distanceY raises zoomY. Clamping keeps both in [0, 1],
        // e.g. zoomX 0.995 plus 0.01 becomes 1.
        if (BroadcastSender.isCallEstablished(call) && zoomFactor > 1) {
            if (distanceX > 0 && zoomX < 1) {
                zoomX += 0.01;
            } else if (distanceX < 0 && zoomX > 0) {
                zoomX -= 0.01;
            }

            if (distanceY < 0 && zoomY < 1) {
                zoomY += 0.01;
            } else if (distanceY > 0 && zoomY > 0) {
                zoomY -= 0.01;
            }
            if (zoomX > 1) {
                zoomX = 1;
            }
            if (zoomX < 0) {
                zoomX = 0;
            }
            if (zoomY > 1) {
                zoomY = 1;
            }
            if (zoomY < 0) {
                zoomY = 0;
            }

            call.zoom(zoomFactor, zoomX, zoomY);

            return true;
        }
        return false;
    }

    @Override
    public boolean onScale(ScaleDetector detector) {
        // Multiplies the zoom by the pinch factor, then clamps it to [0.1, maxZoom]. maxZoom is
        // the larger of width over three quarters of height and height over three quarters of
        // width, with integer thresholds: a 1080 x 1920 view gives 1080 / 1440 = 0.75 and 1920 /
        // 810 ≈ 2.37, so zoom stays within 0.1 to 2.37.
        zoomFactor *= detector.getScaleFactor();

        int videoHeightThreshold = view.getVideoHeight() * 3 / 4;
        float maxZoomHeight = (float) view.getVideoWidth() / videoHeightThreshold;

        int videoWidthThreshold = view.getVideoWidth() * 3 / 4;
        float maxZoomWidth = (float) view.getVideoHeight() / videoWidthThreshold;

        float maxZoom = Math.max(maxZoomHeight, maxZoomWidth);
        zoomFactor = Math.max(0.1f, Math.min(zoomFactor, maxZoom));
        // The current zoom centre is reused, so pinching keeps the panned position.
        call.zoom(zoomFactor, zoomX, zoomY);
        return true;
    }

    @Override
    public void setCallerImage(ImageView callerImage) {
        // A contact photo URI wins; failing that, a local contact matched by IM username with a
        // non-empty IM user is loaded through loadCallerImage; otherwise the image is left as it
        // is.
        Uri uri = BroadcastSender.getContactPhotoUri(context, call.getRemoteAddress(), context.getContentResolver());
        ContactsDatabase2 contactsHelper = new ContactsDatabase2(context);
        ContactsDatabase2 contact = contactsHelper.getContactByImUser(call.getRemoteAddress().getUsername());
        if (uri != null) {
            BroadcastSender.loadImage(context, callerImage, Uri.parse(uri.toString()), R.drawable.unknown_small);

        } else if (contact != null) {
            final String callActivity = contact.imUser;
            if (callActivity != null && !callActivity.isEmpty()) {
                loadCallerImage(context, callerImage, contact.imUser, R.drawable.incoming_call_icon, false);
            }
        }
    }

    @Override
    public void setVideoVisible(boolean visible) {
        // Video is allowed only with permission check 4; the views change only while the screen is
        // active, though videoEnabled is updated regardless.
        videoEnabled = visible && PermissionChecker.hasPermission(context, 4);
        if (videoEnabled && view.isActive()) {
            displayVideo2(true);
        } else if (!videoEnabled && view.isActive()) {
            displayVideo2(false);
        }
    }

    @Override
    public void destroy() {
        // Apart from the detectors, only quality polling is stopped; runnables already posted to
        // handler, infoHandler and hangupHandler still run if pending.
        if (gestureDetector != null) {
            gestureDetector = null;
        }

        if (scaleDetector != null) {
            scaleDetector.release();
            scaleDetector = null;
        }

        cancelQualityUpdates();
    }

    /**
     * The other gesture callbacks do nothing and return false, leaving events unconsumed.
     */
    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onShowPress(MotionEvent e) {

    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void setPreviewWindow(Object handle) {
        // Passes the preview surface handle straight to the core.
        core.setNativePreviewWindowId(handle);
    }

    @Override
    public void setVideoWindow(TextureView handle) {
        core.setNativeVideoWindowId(handle);
    }

    @Override
    public void completeTransfer() {
        // Uses the partner found by refreshCallState, so that must have located a peer first; the
        // partner call is transferred to this call.
        transferCall.transferToAnother(call);
    }

    @Override
    public void toggleVideoPause() {
        // Flips the paused view state through updateHoldState; the SIP call itself isn't paused
        // here.
        updateHoldState(!isVideoPaused);
    }

    @Override
    public void refresh() {
        // Unlike the other listener calls this one has no null check, so a listener must be set.
        listener.onRefresh();
    }

    @Override
    public void toggleVideo() {
        // Acts only on an established call with no mobile call in progress. When the call already
        // carries video, it flips local video (off if permission check 4 fails), stores the
        // per-username camera flag, redraws without renegotiating and tells the peer on or off by
        // INFO. Otherwise a username flagged by CallManager.isMuted shows video_declined and
        // stops; turning on marks acceptance, records requested_video_permission, renegotiates
        // with video and shows it.
        boolean isEstablished = BroadcastSender.isCallEstablished(call);
        boolean isCallPausedInConference = BroadcastSender.isMobileCallInProgress(context, call);

        if (isEstablished && !isCallPausedInConference) {
            final boolean isLocalCameraEnabled;
            if (BroadcastSender.isVideoEnabled(call)) {
                isLocalCameraEnabled = !videoEnabled && PermissionChecker.hasPermission(context, 4);
                this.videoEnabled = isLocalCameraEnabled;
                if (videoEnabled) {
                    videoOnStart = videoEnabled;
                    // H264 is enabled when turning on, but left as it is when turning off.
                    setH264Enabled(true);
                }
                callManager.putEnabledFlag(call.getRemoteAddress().getUsername(), videoEnabled);
                switchVideo(videoEnabled, false);
                view.onVideoStateChanged();
                String message = videoEnabled ? "on" : "off";
                sendVideoInfo(call, message);
            } else {
                if (CallManager.getInstance().isMuted(call.getRemoteAddress().getUsername())) {
                    view.showVideoState("video_declined");
                    return;
                }

                isLocalCameraEnabled = !videoEnabled && PermissionChecker.hasPermission(context, 4);
                this.videoEnabled = isLocalCameraEnabled;
                BroadcastSender.setVideoAccepted(call, videoEnabled);
                if (videoEnabled) {
                    CallManager.getInstance().putRemoteName(call.getRemoteAddress().getUsername(), "requested_video_permission");
                    videoOnStart = videoEnabled;
                    setVideoWithUpdate(call, true);
                    // The held flag is set when the user declined a remote video request in
                    // onVideoInfoReceived, so the peer is then told video_accepted explicitly.
                    if (CallManager.getInstance().isHeld(call.getRemoteAddress().getUsername())) {
                        sendVideoInfo(call, "video_accepted");
                    }
                    switchVideo(true, false);
                    view.onVideoStateChanged();
                }
            }

        }
    }

    /**
     * Keeps a second permission dialog from opening while one is showing; each dialog callback
     * clears it.
     */
    private boolean permissionPopupShown;

    @Override
    public void onVideoInfoReceived(Call call, boolean isRemoteVideoEnabled) {
        // Prompts the user to accept remote video, unless the call already carries video, the user
        // declined before (held flag), the device disallows video, the username is flagged muted,
        // the remote turned video off, a request from this username is pending, or a dialog is
        // open.
        Logger.debug("TAG_VIDEO: DAUDIO, videoInfoReceived(isRemoteVideoEnabled: "
                + isRemoteVideoEnabled);
        if (BroadcastSender.isVideoEnabled(call) || CallManager.getInstance().isHeld(call.getRemoteAddress().getUsername()) || !DeviceUtils.isVideoAllowed()) {
            return;
        }
        if (CallManager.getInstance().isMuted(call.getRemoteAddress().getUsername())) {
            return;
        }

        final Call video_call = call;

        if (!isRemoteVideoEnabled || videoRequestCall != null && video_call.getRemoteAddress()
                .getUsername().equals(videoRequestCall
                        .getRemoteAddress().getUsername())) return;

        if (permissionPopupShown) return;

        Logger.debug("DAUDIO, videoInfoReceived(), mView.checkVideoPermission(");
        view.checkVideoPermission(context, new VideoPermissionCallback() {
                    @Override
                    public void onAccepted() {
                        // Acceptance marks the call, sends video_accepted after 1500 ms,
                        // renegotiates video via updateVideoState, and records video_accepted
                        // remotely and selected locally for this username.
                        BroadcastSender.setVideoAccepted(video_call, true);
                        sendVideoInfoDelayed(video_call, "video_accepted");
                        updateVideoState(video_call, isRemoteVideoEnabled);
                        CallManager.getInstance().putRemoteName(
                                video_call.getRemoteAddress().getUsername(), "video_accepted");
                        videoRequestCall = null;
                        permissionPopupShown = false;
                        CallManager.getInstance().putLocalName(
                                video_call.getRemoteAddress().getUsername(), "selected");
                    }


                    @Override
                    public void cancel() {
                        // Declining sends video_declined after 1500 ms, turns the camera off
                        // without renegotiating, and sets the held flag so later requests from
                        // this username are ignored.
                        BroadcastSender.setVideoAccepted(video_call, false);
                        sendVideoInfoDelayed(video_call, "video_declined");
                        setCameraEnabledIfPermitted(video_call, false);
                        CallManager.getInstance().putHeldFlag(video_call.getRemoteAddress()
                                .getUsername(), true);
                        CallManager.getInstance().putRemoteName(video_call.getRemoteAddress()
                                .getUsername(), "video_declined");
                        videoRequestCall = null;
                        permissionPopupShown = false;
                        CallManager.getInstance().putLocalName(video_call.getRemoteAddress()
                                .getUsername(), "selected");
                    }

                    @Override
                    public void onDismissed() {
                        // Dismissal clears only the dialog flag; videoRequestCall stays set, so
                        // requests from the same username keep being ignored.
                        permissionPopupShown = false;
                    }
                }
        );
        // Marks the request pending and records popped_up for this username in CallManager.
        videoRequestCall = video_call;
        permissionPopupShown = true;
        CallManager.getInstance().putLocalName(video_call.getRemoteAddress().getUsername(), "popped_up");
    }

    /**
     * Callbacks to the hosting screen; setQualityIndicator receives a drawable resource id.
     */
    public interface CallViewListener {
        void onCallStarted(Call call, boolean videoStarted);

        void onCallTerminated();

        void onControlsShown();

        void onControlsHidden();

        void onVideoDisplayed();

        void onVideoHidden();

        void onConferenceChanged(Call call);

        void onCallLogReady(String callId);

        void onRefresh();

        void openDialpad();

        void setQualityIndicator(int p0);
    }

    /**
     * Answers of the video permission dialog: accept, cancel, or dismissal without a choice.
     */
    public interface VideoPermissionCallback {
        void onAccepted();

        void cancel();

        void onDismissed();
    }

}
