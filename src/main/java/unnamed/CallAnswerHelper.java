package unnamed;

import com.welsanor.call.LinphoneManager;

import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;

/**
 * Answers an incoming call that is to be answered by itself: with audio only, with video, or with the
 * core's default parameters.
 */
public final class CallAnswerHelper {
    public static final Answerer answerer = new Answerer();

    private CallAnswerHelper() {
    }

    public static class Answerer {

        /** Audio only when the video policy of the core does not accept video by itself. */
        public boolean isAutoAnswer() {
            return !LinphoneManager.getInstance().isVideoPolicyEnabled();
        }

        /** With video when the app allows video calls. */
        public boolean isVideoAnswer() {
            return DeviceUtils.isVideoAllowed();
        }

        public void answerCall(Call call, boolean stopRinging) {
            answer(call, false, stopRinging);
        }

        public void answerVideoCall(Call call, boolean stopRinging) {
            answer(call, true, stopRinging);
        }

        public void answerDefault(Call call, boolean stopRinging) {
            if (stopRinging) {
                LinphoneManager.getInstance().stopRinging();
            }
            call.accept();
        }

        public void answer(Call call, boolean video, boolean stopRinging) {
            Core core = LinphoneManager.getCoreSafe();
            if (core == null) {
                return;
            }
            CallParams params = core.createCallParams(call);
            params.setVideoEnabled(video);
            if (stopRinging) {
                LinphoneManager.getInstance().acceptCall(call, params);
            } else {
                call.acceptWithParams(params);
            }
        }
    }
}
