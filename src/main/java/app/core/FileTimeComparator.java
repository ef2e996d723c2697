/*
 * Orders files by modification time. Each file's lastModified is read once in the constructor, so
 * the value stays fixed for the whole sort, and subclasses choose the order in compareByTime.
 */
package app.core;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public abstract class FileTimeComparator implements Comparator<File> {

    public final Map<File, Long> lastModifiedMap;

    public FileTimeComparator(File[] files) {
        lastModifiedMap = new HashMap<File, Long>() {
            {
                for (File f : files) {
                    put(f, f.lastModified());
                }
            }
        };
    }

    @Override
    public int compare(File file1, File file2) {
        // A file that was not in the constructor's array has no entry in the map, so its time
        // arrives here as null.
        return compareByTime(
                file1, lastModifiedMap.get(file1),
                file2, lastModifiedMap.get(file2));
    }

    public abstract int compareByTime(
            File file1, Long lastModified1,
            File file2, Long lastModified2);
}
