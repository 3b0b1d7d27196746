package unnamed;

import com.welsanor.call.service.FrsipCallService;

/***
 * This is interface provides listeners for different events related
 * to a call.
 *
 */
public interface CallEventListener extends Startable {
    /***
     * This method is called when call is connected
     */
    public void onCallConnected();

    /***
     * This method is called when call is held
     */
    public void onCallHeld();

    /**
     * This method is called when call is ended
     */
    public void onCallEnded();

    /**
     * This method is called when call resources are attached to {@link FrsipCallService}
     *
     * @param callService {@link FrsipCallService} which has resource of call
     */
    public void attachCallService(FrsipCallService callService);

    /**
     * After getting any change in microphone, this method is called
     */
    public void onCallMuted();

    /**
     * When the state of the call is changed, this method is called
     *
     * @param callStateConstant integer constant related to call state
     */
    public void onCallStateChanged(int callStateConstant);

    /**
     * Unlike the other callbacks, this one carries an integer code, and this interface defines no
     * meaning for its values.
     */
    void onCallError(int error);
}
