/*
 * Handles the reply of a full chat fetch. Both returned JSON arrays are logged and handed to
 * MessageSender for processing, and each processed list is then forwarded with its own finish
 * callback: NoOpFinishCallback for group chats, FinishFetchCallback for one-to-one chats. The
 * optional refresh listener hears of success or failure, and a failure also marks the fetch as
 * failed with the flag false.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;

public class FetchAllCallback implements ChatApi.Callback {
    public final MessageSender sender;
    public final MessageSender.RefreshListener refreshListener;

    public FetchAllCallback(MessageSender sender, MessageSender.RefreshListener refreshListener) {
        this.sender = sender;
        this.refreshListener = refreshListener;
    }

    @Override
    public void onSuccess(JSONArray jsonArrayGroupChat, JSONArray jsonArrayChat) {
        Logger.log("jsonArrayGroupChat: " + jsonArrayGroupChat.toString());
        Logger.log("jsonArrayChat: " + jsonArrayChat.toString());
        // Group chats use the full JID and true as the first flag, while the chat task below uses
        // the bare JID and false.
        sender.startProcessMessagesTask(
                MessageSender.getContext(sender),
                jsonArrayGroupChat,
                MessagingUtils.getInstance().getFullJid(MessageSender.getContext(sender)),
                true,
                false,
                this::processGroupChats
        );
        sender.startProcessMessagesTask(
                MessageSender.getContext(sender),
                jsonArrayChat,
                MessagingUtils.getInstance().getBareJid(MessageSender.getContext(sender)),
                false,
                false,
                this::processChats
        );
        // The listener is told as soon as both start calls return, and it may be null.
        if (refreshListener != null) {
            refreshListener.onRefreshed();
        }
    }

    @Override
    public void onError(String error) {
        if (refreshListener != null) {
            refreshListener.onError(error);
        }
        MessageSender.markFetchFailed(sender, false);
    }

    private void processGroupChats(List messages) {
        MessageSender.forwardProcessMessagesAndNotify(sender, messages, new NoOpFinishCallback(this));
    }

    private void processChats(List messages) {
        MessageSender.forwardProcessMessagesAndNotify(sender, messages, new FinishFetchCallback(this));
    }
}
