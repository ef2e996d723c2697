package app.core;

import java.io.File;

/**
 * Reads a file and returns the read data.
 * @param <T> The target type that will be returned
 */
public interface FileLoader<T> {

    /**
     * Returns the data read from the file; the result type is chosen by the implementation.
     */
    T load(File file);
}
