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

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import unnamed.AppUtils;
import unnamed.CallFeatures;
import com.welsanor.call.CallPresenter;
import unnamed.ColorResources;
import unnamed.Logger;
import unnamed.VideoController;

public class CallFragment extends Fragment implements CallView {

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

    private Handler mainHandler = new Handler();
    private View.OnClickListener videoClickListener;

    private AlertDialog videoPermissionDialog = null;
    private AlertDialog videoDeclinedDialog = null;

    public static CallFragment newInstance(int bgColor) {
        CallFragment fragment = new CallFragment();
        Bundle args = new Bundle();
        args.putInt("background:color", bgColor);
        fragment.s7(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        callParentLayout = (RelativeLayout) J5().findViewById(R.id.rlCallParent);
        callOptionsLayout = (LinearLayout) J5().findViewById(R.id.llCallOptions);
        placeHolder = (FrameLayout) J5().findViewById(R.id.flPlaceHolder);
        iconLayout = (LinearLayout) J5().findViewById(R.id.flIcon);
        muteLayout = (FrameLayout) J5().findViewById(R.id.flMute);
        videoLayout = (FrameLayout) J5().findViewById(R.id.flVideo);
        speakerLayout = (FrameLayout) J5().findViewById(R.id.flSpeaker);
        holdLayout = (FrameLayout) J5().findViewById(R.id.flHold);
        endCallLayout = (FrameLayout) J5().findViewById(R.id.flEndCall);
        dialpadLayout = (FrameLayout) J5().findViewById(R.id.flDialpad);
        transferLayout = (FrameLayout) J5().findViewById(R.id.flTransfer);

        transferButton = (Button) J5().findViewById(R.id.btnTransfer);

        muteIcon = (ImageView) J5().findViewById(R.id.ivMute);
        videoIcon = (ImageView) J5().findViewById(R.id.ivVideo);
        transferIcon = (ImageView) J5().findViewById(R.id.ivTransfer);
        speakerIcon = (ImageView) J5().findViewById(R.id.ivSpeaker);
        holdIcon = (ImageView) J5().findViewById(R.id.ivHold);
        avatarImage = (ImageView) J5().findViewById(R.id.ivAvatar);
        remoteVideoSurface = (TextureView) J5().findViewById(R.id.videoSurface);
        cameraLayout = (RelativeLayout) J5().findViewById(R.id.rlCamera);
        captureSurface = (TextureView) J5().findViewById(R.id.videoCaptureSurface);
        captureTexture = (TextureView) J5().findViewById(R.id.videoCaptureTexture);
        dolbyIcon = (ImageView) J5().findViewById(R.id.ivDolby);
        remoteVideoStatusText = (TextView) J5().findViewById(R.id.tvRemoteVideoStatus);
        remoteVideoStatusText.setText("");
        fullNameText = (TextView) J5().findViewById(R.id.tvFullName);

        capturePlaceholder = (ImageView) J5().findViewById(R.id.ivVideoCaptureSurfacePlaceHolder);
        capturePlaceholder.setVisibility(View.GONE);

        muteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleMute();
            }
        });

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
                if (CallFeatures.isDialpadSyncEnabled()) {
                    LinphoneManager.getInstance().refreshDialpad();
                }
            }
        });

        transferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startTransfer();
            }
        });

        AppUtils.isFeatureEnabled();

        remoteVideoSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    presenter.onVideoSurfaceTap();
                }
                presenter.onVideoSurfaceTouch(motionEvent);
                return true;
            }
        });

        cameraLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return presenter.onCameraTouch(motionEvent, cameraLayout);
            }
        });

        callParentLayout.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                return presenter.onCameraDrag(dragEvent, callParentLayout, cameraLayout);
            }
        });

        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onTransferButtonClick();
            }
        });

        setupWebView();
        webFab = (FloatingActionButton) J5().findViewById(R.id.fabWeb);
        webFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onWebButtonClick();
            }
        });

        int color = d5().getInt("background:color");

        if (color == 0) {
            color = ColorResources.getColor(l7(), R.color.bg_call_screen);
        }

        placeHolder.setBackgroundColor(color);

        //customise preview texture view controls
        if (AppUtils.isFeatureEnabled()) {
            captureTexture.setVisibility(View.VISIBLE);
            captureSurface.setVisibility(View.GONE);
        }else {
            captureSurface.setVisibility(View.VISIBLE);
            captureTexture.setVisibility(View.GONE);
        }
    }


    @Override
    public void C6() {
        super.C6();
        Logger.log("Call fragment now showing");

        presenter.start();
        presenter.setAvatarView(avatarImage);
        presenter.setRemoteVideoView(remoteVideoSurface);

        if (AppUtils.isFeatureEnabled())
            presenter.setCaptureView(captureTexture);
        else
            presenter.setCaptureView(captureSurface);
    }

    @Override
    public void x6() {
        super.x6();
    }

    @Override
    public void o6() {
        super.o6();

        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }

        captureSurface = null;
        captureTexture = null;

        if (remoteVideoSurface != null) {
            remoteVideoSurface.setOnTouchListener(null);
            remoteVideoSurface = null;
        }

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
    public void setTransferButtonText(String fullName) {
        transferButton.setText(fullName);
    }

    @Override
    public void showTransferBusy() {
        transferButton.setVisibility(View.VISIBLE);
        transferLayout.setEnabled(false);
        AppUtils.tintDrawable(transferIcon.getDrawable(),
                ColorResources.getColor(Y4_2(), R.color.text_button_disabled));
    }

    @Override
    public void showTransferReady() {
        transferButton.setVisibility(View.GONE);
        transferLayout.setEnabled(true);
        AppUtils.tintDrawable(transferIcon.getDrawable(),
                ColorResources.getColor(Y4_2(), android.R.color.white));
    }

    @Override
    public Activity getActivity() {
        return super.Y4_2();
    }

    @Override
    public void showToast(int id) {
        Toast.makeText(l7(), id, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showCallOptions() {
        callOptionsLayout.setVisibility(View.VISIBLE);
        dolbyIcon.setVisibility(presenter.isDolbyEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideCallOptions() {
        callOptionsLayout.setVisibility(View.GONE);
        dolbyIcon.setVisibility(View.GONE);
    }

    @Override
    public void setMuteEnabled(boolean enabled) {
        muteLayout.setEnabled(enabled);

        if (!enabled) {
            AppUtils.tintDrawable(muteIcon.getDrawable(),
                    ColorResources.getColor(Y4_2(), R.color.text_button_disabled));
        }
    }

    @Override
    public void setMuteActive() {
        AppUtils.tintDrawable(muteIcon.getDrawable(),
                ColorResources.getColor(Y4_2(), android.R.color.white));
    }

    @Override
    public void setMuteInactive() {
        AppUtils.tintDrawable(muteIcon.getDrawable(),
                ColorResources.getColor(Y4_2(), R.color.defaultBg));
    }

    @Override
    public void setSpeakerActive() {
        AppUtils.tintDrawable(speakerIcon.getDrawable(),
                ColorResources.getColor(Y4_2(), android.R.color.white));
    }

    @Override
    public void setSpeakerInactive() {
        AppUtils.tintDrawable(speakerIcon.getDrawable(),
                ColorResources.getColor(Y4_2(), R.color.defaultBg));
    }

    @Override
    public void setHoldActive() {
        AppUtils.tintDrawable(holdIcon.getDrawable(),
                ColorResources.getColor(Y4_2(), android.R.color.white));
    }

    @Override
    public void setHoldInactive() {
        AppUtils.tintDrawable(holdIcon.getDrawable(),
                ColorResources.getColor(Y4_2(), R.color.defaultBg));
    }

    @Override
    public void showDolbyIcon() {
        if (dolbyIcon != null)
            dolbyIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDolbyIcon() {
        if (dolbyIcon != null)
            dolbyIcon.setVisibility(View.GONE);
    }

    @Override
    public void setVideoEnabled(boolean enabled) {
        this.videoLayout.setEnabled(enabled);

        if (!enabled) {
            AppUtils.tintDrawable(videoIcon.getDrawable(),
                    ColorResources.getColor(Y4_2(), R.color.text_button_disabled));
        }
    }

    @Override
    public void setVideoInactive() {
        AppUtils.tintDrawable(videoIcon.getDrawable(),
                ColorResources.getColor(Y4_2(), R.color.defaultBg));
    }

    @Override
    public void refreshVideoIcon() {
        if (videoIcon != null && Y4_2() != null)
            AppUtils.tintDrawable(videoIcon.getDrawable(),
                    ColorResources.getColor(Y4_2(), android.R.color.white));
    }

    @Override
    public void disableVideoTemporarily() {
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
        return remoteVideoSurface.getHeight();
    }

    @Override
    public int getVideoWidth() {
        return remoteVideoSurface.getWidth();
    }

    @Override
    public void showVideoPermissionDialog(Context context,
                                          final CallController.VideoPermissionCallback callback) {
        if (((Activity) context).isFinishing()) {
            callback.onDismissed();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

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
        return VideoController.instance.isEnabled();
    }

    @Override
    public void setVideoSurfaceSize(int width, int height) {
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
        applyVideoState(true /* enabled */);
        refreshPresenter();
    }

    private void disableLocalVideo() {
        applyVideoState(false /* enabled */);
        refreshPresenter();
    }

    private void handleVideoState(String state) {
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
            remoteVideoStatusText.setText(E5(R.string.remote_camera_paused));
        } else if ("off".equals(state)) {
            remoteVideoSurface.invalidate();
            remoteVideoStatusText.setText(E5(R.string.remote_camera_off));
        } else if ("video_declined".equals(state)) {
            remoteVideoSurface.invalidate();
        } else if ("video_accepted".equals(state)) {
            remoteVideoStatusText.setText("");
            remoteVideoSurface.invalidate();
        }
    }

    private void refreshPresenter() {
        if (presenter != null)
            presenter.toggleSpeaker();
    }

    private void applyVideoState(boolean state) {
        if (presenter != null) {
            presenter.refreshVideo();
            presenter.setLocalVideoEnabled(state);
            presenter.updateVideo(state, false);

            if (!state) {
                refreshVideoIcon();
            }
        }
    }

    private void showVideoDeclinedDialog() {
        if (Y4_2() == null) {
            return;
        }

        if (Y4_2().isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(Y4_2());

        builder.setMessage(E5(R.string.remote_camera_decline))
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
                if (videoDeclinedDialog != null) {
                    videoDeclinedDialog.dismiss();
                    videoDeclinedDialog = null;
                }

                if (isVideoSupported()) {
                    VideoController.instance.update(null, true);
                }
            }
        }, 3000);
    }

    @Override
    public void postVideoState(final String state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleVideoState(state);
            }
        });
    }

    @Override
    public void updateLocalVideoPlaceholder(final boolean isShow) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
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
                                    ColorResources.getColor(f5(), R.color.local_video_place_holder));
                            captureSurface.invalidate();
                        }
                    }
                    capturePlaceholder.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void showVideo2() {
        Logger.log("TAG_VIDEO: showVideo()");
        captureTexture.postInvalidate();
        captureSurface.postInvalidate();

        placeHolder.setVisibility(View.GONE);
        fullNameText.setVisibility(View.GONE);
        avatarImage.setVisibility(View.GONE);
    }

    @Override
    public void hideVideo() {
        Logger.log("TAG_VIDEO: hideVideo()");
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
    public void loadWebPage(String url, WebViewClient webViewClient) {
        inCallWebView.setVisibility(View.VISIBLE);
        webFab.setVisibility(View.VISIBLE);
        webFab.setEnabled(true);
        inCallWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (Y4_2() == null) {
                    return;
                }
                Y4_2().setProgress(newProgress * 1000);
            }
        });
        inCallWebView.setWebViewClient(webViewClient);
        inCallWebView.loadUrl(url);
    }

    private void setupWebView() {
        inCallWebView = (WebView) J5().findViewById(R.id.wvInCall);
        inCallWebView.getSettings().setJavaScriptEnabled(true);
        inCallWebView.getSettings().setLoadWithOverviewMode(true);
        inCallWebView.getSettings().setUseWideViewPort(true);
        inCallWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        inCallWebView.setVisibility(View.GONE);
    }

    @Override
    public void hideWebView() {
        inCallWebView.setVisibility(View.GONE);
        webFab.setVisibility(View.GONE);
    }

    @Override
    public boolean isPlaceHolderVisible() {
        return placeHolder.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showWebContent() {
        inCallWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWebContent() {
        inCallWebView.setVisibility(View.GONE);
    }

    @Override
    public void resetCallView() {

    }

    @Override
    public void setPresenter(CallPresenter presenter) {
        this.presenter = presenter;
    }
}
