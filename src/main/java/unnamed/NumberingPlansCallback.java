package unnamed;

import java.util.Map;

/** Gets the number's statuses (its numbering plan) by id, or the error. */
public interface NumberingPlansCallback {
    void onLoaded(Map<String, Status> statuses);

    void onError(boolean forbidden, String message);
}
