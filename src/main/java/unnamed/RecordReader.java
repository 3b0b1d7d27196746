/*
 * Reads the cursor's current row into a message record for the given table, looking up columns by
 * name: id, msg_id, by, and the sent, delivered and read times.
 */
package unnamed;

import android.database.Cursor;

public final class RecordReader extends Lambda<MessageStore.Companion.Record> implements Function2<Cursor, MessageStore.Table, MessageStore.Companion.Record> {
    public static final RecordReader INSTANCE = new RecordReader();

    public RecordReader() {
        super(2);
    }

    @Override
    public final MessageStore.Companion.Record invoke(Cursor $this$null, MessageStore.Table table) {
        Intrinsics.checkNotNullParameter($this$null, "$this$null");
        Intrinsics.checkNotNullParameter(table, "table");
        long localId = $this$null.getLong($this$null.getColumnIndex("id"));
        String messageId = $this$null.getString($this$null.getColumnIndex("msg_id"));
        // A null msg_id throws here, so every record carries a message ID, while by may still be
        // null.
        Intrinsics.checkNotNullExpressionValue(messageId, "getString(...)");
        String sender = $this$null.getString($this$null.getColumnIndex("by"));
        int columnIndex = $this$null.getColumnIndex("sent");
        // Each time column is checked with isNull first, so an SQL NULL time becomes null rather
        // than a number. For example, a row with delivered unset gives a record whose delivered is
        // null.
        Long sent = $this$null.isNull(columnIndex) ? null : $this$null.getLong(columnIndex);
        columnIndex = $this$null.getColumnIndex("delivered");
        Long delivered = $this$null.isNull(columnIndex) ? null : $this$null.getLong(columnIndex);
        columnIndex = $this$null.getColumnIndex("read");
        Long read = $this$null.isNull(columnIndex) ? null : $this$null.getLong(columnIndex);
        return new MessageStore.Companion.Record(table, localId, messageId, sender, sent, delivered, read);
    }
}
