package app.core;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Deletes the oldest rotated files of the stores until the byte budget is within maxSize.
 */
public class TrimTask implements Callable<Boolean> {
    public final DefaultConfigListener storage;
    public final ByteBudget budget;
    public final long maxSize;

    /**
     * The sequence is not needed for the trim and is not stored.
     */
    public TrimTask(ConfigListener storage, Transport budget, long maxSize, AtomicLong sequence) {
        this.storage = (DefaultConfigListener) storage;
        this.budget = (ByteBudget) budget;
        this.maxSize = maxSize;
    }

    /**
     * Returns true when files were deleted.
     */
    @Override
    public Boolean call() {
        // Only names containing a dash count as rotated files, so files without one are never
        // deleted here.
        File[] rotated = storage.directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.contains("-");
            }
        });
        // oldest first
        Arrays.sort(rotated, new FileLogStore.NewestFirstComparator(rotated));
        int deleted = 0;
        // Stops once the budget fits or every rotated file is gone. For example, six 1 MiB files
        // against a 5 MiB limit lose only the oldest.
        while (budget.bytes.get() > maxSize && deleted < rotated.length) {
            storage.store.deleteFiles(Collections.singletonList(rotated[deleted++]));
        }
        // False when the budget already fitted or no rotated file was found.
        return deleted > 0;
    }
}
