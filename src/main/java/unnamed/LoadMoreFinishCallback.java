/*
 * After a page is processed, records under the account name and contact JID whether the contact
 * can still be fetched, then reports that same value to the optional state listener.
 */
package unnamed;

import android.content.Context;

public class LoadMoreFinishCallback implements MessageSender.FinishListener {
    public final LoadMoreCallback parent;
    public final boolean stillFetchable;

    public LoadMoreFinishCallback(LoadMoreCallback parent, boolean stillFetchable) {
        this.parent = parent;
        this.stillFetchable = stillFetchable;
    }

    @Override
    public void onFinished() {
        Context context = MessageSender.getContext(parent.sender);
        String accountKey = AccountPrefs.getAccountName(MessageSender.getContext(parent.sender));
        String jid = parent.contact.getJid(MessageSender.getContext(parent.sender));
        // The store is written before the listener is told, so a listener that reads the store
        // sees the new value.
        FetchStateStore.setFetchState(context, accountKey, jid, stillFetchable);
        if (parent.stateListener != null) {
            parent.stateListener.onFetchStateChanged(stillFetchable);
        }
    }
}
