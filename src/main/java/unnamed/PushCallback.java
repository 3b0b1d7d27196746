/*
 * Implementers must handle alerts being shown and cancelled. The SIP and XMPP event hooks do
 * nothing unless overridden.
 */
package unnamed;

import org.json.JSONObject;

/** Hears the pushes' events. */
public interface PushCallback {
    void onShowAlert(JSONObject jsonObj);

    void onCancelAlert(JSONObject jsonObj);

    default void onSipEvent(JSONObject jsonObj) {
    }

    default void onXmppEvent(JSONObject jsonObj) {
    }
}
