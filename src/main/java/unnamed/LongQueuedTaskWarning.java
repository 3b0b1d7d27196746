/*
 * A DelayedRunnable whose onWaitTooLong hook logs, through the host's logger, a warning that
 * queued tasks have waited long.
 */
package unnamed;

public final class LongQueuedTaskWarning extends DelayedRunnable {
    public final ServiceHost host;

    public LongQueuedTaskWarning(ServiceHost host, TaskOwner owner) {
        super(owner);
        this.host = host;
    }

    @Override
    public final void onWaitTooLong() {
        this.host.getLogger().warn().log("Tasks have been queued for a long time");
    }
}
