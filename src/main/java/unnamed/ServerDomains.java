package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Servers of the branded builds: the preset/hosted builds sign in to the default server, the limited
 * version only to the allowed (or fallback) domains. The build configures none of them.
 */
public final class ServerDomains {

    public static final String DEFAULT_SERVER = "";

    public static String getDefaultServer() {
        return DEFAULT_SERVER;
    }

    public static List<String> getAllowedDomains() {
        return Collections.singletonList(DEFAULT_SERVER);
    }

    public static List<String> getFallbackDomains() {
        return Collections.singletonList(DEFAULT_SERVER);
    }
}
