/*
 * Opens the call-log SQLite database at schema version 6, creating the table from caller-supplied
 * SQL and migrating older schemas in onUpgrade.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CallLogDbHelper extends SQLiteOpenHelper {

    public String createTableSql;
    public String upgradeSql;

    public CallLogDbHelper(Context context, String createTableSql, String upgradeSql) {
        super(context, "dbCallLogs", null, 6);
        this.createTableSql = createTableSql;
        this.upgradeSql = upgradeSql;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(this.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 4 && newVersion >= 5) {
            db.execSQL("ALTER TABLE tbName RENAME TO TMP");
            db.execSQL(this.createTableSql);
            db.execSQL("INSERT INTO tbName (callId, timeStamp, owner, callDuration, fromUri, fromDisplayName, fromDomain, toUri, toDisplayName, toDomain, callDirection, callStatus, startDate, number) SELECT callId, timeStamp, owner, callDuration, fromUri, fromDisplayName, '', toUri, toDisplayName, '', callDirection, callStatus, startDate, '' FROM TMP");
            db.execSQL("DROP TABLE IF EXISTS TMP");
        } else if (newVersion == 6) {
            db.execSQL("ALTER TABLE tbName ADD COLUMN videoCall  INTEGER DEFAULT 0;");
        }
    }
}
