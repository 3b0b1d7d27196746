/*
 * Holds the server's per-feature permits as nine flags and moves them to and from JSON under the
 * same keys, so output from toJson read back by fromJson gives equal flags.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The features the server permits this user (saved from the permission request); all are
 * permitted until the server says otherwise.
 */
public final class PermissionInfo {
    public final boolean call;
    public final boolean videoCall;
    public final boolean chat;
    public final boolean groupChat;
    public final boolean conference;
    public final boolean voicemail;
    public final boolean presence;
    public final boolean contacts;
    public final boolean recording;

    public PermissionInfo(boolean call, boolean videoCall, boolean chat, boolean groupChat, boolean conference,
                          boolean voicemail, boolean presence, boolean contacts, boolean recording) {
        this.call = call;
        this.videoCall = videoCall;
        this.chat = chat;
        this.groupChat = groupChat;
        this.conference = conference;
        this.voicemail = voicemail;
        this.presence = presence;
        this.contacts = contacts;
        this.recording = recording;
    }

    public boolean isVideoCallAllowed() {
        return videoCall;
    }

    public static PermissionInfo fromJson(JSONObject json) {
        // optBoolean defaults every absent key to true, so an empty object permits everything. For
        // example, {"chat":false} yields all flags true except chat.
        return new PermissionInfo(json.optBoolean("call", true), json.optBoolean("videoCall", true),
                json.optBoolean("chat", true), json.optBoolean("groupChat", true),
                json.optBoolean("conference", true), json.optBoolean("voicemail", true),
                json.optBoolean("presence", true), json.optBoolean("contacts", true),
                json.optBoolean("recording", true));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // If a put throws, the error is logged and the object is returned with only the keys put
        // before it.
        try {
            json.put("call", call).put("videoCall", videoCall).put("chat", chat).put("groupChat", groupChat)
                    .put("conference", conference).put("voicemail", voicemail).put("presence", presence)
                    .put("contacts", contacts).put("recording", recording);
        } catch (org.json.JSONException e) {
            Logger.error(e);
        }
        return json;
    }
}
