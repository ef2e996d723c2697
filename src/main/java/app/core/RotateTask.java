package app.core;

import java.util.concurrent.Callable;

/**
 * Task that rotates the current file
 */
public class RotateTask  implements Callable {
    public final ConfigListener logger;

    public RotateTask(ConfigListener logger) {
        this.logger = logger;
    }

    @Override
    public Object call()  {
        // Returns the rotation result; false when there is no current file or renaming fails.
        return ((DefaultConfigListener) logger).store.rotate();
    }
}
