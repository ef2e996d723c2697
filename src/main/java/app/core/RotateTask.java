/*
 * Runs the log store's file rotation as a task and returns whether the active file was renamed;
 * storage must be a DefaultConfigListener.
 */
package app.core;

import java.util.concurrent.Callable;

/**
 * Task that rotates the current file
 */
public class RotateTask  implements Callable {
    public final ConfigListener storage;

    public RotateTask(ConfigListener storage) {
        this.storage = storage;
    }

    @Override
    public Object call()  {
        return ((DefaultConfigListener) storage).store.rotate();
    }
}
