/*
 * Runs raw SQL on the Room call history table through its SupportSQLite handle. open() must run
 * before hasLogsFor or clearAll, because both use the database field that open() sets and close()
 * sets back to null.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.welsanor.history.v2.data.source.local.CallDatabase;

/**
 * Direct queries on the call history table {@code tbName}; open before use, close after.
 */
public class CallLogHelper {
    private final Context context;
    private SupportSQLiteDatabase database;

    public CallLogHelper(Context context) {
        this.context = context;
    }

    public void open() {
        database = CallDatabase.Companion.getDatabase(context).getOpenHelper().getWritableDatabase();
    }

    public boolean hasLogsFor(String owner) {
        // LIMIT 1 stops at the first match, so moveToFirst is true only if the owner has a row;
        // finally closes the cursor on every path.
        Cursor cursor = database.query("SELECT 1 FROM tbName WHERE owner = ? LIMIT 1", new Object[]{owner});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void clearAll() {
        database.execSQL("DELETE FROM tbName");
    }

    public void close() {
        database = null;
    }
}
