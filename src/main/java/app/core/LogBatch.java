package app.core;

import java.io.File;
import java.util.List;

/**
 * Contains a list of entries and files that were used
 */

public class LogBatch<T> {
    public List<T> entries;
    public List<File> files;

    /**
     * Keeps the entries paired with the files they came from, so those files can be deleted after
     * a successful upload.
     */
    public LogBatch(List<T> entries, List<File> files) {
        this.entries = entries;
        this.files = files;
    }

    public boolean hasEntries() {
        // Throws if entries is null.
        return !entries.isEmpty();
    }
}
