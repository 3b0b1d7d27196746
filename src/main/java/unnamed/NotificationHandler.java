package unnamed;

import java.util.Map;

/** Takes the data of a push message. */
public interface NotificationHandler {
    void handleData(Map<String, String> data);
}
