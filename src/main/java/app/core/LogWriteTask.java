package app.core;

import app.logging.Log2;

import java.util.concurrent.Callable;

/**
 * Task that writes a log into the file
 */
public class LogWriteTask implements Callable {
    public final ConfigListener logger;
    public final SessionInfo entry;

    public LogWriteTask(ConfigListener logger, SessionInfo entry) {
        this.logger = logger;
        this.entry = entry;
    }

    @Override
    public Object call()  {
        try {
            ((DefaultConfigListener) logger).save(entry);
            return true;
        } catch(ReportException exception) {
            Log2.warn("Bugfender-SDK", exception.getMessage());
            return false;
        }
    }
}
