/*
 * Lists what an in-call screen asks of its presenter: start and destroy, call controls such as
 * mute, hold, speaker, video and transfer, touch and drag on the video preview, and the image,
 * texture and preview handles the presenter draws into. The screen supplies those views, and each
 * implementation decides what every toggle does.
 */
package unnamed;

import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** What the in-call view asks of its presenter. */
public interface CallPresenterApi {

    void start();

    void destroy();

    void switchVideo(boolean enableVideo, boolean applyVideoPolicy);

    void showControls();

    void toggleControls();

    void openCallLog();

    boolean isIncomingCall();

    void endCall();

    void toggleMute();

    void toggleHold();

    void toggleSpeaker();

    void toggleVideo();

    void toggleVideoPause();

    void refresh();

    boolean onPreviewTouch(MotionEvent event, View view);

    void onTouch(MotionEvent event);

    boolean onPreviewDrag(DragEvent event, RelativeLayout mainLayout, View view);

    void setCallerImage(ImageView callerImage);

    void setVideoVisible(boolean visible);

    void setPreviewWindow(Object handle);

    void setVideoWindow(TextureView handle);

    void completeTransfer();
}
