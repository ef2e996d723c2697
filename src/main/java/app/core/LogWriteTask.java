package app.core;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Task that writes a log into the file
 */
public class LogWriteTask<T> implements Callable<Boolean> {
    public final ValueProvider<T> provider;
    public final T entry;
    public final Transformer<T> transformer;
    public final UiState config;

    /**
     * The storage, loader and sequence are not needed for the write and are not stored.
     */
    public LogWriteTask(ConfigListener storage, ValueProvider<T> provider, T entry, ConfigLoader loader,
                        Transformer<T> transformer, AtomicLong sequence, UiState config) {
        this.provider = provider;
        this.entry = entry;
        this.transformer = transformer;
        this.config = config;
    }

    /**
     * Nothing is written while the remote config has logging switched off.
     */
    @Override
    public Boolean call() {
        if (config != null && !config.loggerEnabled) {
            return false;
        }
        return provider.provide().write(transformer.transform(entry));
    }
}
