// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class LoggingService {
    private final List<LoggingServiceListener> listeners = new ArrayList<>();

    public void addListener(LoggingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LoggingServiceListener listener) {
        listeners.remove(listener);
    }

    void write(String domain, LogLevel level, String message) {
        for (LoggingServiceListener l : new ArrayList<>(listeners)) {
            l.onLogMessageWritten(this, domain, level, message);
        }
    }
}
