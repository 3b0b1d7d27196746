/*
 * Stores server and extension login profiles in a SQLite table named profiles and keeps the pin
 * only as encrypted bytes written as hex text. One helper instance is made through the companion,
 * and its queries, upserts and deletes synchronize on one lock object. Writes go through
 * toContentValues, which encrypts any plain pin with the AeadBase cryptor. They also go through
 * upsertProfiles, which inserts a batch in one transaction that commits only when each insert
 * succeeds. Upgrading from schema version 1 reads the old rows with their plain pins, moves the
 * old table aside, recreates the table and writes the rows back encrypted.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import okio.ByteString;

public final class ProfileDatabase extends SQLiteOpenHelper {

    public static final class ProfileDatabaseCompanion {

        public ProfileDatabaseCompanion() {
        }

        /**
         * Overload taking a marker argument that is ignored.
         */
        public ProfileDatabaseCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Synchronized on the companion, so two threads calling first cannot both see null and
         * build two helpers. The application context is passed, so the long-lived instance keeps
         * no shorter-lived context it was given.
         */
        public final synchronized ProfileDatabase get(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (ProfileDatabase.getInstance() == null) {
                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                ProfileDatabase.setInstance(new ProfileDatabase(applicationContext, null, 2, null));
            }
            ProfileDatabase instance = ProfileDatabase.getInstance();
            Intrinsics.checkNotNull(instance);
            return instance;
        }

    }

    /**
     * Maps a row of the old table layout, which kept the pin in a plain "pin" column.
     */
    public static final class LegacyProfileCursorMapper extends Lambda<ServerCredentials> implements Function1<Cursor, ServerCredentials> {

        public static final LegacyProfileCursorMapper INSTANCE = new LegacyProfileCursorMapper();

        public LegacyProfileCursorMapper() {
            super(1);
        }

        @Override
        public final ServerCredentials invoke(Cursor cursor) {
            Intrinsics.checkNotNullParameter(cursor, "it");
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String server = cursor.getString(cursor.getColumnIndex("server"));
            String extension = cursor.getString(cursor.getColumnIndex("extension"));
            // Only the version 1 layout has a plain pin column; it is read here so the upgrade can
            // encrypt it later in toContentValues.
            String pin = cursor.getString(cursor.getColumnIndex("pin"));
            Intrinsics.checkNotNull(server);
            Intrinsics.checkNotNull(extension);
            String string = pin;
            if (pin == null) {
                string = "";
            }
            // Mask 48 sets bits 16 and 32, so the fifth and sixth arguments are replaced by their
            // defaults and only server, extension, pin and id come from the row.
            ServerCredentials cd = new ServerCredentials(server, extension, string, id, false, null, 48, null);
            return cd;
        }
    }

    public static final class ProfileCursorMapper extends Lambda<ServerCredentials> implements Function1<Cursor, ServerCredentials> {

        public static final ProfileCursorMapper INSTANCE = new ProfileCursorMapper();

        public ProfileCursorMapper() {
            super(1);
        }

        @Override
        public final ServerCredentials invoke(Cursor cursor) {
            Intrinsics.checkNotNullParameter(cursor, "it");
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String server = cursor.getString(cursor.getColumnIndex("server"));
            String extension = cursor.getString(cursor.getColumnIndex("extension"));
            // pin_encrypted holds the encrypted pin as hex text written by toContentValues;
            // decodeHex turns it back into bytes, for example "0aff" into the two bytes 0x0a and
            // 0xff, and a null column stays null.
            String encrypted = cursor.getString(cursor.getColumnIndex("pin_encrypted"));
            byte[] encryptedBytes = encrypted != null ? ByteString.decodeHex(encrypted).toByteArray() : null;
            // from_qr_code is an INTEGER column; only the value 1 counts as true.
            boolean fromQrCode = cursor.getInt(cursor.getColumnIndex("from_qr_code")) == 1;
            Intrinsics.checkNotNull(server);
            Intrinsics.checkNotNull(extension);
            // The plain pin is left empty; only the encrypted bytes are carried.
            ServerCredentials cd = new ServerCredentials(server, extension, "", id, fromQrCode, encryptedBytes);
            return cd;
        }

    }

    public static final ProfileDatabaseCompanion Companion = new ProfileDatabaseCompanion(null);
    public static final Comparator<ServerCredentials> byServerAndExtension = (lhs, rhs) -> compareByServerAndExtension(lhs, rhs);
    public static final Comparator<ServerCredentials> byIdDescending = (lhs, rhs) -> compareByIdDescending(lhs, rhs);
    /**
     * legacyMapper reads version 1 rows during the upgrade, mapper reads rows of the current
     * schema.
     */
    public static final Function1<Cursor, ServerCredentials> legacyMapper = LegacyProfileCursorMapper.INSTANCE;
    public static final Function1<Cursor, ServerCredentials> mapper = ProfileCursorMapper.INSTANCE;
    /**
     * Set by ProfileDatabaseCompanion.get on its first call and returned by it afterwards.
     */
    public static ProfileDatabase instance;
    /**
     * Monitor for the query, upsert and delete methods, so their database opens, transactions and
     * closes do not interleave across threads.
     */
    public final Object lock;

    /**
     * Encrypts plain pins in toContentValues and in the background encryption task.
     */
    public final AeadBase cryptor;

    public ProfileDatabase(Context context, String databaseName) {
        // Schema version 2: SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the
        // stored version is lower.
        super(context, databaseName, null, 2);

        // cryptor and lock are set before the database is opened below, because onUpgrade can
        // reach toContentValues, which uses cryptor, and upsertProfiles, which synchronizes on
        // lock; a null lock there would throw.
        this.cryptor = AeadBase.Companion.get(context);
        this.lock = new Object();

        // open right away so that onCreate / onUpgrade run now
        getWritableDatabase();
    }

    public ProfileDatabase(Context context, String databaseName, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask selects the default name; for example Companion.get passes mask 2 and a
        // null name, giving a database file named scheduleInfo.
        this(context, (mask & 2) != 0 ? "scheduleInfo" : databaseName);
    }

    /**
     * String.compareTo compares UTF-16 units, so the order is case-sensitive; for example servers
     * "B" and "a" sort B first. Extension breaks ties only when the server names are equal.
     */
    public static final int compareByServerAndExtension(ServerCredentials lhs, ServerCredentials rhs) {
        int serverOrder = lhs.getServerName().compareTo(rhs.getServerName());
        if (serverOrder != 0) {
            return serverOrder;
        } else {
            int extensionOrder = lhs.getExtension().compareTo(rhs.getExtension());
            return extensionOrder;
        }
    }

    public static final int compareByIdDescending(ServerCredentials lhs, ServerCredentials rhs) {
        // getPort holds the row id here. Subtracting lhs from rhs sorts higher ids first: ids 5
        // and 9 give 9 - 5 = 4, so 5 comes after 9.
        return rhs.getPort() - lhs.getPort();
    }

    /**
     * Returns every row of profiles mapped through mapper, sorted by sort when it is not null. The
     * rows are added to result only after the whole mapping returns, so a query error is logged
     * and gives an empty list.
     */
    public final ArrayList<ServerCredentials> allProfiles(SQLiteDatabase database, Comparator<ServerCredentials> sort) {
        ArrayList<ServerCredentials> result;
        synchronized (lock) {
            result = new ArrayList<>();
            Cursor cursor = null;
            boolean closeDb = false;
            // A null database means this call opens a readable one and closes it in finally; a
            // database passed in by the caller is left open.
            if (database == null) {
                closeDb = true;
            }
            SQLiteDatabase db = database != null ? database : getReadableDatabase();
            try {
                cursor = db.rawQuery("SELECT *  FROM profiles", null);
                result.addAll(cursorToProfileList(cursor, mapper));
            } catch (Exception ex) {
                Logger.error("error allProfiles, " + ex + " \ncurrent instance: " + this + ", stackTrace \n" + AppUtils.stackTraceToString(Thread.currentThread().getStackTrace()));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (closeDb) {
                    db.close();
                }
            }
            // Sorting runs on the in-memory list after the cursor and any database opened here are
            // closed.
            if (sort != null) {
                CollectionsKt.sortWith(result, sort);
            }
            Logger.debug("allProfiles result size:" + result.size());
            return result;
        }
    }

    /**
     * Mask bit 1 drops the database and bit 2 the comparator, so mask 3 reads through a fresh
     * readable database with no sorting.
     */
    public static ArrayList allProfiles$default(ProfileDatabase profileDatabase, SQLiteDatabase database, Comparator comparator, int mask, Object marker) {
        if ((mask & 1) != 0) {
            database = null;
        }
        if ((mask & 2) != 0) {
            comparator = null;
        }
        return profileDatabase.allProfiles(database, comparator);
    }

    /**
     * Walks the cursor from its first row and maps each row with transform. A row whose mapping
     * throws is logged and skipped, so the list can be shorter than the cursor; an empty cursor
     * gives an empty list. The cursor is not closed here; its callers in this class close it.
     */
    public final List<ServerCredentials> cursorToProfileList(Cursor cursor, Function1<? super Cursor, ServerCredentials> transform) {
        ArrayList<ServerCredentials> profiles = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ServerCredentials loginCredentials = null;
                try {
                    loginCredentials = transform.invoke(cursor);
                } catch (Throwable ex) {
                    Logger.error("Error cursorToProfileList transform(cursor): " + ex);
                }
                if (loginCredentials == null) {
                    Logger.error("Error cursorToProfileList unable to transform cursor to LoginCredentials");
                } else {
                    profiles.add(loginCredentials);
                }
            } while (cursor.moveToNext());
        }
        return profiles;
    }

    /**
     * Fills the passed ContentValues for one profile, clearing it first so one object can be
     * reused across a batch, as upsertProfiles does. It may change the profile: a plain pin with
     * no encrypted bytes gets encrypted and stored back on the profile.
     */
    public final ContentValues toContentValues(ServerCredentials profile, ContentValues contentValues) {
        contentValues.clear();
        // Every written row is marked is_default = 1.
        contentValues.put("is_default", 1);
        // When getPort is -1 no id is written, so SQLite assigns the INTEGER PRIMARY KEY; any
        // other value is written as the row id.
        if (profile.getPort() != -1) {
            contentValues.put("id", profile.getPort());
        }

        contentValues.put("server", profile.getServerName());
        contentValues.put("extension", profile.getExtension());

        byte[] pin = profile.getEncryptedPin();

        // Encryption runs only when there are no encrypted bytes yet and the plain pin is
        // non-empty; existing encrypted bytes are written unchanged.
        if (pin == null && !TextUtils.isEmpty(profile.getPin())) {
            // Encryption runs on the calling thread, so a call from the main looper is logged as a
            // warning.
            if ((Looper.myLooper() == Looper.getMainLooper())) {
                Logger.warn("none encrypted data detected, encrypting on main thread, this could result in stutter UI");
            }
            AeadBase sCryptor = this.cryptor;
            byte[] bytes = profile.getPin().getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            profile.setEncryptedPin(sCryptor.encrypt(bytes, null));
        } else if (pin == null) {
            profile.setEncryptedPin(null);
        }
        byte[] bytes2 = profile.getEncryptedPin();

        // Encrypted bytes are stored as lowercase hex text, for example the bytes 0x0a and 0xff as
        // "0aff", which ProfileCursorMapper decodes.
        contentValues.put("pin_encrypted", bytes2 != null ? ByteString.of(bytes2).hex() : null);

        // from_qr_code takes the value of isRememberPin.
        contentValues.put("from_qr_code", Boolean.valueOf(profile.isRememberPin()));
        Logger.debug("getting ContentValues from profile:" + profile + ", result:" + contentValues);
        return contentValues;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // The table is dropped first, so onCreate always leaves a table with exactly this schema,
        // also when onUpgrade calls it after renaming the old one.
        db.execSQL("DROP TABLE IF EXISTS profiles");
        // UNIQUE(server, extension) allows at most one row per pair; with the replace conflict
        // mode in upsertProfiles, writing a pair again replaces its row.
        db.execSQL("CREATE TABLE IF NOT EXISTS profiles ( id INTEGER PRIMARY KEY, server TEXT, extension TEXT, pin_encrypted TEXT, from_qr_code INTEGER DEFAULT 0, is_default INTEGER DEFAULT 0, UNIQUE(\"server\",\"extension\") );");
    }

    /**
     * Acts only on stored versions below 2; a stored version of 2 or more passes through with only
     * the log line.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        Logger.debug("onUpgrade oldVersion:" + oldVersion + ", newVersion:" + newVersion + ", mainThread:" + (Looper.myLooper() == Looper.getMainLooper()));

        // Below version 1 the table is rebuilt empty without reading old rows.
        if (oldVersion < 1) {
            db.execSQL("DROP TABLE IF EXISTS profiles");
            onCreate(db);
            return;
        }
        if (oldVersion < 2) {
            // The version 1 rows, with their plain pins, are read before the rename, because the
            // dump reads from the table named profiles; mask 4 selects that default name.
            List profiles = ProfileDatabase.dumpCurrentData$default(this, db, oldVersion, null, 4, null);
            String table = "profiles_old";

            // Any earlier profiles_old is dropped first, because renaming onto an existing table
            // name fails.
            String dropCup = "DROP TABLE IF EXISTS " + table;
            db.execSQL(dropCup);

            try {
                // The old table is kept as profiles_old; a rename failure is only logged, and
                // onCreate then drops and recreates profiles.
                String sql = "ALTER TABLE profiles RENAME TO " + table + ";";
                db.execSQL(sql);
            } catch (Exception ex) {
                Logger.error("error executing ALTER TABLE profiles RENAME TO profiles_old;, error:" + ex);
            }
            onCreate(db);

            // Re-inserting the dumped rows goes through toContentValues, which encrypts their
            // plain pins. On the main thread the async path may hand encryption to a worker;
            // elsewhere the rows are written at once with this upgrade's database.
            if ((Looper.myLooper() == Looper.getMainLooper())) {
                ProfileDatabase.addOrUpdateProfilesAsync$default(this, profiles, db, null, 4, null);
            } else {
                upsertProfiles(profiles, db);
            }
        }
    }

    /**
     * Writes the profiles and, when a callback is given, reports the list and the count written.
     * Either upsertProfiles runs right away, or encryptProfilesAsync encrypts on a worker thread
     * and the upsert then runs on the main looper with the given database.
     */
    public final void addOrUpdateProfilesAsync(List<ServerCredentials> profiles, final SQLiteDatabase database, final Function2<? super List<ServerCredentials>, ? super Integer, Unit> callback) {
        Intrinsics.checkNotNullParameter(profiles, "profiles");

        // the async path is taken as soon as one profile reports that no encryption is needed
        Iterator<ServerCredentials> iterator = profiles.iterator();
        boolean found = false;
        while (iterator.hasNext()) {
            ServerCredentials profile = iterator.next();
            if (!profile.isEncryptionNeeded()) {
                found = true;
                break;
            }
        }
        if (found) {
            // The count passed in is only logged; the callback gets the number of rows
            // upsertProfiles wrote.
            Function2<List<ServerCredentials>, Integer, Unit> onFinished = new Function2<List<ServerCredentials>, Integer, Unit>() {
                @Override
                public Unit invoke(List<ServerCredentials> list, Integer count) {
                    Intrinsics.checkNotNullParameter(list, "list");
                    Logger.debug("addOrUpdateProfilesAsync onFinished, size: " + count);
                    int result = upsertProfiles(list, database);
                    if (callback != null) {
                        callback.invoke(list, Integer.valueOf(result));
                    }
                    return Unit.INSTANCE;
                }
            };
            encryptProfilesAsync(profiles, this.cryptor, onFinished);
        } else {
            int result2 = upsertProfiles(profiles, database);
            if (callback != null) {
                Integer num3 = Integer.valueOf(result2);
                callback.invoke(profiles, num3);
            }
        }
    }

    /**
     * Mask bit 2 clears the database so upsertProfiles opens and closes its own, bit 4 drops the
     * callback; onUpgrade passes 4 and keeps its database.
     */
    public static void addOrUpdateProfilesAsync$default(ProfileDatabase profileDatabase, List list, SQLiteDatabase database, Function2 callback, int mask, Object marker) {
        if ((mask & 2) != 0) {
            database = null;
        }
        if ((mask & 4) != 0) {
            callback = null;
        }
        profileDatabase.addOrUpdateProfilesAsync(list, database, callback);
    }

    /**
     * Only versions 0 and 1 are dumped with the legacy mapper; any other version, such as 2 or -1,
     * returns an empty list.
     */
    public final List<ServerCredentials> dumpCurrentData(SQLiteDatabase database, int version, String tableName) {
        List old;
        if (version < 0 || version >= 2) {
            old = CollectionsKt.emptyList();
        } else {
            // Mask 4 makes version1Dump check and order by the id column.
            old = version1Dump$default(this, database, tableName, null, 4, null);
        }
        Logger.debug("finished dumping current data, version:" + version + ", size:" + old.size());
        return old;
    }

    /**
     * Mask bit 4 fills tableName with profiles.
     */
    public static List dumpCurrentData$default(ProfileDatabase profileDatabase, SQLiteDatabase database, int version, String tableName, int mask, Object marker) {
        if ((mask & 4) != 0) {
            tableName = "profiles";
        }
        return profileDatabase.dumpCurrentData(database, version, tableName);
    }

    public final boolean hasColumn(SQLiteDatabase database, String columnName, String tableName) {
        Cursor dbCursor = database.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        if (dbCursor != null) {
            while (dbCursor.moveToNext()) {
                String columnname = dbCursor.getString(dbCursor.getColumnIndex("name"));
                if (StringsKt.equals(columnName, columnname, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasColumn$default(ProfileDatabase profileDatabase, SQLiteDatabase database, String columnName, String tableName, int mask, Object marker) {
        if ((mask & 4) != 0) {
            tableName = "profiles";
        }
        return profileDatabase.hasColumn(database, columnName, tableName);
    }

    /**
     * Reads all rows of tableName ordered by idField ascending and maps them with legacyMapper.
     * When the id column is missing or the query throws, the error is logged and an empty list is
     * returned, so the upgrade then recreates the table with no rows.
     */
    public final List<ServerCredentials> version1Dump(SQLiteDatabase database, String tableName, String idField) {
        boolean hasIdColumn = hasColumn$default(this, database, idField, null, 4, null);
        List<ServerCredentials> profiles;
        if (hasIdColumn) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("SELECT *  FROM " + tableName + " order by " + idField + " ASC;", null);
                profiles = cursorToProfileList(cursor, legacyMapper);
            } catch (Exception ex) {
                Logger.error("version1Dump error:" + ex);
                profiles = CollectionsKt.emptyList();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            Logger.error("Unable to version1Dump, Column " + idField + " does not exist");
            profiles = CollectionsKt.emptyList();
        }
        return profiles;
    }

    /**
     * Mask bit 4 fills idField with id.
     */
    public static List version1Dump$default(ProfileDatabase profileDatabase, SQLiteDatabase database, String tableName, String idField, int mask, Object marker) {
        if ((mask & 4) != 0) {
            idField = "id";
        }
        return profileDatabase.version1Dump(database, tableName, idField);
    }

    /**
     * Deletes the row whose id equals getPort and closes the writable database afterwards; true
     * when at least one row went. An error is logged and reported as false.
     */
    public final boolean deleteProfile(ServerCredentials lc) {
        Intrinsics.checkNotNullParameter(lc, "lc");
        synchronized (lock) {
            int deleted = 0;
            String idstr = String.valueOf(lc.getPort());
            SQLiteDatabase db = getWritableDatabase();
            try {
                deleted += db.delete("profiles", "id= " + idstr, null);
            } catch (Throwable ex) {
                Logger.error("deleteFromProfiles error: " + ex + ", removed:" + deleted);
            } finally {
                db.close();
            }
            return deleted > 0 ? true : false;
        }
    }

    /**
     * Deletes the rows with the profiles' ids in one transaction and returns the DELETE
     * statement's row count.
     */
    public final int deleteFromProfiles(List<ServerCredentials> lcs) {
        Intrinsics.checkNotNullParameter(lcs, "lcs");
        synchronized (lock) {
            int deleted = 0;
            String idstr = "";
            SQLiteDatabase db = getWritableDatabase();
            try {

                List<String> ids = new ArrayList<>();
                Iterator<ServerCredentials> iterator = lcs.iterator();
                while (iterator.hasNext()) {
                    ServerCredentials profile = iterator.next();

                    String id = String.valueOf(profile.getPort());
                    ids.add(id);
                }
                // Ids become a comma list, for example ids 3 and 7 give "3, 7" and the clause id
                // IN (3, 7).
                idstr = TextUtils.join(", ", ids);

                db.beginTransaction();
                // A duplicate id matches one row but counts twice in lcs.size(), so ids 3 and 3
                // delete 1 row, fail the check below and roll back.
                deleted += db.delete("profiles", "id IN (" + idstr + ")", null);
                // only commit when every requested row was removed, otherwise roll back
                if (deleted == lcs.size()) {
                    Logger.debug("deleteFromProfiles success " + idstr + " removedCount: " + deleted);
                    db.setTransactionSuccessful();
                } else {
                    Logger.debug("deleteFromProfiles failed " + idstr + " removedCount: " + deleted);
                }

            } catch (Throwable ex) {
                Logger.error("deleteFromProfiles error: " + ex + ", removed:" + deleted);
            } finally {
                // endTransaction commits only if setTransactionSuccessful ran; otherwise the
                // delete is undone. The database is closed after every call.
                db.endTransaction();
                db.close();
            }
            return deleted;
        }
    }

    /**
     * Deletes every row with this extension, whatever the server, passing the extension as a bound
     * ? argument; an error only prints its stack trace.
     */
    public final boolean deleteByExtension(String extension) {
        Intrinsics.checkNotNullParameter(extension, "extension");
        synchronized (lock) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                db.execSQL("delete from profiles where extension = ?;", new Object[]{extension});
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Sorted by server then extension, through a fresh readable database that allProfiles closes.
     */
    public final ArrayList<ServerCredentials> allProfilesDefault() {
        return allProfilesSortedByServerDefault$default(this, null, 1, null);
    }

    public final ArrayList<ServerCredentials> allProfilesSortedByServer(SQLiteDatabase database) {
        return allProfiles(database, byServerAndExtension);
    }

    /**
     * Mask bit 1 drops the database so allProfiles opens and closes its own.
     */
    public static ArrayList allProfilesSortedByServerDefault$default(ProfileDatabase profileDatabase, SQLiteDatabase database, int mask, Object marker) {
        if ((mask & 1) != 0) {
            database = null;
        }
        return profileDatabase.allProfilesSortedByServer(database);
    }

    /**
     * Sorted with higher ids first.
     */
    public final ArrayList<ServerCredentials> allProfilesById() {
        return allProfilesSortedByIdDefault$default(this, null, 1, null);
    }

    public final ArrayList<ServerCredentials> allProfilesSortedById(SQLiteDatabase database) {
        return allProfiles(database, byIdDescending);
    }

    /**
     * Runs EncryptProfilesTask on AsyncTask's shared thread pool and returns at once; the profiles
     * are changed in place and the callback later runs on the main looper.
     */
    public final void encryptProfilesAsync(List<ServerCredentials> profiles, AeadBase cryptor, Function2<? super List<ServerCredentials>, ? super Integer, Unit> callback) {
        Intrinsics.checkNotNullParameter(profiles, "<this>");
        Intrinsics.checkNotNullParameter(cryptor, "cryptor");
        final EncryptProfilesTask task = new EncryptProfilesTask(profiles, cryptor, callback);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> task.invoke(null));
    }

    public static ArrayList allProfilesSortedByIdDefault$default(ProfileDatabase profileDatabase, SQLiteDatabase database, int mask, Object marker) {
        if ((mask & 1) != 0) {
            database = null;
        }
        return profileDatabase.allProfilesSortedById(database);
    }

    public static final ProfileDatabase getInstance() {
        return instance;
    }

    public static final void setInstance(ProfileDatabase profileDatabase) {
        instance = profileDatabase;
    }

    /**
     * Inserts or replaces each profile in one transaction and returns how many inserts succeeded.
     * The transaction commits only when that count equals the list size; for example with three
     * profiles and one failure the result is 2 and the whole batch is rolled back.
     */
    public final int upsertProfiles(final List<ServerCredentials> profiles, final SQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(profiles, "profiles");
        int result = 0;
        synchronized (lock) {
            Logger.debug("addOrUpdateProfiles trying to add size:" + profiles.size());

            boolean closeDb = false;
            // A null database means this call opens a writable one and closes it at the end; a
            // caller's database, such as the one in onUpgrade, stays open.
            if (database == null) {
                closeDb = true;
            }
            SQLiteDatabase db = database != null ? database : getWritableDatabase();

            db.beginTransaction();
            try {
                // One ContentValues is reused; toContentValues clears it for each profile.
                ContentValues contentValue = new ContentValues();
                Iterator<ServerCredentials> iterator = profiles.iterator();

                while (iterator.hasNext()) {
                    ServerCredentials profile = iterator.next();
                    try {
                        ContentValues cv = toContentValues(profile, contentValue);

                        // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row clashing on
                        // id or on the server and extension pair is replaced. The call returns the
                        // new row id, or -1 on failure.
                        Long identity = Long.valueOf(db.insertWithOnConflict("profiles", null, cv, 5));
                        // The row id is stored back through setPort, so later deletes and lookups
                        // by id find the row.
                        int port = (int) identity.longValue();
                        if (port < 0) {
                            Logger.error("Error inserting new profile into, result:" + identity + " ");
                        } else {
                            profile.setPort(port);
                            result++;
                            Logger.debug("profile insert or update success, id:" + port + " " + profile);
                        }
                        // The pin-changed flag is cleared whether or not the insert succeeded.
                        if (profile.isPinChanged()) {
                            profile.setPinChanged(false);
                        }
                    } catch (Throwable exx) {
                        Logger.error("error addOrUpdateProfiles add profile:" + profile + " error:" + exx);
                    }
                }
                if (result != profiles.size()) {
                    Logger.error("not all addOrUpdateProfiles operation succeeded, expect:" + profiles.size() + " vs actual:" + result);
                }
                if (result == profiles.size()) {
                    db.setTransactionSuccessful();
                }
            } catch (Throwable ex) {
                Logger.error("error addOrUpdateProfiles: " + ex);
            } finally {
                db.endTransaction();

                if (closeDb) {
                    db.close();
                }
            }

            Logger.debug("addOrUpdateProfiles finished, should add/update size:" + profiles.size() + ", actual:" + result);
            return result;
        }
    }

    /**
     * Mask bit 2 drops the database so upsertProfiles opens and closes its own.
     */
    public static int upsertProfilesDefault(ProfileDatabase profileDatabase, List list, SQLiteDatabase database, int mask, Object marker) {
        if ((mask & 2) != 0) {
            database = null;
        }
        return profileDatabase.upsertProfiles(list, database);
    }

    /**
     * Saves through a database opened and closed for this call.
     */
    public final int saveProfiles(List<ServerCredentials> profiles) {
        Intrinsics.checkNotNullParameter(profiles, "profiles");
        return upsertProfilesDefault(this, profiles, null, 2, null);
    }

    /**
     * @return the stored profile with its pin only in encrypted form, or null
     */
    public final ServerCredentials findProfile(String server, String extension) {
        Intrinsics.checkNotNullParameter(server, "server");
        Intrinsics.checkNotNullParameter(extension, "extension");
        synchronized (lock) {
            ServerCredentials result;
            boolean closeDb = false;
            if (getReadableDatabase() == null) {
                closeDb = true;
            }
            SQLiteDatabase db = getReadableDatabase();

            String[] columns = {"*"};
            // Matches the exact server and extension with bound arguments; UNIQUE(server,
            // extension) allows at most one row, which is returned, or null when there is none.
            Cursor cursor = db.query(true, "profiles", columns, "server = ? AND extension = ?",
                    new String[]{server, extension}, null, null, null, null);
            // A row whose mapping throws is skipped, which also yields null.
            List<ServerCredentials> first = cursorToProfileList(cursor, mapper);
            if (cursor != null) {
                cursor.close();
            }

            if (closeDb) {
                getReadableDatabase().close();
            }
            if (!first.isEmpty()) {
                result = first.get(0);
            } else {
                result = null;
            }
            return result;
        }
    }

    /**
     * Does not delete the row: with keepPin false the plain pin is cleared, then the profile is
     * written again through upsertProfiles. The result is true only when exactly one row was
     * written; a null profile is only logged and gives true.
     */
    public final boolean removeProfileFrom(ServerCredentials lc, boolean keepPin, SQLiteDatabase database) {
        if (lc == null) {
            Logger.warn("trying to remove a null logincredential object from the database? you crazy?");
            return true;
        } else {
            if (!keepPin) {
                lc.setPin("");
            }

            List<ServerCredentials> list = new ArrayList<ServerCredentials>();
            list.add(lc);
            boolean updateResult = upsertProfiles(list, database) == 1;
            return updateResult;
        }
    }

    /**
     * Uses a database opened and closed for this call.
     */
    public final boolean removeProfile(ServerCredentials lc, boolean keepPin) {
        return removeProfileFromDefault(this, lc, keepPin, null, 4, null);
    }

    /**
     * Mask bit 4 drops the database so upsertProfiles opens and closes its own.
     */
    public static boolean removeProfileFromDefault(ProfileDatabase profileDatabase, ServerCredentials lc, boolean keepPin, SQLiteDatabase database, int mask, Object marker) {
        if ((mask & 4) != 0) {
            database = null;
        }
        return profileDatabase.removeProfileFrom(lc, keepPin, database);
    }

    /**
     * Task body for encryptProfilesAsync: on the worker thread it encrypts each profile whose
     * isEncryptionNeeded is true, changing the profiles in place, then posts the completion to the
     * main looper.
     */
    public static final class EncryptProfilesTask extends Lambda implements Function1 {
        public final List<ServerCredentials> profiles;
        public final AeadBase cryptor;
        public final Function2<List<ServerCredentials>, Integer, Unit> callback;

        public EncryptProfilesTask(List<ServerCredentials> list, AeadBase cryptor, Function2<? super List<ServerCredentials>, ? super Integer, Unit> callback) {
            super(1);
            this.profiles = list;
            this.cryptor = cryptor;
            this.callback = (Function2<List<ServerCredentials>, Integer, Unit>) (Function2) callback;
        }

        public final void encryptProfiles() {
            for (ServerCredentials profile : profiles) {
                if (profile.isEncryptionNeeded()) {
                    profile.encryptPin(cryptor);
                }
            }

            final NotifyFinishedCallback notify = new NotifyFinishedCallback(callback, profiles);
            // Posting through a Handler on the main looper makes the callback, and with it the
            // upsert in addOrUpdateProfilesAsync's onFinished, run on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> notify.invoke(profiles));
        }

        public static final class NotifyFinishedCallback extends Lambda implements Function1 {

            public final Function2<List<ServerCredentials>, Integer, Unit> callback;
            public final List<ServerCredentials> profiles;

            public NotifyFinishedCallback(Function2<? super List<ServerCredentials>, ? super Integer, Unit> callback, List<ServerCredentials> list) {
                super(1);
                this.callback = (Function2<List<ServerCredentials>, Integer, Unit>) (Function2) callback;
                this.profiles = list;
            }

            /**
             * The argument is ignored; the callback gets the stored list and its size as the
             * count. A null callback means nothing is reported.
             */
            public final void notifyFinished(List<ServerCredentials> it) {
                Function2<List<ServerCredentials>, Integer, Unit> callback = this.callback;
                if (callback != null) {
                    List<ServerCredentials> list = profiles;
                    callback.invoke(list, list.size());
                }
            }

            @Override
            public Object invoke(Object p1) {
                notifyFinished((List<ServerCredentials>) p1);
                return Unit.INSTANCE;
            }
        }

        /**
         * The argument is ignored; encryptProfilesAsync passes null.
         */
        @Override
        public Object invoke(Object p1) {
            encryptProfiles();
            return Unit.INSTANCE;
        }
    }

}
