/*
 * Packages an analytics event and a message as a task: run() prepares the owner's worker, then has
 * it log the event with the message, returning nothing.
 */
package unnamed;

public final class ContactUpdateRunnable implements Runnable {
    public final AnalyticsEvent contact;
    public final String message;
    public final SessionManager owner;

    @Override
    public final void run() {
        SessionManager.getWorker(this.owner).prepare();
        SessionManager.getWorker(this.owner).logEvent(this.contact, this.message);
    }

    public ContactUpdateRunnable(SessionManager owner, AnalyticsEvent contact, String message) {
        this.contact = contact;
        this.message = message;
        this.owner = owner;
    }
}
