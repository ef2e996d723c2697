package app.core;

import java.util.concurrent.Callable;

/**
 * Rotates the message store and returns the result
 */
public class ReportCallable implements Callable {
    public final ConfigListener storage;

    public ReportCallable(ConfigListener storage) {
        this.storage = storage;
    }

    @Override
    public Object call() {
        // The storage must be a DefaultConfigListener or this cast throws; the rotate result is returned
        // as is.
        return ((DefaultConfigListener) storage).messageStore.rotate();
    }
}
