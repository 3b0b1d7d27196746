package unnamed;

public final class ChatDiffCallback extends androidx.recyclerview.widget.g.f<CallHistoryItem> {
    @Override
    public boolean a(CallHistoryItem oldItem, CallHistoryItem newItem) {
        x02.f(oldItem, "oldItem");
        x02.f(newItem, "newItem");
        return false;
    }

    @Override
    public boolean b(CallHistoryItem oldItem, CallHistoryItem newItem) {
        x02.f(oldItem, "oldItem");
        x02.f(newItem, "newItem");
        return x02.a(oldItem.getContent(), newItem.getContent());
    }
}
