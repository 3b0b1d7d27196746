/*
 * Drives the incoming-call screen. start fills the view with the caller's name and photo, and
 * shows a web page when the caller's stored X-NC-URI-InProgress header holds a URL; it then tells
 * the listener the call is shown and asks for the answer options and arrows. The view's actions
 * come back here: setVideoAnswer accepts the call with parameters built from the core for this
 * call, decline stops the ringing and declines, and mute only stops the local ringing. webShown is
 * the one mutable field, kept so that hideWeb and isHideWebAllowed agree.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebViewClient;

import com.welsanor.call.CallManager;
import com.welsanor.call.LinphoneManager;
import com.welsanor.frsiplibrary.applications.FrsipApplication;

import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;

/** Shows an incoming call and answers, declines or silences it. */
public class IncomingCallPresenter {

    private final Context context;
    private final IncomingCallView view;
    private final Core core;
    private final Call call;
    private final boolean isTablet;
    private final Listener listener;
    /**
     * True only after start found a non-empty header URL, and only until hideWeb runs.
     */
    private boolean webShown;

    public IncomingCallPresenter(Context context, IncomingCallView view, Core core, Call call, boolean isTablet,
                                 Listener listener) {
        this.context = context;
        this.view = view;
        this.core = core;
        this.call = call;
        this.isTablet = isTablet;
        this.listener = listener;
        view.setPresenter(this);
    }

    /** Called when the view shows: name, photo and the page of the X-NC-URI-InProgress header. */
    public void start() {
        view.showDisplayName(CallManager.resolveCallerName((FrsipApplication) context.getApplicationContext(), call));
        view.setCallerImage(BroadcastSender.getContactPhotoUri(context, call.getRemoteAddress(),
                context.getContentResolver()));
        String url = HeaderStore.getInstance().getHeader(call.getRemoteAddress().getUsername(), "X-NC-URI-InProgress");
        webShown = url != null && !url.isEmpty();
        if (webShown) {
            view.showWebPage(url, new WebViewClient());
        } else {
            view.hideWebPage();
        }
        listener.onIncomingCallShown(call);
        listener.showIncomingOptions();
        listener.setArrowsVisible(true);
    }

    public void setDisplayName(String name) {
        view.showDisplayName(name);
    }

    /** Answers the call, with video when asked for. */
    public void setVideoAnswer(boolean videoAnswer) {
        // The parameters come from the core for this call, so only the video flag differs from
        // what the core would use to accept it.
        CallParams params = core.createCallParams(call);
        params.setVideoEnabled(videoAnswer);
        LinphoneManager.getInstance().acceptCall(call, params);
        listener.setArrowsVisible(false);
        listener.hideIncomingOptions();
        listener.onIncomingCallAnswered(call, videoAnswer);
    }

    public void decline() {
        LinphoneManager.getInstance().stopRinging();
        // Ringing stops first, then the call is declined; the arrows are hidden and the call
        // buttons reset.
        call.decline();
        listener.setArrowsVisible(false);
        listener.resetCallButtons();
    }

    /** Silences the ringing; the call still rings on the far end. */
    public void mute() {
        // Only the local ring stops: the call is neither declined nor answered, so it stays
        // incoming.
        LinphoneManager.getInstance().stopRinging();
        listener.hideMuteButton();
    }

    public boolean isHideWebAllowed() {
        return webShown;
    }

    public void hideWeb() {
        webShown = false;
        view.hideWebPage();
    }

    public interface Listener {
        void onIncomingCallShown(Call call);

        void onIncomingCallAnswered(Call call, boolean isVideoCall);

        void showIncomingOptions();

        void hideIncomingOptions();

        void setArrowsVisible(boolean show);

        void hideMuteButton();

        void resetCallButtons();
    }
}
