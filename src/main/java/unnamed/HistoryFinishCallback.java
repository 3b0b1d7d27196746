/*
 * When history processing finishes, tells the parent's sender to finish fetching, passing true as
 * the history path does.
 */
package unnamed;

public class HistoryFinishCallback implements MessageSender.FinishListener {
    public final FetchHistoryCallback parent;

    public HistoryFinishCallback(FetchHistoryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFinished() {
        MessageSender.forwardFinishFetching(parent.sender, true);
    }
}
