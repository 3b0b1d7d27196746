package unnamed;

import java.util.Map;

/** Gets the number's statuses by id, or the error. */
public interface StatusesCallback {
    void onStatusesLoaded(Map<String, Status> statuses);

    void onFailed(boolean forbidden, String message);
}
