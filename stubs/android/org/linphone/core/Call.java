// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

/** A call kept by its Core; its state changes reach the core listeners in the order the engine sends them. */
public class Call {
    public enum State {
        Idle, IncomingReceived, PushIncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging,
        OutgoingEarlyMedia, Connected, StreamsRunning, Pausing, Paused, Resuming, Referred, Error, End,
        PausedByRemote, UpdatedByRemote, IncomingEarlyMedia, Updating, Released, EarlyUpdatedByRemote,
        EarlyUpdating
    }

    public enum Dir {
        Outgoing, Incoming
    }

    public enum Status {
        Success, Aborted, Missed, Declined, EarlyAborted, AcceptedElsewhere, DeclinedElsewhere
    }

    private final Core core;
    private final Dir dir;
    private final Address remoteAddress;
    private final CallLog callLog;
    /**
     * Every getter of these stats returns 0 in this stub, where Linphone reports the measured
     * bandwidth, jitter and loss.
     */
    private final CallStats audioStats = new CallStats();
    private CallParams currentParams;
    private final CallParams remoteParams;
    State state = State.Idle;
    long connectedAt;
    private boolean microphoneMuted;
    private boolean cameraEnabled = true;
    private Call replacedCall;
    private String transferredTo;
    Conference conference;
    private final StringBuilder remoteDtmfs = new StringBuilder();

    Call(Core core, Dir dir, Address local, Address remote, CallParams params, CallParams remoteParams) {
        this.core = core;
        this.dir = dir;
        this.remoteAddress = remote;
        this.currentParams = params;
        this.remoteParams = remoteParams;
        this.callLog = dir == Dir.Incoming ? new CallLog(dir, remote, local) : new CallLog(dir, local, remote);
    }

    public Core getCore() {
        return core;
    }

    public Dir getDir() {
        return dir;
    }

    public State getState() {
        return state;
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public CallLog getCallLog() {
        return callLog;
    }

    public CallParams getCurrentParams() {
        return currentParams;
    }

    public CallParams getRemoteParams() {
        return remoteParams;
    }

    public CallStats getAudioStats() {
        return audioStats;
    }

    public Call getReplacedCall() {
        return replacedCall;
    }

    /** The core's conference once the call has been added to it. */
    public Conference getConference() {
        return conference;
    }

    /** Seconds since the call connected. */
    public int getDuration() {
        return connectedAt == 0 ? 0 : (int) ((System.currentTimeMillis() - connectedAt) / 1000);
    }

    /**
     * A fixed 4.5 while streams run and 0 otherwise, where Linphone rates the call from 0 to 5
     * using its media statistics.
     */
    public float getCurrentQuality() {
        return state == State.StreamsRunning ? 4.5f : 0f;
    }

    public boolean getMicrophoneMuted() {
        return microphoneMuted;
    }

    public void setMicrophoneMuted(boolean muted) {
        microphoneMuted = muted;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public void setCameraEnabled(boolean enabled) {
        cameraEnabled = enabled;
    }

    /**
     * Does nothing in this stub, where Linphone zooms the received video.
     */
    public void zoom(float zoomFactor, float cx, float cy) {
    }

    public int accept() {
        return acceptWithParams(null);
    }

    public int acceptWithParams(CallParams params) {
        if (state != State.IncomingReceived && state != State.IncomingEarlyMedia) return -1;
        if (params != null) currentParams = params.copy();
        core.preemptSound(this);
        core.changeState(this, State.Connected, "Connected");
        core.changeState(this, State.StreamsRunning, "Streams running");
        return 0;
    }

    public int decline() {
        return terminate();
    }

    public int terminate() {
        if (state == State.End || state == State.Released) return -1;
        core.endCall(this, "Call terminated");
        return 0;
    }

    public int pause() {
        if (state != State.StreamsRunning) return -1;
        core.changeState(this, State.Pausing, "Pausing call");
        core.changeState(this, State.Paused, "Call paused");
        return 0;
    }

    public int resume() {
        if (state != State.Paused) return -1;
        core.preemptSound(this);
        core.changeState(this, State.Resuming, "Resuming");
        core.changeState(this, State.StreamsRunning, "Streams running");
        return 0;
    }

    public int update(CallParams params) {
        if (params != null) currentParams = params.copy();
        core.changeState(this, State.Updating, "Updating call");
        core.changeState(this, State.StreamsRunning, "Streams running");
        return 0;
    }

    /**
     * Only appends the digit for getRemoteDtmfs, where Linphone sends the tone to the far end.
     */
    public void sendDtmf(char dtmf) {
        remoteDtmfs.append(dtmf);
    }

    /** The network's part: the DTMF digits the far end has received on this call. */
    public String getRemoteDtmfs() {
        return remoteDtmfs.toString();
    }

    /**
     * Sends nothing: gives -1 once the call has ended or been released, and 0 otherwise.
     */
    public int sendInfoMessage(InfoMessage info) {
        return state == State.End || state == State.Released ? -1 : 0;
    }

    /** Blind transfer to a number or SIP address: the call leaves this phone. */
    public int transfer(String referTo) {
        transferredTo = referTo;
        core.changeState(this, State.Referred, "Refer");
        core.endCall(this, "Call transferred");
        return 0;
    }

    /** The network's part: where a blind transfer sent the call. */
    public String getTransferredTo() {
        return transferredTo;
    }

    /** Attended transfer: both calls leave this phone. */
    public int transferToAnother(Call dest) {
        core.changeState(this, State.Referred, "Refer");
        core.endCall(this, "Call transferred");
        core.endCall(dest, "Call transferred");
        return 0;
    }
}
