// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine: keeps accounts and calls in memory and runs the listener callbacks on the main thread in the
 * order the real engine does (registration Progress then Ok; a call from OutgoingInit to Connected,
 * StreamsRunning, End, Released). The stand-in network answers every outgoing call; an incoming call is
 * raised by a test or the example through {@link #receiveCall(String, boolean)}, a NOTIFY through
 * {@link #receiveNotify(String, String)}.
 */
public class Core {
    /** The far ends of the calls (a stand-in server's conference rooms): told of each call's state change. */
    private static final List<CoreListenerStub> network = new CopyOnWriteArrayList<>();
    private final Config config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CoreListenerStub> listeners = new ArrayList<>();
    private final List<ProxyConfig> proxyConfigs = new ArrayList<>();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private final List<CallLog> callLogs = new ArrayList<>();
    private final List<PayloadType> audioPayloadTypes = new ArrayList<>();
    private final List<PayloadType> videoPayloadTypes = new ArrayList<>();
    private final Tunnel tunnel = new Tunnel();
    private final Conference conference = new Conference();
    private ProxyConfig defaultProxyConfig;
    private Transports transports = new Transports();
    private VideoActivationPolicy videoActivationPolicy = new VideoActivationPolicy();
    private MediaEncryption mediaEncryption = MediaEncryption.None;
    private Call currentCall;
    private boolean started;
    private boolean networkReachable = true;
    private boolean videoCaptureEnabled;
    private boolean videoDisplayEnabled;
    private boolean videoPreviewEnabled;
    private String videoDevice = "FrontFacingCamera";
    private String primaryContact;
    private int maxCalls = 10;

    Core(Config config) {
        this.config = config;
        // A fixed codec list, where Linphone lists the codecs its build supports.
        audioPayloadTypes.add(new PayloadType("iLBC", 8000, 97));
        audioPayloadTypes.add(new PayloadType("G722", 8000, 9));
        audioPayloadTypes.add(new PayloadType("G729", 8000, 18));
        audioPayloadTypes.add(new PayloadType("PCMU", 8000, 0));
        audioPayloadTypes.add(new PayloadType("PCMA", 8000, 8));
        videoPayloadTypes.add(new PayloadType("H264", 90000, 102));
        videoPayloadTypes.add(new PayloadType("VP8", 90000, 96));
    }

    // ---- engine ----

    private void post(Runnable r) {
        handler.post(r);
    }

    public void addListener(CoreListenerStub listener) {
        listeners.add(listener);
    }

    public void removeListener(CoreListenerStub listener) {
        listeners.remove(listener);
    }

    private List<CoreListenerStub> listeners() {
        return new ArrayList<>(listeners);
    }

    public int start() {
        if (started) return 0;
        started = true;
        post(() -> { for (CoreListenerStub l : listeners()) l.onGlobalStateChanged(this, GlobalState.Startup, "Starting up"); });
        post(() -> { for (CoreListenerStub l : listeners()) l.onGlobalStateChanged(this, GlobalState.On, "Ready"); });
        refreshRegisters();
        return 0;
    }

    public void stop() {
        terminateAllCalls();
        started = false;
        post(() -> { for (CoreListenerStub l : listeners()) l.onGlobalStateChanged(this, GlobalState.Shutdown, "Shutting down"); });
        post(() -> { for (CoreListenerStub l : listeners()) l.onGlobalStateChanged(this, GlobalState.Off, "Off"); });
    }

    void register(final ProxyConfig cfg) {
        if (!started || !networkReachable || !cfg.isRegisterEnabled() || !proxyConfigs.contains(cfg)) return;
        post(() -> registrationState(cfg, RegistrationState.Progress, "Registration in progress"));
        // No request reaches a server: any AuthInfo whose user matches and whose password is
        // non-empty gives Ok whatever the password is, where Linphone's registrar checks it.
        if (hasCredentials(cfg)) {
            post(() -> registrationState(cfg, RegistrationState.Ok, "Registration successful"));
        } else {
            post(() -> registrationState(cfg, RegistrationState.Failed, "Unauthorized"));
        }
    }

    /** The registrar accepts an account of a domain with the password of its user. */
    private boolean hasCredentials(ProxyConfig cfg) {
        String domain = cfg.getDomain();
        if (domain == null || domain.isEmpty() || cfg.getIdentityAddress() == null) return false;
        for (AuthInfo info : authInfos) {
            if (info.getUsername().equals(cfg.getIdentityAddress().getUsername())
                    && info.getPassword() != null && !info.getPassword().isEmpty()) return true;
        }
        return false;
    }

    private void registrationState(ProxyConfig cfg, RegistrationState state, String message) {
        if (!proxyConfigs.contains(cfg)) return;
        cfg.state = state;
        for (CoreListenerStub l : listeners()) l.onRegistrationStateChanged(this, cfg, state, message);
    }

    void changeState(final Call call, final Call.State state, final String message) {
        post(() -> {
            if (call.state == Call.State.Released) return;
            call.state = state;
            if (state == Call.State.Connected && call.connectedAt == 0) call.connectedAt = System.currentTimeMillis();
            if (state == Call.State.End || state == Call.State.Error) {
                call.getCallLog().duration = call.getDuration();
                if (call.connectedAt == 0 && call.getDir() == Call.Dir.Incoming) call.getCallLog().status = Call.Status.Missed;
            }
            if (state == Call.State.Released) {
                calls.remove(call);
                callLogs.add(0, call.getCallLog());
                if (currentCall == call) currentCall = calls.isEmpty() ? null : calls.get(calls.size() - 1);
            }
            for (CoreListenerStub l : listeners()) l.onCallStateChanged(this, call, state, message);
            for (CoreListenerStub l : network) l.onCallStateChanged(this, call, state, message);
        });
    }

    public static void addNetworkListener(CoreListenerStub listener) {
        network.add(listener);
    }

    public static void removeNetworkListener(CoreListenerStub listener) {
        network.remove(listener);
    }

    void endCall(Call call, String message) {
        changeState(call, Call.State.End, message);
        changeState(call, Call.State.Released, "Call released");
    }

    /** A call that takes the sound (placed, answered or resumed) puts the running call outside the conference on hold. */
    void preemptSound(Call call) {
        for (Call other : new ArrayList<>(calls)) {
            if (other != call && other.conference == null && other.state == Call.State.StreamsRunning) other.pause();
        }
    }

    /** The network offers a call from {@code from} (a SIP address or a user name of the default domain). */
    public Call receiveCall(String from, boolean video) {
        Address remote = interpretUrl(from);
        if (remote == null) return null;
        CallParams remoteParams = new CallParams();
        remoteParams.setVideoEnabled(video);
        Address local = defaultProxyConfig == null ? null : defaultProxyConfig.getIdentityAddress();
        Call call = new Call(this, Call.Dir.Incoming, local, remote, remoteParams.copy(), remoteParams);
        calls.add(call);
        currentCall = call;
        changeState(call, Call.State.IncomingReceived, "Incoming call");
        return call;
    }

    /** The network sends a NOTIFY of {@code event} (e.g. "message-summary", the voicemail count) with a text body. */
    public void receiveNotify(String event, String body) {
        Content content = new Content();
        content.setType("application");
        content.setSubtype("simple-message-summary");
        content.setUtf8Text(body);
        post(() -> { for (CoreListenerStub l : listeners()) l.onNotifyReceived(this, new Event(event), event, content); });
    }

    // ---- accounts ----

    public ProxyConfig createProxyConfig() {
        return new ProxyConfig(this);
    }

    public int addProxyConfig(ProxyConfig cfg) {
        if (!proxyConfigs.contains(cfg)) proxyConfigs.add(cfg);
        register(cfg);
        return 0;
    }

    public void clearProxyConfig() {
        proxyConfigs.clear();
        defaultProxyConfig = null;
    }

    public ProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new ProxyConfig[0]);
    }

    public ProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    public void setDefaultProxyConfig(ProxyConfig cfg) {
        defaultProxyConfig = cfg;
    }

    public void addAuthInfo(AuthInfo info) {
        authInfos.add(info);
    }

    public void clearAllAuthInfo() {
        authInfos.clear();
    }

    public void refreshRegisters() {
        for (ProxyConfig cfg : new ArrayList<>(proxyConfigs)) register(cfg);
    }

    public void ensureRegistered() {
        for (ProxyConfig cfg : new ArrayList<>(proxyConfigs)) {
            if (cfg.getState() != RegistrationState.Ok) register(cfg);
        }
    }

    public boolean isNetworkReachable() {
        return networkReachable;
    }

    public void setNetworkReachable(boolean reachable) {
        boolean was = networkReachable;
        networkReachable = reachable;
        if (reachable && !was) refreshRegisters();
    }

    /**
     * Ignored in this stub, which keeps no connection open.
     */
    public void setKeepAliveEnabled(boolean enable) {
    }

    public Address interpretUrl(String url) {
        if (url == null) return null;
        String s = url.trim();
        if (!s.contains("@") && !s.startsWith("sip:") && defaultProxyConfig != null) {
            s = "sip:" + s + "@" + defaultProxyConfig.getDomain();
        }
        return Address.parse(s);
    }

    // ---- calls ----

    public CallParams createCallParams(Call call) {
        return call == null ? new CallParams() : call.getCurrentParams().copy();
    }

    public InfoMessage createInfoMessage() {
        return new InfoMessage();
    }

    public Call inviteAddress(Address address) {
        return inviteAddressWithParams(address, createCallParams(null));
    }

    public Call inviteAddressWithParams(Address address, CallParams params) {
        if (address == null || calls.size() >= maxCalls) return null;
        Address local = defaultProxyConfig == null ? null : defaultProxyConfig.getIdentityAddress();
        CallParams p = params == null ? new CallParams() : params.copy();
        // The far end's params are a copy of ours, so any video or other setting asked for counts
        // as agreed without negotiation.
        Call call = new Call(this, Call.Dir.Outgoing, local, address, p, p.copy());
        preemptSound(call);
        calls.add(call);
        currentCall = call;
        changeState(call, Call.State.OutgoingInit, "Starting outgoing call");
        changeState(call, Call.State.OutgoingProgress, "Outgoing call in progress");
        changeState(call, Call.State.OutgoingRinging, "Remote ringing");
        changeState(call, Call.State.Connected, "Connected");
        changeState(call, Call.State.StreamsRunning, "Streams running");
        return call;
    }

    public Call getCurrentCall() {
        return currentCall;
    }

    public Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    public int getCallsNb() {
        return calls.size();
    }

    public CallLog[] getCallLogs() {
        return callLogs.toArray(new CallLog[0]);
    }

    public void terminateAllCalls() {
        for (Call call : new ArrayList<>(calls)) call.terminate();
    }

    public void setMaxCalls(int max) {
        maxCalls = max;
    }

    public int getMaxCalls() {
        return maxCalls;
    }

    /**
     * This and setNortpTimeout are ignored: no timer ends a ringing or silent call here, as
     * Linphone's timeouts would.
     */
    public void setIncTimeout(int seconds) {
    }

    public void setNortpTimeout(int seconds) {
    }

    /**
     * This and stopDtmf play nothing, where Linphone plays the tone on the device.
     */
    public void playDtmf(char dtmf, int durationMs) {
    }

    public void stopDtmf() {
    }

    // ---- conference (the calls merged on this phone) ----

    public Conference getConference() {
        return conference.in ? conference : null;
    }

    public boolean isInConference() {
        return conference.in;
    }

    /** Adds the call to the conference; a held call is resumed into it. */
    public int addToConference(Call call) {
        call.conference = conference;
        if (call.state == Call.State.Paused) {
            changeState(call, Call.State.Resuming, "Resuming");
            changeState(call, Call.State.StreamsRunning, "Streams running");
        }
        return 0;
    }

    public int enterConference() {
        conference.in = true;
        return 0;
    }

    public int leaveConference() {
        conference.in = false;
        return 0;
    }

    /**
     * Only clears the flag: no call is ended and each call keeps its conference link, where
     * Linphone ends the conference's calls.
     */
    public int terminateConference() {
        conference.in = false;
        return 0;
    }

    // ---- media ----

    public PayloadType[] getAudioPayloadTypes() {
        return audioPayloadTypes.toArray(new PayloadType[0]);
    }

    public PayloadType[] getVideoPayloadTypes() {
        return videoPayloadTypes.toArray(new PayloadType[0]);
    }

    /**
     * Matches on the MIME type only and ignores rate and channels, which Linphone also compares.
     */
    public PayloadType getPayloadType(String type, int rate, int channels) {
        for (PayloadType pt : audioPayloadTypes) if (pt.getMimeType().equalsIgnoreCase(type)) return pt;
        for (PayloadType pt : videoPayloadTypes) if (pt.getMimeType().equalsIgnoreCase(type)) return pt;
        return null;
    }

    public void setMediaEncryption(MediaEncryption encryption) {
        mediaEncryption = encryption;
    }

    public MediaEncryption getMediaEncryption() {
        return mediaEncryption;
    }

    /**
     * Ignored, as are the following setters down to verifyServerCn: no RTP, TLS or ZRTP session is
     * ever opened in this stub.
     */
    public void setAudioPortRange(int min, int max) {
    }

    public void setVideoPortRange(int min, int max) {
    }

    public void setMicGainDb(float gain) {
    }

    public void setRing(String path) {
    }

    public void setRingback(String path) {
    }

    public void setPlayFile(String path) {
    }

    public void setRootCa(String path) {
    }

    public void setZrtpSecretsFile(String path) {
    }

    public void verifyServerCertificates(boolean yesno) {
    }

    public void verifyServerCn(boolean yesno) {
    }

    public boolean isVideoEnabled() {
        return videoCaptureEnabled || videoDisplayEnabled;
    }

    public void setVideoCaptureEnabled(boolean enable) {
        videoCaptureEnabled = enable;
    }

    public void setVideoDisplayEnabled(boolean enable) {
        videoDisplayEnabled = enable;
    }

    public void setVideoPreviewEnabled(boolean enable) {
        videoPreviewEnabled = enable;
    }

    public void setVideoActivationPolicy(VideoActivationPolicy policy) {
        videoActivationPolicy = policy;
    }

    public VideoActivationPolicy getVideoActivationPolicy() {
        return videoActivationPolicy;
    }

    public void reloadVideoDevices() {
    }

    /**
     * A fixed list whatever cameras the device has, where Linphone lists the devices it found.
     */
    public String[] getVideoDevicesList() {
        return new String[]{"FrontFacingCamera", "BackFacingCamera", "StaticImage: Static picture"};
    }

    public String getVideoDevice() {
        return videoDevice;
    }

    public int setVideoDevice(String device) {
        videoDevice = device;
        return 0;
    }

    public void setDeviceRotation(int rotation) {
    }

    /**
     * This and setNativePreviewWindowId draw nothing, since no video is decoded or captured here.
     */
    public void setNativeVideoWindowId(Object id) {
    }

    public void setNativePreviewWindowId(Object id) {
    }

    // ---- setup ----

    public Config getConfig() {
        return config;
    }

    public Transports getTransports() {
        return transports;
    }

    public int setTransports(Transports transports) {
        this.transports = transports;
        return 0;
    }

    /**
     * Always false here, where a Linphone build with tunnel support gives true.
     */
    public boolean tunnelAvailable() {
        return false;
    }

    public Tunnel getTunnel() {
        return tunnel;
    }

    /**
     * Ignored: callbacks here come through the main-thread Handler rather than the iterate loop
     * that Linphone runs.
     */
    public void setAutoIterateEnabled(boolean enable) {
    }

    /**
     * This and the next two setters are ignored, since no SIP traffic is sent that they would
     * shape.
     */
    public void setUserAgent(String name, String version) {
    }

    public void setIpv6Enabled(boolean enable) {
    }

    public void setStunServer(String server) {
    }

    public void setPrimaryContact(String contact) {
        primaryContact = contact;
    }

    public String getPrimaryContact() {
        return primaryContact;
    }
}
