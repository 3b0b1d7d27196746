package unnamed;

import org.linphone.core.Core;

/** Call rate 0 limits the bandwidth of calls (low), 1 leaves it unlimited (high). */
public final class CallRateHelper {

    private CallRateHelper() {
    }

    public static void applyCallRate(int rate, Core core) {
        int bandwidth = rate == 0 ? 128 : 0;
        core.getConfig().setInt("net", "download_bw", bandwidth);
        core.getConfig().setInt("net", "upload_bw", bandwidth);
    }
}
