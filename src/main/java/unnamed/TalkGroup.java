package unnamed;

/**
 * A push-to-talk group of the signed-in user, as the server lists it: its id, name, and whether it is reached
 * over the internet (else on the local network, which needs the location permission).
 */
public final class TalkGroup {
    private final String id;
    private final String name;
    private final boolean internet;

    public TalkGroup(String id, String name, boolean internet) {
        this.id = id;
        this.name = name;
        this.internet = internet;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isInternet() {
        return internet;
    }

    /** What the talk screen hears from the push-to-talk service about its groups. */
    public interface GroupEvent {
        void onGroupLastVoiceUpdated(TalkGroup group);

        void refreshGroupVoiceStatus();

        void onGroupTalkStarted(TalkGroup group);

        void onGroupTalkEnded(TalkGroup group);

        void updateUnreadCount(TalkGroup group);
    }
}
