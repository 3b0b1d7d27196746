/*
 * Handles the reply of a history fetch. The array is logged and passed to MessageSender for
 * processing with the full JID, and the processed messages are forwarded with a
 * HistoryFinishCallback. The optional group-join listener hears of success or failure, and a
 * failure also marks the fetch failed with the flag true, where the full-chat path passes false.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;

public class FetchHistoryCallback implements HistoryApi.Callback {
    public final MessageSender sender;
    public final MessageSender.GroupJoinListener groupJoinListener;

    public FetchHistoryCallback(MessageSender sender, MessageSender.GroupJoinListener groupJoinListener) {
        this.sender = sender;
        this.groupJoinListener = groupJoinListener;
    }

    @Override
    public void onSuccess(JSONArray jsonArrayHistory) {
        Logger.log("jsonArrayHistory: " + jsonArrayHistory.toString());
        sender.startProcessMessagesTask(
                MessageSender.getContext(sender),
                jsonArrayHistory,
                MessagingUtils.getInstance().getFullJid(MessageSender.getContext(sender)),
                true,
                false,
                this::processHistory
        );
        // Called once the start call returns, not from the finish callback.
        if (groupJoinListener != null) {
            groupJoinListener.onGroupJoined();
        }
    }

    @Override
    public void onError(String error) {
        if (groupJoinListener != null) {
            groupJoinListener.onError(error);
        }
        MessageSender.markFetchFailed(sender, true);
    }

    private void processHistory(List messages) {
        MessageSender.forwardProcessMessagesAndNotify(sender, messages, new HistoryFinishCallback(this));
    }
}
