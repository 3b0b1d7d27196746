/*
 * Static entry points that each forward their arguments unchanged to ContactSipAddresses,
 * ContactUtils, DisplayHelper or AudioHelper and return whatever those return. Callers therefore
 * need only this one class. createManager is the only method with steps of its own: it builds a
 * ContextManager for the context and applies the options before handing it back. The class keeps
 * no state, so its methods can be called in any order.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.view.Display;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AndroidHelper {
    /**
     * The options are set before the manager is returned, so a caller never holds one without
     * them.
     */
    public static ContextManager createManager(Context context, ManagerOptions options) {
        ContextManager manager = new ContextManager(context);
        manager.setOptions(options);
        return manager;
    }

    public static void applyBatch(Context context, ArrayList<ContentProviderOperation> operations, String account) {
        ContactSipAddresses.applyBatch(context, operations, account);
    }

    public static void applyBatchWithExtra(Context context, ArrayList<ContentProviderOperation> operations, String account, String raw) {
        ContactSipAddresses.applyBatchWithExtra(context, operations, account, raw);
    }

    public static void applyBatchWithPair(ArrayList<ContentProviderOperation> operations, String key, String value) {
        ContactSipAddresses.applyBatchWithPair(operations, key, value);
    }

    public static List<String> queryList(String params, ContentResolver cr, Context context) {
        return ContactSipAddresses.queryList(params, cr, context);
    }

    /**
     * The ignore argument is passed through as is, and ContactUtils.readRecord decides its
     * meaning.
     */
    public static ContactInfo3 readRecord(Context context, ContentResolver cr, Cursor cursor, int ignore) {
        return ContactUtils.readRecord(context, cr, cursor, ignore);
    }

    public static InputStream openStream(ContentResolver cr, String source) {
        return ContactUtils.openStream(cr, source);
    }

    public static Cursor queryCursor(ContentResolver cr, String account, List<String> selection) {
        return ContactSipAddresses.queryCursor(cr, account, selection);
    }

    public static int getDisplayRotation(Display display) {
        return DisplayHelper.getRotation(display);
    }

    public static String readString(Context context, ContentResolver cr, String uri) {
        return ContactUtils.readString(context, cr, uri);
    }

    public static String readSetting(ContentResolver cr, String key) {
        return ContactUtils.readSetting(cr, key);
    }

    /**
     * The AudioManager comes from the caller; no Context is used to look one up here.
     */
    public static void resetAudio(AudioManager am) {
        AudioHelper.reset(am);
    }

    public static void applyBatchWithTriple(ArrayList<ContentProviderOperation> operations, String key, String value, String extra) {
        ContactSipAddresses.applyBatchWithTriple(operations, key, value, extra);
    }

}
