/*
 * Shows the screen for one call and passes user input to a CallPresenter, while the presenter
 * updates the screen through the CallView methods. setPresenter must be called before the view is
 * resumed or touched, because onResume and the listeners set up in onViewCreated use the presenter
 * without checking for null. onViewCreated binds the views and wires the listeners. onResume hands
 * the avatar, the remote video surface and one preview view to the presenter, and onDestroy
 * releases the presenter, the surfaces and any open dialogs. AppUtils.isFeatureEnabled() decides,
 * each time it is consulted, whether captureTexture or captureSurface serves as the local preview.
 */
package com.welsanor.call;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import unnamed.AppUtils;
import unnamed.CallFeatures;
import com.welsanor.call.CallPresenter;
import unnamed.Logger;

public class CallFragment extends Fragment implements CallView {

    /**
     * Set only through setPresenter and set back to null in onDestroy; the private video helpers
     * check for null, but the listeners and onResume do not.
     */
    private CallPresenter presenter;

    private RelativeLayout callParentLayout;
    private LinearLayout callOptionsLayout;
    private FrameLayout placeHolder;
    private LinearLayout iconLayout;
    private FrameLayout muteLayout;
    private FrameLayout videoLayout;
    private FrameLayout speakerLayout;
    private FrameLayout holdLayout;
    private FrameLayout endCallLayout;
    private FrameLayout dialpadLayout;
    private FrameLayout transferLayout;

    private Button transferButton;

    private ImageView muteIcon;
    private ImageView videoIcon;
    private ImageView transferIcon;
    private ImageView speakerIcon;
    private ImageView holdIcon;
    private ImageView avatarImage;
    private WebView inCallWebView;
    private TextureView remoteVideoSurface;
    private TextView remoteVideoStatusText;
    private TextView fullNameText;
    private ImageView dolbyIcon;
    private RelativeLayout cameraLayout;
    private TextureView captureSurface;
    private TextureView captureTexture;
    private ImageView capturePlaceholder;

    private FloatingActionButton webFab;

    /**
     * Bound to the looper of the thread that constructed the fragment; showVideoState and
     * setCameraViewEnabled post their work here instead of running it on the caller's thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * Kept so that onVideoStateChanged can detach this exact listener from videoLayout and put it
     * back later.
     */
    private View.OnClickListener videoClickListener;

    /**
     * At most one permission dialog is held at a time: checkVideoPermission dismisses the previous
     * one before showing a new one, and onDestroy dismisses whatever remains.
     */
    private AlertDialog videoPermissionDialog = null;
    /**
     * Follows the same one-at-a-time rule as videoPermissionDialog, and showVideoDeclinedDialog
     * also dismisses it after three seconds.
     */
    private AlertDialog videoDeclinedDialog = null;

    /**
     * The value is read back in onViewCreated, where 0 means the default bg_call_screen colour and
     * any other value is resolved with ContextCompat.getColor, so callers pass a colour resource
     * id, not an ARGB value.
     */
    public static CallFragment newInstance(int bgColor) {
        CallFragment fragment = new CallFragment();
        Bundle args = new Bundle();
        args.putInt("background:color", bgColor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_call, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // By this point getView() returns the view that onCreateView inflated; every lookup
        // assumes the layout holds the id and that the cast type matches.
        callParentLayout = (RelativeLayout) getView().findViewById(R.id.rlCallParent);
        callOptionsLayout = (LinearLayout) getView().findViewById(R.id.llCallOptions);
        placeHolder = (FrameLayout) getView().findViewById(R.id.flPlaceHolder);
        iconLayout = (LinearLayout) getView().findViewById(R.id.flIcon);
        muteLayout = (FrameLayout) getView().findViewById(R.id.flMute);
        videoLayout = (FrameLayout) getView().findViewById(R.id.flVideo);
        speakerLayout = (FrameLayout) getView().findViewById(R.id.flSpeaker);
        holdLayout = (FrameLayout) getView().findViewById(R.id.flHold);
        endCallLayout = (FrameLayout) getView().findViewById(R.id.flEndCall);
        dialpadLayout = (FrameLayout) getView().findViewById(R.id.flDialpad);
        transferLayout = (FrameLayout) getView().findViewById(R.id.flTransfer);

        transferButton = (Button) getView().findViewById(R.id.btnTransfer);

        muteIcon = (ImageView) getView().findViewById(R.id.ivMute);
        videoIcon = (ImageView) getView().findViewById(R.id.ivVideo);
        transferIcon = (ImageView) getView().findViewById(R.id.ivTransfer);
        speakerIcon = (ImageView) getView().findViewById(R.id.ivSpeaker);
        holdIcon = (ImageView) getView().findViewById(R.id.ivHold);
        avatarImage = (ImageView) getView().findViewById(R.id.ivAvatar);
        remoteVideoSurface = (TextureView) getView().findViewById(R.id.videoSurface);
        cameraLayout = (RelativeLayout) getView().findViewById(R.id.rlCamera);
        captureSurface = (TextureView) getView().findViewById(R.id.videoCaptureSurface);
        captureTexture = (TextureView) getView().findViewById(R.id.videoCaptureTexture);
        dolbyIcon = (ImageView) getView().findViewById(R.id.ivDolby);
        remoteVideoStatusText = (TextView) getView().findViewById(R.id.tvRemoteVideoStatus);
        // The status text starts empty; handleVideoState fills it when the remote camera is paused
        // or off.
        remoteVideoStatusText.setText("");
        fullNameText = (TextView) getView().findViewById(R.id.tvFullName);

        capturePlaceholder = (ImageView) getView().findViewById(R.id.ivVideoCaptureSurfacePlaceHolder);
        // The placeholder starts hidden; setCameraViewEnabled(false) shows it in place of the
        // local preview.
        capturePlaceholder.setVisibility(View.GONE);

        muteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleMute();
            }
        });

        // Assigning inside the argument keeps the same listener instance in videoClickListener,
        // which onVideoStateChanged later restores.
        videoLayout.setOnClickListener(videoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleVideo();
            }
        });

        speakerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleSpeaker();
            }
        });

        holdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleHold();
            }
        });

        endCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.endCall();
            }
        });

        dialpadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleDialpad();
                // The dialpad is refreshed only when CallFeatures.isDialpadSyncEnabled() is true,
                // and only after the presenter has toggled it.
                if (CallFeatures.isDialpadSyncEnabled()) {
                    LinphoneManager.getInstance().refreshDialpad();
                }
            }
        });

        transferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This layout opens the call log; the separate transferButton is the control that
                // completes a transfer.
                presenter.openCallLog();
            }
        });

        AppUtils.isFeatureEnabled();

        remoteVideoSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every event reaches presenter.onTouch, but ACTION_UP first toggles the controls,
                // so a tap is seen twice: once as a toggle and once as a raw event. Returning true
                // consumes the gesture, so the later events of the stream keep arriving here.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    presenter.toggleControls();
                }
                presenter.onTouch(motionEvent);
                return true;
            }
        });

        cameraLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The presenter receives cameraLayout so it can act on the preview container
                // itself, and its return value decides whether the touch is consumed.
                return presenter.onPreviewTouch(motionEvent, cameraLayout);
            }
        });

        callParentLayout.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                // Drag events over the whole parent layout go to the presenter together with both
                // layouts; its return value decides whether this view keeps receiving the rest of
                // the drag.
                return presenter.onPreviewDrag(dragEvent, callParentLayout, cameraLayout);
            }
        });

        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.completeTransfer();
            }
        });

        // Must run here, after the view exists, because setupWebView finds the WebView through
        // getView().
        setupWebView();
        webFab = (FloatingActionButton) getView().findViewById(R.id.fabWeb);
        webFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button toggles the video pause, not the web page.
                presenter.toggleVideoPause();
            }
        });

        // getArguments() is non-null only when the fragment was built with newInstance. For
        // example, newInstance(0) yields bg_call_screen, and newInstance(R.color.x) yields the
        // colour of that resource.
        int color = getArguments().getInt("background:color");

        if (color == 0) {
            color = ContextCompat.getColor(requireContext(), R.color.bg_call_screen);
        } else {
            color = ContextCompat.getColor(requireContext(), color);
        }

        placeHolder.setBackgroundColor(color);

        //customise preview texture view controls
        if (AppUtils.isFeatureEnabled()) {
            // Only one of the two preview views is visible. onResume makes the same check, so the
            // visible view is the one passed to setPreviewWindow.
            captureTexture.setVisibility(View.VISIBLE);
            captureSurface.setVisibility(View.GONE);
        }else {
            captureSurface.setVisibility(View.VISIBLE);
            captureTexture.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.log("Call fragment now showing");

        // The presenter is started before it receives the avatar, the remote surface and the
        // preview view. This runs on every resume, so the views are handed over again after the
        // screen comes back.
        presenter.start();
        presenter.setCallerImage(avatarImage);
        presenter.setVideoWindow(remoteVideoSurface);

        if (AppUtils.isFeatureEnabled())
            presenter.setPreviewWindow(captureTexture);
        else
            presenter.setPreviewWindow(captureSurface);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter may never have been set or may already be gone. Clearing it turns the
        // later refreshPresenter and applyVideoState calls into no-ops.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }

        // Nulled so that the null checks in setCameraViewEnabled skip these views after
        // destruction.
        captureSurface = null;
        captureTexture = null;

        if (remoteVideoSurface != null) {
            // Removing the listener drops the touch path into the presenter before the reference
            // is cleared.
            remoteVideoSurface.setOnTouchListener(null);
            remoteVideoSurface = null;
        }

        // Open dialogs are dismissed so they do not stay on screen after the fragment is
        // destroyed.
        if (videoPermissionDialog != null) {
            videoPermissionDialog.dismiss();
            videoPermissionDialog = null;
        }

        if (videoDeclinedDialog != null) {
            videoDeclinedDialog.dismiss();
            videoDeclinedDialog = null;
        }
    }

    @Override
    public void showFullName(String fullName) {
        Logger.log("CallFragment showFullNameText: %s", fullName);
        fullNameText.setText(fullName);
        fullNameText.setVisibility(View.VISIBLE);
        avatarImage.setVisibility(View.GONE);
    }

    @Override
    public void hideFullName() {
        Logger.log("CallFragment hideFullNameText");
        fullNameText.setText(null);
        fullNameText.setVisibility(View.GONE);
        avatarImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTransferText(String fullName) {
        transferButton.setText(fullName);
    }

    @Override
    public void showTransferButton() {
        transferButton.setVisibility(View.VISIBLE);
        transferLayout.setEnabled(false);
        AppUtils.tintDrawable(transferIcon.getDrawable(),
                ContextCompat.getColor(getActivity(), R.color.text_button_disabled));
    }

    public void showTransferReady() {
        transferButton.setVisibility(View.GONE);
        transferLayout.setEnabled(true);
        AppUtils.tintDrawable(transferIcon.getDrawable(),
                ContextCompat.getColor(getActivity(), android.R.color.white));
    }

    @Override
    public void showMessage(int id) {
        // id is a string resource id, shown as a long toast.
        Toast.makeText(requireContext(), id, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showControlPanel() {
        callOptionsLayout.setVisibility(View.VISIBLE);
        // The Dolby icon appears with the panel only when the presenter reports it enabled, and
        // hideControlPanel always hides it.
        dolbyIcon.setVisibility(presenter.isDolbyEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideControlPanel() {
        callOptionsLayout.setVisibility(View.GONE);
        dolbyIcon.setVisibility(View.GONE);
    }

    @Override
    public void setMuteButtonEnabled(boolean enabled) {
        // Only disabling recolours the icon; once enabled, the tint is left to showMuted and
        // showUnmuted.
        muteLayout.setEnabled(enabled);

        if (!enabled) {
            AppUtils.tintDrawable(muteIcon.getDrawable(),
                    ContextCompat.getColor(getActivity(), R.color.text_button_disabled));
        }
    }

    @Override
    public void showMuted() {
        // Each toggle icon follows one pattern: white for the active state (muted, speaker on,
        // held) and defaultBg for the inactive one.
        AppUtils.tintDrawable(muteIcon.getDrawable(),
                ContextCompat.getColor(getActivity(), android.R.color.white));
    }

    @Override
    public void showUnmuted() {
        AppUtils.tintDrawable(muteIcon.getDrawable(),
                ContextCompat.getColor(getActivity(), R.color.defaultBg));
    }

    @Override
    public void showSpeakerOn() {
        AppUtils.tintDrawable(speakerIcon.getDrawable(),
                ContextCompat.getColor(getActivity(), android.R.color.white));
    }

    @Override
    public void showSpeakerOff() {
        AppUtils.tintDrawable(speakerIcon.getDrawable(),
                ContextCompat.getColor(getActivity(), R.color.defaultBg));
    }

    @Override
    public void showHeldState() {
        AppUtils.tintDrawable(holdIcon.getDrawable(),
                ContextCompat.getColor(getActivity(), android.R.color.white));
    }

    @Override
    public void showActiveState() {
        AppUtils.tintDrawable(holdIcon.getDrawable(),
                ContextCompat.getColor(getActivity(), R.color.defaultBg));
    }

    public void showDolbyIcon() {
        // The null check lets this run before onViewCreated has bound the icon.
        if (dolbyIcon != null)
            dolbyIcon.setVisibility(View.VISIBLE);
    }

    public void hideDolbyIcon() {
        if (dolbyIcon != null)
            dolbyIcon.setVisibility(View.GONE);
    }

    @Override
    public void setCallActive(boolean enabled) {
        // As with mute, only disabling greys out videoIcon; the other tints come from
        // setVideoInactive and refreshVideoIcon.
        this.videoLayout.setEnabled(enabled);

        if (!enabled) {
            AppUtils.tintDrawable(videoIcon.getDrawable(),
                    ContextCompat.getColor(getActivity(), R.color.text_button_disabled));
        }
    }

    public void setVideoInactive() {
        AppUtils.tintDrawable(videoIcon.getDrawable(),
                ContextCompat.getColor(getActivity(), R.color.defaultBg));
    }

    public void refreshVideoIcon() {
        // Skips the work when the icon is unbound or the fragment is detached, since the colour
        // lookup needs the activity; applyVideoState calls this when video is turned off.
        if (videoIcon != null && getActivity() != null)
            AppUtils.tintDrawable(videoIcon.getDrawable(),
                    ContextCompat.getColor(getActivity(), android.R.color.white));
    }

    @Override
    public void onVideoStateChanged() {
        // Ignores taps on videoLayout for one second: the listener is removed, and a
        // CountDownTimer with a single 1000 ms interval puts it back in onFinish. A second call
        // inside that second starts another timer, and the first one to finish restores the
        // listener.
        videoLayout.setOnClickListener(null);
        final CountDownTimer timer = new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                videoLayout.setOnClickListener(videoClickListener);
            }
        };

        timer.start();
    }

    @Override
    public int getVideoHeight() {
        // The height, like getVideoWidth, is 0 until the surface has been laid out.
        return remoteVideoSurface.getHeight();
    }

    @Override
    public int getVideoWidth() {
        return remoteVideoSurface.getWidth();
    }

    @Override
    public void checkVideoPermission(Context context,
                                          final CallPresenter.VideoPermissionCallback callback) {
        // The cast assumes context is an Activity. If it is finishing, the callback gets
        // onDismissed and no dialog is shown.
        if (((Activity) context).isFinishing()) {
            callback.onDismissed();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // setCancelable(false) means only the two buttons close the dialog: yes calls onAccepted
        // and no calls cancel.
        builder.setTitle(R.string.video_call_permission_by_remote)
                .setMessage(R.string.remote_asks_for_video_permission)
                .setNegativeButton(R.string.call_update_no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                callback.cancel();
                            }
                        })
                .setPositiveButton(R.string.call_update_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                callback.onAccepted();
                            }
                        })
                .setCancelable(false);

        if (videoPermissionDialog != null) {
            videoPermissionDialog.dismiss();
            videoPermissionDialog = null;
        }

        videoPermissionDialog = builder.create();
        videoPermissionDialog.show();
    }

    protected boolean isVideoSupported() {
        // Returns false both when no core is available and when the core has video disabled.
        org.linphone.core.Core core = LinphoneManager.getCoreSafe();
        return core != null && core.isVideoEnabled();
    }

    @Override
    public void setPreviewSize(int width, int height) {
        // The visible preview, its placeholder and the cameraLayout container all get the same
        // size, so the placeholder covers the preview exactly.
        if (AppUtils.isFeatureEnabled()) {
            captureTexture.getLayoutParams().width = width;
            captureTexture.getLayoutParams().height = height;
        } else {
            captureSurface.getLayoutParams().width = width;
            captureSurface.getLayoutParams().height = height;
        }

        capturePlaceholder.getLayoutParams().width = width;
        capturePlaceholder.getLayoutParams().height = height;

        cameraLayout.getLayoutParams().width = width;
        cameraLayout.getLayoutParams().height = height;
    }

    private void enableLocalVideo() {
        // Both enable and disable apply the state first and then ask the presenter to update the
        // video button.
        applyVideoState(true /* enabled */);
        refreshPresenter();
    }

    private void disableLocalVideo() {
        applyVideoState(false /* enabled */);
        refreshPresenter();
    }

    private void handleVideoState(String state) {
        // Works in two passes. The first changes local video only for "on", "video_declined" and
        // "video_accepted". The second, which needs both views still bound, updates the remote
        // status. For example, "pause" skips the first pass, invalidates the surface and shows
        // remote_camera_paused. An unknown state changes nothing.
        if ("on".equals(state)) {
            enableLocalVideo();
        } else if ("video_declined".equals(state)) {
            disableLocalVideo();
            showVideoDeclinedDialog();
        } else if ("video_accepted".equals(state)) {
            enableLocalVideo();
        }

        if (remoteVideoStatusText == null || remoteVideoSurface == null)
            return;

        if ("on".equals(state)) {
            remoteVideoStatusText.setText("");
            remoteVideoSurface.invalidate();
        } else if ("pause".equals(state)) {
            remoteVideoSurface.invalidate();
            remoteVideoStatusText.setText(getString(R.string.remote_camera_paused));
        } else if ("off".equals(state)) {
            remoteVideoSurface.invalidate();
            remoteVideoStatusText.setText(getString(R.string.remote_camera_off));
        } else if ("video_declined".equals(state)) {
            remoteVideoSurface.invalidate();
        } else if ("video_accepted".equals(state)) {
            remoteVideoStatusText.setText("");
            remoteVideoSurface.invalidate();
        }
    }

    private void refreshPresenter() {
        if (presenter != null)
            presenter.updateVideoButton();
    }

    private void applyVideoState(boolean state) {
        // Without a presenter nothing happens. Otherwise the order is refreshVideo(false), then
        // visibility, then switchVideo, and videoIcon is retinted only when video is turned off.
        if (presenter != null) {
            presenter.refreshVideo(false);
            presenter.setVideoVisible(state);
            presenter.switchVideo(state, false);

            if (!state) {
                refreshVideoIcon();
            }
        }
    }

    private void showVideoDeclinedDialog() {
        // No dialog is built when the fragment is detached or its activity is finishing.
        if (getActivity() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(getString(R.string.remote_camera_decline))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                    }
                });

        if (videoDeclinedDialog != null) {
            videoDeclinedDialog.dismiss();
            videoDeclinedDialog = null;
        }

        videoDeclinedDialog = builder.create();
        videoDeclinedDialog.show();

        // Close the dialog automatically after three seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the field keeps a later dialog or onDestroy from dismissing it again;
                // the current call is updated afterwards only when isVideoSupported() is true.
                if (videoDeclinedDialog != null) {
                    videoDeclinedDialog.dismiss();
                    videoDeclinedDialog = null;
                }

                if (isVideoSupported()) {
                    CallManager.getInstance().updateCurrentCall();
                }
            }
        }, 3000);
    }

    @Override
    public void showVideoState(final String state) {
        // The state is handled later on mainHandler's looper, and the caller returns at once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleVideoState(state);
            }
        });
    }

    @Override
    public void setCameraViewEnabled(final boolean isShow) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // When showing, the placeholder is hidden and captureSurface gets a background of
                // 0, which is transparent. When hiding, captureSurface is painted
                // local_video_place_holder and the placeholder is shown; captureTexture is only
                // invalidated in either case.
                if (isShow) {
                    capturePlaceholder.setVisibility(View.GONE);
                    if (AppUtils.isFeatureEnabled()) {
                        if (captureTexture != null) {
                            captureTexture.invalidate();
                        }
                    } else {
                        if (captureSurface != null) {
                            captureSurface.setBackgroundColor(0);
                            captureSurface.invalidate();
                        }
                    }
                } else {
                    if (AppUtils.isFeatureEnabled()) {
                        if (captureTexture != null) {
                            captureTexture.invalidate();
                        }
                    } else {
                        if (captureSurface != null) {
                            captureSurface.setBackgroundColor(
                                    ContextCompat.getColor(getContext(), R.color.local_video_place_holder));
                            captureSurface.invalidate();
                        }
                    }
                    capturePlaceholder.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void showVideoView() {
        Logger.log("TAG_VIDEO: showVideo()");
        // Both preview views are redrawn, and the placeholder, name and avatar are hidden so the
        // remote video is uncovered.
        captureTexture.postInvalidate();
        captureSurface.postInvalidate();

        placeHolder.setVisibility(View.GONE);
        fullNameText.setVisibility(View.GONE);
        avatarImage.setVisibility(View.GONE);
    }

    @Override
    public void hideVideoView() {
        Logger.log("TAG_VIDEO: hideVideo()");
        // Restores the placeholder, then shows the name if the text is non-empty and the avatar
        // otherwise. This choice relies on hideFullName having cleared the text.
        placeHolder.setVisibility(View.VISIBLE);
        Logger.log("CallFragment hideVideo. mTextViewFullName.getText(): %s",
                fullNameText.getText() != null ? fullNameText.getText() : "null");
        if (fullNameText.getText() != null && fullNameText.getText().length() > 0) {
            fullNameText.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.GONE);
        } else {
            fullNameText.setVisibility(View.GONE);
            avatarImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWebPage(String url, WebViewClient webViewClient) {
        inCallWebView.setVisibility(View.VISIBLE);
        webFab.setVisibility(View.VISIBLE);
        webFab.setEnabled(true);
        inCallWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (getActivity() == null) {
                    return;
                }
                // WebView reports progress from 0 to 100, while Activity.setProgress expects 0 to
                // 10000, so a page at 50 sets 5000.
                getActivity().setProgress(newProgress * 1000);
            }
        });
        inCallWebView.setWebViewClient(webViewClient);
        inCallWebView.loadUrl(url);
    }

    private void setupWebView() {
        inCallWebView = (WebView) getView().findViewById(R.id.wvInCall);
        // JavaScript is on, overview mode with a wide viewport fits the page to the view's width,
        // and LOAD_NO_CACHE reloads content on every load. The view stays hidden until
        // showWebPage.
        inCallWebView.getSettings().setJavaScriptEnabled(true);
        inCallWebView.getSettings().setLoadWithOverviewMode(true);
        inCallWebView.getSettings().setUseWideViewPort(true);
        inCallWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        inCallWebView.setVisibility(View.GONE);
    }

    @Override
    public void hideWebPage() {
        inCallWebView.setVisibility(View.GONE);
        webFab.setVisibility(View.GONE);
    }

    public boolean isPlaceHolderVisible() {
        // Reports whether the remote video is currently covered, which showVideoView and
        // hideVideoView toggle.
        return placeHolder.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showPausedState() {
        // The paused state reuses the in-call WebView, and hidePausedState hides it again.
        inCallWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePausedState() {
        inCallWebView.setVisibility(View.GONE);
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isActive() {
        // True only while the fragment is attached and its view exists, which lets callers check
        // before touching any of the bound views.
        return isAdded() && getView() != null;
    }

    @Override
    public boolean isDialpadVisible() {
        // The dialpad is a screen of its own (DialpadDtmfActivity)
        return false;
    }

    @Override
    public void refreshControlPanel() {
        // Only asks for a new layout pass; it does not change visibility.
        callOptionsLayout.requestLayout();
    }

    @Override
    public void showIncomingIcon() {
        // Both status icons are set as the background of iconLayout, replacing the previous one.
        iconLayout.setBackgroundResource(R.drawable.call_status_incoming);
    }

    @Override
    public void showOutgoingIcon() {
        iconLayout.setBackgroundResource(R.drawable.call_status_outgoing);
    }

    @Override
    public void showCameraPreview() {
        // Only the container is toggled; the placeholder and preview inside it keep their own
        // visibility.
        cameraLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCameraPreview() {
        cameraLayout.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(CallPresenter presenter) {
        // Must be called before the listeners fire or onResume runs, because those paths do not
        // check for a null presenter.
        this.presenter = presenter;
    }
}
