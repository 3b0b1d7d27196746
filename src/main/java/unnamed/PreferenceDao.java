/*
 * Room data access object for a Preference table that maps a key to a long value. insert writes
 * one row with INSERT OR REPLACE. getLongValue returns null when no row exists or the stored value
 * is NULL, so those two cases look the same to callers.
 */
package unnamed;

import android.database.Cursor;

public final class PreferenceDao implements PreferenceStore {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<PreferenceEntry> insertionAdapter;

    public PreferenceDao(RoomDatabase database) {
        this.database = database;
        // The SQL from e() has two placeholders, bound in i() as 1 = key and 2 = long_value; a
        // null field goes to stmt.E0 instead of a typed bind.
        this.insertionAdapter = new EntityInsertionAdapter<PreferenceEntry>(database) {
            @Override
            public String e() {
                // Under SQLite's OR REPLACE, a row that conflicts on a unique constraint is
                // deleted and the new row inserted in its place.
                return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
            }

            @Override
            public void i(SupportSQLiteStatement stmt, PreferenceEntry value) {
                if (value.key == null) {
                    stmt.E0(1);
                } else {
                    stmt.i0(1, value.key);
                }
                if (value.longValue == null) {
                    stmt.E0(2);
                } else {
                    stmt.q0(2, value.longValue);
                }
            }
        };
    }

    @Override
    public void insert(PreferenceEntry preference) {
        database.d();
        database.e();
        // database.i() sits in finally, so it runs even when the write throws, and database.C() is
        // reached only after the write succeeds.
        try {
            insertionAdapter.k(preference);
            database.C();
        } finally {
            database.i();
        }
    }

    @Override
    public Long getLongValue(String key) {
        // The backticks around key match the insert statement's quoting of that column.
        final String _sql = "SELECT long_value FROM Preference where `key`=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.h(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            _statement.E0(_argIndex);
        } else {
            _statement.i0(_argIndex, key);
        }
        database.d();
        final Cursor _cursor = RoomOpenHelperUtil.query(database, _statement, false, null);
        try {
            final Long _result;
            // Only the first row is read.
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getLong(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement passed to x() even when reading throws.
            _cursor.close();
            _statement.x();
        }
    }
}
