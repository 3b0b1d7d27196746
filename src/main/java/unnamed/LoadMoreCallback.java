/*
 * Handles one page of older messages for a contact. The page is logged, processed through
 * MessageSender with the full JID and both flags true, and the result passed on to
 * forwardProcessMessageBatch. A LoadMoreFinishCallback built for each reply carries whether more
 * pages remain. Errors reach only the optional state listener, and unlike the other fetch
 * callbacks, nothing is marked failed.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;

public class LoadMoreCallback implements MoreApi.Callback {
    public final MessageSender sender;
    public final ContactInfo contact;
    public final MessageSender.FetchStateListener stateListener;

    public LoadMoreCallback(MessageSender sender, ContactInfo contact, MessageSender.FetchStateListener stateListener) {
        this.sender = sender;
        this.contact = contact;
        this.stateListener = stateListener;
    }

    @Override
    public void onSuccess(JSONArray jsonArray, boolean isStillFetchable) {
        Logger.log("LoadMoreGroupMessages jsonArray: " + jsonArray.toString() + ", isStillFetachable" + isStillFetchable);
        // Built before the task starts so that the lambda below captures this reply's flag.
        MessageSender.FinishListener finishListener = new LoadMoreFinishCallback(this, isStillFetchable);
        sender.startProcessMessagesTask(
                MessageSender.getContext(sender),
                jsonArray,
                MessagingUtils.getInstance().getFullJid(MessageSender.getContext(sender)),
                true,
                true,
                messages -> processBatch(finishListener, messages)
        );
    }

    @Override
    public void onError(String error) {
        if (stateListener != null) {
            stateListener.onError(error);
        }
    }

    private void processBatch(MessageSender.FinishListener finishListener, List messages) {
        MessageSender.forwardProcessMessageBatch(sender, messages, finishListener);
    }
}
