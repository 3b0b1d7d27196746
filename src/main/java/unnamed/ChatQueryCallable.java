/*
 * Wraps a chat query as a task whose call() prepares the owner's worker, then returns that
 * worker's data-store query result for the stored account, room and message text.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ChatQueryCallable implements Callable {
    public final SessionManager owner;
    public final String accountId;
    public final String messageText;
    public final String roomId;

    @Override
    public final Object call() throws Exception {
        // Preparation runs before the query on every call.
        SessionManager.getWorker(this.owner).prepare();
        return SessionManager.getWorker(this.owner).getDataStore().query(this.accountId, this.roomId, this.messageText);
    }

    public ChatQueryCallable(SessionManager owner, String accountId, String roomId, String messageText) {
        this.accountId = accountId;
        this.roomId = roomId;
        this.messageText = messageText;
        this.owner = owner;
    }
}
