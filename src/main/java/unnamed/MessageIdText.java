/*
 * Turns a message record into text: its message ID, or the literal "[null]" when the ID is null,
 * so a null ID still yields visible output.
 */
package unnamed;

public final class MessageIdText extends Lambda<CharSequence> implements Function1<MessageStore.Companion.Record, CharSequence> {
    public static final MessageIdText INSTANCE = new MessageIdText();

    public MessageIdText() {
        super(1);
    }

    @Override
    public final CharSequence invoke(MessageStore.Companion.Record it) {
        Intrinsics.checkNotNullParameter(it, "it");
        String messageId = it.getMessageId();
        return messageId == null ? "[null]" : messageId;
    }
}
