/*
 * Abstract call screen that shows one Linphone call at a time, either as an incoming-call fragment
 * or as an in-call fragment, and keeps that call in mCurrentCall. Whenever one presenter is
 * created the other is set to null, so at most one of mIncomingPresenter and mCallPresenter is
 * set. Intents from onCreate and onNewIntent go through displayCallFromIntent2, which picks the
 * call and the fragment. After that, core callbacks registered between onStart and onStop drive
 * onCallStateChanged2 and onConferenceChanged, which update the timer, title, video mode and
 * device rotation. Sub-screens for more calls, transfer and DTMF are opened with the presenter's
 * controls disabled, and onActivityResult acts on their results to switch calls, start a transfer
 * consultation or close the screen.
 */
package com.welsanor.call;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welsanor.call.dialpad.dtmf.DialpadDtmfActivity;
import com.welsanor.call.more.FrsipMoreCallsActivity;
import com.welsanor.call.service.FrsipCallService;
import com.welsanor.call.transfer.TransferCallActivity;
import com.welsanor.frsiplibrary.applications.FrsipApplication;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.InfoMessage;
import org.linphone.core.PayloadType;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.AppUtils;
import unnamed.AudioRouteManager;
import unnamed.BroadcastSender;
import unnamed.CallHelper;
import unnamed.DeviceUtils;
import unnamed.PermissionsFragment;
import unnamed.PermissionsValidator;
import unnamed.IncomingCallFragment;
import unnamed.IncomingCallPresenter;
import unnamed.IncomingCallView;
import unnamed.Logger;
import unnamed.OnDetectCallEventListener;
import unnamed.PermissionChecker;
import unnamed.VideoInfoListener;

/**
 * The activity implements every listener interface itself, so presenters, swipe buttons and the
 * Linphone manager all call back into this one instance. Subclasses supply the presenter
 * factories, the activity classes to relaunch or open, and the color resources.
 */
public abstract class FrsipCallScreenActivity extends CallActivity implements CallListener.CallStateListener,
        CallListener, CallPresenter.CallViewListener, IncomingCallPresenter.Listener, VideoInfoListener,
        CallListener.InfoListener, OnDetectCallEventListener {

    /**
     * Static, so it is shared by every instance in the process. The result-7 path sets it to true
     * just before finishing, and resetFinishFlag clears it.
     */
    public static boolean sCallScreenClosed;
    /**
     * Created while the activity is being constructed on the main thread, so its runnables run on
     * the UI thread; it is used to defer view and presenter work until after the current callback
     * returns.
     */
    public Handler mainHandler = new Handler();
    public Handler delayHandler = new Handler();
    /**
     * Holds the last Surface rotation constant (0 to 3) the orientation listener acted on, not
     * degrees. It is saved and restored with the instance state so a recreated activity does not
     * treat an unchanged rotation as new.
     */
    public int orientationChecker = 0;
    /**
     * Rotation in degrees last passed to the core (0, 90, 180 or 270); updateDeviceRotationValue
     * compares against it so the core is updated only when the value changes.
     */
    public int deviceRotation = 0;

    // Consultate/transfer call
    public String consultateFromCallId = "";
    /**
     * A non-empty consultateToNumber marks a pending transfer consultation; clearConsultationState
     * matches it against the username of the next call shown, then empties all three fields.
     */
    public String consultateToName = "";
    public String consultateToNumber = "";

    public DisplayMetrics displayMetrics;
    /**
     * Half the screen width in pixels, given to both swipe buttons as their shared center
     * position.
     */
    public float swipeCenterX;

    /**
     * True while the controls are hidden. onCallStarted reads it to choose between refreshing and
     * resetting the video, and it survives recreation through the saved instance state.
     */
    public boolean isFullScreen = false;

    public Core mCore;
    /**
     * The call the screen currently shows. Many methods dereference it without a null check, so
     * they may be called only once a call has been picked.
     */
    public Call mCurrentCall;

    // Views and presenters
    public TextView arrowToRight;
    public TextView arrowToLeft;
    public SwipeButton answerSwipe;
    public SwipeButton declineSwipe;
    public Toolbar toolbar;
    public RelativeLayout rootLayout;
    public FrameLayout callOptionsLayout;
    public TextView nameText;
    public ImageView callQualityIcon;
    public Chronometer callTimer;

    /**
     * The Boolean tags on these buttons record whether each one should reappear when the controls
     * are shown again; onControlsShown and onControlsHidden read them.
     */
    public FloatingActionButton incomingMuteFab;
    public FloatingActionButton switchCameraFab;
    public FloatingActionButton hideWebFab;
    public View incomingOptionsBackground;

    public CallPresenter mCallPresenter;
    public OrientationEventListener orientationEventListener;
    public IncomingCallPresenter mIncomingPresenter;
    public RelativeLayout permissionLayout;
    public TextView permissionText;
    /**
     * true if the call was last known to be running video. false otherwise.
     */
    public boolean wasVideoEnabled = false;

    /**
     * Cleared in onCreate and when the current call ends.
     */
    public boolean pendingVideoRequest = false;

    /**
     * Only carried across recreation through onSaveInstanceState and onRestoreInstanceState.
     */
    public boolean mDoesUserSpecificallyWantedTheCurrentSpeakerState = false;
    /**
     * Once true, updateDeviceRotation does nothing for the rest of this instance's life. Later
     * changes go through updateDeviceRotationValue.
     */
    public boolean rotationSet = false;
    /**
     * Written at the end of onCallStateChanged2, and only for events about mCurrentCall that pass
     * both of its early checks.
     */
    public Call.State mLastState = Call.State.Idle;

    /**
     * Dismissed and set back to null in onPause, so a dialog never outlives the visible screen.
     */
    public AlertDialog dialog = null;

    /**
     * Makes sure the subclass's call activity is the base of the front task. The first entry from
     * getRunningTasks is taken as the current task, and its base activity class name is compared
     * with getCallActivityClass. When they differ, a new task is started with the call activity as
     * its root and this instance finishes. Callers close or go back only when this returns true,
     * because on false the relaunched activity takes over.
     */
    public final boolean ensureCallScreenOnTop() {
        // If the call screen is not the base activity of the task, relaunch it and finish this one
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(10);
        ComponentName componentInfoActivity = taskInfo.get(0).baseActivity;
        boolean isTopActivity = componentInfoActivity.getClassName().equals(getCallActivityClass().getName());

        if (!isTopActivity) {
            Intent intent = new Intent(FrsipCallScreenActivity.this, getCallActivityClass());
            // NEW_TASK together with CLEAR_TASK clears the target task and makes the new call
            // activity its only activity. The FROM_CALL extra marks where the launch came from.
            intent.addFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("com.welsanor.call.FrsipCallScreenActivity.FROM_CALL", true);
            startActivity(intent);
            finish();
        }

        return isTopActivity;
    }

    /**
     * Reads the body of a SIP INFO message as XML and passes the text of the first docUrl element
     * to changeRemoteVideo2. For example, a body of <x><docUrl>video_declined</docUrl></x> results
     * in changeRemoteVideo2(call, "video_declined"). A body with no docUrl element changes
     * nothing.
     */
    public final void handleXmlDocUrl(Call call, String stringContent) {
        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns the local name, so a prefixed docUrl
            // tag still matches.
            xmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();

            xmlPullParser.setInput(new StringReader(stringContent));
            int xmlEventType = xmlPullParser.getEventType();
            while (xmlEventType != XmlPullParser.END_DOCUMENT) {
                if (xmlEventType == XmlPullParser.START_TAG) {
                    String name = xmlPullParser.getName();
                    if (name.equals("docUrl")) {
                        // nextText moves the parser past the element. The break stops the loop, so
                        // any later docUrl elements are ignored.
                        changeRemoteVideo2(call, xmlPullParser.nextText());
                        break;
                    }

                }
                xmlEventType = xmlPullParser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            // Parse and read errors are only printed; the INFO message is dropped and the video
            // state stays as it was.
            e.printStackTrace();
        }
    }

    public final void refreshPresenter() {
        if (mCallPresenter != null) {
            mCallPresenter.updateVideoButton();
        }
    }

    /**
     * Does nothing until a call fragment's presenter exists, for example while only the incoming
     * screen is showing.
     */
    public final void setVideoMode(final boolean isVideoMode) {
        if (mCallPresenter != null) {
            // Reset the video first to clear any video from the previous calls
            mCallPresenter.resetVideo();
            mCallPresenter.setVideoVisible(isVideoMode);
            mCallPresenter.switchVideo(isVideoMode, false);

            // The device rotation is only needed by the core while video runs.
            // updateDeviceRotation also returns early when the current params have no video, and
            // it acts only once per instance.
            if (isVideoMode) {
                updateDeviceRotation();
            }
        }
    }

    @Override
    public void hideMuteButton() {
        // Clearing the tag stops onControlsShown from showing the mute button again.
        incomingMuteFab.setTag(false);
        incomingMuteFab.setVisibility(View.GONE);
    }

    /**
     * Shows the next call, or closes the screen when no call is left.
     */
    @Override
    public void onCallTerminated() {
        // While calls remain, the next call is chosen and the more-calls list is opened, unless
        // DeviceUtils.shouldCloseCallScreen asks for the screen to close. Otherwise the activity
        // finishes, but only when ensureCallScreenOnTop confirms this is the base activity; if
        // not, a fresh call screen was already launched.
        if (getActiveCalls().size() > 0 && !DeviceUtils.shouldCloseCallScreen(this)) {
            mCurrentCall = getCurrentOrFirstCall();
            openMoreCalls();
            updateCallView(mCurrentCall);
        } else if (ensureCallScreenOnTop()) {
            finish();
        }
    }

    /**
     * Applies the video state only to a call whose streams are running. The video flag stored in
     * the call's user data, together with the call not being paused, decides whether the screen
     * shows video.
     */
    public final void updateVideoState() {
        if (mCurrentCall != null && mCurrentCall.getState() == Call.State.StreamsRunning) {
            boolean isCallPaused = BroadcastSender.isCallPaused(this, mCurrentCall);
            // When the stored flag says video but the camera is off and the negotiated params have
            // no video, the call is renegotiated with video on before the screen switches to video
            // mode.
            boolean isCallRunningVideo = BroadcastSender.isVideoEnabledUserData(mCurrentCall) && !isCallPaused;
            // Change state for mobile party
            if (isCallRunningVideo && !mCurrentCall.isCameraEnabled() &&
                    mCurrentCall.getCurrentParams() != null && !mCurrentCall.getCurrentParams().isVideoEnabled()) {
                setVideoEnabled2(mCurrentCall, true);
            }

            setVideoMode(isCallRunningVideo);
            refreshPresenter();
        }
    }

    @Override
    public void resetCallButtons() {
        // Both tags are cleared before onCallTerminated runs, so a following call's controls do
        // not show stale hide-web or mute buttons.
        hideWebFab.setTag(false);
        incomingMuteFab.setTag(false);
        onCallTerminated();
    }

    /**
     * Sets the device rotation on the core once for a video call.
     */
    public final void updateDeviceRotation() {
        // A repeat call is a no-op. When the current params lack video it returns without setting
        // rotationSet, so a later call can still apply the rotation once video is on. It needs
        // mCurrentCall to be non-null.
        if (rotationSet) return;

        int deviceRotation;
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        CallParams callParams = mCurrentCall.getCurrentParams();

        if (callParams == null || !callParams.isVideoEnabled()) return;

        // get the rotation of the device
        switch (rotation) {
            case Surface.ROTATION_0:
                deviceRotation = 0;
                break;
            case Surface.ROTATION_90:
                deviceRotation = 90;
                break;
            case Surface.ROTATION_180:
                deviceRotation = 180;
                break;
            case Surface.ROTATION_270:
                deviceRotation = 270;
                break;
            default:
                deviceRotation = 0;
                break;
        }
        // Example: a display turned to Surface.ROTATION_90 sends 90 to the core, and 90 is also
        // stored in deviceRotation for later comparison.
        mCore.setDeviceRotation(deviceRotation);

        this.deviceRotation = deviceRotation;
        rotationSet = true;
    }

    /**
     * Update the title and names to show new call information
     *
     * @param call call that has changed or the new active call after an update
     */
    public final void updateCallTitle(Call call) {
        // The server-side conference setting decides how a conference is detected: through
        // BroadcastSender's flag and socket call list, or through call.getConference and the
        // core's conference calls.
        if (call == null) return;
        boolean isSocketIOMode = AppUtils.isServerSideConferenceEnabled(this);
        String name = "";
        if (isSocketIOMode ? BroadcastSender.isConferenceCall(call) : (call.getConference() != null)) {
            List<Call> calls = isSocketIOMode ? BroadcastSender.getSocketConferenceCalls()
                    : BroadcastSender.getConferenceCalls(mCore);
            getSupportActionBar().setTitle(getString(R.string.conference_names,
                    AppUtils.getAppFolderName(this), calls.size() + ""));
            // Names are joined with ", ". With three conference calls resolving to A, B and C the
            // name line reads "A, B, C", and the title receives the app folder name and "3".
            for (Call call1 : calls) {
                if (!name.isEmpty()) {
                    name += ", ";
                }
                name += CallManager.resolveCallerName((FrsipApplication) getApplication(), call1);
            }
        } else {
            getSupportActionBar().setTitle(getString(
                    R.string.call_title,
                    AppUtils.getAppFolderName(this)));
            name = CallManager.resolveCallerName((FrsipApplication) getApplication(), call);
        }
        nameText.setText(name);
        // Only on tablets are the presenters also given the name, in addition to nameText.
        if (DeviceUtils.isTablet()) {
            if (mIncomingPresenter != null) {
                mIncomingPresenter.setDisplayName(name);
            }

            if (mCallPresenter != null) {
                mCallPresenter.setFullName(name);
            }
        }
    }

    /**
     * Show the call fragment for the given call.
     *
     * @param call the call to show
     */
    public final void showCallFragment2(Call call, boolean isVideoCall) {
        // Replaces whatever is in the container with a new in-call fragment and its presenter. It
        // also finishes any pending consultation link and removes the INCOMING extra, so handling
        // the same intent again does not bring back the incoming screen.
        Logger.debug("Call received. Showing call fragment");
        Logger.debug("TAG_VIDEO: showCallFragment(): isVideoCall: " + isVideoCall);

        clearConsultationState(call);
        getIntent().removeExtra("com.welsanor.call.FrsipCallScreenActivity.INCOMING");
        mCurrentCall = call;

        CallFragment callFragment = CallFragment.newInstance(getBackgroundColorRes());

        // An explicit isVideoCall wins. Otherwise video needs all three: the VIDEO_ENABLED intent
        // extra, video enabled on the core, and the call's stored video flag. Example: extra true,
        // core video on, stored flag false gives false.
        boolean isVideoEnabled = isVideoCall ? true
                : getIntent().getBooleanExtra("com.welsanor.call.FrsipCallScreenActivity.VIDEO_ENABLED", false)
                && mCore.isVideoEnabled()
                && BroadcastSender.isVideoEnabledUserData(call);
        Logger.debug("TAG_VIDEO: isVideoEnabled: " + isVideoEnabled);
        Logger.debug("TAG_VIDEO: VIDEO_ENABLED: "
                + getIntent().getBooleanExtra("com.welsanor.call.FrsipCallScreenActivity.VIDEO_ENABLED", false));
        Logger.debug("TAG_VIDEO: mCore.isVideoEnabled(): " + mCore.isVideoEnabled());
        Logger.debug("TAG_VIDEO: LinphoneUtils.isVideoEnabledUserData(call): "
                + BroadcastSender.isVideoEnabledUserData(call));
        // The incoming presenter is dropped before the call presenter is created, keeping the rule
        // that at most one presenter is set.
        mIncomingPresenter = null;
        mCallPresenter = createCallFragment(this, callFragment, mCore, call, isVideoEnabled,
                DeviceUtils.isTablet(),
                getCallService(),
                this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A commit after the state has been saved would throw IllegalStateException, so the
        // transaction is skipped. mCallPresenter has already been assigned at this point.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The app bar stops scrolling and the swipe options are hidden, because they belong only
        // to the incoming screen.
        transaction.replace(R.id.container_body, callFragment);
        transaction.commit();
        setAppBarScrollFlags(false);
        callOptionsLayout.setVisibility(View.GONE);
    }

    /**
     * Finds the permissions fragment by its tag or adds a new one. commitNow attaches it at once,
     * so requestPermission can be called on it immediately.
     */
    public final PermissionsValidator getCallFragment() {
        PermissionsFragment fragment = (PermissionsFragment) getSupportFragmentManager().findFragmentByTag(PermissionsFragment.getTAG());
        if (fragment == null) {
            fragment = PermissionsFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(fragment, PermissionsFragment.getTAG()).commitNow();
        }
        return fragment;
    }

    /**
     * Request call permission if have not already.
     *
     * @param showSettings true if the app settings page should be opened after a denial.
     */
    public final void requestCallPermission(final boolean showSettings) {
        // Permission code 4 is checked first; when it is already granted nothing else runs,
        // including the view update.
        if (PermissionChecker.hasPermission(this, 4)) {
            Logger.debug("Call Permission already granted. No need to check and ask again.");
            return;
        }
        // Resets the call view before asking, so no video is shown while the permission is
        // missing.
        if (!PermissionChecker.hasPermission(this, 4) &&
                mCallPresenter != null)
            mCallPresenter.resetView();

        // Denial and rationale both show the permission banner and hide the video. A grant
        // refreshes the video, re-applies the video state and hides the banner.
        getCallFragment().requestPermission(4, new PermissionsValidator.PermissionResponseRational() {
            @Override
            public void onPermissionDenied() {
                updatePermissionView();
                if (mCallPresenter != null) {
                    mCallPresenter.resetView();
                    mCallPresenter.setVideoVisible(false);
                }
            }

            @Override
            public void onPermissionRationale() {
                updatePermissionView();
                if (mCallPresenter != null) {
                    mCallPresenter.resetView();
                    mCallPresenter.setVideoVisible(false);
                }
                // Open the app's settings page
                if (showSettings) {
                    Uri uri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    // Opens the system details page for this package. Only the banner click passes
                    // showSettings as true; the automatic request from onCreate does not.
                    startActivityForResult(intent, 99);
                }
            }

            @Override
            public void onPermissionGranted() {
                if (mCallPresenter != null) {
                    mCallPresenter.refreshVideo(false);
                    updateVideoState();
                }
                updatePermissionView();
            }
        });
    }

    /**
     * Show the incoming fragment when there is an incoming call occurring.
     *
     * @param call the call that is coming in
     */
    public final void showIncomingFragment(Call call) {
        // Replaces the container with the incoming-call fragment and drops the call presenter, so
        // callbacks that null-check mCallPresenter skip the in-call views.
        Logger.debug("Incoming call received. Showing incoming fragment");
        mCurrentCall = call;

        IncomingCallFragment incomingCallFragment = new IncomingCallFragment();
        mCallPresenter = null;

        callQualityIcon.setVisibility(View.GONE);
        mIncomingPresenter = createIncomingPresenter(this, incomingCallFragment, mCore, call,
                DeviceUtils.isTablet(),
                this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_body, incomingCallFragment);
        // Unlike showCallFragment2, it commits even after the state has been saved, so an incoming
        // call is shown while the activity is being stopped. The cost is that the change can be
        // lost if the state is restored.
        transaction.commitAllowingStateLoss();
        callOptionsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Disabling the controls first tells onPause that the screen is being left for its own
     * sub-screen, so onPause does not push a call update. Request code 0 routes the result to the
     * first branch of onActivityResult. It needs mCurrentCall to be non-null for the call id.
     */
    public final void openMoreCalls() {
        if (mCallPresenter != null) {
            mCallPresenter.setControlsEnabled(false);
        }
        Intent intent = new Intent(FrsipCallScreenActivity.this, getMoreCallsActivityClass());
        intent.putExtra("com.welsanor.call.more.FrsipMoreCallsActivity.CURRENT_CALL_ID",
                mCurrentCall.getCallLog().getCallId());
        // CLEAR_TOP with SINGLE_TOP reuses an existing more-calls activity rather than stacking a
        // second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 0);
    }

    @Override
    public void setQualityIndicator(int icon) {
        // The icon is made visible again only while its tag is true, which onControlsShown sets
        // and onControlsHidden clears. The image is updated either way, so it is current when the
        // controls reappear.
        if (callQualityIcon.getVisibility() != View.VISIBLE && (Boolean) callQualityIcon.getTag()) {
            callQualityIcon.setVisibility(View.VISIBLE);
        }

        callQualityIcon.setImageResource(icon);
    }

    /**
     * Start the swipe arrows animations.
     */
    public final void startArrowAnimations() {
        // Each arrow moves a tenth of its parent's width and fades from 0.9 alpha to fully
        // transparent over one second, repeating without end. The right arrow moves toward +10%
        // and the left arrow toward -10%.
        AnimationSet animationSet1 = new AnimationSet(true);
        Animation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.1f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation1.setDuration(1000);
        animation1.setRepeatCount(Animation.INFINITE);
        animationSet1.addAnimation(animation1);

        Animation animation2 = new AlphaAnimation(0.9f, 0.0f);
        animation2.setDuration(1000);
        animation2.setRepeatCount(Animation.INFINITE);
        animationSet1.addAnimation(animation2);

        arrowToRight.requestLayout();
        arrowToRight.startAnimation(animationSet1);

        AnimationSet animationSet2 = new AnimationSet(true);
        Animation animation3 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -0.1f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation3.setDuration(1000);
        animation3.setRepeatCount(Animation.INFINITE);
        animationSet2.addAnimation(animation3);

        Animation animation4 = new AlphaAnimation(0.9f, 0.0f);
        animation4.setDuration(1000);
        animation4.setRepeatCount(Animation.INFINITE);
        animationSet2.addAnimation(animation4);

        arrowToLeft.requestLayout();
        arrowToLeft.setAnimation(animationSet2);
    }

    public final void setAppBarScrollFlags(boolean scroll) {
        // Scrolling uses SCROLL together with ENTER_ALWAYS, and not scrolling clears all flags.
        // The toolbar, name and timer must all carry the same flags so they move together.
        int flag = scroll ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0;

        ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(flag);

        ViewGroup.LayoutParams nameParams = nameText.getLayoutParams();
        ViewGroup.LayoutParams timerParams = callTimer.getLayoutParams();
        // When the name or timer is nested in a RelativeLayout, the flags go on that wrapper. The
        // layout must place each one directly in the AppBarLayout or inside a RelativeLayout that
        // is, or the cast fails.
        if (!(nameParams instanceof AppBarLayout.LayoutParams)) {
            nameParams = ((RelativeLayout) nameText.getParent()).getLayoutParams();
        }
        if (!(timerParams instanceof AppBarLayout.LayoutParams)) {
            timerParams = ((RelativeLayout) callTimer.getParent()).getLayoutParams();
        }

        ((AppBarLayout.LayoutParams) nameParams).setScrollFlags(flag);
        ((AppBarLayout.LayoutParams) timerParams).setScrollFlags(flag);

        // The parent is laid out again so the new scroll flags take effect.
        toolbar.getParent().requestLayout();
    }

    /**
     * Stop the swipe arrows animations.
     */
    public final void clearArrowAnimations() {
        arrowToRight.clearAnimation();
        arrowToLeft.clearAnimation();
    }

    @Override
    public void setArrowsVisible(boolean show) {
        // Showing starts the animations after the arrows become visible, and hiding stops them
        // before the arrows are removed, so no animation runs on a hidden view.
        if (show) {
            arrowToRight.setVisibility(View.VISIBLE);
            arrowToLeft.setVisibility(View.VISIBLE);
            startArrowAnimations();
        } else {
            clearArrowAnimations();
            arrowToRight.setVisibility(View.GONE);
            arrowToLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Needs mCallPresenter to be set; it is not null-checked here.
     */
    public void syncPresenterState() {
        mCallPresenter.updateMuteState();
    }

    @Override
    public void onCallStateChanged2(final Call linphoneCall, final Call.State callState, String message) {
        // Events for any call other than the one on screen are ignored, and the comparison is by
        // reference.
        if (linphoneCall != mCurrentCall) {
            Logger.debug("FrsipCallScreenActivity onCallStateChanged received but call is different. Ignore.");
            return;
        }
        // The presenter's state and control icons are refreshed for every event about the shown
        // call, before the state-specific handling below.
        if (mCallPresenter != null) {
            mCallPresenter.refreshCallState();
            mCallPresenter.updateControlIcons();
        }

        // When BroadcastSender.isSameCall reports a mismatch, only the options menu is rebuilt.
        if (!(BroadcastSender.isSameCall(mCurrentCall, linphoneCall))) {
            supportInvalidateOptionsMenu();
            return;
        }

        onConferenceChanged(linphoneCall);
        final Core core = LinphoneManager.getCoreSafe();
        boolean isRemoteConferenceVideoEnabled = true;

        // For an incoming call the conference video also needs the local camera to be on; for
        // outgoing calls this part of the test always passes.
        if (linphoneCall.getDir() == Call.Dir.Incoming) {
            isRemoteConferenceVideoEnabled = linphoneCall.isCameraEnabled();
        }

        boolean infoContent = linphoneCall.getCurrentParams() != null && linphoneCall.getCurrentParams().isVideoEnabled();
        boolean isRemoteVideoNotNullInConference = isRemoteConferenceVideoEnabled && infoContent;
        boolean isLocalVideo = linphoneCall.getRemoteParams() != null && linphoneCall.getRemoteParams().isVideoEnabled();
        // Video counts as on only if the call is not paused, the current params have video, the
        // remote params have video and, for incoming calls, the camera is enabled. Example: an
        // incoming call with video in both params but the camera off gives false.
        boolean isVideoCall = !BroadcastSender.isCallPaused(this, linphoneCall) && isRemoteVideoNotNullInConference && isLocalVideo;

        // Ringing only records the expected video state. StreamsRunning stores it on the call and
        // applies it to the screen, and an update from the remote side only refreshes the video
        // button when the state changed.
        if (callState == Call.State.OutgoingRinging) {
            wasVideoEnabled = isVideoCall;
        } else if (callState == Call.State.StreamsRunning) {
            if (mCallPresenter != null) mCallPresenter.updateCallIcon();
            BroadcastSender.setVideoEnabledUserData(linphoneCall, isVideoCall);

            setVideoMode(isVideoCall);
            refreshPresenter();
            wasVideoEnabled = isVideoCall;
        } else if (callState == Call.State.UpdatedByRemote && wasVideoEnabled != isVideoCall) {
            refreshPresenter();
        } else if (callState == Call.State.End || callState == Call.State.Released ||
                callState == Call.State.Error) {
            // Ended, released and errored calls are terminated while a core exists. After that the
            // screen moves to another call or closes, and the video flags are cleared for the next
            // call.
            if (core != null) {
                linphoneCall.terminate();
            }
            onCallTerminated();
            wasVideoEnabled = false;
            pendingVideoRequest = false;
        }

        mLastState = callState;
    }

    @Override
    public void onConferenceChanged(Call linphoneCall) {
        if (linphoneCall == null) return;

        // The chronometer is stopped first so a status text is not overwritten by a still-running
        // count. The first matching state wins, and only running streams start it again.
        callTimer.stop();

        // Show the call state, or the running duration of a streaming call
        if (CallManager.isOutgoingInit(linphoneCall)) {
            callTimer.setText(R.string.calling);
        } else if (CallManager.isOutgoingRinging(linphoneCall)) {
            callTimer.setText(R.string.ringing);
        } else if (CallManager.isIncoming(linphoneCall)) {
            // Incoming calls keep the local camera off until they are answered; the label tells a
            // video offer from a voice call by the remote params.
            linphoneCall.setCameraEnabled(false);
            if (linphoneCall.getRemoteParams() != null && linphoneCall.getRemoteParams().isVideoEnabled()) {
                callTimer.setText(R.string.call_incoming_video_call);
            } else {
                callTimer.setText(R.string.call_incoming_voice_call);
            }
        } else if (CallManager.isConnected(linphoneCall)) {
            callTimer.setText(R.string.notification_connecting);
        } else if (CallManager.isPausedInConference(mCore, linphoneCall)) {
            callTimer.setText(R.string.on_hold);
        } else if (CallManager.isEnded(linphoneCall)) {
            callTimer.setText(R.string.call_ended);
        } else if (CallManager.isStreamsRunning(linphoneCall)) {
            // Running time comes from the call duration, or, while paused, from the stored start
            // time. Example: a start 150000 ms ago gives 150 s, and the base becomes
            // elapsedRealtime minus 150000, so the chronometer shows 02:30.
            long timerInSeconds = linphoneCall.getDuration();
            if (BroadcastSender.isCallPaused(this, linphoneCall)) {
                long callTimerInMilis = CallManager.getInstance().getCallStartTime();
                long diff = System.currentTimeMillis() - callTimerInMilis;
                timerInSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            }

            callTimer.setBase(SystemClock.elapsedRealtime() - timerInSeconds * 1000);
            callTimer.start();
        }

        // The menu is rebuilt so the more-calls counter matches the new call set.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onInfoReceived(Core lc, Call linphoneCall, InfoMessage infoMessage) {
        // The INFO body is read as UTF-8 text and handed to the docUrl parser.
        handleXmlDocUrl(linphoneCall, infoMessage.getContent().getUtf8Text());
    }

    @Override
    public void hideIncomingOptions() {
        // The hide-web button goes with the options background, and the controls are then hidden
        // as in full screen.
        incomingOptionsBackground.setVisibility(View.GONE);
        hideWebFab.setVisibility(View.GONE);
        onControlsHidden();
    }

    @Override
    public void showIncomingOptions() {
        incomingOptionsBackground.setVisibility(View.VISIBLE);
        onControlsShown();
    }

    @Override
    public void onVideoInfoReceived(final Call call, final boolean isRemoteVideoEnabled) {
        // Only a remote side that turned video on is acted on. The presenter is reached through
        // mainHandler, so the work runs on the UI thread and sees whichever presenter exists when
        // the runnable runs.
        Logger.debug("DAUDIO, videoInfoReceived(, isRemoteVideoEnabled: " + isRemoteVideoEnabled);
        if (!isRemoteVideoEnabled) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallPresenter != null) {
                    Logger.debug("DAUDIO, call mCallPresenter.videoInfoReceived(call, true)");
                    mCallPresenter.onVideoInfoReceived(call, true);
                }
            }
        });
    }

    /**
     * Builds the presenter for the incoming fragment; this activity is passed as its listener.
     */
    public abstract IncomingCallPresenter createIncomingPresenter(Context context, IncomingCallView callFragment,
                                                                  Core core, Call call,
                                                                  boolean isTablet,
                                                                  IncomingCallPresenter.Listener listener);

    /**
     * Builds the presenter for the in-call fragment from the call, the core, the video choice and
     * the call service.
     */
    public abstract CallPresenter createCallFragment(Context context, CallView callFragment,
                                                     Core core, Call call, boolean enableVideo,
                                                     boolean isTablet,
                                                     FrsipCallService linphoneService,
                                                     CallPresenter.CallViewListener callViewListener);

    /**
     * Ignored when no incoming presenter exists. The answer swipe is reset so it returns to its
     * start position after the choice.
     */
    public final void setVideoAnswer(boolean acceptVideoAnswer) {
        if (mIncomingPresenter == null) return;

        mIncomingPresenter.setVideoAnswer(acceptVideoAnswer);
        answerSwipe.reset();
    }

    public void answerIncomingCall2() {
        Logger.debug("TAG_VIDEO: answerIncomingCall()");
        // Video is accepted only when the caller offers it in the remote params; otherwise the
        // call is answered as audio.
        if (mCurrentCall != null && mCurrentCall.getRemoteParams() != null &&
                mCurrentCall.getRemoteParams().isVideoEnabled()) {
            setVideoAnswer(true);
        } else {
            setVideoAnswer(false);
        }
    }

    @Override
    public void onControlsShown() {
        // Undoes onControlsHidden. The switch-camera and mute buttons reappear only when their
        // tags allow it and the call state fits: switch-camera when not ringing, mute only while
        // ringing.
        isFullScreen = false;

        getSupportActionBar().show();

        nameText.setVisibility(View.VISIBLE);
        callQualityIcon.setVisibility(View.VISIBLE);
        // A true tag lets setQualityIndicator show the icon again after a later update.
        callQualityIcon.setTag(true);
        callTimer.setVisibility(View.VISIBLE);

        boolean isIncomingCall = mCurrentCall != null && mCurrentCall.getState() == Call.State.IncomingReceived;
        if (((Boolean) switchCameraFab.getTag()) && !isIncomingCall) {
            switchCameraFab.setVisibility(View.VISIBLE);
        }
        if (((Boolean) incomingMuteFab.getTag()) && isIncomingCall) {
            incomingMuteFab.setVisibility(View.VISIBLE);
        }

        // The hide-web button returns only if the incoming presenter allows it or the call
        // presenter has a URI in progress.
        if ((mIncomingPresenter != null && mIncomingPresenter.isHideWebAllowed()) ||
                (mCallPresenter != null && mCallPresenter.isUriInProgress())) {
            hideWebFab.setVisibility(View.VISIBLE);
        }

    }

    public final void scheduleAutoAnswer(boolean autoAnswer, final Call e) {
        // Wait longer before answering while the app is in the background
        int delayToAnswerCall;
        if (AppUtils.isAppInBackground()) {
            delayToAnswerCall = 400;
            Logger.debug("TAG_VIDEO: isAppInBackground");
        } else {
            delayToAnswerCall = 10;
        }
        // Without auto-answer nothing is scheduled. With it, the answer runs after 400 ms in the
        // background or 10 ms in the foreground, on the UI thread.
        if (autoAnswer) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Answers through the same path as an answer swipe, then routes audio with
                    // Bluetooth first, then a wired headset, then the earpiece.
                    onDetectCallEvent(true);
                    AudioRouteManager helper = AudioRouteManager.audioRouter;
                    if (helper.isBluetoothConnected()) {
                        helper.routeToBluetooth(e, true);
                    } else if (helper.isHeadsetConnected()) {
                        helper.routeToHeadset(e, true);
                    } else {
                        helper.routeToEarpiece(e, true);
                    }
                }
            }, delayToAnswerCall);
        }
    }

    @Override
    public void onCallLogReady(String callId) {
        if (mCallPresenter != null) {
            mCallPresenter.setControlsEnabled(false);
        }
        Intent intent = new Intent(this, TransferCallActivity.class);
        intent.putExtra("com.welsanor.call.transfer.TransferActivity.CALL_ID", callId);
        startActivityForResult(intent, 1);
    }

    /**
     * Applies the remote camera state named by an INFO message. Only "video_declined" and
     * "video_accepted" change the call. Any state string is still stored as the display name and
     * passed to the presenter. The call must have current params.
     */
    public final void changeRemoteVideo2(Call call, String state) {
        Logger.debug("DAUDIO, changeRemoteVideo(), remoteCameraState: %s", state);
        // On decline the muted flag is set and the stored video flag is cleared. If video is
        // negotiated, the camera is turned off and the call renegotiated without video.
        if ("video_declined".equals(state)) {
            CallManager.getInstance().putMutedFlag(call.getRemoteAddress().getUsername(), true);
            BroadcastSender.setVideoEnabledUserData(call, false);
            if (call.getCurrentParams().isVideoEnabled()) {
                call.setCameraEnabled(false);
                setVideoEnabled2(call, false);
            }
            wasVideoEnabled = false;

            CallManager.getInstance().putRemoteName(call.getRemoteAddress().getUsername(), "video_declined");
        } else if ("video_accepted".equals(state)) {
            // If video call has been declined, muted flag is true, otherwise its false
            BroadcastSender.setVideoEnabledUserData(call, true);
            boolean isVideoEnabled = call.getCurrentParams().isVideoEnabled();
            boolean isMuted = CallManager.getInstance().isMuted(call.getRemoteAddress().getUsername());
            call.setCameraEnabled(true);
            // Video is renegotiated only when it is off and an earlier decline left the muted flag
            // set; otherwise only the camera and stored flag change.
            if (!isVideoEnabled && isMuted) {
                setVideoEnabled2(call, true);
            }

            CallManager.getInstance().putRemoteName(call.getRemoteAddress().getUsername(), "video_accepted");
        }

        CallManager.getInstance().putDisplayName(call.getRemoteAddress().getUsername(), state);
        if (mCallPresenter != null) {
            mCallPresenter.handleVideoState(state);
        }
    }

    public final void clearConsultationState(Call linphoneCall) {
        // A consultation call for a transfer: link it to the call the transfer started from
        if (!consultateToNumber.isEmpty() && linphoneCall.getRemoteAddress().getUsername().equals(consultateToNumber)) {
            // Links the call the transfer started from to the new consultation call's id, then
            // empties the fields so the link is made only once.
            CallManager.getInstance().registerPeer(consultateFromCallId, linphoneCall.getCallLog().getCallId());
            consultateToName = "";
            consultateToNumber = "";
            consultateFromCallId = "";
        }
    }

    /**
     * Used by back navigation: a call that is still ringing is terminated and the screen moves on,
     * and true tells the caller that the back press was used up.
     */
    public final boolean hangUpIfRinging() {
        if (mCurrentCall != null && mCurrentCall.getState() == Call.State.IncomingReceived) {
            mCurrentCall.terminate();
            onCallTerminated();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCallStarted(Call call, boolean isVideoEnabled) {
        onConferenceChanged(call);
        updateCallTitle(call);

        hideWebFab.setVisibility(mCallPresenter.isUriInProgress() ? View.VISIBLE : View.GONE);
        incomingMuteFab.setVisibility(View.GONE);
        switchCameraFab.setVisibility(isVideoEnabled ? View.VISIBLE : View.GONE);
        if (isVideoEnabled) {
            updateDeviceRotationValue();
        }

        // The choice is captured now but applied in a posted runnable. In full screen with the
        // video flag set the video is refreshed; otherwise it is reset.
        final boolean selfViewAndImage = isFullScreen && BroadcastSender.isVideoEnabledUserData(call);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallPresenter != null) {
                    if (selfViewAndImage) {
                        mCallPresenter.refreshVideo(false);
                    } else {
                        mCallPresenter.resetVideo();
                    }
                }
            }
        });
    }

    @Override
    public void onIncomingCallAnswered(Call call, boolean isVideoCall) {
        Logger.debug("TAG_VIDEO: onIncomingCallAnswered(): isVideoCall:  " + isVideoCall);
        hideWebFab.setTag(false);
        incomingMuteFab.setTag(false);
        if (AppUtils.getPermissionInfo(this).isVideoCallAllowed()) {
            BroadcastSender.setVideoEnabledUserData(call, isVideoCall);
            // Accepting with video turns the camera on, renegotiates with video and records
            // "video_accepted" for the remote user before the fragment is shown.
            if (isVideoCall) {
                call.setCameraEnabled(true);
                setVideoEnabled2(call, true);
                CallManager.getInstance().putRemoteName(call.getRemoteAddress().getUsername(), "video_accepted");
                wasVideoEnabled = true;
            }
            showCallFragment2(call, isVideoCall);
        } else {
            BroadcastSender.setVideoEnabledUserData(call, false);
            showCallFragment2(call, false);
        }
    }

    /**
     * Answer or decline the incoming call after a swipe.
     */
    @Override
    public void onDetectCallEvent(boolean isAnswerCall) {
        Logger.debug("TAG_VIDEO: onDetectCallEvent(): isAnswerCall: " + isAnswerCall);
        if (isAnswerCall) {
            answerIncomingCall2();
        } else {
            if (mIncomingPresenter == null)
                return;

            mIncomingPresenter.decline();
            declineSwipe.reset();
        }
    }

    /**
     * Both swipe buttons share this activity as their listener and differ only in direction:
     * answer runs right-to-left and decline left-to-right.
     */
    public final void initSwipeButtons() {
        arrowToRight = (TextView) findViewById(R.id.tvArrowToRight);
        arrowToLeft = (TextView) findViewById(R.id.tvArrowToLeft);
        answerSwipe = (SwipeButton) findViewById(R.id.sbAnswer);
        declineSwipe = (SwipeButton) findViewById(R.id.sbDecline);

        // Set screen and swipe button center
        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // Integer division happens before the float conversion: widthPixels 1081 gives 540.0.
        swipeCenterX = displayMetrics.widthPixels / 2;

        answerSwipe.setRightToLeft(true);
        answerSwipe.setCenterPos(swipeCenterX);
        answerSwipe.setOnDetectCallEventListener(this);
        declineSwipe.setRightToLeft(false);
        declineSwipe.setCenterPos(swipeCenterX);
        declineSwipe.setOnDetectCallEventListener(this);
    }

    /**
     * Call before opening a new call screen so isCallScreenClosed reports false until the result-7
     * path closes it again.
     */
    public static void resetFinishFlag() {
        sCallScreenClosed = false;
    }

    public static boolean isCallScreenClosed() {
        return sCallScreenClosed;
    }

    /**
     * Renegotiates video on the call. It returns false and shows a toast when video calls are not
     * permitted; otherwise it returns true once the update has been requested, even if no core was
     * found.
     */
    public final boolean setVideoEnabled2(Call call, boolean enabled) {
        if (AppUtils.getPermissionInfo(getApplicationContext()).isVideoCallAllowed()) {
            Core core = LinphoneManager.getCoreSafe();
            if (enabled && core != null) {
                // The H264 payload type is enabled only when turning video on; turning video off
                // leaves codec settings as they are.
                PayloadType videoCodec = core.getPayloadType("H264", -1, -1);
                if (videoCodec != null) {
                    videoCodec.enable(enabled);
                }
            }
            // Params are built from the call's own state so only the video flag changes in the
            // update.
            CallParams params = call.getCore().createCallParams(call);
            params.setVideoEnabled(enabled);
            call.update(params);
            return true;
        } else {
            Toast.makeText(getApplicationContext(),
                    getApplicationContext().getString(R.string.no_video_call_permission),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Update the core's device rotation when it changed during a video call.
     */
    public final void updateDeviceRotationValue() {
        int deviceRotation;
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        CallParams callParams = mCurrentCall.getCurrentParams();

        if (callParams == null || !callParams.isVideoEnabled()) return;

        // get the rotation of the device
        switch (rotation) {
            case Surface.ROTATION_0:
                deviceRotation = 0;
                break;
            case Surface.ROTATION_90:
                deviceRotation = 90;
                break;
            case Surface.ROTATION_180:
                deviceRotation = 180;
                break;
            case Surface.ROTATION_270:
                deviceRotation = 270;
                break;
            default:
                deviceRotation = 0;
                break;
        }
        if (this.deviceRotation != deviceRotation) {
            mCore.setDeviceRotation(deviceRotation);
            CallManager.getInstance().updateCurrentCall();
            this.deviceRotation = deviceRotation;
        }
    }

    @Override
    public void onControlsHidden() {
        isFullScreen = true;

        getSupportActionBar().hide();

        nameText.setVisibility(View.GONE);
        callQualityIcon.setVisibility(View.GONE);
        callQualityIcon.setTag(false);
        callTimer.setVisibility(View.GONE);

        boolean isIncomingCall = mCurrentCall != null && mCurrentCall.getState() == Call.State.IncomingReceived;
        if (((Boolean) switchCameraFab.getTag()) && !isIncomingCall) {
            switchCameraFab.setVisibility(View.GONE);
        }
        if (((Boolean) incomingMuteFab.getTag()) && isIncomingCall) {
            incomingMuteFab.setVisibility(View.GONE);
        }

        if ((mIncomingPresenter != null && mIncomingPresenter.isHideWebAllowed()) ||
                (mCallPresenter != null && mCallPresenter.isUriInProgress())) {
            hideWebFab.setVisibility(View.GONE);
        }

    }

    @Override
    public void onIncomingCallShown(Call call) {
        onControlsShown();
        onConferenceChanged(call);
        updateCallTitle(call);
        incomingMuteFab.setVisibility(View.VISIBLE);
        switchCameraFab.setVisibility(View.GONE);
    }

    /**
     * Shows the call the intent asks for: the current call, an incoming call or the most relevant call.
     * Finishes the activity if there are no active calls.
     *
     * @param intent the intent that started or was delivered to this activity
     */
    public final void displayCallFromIntent2(Intent intent) {
        Logger.debug("Display call from intent");
        List<Call> activeCalls = getActiveCalls();
        // If no active calls. The activity should not be running.
        if (activeCalls.size() == 0) {
            Logger.debug("no active calls. Invalid state");
            finish();
            return;
        }
        // The CURRENT path is taken only when the extra is true and a call is already shown;
        // otherwise the checks below apply.
        if (intent.hasExtra("com.welsanor.call.FrsipCallScreenActivity.CURRENT")
                && intent.getBooleanExtra("com.welsanor.call.FrsipCallScreenActivity.CURRENT", false)
                && mCurrentCall != null) {
            //show current call in activity even from service
            updateCallView(mCurrentCall);
        } else if (intent.getBooleanExtra("com.welsanor.call.FrsipCallScreenActivity.INCOMING", false)) {
            Call e = null;
            // Look for the incoming call in active calls. Last incoming call added is more recent.
            for (int i = activeCalls.size() - 1; i >= 0; i--) {
                Call call = activeCalls.get(i);
                if (Call.State.IncomingReceived == call.getState()) {
                    e = call;
                    break;
                }
            }
            // If nothing is ringing any more, for example because it was answered elsewhere, the
            // current call is shown without video.
            if (e == null) {
                //got to current call
                showCallFragment2(getCurrentOrFirstCall(), false);
            } else {
                final Call e1 = e;
                boolean autoAnswer = intent.getBooleanExtra(
                        "com.welsanor.call.service.FrsipCallService.AUTO_ANSWER", false);
                //schedule auto answer
                scheduleAutoAnswer(autoAnswer, e1);
                showIncomingFragment(e1);
                // When other calls are active besides the ringing one, the swipe arrows start
                // animating.
                if (activeCalls.size() > 1) {
                    startArrowAnimations();
                }
            }
        } else {
            Call e = getCurrentOrFirstCall();
            boolean isVideoEnabled = intent.getBooleanExtra(
                    "com.welsanor.call.FrsipCallScreenActivity.VIDEO_ENABLED", false);

            Logger.debug("TAG_VIDEO: displayCallFromIntent(): isVideoEnabled: " + isVideoEnabled);
            // A ringing call gets the incoming screen whatever the VIDEO_ENABLED extra says.
            // Otherwise a true extra is also stored on the call before showing it.
            if (e.getState() == Call.State.IncomingReceived) {
                showIncomingFragment(e);
            } else {
                if (isVideoEnabled) {
                    BroadcastSender.setVideoEnabledUserData(e, true);
                }
                showCallFragment2(e, isVideoEnabled);
            }
        }
        // Each run replaces orientationEventListener; onResume enables and onPause disables
        // whichever instance the field holds at that moment.
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int i) {
                int currentRotation = getWindowManager().getDefaultDisplay().getRotation();
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device is
                // held flat, and it is ignored.
                if (i != -1) {
                    if (orientationChecker != currentRotation) {
                        if (mCore != null && mCurrentCall != null) {
                            orientationChecker = currentRotation;
                            updateDeviceRotationValue();
                        }
                    }
                }
            }
        };

        // The extra is removed after use so the list does not open again when the same intent is
        // handled later.
        if (intent.getBooleanExtra("com.welsanor.call.FrsipCallScreenActivity.OPEN_CALL_LIST", false)) {
            openMoreCalls();
            intent.removeExtra("com.welsanor.call.FrsipCallScreenActivity.OPEN_CALL_LIST");
        }
    }

    /**
     * Ringing calls get the incoming screen. For others the in-call fragment is shown, and the
     * control icons are refreshed at once when the call is paused in a conference.
     */
    public final void displaySelectedCall2(Call call, boolean isVideoCall) {
        Logger.debug("TAG_VIDEO: displaySelectedCall(): isVideoCall: " + isVideoCall);
        if (call.getState() == Call.State.IncomingReceived) {
            showIncomingFragment(call);
        } else {
            showCallFragment2(call, isVideoCall);

            if (CallManager.isPausedInConference(call.getCore(), call)) {
                mCallPresenter.updateControlIcons();
            }
        }
    }

    /**
     * Like the two lists below, this returns an empty list when the core is missing, so callers
     * can check the size without a null check.
     */
    public final List<Call> getActiveCalls() {
        Core core = LinphoneManager.getCoreSafe();
        return core != null ? BroadcastSender.getActiveCalls(core) : new ArrayList<Call>();
    }

    public final List<Call> getConferenceCalls() {
        Core core = LinphoneManager.getCoreSafe();
        return core != null ? BroadcastSender.getConferenceCalls(core) : new ArrayList<Call>();
    }

    public final List<Call> getMoreCalls() {
        Core core = LinphoneManager.getCoreSafe();
        return core != null ? BroadcastSender.getOtherCalls(core) : new ArrayList<Call>();
    }

    @Override
    public void onVideoDisplayed() {
        // The tag makes onControlsShown bring the button back after full screen; onVideoHidden
        // clears it for the same reason.
        switchCameraFab.setVisibility(View.VISIBLE);
        switchCameraFab.setTag(true);
    }

    @Override
    public void onVideoHidden() {
        switchCameraFab.setVisibility(View.GONE);
        switchCameraFab.setTag(false);
    }

    @Override
    public void onRefresh() {
        updateCallView(mCurrentCall);
    }

    @Override
    public void openDialpad() {
        if (mCallPresenter != null) {
            mCallPresenter.setControlsEnabled(false);
        }
        Intent intent = new Intent(this, DialpadDtmfActivity.class);
        intent.putExtra("com.welsanor.call.dialpad.dtmf.DialpadDtmfActivity.CURRENT_CALL_ID",
                mCurrentCall.getCallLog().getCallId());
        intent.putExtra("com.welsanor.call.dialpad.dtmf.DialpadDtmfActivity.IS_VIDEO_ENABLED",
                mCallPresenter != null && mCallPresenter.isVideoOn());
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate()");

        overridePendingTransitionOnCreate();
        setupCallWindow();
        setContentView(R.layout.activity_call_screen);

        // Setup bar colors
        AppUtils.setStatusBarColor(this, getPrimaryColorRes() == 0 ? R.color.colorPrimaryDark : getPrimaryColorRes());

        // Setup layouts/views
        rootLayout = (RelativeLayout) findViewById(R.id.rlRoot);
        // A zero color resource from the subclass means the default call-screen color is used; the
        // status bar follows the same rule with the primary color.
        rootLayout.setBackgroundColor(getBackgroundColorRes() == 0 ? ContextCompat.getColor(this, R.color.bg_call_screen) : ContextCompat.getColor(this, getBackgroundColorRes()));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white_transparent_half));
        callOptionsLayout = (FrameLayout) findViewById(R.id.flCallOptions);
        nameText = (TextView) findViewById(R.id.tvName);
        nameText.setHorizontallyScrolling(true);
        nameText.setSelected(true);
        callQualityIcon = (ImageView) findViewById(R.id.ivCallQuality);
        callTimer = (Chronometer) findViewById(R.id.cTimer);
        incomingMuteFab = (FloatingActionButton) findViewById(R.id.fabIncomingMute);
        incomingMuteFab.setTag(false);
        switchCameraFab = (FloatingActionButton) findViewById(R.id.fabSwitchCamera);
        switchCameraFab.setTag(true);
        hideWebFab = (FloatingActionButton) findViewById(R.id.fabHideWeb);
        hideWebFab.setTag(false);
        incomingOptionsBackground = findViewById(R.id.vIncomingCallOptionsBackground);
        permissionLayout = (RelativeLayout) findViewById(R.id.rlPermission);
        permissionText = (TextView) findViewById(R.id.tvPermission);
        permissionText.setSelected(true);

        // Flags are reset because a recreated instance starts with no known video state.
        wasVideoEnabled = false;
        pendingVideoRequest = false;

        initSwipeButtons();

        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCallPermission(true);
            }
        });

        // Finishing here skips onStart, onResume and onPause, so the listener registration and
        // orientation listener below are never needed for this instance.
        mCore = LinphoneManager.getCoreSafe();
        if (mCore == null) {
            Logger.debug("Linphone core is null. Invalid state");
            finish();
            return;
        }

        // Captures intent and displays the call information
        displayCallFromIntent2(getIntent());

        // Replaces the listener displayCallFromIntent2 just created; this one is the instance that
        // onResume will enable.
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int i) {
                int currentRotation = getWindowManager().getDefaultDisplay().getRotation();
                if (i != -1) {
                    if (orientationChecker != currentRotation) {
                        if (mCore != null && mCurrentCall != null) {
                            orientationChecker = currentRotation;
                            updateDeviceRotationValue();
                        }
                    }
                }
            }
        };

        //request permission
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Posted so the permission request runs after onCreate returns and the permission
                // fragment can be added with commitNow.
                requestCallPermission(false);
            }
        });

        // Registered for the activity's whole life and removed in onDestroy, unlike the call
        // listeners, which are tied to onStart and onStop.
        LinphoneManager.addVideoInfoListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The more-calls item uses a custom action view, so its click and counter are set in
        // onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.menu_call_screen, menu);

        MenuItem moreCall = menu.findItem(R.id.action_more);
        MenuItemCompat.setActionView(moreCall, R.layout.menu_more_calls);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LinphoneManager.removeVideoInfoListener(this);
    }


    /**
     * Class compared and relaunched by ensureCallScreenOnTop.
     */
    public abstract Class<? extends Activity> getCallActivityClass();

    /**
     * Activity opened by openMoreCalls with request code 0.
     */
    public abstract Class<? extends FrsipMoreCallsActivity> getMoreCallsActivityClass();

    /**
     * Zero selects the default status bar color.
     */
    public abstract int getPrimaryColorRes();

    /**
     * Zero selects the default background; the value is also passed to each CallFragment.
     */
    public abstract int getBackgroundColorRes();


    /**
     * Only one presenter is set at a time, so this either hides the web view on the incoming
     * screen or toggles the video pause during the call.
     */
    public void onHideWebClicked(View v) {
        if (mIncomingPresenter != null)
            mIncomingPresenter.hideWeb();

        if (mCallPresenter != null)
            mCallPresenter.toggleVideoPause();
    }

    public void onIncomingCallMuteClicked(View v) {
        if (mIncomingPresenter != null)
            mIncomingPresenter.mute();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch for another call or flag is handled like a fresh start, without recreating
        // the views.
        displayCallFromIntent2(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The listener is disabled for the whole time the screen is not in the foreground.
        orientationEventListener.disable();

        if (mCurrentCall != null) {
            // A presenter with disabled controls means this screen opened one of its own
            // sub-screens, and the call update is skipped. Otherwise a call that has not ended is
            // updated with its current video state.
            if (mCallPresenter == null || mCallPresenter.isControlsEnabled()) {
                if (!CallManager.isEnded(mCurrentCall) && getCallService() != null) {
                    updateCall(mCurrentCall, mCurrentCall.getCurrentParams().isVideoEnabled());
                }
            }
        }

        // Controls are turned back on in every case, so returning from a sub-screen finds them
        // usable.
        if (mCallPresenter != null) mCallPresenter.setControlsEnabled(true);
        if (mCurrentCall != null) {
            boolean isCallPaused = BroadcastSender.isCallPaused(this, mCurrentCall);
            // The video state is recorded here so onResume re-applies video mode only if it
            // changed while the screen was away.
            wasVideoEnabled = mCurrentCall.getCurrentParams().isVideoEnabled() && !isCallPaused;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A custom action view receives the clicks itself, so the listener is attached on every
        // menu preparation.
        MenuItem item = menu.findItem(R.id.action_more);
        View actionView = item.getActionView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMoreCalls();
            }
        });
        Core core = LinphoneManager.getCoreSafe();
        if (core == null) return super.onPrepareOptionsMenu(menu);

        TextView moreCallsTextView = (TextView) actionView.findViewById(R.id.tvMoreCalls);
        // A conference counts as one entry. Example: two other calls plus a conference give 3 and
        // the badge shows; one other call with no conference gives 1 and the badge hides.
        int callCount = BroadcastSender.getOtherCalls(core).size();
        if (BroadcastSender.getConferenceCalls(core).size() > 0) {
            callCount++;
        }
        moreCallsTextView.setText(callCount + "");
        if (callCount > 1) {
            moreCallsTextView.setVisibility(View.VISIBLE);
        } else {
            moreCallsTextView.setVisibility(View.GONE);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Keys match those written in onSaveInstanceState; the orientation value falls back to 0.
        orientationChecker = savedInstanceState.getInt("mOrientationChecker", 0);
        consultateFromCallId = savedInstanceState.getString("mConsultateFromCallId");
        consultateToName = savedInstanceState.getString("mConsultateToName");
        consultateToNumber = savedInstanceState.getString("mConsultateToNumber");
        isFullScreen = savedInstanceState.getBoolean("mIsFullScreen");
        mDoesUserSpecificallyWantedTheCurrentSpeakerState = savedInstanceState.getBoolean("mDoesUserSpecificallyWantedTheCurrentSpeakerState");
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.debug("TAG_VIDEO: Callscreen activity now showing");
        // With no core, which onCreate also finishes on, the screen closes before using any call
        // or listener.
        if (mCore == null) {
            finish();
            return;
        }
        // A call that ended while the screen was away moves the screen on before the status is
        // refreshed. onConferenceChanged returns early for a null call.
        if (mCurrentCall != null && CallManager.isEnded(mCurrentCall)) {
            onCallTerminated();
        }
        onConferenceChanged(mCurrentCall);
        orientationEventListener.enable();

        // Lets the call service know the call screen is showing again.
        if (getCallService() != null) {
            getCallService().onCallScreenResumed();
        }

        if (mCurrentCall != null) {
            // A stored "popped_up" state replays the remote-video notice to the presenter.
            // Otherwise video counts as on if it is negotiated or flagged and the call is not
            // paused.
            String callState = CallManager.getInstance().getLocalName(mCurrentCall.getRemoteAddress().getUsername());
            if (callState.equals("popped_up")) {
                if (mCallPresenter != null) {
                    mCallPresenter.onVideoInfoReceived(mCurrentCall, true);
                }
            } else {
                boolean isCallPaused = BroadcastSender.isCallPaused(this, mCurrentCall);
                boolean isVideoCall = !isCallPaused && (mCurrentCall.getCurrentParams().isVideoEnabled()
                        || BroadcastSender.isVideoEnabledUserData(mCurrentCall));
                // Example: left with video on, the remote then stopped video; true differs from
                // false, so video mode is switched off.
                if (wasVideoEnabled != isVideoCall) {
                    setVideoMode(isVideoCall);
                    refreshPresenter();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The consultation fields are saved so a transfer started before recreation can still be
        // linked afterwards.
        outState.putInt("mOrientationChecker", orientationChecker);
        outState.putString("mConsultateFromCallId", consultateFromCallId);
        outState.putString("mConsultateToName", consultateToName);
        outState.putString("mConsultateToNumber", consultateToNumber);
        outState.putBoolean("mIsFullScreen", isFullScreen);
        outState.putBoolean("mDoesUserSpecificallyWantedTheCurrentSpeakerState", mDoesUserSpecificallyWantedTheCurrentSpeakerState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Call and UI listeners are active only between onStart and onStop, so state changes
        // arriving while stopped are not seen until onResume refreshes the screen.
        LinphoneManager.addListener(this);
        LinphoneManager.addUiListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LinphoneManager.removeListener(this);
        LinphoneManager.removeUiListener(this);
    }

    public void onSwitchCameraClicked(View v) {
        if (mCallPresenter != null) {
            mCallPresenter.switchCamera();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Arrows animate only while the incoming swipe options are visible, and are restarted each
        // time the window regains focus.
        if (callOptionsLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (hasFocus) {
            startArrowAnimations();
        }
    }

    public final void updatePermissionView() {
        // Shows the permission banner whenever permission code 4 is missing.
        permissionLayout.setVisibility(
                PermissionChecker.hasPermission(this, 4)
                        ? View.GONE : View.VISIBLE);
    }

    /**
     * Prefer the core's current call, then a held or conference call, then the service's call,
     * then the last active call.
     *
     * @return the most important call
     */
    public final Call getCurrentOrFirstCall() {
        // In server-side conference mode the first held call is preferred. Otherwise the first
        // conference call is preferred, but only while the core is in a conference.
        Call e = mCore.getCurrentCall();
        if (e == null) {
            boolean isSocketIOMode = AppUtils.isServerSideConferenceEnabled(this);
            if (isSocketIOMode) {
                Call heldCall = getHeldCalls().size() > 0 ? getHeldCalls().get(0) : null;
                e = heldCall != null ? heldCall : e;
            } else {
                Call activeCall = getConferenceCalls().size() > 0 ?
                        getConferenceCalls().get(0) : null;
                e = activeCall != null && mCore.isInConference() ? activeCall : e;
            }
        }
        if (e == null && getCallService() != null && getCallService().getCurrentCall() != null) {
            e = getCallService().getCurrentCall();
        }
        if (e == null) {
            // The last resort is the newest active call, which throws on an empty list, so callers
            // must first make sure some call is active.
            e = getActiveCalls().get(getActiveCalls().size() - 1);
        }
        return e;
    }

    public final List<Call> getHeldCalls() {
        Core core = LinphoneManager.getCoreSafe();
        return core != null ? BroadcastSender.getHeldCalls(core) : new ArrayList<Call>();
    }

    /**
     * Handles the results of the more calls and transfer screens.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 comes from the more-calls screen and request 1 from the transfer screen.
        // isMergedCall is read from mCurrentCall before the switch, so a current call must exist.
        if (requestCode == 0) {
            boolean isSocketIO = AppUtils.isServerSideConferenceEnabled(this);
            boolean isMergedCall = isSocketIO ? BroadcastSender.isConferenceCall(
                    mCurrentCall) : (mCurrentCall.getConference() != null);
            switch (resultCode) {
                // Result 2 simply closes the call screen.
                case 2:
                    finish();
                    break;
                case 3:
                    // Position 0 is assumed when the extra is missing. An index past the end of
                    // the current other-calls list is ignored. Example: position 2 with two other
                    // calls changes nothing.
                    int result = data.getIntExtra("com.welsanor.call.more.FrsipMoreCallsActivity.CALL_POSITION", 0);

                    List<Call> moreCallList = getMoreCalls();
                    if (result < moreCallList.size()) {
                        Call call = moreCallList.get(result);
                        if (mCurrentCall != call) {
                            mCurrentCall = call;
                        }
                        refreshPresenter();
                        displaySelectedCall2(call, BroadcastSender.isVideoEnabledUserData(call));
                    }
                    break;
                // Selected a call to swap
                case 4:

                    // A call that is not found, or is already shown, only refreshes the status
                    // line. A merged call then has its video hidden and refreshed.
                    String callId = data.getStringExtra("com.welsanor.call.more.FrsipMoreCallsActivity.SELECTED_CALL_D");
                    Call call = BroadcastSender.findCallById(mCore, callId);
                    if (call != null && mCurrentCall != call) {
                        refreshPresenter();
                        displaySelectedCall2(call, BroadcastSender.isVideoEnabledUserData(call));
                    } else {
                        onConferenceChanged(mCurrentCall);
                    }
                    if (isMergedCall) {
                        if (mCallPresenter != null) {
                            mCallPresenter.setVideoVisible(false);
                            mCallPresenter.refreshVideo(false);
                        }
                    }
                    break;
                // Start a consultation call for a transfer
                case 5:

                    // Result 5 carries the transfer source call id, name and number for
                    // startConsultation.
                    String consultateFromCallId = data.getStringExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_FROM_CALL_ID");
                    String consultateToName = data.getStringExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_TO_NAME");
                    String consultateToNumber = data.getStringExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_TO_NUMBER");

                    startConsultation(consultateFromCallId, consultateToName, consultateToNumber);
                    break;
                // Show the conference
                case 6:

                    // Shows the first held call in server-side mode or the first conference call
                    // otherwise; an empty list throws here.
                    if (isSocketIO) {
                        List<Call> heldCalls = getHeldCalls();
                        updateCallView(heldCalls.get(0));
                    } else {
                        List<Call> activeCalls = getConferenceCalls();
                        updateCallView(activeCalls.get(0));
                    }

                    break;
                // Switch to the selected call and close the call screen
                case 7:
                    // Unlike result 4, a call that is not found is still assigned, and
                    // updateCallView then skips it as null.
                    String callId2 = data.getStringExtra("com.welsanor.call.more.FrsipMoreCallsActivity.SELECTED_CALL_D");
                    Call call1 = BroadcastSender.findCallById(mCore, callId2);
                    if (mCurrentCall != call1) {
                        mCurrentCall = call1;
                        updateCallView(mCurrentCall);
                    } else {
                        onConferenceChanged(mCurrentCall);
                    }
                    if (isMergedCall) {
                        if (mCallPresenter != null) {
                            mCallPresenter.setVideoVisible(false);
                            mCallPresenter.refreshVideo(false);
                        }
                    }
                    if (mCallPresenter != null) {
                        mCallPresenter.setControlsEnabled(true);
                    }
                    // Closing is posted so the result handling finishes first; the static flag is
                    // set only when this instance really finishes.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ensureCallScreenOnTop()) {
                                sCallScreenClosed = true;
                                finish();
                            }
                        }
                    });

                    break;

                default:
                    break;
            }
        } else if (requestCode == 1) {
            // The transfer screen's only handled result starts a consultation exactly as result 5
            // does from the more-calls screen.
            switch (resultCode) {
                // Start a consultation call for a transfer
                case 5:

                    String consultateFromCallId = data.getStringExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_FROM_CALL_ID");
                    String consultateToName = data.getStringExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_TO_NAME");
                    String consultateToNumber = data.getStringExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_TO_NUMBER");

                    startConsultation(consultateFromCallId, consultateToName, consultateToNumber);
                    break;
            }
        }
    }

    /**
     * Starts a consultation call for a transfer, with video if the current call has video.
     *
     * @param consultateFromCallId the call id of the call initiating the transfer
     * @param consultateToName     the name of the person
     * @param consultateToNumber   the number of the person
     */
    public final void startConsultation(String consultateFromCallId, String consultateToName, String consultateToNumber) {
        // The fields are stored before the call starts so clearConsultationState can link the new
        // call when its fragment is shown.
        this.consultateFromCallId = consultateFromCallId;
        this.consultateToName = consultateToName;
        this.consultateToNumber = consultateToNumber;
        // The consultation matches the current call's media. For video, the current call's video
        // flag is also set.
        if (mCurrentCall.getCurrentParams().isVideoEnabled()) {
            CallHelper.startVideoCall(FrsipCallScreenActivity.this, this.consultateToNumber, this.consultateToName);
            BroadcastSender.setVideoEnabledUserData(mCurrentCall, true);
        } else {
            CallHelper.startAudioCall(FrsipCallScreenActivity.this, this.consultateToNumber, this.consultateToName);
        }
    }

    public final void updateCallView(final Call call) {
        // Posted to the UI thread. Ringing calls get the incoming screen; others get the in-call
        // screen with video taken from the negotiated params.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (call == null) {
                    return;
                }
                if (call.getState() == Call.State.IncomingReceived) {
                    showIncomingFragment(call);
                } else {
                    showCallFragment2(call, call.getCurrentParams().isVideoEnabled());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first hangs up a ringing call, then goes back normally only if this activity is the
        // base of its task; otherwise a fresh call screen was launched instead.
        if (hangUpIfRinging() || !ensureCallScreenOnTop())
            return;
        super.onBackPressed();
    }

}
