/*
 * Declares what a CallPresenter needs from the in-call screen, and the view is given that
 * presenter through setPresenter. Getters return the host activity, whether the view is active or
 * its dialpad shown, and the video size. The other methods push display changes, mostly as show
 * and hide or on and off pairs, for the name, controls, mute, speaker, hold, pause, call
 * direction, transfer, video, camera preview and a web page. checkVideoPermission takes a callback
 * for the permission result.
 */
package com.welsanor.call;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebViewClient;

/** The in-call view driven by {@link CallPresenter}. */
public interface CallView {

    void setPresenter(CallPresenter presenter);

    Activity getActivity();

    boolean isActive();

    boolean isDialpadVisible();

    void showFullName(String fullName);

    void hideFullName();

    void showControlPanel();

    void hideControlPanel();

    void refreshControlPanel();

    void setCallActive(boolean active);

    void setMuteButtonEnabled(boolean enabled);

    void showMuted();

    void showUnmuted();

    void showSpeakerOn();

    void showSpeakerOff();

    void showHeldState();

    void showActiveState();

    void showPausedState();

    void hidePausedState();

    void showIncomingIcon();

    void showOutgoingIcon();

    void showMessage(int id);

    void setTransferText(String text);

    void showTransferButton();

    void showVideoView();

    void hideVideoView();

    void showCameraPreview();

    void hideCameraPreview();

    void setCameraViewEnabled(boolean enabled);

    void setPreviewSize(int width, int height);

    int getVideoWidth();

    int getVideoHeight();

    void onVideoStateChanged();

    void showVideoState(String state);

    void checkVideoPermission(Context context, CallPresenter.VideoPermissionCallback callback);

    void showWebPage(String url, WebViewClient webViewClient);

    void hideWebPage();

    void reset();
}
