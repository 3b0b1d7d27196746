package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Server capabilities from the IM init response, and the kind of network in use.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** The IM server keeps read/delivered states per message ("newMessageStatus"). */
    public static boolean supportsNewMessageStatus(Context context) {
        return MessagingUtils.getLoginResponse(context).optBoolean("newMessageStatus", false);
    }

    /** The IM server wants XEP-0184 delivery receipts in group chats ("deliveryReceipt"). */
    public static boolean isDeliveryReceiptEnabled(Context context) {
        return MessagingUtils.getLoginResponse(context).optBoolean("deliveryReceipt", false);
    }

    /** The REST API takes the "v2/" paths ("apiV2"). */
    public static boolean isApiV2Enabled(Context context) {
        return MessagingUtils.getLoginResponse(context).optBoolean("apiV2", false);
    }

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileDataConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }
}
