/*
 * Receives timestamped call events with a reason, exposes its CallSession, and has a stop hook.
 */
package unnamed;

public interface CallEventListener2 {

	void onEvent(long timestamp, CallEvent.Type event, String reason);

	CallSession getSession();

	void onStop();

}
