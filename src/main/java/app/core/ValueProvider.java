package app.core;

/**
 * Provides a {@link FileLogStore}
 */
public interface ValueProvider<T> {
    /**
     * Returns the store for values of type T.
     */
    public FileLogStore<T> provide();
}
