package app.core;

import java.util.concurrent.Callable;

/**
 * Rotates the message store and returns the result
 */
public class ReportCallable implements Callable {
    public final ConfigListener source;

    public ReportCallable(ConfigListener reportManager) {
        this.source = reportManager;
    }

    @Override
    public Object call() {
        // The source must be a DefaultConfigListener or this cast throws; the rotate result is returned
        // as is.
        return ((DefaultConfigListener) source).messageStore.rotate();
    }
}
