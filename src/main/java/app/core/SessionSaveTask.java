/*
 * Saves one session record through the storage, answering true, or false after logging the
 * failure's message as a warning.
 */
package app.core;

import app.common.Log2;

import java.util.concurrent.Callable;

/**
 * Task that writes the session record into its file
 */
public class SessionSaveTask implements Callable {
    public final ConfigListener storage;
    public final SessionInfo entry;

    public SessionSaveTask(ConfigListener storage, SessionInfo entry) {
        this.storage = storage;
        this.entry = entry;
    }

    @Override
    public Object call()  {
        // Storage must be a DefaultConfigListener, or the cast throws.
        try {
            ((DefaultConfigListener) storage).save(entry);
            return true;
        } catch(ReportException exception) {
            Log2.logWarning("Bugfender-SDK", exception.getMessage());
            return false;
        }
    }
}
