/*
 * Captures an EventManager, an event name and a time, and on run passes all three to the static
 * EventManager.handleEvent. This lets the call be deferred to any executor or handler.
 */
package unnamed;

public final class DeferredEventTask implements Runnable {
    public final String name;
    public final long time;
    public final EventManager service;

    public DeferredEventTask(EventManager service, String name, long time) {
        this.name = name;
        this.time = time;
        this.service = service;
    }

    @Override
    public final void run() {
        EventManager.handleEvent(this.service, this.name, this.time);
    }
}
