package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Paging cache of the alarm history, keyed by account plus the missed-only flag:
 * the loaded items, the last loaded page and the page count.
 */
public class NetworkMonitor {
    private static NetworkMonitor instance;
    private final HashMap<String, List<Object>> histories = new HashMap<>();
    private final HashMap<String, Integer> currentPages = new HashMap<>();
    private final HashMap<String, Integer> totalPages = new HashMap<>();

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public int getCurrentPage(String key) {
        Integer page = currentPages.get(key);
        return page == null ? 0 : page;
    }

    public void setCurrentPage(String key, int page) {
        currentPages.put(key, page);
    }

    public int getTotalPages(String key) {
        Integer pages = totalPages.get(key);
        return pages == null ? 0 : pages;
    }

    public void setTotalPages(String key, int pages) {
        totalPages.put(key, pages);
    }

    public List<Object> getHistory(String key) {
        List<Object> history = histories.get(key);
        if (history == null) {
            history = new ArrayList<>();
            histories.put(key, history);
        }
        return history;
    }

    /** Keeps the list itself: the screen's adapter shows it, and a reload (clearHistory, add) updates it in place. */
    @SuppressWarnings("unchecked")
    public void saveHistory(String key, List<?> history) {
        histories.put(key, (List<Object>) history);
    }

    public void clearHistory(String key) {
        getHistory(key).clear();
        currentPages.remove(key);
        totalPages.remove(key);
    }
}
