/*
 * Uploads the rotated files of the message store to the "messages" path with no App-Key header;
 * the Result holds the number of entries sent or the error.
 */
package app.core;

import java.util.concurrent.Callable;

/**
 * Sends the stored messages
 */
public class ConfigTask implements Callable<Result> {
    public final DefaultConfigListener storage;
    public final ConfigLoader loader;

    public ConfigTask(ConfigListener storage, ConfigLoader loader) {
        // The cast throws ClassCastException for any other ConfigListener implementation.
        this.storage = (DefaultConfigListener) storage;
        this.loader = loader;
    }

    @Override
    public Result call() {
        return loader.sendRotated(storage.messageStore, "messages", null);
    }
}
