/*
 * Implements the event listener for EventSource events with an empty body.
 */
package unnamed;

public final class EmptyCallbackAdapter implements OnEventListener<EventSource.Event> {
}
